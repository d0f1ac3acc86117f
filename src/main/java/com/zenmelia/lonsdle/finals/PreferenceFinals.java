/*
 * Holds the key names under which the app keeps first-run flags, the user and the screen metrics
 * in SharedPreferences. Renaming a key leaves any value already saved under the old name unread.
 */
package com.zenmelia.lonsdle.finals;

/**
 * SharedPreferen常量
 */
public class PreferenceFinals {

	// 存储程序中用到的键
	public static final String KEY_IS_FIRST = "isFirst";

	public static final String KEY_IS_EDIT = "isFirstEdit";

	public static final String KEY_IS_TOOLS = "isFirstActionTools";

	public static final String KEY_USER = "user";

	public static final String KEY_WIDTH = "width";

	public static final String KEY_HEIGHT = "height";

	public static final String KEY_DEN = "density";

	public static final String KEY_IS_PUBLISH = "isPublish";

	public static final String KEY_IS_CREATION = "isCreation";

}
