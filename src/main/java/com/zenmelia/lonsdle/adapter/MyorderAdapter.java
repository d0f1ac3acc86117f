/*
 * Renders each OrdersVo as an item_myorder row whose layout depends on how many detail items the
 * order has. With more than one item, a horizontal scroller gets every item's small front
 * thumbnail through a new HorizontalScrollViewAdapter. With exactly one, the plain section shows
 * that item's picture and attributes instead. Each pass then sets the total amount, a status label
 * chosen from the order status code, and click listeners that report the row position to the base
 * adapter's listener. The scroller is looked up on each bind, while the other views are cached in
 * the ViewHolder.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhy_horizontalscrollview.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.OrdersVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class MyorderAdapter extends BaseListAdapter<OrdersVo>{

	private Context context;
    /**
     * Holds the thumbnail adapter built during the most recent multi-item bind; each such bind
     * replaces it.
     */
    private HorizontalScrollViewAdapter adapter;

    public MyorderAdapter(Context context, ArrayList<OrdersVo> list) {
		super(context, list, -1);
        this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View v = convertView;
		// A new list is made on each bind, and it receives the thumbnail paths of the order's
		// items when there are several.
		ArrayList<String> thumbnails = new ArrayList<>();
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_myorder, null);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.tv_num = (TextView) v.findViewById(R.id.tv_num);
			holder.tv_sex = (TextView) v.findViewById(R.id.tv_sex);
			holder.tv_style = (TextView) v.findViewById(R.id.tv_style);
			holder.tv_print = (TextView) v.findViewById(R.id.tv_print);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.tv_button = (TextView) v.findViewById(R.id.tv_button);
			holder.tv_button1 = (TextView) v.findViewById(R.id.tv_button1);
			holder.tv_size = (TextView) v.findViewById(R.id.tv_size);
			holder.tv_pack = (TextView) v.findViewById(R.id.tv_pack);
			holder.ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
			holder.ll = (LinearLayout) v.findViewById(R.id.ll);
			holder.ll_scroll = (LinearLayout) v.findViewById(R.id.ll_scroll);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The scroll container is widened to the base adapter's screenWidth on every bind,
		// recycled rows included.
		ViewGroup.LayoutParams lp = holder.ll_scroll.getLayoutParams();
		lp.width = screenWidth;
		holder.ll_scroll.setLayoutParams(lp);
        MyHorizontalScrollView hsv = (MyHorizontalScrollView) v.findViewById(R.id.hsv);
        // The loop runs once per detail item, so an order with no items skips it entirely and gets
        // no price, status or row listener. With N items, the multi-item branch rebuilds the same
        // thumbnail list on each of the N passes, and the price and status below are set N times
        // with the same values.
        for (int i = 0; i < mList.get(position).getOdList().size(); i++) {
			if(mList.get(position).getOdList().size()>1){
				hsv.setVisibility(View.VISIBLE);
				holder.ll.setVisibility(View.GONE);
				if(thumbnails != null){
					thumbnails.clear();
				}
				// Paths are added in detail-list order from index 0 to size-1, so an order with
				// three items gives the scroller three paths.
				for(int n = 0;n <= mList.get(position).getOdList().size()-1;n ++){
					thumbnails.add(mList.get(position).getOdList().get(n).getProduct().getIconFrontTshirt_small());
				}
				adapter = new HorizontalScrollViewAdapter(context,thumbnails);
                hsv.initDatas(adapter);
				holder.ll_scroll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != listener) {
							listener.onCustomerListener(v, position);
						}

					}
				});
                }else {
                    // With exactly one item, i is 0; the scroller is hidden and the plain section
                    // shows that item's image and fields.
                    hsv.setVisibility(View.GONE);
                    holder.ll.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(InterfaceFinals.URL_FILE_HEAD +  mList.get(position).getOdList().get(i).getProduct().getIconFrontTshirt_small(), holder.iv_pic, options);
				if (!TextUtils.isEmpty(mList.get(position).getOdList().get(i).getProduct().getDescription())) {
					holder.tv_content.setText(mList.get(position).getOdList().get(i).getProduct().getDescription());
				} else {
					// An empty description is written as "" so a recycled row does not keep the
					// previous order's text.
					holder.tv_content.setText("");
				}
				holder.tv_num.setText(mList.get(position).getOdList().get(i).getCount() + "件");
				holder.tv_sex.setText(mList.get(position).getOdList().get(i).getSex());
				holder.tv_style.setText(mList.get(position).getOdList().get(i).getStyleName());
				holder.tv_print.setText(mList.get(position).getOdList().get(i).getPrint());
				holder.tv_size.setText(mList.get(position).getOdList().get(i).getSize());
				holder.tv_pack.setText(mList.get(position).getOdList().get(i).getPack());
			}
			holder.tv_price.setText(String.valueOf(mList.get(position).getOrderAmount()));
			// Codes 1 to 4 show their label on tv_button and hide tv_button1, while code 5 and the
			// negative codes do the reverse. A code outside these eight leaves both labels as the
			// recycled row had them.
			if (mList.get(position).getOrderStatus().equals("1")) {// 1未付款2已付款3制作中4配送中5已完成
				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button.setVisibility(View.VISIBLE);
				holder.tv_button.setText("已下单");
			} else if (mList.get(position).getOrderStatus().equals("2")) {
				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button.setVisibility(View.VISIBLE);
				holder.tv_button.setText("已支付");
			} else if (mList.get(position).getOrderStatus().equals("3")) {
				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button.setVisibility(View.VISIBLE);
				holder.tv_button.setText("制作中");
			} else if (mList.get(position).getOrderStatus().equals("4")) {
				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button.setVisibility(View.VISIBLE);
				holder.tv_button.setText("配送中");
			} else if (mList.get(position).getOrderStatus().equals("5")) {
				holder.tv_button1.setVisibility(View.VISIBLE);
				holder.tv_button.setVisibility(View.GONE);
				holder.tv_button1.setText("已完成");
			} else if (mList.get(position).getOrderStatus().equals("-1")) {// -1已取消 -2系统退单 -3已退款
				holder.tv_button1.setVisibility(View.VISIBLE);
				holder.tv_button.setVisibility(View.GONE);
				holder.tv_button1.setText("已取消");
			}else if (mList.get(position).getOrderStatus().equals("-2")) {
				holder.tv_button1.setVisibility(View.VISIBLE);
				holder.tv_button.setVisibility(View.GONE);
				holder.tv_button1.setText("系统退单");
			}else if (mList.get(position).getOrderStatus().equals("-3")) {
				holder.tv_button1.setVisibility(View.VISIBLE);
				holder.tv_button.setVisibility(View.GONE);
				holder.tv_button1.setText("已退款");
			}
			holder.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != listener) {
						listener.onCustomerListener(v, position);
					}

				}
			});
		}

		return v;
	}

	/**
	 * Holds the cached child views of one inflated item_myorder row; it is stored in the row's
	 * tag.
	 */
	protected class ViewHolder {
		private ImageView iv_pic;
		private ImageView iv_scroll;
		private TextView tv_content;
		private TextView tv_num;
		private TextView tv_sex;
		private TextView tv_material;
		private TextView tv_style;
		private TextView tv_print;
		private TextView tv_price;
		private TextView tv_button;
		private TextView tv_button1;
		private TextView tv_size;
		private TextView tv_pack;
		private LinearLayout ll_item;
		private LinearLayout ll;
		private LinearLayout ll_scroll;
        
	}

}
