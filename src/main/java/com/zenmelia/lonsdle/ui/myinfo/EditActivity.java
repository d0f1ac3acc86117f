/*
 * Lets the user edit a product's pictures and description and send the changes to the server.
 * getData reads the intent extras, then findView wires the grid to localPath and starts copying
 * the product's network images into local files. localPath is shared by reference with
 * EditAdapter, and once loading finishes its last entry is an empty "add picture" placeholder.
 * Every branch of onActivityResult rebuilds the list with that placeholder at the end. Submit runs
 * updateProduction, which uploads the pictures after the first isZF as files and sends the others
 * back as oldIcons. Upload progress reaches the popup through mHandler, and a non-null pop_publish
 * marks an upload in progress.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.EditAdapter;
import com.zenmelia.lonsdle.finals.OtherFinals;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.Changeflag;
import com.zenmelia.lonsdle.ui.creation.LookPicActivity;
import com.zenmelia.lonsdle.ui.creation.pic.Bimp;
import com.zenmelia.lonsdle.util.BitmapUtil;
import com.zenmelia.lonsdle.util.PictureUtils;
import com.zenmelia.lonsdle.widget.MyEditText;
import com.zenmelia.lonsdle.widget.MyGridView;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends BaseInteractActivity implements View.OnClickListener {
    /**
     * Request code for LookPicActivity, kept apart from codes 1 and 2, which onActivityResult also
     * handles.
     */
    protected static final int LOOKPIC_INDEX = 11110;

    private String TAG = EditActivity.class.getSimpleName();

    private TextView tv_sumbit;
    private MyGridView gv_pic;
    private EditAdapter adapter;
    private MyEditText et_saysamething;
    private ImageView iv_community;
    private ProgressDialog pDialog;
    private String productId;
    /**
     * EditAdapter holds this same list, so it is only changed in place and then
     * notifyDataSetChanged is called; it is never reassigned after findView.
     */
    private ArrayList<String> localPath = null;
    /**
     * Server-side picture paths: the download prefixes them with URL_FILE_HEAD, and
     * updateProduction takes its oldIcons from them.
     */
    private ArrayList<String> networkImageList = null;
    /**
     * Read from the "flag" extra with -1 as default; updateProduction builds oldIcons only for the
     * values 1 and 2.
     */
    private int isZF;
    private AsyncHttpClient client;
    private View v_publishseek;
    private TextView tv_progress;
    private ProgressBar pb_publishseekBar;
    private LinearLayout ll_cancle;
    /**
     * Non-null from the start of an upload until it is cancelled or fails; onClick checks it so
     * that Submit cannot start a second upload at the same time.
     */
    private PopupWindowView pop_publish;
    private LinearLayout ll_mParent;

    public EditActivity() {
        super(R.layout.act_edit);
    }

    @Override
    protected void getData() {
        // This must be set before findView starts the download, since doInBackground reads it.
        networkImageList = getIntent().getStringArrayListExtra("picList");
        isZF = getIntent().getIntExtra("flag", -1);
        Log.v(TAG,isZF+"");
        productId = getIntent().getStringExtra("productId");
    }

    /**
     * Downloads the network pictures into local files on a background task, shows pDialog while it
     * runs, and adds each saved path to localPath in order.
     */
    private void loadImageOntoSDcard() {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog.show();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                pDialog.dismiss();
                // A failed download is told; the "add picture" placeholder is appended either way,
                // since later code assumes the last entry of localPath is that placeholder.
                if (result != 0) {
                    showToast("图片下载失败");
                }
                localPath.add("");
                adapter.notifyDataSetChanged();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                if (networkImageList.size() != 0) {
                    for (int i = 0; i < networkImageList.size(); i++) {
                        try {
                            // The millisecond time and the index are joined as text, so time 500
                            // and index 2 give "5002.png" under DIR_IMG.
                            String picName = OtherFinals.DIR_IMG + System.currentTimeMillis() + i + ".png";
                            BitmapUtil.savePictureFromNet(InterfaceFinals.URL_FILE_HEAD + networkImageList.get(i), picName);
                            localPath.add(picName);
                        } catch (Exception e) {
                            // One failed download stops the loop; pictures saved before it stay in
                            // localPath.
                            return 1;
                        }
                    }
                }
                // Zero means every download succeeded; onPostExecute treats any other value as a
                // failure.
                return 0;
            }
        }.execute();

    }

    @Override
    protected void findView() {
        tv_title.setText("编辑");
        tv_sumbit = (TextView) findViewById(R.id.tv_sumbit);
        tv_sumbit.setOnClickListener(this);
        gv_pic = (MyGridView) findViewById(R.id.gv_pic);
        ll_mParent = (LinearLayout) findViewById(R.id.ll_mParent);
        iv_community = (ImageView) findViewById(R.id.iv_community);
        // Selected by default, so display2Community is sent as "1" unless the user clicks it off.
        iv_community.setSelected(true);
        iv_community.setOnClickListener(this);
        pDialog = new ProgressDialog(this);
        et_saysamething = (MyEditText) findViewById(R.id.et_saysamething);
        pDialog.setMessage(getResources().getString(R.string.net_request));
        // The dialog cannot be closed by touching outside it, so it stays up until onPostExecute
        // dismisses it.
        pDialog.setCanceledOnTouchOutside(false);

        localPath = new ArrayList<>();
        adapter = new EditAdapter(this, localPath);
        gv_pic.setAdapter(adapter);

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // the last cell is the "add picture" placeholder
                if (position == localPath.size() - 1) {
                    // The size includes the placeholder, so the picker opens only while there are
                    // 8 or fewer pictures; with 9 pictures the size is 10 and a toast is shown
                    // instead.
                    if (localPath.size() <= 9) {
                        // Bimp.selectedPaths receives the current pictures without the placeholder before
                        // the picker opens; the picker's result (request code 2) is read back from
                        // the same list.
                        Bimp.selectedPaths.clear();
                        Bimp.selectedPaths.addAll(localPath);
                        // This removes the placeholder from the copy; localPath itself is left
                        // unchanged.
                        Bimp.selectedPaths.remove(Bimp.selectedPaths.size() - 1);
                        PictureUtils.doPickPhotoAction(EditActivity.this, false, true);
                    } else {
                        showToast("最多上传9张图片");
                    }
                } else {
                    Intent intent = new Intent(EditActivity.this, LookPicActivity.class);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The live localPath, placeholder included, is passed along with the tapped
                    // index; LookPicActivity's "picUrl" result replaces it in the LOOKPIC_INDEX
                    // case.
                    map.put("picUrl", localPath);
                    map.put("position", position);
                    map.put("isZF",isZF);
                    intent.putExtra("data", map);
                    startActivityForResult(intent, LOOKPIC_INDEX);
                }
            }
        });
        // The download starts only after the adapter is set, because onPostExecute calls
        // notifyDataSetChanged on it.
        loadImageOntoSDcard();
        // The progress view is inflated once here and reused by each PopupWindowView that
        // updateProduction creates; its ll_cancle calls onClick to cancel.
        v_publishseek = LayoutInflater.from(this).inflate(R.layout.publishseek, null);
        tv_progress = (TextView) v_publishseek.findViewById(R.id.tv_progress);
        pb_publishseekBar = (ProgressBar) v_publishseek.findViewById(R.id.pb_publishseekBar);
        ll_cancle = (LinearLayout) v_publishseek.findViewById(R.id.ll_cancle);
        ll_cancle.setOnClickListener(this);

    }

    private void updateProduction() {
        pop_publish = new PopupWindowView(this, w, h, v_publishseek, ll_mParent, 1);
        StringBuffer oldIcons = null;
        ArrayList<String> compressedPaths = new ArrayList<>();
        // the first isZF pictures are kept as existing icons, the rest are uploaded
        if(isZF == 1){
            oldIcons =new StringBuffer(networkImageList.get(0));
            // The loop stops before the last entry, so the placeholder is never compressed; with
            // localPath [a,b,c,""] it compresses b and c.
            for(int i=1;i<localPath.size()-1;i++){
                compressedPaths.add(BitmapUtil.compressBitmap(this, localPath.get(i), 100,false));
            }
        }else if(isZF == 2){
            oldIcons = new StringBuffer(networkImageList.get(0)).append(",").append(networkImageList.get(1));
            for(int i=2;i<localPath.size()-1;i++){
                compressedPaths.add(BitmapUtil.compressBitmap(this, localPath.get(i), 100,false));
            }
        }
        // When no new pictures were added, this is an empty array and only oldIcons names
        // pictures.
        File[] files = new File[compressedPaths.size()];
        for (int i = 0; i < compressedPaths.size(); i++) {
            Log.v(TAG,compressedPaths.get(i));
            files[i] = new File(compressedPaths.get(i));
        }

        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            // A FileNotFoundException is only logged, and the request is still sent with the other
            // fields.
            params.put("photoFile", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("productId", productId);
        if(iv_community.isSelected()){
            params.put("display2Community", "1");
        }else{
            params.put("display2Community", "0");
        }
        // Existing icons are joined with commas, e.g. "x,y" when isZF is 2.
        params.put("oldIcons", oldIcons.toString());
        params.put("description", et_saysamething.getText().toString());
        // Passing this activity as the context lets cancelRequests(this, true) in onClick cancel
        // the request.
        client.post(this, InterfaceFinals.URL_HEAD + "/m/product/updateProduct1", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A code of 1 means success: the result is RESULT_OK with "ok" set to true,
                    // and the activity finishes. Any other code shows the server's message and
                    // leaves the popup up.
                    int code = (Integer) response.get("code");
                    String message = (String) response.get("message");
                    if(code == 1){
                        Intent intent = new Intent();
                        intent.putExtra("ok",true);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Message msg = new Message();
                msg.what = 0;
                // The float division gives a percentage: 512 of 2048 bytes gives 25. A totalSize
                // of 0 gives Infinity, which the cast turns into Integer.MAX_VALUE, and mHandler
                // then drops it.
                msg.arg1 = (int) ((((float) bytesWritten) / totalSize) * 100);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // On failure the popup is dismissed and pop_publish is cleared so that Submit
                // works again; no message is shown.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (pop_publish != null) {
                    pop_publish.popupWindowDismiss();
                    pop_publish = null;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The cast picks the JSONArray overload, so all three failure callbacks end in the
                // same cleanup.
                onFailure(statusCode, headers, throwable, (JSONArray) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONArray) null);
            }
        });
    }

    /**
     * Receives what=0 messages from onProgress and shows arg1 as a percentage in the popup.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int progressIndex = msg.arg1;
                // Values above 100, such as the one from a zero totalSize, are ignored.
                if (progressIndex <= 100) {
                    tv_progress.setText(progressIndex + "");
                    pb_publishseekBar.setProgress(progressIndex);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: the photo is expected at the external storage root, named from
            // PictureUtils.picTime.
            case 1:
                File f = new File(Environment.getExternalStorageDirectory(), PictureUtils.picTime + "_pic.png");
                try {
                    // getFileSize creates the file when it is missing and returns 0, so a
                    // cancelled capture leaves an empty file that is deleted here.
                    if (getFileSize(f) == 0) {
                        if (f.exists())
                            f.delete();
                    } else {
                        Uri uri = Uri.fromFile(f);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        PictureUtils.picTime = "";

                        // The placeholder is removed before the photo is added and then put back,
                        // so it stays last.
                        localPath.remove(localPath.size() - 1);
                        localPath.add(uri.getPath());
                        localPath.add("");
                        adapter.notifyDataSetChanged();
                        Changeflag.actionChange = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // The picker's picks replace localPath; if the list comes back empty, the current
                // pictures stay as they are.
                if (Bimp.selectedPaths.size() > 0) {
                    localPath.clear();
                    localPath.addAll(Bimp.selectedPaths);
                    localPath.add("");
                    adapter.notifyDataSetChanged();
                    Bimp.selectedPaths.clear();
                }
                break;
            case LOOKPIC_INDEX:
                // A null result, for example when nothing was returned, leaves localPath
                // unchanged.
                if (data != null) {
                    ArrayList<String> picUrls = data.getStringArrayListExtra("picUrl");
                    localPath.clear();
                    localPath.addAll(picUrls);
                    localPath.add("");
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_community:
                // This flips the selected state, which updateProduction reads to decide
                // display2Community.
                if (iv_community.isSelected()) {
                    iv_community.setSelected(false);
                } else {
                    iv_community.setSelected(true);
                }
                break;
            case R.id.tv_sumbit:
                if(pop_publish == null){
                    updateProduction();
                }
                break;
            case R.id.ll_cancle:
                if (pop_publish != null) {
                    // Cancels the requests started with this context, allowing a running transfer
                    // to be interrupted, and then clears pop_publish so Submit can start again.
                    client.cancelRequests(this, true);
                    pop_publish.popupWindowDismiss();
                    pop_publish = null;
                }
                break;
        }
    }

    /**
     * Returns the byte count from FileInputStream.available, which for a freshly opened local file
     * is its length; a missing file is created empty and 0 is returned. The stream is closed in
     * the finally block even when available throws.
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
        }
        return size;
    }
}
