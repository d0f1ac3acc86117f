/*
 * Lets the user choose a garment style (gender plus one of four cuts) and a source image from the
 * camera, the gallery or an in-app picker, then opens UnderwayActivity with both. Every style
 * change sends a findStyleList request, and its reply, through onSuccess, replaces styleObj.
 * Images come back through onActivityResult, keyed by request code. Gallery picks are turned into
 * a file path by doPhoto and test-decoded in the background by openEditorIfReadable. Each image
 * path starts the next screen only once styleObj is non-null, so an image chosen before any reply
 * arrives is dropped without a message.
 */
package com.zenmelia.lonsdle.ui.creation;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.StyleObj;
import com.zenmelia.lonsdle.util.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

public class CreationActivity extends BaseInteractActivity implements OnClickListener {

	public final static String KEY_PHOTO_PATH = "photo_path";

	public Uri photoUri;

	/**
	 * Request code for InlayPicActivity; its result carries the image path in the picUrl extra.
	 */
	private final int INLAYFLAG = 20151917;

	private LinearLayout ll_camera, ll_pictrues, ll_inpictrue;

	private LinearLayout ll_man, ll_women;

	private LinearLayout ll_man_c, ll_man_d, ll_women_c, ll_women_d;

	private ImageView iv_man_c, iv_man_d, iv_women_c, iv_women_d;

	private String pictureName;

	public static final int CAMERA_WITH_DATA = 1;
	public static final int PHOTO_PICKED_WITH_DATA = 2;
	public static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Cut from 1 to 4, matching ll_women_d, ll_man_d, ll_women_c and ll_man_c in that order;
	 * selectStyle highlights the matching view.
	 */
	private int type = 1;

	/**
	 * 0 sends one sex value to the server and any other value sends the other; see findStyleList.
	 */
	private int sexType = 1;

	/**
	 * Last style returned by the server; it is null until the first reply arrives, and every
	 * launch of UnderwayActivity waits on it.
	 */
	private StyleObj styleObj;

	public CreationActivity() {
		super(R.layout.act_creation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Changing gender resets the cut to 1 and fetches the style list again for the new gender.
		case R.id.ll_man:
			sexType = 1;
			type = 1;
			ll_man.setSelected(true);
			ll_women.setSelected(false);
			ll_man_d.setOnClickListener(CreationActivity.this);
			ll_man_c.setOnClickListener(CreationActivity.this);
			iv_man_d.setBackgroundResource(R.drawable.sl_man_d);
			iv_man_c.setBackgroundResource(R.drawable.sl_man_c);
			selectStyle(type);
			findStyleList(sexType, type);
			break;
		case R.id.ll_women:
			sexType = 0;
			type = 1;
			ll_man.setSelected(false);
			ll_women.setSelected(true);
			ll_man_d.setOnClickListener(CreationActivity.this);
			ll_man_c.setOnClickListener(CreationActivity.this);
			iv_man_d.setBackgroundResource(R.drawable.sl_man_d);
			iv_man_c.setBackgroundResource(R.drawable.sl_man_c);
			selectStyle(type);
			findStyleList(sexType, type);
			break;
		case R.id.ll_women_d:
			type = 1;
			selectStyle(type);
			break;
		case R.id.ll_man_d:
			type = 2;
			selectStyle(type);
			break;
		case R.id.ll_women_c:
			type = 3;
			selectStyle(type);
			break;
		case R.id.ll_man_c:
			type = 4;
			selectStyle(type);
			break;
		case R.id.ll_camera:
			ll_camera.setSelected(true);
			ll_pictrues.setSelected(false);
			ll_inpictrue.setSelected(false);
			goCamera();
			break;
		case R.id.ll_pictrues:
			ll_camera.setSelected(false);
			ll_pictrues.setSelected(true);
			ll_inpictrue.setSelected(false);
			getPictrue();
			break;
		case R.id.ll_inpictrue:
			ll_camera.setSelected(false);
			ll_pictrues.setSelected(false);
			ll_inpictrue.setSelected(true);
			startActivityForResult(InlayPicActivity.class, null, INLAYFLAG);
			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// Adds this screen to the application-wide creationActs list, then requests the style for
		// the defaults, sexType 1 and cut 1.
		LonsdleApplication.creationActs.add(this);
		findStyleList(sexType, type);
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.creation_title);
		ll_man = (LinearLayout) findViewById(R.id.ll_man);
		ll_man.setOnClickListener(this);
		ll_man.setSelected(true);
		ll_women = (LinearLayout) findViewById(R.id.ll_women);
		ll_women.setOnClickListener(this);
		iv_women_d = (ImageView) findViewById(R.id.iv_women_d);
		iv_man_d = (ImageView) findViewById(R.id.iv_man_d);
		iv_women_c = (ImageView) findViewById(R.id.iv_women_c);
		iv_man_c = (ImageView) findViewById(R.id.iv_man_c);
		ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
		ll_camera.setOnClickListener(this);
		ll_camera.setSelected(true);
		ll_pictrues = (LinearLayout) findViewById(R.id.ll_pictrues);
		ll_pictrues.setOnClickListener(this);
		ll_inpictrue = (LinearLayout) findViewById(R.id.ll_inpictrue);
		ll_inpictrue.setOnClickListener(this);
		ll_women_c = (LinearLayout) findViewById(R.id.ll_women_c);
		ll_women_c.setOnClickListener(this);
		ll_women_d = (LinearLayout) findViewById(R.id.ll_women_d);
		ll_women_d.setOnClickListener(this);
		ll_man_c = (LinearLayout) findViewById(R.id.ll_man_c);
		ll_man_c.setOnClickListener(this);
		ll_man_d = (LinearLayout) findViewById(R.id.ll_man_d);
		ll_man_d.setOnClickListener(this);
		// Highlights the first cut; selectStyle also sends a style request.
		selectStyle(type);
	}

	@Override
	protected void refreshView() {
	}

	private void getPictrue() {
		// Both the gallery and the camera need mounted external storage; otherwise only a toast is
		// shown.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
		} else {
			try {
				Intent i = new Intent(Intent.ACTION_PICK);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String picTime;

	private void goCamera() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
		} else {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// picTime names the output file, for example 1450000000000_pic.png in the storage
				// root. onActivityResult rebuilds the same path from it, so it must still hold
				// that value when the result arrives.
				picTime = System.currentTimeMillis() + "";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picTime + "_pic.png")));
				startActivityForResult(intent, CAMERA_WITH_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// The system may make this screen anew while the camera is open: picTime goes with its saved
	// state.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picTime", picTime);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		picTime = savedInstanceState.getString("picTime");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			HashMap<String, Object> hash = new HashMap<String, Object>();
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// The camera result carries no data; the photo is the file that goCamera named
				// from picTime.
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picTime + "_pic.png"));
				// Asks the media scanner to index the new photo so that it shows up in the
				// gallery.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				File f = new File(uri.getPath());
				try {
					// A size of zero means the camera wrote nothing; the empty file is removed and
					// a toast is shown.
					if (getFileSize(f) != 0) {
						if (styleObj != null) {
							hash.put("styleObj", styleObj);
							hash.put("picUrl", uri.getPath());
							// flag is 2 for camera and gallery images and 1 for images from
							// InlayPicActivity.
							hash.put("flag", "2");
							hash.put("sexType", sexType);
							hash.put("type", type);
							startActivity(UnderwayActivity.class, hash);
							// Cleared only after a launch; if styleObj was null, picTime keeps its
							// value.
							picTime = "";
						}
					} else {
						if (f.exists())
							f.delete();
						showToast("选择图片文件出错");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case PHOTO_PICKED_WITH_DATA:
				if (data != null) {
					// The gallery returns a content Uri, which doPhoto turns into a file path.
					Uri photoUri = data.getData();
					doPhoto(requestCode, photoUri, this);
				}
				break;
			case INLAYFLAG:
				if (data != null) {
					String picUrl = data.getStringExtra("picUrl");
					// picUrl must be non-null here, because File rejects a null path.
					File mfile = new File(picUrl);
					try {
						if (getFileSize(mfile) != 0) {
							if (styleObj != null) {
								hash.put("styleObj", styleObj);
								hash.put("picUrl", picUrl);
								hash.put("flag", "1");
								hash.put("sexType", sexType);
								hash.put("type", type);
								startActivity(UnderwayActivity.class, hash);
							}
						} else {
							if (mfile.exists())
								mfile.delete();
							showToast("选择图片文件出错");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	private void doPhoto(int requestCode, Uri uri, Activity context) {
		if (requestCode == PHOTO_PICKED_WITH_DATA) {
			if (uri == null) {
				showToast("选择图片文件出错");
				return;
			}
			photoUri = uri;
			if (photoUri == null) {
				showToast("选择图片文件出错");
				return;
			}
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		// Reads the file path from the DATA column of the picked image's row.
		Cursor cursor = context.managedQuery(photoUri, projection, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
			cursor.moveToFirst();
			pictureName = cursor.getString(columnIndex);
			// The cursor is closed here only when the platform API level is below 14; on later
			// levels it stays with the activity that managedQuery ties it to.
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		}
		// Only paths ending in .png, .PNG, .jpg or .JPG pass, so photo.jpeg or photo.Jpg gets the
		// error toast. If the query returned no cursor, pictureName keeps its previous value.
		if (pictureName != null && (pictureName.endsWith(".png") || pictureName.endsWith(".PNG") || pictureName.endsWith(".jpg") || pictureName.endsWith(".JPG"))) {
			HashMap<String, Object> hash = new HashMap<String, Object>();
			openEditorIfReadable(pictureName, hash);
		} else {
			showToast("选择图片文件出错");
		}
	}

	private void openEditorIfReadable(final String pictureName, final HashMap<String, Object> hash) {
		// The whole file is decoded off the main thread; onPostExecute runs back on the main
		// thread to start the next screen.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int code = 1;
				Bitmap bitmap = BitmapFactory.decodeFile(pictureName);
				// decodeFile returns null for unreadable or non-image files, which gives code 0
				// and an error toast.
				if (bitmap != null) {
					code = 1;
				} else {
					code = 0;
				}
				return code;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Integer result) {

				if (result == 1) {
					if (styleObj != null) {
						hash.put("picUrl", pictureName);
						hash.put("styleObj", styleObj);
						hash.put("flag", "2");
						hash.put("sexType", sexType);
						hash.put("type", type);
						startActivity(UnderwayActivity.class, hash);
					}
				} else {
					showToast("选择图片文件出错");
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * Highlights exactly one of the four cut views for type 1 to 4. Any other value leaves the
	 * highlight as it is but still sends a request.
	 */
	private void selectStyle(int type) {
		switch (type) {
		case 1:
			ll_women_d.setSelected(true);
			ll_man_d.setSelected(false);
			ll_women_c.setSelected(false);
			ll_man_c.setSelected(false);
			break;
		case 2:
			ll_women_d.setSelected(false);
			ll_man_d.setSelected(true);
			ll_women_c.setSelected(false);
			ll_man_c.setSelected(false);
			;
			break;
		case 3:
			ll_women_d.setSelected(false);
			ll_man_d.setSelected(false);
			ll_women_c.setSelected(true);
			ll_man_c.setSelected(false);
			break;
		case 4:
			ll_women_d.setSelected(false);
			ll_man_d.setSelected(false);
			ll_women_c.setSelected(false);
			ll_man_c.setSelected(true);
			break;
		default:
			break;
		}
		findStyleList(sexType, type);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void findStyleList(int sexType, int tp) {
		// The reply is parsed as BaseModel<StyleObj> and arrives through onSuccess.
		Type httpType = new TypeToken<BaseModel<StyleObj>>() {
		}.getType();
		BaseAsyncTask<StyleObj> httpTask = new BaseAsyncTask<StyleObj>(this, httpType, InterfaceFinals.INF_FINDSTYLELIST, false);
		HashMap<String, String> httpHash = new HashMap<String, String>();
		if (sexType == 0) {
			httpHash.put("sex", "女");
		} else {
			httpHash.put("sex", "男");
		}
		// Cuts 1 to 4 map to four fixed style names; any other value sends an empty style.
		if (tp == 1) {
			httpHash.put("style", "短T修身版");
		} else if (tp == 2) {
			httpHash.put("style", "短T宽松版");
		} else if (tp == 3) {
			httpHash.put("style", "长T修身版");
		} else if (tp == 4) {
			httpHash.put("style", "长T宽松版");
		} else {
			httpHash.put("style", "");
		}
		// The color is the same fixed value in every request.
		httpHash.put("color", "白");
		httpTask.execute(httpHash);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Replies from other interfaces are ignored. Each style reply overwrites styleObj, so the
		// most recently arrived reply is the one used.
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_FINDSTYLELIST:
			styleObj = (StyleObj) res.getObject();
			break;
		}
	}

	private void setImage(Uri mImageCaptureUri) {
		ContentResolver cr = this.getContentResolver();
		Cursor cursor = cr.query(mImageCaptureUri, null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();

			String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			String orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
			cursor.close();
			if (filePath != null) {
				Bitmap bitmap;
				bitmap = BitmapFactory.decodeFile(filePath);

				int angle = 0;

				if (orientation != null && !"".equals(orientation)) {
					angle = Integer.parseInt(orientation);
				}

				if (angle != 0) {

					// Setting pre rotate
					Matrix mtx = new Matrix();
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					mtx.setRotate(angle);

					// Rotating Bitmap
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);

					BitmapUtil.saveBitmap2file(bitmap, filePath);
				}

			}
		}
	}

	/**
	 * Returns the byte count that FileInputStream.available reports for a local file, used here as
	 * its size. For a missing file it creates an empty one and returns 0. It throws if the file
	 * cannot be opened, and callers catch this and only print it.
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
