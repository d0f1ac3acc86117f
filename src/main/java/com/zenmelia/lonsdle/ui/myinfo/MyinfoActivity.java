/*
 * Shows the signed-in user's nickname, sex, profession and avatar from the stored user data, and
 * reloads them when the screen is built and each time it resumes. Each row opens another screen.
 * The nickname, profession and sex editors report back through onActivityResult, which updates the
 * label and saves the changed user object. The avatar path runs from the picker to the system crop
 * screen, which writes into cropFile, and then to an upload. The INF_PHOTOUPLOAD reply stores the
 * new icon locally and sends it to the server through updateUserById.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.PicObj;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.util.PictureUtils;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

public class MyinfoActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private LinearLayout ll_sex;
	private LinearLayout ll_head, ll_nickname, ll_occupation;
	private ImageView iv_pic;
	private TextView tv_nickname, tv_sex, tv_occupation;
	private LinearLayout ll_address, ll_alipay;
	private LinearLayout ll_create;
	/**
	 * Target file for the crop output. performCropImage sets it, and the CROP_IMAGE result reads
	 * it, so both steps depend on it not being replaced in between.
	 */
	private File cropFile;
	private File tempFile;
	private String name, sex, occupation;
	/**
	 * Request code for the crop screen, distinct from the picker codes 1 and 2 and the editor
	 * codes 2 to 4 used in this class.
	 */
	private static final int CROP_IMAGE = 1990;
	private Uri mCropImagedUri;
	private String pictureName;

	@Override
	protected void getData() {

	}

	public MyinfoActivity() {
		super(R.layout.act_myinfo);
	}

	@Override
	protected void findView() {
		tv_title.setText("我的信息");
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_head.setOnClickListener(this);
		ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
		ll_nickname.setOnClickListener(this);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(this);
		ll_occupation = (LinearLayout) findViewById(R.id.ll_occupation);
		ll_occupation.setOnClickListener(this);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(this);
		ll_create = (LinearLayout) findViewById(R.id.ll_create);
		ll_create.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_occupation = (TextView) findViewById(R.id.tv_occupation);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		initData();
	}

	@Override
	protected void onResume() {
		// Re-reads the stored user data, so values saved while another screen was on top appear on
		// return.
		initData();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head:
			PictureUtils.doPickPhotoAction(this, false, false);
			break;
		case R.id.ll_nickname:
			// The editor receives the current label text, and its answer is matched by result code
			// in onActivityResult.
			startActivityForResult(ModifyNameActivity.class, tv_nickname
					.getText().toString(), 2);
			break;
		case R.id.ll_sex:
			startActivityForResult(SelectSexActivity.class, tv_sex.getText()
					.toString(), 4);
			break;
		case R.id.ll_occupation:
			startActivityForResult(ModifyOcupationActivity.class, tv_occupation
					.getText().toString(), 3);
			break;
		case R.id.ll_address:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sty", "2");
			startActivity(ReceivingAddressActivity.class, map);
			break;
		case R.id.ll_alipay:
			startActivity(MyAlipayActivity.class);
			break;
		case R.id.ll_create:
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("styl", "2");
			startActivity(MycreateActivity.class, map2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_PHOTOUPLOAD:
			PicObj pic = (PicObj) res.getObject();
			// The image is shown only when a path came back, but the icon is stored and sent to
			// the server in either case.
			if (pic.getPicturePath() != null) {
				displayImage(iv_pic,
						InterfaceFinals.URL_FILE_HEAD + pic.getPicturePath(), 10);
			}
			UserObj user = this.getUserData();
			user.setIcon(pic.getPicturePath());
			this.setUserData(user);
			updateUserById();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends only the user id and the icon, reading the icon that onSuccess has just stored, so
	 * this call must come after setUserData.
	 */
	private void updateUserById() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_EDITUSERINFO, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tId", this.getUserData().gettId());
		params.put("icon", this.getUserData().getIcon());
		task.execute(params);

	}
	private void initData(){
		tv_nickname.setText(this.getUserData().getName());
		// A null sex leaves the label unchanged; "1" is shown as male and any other value as
		// female.
		if (this.getUserData().getSex() != null) {
			if (this.getUserData().getSex().equals("1")) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
		}
		tv_occupation.setText(this.getUserData()
				.getProfession());
		// With no stored icon, the bundled placeholder drawable is shown.
		if (this.getUserData().getIcon() != null) {
			displayImage(iv_pic,
					InterfaceFinals.URL_FILE_HEAD + this.getUserData().getIcon(), 10);
		}else{
			iv_pic.setImageResource(R.drawable.tu);
		}
	}
	@Override
	protected void refreshView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image steps run only on RESULT_OK. The editor results further down are matched by
		// resultCode, whatever the requestCode.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Code 1 reads a photo from external storage whose name is built from
				// PictureUtils.picTime, so a storage card must be present.
				if (PictureUtils.hasSdcard()) {
					Uri uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PictureUtils.picTime
							+ "_pic.png"));

					performCropImage(uri);
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				Uri uri2;
				// Code 2 takes the image URI from the returned Intent; without an Intent nothing
				// happens.
				if (data != null) {
					uri2 = data.getData();

					performCropImage(uri2);
				}

				break;
			case CROP_IMAGE:
				// The crop screen wrote its result to cropFile, so that file's path is what gets
				// uploaded.
				if (this.getUserData() != null) {
					if (cropFile != null) {
						photoUpload(cropFile.getAbsolutePath());
					}
				}

				break;
			default:
				break;
			}
		
		}
		// Each editor result updates both the label and the stored user object. In this class,
		// only the icon is sent to the server.
		UserObj user = this.getUserData();
		if(resultCode == ModifyNameActivity.NICK_NAME){
			name = data.getStringExtra("name");
			tv_nickname.setText(name);
			user.setName(name);
			this.setUserData(user);
		}
		if(resultCode == ModifyOcupationActivity.OCUPATION){
			occupation = data.getStringExtra("ocupation");
			tv_occupation.setText(occupation);
			user.setProfession(occupation);
			this.setUserData(user);
		}
		// The sex screen's "1" is stored as "1" (male), and any other non-empty answer as "2". An
		// empty answer changes nothing.
		if(resultCode == 4){
			sex = data.getStringExtra("sex");
			if(!TextUtils.isEmpty(sex)){
				if(sex.equals("1")){
					tv_sex.setText("男");
					user.setSex("1");
				}else{
					tv_sex.setText("女");
					user.setSex("2");
				}
				this.setUserData(user);
			}
			
		}
	}

	private void photoUpload(String path) {
		Type t = new TypeToken<BaseModel<PicObj>>() {
		}.getType();
		// The task gets two maps: the form field folderName and, separately, the local file path
		// under photoFile.
		BaseAsyncTask<PicObj> task = new BaseAsyncTask<PicObj>(this, t,
				InterfaceFinals.INF_PHOTOUPLOAD, true);
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> param = new HashMap<String, String>();
		map.put("photoFile", path);
		param.put("folderName", "product");
		task.execute(param, map);
	}

	/**
	 * Asks for a 1:1 crop scaled to 500 by 500 pixels and written to cropFile rather than returned
	 * inline. Returns true once the crop screen is launched, and false for a null URI or when no
	 * app handles the crop action.
	 */
	private boolean performCropImage(Uri mFinalImageUri) {
		try {
			if (mFinalImageUri != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mFinalImageUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1); // 宽高的比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("outputX", 500); // 输出图片大小
				intent.putExtra("outputY", 500);
				intent.putExtra("return-data", false);
				cropFile = createNewFile("CROP_");
				try {
					// The empty file is created before launch so the crop screen has an existing
					// target; an IOException here is only logged.
					cropFile.createNewFile();
				} catch (IOException e) {
					Log.e("io", e.getMessage());
				}
				mCropImagedUri = Uri.fromFile(cropFile);
				intent.putExtra("output", mCropImagedUri);
				startActivityForResult(intent, CROP_IMAGE);
				return true;
			} else {
				return false;
			}
		} catch (ActivityNotFoundException anfe) {
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			showToast(errorMessage);
		}
		return false;
	}

	private File createNewFile(String prefix) {
		// A null or empty prefix falls back to "IMG_".
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			prefix = "IMG_";
		}
		File newDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/mypics/");
		if (!newDirectory.exists()) {
			if (newDirectory.mkdir()) {
				Log.d(getClass().getName(), newDirectory.getAbsolutePath()
						+ " directory created");
			}
		}
		// The name is the prefix plus the current millisecond count, e.g. prefix "CROP_" at 1000
		// ms gives CROP_1000.png. An existing file with that name is deleted and recreated empty.
		File file = new File(newDirectory, (prefix + System.currentTimeMillis()
				+ ".png"));
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
