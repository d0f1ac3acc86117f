/*
 * A static list, so picked paths outlive any one screen until some code clears them.
 */
package com.zenmelia.lonsdle.ui.creation.pic;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中的图片路径（最多 9 张），由打开相册的界面填入和读取
 */
public class Bimp {
	public static List<String> selectedPaths = new ArrayList<String>();
}
