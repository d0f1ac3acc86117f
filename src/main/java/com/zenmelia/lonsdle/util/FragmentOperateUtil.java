package com.zenmelia.lonsdle.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 切换工具
 */
public class FragmentOperateUtil {

	/**
	 * tag 对应的 fragment 是否已存在
	 */
	public static boolean isExistFragment(FragmentManager fm, String tag) {
		return fm.findFragmentByTag(tag) != null;
	}

	/**
	 * 回退栈弹出到 tag 对应的 fragment
	 */
	public static void popFragmentBackStack(FragmentManager fm, String tag, int flags) {
		fm.popBackStack(tag, flags);
	}

	/**
	 * 新建 cls 的 fragment 替换 containerId 中的内容
	 *
	 * @param isBack 是否加入回退栈（以 tag 为名）
	 */
	public static Fragment replaceFragment(FragmentManager fm, Class<? extends Fragment> cls, int containerId,
			String tag, Bundle bundle, boolean isBack) {
		Fragment fragment;
		try {
			fragment = cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fragment.setArguments(bundle);
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(containerId, fragment, tag);
		if (isBack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
		return fragment;
	}
}
