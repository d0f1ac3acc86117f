/*
 * Collects a design's pictures and publishing options, uploads them as one multipart POST while a
 * popup shows progress, and on success opens ReleaseSuccessActivity with the returned ProductVo.
 * getData reads the intent map and appends an empty-string sentinel to picPaths, which the grid
 * shows as its "add picture" cell; each branch that rebuilds the list (camera, picker, preview,
 * doPhoto) removes or drops that sentinel and appends it again. publishProduct skips the sentinel,
 * builds the request from the toggle states and text fields, and reports progress and the
 * first-publish dialog through mHandler. pop_publish doubles as the in-flight flag: submit does
 * nothing while it is set, and cancel or any failure clears it.
 */
package com.zenmelia.lonsdle.ui.creation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.PublishAdapter;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.PictureUploadObj;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.StyleObj;
import com.zenmelia.lonsdle.ui.creation.pic.Bimp;
import com.zenmelia.lonsdle.ui.home.HandActivity;
import com.zenmelia.lonsdle.util.BitmapUtil;
import com.zenmelia.lonsdle.util.PictureUtils;
import com.zenmelia.lonsdle.util.PreferencesUtil;
import com.zenmelia.lonsdle.widget.MyEditText;
import com.zenmelia.lonsdle.widget.MyGridView;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class PublishActivity extends BaseInteractActivity implements View.OnClickListener {
    /**
     * The selected state of these three toggles is what publishProduct sends as the "1"/"0" flags.
     */
    private ImageView iv_buy, iv_recommend, iv_community;
    private EditText et_money;
    private TextView tv_sumbit, tv_progress;
    private MyEditText et_saysamething;
    private MyGridView gv_pic;
    private ProgressBar pb_publishseekBar;

    /**
     * After getData, picPaths always ends with the "" sentinel; of wPath only index 0 is read, in
     * the success handler.
     */
    private ArrayList<String> picPaths, wPath;
    private ArrayList<String> tempPicPaths;
    private PublishAdapter adapter;
    /**
     * Number of pictures received in the intent, counted before the sentinel is added; only passed
     * on to LookPicActivity.
     */
    private int isZF;
    private LinearLayout ll_mParent, ll_buy, ll_design_cost, ll_cancle;
    private View v_publishseek;

    /**
     * Set only by doPhoto when requestCode is 2; other request codes reuse whatever Uri was stored
     * earlier.
     */
    public Uri photoUri;

    private String pictureName;

    private ProductVo productVo;
    private StyleObj styleObj;
    private ArrayList<PictureUploadObj> uploadedPictures;

    /**
     * Non-null while the progress popup is shown and the upload is running, which blocks a second
     * submit.
     */
    private PopupWindowView pop_publish;
    private AsyncHttpClient client;

    public PublishActivity() {
        super(R.layout.act_publish);
    }

    /**
     * Request code used to recognise the LookPicActivity result in onActivityResult.
     */
    private final int LOOKPIC_INDEX = 2015061912;

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {

            case R.id.iv_buy:
                if (iv_buy.isSelected()) {
                    iv_buy.setSelected(false);
                } else {
                    iv_buy.setSelected(true);
                }
                break;
            case R.id.iv_recommend:
                if (iv_recommend.isSelected()) {
                    iv_recommend.setSelected(false);
                } else {
                    iv_recommend.setSelected(true);
                }
                break;
            case R.id.iv_community:
                if (iv_community.isSelected()) {
                    iv_community.setSelected(false);
                } else {
                    iv_community.setSelected(true);
                }
                break;
            case R.id.tv_sumbit:
                if (pop_publish == null) {
                    publishProduct();
                }
                break;
            case R.id.ll_cancle:
                if (pop_publish != null) {
                    // Cancels requests tied to this context, then nulls the popup so a new submit
                    // is accepted.
                    client.cancelRequests(this, true);
                    pop_publish.popupWindowDismiss();
                    pop_publish = null;
                }
                break;
        }

    }

    @Override
    public void onSuccess(BaseModel res) {
    }

    @Override
    protected void getData() {
        // Registered so ReleaseSuccessActivity can finish this screen when the flow ends.
        LonsdleApplication.creationActs.add(this);
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("data");
        picPaths = (ArrayList<String>) map.get("picPaths");
        wPath = (ArrayList<String>) map.get("wPath");
        // For example, 3 incoming paths give isZF 3 and, after the next line, a list of size 4.
        isZF = picPaths.size();
        picPaths.add("");
        uploadedPictures = (ArrayList<PictureUploadObj>) map.get("PictureUploadList");
        styleObj = (StyleObj) map.get("styleObj");
    }

    @Override
    protected void findView() {
        ll_buy = (LinearLayout) findViewById(R.id.ll_allow_others_buy);
        ll_design_cost = (LinearLayout) findViewById(R.id.design_cost);
        // For this one account name the sale and design-cost rows are hidden, so et_money stays
        // empty and designCost goes out as "0".
        if (getUserData().getName().equals("小T助手")) {
            ll_buy.setVisibility(View.GONE);
            ll_design_cost.setVisibility(View.GONE);
        }
        tv_title.setText("发布");
        ll_mParent = (LinearLayout) findViewById(R.id.ll_mParent);
        iv_buy = (ImageView) findViewById(R.id.iv_buy);
        iv_buy.setOnClickListener(this);
        iv_recommend = (ImageView) findViewById(R.id.iv_recommend);
        iv_recommend.setOnClickListener(this);
        tv_sumbit = (TextView) findViewById(R.id.tv_sumbit);
        tv_sumbit.setOnClickListener(this);
        et_money = (EditText) findViewById(R.id.et_money);
        iv_community = (ImageView) findViewById(R.id.iv_community);
        // Community display starts selected, so display2Community is "1" unless the user turns it
        // off.
        iv_community.setSelected(true);
        iv_community.setOnClickListener(this);
        et_saysamething = (MyEditText) findViewById(R.id.et_saysamething);
        gv_pic = (MyGridView) findViewById(R.id.gv_pic);
        adapter = new PublishAdapter(this, picPaths);
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last cell is the sentinel. Size 9 means 8 real pictures plus the sentinel
                // and still allows picking; size 10 (9 real) shows the limit toast.
                if (position == picPaths.size() - 1) {
                    if (picPaths.size() <= 9) {
                        // The shared picker list is seeded with the current real pictures, minus
                        // the sentinel, and read back in the requestCode 2 branch.
                        Bimp.selectedPaths.clear();
                        Bimp.selectedPaths.addAll(picPaths);
                        Bimp.selectedPaths.remove(Bimp.selectedPaths.size() - 1);
                        PictureUtils.doPickPhotoAction(PublishActivity.this,
                                false, true);
                    } else {
                        showToast("最多上传9张图片");
                    }
                } else {
                    // Other cells open the preview with the full list (sentinel included) and the
                    // tapped position; its result replaces the list in the LOOKPIC_INDEX branch.
                    Intent intent = new Intent(PublishActivity.this,
                            LookPicActivity.class);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("picUrl", picPaths);
                    map.put("position", position);
                    map.put("isZF", isZF);
                    intent.putExtra("data", map);
                    startActivityForResult(intent, LOOKPIC_INDEX);
                }

            }
        });
        // Inflated once with no parent and reused by every popup that publishProduct creates.
        v_publishseek = LayoutInflater.from(this).inflate(
                R.layout.publishseek, null);
        tv_progress = (TextView) v_publishseek.findViewById(R.id.tv_progress);
        pb_publishseekBar = (ProgressBar) v_publishseek
                .findViewById(R.id.pb_publishseekBar);
        ll_cancle = (LinearLayout) v_publishseek.findViewById(R.id.ll_cancle);
        ll_cancle.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        // The flag defaults to true, is stored as false at once, and message what=1 makes mHandler
        // show the publish dialog only on the first visit.
        if (isFirstPublish()) {
            PreferencesUtil.setPreferences(this, "isPublish", false);
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The popup is created first, so pop_publish is already non-null and further submit taps are
     * ignored during the upload.
     */
    private void publishProduct() {
        pop_publish = new PopupWindowView(this, w, h, v_publishseek,
                ll_mParent, 1);
        tempPicPaths = new ArrayList<>();
        // Index 0 is sent as-is, indices 1 to size-2 are compressed, and the sentinel is skipped.
        // For example, [a, b, c, ""] becomes [a, compressed b, compressed c].
        tempPicPaths.add(picPaths.get(0));
        for (int i = 1; i < picPaths.size() - 1; i++) {
            tempPicPaths.add(BitmapUtil.compressBitmap(this, picPaths.get(i),
                    100, false));
        }
        File[] files = new File[tempPicPaths.size()];
        for (int i = 0; i < tempPicPaths.size(); i++) {
            files[i] = new File(tempPicPaths.get(i));
        }
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            // A FileNotFoundException is only printed; the POST below is still sent.
            params.put("photoFile", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("consumerId", getUserData().gettId());
        params.put("sex", styleObj.getSex());
        params.put("styleName", styleObj.getName());
        params.put("color", styleObj.getColor());
        if (iv_community.isSelected()) {
            params.put("display2Community", "1");
        } else {
            params.put("display2Community", "0");
        }
        if (iv_buy.isSelected()) {
            params.put("isSale", "1");
        } else {
            params.put("isSale", "0");
        }
        params.put("isRecommend", iv_recommend.isSelected() ? "1" : "0");
        // An empty field sends "0"; any other text is sent exactly as typed.
        if (TextUtils.isEmpty(et_money.getText().toString())) {
            params.put("designCost", "0");
        } else {
            params.put("designCost", et_money.getText().toString());
        }
        params.put("description", et_saysamething.getText().toString());
        // Front and back icons come from the first two uploaded pictures. With one upload,
        // iconBack is sent as an empty string.
        if (uploadedPictures.size() >= 1) {
            params.put("iconFront", uploadedPictures.get(0).getPicturePath());
        } else {
            params.put("iconFront", "");
        }
        if (uploadedPictures.size() >= 2) {
            params.put("iconBack", uploadedPictures.get(1).getPicturePath());
        } else {
            params.put("iconBack", "");
        }
        client.post(this, InterfaceFinals.URL_HEAD + "/m/product/publishProduct", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // Code 1 means success. Any other code goes through the JSONArray
                            // onFailure, which closes the popup, and then the server message is
                            // shown as a toast.
                            int code = (int) response.get("code");
                            String message = (String) response.get("message");
                            if (code == 1) {
                                JSONObject res = response
                                        .getJSONObject("object");
                                Type productType = new TypeToken<ProductVo>() {
                                }.getType();
                                Gson gson = new Gson();
                                productVo = gson.fromJson(res.toString(),
                                        productType);
                                if (pop_publish != null) {
                                    pop_publish.popupWindowDismiss();
                                    pop_publish = null;
                                }
                                // Only the first picture path and wPath.get(0) are passed on, so
                                // wPath must hold at least one entry here.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("picPaths", picPaths.get(0));
                                map.put("ProductVo", productVo);
                                map.put("wPath", wPath.get(0));
                                map.put("saysome", et_saysamething.getText()
                                        .toString());
                                startActivity(ReleaseSuccessActivity.class,
                                        map);
                            } else {
                                // The failure handler is reused so the popup is dismissed and the
                                // submit guard cleared.
                                onFailure(statusCode, headers, null, (JSONArray) null);
                                showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(statusCode, headers, e, (JSONArray) null);
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        Message msg = new Message();
                        msg.what = 0;
                        // Percent of bytes sent, e.g. 512 of 2048 gives 25. A totalSize of 0 with
                        // bytes written gives Infinity, which casts to Integer.MAX_VALUE and is
                        // dropped by the handler's check for values of 100 or less.
                        msg.arg1 = (int) ((float) bytesWritten / totalSize * 100);
                        mHandler.sendMessage(msg);
                    }

                    // Every failure path ends here: the popup is closed and pop_publish cleared so
                    // the user can submit again.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        if (pop_publish != null) {
                            pop_publish.popupWindowDismiss();
                            pop_publish = null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        // JSON-object and plain-string failures both funnel into the JSONArray
                        // variant above.
                        onFailure(statusCode, headers, throwable, (JSONArray) null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString,
                                          Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONArray) null);
                    }

                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked. Case 1 reads the camera file named from PictureUtils.picTime,
        // case 2 reads Bimp.selectedPaths, and LOOKPIC_INDEX reads the preview's list.
        switch (requestCode) {
            case 1:
                File file = new File(Environment.getExternalStorageDirectory(),
                        PictureUtils.picTime + "_pic.png");
                try {
                    // getFileSize creates the file if it is missing, so a zero size means nothing
                    // was captured; the empty file is deleted and the list is left unchanged.
                    if (getFileSize(file) == 0) {
                        if (file.exists()) {
                            file.delete();
                        }
                        return;
                    }
                    Uri uri = Uri.fromFile(file);
                    // Asks the media scanner to index the new photo so the gallery can see it.
                    this.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    // picTime is reset only after it has been used to build the file name above.
                    PictureUtils.picTime = "";
                    // The sentinel is swapped out, the new path appended, and the sentinel
                    // appended again, keeping "add" as the last cell.
                    picPaths.remove(picPaths.size() - 1);
                    picPaths.add(uri.getPath());
                    picPaths.add("");
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // An empty selection leaves the list unchanged; otherwise the list is replaced and
                // the shared static list is emptied for the next pick.
                if (Bimp.selectedPaths.size() > 0) {
                    picPaths.clear();
                    picPaths.addAll(Bimp.selectedPaths);
                    picPaths.add("");
                    adapter.notifyDataSetChanged();
                    Bimp.selectedPaths.clear();
                }
                break;
            case LOOKPIC_INDEX:
                // A null Intent keeps the current list.
                if (data != null) {
                    ArrayList<String> picUrls = data
                            .getStringArrayListExtra("picUrl");

                    picPaths.clear();
                    picPaths.addAll(picUrls);
                    picPaths.add("");
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Resolves a gallery Uri to a file path through the MediaStore DATA column and, for png/jpg
     * files, inserts it before the sentinel.
     */
    private void doPhoto(int requestCode, Uri uri, Activity context) {
        if (requestCode == 2) {
            if (uri == null) {
                showToast("选择图片文件出错");
                return;
            } else {
                photoUri = uri;
                if (photoUri == null) {
                    showToast("选择图片文件出错");
                    return;
                }
            }
        }
        int index = 0;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(photoUri, projection, null, null,
                null);
        if (cursor != null) {
            index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            pictureName = cursor.getString(index);
            // The cursor comes from managedQuery and is closed here only below API level 14.
            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                cursor.close();
            }
        }

        if (pictureName != null) {
            // The suffix check is case-sensitive per form, so "x.jpg" and "x.JPG" pass, while
            // "x.Jpg" and ".jpeg" files are rejected.
            if (pictureName.endsWith(".png") || pictureName.endsWith(".PNG")
                    || pictureName.endsWith(".jpg")
                    || pictureName.endsWith(".JPG")) {
                picPaths.remove(picPaths.size() - 1);
                picPaths.add(pictureName);
                picPaths.add("");
                adapter.notifyDataSetChanged();
            } else {
                showToast("选择图片文件出错");
            }
        } else {
            showToast("选择图片文件出错");
        }
    }

    /**
     * Returns true when the preference has never been written.
     */
    private boolean isFirstPublish() {
        return PreferencesUtil.getBooleanPreferences(this, "isPublish", true);
    }

    /**
     * Uses FileInputStream.available() as the size. A missing file is created empty and reported
     * as 0, which the camera branch relies on.
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
        } else {
            file.createNewFile();
        }
        return size;
    }


    /**
     * Created as a field while the activity is constructed, so it runs on the main thread. what=0
     * updates the progress text and bar from arg1; what=1 shows the first-publish dialog.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int progressIndex = msg.arg1;
                // Values above 100, such as the overflow from a zero totalSize, are ignored.
                if (progressIndex <= 100) {
                    tv_progress.setText("" + progressIndex);
                    pb_publishseekBar.setProgress(progressIndex);
                }
            } else if (msg.what == 1) {
                HandActivity.showDialog(PublishActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.publish));
            }
        }

    };


}
