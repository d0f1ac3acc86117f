/*
 * Binds each ProductVo to a recycled author_item row, filling the date, price and sold count, like
 * state, author name and avatar, a collapsible description, a single image or a three-column photo
 * grid, and up to three inline comments. Each clickable child passes its view and row position to
 * the shared listener, while photo-grid clicks go to listeners with both the photo index and the
 * row position. State set from outside shapes each bind: setIs_show shows or hides the
 * multi-select checkboxes, mChecked lists the marks of rows to show checked, and settext picks the
 * one row that may stay expanded. A description's line limit is stored in its ProductVo's maxLine
 * field so it survives view recycling.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class AuthorDetailAdapter extends BaseListAdapter<ProductVo> {
    /**
     * Read only when a row is bound; any value other than 1 hides the checkboxes.
     */
    private int is_show = 0; // 1 显示多选按钮
    /**
     * Set together with pos by settext; when this is 1, row pos shows its description expanded if
     * its maxLine is "100", and every other row whose maxLine is "6" is collapsed.
     */
    private int text = 0;
    private int pos;
    /**
     * Holds marks of the form "tId#authorName", as built in getView; this class only reads it, and
     * a row whose mark is present binds with its checkbox checked.
     */
    public HashSet<String> mChecked = new HashSet<String>(); //取出被选中了的数据
    private Context context;

    public AuthorDetailAdapter(Context context, ArrayList<ProductVo> list) {
        super(context, list, -1);
        // Kept for reading colors and drawables and for inflating the inline comment rows.
        this.context = context;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Final so the click listeners and the posted runnable capture this row's product.
        final ProductVo product = getData().get(position);
        ViewHolder holder;
        ArrayList<String> pictures = new ArrayList<String>();
        ArrayList<CommentsVo> comments = new ArrayList<CommentsVo>();
        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.author_item, null);
            holder.ck_check = (CheckBox) v.findViewById(R.id.ck_check);
            holder.ck_xin = (ImageView) v.findViewById(R.id.ck_xin);
            holder.gv_phote = (MyGridView) v.findViewById(R.id.gv_phote);
            holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_all = (TextView) v.findViewById(R.id.tv_all);
            holder.tv_shouqi = (TextView) v.findViewById(R.id.tv_shouqi);
            holder.tv_position = (TextView) v.findViewById(R.id.tv_position);
            holder.tv_abstract = (TextView) v.findViewById(R.id.tv_abstract);
            holder.tv_buys = (TextView) v.findViewById(R.id.tv_buys);
            holder.tv_buy = (TextView) v.findViewById(R.id.tv_buy);
            holder.tv_attention = (TextView) v.findViewById(R.id.tv_attention);
            holder.tv_fans = (TextView) v.findViewById(R.id.tv_fans);
            holder.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
            holder.iv_tuxiang = (ImageView) v.findViewById(R.id.iv_tuxiang);
            holder.iv_iv = (ImageView) v.findViewById(R.id.iv_iv);
            holder.ll_attention = (LinearLayout) v.findViewById(R.id.ll_attention);
            holder.ll_fans = (LinearLayout) v.findViewById(R.id.ll_fans);
            holder.ll_comment = (LinearLayout) v.findViewById(R.id.ll_comment);
            holder.ll_commentmore = (LinearLayout) v.findViewById(R.id.ll_commentmore);
            holder.ll_commentitem = (LinearLayout) v.findViewById(R.id.ll_commentitem);
            holder.ll_descript = (LinearLayout) v.findViewById(R.id.ll_descript);
            holder.general_price = (TextView) v.findViewById(R.id.genneral_price);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Clears the inline comments of the item this recycled view showed last, so comment rows
        // do not pile up across binds.
        holder.ll_commentitem.removeAllViews();
        // publicTime must parse as a long, and a null or non-numeric value throws
        // NumberFormatException.
        Long time = Long.parseLong(mList.get(position).getPublicTime());
        holder.tv_date.setText(DateUtil.format(time, "yyyy-MM-dd   HH:mm:ss"));
        // The "more" link appears only above three comments, matching the three rows inflated
        // below; "3" hides it and "4" shows it, and commentsCount must parse as an int.
        if (Integer.parseInt(mList.get(position).getCommentsCount()) > 3) {
            holder.ll_commentmore.setVisibility(View.VISIBLE);
        } else {
            holder.ll_commentmore.setVisibility(View.GONE);
        }

        // Only isSale "0" hides the buy button, price and sold count; any other value, null
        // included, shows them, and a null saleAmount leaves the price blank.
        if ("0".equals(mList.get(position).getIsSale())) {
            holder.tv_buy.setVisibility(View.GONE);
            holder.general_price.setVisibility(View.GONE);
            holder.tv_buys.setVisibility(View.GONE);
        } else {
            holder.tv_buy.setVisibility(View.VISIBLE);
            holder.general_price.setVisibility(View.VISIBLE);
            if (mList.get(position).getSaleAmount() != null) {
                holder.general_price.setText("¥  " + mList.get(position).getSaleAmount());
            } else {
                holder.general_price.setText("");
            }
            holder.tv_buys.setVisibility(View.VISIBLE);
        }

        // ispoint "1" marks the heart as selected; the else branch resets a recycled view.
        if ("1".equals(mList.get(position).getIspoint())) {
            holder.ck_xin.setSelected(true);
        } else {
            holder.ck_xin.setSelected(false);
        }

        // Like the other click listeners below, this passes the clicked view and the row position,
        // so the receiver tells the actions apart by the view.
        holder.ck_xin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        holder.tv_shouqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        holder.tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        // This listener is attached before the setChecked call below, so restoring the state from
        // mChecked also writes product.isChecked and notifies the listener whenever that call
        // changes the box.
        holder.ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // 记录checkbox的选中状态
                product.setIsChecked(isChecked);
                if (listener != null) {
                    listener.onCustomerListener(buttonView, position);
                }
            }
        });

        //用来判断是否已被选中的标记
        String mark = product.gettId() + "#" + mList.get(position).getConsumerVo().getName();
        // For example tId 12 by author A gives mark "12#A".
        if (checkContains(mark)) {
            holder.ck_check.setChecked(true);
        } else {
            holder.ck_check.setChecked(false);
        }

        //多选按钮是否显示
        if (is_show == 1) {
            holder.ck_check.setVisibility(View.VISIBLE);
        } else {
            holder.ck_check.setVisibility(View.GONE);
        }

        if (!"".equals(mList.get(position).getConsumerVo())) {
            // Official posts ("1") get the highlight color and a star drawable to the right of the
            // name; other posts reset both, because the view may be recycled from an official row.
            if (!TextUtils.isEmpty(mList.get(position).getIsOfficial()) && mList.get(position).getIsOfficial().equals("1")) {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.tdc3d3e));
                Drawable drawable = context.getResources().getDrawable(R.drawable.star);
                holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.t5c75a2));
                holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.tv_name.setText(mList.get(position).getConsumerVo().getName());
        }
        if (!"".equals(mList.get(position).getConsumerVo())) {
            holder.tv_position.setText(mList.get(position).getConsumerVo().getLevel());
        }
        if (!TextUtils.isEmpty(mList.get(position).getDescription())) {
            holder.ll_descript.setVisibility(View.VISIBLE);
            holder.tv_abstract.setText(mList.get(position).getDescription());
            // The tag pairs with the identity check in the posted runnable, which runs after
            // layout when getLineCount is known; if the row is rebound first, the tag names
            // another product and the check returns early.
            holder.tv_abstract.setTag(product);
            // 判断描述的行数
            holder.tv_abstract.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped once the recycled view shows another item.
                    if (holder.tv_abstract.getTag() != product) {
                        return;
                    }
                    // More than 6 lines shows the "全文" toggle. maxLine is set to "6", and the
                    // text collapsed, only when unset, so an expanded "100" is kept.
                    if (holder.tv_abstract.getLineCount() > 6) {
                        holder.tv_all.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mList.get(position).getMaxLine())) {
                            mList.get(position).setMaxLine("6");
                            holder.tv_abstract.setMaxLines(6);
                            holder.tv_all.setText("全文");
                        }
                    } else {
                        holder.tv_all.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            holder.ll_descript.setVisibility(View.GONE);
        }
        // An empty or null saleCount shows 0 sold.
        if (TextUtils.isEmpty(mList.get(position).getSaleCount())) {
            holder.tv_buys.setText("已售：0");
        } else {
            holder.tv_buys.setText("已售：" + mList.get(position).getSaleCount());
        }
        // The attention counter shows the comment count, and the fans counter shows the like
        // count.
        holder.tv_attention.setText(mList.get(position).getCommentsCount());
        holder.tv_fans.setText(mList.get(position).getPointCount());
        // Official posts always show the fixed official icon whether or not an icon path exists;
        // other posts load URL_FILE_HEAD plus the icon path, or the default tu drawable when the
        // path is empty.
        if (!TextUtils.isEmpty(mList.get(position).getConsumerVo().getIcon())) {
            if (!TextUtils.isEmpty(mList.get(position).getIsOfficial()) && mList.get(position).getIsOfficial().equals("1")) {
                holder.iv_tuxiang.setImageResource(R.drawable.little_t_icon);
            } else {
                displayImage(holder.iv_tuxiang, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getConsumerVo().getIcon(), 10);
            }
        } else {
            if (!TextUtils.isEmpty(mList.get(position).getIsOfficial()) && mList.get(position).getIsOfficial().equals("1")) {
                holder.iv_tuxiang.setImageResource(R.drawable.little_t_icon);
            } else {
                holder.iv_tuxiang.setImageResource(R.drawable.tu);
            }
        }
        holder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        holder.ll_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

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

        holder.ll_commentmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        // Applies the stored line limit on every bind, or none before the text is measured.
        // maxLine must parse as an int.
        if (!TextUtils.isEmpty(mList.get(position).getMaxLine())) {
            holder.tv_abstract.setMaxLines(Integer.parseInt(mList.get(position).getMaxLine()));
        } else {
            holder.tv_abstract.setMaxLines(Integer.MAX_VALUE);
        }

        // Collects pictures in a fixed order: the small front image, the small back image, then
        // each extra icon, using iconUrl and falling back to url when iconUrl is empty.
        if (!TextUtils.isEmpty(mList.get(position).getIconFrontTshirt_small())) {
            pictures.add(mList.get(position).getIconFrontTshirt_small());
        }
        if (!TextUtils.isEmpty(mList.get(position).getIconBackTshirt_small())) {
            pictures.add(mList.get(position).getIconBackTshirt_small());
        }
        if (mList.get(position).getOtherIconList().size() > 0) {
            for (int i = 0; i <= mList.get(position).getOtherIconList().size() - 1; i++) {
                if (!TextUtils.isEmpty(mList.get(position).getOtherIconList().get(i).getIconUrl())) {
                    pictures.add(mList.get(position).getOtherIconList().get(i).getIconUrl());
                } else {
                    pictures.add(mList.get(position).getOtherIconList().get(i).getUrl());
                }
            }
        }

        // Exactly one picture goes in the single ImageView. Zero or two and more show the grid, so
        // with zero the grid is shown empty.
        if (pictures.size() == 1) {
            holder.iv_iv.setVisibility(View.VISIBLE);
            holder.gv_phote.setVisibility(View.GONE);
            displayImage(holder.iv_iv, InterfaceFinals.URL_FILE_HEAD + pictures.get(0).toString(), 0);
        } else {
            holder.gv_phote.setVisibility(View.VISIBLE);
            holder.iv_iv.setVisibility(View.GONE);
            holder.gv_phote.setNumColumns(3);
        }
        // A new photo adapter is built on every bind with this row's list, even when the grid is
        // hidden.
        holder.adapter = new CommentPhotoAdapter(context, pictures);
        holder.gv_phote.setAdapter(holder.adapter);

        holder.iv_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        // Grid clicks report both photoIndex and this row's position.
        holder.adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int photoIndex) {
                if (listeners != null) {
                    listeners.onCustomerListenerMore(v, photoIndex, position);
                }
            }
        });

        // Inflates at most the first three comments, each as "publisher name:" followed by the
        // content; with 5 comments, 3 rows are added and the "more" link appears if commentsCount
        // says over 3.
        if ((mList.get(position).getCommentsList() != null) && (!mList.get(position).getCommentsList().isEmpty())) {
            comments.addAll(mList.get(position).getCommentsList());
            for (int i = 0; i < mList.get(position).getCommentsList().size(); i++) {
                if (i < 3) {
                    View v_item = LayoutInflater.from(context).inflate(R.layout.commentlist_item, null);
                    TextView tv_name = (TextView) v_item.findViewById(R.id.tv_name);
                    tv_name.setText(comments.get(i).getPublisher().getName() + ":");
                    TextView tv_data = (TextView) v_item.findViewById(R.id.tv_data);
                    tv_data.setText(comments.get(i).getContent());
                    holder.ll_commentitem.addView(v_item);
                }
            }
        }
        // Runs after the generic maxLine step, so it has the last word: the row chosen by
        // settext(1, pos) is expanded to 100 lines with "收起" when maxLine is "100", and other rows
        // stored as "6" show 6 lines with "全文".
        if ((text == 1) && (position == pos)) {
            if ("100".equals(mList.get(position).getMaxLine())) {
                holder.tv_all.setText("收起");
                holder.tv_abstract.setMaxLines(100);
            }
        } else {
            if ("6".equals(mList.get(position).getMaxLine())) {
                holder.tv_abstract.setMaxLines(6);
                holder.tv_all.setText("全文");
            }
        }
        return v;
    }

    /**
     * Caches the child views found once at inflation so rebinding skips findViewById, and holds
     * the current photo-grid adapter, which each bind replaces.
     */
    private class ViewHolder{
        private CheckBox ck_check;
        public ImageView ck_xin;
        public ImageView iv_iv, iv_tuxiang;
        public MyGridView gv_phote;
        public LinearLayout ll_two;
        public LinearLayout ll_attention;
        public LinearLayout ll_fans;
        public LinearLayout ll_comment;
        private LinearLayout ll_commentitem;
        public LinearLayout ll_commentmore;
        public LinearLayout ll_descript;
        public TextView tv_name, tv_date;
        public TextView tv_position;
        public TextView tv_abstract;
        public TextView tv_buys;
        public TextView tv_attention;
        public TextView tv_all;
        public TextView tv_shouqi;
        public TextView tv_fans;
        public TextView tv_comment;
        private TextView general_price;
        public TextView tv_buy;
        public ImageView iv_iv1, iv_iv2;
        public CommentPhotoAdapter adapter;
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    /**
     * text 1 with a row index keeps that row expanded; the values are read only during binding.
     */
    public void settext(int text, int pos) {
        this.text = text;
        this.pos = pos;
    }

    // 判断hashSet里面是否包含此数据
    public boolean checkContains(String mark) {
        for (String tempMark : mChecked) {
            if (mark.equals(tempMark)) {
                return true;
            }
        }
        return false;
    }
}
