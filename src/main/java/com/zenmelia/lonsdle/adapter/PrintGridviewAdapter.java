/*
 * Grid adapter that shows one string per cell and highlights at most one cell. Which cell is
 * highlighted depends on is_show and pos, which setIs_show changes. Clicks on a cell's text are
 * forwarded with the cell position to the inherited listener.
 */
package com.zenmelia.lonsdle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;

import java.util.ArrayList;

public class PrintGridviewAdapter extends BaseListAdapter<String> {
	
	private Context context;
	/**
	 * With these defaults, cell 0 is highlighted before setIs_show is ever called.
	 */
	private int is_show = 1;
	private int pos = 0;

	public PrintGridviewAdapter(Context context, ArrayList<String> list) {
		super(context, list, -1);
		this.context=context;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.ima_lin, null);
			holder.tv_size = (TextView) v.findViewById(R.id.tv_size);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The else branch resets both selection and colour so that a recycled view drops another
		// cell's highlight. After setIs_show(1, 2) only cell 2 is selected; after setIs_show(0, 2)
		// none is.
		if (is_show == 1&&pos==position) {
			holder.tv_size.setSelected(true);
			holder.tv_size.setTextColor(context.getResources().getColor(R.color.tfa4546));
		} else {
			holder.tv_size.setSelected(false);
			holder.tv_size.setTextColor(context.getResources().getColor(R.color.t646464));
		}
		holder.tv_size.setText(mList.get(position));

		holder.tv_size.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		return v;
	}
	/**
	 * This only stores the values, and cells change on their next getView, so the grid has to be
	 * refreshed afterwards.
	 */
	public void setIs_show(int is_show,int pos){
		this.is_show=is_show;
		this.pos=pos;
	}

	private class ViewHolder {
		public TextView tv_size;
		private LinearLayout ll_size;

	}

}
