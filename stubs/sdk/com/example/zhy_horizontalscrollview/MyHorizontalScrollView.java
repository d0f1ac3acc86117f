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

public class MyHorizontalScrollView extends HorizontalScrollView {

    private final LinearLayout container;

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

    /** Replaces the strip's contents with one view per adapter item and scrolls back to the start. */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        container.removeAllViews();
        scrollTo(0, 0);
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, container);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });
            container.addView(item);
        }
    }

    /**
     * A tap on an item goes to the nearest clickable ancestor (the row's own click handler), since
     * the scroll view would otherwise swallow it.
     */
    private void onItemClick() {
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
