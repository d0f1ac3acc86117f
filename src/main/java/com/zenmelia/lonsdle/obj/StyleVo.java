package com.zenmelia.lonsdle.obj;

/**
 * 款式（与 StyleObj 读同一个应答）
 */
public class StyleVo extends StyleObj {
}
