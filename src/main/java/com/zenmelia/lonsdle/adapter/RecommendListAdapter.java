/*
 * Shows recommended product posts, one ProductVo per row. Each row has the author's name, level
 * and avatar, a product image, a description, the sales count and price, comment and point counts,
 * a point heart and an optional selection checkbox. getView binds every row from mList, and each
 * tappable part reports the clicked view and row position through the one inherited listener.
 * Selection lives in two places: the checkbox writes isChecked onto the ProductVo, while mChecked
 * holds the keys of rows drawn as checked. setIs_show switches the checkboxes on or off for all
 * rows.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;
import java.util.HashSet;

public class RecommendListAdapter extends BaseListAdapter<ProductVo> {

	private Context context;

	public RecommendListAdapter(Context context, ArrayList<ProductVo> list) {
		super(context, list, -1);
		this.context = context;
	}

	/**
	 * A value of 1 shows the selection checkbox on every row, and any other value hides it; the
	 * checkbox starts hidden.
	 */
	private int is_show = 0;
	private int text = 0;
	private int pos;
	/**
	 * This set is public so callers can add and remove keys directly. Keys have the form tId + "#"
	 * + consumer name and are matched exactly by checkContains; tId 42 with name "A" gives "42#A".
	 */
	public HashSet<String> mChecked = new HashSet<String>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// The product is captured here so that the checkbox listener below writes to this row's
		// product.
		ProductVo product = getData().get(position);

		ArrayList<String> pictures = new ArrayList<String>();
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.little_t_recommend_list_item, null);
			holder.ck_check = (CheckBox) v.findViewById(R.id.ck_check);
			holder.ck_xin = (ImageView) v.findViewById(R.id.ck_xin);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_position = (TextView) v.findViewById(R.id.tv_position);
			holder.tv_abstract = (TextView) v.findViewById(R.id.tv_abstract);
			holder.tv_buys = (TextView) v.findViewById(R.id.tv_buys);
			holder.tv_buy = (TextView) v.findViewById(R.id.tv_buy);
			holder.tv_attention = (TextView) v.findViewById(R.id.tv_attention);
			holder.tv_fans = (TextView) v.findViewById(R.id.tv_fans);
			holder.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
			holder.iv_tuxiang = (ImageView) v.findViewById(R.id.iv_tuxiang);
			holder.iv_iv = (ImageView) v.findViewById(R.id.iv_iv);

			holder.ll_attention = (LinearLayout) v
					.findViewById(R.id.ll_attention);
			holder.ll_fans = (LinearLayout) v.findViewById(R.id.ll_fans);
			holder.ll_comment = (LinearLayout) v.findViewById(R.id.ll_comment);
			holder.ll_introduction = (LinearLayout) v
					.findViewById(R.id.ll_introduction);
			holder.general_price = (TextView) v
					.findViewById(R.id.genneral_price);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		Long longDate = Long.valueOf(Long.parseLong(mList.get(position)
				.getPublicTime()));
		// Only "0" hides the buy button, price and sales count; null or any other value shows
		// them. The price text is set only when saleAmount is non-null.
		if ("0".equals(mList.get(position).getIsSale())) {
			holder.tv_buy.setVisibility(View.GONE);
			holder.general_price.setVisibility(View.GONE);
			holder.tv_buys.setVisibility(View.GONE);
		} else {
			holder.tv_buy.setVisibility(View.VISIBLE);
			holder.general_price.setVisibility(View.VISIBLE);
			if (mList.get(position).getSaleAmount() != null) {
				holder.general_price.setText("¥  "
						+ mList.get(position).getSaleAmount());
			}
			holder.tv_buys.setVisibility(View.VISIBLE);

		}
		// "1" selects the heart, and any other value clears the selection, so recycled rows do not
		// keep it.
		if ("1".equals(mList.get(position).getIspoint())) {
			holder.ck_xin.setSelected(true);
		} else {
			holder.ck_xin.setSelected(false);
		}

		holder.ck_xin.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			};
		});
		// This listener is set before setChecked below. So when binding changes a recycled
		// checkbox's state, onCheckedChanged runs too, writing isChecked to this row's product and
		// notifying the listener.
		holder.ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						product.setIsChecked(isChecked);
						
						if (listener != null) {
							listener.onCustomerListener(buttonView, position);
						}
					}
				});
		// checked items are keyed as "tId#consumer name"
		String mark=product.gettId() + "#"+ mList.get(position).getConsumerVo().getName();
		// The checked state is drawn from mChecked, not from product.isChecked. With "42#A" in
		// mChecked, the row with tId 42 posted by A shows as checked.
		if (checkContains(mark)) {
			holder.ck_check.setChecked(true);
			}else {
				holder.ck_check.setChecked(false);
			}
		if (is_show == 1) {
			holder.ck_check.setVisibility(View.VISIBLE);
		} else {
			holder.ck_check.setVisibility(View.GONE);
		}

		if (!"".equals(mList.get(position).getConsumerVo())) {
			if (!TextUtils.isEmpty(mList.get(position).getIsOfficial())
					&& mList.get(position).getIsOfficial().equals("1")) {
				// Official posts (isOfficial "1") show the name in tdc3d3e with a star on its
				// right. Others use t5c75a2 and clear the drawables, so a recycled row loses an
				// earlier star.
				holder.tv_name.setTextColor(context.getResources().getColor(
						R.color.tdc3d3e));
				Drawable star = context.getResources().getDrawable(
						R.drawable.star);
				holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null,
						null, star, null);
			} else {
				holder.tv_name.setTextColor(context.getResources().getColor(
						R.color.t5c75a2));
				holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			}
			holder.tv_name.setText(mList.get(position).getConsumerVo()
					.getName());
		}
		if (!"".equals(mList.get(position).getConsumerVo())) {
			holder.tv_position.setText(mList.get(position).getConsumerVo()
					.getLevel());
		}
		if (!TextUtils.isEmpty(mList.get(position).getSaleCount())) {
			// An empty sale count is shown as 0 rather than left blank.
			holder.tv_buys.setText("  已售：" + mList.get(position).getSaleCount());
		} else {
			holder.tv_buys.setText("  已售：0");
		}

		// tv_attention shows the comment count and tv_fans the point count.
		holder.tv_attention.setText(mList.get(position).getCommentsCount());

		holder.tv_fans.setText(mList.get(position).getPointCount());

		if (!TextUtils
				.isEmpty(mList.get(position).getConsumerVo().getIcon())) {
			// Official posts always get the built-in icon, whether or not an avatar is set. Other
			// posts load URL_FILE_HEAD plus the icon path, or fall back to the tu drawable when
			// there is no icon.
			if (!TextUtils.isEmpty(mList.get(position).getIsOfficial())
					&& mList.get(position).getIsOfficial().equals("1")) {
				holder.iv_tuxiang.setImageResource(R.drawable.little_t_icon);
			} else {
				displayImage(
						holder.iv_tuxiang,
						InterfaceFinals.URL_FILE_HEAD
								+ mList.get(position).getConsumerVo().getIcon(),
						10);
			}
		} else {
			if (!TextUtils.isEmpty(mList.get(position).getIsOfficial())
					&& mList.get(position).getIsOfficial().equals("1")) {
				holder.iv_tuxiang.setImageResource(R.drawable.little_t_icon);
			} else {
				holder.iv_tuxiang.setImageResource(R.drawable.tu);
			}
		}
		/**
		 * 购买
		 */
		holder.tv_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		// Every click listener here passes the tapped view itself, so the receiver tells buy,
		// comment, point, avatar and image taps apart by that view.
		holder.ll_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		/**
		 * 头像点击
		 */
		holder.iv_tuxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		holder.ll_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		holder.ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		// An empty description hides the whole introduction block.
		if (!TextUtils.isEmpty(mList.get(position).getDescription())) {
			holder.ll_introduction.setVisibility(View.VISIBLE);
			holder.tv_abstract.setText(mList.get(position).getDescription());
		} else {
			holder.ll_introduction.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mList.get(position).getMaxLine())) {
			// maxLine must parse as an int, or Integer.parseInt throws; it caps the lines of the
			// description.
			holder.tv_abstract.setMaxLines(Integer.parseInt(mList.get(position)
					.getMaxLine()));
		}
		// The front image is preferred for iv_iv, and the back image is shown only when the front
		// is empty. With front "f.png" and back "b.png", f.png is shown; with an empty front,
		// b.png is shown.
		if (!TextUtils
				.isEmpty(mList.get(position).getIconFrontTshirt_small())) {
			pictures.add(mList.get(position).getIconFrontTshirt_small());
			displayImage(
					holder.iv_iv,
					InterfaceFinals.URL_FILE_HEAD
							+ mList.get(position).getIconFrontTshirt_small(), 0);
		}

		if (!TextUtils.isEmpty(mList.get(position).getIconBackTshirt_small())) {
			pictures.add(mList.get(position).getIconBackTshirt_small());
			if (TextUtils.isEmpty(mList.get(position)
					.getIconFrontTshirt_small())) {
				displayImage(
						holder.iv_iv,
						InterfaceFinals.URL_FILE_HEAD
								+ mList.get(position).getIconBackTshirt_small(), 0);
			}
		}
		// getOtherIconList must be non-null because size is called on it. After the front and back
		// images, pictures collects each other icon's iconUrl, falling back to its url when
		// iconUrl is empty.
		if (mList.get(position).getOtherIconList().size() > 0) {

			for (int i = 0; i <= mList.get(position).getOtherIconList().size() - 1; i++) {
				if (!TextUtils.isEmpty(mList.get(position).getOtherIconList()
						.get(i).getIconUrl())) {
					pictures.add(mList.get(position).getOtherIconList().get(i)
							.getIconUrl());
				} else {
					pictures.add(mList.get(position).getOtherIconList().get(i)
							.getUrl());
				}
			}

		}

		holder.iv_iv.setOnClickListener(new View.OnClickListener() {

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
	 * The new value takes effect on the next getView, so the list has to be refreshed afterwards.
	 */
	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public void settext(int text, int pos) {
		this.text = text;
		this.pos = pos;
	}

	private class ViewHolder {
		private CheckBox ck_check;
		public ImageView ck_xin, iv_tuxiang, iv_iv, iv_iv1, iv_iv2;
		public TextView tv_name, tv_position, tv_abstract, tv_buys, tv_buy,
				tv_attention, tv_fans, tv_comment;
		public LinearLayout ll_two;
		public LinearLayout ll_attention, ll_fans, ll_comment, ll_introduction;
		private TextView general_price;

	}

	/**
	 * Scans mChecked and compares each entry with equals. An empty set returns false, and a null
	 * key throws NullPointerException as soon as the set has an entry.
	 */
	public boolean checkContains(String key) {

		boolean contains = false;

		for (String checked : mChecked) {

			if (key.equals(checked)) {

				contains = true;

				break;

			}

		}

		return contains;
	}

}
