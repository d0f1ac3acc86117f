/*
 * Sorts FriendsVo by their getPin text, placing "#" after every other value; e.g. "#" against "b"
 * gives 1.
 */
package com.zenmelia.lonsdle.util;

import com.zenmelia.lonsdle.obj.FriendsVo;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#"（非字母开头）排在最后
 */
public class PinyinComparator implements Comparator<FriendsVo> {

	@Override
	public int compare(FriendsVo o1, FriendsVo o2) {
		if (o1.getPin().equals(o2.getPin())) {
			return 0;
		} else if (o1.getPin().equals("#")) {
			return 1;
		} else if (o2.getPin().equals("#")) {
			return -1;
		}
		return o1.getPin().compareTo(o2.getPin());
	}
}
