/*
 * Binds each product row of a creations list: author name, level and avatar, publish time, like
 * state, a summary that collapses to 6 lines, sold count, pictures, and up to three comments.
 * Pictures appear as one large image or as a 3-column grid. Every clickable view reports the
 * tapped view and row position to the inherited listener, and photo taps go to listeners with the
 * photo index as well. Row views are recycled, so state that must outlive one bind lives in the
 * adapter or on each ProductVo's maxLine. The adapter holds selection mode, the expanded row and
 * the checked marks.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.util.DateUtil;
import com.zenmelia.lonsdle.widget.MyGridView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;
import java.util.HashSet;

public class MyCreateAdapter extends BaseListAdapter<ProductVo> {
	/**
	 * Selection mode flag. With 1, every row shows its checkbox and hides the buy and edit
	 * buttons; any other value hides the checkbox.
	 */
	private int is_show = 0;
	/**
	 * Set together with pos by settext. When text is 1, only row pos may show its summary expanded
	 * with "收起".
	 */
	private int text = 0;
	private int pos;
	public MyCreateAdapter(Context context, ArrayList<ProductVo> list) {
		super(context, list, -1);
		this.context = context;
	}
	/**
	 * Holds marks of the form "tId#authorName" for rows whose checkbox is restored as ticked on
	 * bind. Ticking a box does not add to it.
	 */
	public HashSet<String> mChecked = new HashSet<String>();
	private Context context;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Captured as final so the listeners and the posted measurement below refer to this row's
		// item even after the view is reused for another row.
		final ProductVo product = getData().get(position);
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.author_item, null);
			holder.tv_edit=(TextView) convertView.findViewById(R.id.tv_edit);
			holder.genaral_price = (TextView) convertView.findViewById(R.id.genneral_price);
			holder.ck_check = (CheckBox) convertView.findViewById(R.id.ck_check);
			holder.ck_xin = (ImageView) convertView.findViewById(R.id.ck_xin);
			holder.gv_phote = (MyGridView) convertView.findViewById(R.id.gv_phote);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_all=(TextView) convertView.findViewById(R.id.tv_all);//全文
			holder.tv_shouqi=(TextView) convertView.findViewById(R.id.tv_shouqi);//收起
			holder.tv_position=(TextView) convertView.findViewById(R.id.tv_position);//职位
			holder.tv_abstract=(TextView) convertView.findViewById(R.id.tv_abstract);//摘要
			holder.tv_buys=(TextView) convertView.findViewById(R.id.tv_buys);//已售数量
			holder.tv_buy=(TextView) convertView.findViewById(R.id.tv_buy);//购买按钮	
			holder.tv_attention=(TextView) convertView.findViewById(R.id.tv_attention);
			holder.tv_fans=(TextView) convertView.findViewById(R.id.tv_fans);
			holder.tv_comment=(TextView) convertView.findViewById(R.id.tv_comment);//评论
			holder.iv_tuxiang=(ImageView) convertView.findViewById(R.id.iv_tuxiang);	
			holder.iv_iv=(ImageView) convertView.findViewById(R.id.iv_iv);	
			holder.ll_attention=(LinearLayout) convertView.findViewById(R.id.ll_attention);	
			holder.ll_fans=(LinearLayout) convertView.findViewById(R.id.ll_fans);	
			holder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);//评论对应评论部分	
			holder.ll_commentmore=(LinearLayout) convertView.findViewById(R.id.ll_commentmore);	//更多评论部分
			holder.ll_commentitem=(LinearLayout) convertView.findViewById(R.id.ll_commentitem);//三条评论的部分
			holder.ll_descript=(LinearLayout) convertView.findViewById(R.id.ll_descript);//创意摘要部分
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}     
		 
		// Both lists are rebuilt on every bind, so a recycled row never shows another product's
		// pictures or comments.
		ArrayList<String> pictures=new ArrayList<String>();
		final ArrayList<CommentsVo> comments=new ArrayList<CommentsVo>();
		// A recycled row still holds the comment views it was given last time. They are removed
		// and hidden here, so a product without comments shows none.
		holder.ll_commentitem.removeAllViews();//清空评论条目
		holder.ll_commentmore.setVisibility(View.GONE);//隐藏更多评论
		// These defaults are reset on every bind because a recycled view keeps the visibility it
		// had for its previous row.
		holder.tv_edit.setVisibility(View.VISIBLE);
		holder.genaral_price.setVisibility(View.GONE);
		holder.ll_commentitem.setVisibility(View.GONE);
		//设置创意发布时间
		Long time= Long.parseLong(mList.get(position).getPublicTime());
		// publicTime is parsed as a long before formatting. A non-numeric or null value throws
		// before anything else in the row is bound.
		holder.tv_date.setText(DateUtil.format(time,"yyyy-MM-dd   HH:mm:ss"));
		// isOfficial must be non-null here because equals is called on it. Official items ("1")
		// never show the buy button.
		if (mList.get(position).getIsOfficial().equals("1")) {
			holder.tv_buy.setVisibility(View.GONE);
		} else {
			holder.tv_buy.setVisibility(View.VISIBLE);
		}
		//判断是否点击了点赞
		if("1".equals(mList.get(position).getIspoint())){
			// The like state is carried by the view's selected state. Anything but "1" clears it,
			// so a recycled row cannot keep the previous row's like.
			holder.ck_xin.setSelected(true);
		}else{
			holder.ck_xin.setSelected(false);
		}
		
		// Every click handler passes the tapped view and this row's position to the same listener,
		// so the receiver must tell the actions apart by the view.
		holder.tv_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
			
		});
		holder.ck_xin.setOnClickListener(new View.OnClickListener(){
			

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		holder.tv_shouqi.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
			
		});
		
		holder.tv_all.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
			
		});
		
		// Cleared while the setChecked calls below restore the state, so a recycled row's box
		// does not report a tick the user never made; it is attached again afterwards.
		holder.ck_check.setOnCheckedChangeListener(null);
		// Combines the product tId with the author name, so tId "42" and name "abc" give "42#abc".
		// Two rows with the same pair share one checked state. getConsumerVo must be non-null
		// here.
		String mark = product.gettId()+ "#" + mList.get(position).getConsumerVo().getName();
		if (checkContains(mark)) {
			holder.ck_check.setChecked(true);
		} else {
			holder.ck_check.setChecked(false);
		}
		// After the state is restored, a real tick stores isChecked on the product and notifies
		// the listener with this row's position.
		holder.ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	 product.setIsChecked(isChecked);
				 if (listener != null) {
						listener.onCustomerListener(buttonView, position);
				 }
            }
        });

		// Selection mode overrides the buy and edit visibility chosen above. Leaving it restores
		// the buy button only for non-official items.
		if (is_show == 1) {
			holder.ck_check.setVisibility(View.VISIBLE);
			holder.tv_buy.setVisibility(View.GONE);
			holder.tv_edit.setVisibility(View.GONE);
		} else {
			holder.ck_check.setVisibility(View.GONE);
			if (mList.get(position).getIsOfficial().equals("1")) {
				holder.tv_buy.setVisibility(View.GONE);
			} else {
				holder.tv_buy.setVisibility(View.VISIBLE);
			}
		}

		if(!"".equals(mList.get(position).getConsumerVo())){
			
			holder.tv_name.setText(mList.get(position).getConsumerVo().getName());
		}
		if(!"".equals(mList.get(position).getConsumerVo())){
			
			holder.tv_position.setText(mList.get(position).getConsumerVo().getLevel());
		}
		
		
		//初始化创意摘要
		if(mList.get(position).getDescription()!=null){
			// The summary view is tagged with its product so the posted measurement can tell
			// whether the view still belongs to this row.
			holder.ll_descript.setVisibility(View.VISIBLE);
			holder.tv_abstract.setText(mList.get(position).getDescription());
			holder.tv_abstract.setTag(product);
			// Line count is only known after layout, so the check is posted; it is skipped once the
			// view shows another product. A summary over 6 lines shows "全文". maxLine is set to
			// "6", and the summary collapsed, only when empty, so an expanded "100" is kept.
			holder.tv_abstract.post(new Runnable() {
				
				@Override
				public void run() {
					if (holder.tv_abstract.getTag() != product) {
						return;
					}
					if (holder.tv_abstract.getLineCount() > 6) {
						holder.tv_all.setVisibility(View.VISIBLE);
						// Only the first measurement of a product sets maxLine to "6". Later binds
						// read the stored value instead, so a summary the user expanded stays
						// expanded.
						if(TextUtils.isEmpty(mList.get(position).getMaxLine())) {
							mList.get(position).setMaxLine("6");
							holder.tv_abstract.setMaxLines(6);
							holder.tv_all.setText("全文");
						}
					} else {
						holder.tv_all.setVisibility(View.GONE);
					}
					
				}
			});
		}
			
					
		else{
			holder.ll_descript.setVisibility(View.GONE);
		}
				
		
		//购买创意
		if(!TextUtils.isEmpty(mList.get(position).getIsOfficial())&&mList.get(position).getIsOfficial().equals("1")){
			holder.tv_buys.setText("");
		}
		else{
			holder.tv_buys.setText("已售："+mList.get(position).getSaleCount());}
		
		// The attention text shows the comment count, and the fans text shows the point count.
		holder.tv_attention.setText(mList.get(position).getCommentsCount());
		holder.tv_fans.setText(mList.get(position).getPointCount());
		// Only a non-official author with a non-empty icon gets an avatar loaded from
		// URL_FILE_HEAD plus the icon. Every other case shows little_t_icon.
		if (!TextUtils.isEmpty(mList.get(position).getConsumerVo().getIcon())) {
			if (!TextUtils.isEmpty(mList.get(position).getIsOfficial())&&mList.get(position).getIsOfficial().equals("1")) {
				holder.iv_tuxiang.setImageResource(R.drawable.little_t_icon);
				} else {
				displayImage(holder.iv_tuxiang,InterfaceFinals.URL_FILE_HEAD+mList.get(position).getConsumerVo().getIcon(),10);
				}
			} else {
			if (!TextUtils.isEmpty(mList.get(position).getIsOfficial())&&mList.get(position).getIsOfficial().equals("1")) {
				holder.iv_tuxiang.setImageResource(R.drawable.little_t_icon);
				} else {
				holder.iv_tuxiang.setImageResource(R.drawable.little_t_icon);
				}

			}
		
		holder.tv_buy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
			
		});
		
		
		holder.ll_attention.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
			
		});
		
		holder.iv_tuxiang.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
			
		});
		holder.ll_fans.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
			
		});
		holder.ll_comment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		holder.ll_commentmore.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
			
		});
		
		// maxLine holds a line count as text ("6" or "100"). A non-numeric value throws
		// NumberFormatException. Without one the summary shows whole until it is measured.
		if(!TextUtils.isEmpty(mList.get(position).getMaxLine())){
			holder.tv_abstract.setMaxLines(Integer.parseInt(mList.get(position).getMaxLine()));
		} else {
			holder.tv_abstract.setMaxLines(Integer.MAX_VALUE);
		}
		
		
		//图片
				if(!TextUtils.isEmpty(mList.get(position).getIconFrontTshirt_small())){
					pictures.add(mList.get(position).getIconFrontTshirt_small());
				}
				if(!TextUtils.isEmpty(mList.get(position).getIconBackTshirt_small())){
					pictures.add(mList.get(position).getIconBackTshirt_small());
				}
				if (mList.get(position).getOtherIconList().size()>0){
					for (int i = 0; i <= mList.get(position).getOtherIconList().size()-1; i++) {
						if(!TextUtils.isEmpty(mList.get(position).getOtherIconList().get(i).getIconUrl())){
							pictures.add(mList.get(position).getOtherIconList().get(i).getIconUrl());
						}else{
							pictures.add(mList.get(position).getOtherIconList().get(i).getUrl());
						}
					}
				}
				
				// Exactly one picture goes to the large image view. Zero pictures or several show
				// the 3-column grid, which is empty for zero.
				if(pictures.size()==1){
					holder.iv_iv.setVisibility(View.VISIBLE);
					holder.gv_phote.setVisibility(View.GONE);
					displayImage(holder.iv_iv,InterfaceFinals.URL_FILE_HEAD+pictures.get(0).toString(),0);	
					}else {
						holder.gv_phote.setVisibility(View.VISIBLE);
						holder.iv_iv.setVisibility(View.GONE);
						holder.gv_phote.setNumColumns(3);
						
					
					}
				// A new photo adapter over this row's pictures is made on every bind. It is set on
				// the grid even when the grid is hidden.
				holder.adapter= new CommentPhotoAdapter(context, pictures);
				holder.gv_phote.setAdapter(holder.adapter);
				holder.iv_iv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCustomerListener(v, position);
						}
					}});
				// The photo adapter reports which photo was tapped, and it is forwarded with the
				// row position. A tap on the third photo of row 4 calls listeners with (v, 2, 4).
				holder.adapter.setOnCustomListener(new OnCustomListener() {
					
					@Override
					public void onCustomerListener(View v, int photoIndex) {
						if (listeners != null) {
							listeners.onCustomerListenerMore(v, photoIndex , position);
						}
					}
				});
				
				//显示评论
				if(mList.get(position).getCommentsList()!=null&&
						!mList.get(position).getCommentsList().isEmpty()){
						// All comments are copied, but only the first three are inflated. Each
						// shows its publisher's name followed by ":" and its content, so the
						// publisher must be non-null.
						comments.addAll(mList.get(position).getCommentsList());
						holder.ll_commentitem.setVisibility(View.VISIBLE);
						for (int i = 0; i < mList.get(position).getCommentsList().size(); i++) {
							if(i<3){
							View v_item = LayoutInflater.from(context).inflate(
							R.layout.commentlist_item, null);
							TextView tv_name=(TextView) v_item.findViewById(R.id.tv_name);
							tv_name.setText(comments.get(i).getPublisher().getName()+":");
							TextView tv_data=(TextView) v_item.findViewById(R.id.tv_data);
							tv_data.setText(comments.get(i).getContent());
							holder.ll_commentitem.addView(v_item);
							}
						}
						
					}
				
				// Only the row chosen by settext with text 1, and whose maxLine is "100", is shown
				// expanded with "收起". Every other row whose maxLine is "6" is collapsed with "全文".
				// Rows with any other maxLine keep the limit set earlier in this bind.
				if (text==1&&position == pos) {
					if("100".equals(mList.get(position).getMaxLine())){
							holder.tv_all.setText("收起");
							holder.tv_abstract.setMaxLines(100);
					}
					
						
					
				}else{
						if("6".equals(mList.get(position).getMaxLine())){
							holder.tv_abstract.setMaxLines(6);
							holder.tv_all.setText("全文");
						}
						
					}
		
		return convertView;
	}

	/**
	 * The flag is read only while binding, so it reaches visible rows only when they are bound
	 * again.
	 */
	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}
	
	/**
	 * Stores which row may show expanded. Like is_show, it only applies to rows bound afterwards.
	 */
	public void settext(int text,int pos){//判断收起全文
		this.text=text;
		this.pos=pos;
	}

	/**
	 * Scans the set with equals, which gives the same answer as mChecked.contains. The value must
	 * be non-null because equals is called on it.
	 */
	public boolean checkContains(String value) {
		boolean result = false;
		for (String checked : mChecked) {
			if (value.equals(checked)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Holds the views found once at inflation, so later binds of a recycled row skip findViewById.
	 */
	private class ViewHolder {
		private CheckBox ck_check;
		private LinearLayout ll_commentitem;
		public ShouCommentListAdapter adapter1;
		public CommentPhotoAdapter adapter;
		public TextView genaral_price;
		public TextView tv_name;
		public TextView tv_date;
		public TextView tv_edit;
		public TextView tv_all;
		public TextView tv_shouqi;
		public TextView tv_position;
		public TextView tv_abstract;
		public TextView tv_buys;	
		public TextView tv_buy;	
		public TextView tv_attention;	
		public TextView tv_fans;	
		public TextView tv_comment;	
		public ImageView iv_tuxiang;	
		public ImageView iv_iv;	
		public ImageView iv_iv1;	
		public ImageView iv_iv2;
		public ImageView ck_xin;
		public LinearLayout ll_attention;	
		public LinearLayout ll_fans;	
		public LinearLayout ll_comment;
		public LinearLayout ll_commentmore;
		public LinearLayout ll_descript;
		public LinearLayout ll_two;
		public MyGridView gv_phote;
		
	}
}
