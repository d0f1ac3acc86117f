/*
 * Binds each ProductVo to an author_item row showing the date, sale block, author name, level and
 * avatar, a collapsible description, a picture area, up to three comments, a favorite mark and a
 * selection checkbox. Almost every tap is passed to listener.onCustomerListener with the row
 * position. A tap on a grid picture goes to listeners.onCustomerListenerMore with both the photo
 * index and the row position. Four pieces of state decide how a row is drawn: mChecked holds the
 * marks of selected items, is_show switches the checkbox, text and pos choose the row that may
 * show the expanded description, and each item's own maxLine keeps its collapse state across
 * rebinds. Changes to any of them show only when getView next binds a row.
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

public class DetailAdapter extends BaseListAdapter<ProductVo> {

    /**
     * Kept for inflating comment rows and for building the CommentPhotoAdapter of each row's grid.
     */
    private Context context;

    /**
     * 1 shows the checkbox on every row; any other value hides it.
     */
    private int is_show = 0;

    /**
     * When text is 1, the row at pos is the only one that may show the expanded "收起" state at the
     * end of getView.
     */
    private int text = 0;

    private int pos;


    public DetailAdapter(Context context, ArrayList<ProductVo> list) {
        super(context, list, -1);
        this.context = context;
    }

    /**
     * Marks of checked items, each built as product tId + "#" + consumer name. getView only reads
     * this set through checkContains, so callers fill and empty it.
     */
    public HashSet<String> mChecked = new HashSet<String>();

    /**
     * Takes effect on the next getView for each row; only the value 1 shows the checkboxes.
     */
    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }


    /**
     * Both values are read together at the end of getView, so a row is expanded only when text is
     * 1 and its position equals pos.
     */
    public void settext(int text, int pos) {
        this.text = text;
        this.pos = pos;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every row reads the item at position, so position must be below the list size.
        final ProductVo product = getData().get(position);
        View v = convertView;
        final ViewHolder holder;
        // Built fresh on each bind, so the grid and the single image never carry pictures from an
        // earlier item.
        ArrayList<String> pictures = new ArrayList<String>();
        ArrayList<CommentsVo> comments = new ArrayList<CommentsVo>();
        // A new row is inflated once and its views are cached in a ViewHolder stored as the view's
        // tag. A recycled row reuses that holder.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.author_item, null);
            holder.ck_check = (CheckBox) v.findViewById(R.id.ck_check);
            holder.ck_xin = (ImageView) v.findViewById(R.id.ck_xin);
            holder.gv_phote = (MyGridView) v.findViewById(R.id.gv_phote);
            holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_all= (TextView) v.findViewById(R.id.tv_all);
            holder.tv_shouqi= (TextView) v.findViewById(R.id.tv_shouqi);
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
        // A recycled row still holds the comment views of its previous item. They are cleared and
        // hidden here and shown again only when this item has comments. ll_commentmore stays
        // hidden in this method.
        holder.ll_commentitem.removeAllViews();
        holder.ll_commentitem.setVisibility(View.GONE);
        holder.ll_commentmore.setVisibility(View.GONE);
        if (mList.get(position).getPublicTime() != null) {
            // The time string must be numeric; any other text makes Long.parseLong throw
            // NumberFormatException.
            Long time = Long.parseLong(mList.get(position).getPublicTime());
            holder.tv_date.setText(DateUtil.format(time, "yyyy-MM-dd   HH:mm:ss"));
        }
        // Only "0" hides buy, price and sold count; any other value, null included, shows them.
        if ("0".equals(mList.get(position).getIsSale())) {
            holder.tv_buy.setVisibility(View.GONE);
            holder.general_price.setVisibility(View.GONE);
            holder.tv_buys.setVisibility(View.GONE);
        } else {
            holder.tv_buy.setVisibility(View.VISIBLE);
            holder.general_price.setVisibility(View.VISIBLE);
            holder.tv_buys.setVisibility(View.VISIBLE);
            // A null amount clears the price text, so a recycled row never shows the previous
            // item's price.
            if (mList.get(position).getSaleAmount() != null) {
                holder.general_price.setText("¥  " + mList.get(position).getSaleAmount());
            } else {
                holder.general_price.setText("");
            }

        }
        // Only "1" marks the item as a favorite. Any other value, null included, clears the
        // selected state.
        if ("1".equals(mList.get(position).getIspoint())) {
            holder.ck_xin.setSelected(true);
        } else {
            holder.ck_xin.setSelected(false);
        }
        // Every listener is created again on each bind, so the position it reports belongs to the
        // item now shown, not to the item a recycled view showed before.
        holder.ck_xin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.tv_shouqi.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.tv_all.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        // The listener is attached before setChecked below. Restoring the state from mChecked
        // therefore also calls setIsChecked on product and notifies listener. Replacing the listener
        // first also keeps a recycled view from writing into its previous item.
        holder.ck_check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                product.setIsChecked(isChecked);
                if (listener != null) {
                    listener.onCustomerListener(buttonView, position);
                }
            }
        });
        // For example, tId "12" and name "abc" give the mark "12#abc". A null consumer makes this
        // line throw.
        String mark = product.gettId() + "#" + mList.get(position).getConsumerVo().getName();
        if (checkContains(mark)) {
            holder.ck_check.setChecked(true);
        } else {
            holder.ck_check.setChecked(false);
        }
        // Set on every bind, because a recycled row keeps the visibility it had before.
        if (is_show == 1) {
            holder.ck_check.setVisibility(View.VISIBLE);
        } else {
            holder.ck_check.setVisibility(View.GONE);
        }


        if (!"".equals(mList.get(position).getConsumerVo())) {
            holder.tv_name.setText(mList.get(position).getConsumerVo().getName());
        }
        if (!"".equals(mList.get(position).getConsumerVo())) {
            holder.tv_position.setText(mList.get(position).getConsumerVo().getLevel());
        }
        // A null description hides the whole description block. Any other value, empty included,
        // shows it.
        if (mList.get(position).getDescription() != null) {
            holder.ll_descript.setVisibility(View.VISIBLE);
            holder.tv_abstract.setText(mList.get(position).getDescription());
            holder.tv_abstract.setTag(product);

            // The line count is only known after layout, so it is read in a posted Runnable,
            // skipped once the recycled view shows another item. Text longer than 6 lines shows
            // tv_all, and sets maxLine to "6" and collapses to it, but only while maxLine is
            // still empty.
            holder.tv_abstract.post(new Runnable() {
                @Override
                public void run() {
                    // The tag is compared by reference, so the runnable acts only while the view
                    // still shows the same product object.
                    if (holder.tv_abstract.getTag() != product) {
                        return;
                    }
                    if (holder.tv_abstract.getLineCount() > 6) {
                        holder.tv_all.setVisibility(View.VISIBLE);
                        // An empty maxLine means the text has not been measured yet. A stored "6"
                        // or "100" is kept, so the user's collapse or expand choice survives later
                        // rebinds.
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

        // The sold count follows a fixed "已售：" label. tv_attention shows the comment count and
        // tv_fans the point count.
        holder.tv_buys.setText("已售：" + mList.get(position).getSaleCount());
        holder.tv_attention.setText(mList.get(position).getCommentsCount());
        holder.tv_fans.setText(mList.get(position).getPointCount());
        // The avatar changes only when the consumer has a non-empty icon. An official item ("1")
        // uses the built-in drawable. Otherwise the icon path is appended to URL_FILE_HEAD.
        if (!TextUtils.isEmpty(mList.get(position).getConsumerVo().getIcon())) {
            if (!TextUtils.isEmpty(mList.get(position).getIsOfficial()) && mList.get(position).getIsOfficial().equals("1")) {//系统默认图标
                holder.iv_tuxiang.setImageResource(R.drawable.little_t_icon);
            } else {
                displayImage(holder.iv_tuxiang, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getConsumerVo().getIcon(), 10);
            }
        }


        holder.tv_buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.ll_attention.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.iv_tuxiang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }

            }
        });

        holder.ll_fans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.ll_commentmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        // maxLine is stored on the item, so a recycled row takes its own line limit, or none
        // before the text is measured. It must be an integer string, or parseInt throws.
        if (!TextUtils.isEmpty(mList.get(position).getMaxLine())) {
            holder.tv_abstract.setMaxLines(Integer.parseInt(mList.get(position).getMaxLine()));
        } else {
            holder.tv_abstract.setMaxLines(Integer.MAX_VALUE);
        }

        // Pictures are gathered in a fixed order: front, then back, then each other icon. For an
        // other icon, iconUrl is used and url is the fallback when iconUrl is empty. A null
        // other-icon list makes this code throw.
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


        // Exactly one picture is shown in iv_iv. Zero pictures, or two or more, use the
        // three-column grid, which stays empty when there are none. For example, a front and a
        // back picture give a two-cell grid.
        if (pictures.size() == 1) {

            holder.iv_iv.setVisibility(View.VISIBLE);
            holder.gv_phote.setVisibility(View.GONE);
            displayImage(holder.iv_iv, InterfaceFinals.URL_FILE_HEAD + pictures.get(0).toString(), 0);
        } else {
            holder.gv_phote.setVisibility(View.VISIBLE);
            holder.iv_iv.setVisibility(View.GONE);
            holder.gv_phote.setNumColumns(3);

        }

        // The grid adapter is set even when iv_iv is used. A picture tap reports both photoIndex
        // and the row position through listeners.
        holder.adapter = new CommentPhotoAdapter(context, pictures);
        holder.gv_phote.setAdapter(holder.adapter);
        holder.iv_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }

            }
        });

        // The grid adapter reports only a photo index, so the row position is added here from the
        // enclosing getView.
        holder.adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int photoIndex) {
                if (listeners != null) {
                    listeners.onCustomerListenerMore(v, photoIndex, position);
                }

            }
        });

        // Only the first three comments get a row, each shown as "name:" followed by the content.
        // For example, five comments give three rows. A comment with a null publisher makes this
        // loop throw.
        if (mList.get(position).getCommentsList() != null && !mList.get(position).getCommentsList().isEmpty()) {
            comments.addAll(mList.get(position).getCommentsList());
            holder.ll_commentitem.setVisibility(View.VISIBLE);

            for (int i = 0; i < mList.get(position).getCommentsList().size(); i++) {
                if (i < 3) {
                    View v_item = LayoutInflater.from(context).inflate(
                            R.layout.commentlist_item, null);
                    TextView tv_name = (TextView) v_item
                            .findViewById(R.id.tv_name);
                    tv_name.setText(comments.get(i).getPublisher().getName()+":");

                    TextView tv_data= (TextView) v_item
                            .findViewById(R.id.tv_data);
                    tv_data.setText(comments.get(i).getContent());
                    holder.ll_commentitem.addView(v_item);
                }

            }
        }
        // 单直点击收起按钮时改变状态
        if ((text == 1 && position == pos)) {
            // 全文展开时，显示收起
            if ("100".equals(mList.get(position).getMaxLine())) {
                // When text is 1, only row pos with maxLine "100" shows "收起" with a 100-line
                // limit. Other rows are handled by the branch below.
                holder.tv_all.setText("收起");
                holder.tv_abstract.setMaxLines(100);

            }
        } else {
            // 当前点击为全文时，全文
            if ("6".equals(mList.get(position).getMaxLine())) {
                // Every row that is not the chosen one and has maxLine "6" is collapsed back to
                // six lines with the "全文" label. For example, with text = 1 and pos = 2, row 4
                // with "6" collapses, and row 2 with "6" keeps the six-line limit set earlier from
                // maxLine.
                holder.tv_abstract.setMaxLines(6);

                holder.tv_all.setText("全文");
            }

        }


        return v;
    }

    /**
     * Viewholder view填充数据
     */

    private class ViewHolder {
        private CheckBox ck_check;
        public ImageView ck_xin;
        public MyGridView gv_phote;
        /**
         * Replaced with a new CommentPhotoAdapter on every bind of the row.
         */
        public CommentPhotoAdapter adapter;
        public TextView tv_date;
        public TextView tv_name;
        public TextView tv_position;
        public TextView tv_abstract;
        public TextView tv_comment, tv_buy;
        public ImageView iv_tuxiang,iv_iv1,iv_iv2;
        public LinearLayout ll_descript;
        public LinearLayout ll_attention, ll_fans, ll_comment, ll_commentmore, ll_two;
        private LinearLayout ll_commentitem;
        public ShouCommentListAdapter adapter1;
        private TextView general_price;
        public TextView tv_buys;
        public TextView tv_attention;
        public TextView tv_fans;
        public ImageView iv_iv;
        public TextView tv_all;
        public TextView tv_shouqi;

    }

    /**
     * Gives the same result as mChecked.contains(mark), using a linear scan. A null mark throws
     * NullPointerException.
     */
    public boolean checkContains(String mark) {
        boolean result = false;
        for (String checked : mChecked) {
            if (mark.equals(checked)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
