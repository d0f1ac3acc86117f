/*
 * Reuses the notice list screen for private letters. The constructor swaps the title and row
 * layout before the base class's findView reads them, and getData asks for the current member's
 * first page through the inherited load.
 */
package com.zenmelia.lonsdle.ui.about;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.HashMap;

/**
 * 我的私信（40）：与公告同样的列表
 */
public class AboutLetterActivity extends AboutNoticeActivity {

	public AboutLetterActivity() {
		title = "私信";
		itemLayout = R.layout.letter_item;
	}

	@Override
	protected void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumerId", getUserData().gettId());
		params.put("nextPage", "0");
		load(InterfaceFinals.INF_LETTER, params);
	}
}
