/*
 * Lists the device's image albums from AlbumHelper in a grid. Tapping an album replaces this
 * fragment in fl_content with ImageGridActivity, passing that album's image list under
 * "imagelist", and the left header button finishes the host activity.
 */
package com.zenmelia.lonsdle.ui.creation.pic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.ImageBucketAdapter;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.ImageBucket;
import com.zenmelia.lonsdle.util.FragmentOperateUtil;

import java.io.Serializable;
import java.util.List;

public class PicActivity extends BaseFragment {

    public static final String TAG = "PicActivity";
    List<ImageBucket> dataList;
    private GridView gd_pic;
    ImageBucketAdapter adapter;// 自定义的适配器
    AlbumHelper helper;

    public static Bitmap bimap;

    public PicActivity() {
        super(R.layout.act_image_bucket);
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        helper = AlbumHelper.getHelper();
        helper.init(getActivity().getApplicationContext());
        // The album list is loaded once when the view is set up; the adapter and the click handler
        // both index this same list.
        dataList = helper.getImagesBucketList(false);
        tv_title.setText("相册");
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the whole host activity rather than popping a fragment.
                getActivity().finish();
            }
        });

        gd_pic = (GridView) findViewById(R.id.gd_pic);
        adapter = new ImageBucketAdapter(getActivity(), dataList);
        gd_pic.setAdapter(adapter);
        gd_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The image list is cast to Serializable so the Bundle accepts it; the list's
                // runtime class must really implement Serializable, or the cast throws.
                bundle.putSerializable("imagelist", (Serializable) dataList.get(position).imageList);
                FragmentOperateUtil.replaceFragment(getActivity().getSupportFragmentManager(), ImageGridActivity.class,
                        R.id.fl_content, "ImageGridActivity", bundle, true);
            }
        });
    }

    @Override
    protected void refreshView() {

    }


}
