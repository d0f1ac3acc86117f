/*
 * Lists saved delivery addresses, one row per AddressListObj, with name, phone, province, city,
 * district and street. getView recycles rows through the holder and rebinds the edit icon's click
 * listener to the current position each time. It then copies the object's fields into the text
 * views, and the isdefault flag decides the default label and the row background.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.AddressListObj;

import java.util.ArrayList;

public class RecieveAdapter extends BaseListAdapter<AddressListObj> {

	public RecieveAdapter(Context context, ArrayList<AddressListObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_recieve, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) v.findViewById(R.id.tv_phone);
			holder.tv_province = (TextView) v.findViewById(R.id.tv_province);
			holder.tv_city = (TextView) v.findViewById(R.id.tv_city);
			holder.tv_area = (TextView) v.findViewById(R.id.tv_area);
			holder.tv_street = (TextView) v.findViewById(R.id.tv_street);
			holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
			holder.tv_default = (TextView) v.findViewById(R.id.tv_default);
			holder.iv_edit = (ImageView) v.findViewById(R.id.iv_edit);
			holder.ll_default=(LinearLayout) v.findViewById(R.id.ll_default);
			v.setTag(holder);
			
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The listener is attached before the null check, so a row whose element is null still
		// reports edit clicks with its position.
		holder.iv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		
		// For a null element the row is returned unchanged, so a recycled view keeps the text of
		// the address it showed last.
		if(mList.get(position)==null){
			return v;
		}
		holder.tv_name.setText(mList.get(position).getName());
		holder.tv_phone.setText(mList.get(position).getTel());
		holder.tv_province.setText(mList.get(position).getProvinceName());
		holder.tv_city.setText(mList.get(position).getCityName());
		holder.tv_area.setText(mList.get(position).getDistrictName());
		holder.tv_address.setText(mList.get(position).getStreet());
		// isdefault must not be null, because equals is called on it. "1" shows the default label
		// on the rectangle background, and "0" hides it on rectangle1. Any other value changes
		// neither, leaving what the recycled row already had.
		if(mList.get(position).getIsdefault().equals("1")){
			holder.tv_default.setVisibility(View.VISIBLE);
			holder.ll_default.setBackgroundResource(R.drawable.rectangle);
		}else if(mList.get(position).getIsdefault().equals("0")){
			holder.tv_default.setVisibility(View.GONE);
			holder.ll_default.setBackgroundResource(R.drawable.rectangle1);
		}
		return v;
	}

	protected class ViewHolder {
		private TextView tv_name, tv_phone, tv_province, tv_city, tv_area,
				tv_address, tv_default, tv_end,tv_street;
		private ImageView iv_edit;
		private LinearLayout ll_default;
	}

}
