/*
 * Lists profit records, one row per ProceedsDetailVo, showing sale time, sale amount and own
 * earnings. getView reuses rows through the view holder. It writes an empty string for any empty
 * source field, so a recycled row never keeps another record's text.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.ProceedsDetailVo;
import com.zenmelia.lonsdle.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProfitDetailAdapter extends BaseListAdapter<ProceedsDetailVo> {

	private DecimalFormat format;
	public ProfitDetailAdapter(Context context, ArrayList<ProceedsDetailVo> list) {
		super(context, list, -1);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_profitdetail, null);
			holder.tv_saleTime=(TextView) v.findViewById(R.id.tv_saleTime);
			holder.tv_saleMoney=(TextView) v.findViewById(R.id.tv_saleMoney);
			holder.tv_profitMoney=(TextView) v.findViewById(R.id.tv_profitMoney);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		if(!TextUtils.isEmpty(mList.get(position).getSaleTime())){
			// saleTime must be a decimal long string, because Long.parseLong throws
			// NumberFormatException otherwise. CommonUtils.getStrDate formats the parsed value
			// with the YYYYMMDD pattern.
			holder.tv_saleTime.setText(CommonUtils.getStrDate(Long.parseLong(mList.get(position).getSaleTime()), CommonUtils.YYYYMMDD));
		}else{
			holder.tv_saleTime.setText("");
		}
		if(!TextUtils.isEmpty(mList.get(position).getSaleProceeds())){
			// The sale amount is shown verbatim after the yuan sign, unlike the own-earnings
			// figure below.
			holder.tv_saleMoney.setText("¥"+mList.get(position).getSaleProceeds());
		}else{
			holder.tv_saleMoney.setText("");
		}
		// Pattern "0" drops the fraction using DecimalFormat's default half-even rounding: "12.4"
		// and "12.5" both show ¥12, and "13.5" shows ¥14. myProceeds must parse as a double.
		format=new DecimalFormat("0");
		if(!TextUtils.isEmpty(mList.get(position).getMyProceeds())){
			holder.tv_profitMoney.setText("¥"+format.format(Double.parseDouble(mList.get(position).getMyProceeds())));
		}else{
			holder.tv_profitMoney.setText("");
		}
		
		return v;
	}

	protected class ViewHolder {
		private TextView tv_saleMoney,tv_saleTime,tv_profitMoney;//销售金额,销售时间,我的收益
	}

}
