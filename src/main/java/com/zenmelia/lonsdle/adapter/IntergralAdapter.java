/*
 * Binds each points-log entry into an item_intergral row, reusing inflated rows through a
 * ViewHolder stored in the view's tag. The entry's status picks which of two thing/score text
 * pairs is shown, and the running total always goes to the balance text.
 */
package com.zenmelia.lonsdle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.IntegralLogsObj;

import java.util.ArrayList;

public class IntergralAdapter extends BaseListAdapter<IntegralLogsObj> {
	public IntergralAdapter(Context context, ArrayList<IntegralLogsObj> list) {
		super(context, list, -1);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once. A recycled row supplies the same
		// views from its tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_intergral, null);
			holder.tv_thing = (TextView) convertView.findViewById(R.id.tv_thing);
			holder.tv_thing1=(TextView) convertView.findViewById(R.id.tv_thing1);//增加积分频道
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_score1=(TextView) convertView.findViewById(R.id.tv_score1);
			holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	   // Status "1" shows the second pair with the label "获得". Any other status, including an
	   // empty one, shows the first pair with a blank label. Both branches set every visibility,
	   // so a recycled row never keeps the previous entry's layout. Status must be non-null
	   // because equals is called on it.
	   if(mList.get(position).getStatus().equals("1")){
		holder.tv_thing1.setVisibility(View.VISIBLE);
		holder.tv_thing.setVisibility(View.GONE);
		holder.tv_score1.setVisibility(View.VISIBLE);
		holder.tv_score.setVisibility(View.GONE);
		holder.tv_thing1.setText("获得");
		holder.tv_score1.setText(mList.get(position).getIntegral());
		holder.tv_balance.setText(mList.get(position).getTotalIntegral());
	   }else{
		holder.tv_thing1.setVisibility(View.GONE);
		holder.tv_thing.setVisibility(View.VISIBLE);
		holder.tv_score1.setVisibility(View.GONE);
		holder.tv_score.setVisibility(View.VISIBLE);
		holder.tv_thing.setText("");
		holder.tv_score.setText(mList.get(position).getIntegral());
		holder.tv_balance.setText(mList.get(position).getTotalIntegral());		
	   }
		return convertView;
	}

	protected class ViewHolder {
		private TextView tv_thing;
		private TextView tv_thing1;
		private TextView tv_score;
		private TextView tv_score1;
		private TextView tv_balance;
		private TextView tv_balance1;
	}
}
