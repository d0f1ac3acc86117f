/*
 * Shows one month's sales count and profit next to all-time totals, with a list of detail rows,
 * and lets the user step back or forward one month at a time. The year and month fields hold the
 * month on screen. getData fills them from the device clock, and each move in onClick changes
 * them, rewrites the two header labels and sends both requests with the same year-and-month key.
 * Replies may arrive in either order because onSuccess acts on the interface code: one reply
 * refills the list shared with the adapter, the other writes the summary labels.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.ProfitDetailAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.ProceedsDetailVo;
import com.zenmelia.lonsdle.obj.ProceedsVo;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Screen showing the user's sales and profit for one month plus all-time totals, navigable month
 * by month. Two requests are sent per month: INF_PROFIT for the summary and INF_PROFITDETAIL for
 * the detail rows. onSuccess tells them apart by that code.
 */
public class MyProfitActivity extends BaseInteractActivity implements
	View.OnClickListener {
    private TextView tv_saleNum;//当月销量
    private TextView tv_historyNum;//历史总销量
    private TextView tv_presentProfit;//本月收益
    private TextView tv_profit;//历史总收益
    private TextView tv_year;//年
    private TextView tv_month;//月
    private LinearLayout ll_right;//右
    private LinearLayout ll_left1;//左
    private ListView lv_profitDetail;
    private ArrayList<ProceedsDetailVo> list;
    private ProfitDetailAdapter adapter;
    private String date;
    private TextView tv_status;//状态
    private TextView tv_profitStatus;
    /**
     * The year and month on screen. Month runs from 1 to 12 and must agree with the text of
     * tv_month, because onClick reads that text to detect the December and January wraps.
     */
    private int year;
    private int month;
    private DecimalFormat format;

    public MyProfitActivity() {
	super(R.layout.act_myprofit);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.ll_right:
	    ll_right = (LinearLayout) findViewById(R.id.ll_right);
	    Calendar c = Calendar.getInstance();
	    int _year = c.get(Calendar.YEAR); //获取年
	    int _month = c.get(Calendar.MONTH) + 1;//获取月份，0表示1月份
	    // December is on screen, so unless it is also the present month, the next step wraps to
	    // January of the following year.
	    if (tv_month.getText().equals("12月")) {
		// The present month is already shown, so nothing advances: the labels are reset from the
		// clock and the same month is fetched again.
		if (_month == month && _year == year) {
		    tv_month.setText(String.valueOf(_month) + "月");
		    tv_year.setText(String.valueOf(_year) + "年");
		    if (String.valueOf(_month).length() == 1) {
			findMyProceeds(String.valueOf(_year) + "-0"
				+ String.valueOf(_month));
			MyProceedsDetail(String.valueOf(_year) + "-0"
				+ String.valueOf(_month));
		    } else {
			findMyProceeds(String.valueOf(_year)
				+ "-"
				+ String.valueOf(_month));
			MyProceedsDetail(String.valueOf(_year)
				+ "-"
				+ String.valueOf(_month));
		    }
		} else {
		    // The wrap from December sets month to 1 and adds one to year, so the key becomes the
		    // next year followed by "-01".
		    month = 1;
		    year = year + 1;
		    tv_month.setText(String.valueOf(month) + "月");
		    tv_year.setText(String.valueOf(year) + "年");
		    if (String.valueOf(month).length() == 1) {
			findMyProceeds(String.valueOf(year) + "-0"
				+ String.valueOf(month));
			MyProceedsDetail(String.valueOf(year) + "-0"
				+ String.valueOf(month));
		    } else {
			findMyProceeds(String.valueOf(year) + "-"
				+ String.valueOf(month));
			MyProceedsDetail(String.valueOf(year) + "-"
				+ String.valueOf(month));
		    }
		}
	    } else {
		// The same cap applies to the other months: the present month is requested again instead
		// of moving past it.
		if (_month == month && _year == year) {
		    tv_month.setText(String.valueOf(_month) + "月");
		    tv_year.setText(String.valueOf(_year) + "年");
		    if (String.valueOf(month).length() == 1) {
			findMyProceeds(String.valueOf(year) + "-0"
				+ String.valueOf(month));
			MyProceedsDetail(String.valueOf(year) + "-0"
				+ String.valueOf(month));
		    } else {
			findMyProceeds(String.valueOf(year) + "-"
				+ String.valueOf(month));
			MyProceedsDetail(String.valueOf(year) + "-"
				+ String.valueOf(month));
		    }
		} else {
		    // An ordinary forward step within the year, e.g. month 5 becomes 6 and the key ends in
		    // "-06".
		    month = month + 1;
		    tv_month.setText(String.valueOf(month) + "月");
		    tv_year.setText(String.valueOf(year) + "年");
		    if (String.valueOf(month).length() == 1) {
			findMyProceeds(String.valueOf(year) + "-0"
				+ String.valueOf(month));
			MyProceedsDetail(String.valueOf(year) + "-0"
				+ String.valueOf(month));
		    } else {
			findMyProceeds(String.valueOf(year) + "-"
				+ String.valueOf(month));
			MyProceedsDetail(String.valueOf(year) + "-"
				+ String.valueOf(month));
		    }
		}
	    }
	    break;
	case R.id.ll_left1:
	    // January wraps back to December of the previous year. This text check only works while
	    // tv_month stays in step with the month field.
	    if (tv_month.getText().equals("1月")) {
		month = 12;
		year = year - 1;
		tv_month.setText(String.valueOf(month) + "月");
		tv_year.setText(String.valueOf(year) + "年");
		if (String.valueOf(month).length() == 1) {
		    findMyProceeds(String.valueOf(year) + "-0"
			    + String.valueOf(month));
		    MyProceedsDetail(String.valueOf(year) + "-0"
			    + String.valueOf(month));
		} else {
		    findMyProceeds(String.valueOf(year) + "-"
			    + String.valueOf(month));
		    MyProceedsDetail(String.valueOf(year) + "-"
			    + String.valueOf(month));
		}
	    } else {
		// An ordinary backward step, e.g. month 10 becomes 9 and the key ends in "-09".
		month = month - 1;
		tv_month.setText(String.valueOf(month) + "月");
		tv_year.setText(String.valueOf(year) + "年");
		if (String.valueOf(month).length() == 1) {
		    findMyProceeds(String.valueOf(year) + "-0"
			    + String.valueOf(month));
		    MyProceedsDetail(String.valueOf(year) + "-0"
			    + String.valueOf(month));
		} else {
		    findMyProceeds(String.valueOf(year) + "-"
			    + String.valueOf(month));
		    MyProceedsDetail(String.valueOf(year) + "-"
			    + String.valueOf(month));
		}
	    }
	    break;
	
	default:
	    break;
	}

    }

    @Override
    protected void getData() {
	// The screen starts on the current month. The date field is written only here; onClick builds
	// its keys inline.
	showDate();
	if (String.valueOf(month).length() == 1) {
	    date = String.valueOf(year) + "-0" + String.valueOf(month);
	} else {
	    date = String.valueOf(year) + "-" + String.valueOf(month);
	}
	findMyProceeds(date);
	MyProceedsDetail(date);
    }

    /**
     * Fetches the per-item rows for the month. The result arrives in onSuccess under
     * INF_PROFITDETAIL.
     */
    private void MyProceedsDetail(String date) {
	// The TypeToken captures the full generic type, BaseModel wrapping an ArrayList of
	// ProceedsDetailVo, which erasure would otherwise lose. It goes to the task together with the
	// INF_PROFITDETAIL code that onSuccess later switches on; consumerId comes from the stored
	// user data.
	Type t = new TypeToken<BaseModel<ArrayList<ProceedsDetailVo>>>() {
	}.getType();
	BaseAsyncTask<ArrayList<ProceedsDetailVo>> task = new BaseAsyncTask<ArrayList<ProceedsDetailVo>>(
		this, t, InterfaceFinals.INF_PROFITDETAIL, false);
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("yearAndMonth", date);
	params.put("consumerId", this.getUserData().gettId());
	task.execute(params);

    }

    /**
     * Fetches the month and all-time summary. The result arrives in onSuccess under INF_PROFIT.
     */
    private void findMyProceeds(String date) {
	// This request has the same shape as MyProceedsDetail, but it is typed for a single ProceedsVo
	// and tagged INF_PROFIT.
	Type t = new TypeToken<BaseModel<ProceedsVo>>() {
	}.getType();
	BaseAsyncTask<ProceedsVo> task = new BaseAsyncTask<ProceedsVo>(this, t,
		InterfaceFinals.INF_PROFIT, false);
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("yearAndMonth", date);
	params.put("consumerId", this.getUserData().gettId());
	task.execute(params);
    }

    @Override
    protected void findView() {
	tv_title.setText("我的收益");
	tv_year = (TextView) findViewById(R.id.tv_year);
	tv_month = (TextView) findViewById(R.id.tv_month);
	// These labels show whatever year and month hold at this point; showDate is what fills those
	// fields from the clock.
	tv_month.setText(String.valueOf(month) + "月");
	tv_year.setText(String.valueOf(year) + "年");
	// The adapter receives this same list instance, so onSuccess changes it in place and never
	// replaces it.
	list = new ArrayList<ProceedsDetailVo>();
	tv_status=(TextView) findViewById(R.id.tv_status);
	tv_profitStatus=(TextView) findViewById(R.id.tv_profitStatus);
	ll_right = (LinearLayout) findViewById(R.id.ll_right);
	ll_right.setOnClickListener(this);
	ll_left1 = (LinearLayout) findViewById(R.id.ll_left1);
	ll_left1.setOnClickListener(this);
	tv_profit = (TextView) findViewById(R.id.tv_profit);
	tv_historyNum = (TextView) findViewById(R.id.tv_historyNum);
	tv_presentProfit = (TextView) findViewById(R.id.tv_presentProfit);
	tv_saleNum = (TextView) findViewById(R.id.tv_saleNum);
	lv_profitDetail = (ListView) findViewById(R.id.lv_profitDetail);
	adapter=new ProfitDetailAdapter(this, list);
	lv_profitDetail.setAdapter(adapter);
	
    }

    private void showDate() {
	// This overwrites the navigation state with the device's current year and month, so any
	// earlier browsing position is lost.
	Calendar c = Calendar.getInstance();
	year = c.get(Calendar.YEAR); //获取年
	month = c.get(Calendar.MONTH) + 1;//获取月份，0表示1月份
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
	switch (res.getInfCode()) {
	case InterfaceFinals.INF_PROFITDETAIL:
	    // Clearing and then refilling the same list keeps the adapter's reference valid. A null
	    // payload leaves the list empty, so the previous month's rows are not kept.
	    ArrayList<ProceedsDetailVo> details = (ArrayList<ProceedsDetailVo>) res
		    .getObject();
	    list.clear();
	    if(details!=null){
		list.addAll(details);
	    }
	    adapter.notifyDataSetChanged();
	    break;
	case InterfaceFinals.INF_PROFIT:
	    ProceedsVo proceeds = (ProceedsVo) res.getObject();
	    // Each count falls back to 0 when the server sends a null or empty string. Prices go
	    // through DecimalFormat("0"), which prints a whole number, e.g. "12.7" shows as "¥ 13".
	    if (TextUtils.isEmpty(proceeds.getCurrentCount())) {
		tv_saleNum.setText("0 件");
	    } else {
		tv_saleNum.setText(proceeds.getCurrentCount() + " 件");
	    }
	    if (TextUtils.isEmpty(proceeds.getCurrentPrice())) {
		tv_presentProfit.setText("¥ " + 0);
	    } else {
		format = new DecimalFormat("0");
		tv_presentProfit.setText("¥ " + format.format(Double.parseDouble(proceeds.getCurrentPrice())));
	    }
	    if (TextUtils.isEmpty(proceeds.getTotalCount())) {
		tv_historyNum.setText("0 件");
	    } else {
		tv_historyNum.setText(proceeds.getTotalCount() + " 件");
	    }
	    if (TextUtils.isEmpty(proceeds.getTotalPrice())) {
		tv_profit.setText("¥ " + 0);
	    } else {
		format = new DecimalFormat("0");
		tv_profit.setText("¥ " + format.format(Double.parseDouble(proceeds.getTotalPrice())));
	    }
	    // Only status "1" gives the in-progress label; any other value is shown as settled, on
	    // both status views.
	    if (proceeds.getStatus().equals("1")) {
		tv_status.setText("结算中");
		tv_profitStatus.setText("结算中");
	    } else {
		tv_status.setText("已结算");
		tv_profitStatus.setText("已结算");
	    }

	    break;
	default:
	    break;
	}
    }

}
