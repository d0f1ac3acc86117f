// Stand-in for a third-party horizontal thumbnail strip (its source is not available): a
// HorizontalScrollView holding one horizontal LinearLayout with a view for every adapter item.
package com.example.zhy_horizontalscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenmelia.lonsdle.adapter.HorizontalScrollViewAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private final LinearLayout container;
    private OnCustomListener onItemClickListener;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Tap on item i calls listener.onCustomerListener(itemView, i). With no listener set, the tap
     * goes to the nearest clickable ancestor (the row's own click handler), since the scroll view
     * would otherwise swallow it.
     */
    public void setOnItemClickListener(OnCustomListener listener) {
        this.onItemClickListener = listener;
    }

    /** Replaces the strip's contents with one view per adapter item and scrolls back to the start. */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        container.removeAllViews();
        scrollTo(0, 0);
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, container);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });
            container.addView(item);
        }
    }

    private void onItemClick(View item, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onCustomerListener(item, position);
            return;
        }
        ViewParent p = getParent();
        while (p instanceof View) {
            View v = (View) p;
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            p = v.getParent();
        }
    }
}
