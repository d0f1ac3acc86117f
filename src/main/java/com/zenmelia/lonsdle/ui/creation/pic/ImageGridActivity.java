/*
 * Shows every image of one album in a grid and lets the user tick images so that the picks plus
 * those already in Bimp.selectedPaths stay within 9. Ticks are tracked in the adapter's
 * selectTotal and selectedPaths. On confirm the picks are appended to Bimp.selectedPaths while
 * room remains, Changeflag.actionChange is set, and the host activity returns RESULT_OK and
 * finishes.
 */
package com.zenmelia.lonsdle.ui.creation.pic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.ImageGridAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.Changeflag;
import com.zenmelia.lonsdle.obj.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个页面用于显示 某相册里面的所有图片
 */
@SuppressLint("HandlerLeak")
public class ImageGridActivity extends BaseFragment {

    /**
     * Fragment listing the images of one album. Selection is limited so that Bimp.selectedPaths plus the new
     * picks never exceeds 9.
     */
    public static final String TAG = "ImageGridActivity";
    /**
     * Album images passed in by PicActivity; grid positions index directly into this list.
     */
    List<ImageItem> dataList;
    GridView gridView;
    ImageGridAdapter adapter;// 自定义的适配器
    AlbumHelper helper;


    public ImageGridActivity() {
        super(R.layout.act_image_grid);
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

        // The arguments must contain "imagelist"; PicActivity puts the chosen album's image list
        // under that key.
        dataList = (List<ImageItem>) getArguments().getSerializable("imagelist");
        tv_title.setText("请选择图片");
        tv_right.setText("确认");

        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector stops the grid from drawing its own highlight on the tapped cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//选中的时候不需要背景；
        adapter = new ImageGridAdapter(getActivity(), dataList);
        gridView.setAdapter(adapter);

        // The adapter reports taps on a cell's checkbox here; a true isChecked is treated as a new
        // tick and a false one as an untick.
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View view, int position) {
                switch (view.getId()) {
                    case R.id.ck_ischeck: {
                        CheckBox cb = (CheckBox) view;
                        String imagePath = dataList.get(position).imagePath;
                        // A sum above 8 means 9 images are already taken. For example, with 5 in
                        // Bimp.selectedPaths and 4 picked, a fifth tick is undone. Unticking still
                        // decrements and removes the path.
                        if (Bimp.selectedPaths.size() + adapter.selectTotal > 8) {
                            if (cb.isChecked()) {
                                cb.setChecked(false);
                                showToast("最多上传9张图片");
                            } else {
                                adapter.selectTotal--;
                                adapter.selectedPaths.remove(imagePath);
                            }
                        } else {
                            if (cb.isChecked()) {
                                adapter.selectedPaths.add(imagePath);
                                adapter.selectTotal++;
                            } else {
                                adapter.selectedPaths.remove(imagePath);
                                adapter.selectTotal--;
                            }
                        }
                    }
                    default:
                        break;
                }

            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the adapter's picks into an indexable list so they can be walked from the
                // end.
                ArrayList<String> picked = new ArrayList<String>();
                for (String path : adapter.selectedPaths) {
                    picked.add(path);
                }
                // The limit is rechecked on every pass, so once Bimp.selectedPaths holds 9 the remaining
                // picks are dropped. Picks are appended in reverse order of adapter.selectedPaths.
                for (int i = picked.size() - 1; i >= 0; i--) {
                    if (Bimp.selectedPaths.size() < 9) {
                        Bimp.selectedPaths.add(picked.get(i));
                        Changeflag.actionChange = true;
                    }
                }
                // Clearing the adapter's picks after the transfer keeps them from being counted or
                // added again.
                adapter.selectedPaths.clear();
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // 通过Intent对象返回结果，必须要调用一个setResult方法
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            }
        });

    }

    @Override
    protected void refreshView() {

    }


}
