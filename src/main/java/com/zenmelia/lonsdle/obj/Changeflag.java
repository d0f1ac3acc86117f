/*
 * Three static flags shared by every class in the process; nothing here resets them.
 */
package com.zenmelia.lonsdle.obj;

/**所有界面点击顶部3项跳转，另外一个标识也跳转，默认false**/
public class Changeflag {
    public static boolean actionChange = false;

    public static boolean actionHome = false;

    public static boolean actionMine = false;
}
