/*
 * Shows one row per friend entry: its avatar, its name, and a toggle whose selected state follows
 * the entry's isAttention flag. Taps on the avatar and on the toggle pass the view and row
 * position to the inherited listener, which must tell them apart by the view.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class MyListAdapter extends BaseListAdapter<FriendsVo> {

	public MyListAdapter(Context context, ArrayList<FriendsVo> list) {
		super(context, list, -1);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.myattention, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.iv_attention = (ImageView) convertView.findViewById(R.id.iv_attention);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}    
				// Listeners are attached on every bind, not only at inflation, so a recycled row
				// reports its current position.
				holder.iv_touxiang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCustomerListener(v, position);
						}
					}
				});
				if(attentionState==1){
					holder.iv_attention.setSelected(true);
				}else if(attentionState==2){
					holder.iv_attention.setSelected(false);
				}
				// A recycled row keeps its old selected state, so both branches set it. Only "1"
				// shows the toggle as selected.
				if("1".equals(mList.get(position).getIsAttention())){
					holder.iv_attention.setSelected(true);
				}else{
					holder.iv_attention.setSelected(false);
				}
		holder.iv_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCustomerListener(v, position);
						}
					}
				});
		
		// Only a null icon falls back to the tu drawable. Any other value, even an empty one, is
		// appended to URL_FILE_HEAD and loaded.
		if(mList.get(position).getIcon()!=null){
			displayImage(holder.iv_touxiang,InterfaceFinals.URL_FILE_HEAD+mList.get(position).getIcon(),10);
		}else{
			holder.iv_touxiang.setImageResource(R.drawable.tu);
		}				
		
		
		holder.tv_name.setText(mList.get(position).getName());
		
		
		return convertView;
	}
	
	
	private int attentionState;
	   /**
	    * Stores the state that getView reads, so it only reaches rows bound after the call.
	    */
	   public void check(int state) {
	     this.attentionState = state;
	   }
	

	private class ViewHolder {
		
		public TextView tv_name;
		public ImageView iv_touxiang;	
		public ImageView iv_attention;	
		
	}
	
}
