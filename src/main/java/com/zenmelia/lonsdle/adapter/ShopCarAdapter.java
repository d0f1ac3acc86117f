/*
 * Binds each cart entry to an edit_item row and reuses rows through a ViewHolder stored as the
 * row's tag. Each tappable control in a row reports its view and the row position to the shared
 * listener from BaseListAdapter. That covers the check box, minus and plus, image, edit and finish
 * controls, delete and the count area, and the receiver tells them apart by the view. Checked rows
 * are tracked outside the views in the public markers list and are restored on every bind. setEdit
 * only stores a mode and a row position, so the rows change only when getView runs again.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class ShopCarAdapter extends BaseListAdapter<SaleCarVo> {
    /**
     * Edit mode read by getView together with pos: 1 opens the edit panels of row pos, and any
     * other value shows that row normally.
     */
    private int                 edit    = 0;
    private int                 number  = 0;
    private int                 ck_all  = 0;
    private int                 all     = 0;
    /**
     * Row that edit applies to; it starts at 0, so setting edit to 1 without a position affects
     * the first row.
     */
    private int pos;
    private int is_show = 0;
    /**
     * Keys of checked rows, each built as tId + "#" + sex, exactly as getView builds them; the
     * list is filled outside this class and read by checkContains on every bind.
     */
    public ArrayList<String> markers = new ArrayList<String>();

    public ShopCarAdapter(Context context, ArrayList<SaleCarVo> list) {
        super(context, list, -1);
    }

    /**
     * Fills a row from mList at the given position, attaches the click handlers, restores the
     * check state from markers, and then chooses the normal or the edit layout for this one row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row; a recycled row brings its holder back
        // through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.edit_item, null);
            holder.tv_editnumber = (TextView) convertView.findViewById(R.id.tv_editnumber);
            holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.tv_styles = (TextView) convertView.findViewById(R.id.tv_styles);
            holder.tv_material = (TextView) convertView.findViewById(R.id.tv_material);
            holder.tv_print = (TextView) convertView.findViewById(R.id.tv_print);
            holder.tv_packing = (TextView) convertView.findViewById(R.id.tv_packing);
            holder.tv_tael = (TextView) convertView.findViewById(R.id.tv_tael);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_shuliang = (TextView) convertView.findViewById(R.id.tv_shuliang);
            holder.iv_editdelete = (ImageView) convertView.findViewById(R.id.iv_editdelete);
            holder.iv_editover = (ImageView) convertView.findViewById(R.id.iv_editover);
            holder.iv_tuxiang = (ImageView) convertView.findViewById(R.id.iv_tuxiang);
            holder.ck_check = (CheckBox) convertView.findViewById(R.id.ck_check);
            holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
            holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holder.ll_shuliang = (LinearLayout) convertView.findViewById(R.id.ll_shuliang);
            holder.ll_editover = (LinearLayout) convertView.findViewById(R.id.ll_editover);
            holder.ll_yuanedit = (LinearLayout) convertView.findViewById(R.id.ll_yuanedit);
            holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            holder.ll_jian = (LinearLayout) convertView.findViewById(R.id.ll_jian);
            holder.ll_jia = (LinearLayout) convertView.findViewById(R.id.ll_jia);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image address is URL_FILE_HEAD followed by the item's icon path.
        displayImage(holder.iv_tuxiang, InterfaceFinals.URL_FILE_HEAD
                + mList.get(position).getProductIcon(), 10);
        holder.tv_sex.setText(mList.get(position).getSex());
        holder.tv_styles.setText(mList.get(position).getStyleName());
        holder.tv_material.setText(mList.get(position).getSize());
        holder.tv_print.setText(mList.get(position).getPrint());
        holder.tv_packing.setText(mList.get(position).getPack());
        holder.tv_tael.setText(mList.get(position).getProductDesc());
        // The count appears twice: with a suffix in the normal view, and bare in the edit view's
        // count field.
        holder.tv_shuliang.setText(mList.get(position).getCount() + "  件");
        holder.tv_editnumber.setText(mList.get(position).getCount() + "");
        holder.tv_price.setText("¥   " + mList.get(position).getTotal());

        // Check changes report the CheckBox itself as the view, so the listener can tell them
        // apart from the click targets below that share the same callback.
        holder.ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCustomerListener(buttonView, position);
                }
            }
        });
        // Every handler here forwards to the same listener with this row's position; the receiver
        // decides what minus, plus, edit, finish or delete mean.
        holder.ll_jian.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
                
            }
        });
        holder.iv_tuxiang.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
                
            }
        });
        holder.ll_jia.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.ll_editover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.iv_editdelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.iv_editover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.iv_tuxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.ll_shuliang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        // 判断此项是否已被选中
        String mark = mList.get(position).gettId() + "#" + mList.get(position).getSex();
        // The state is set on every bind because a recycled row still shows the previous item's
        // check box state.
        if (checkContains(mark)) {
            holder.ck_check.setChecked(true);
        } else {
            holder.ck_check.setChecked(false);
        }
        // Edit layout for the chosen row only: it hides the summary panels and the count text and
        // shows the edit, count and finish panels. For example, after setEdit(1, 3), row 3 opens
        // for editing and every other row stays normal.
        if (edit == 1&&pos==position) {

            holder.ll_yuanedit.setVisibility(View.GONE);
            holder.tv_shuliang.setVisibility(View.GONE);
            holder.ll_detail.setVisibility(View.GONE);
            holder.ll_edit.setVisibility(View.VISIBLE);
            holder.ll_shuliang.setVisibility(View.VISIBLE);
            holder.ll_editover.setVisibility(View.VISIBLE);
        } else if (edit == 2&&pos==position) {
            holder.ll_yuanedit.setVisibility(View.VISIBLE);
            holder.tv_shuliang.setVisibility(View.VISIBLE);
            holder.ll_detail.setVisibility(View.VISIBLE);
            holder.ll_edit.setVisibility(View.GONE);
            holder.ll_shuliang.setVisibility(View.GONE);
            holder.ll_editover.setVisibility(View.GONE);
        } else {
            holder.ll_yuanedit.setVisibility(View.VISIBLE);
            holder.tv_shuliang.setVisibility(View.VISIBLE);
            holder.ll_detail.setVisibility(View.VISIBLE);
            holder.ll_edit.setVisibility(View.GONE);
            holder.ll_shuliang.setVisibility(View.GONE);
            holder.ll_editover.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that each bind can reach them without searching the view tree
     * again.
     */
    private class ViewHolder {
        public TextView  tv_fans;
        public TextView  tv_buys;
        public TextView  tv_buy;
        public TextView  tv_attention;
        public TextView  tv_abstract;
        public TextView  tv_editnumber;
        public TextView  tv_sex;
        public TextView  tv_styles;
        public TextView  tv_material;
        public TextView  tv_print;
        public TextView  tv_packing;
        public TextView  tv_tael;
        public TextView  tv_price;
        public TextView  tv_shuliang;
        public ImageView iv_editdelete;
        public ImageView iv_editover;
        public ImageView iv_tuxiang;
        public CheckBox  ck_check;
        public ImageView iv_edit;
        public LinearLayout ll_edit;
        public LinearLayout ll_shuliang;
        public LinearLayout ll_editover;
        public LinearLayout ll_yuanedit;
        public LinearLayout ll_detail;
        public LinearLayout ll_jian;
        public LinearLayout ll_jia;
    }

    /**
     * Stores the mode and row only; the list must be redrawn for getView to apply them.
     */
    public void setEdit(int edit,int pos) {
        this.edit = edit;
        this.pos=pos;
    }

    public void setAll(int ck_all) {
        this.ck_all = ck_all;
    }

    /**
     * Linear scan of markers using equals. It is false for an empty list, and it costs one pass
     * over markers per bound row.
     */
    public boolean checkContains(String mark) {
        boolean contains = false;
        for (String member : markers) {
            if (mark.equals(member)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
