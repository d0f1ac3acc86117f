/*
 * Shows a form that creates a new delivery address or edits or deletes an existing one passed in
 * the intent. getData reads the extras, and findView binds the views and prefills them. Each row
 * opens a sub-screen with its own request code, and onActivityResult copies the returned value
 * back into the matching field. Save checks that street, name and phone are filled, then the phone
 * format and any zip. It then calls createAddress when tag is null, or updateAddressById when tag
 * is "2". Area ids chosen in the picker are kept in provinceId, cityId, districtId, flag and tid,
 * which the request builders read, and each successful create, update or delete closes the screen.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.AddressListObj;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CreateAddressObj;
import com.zenmelia.lonsdle.util.VerifyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EditAddressActivity extends BaseInteractActivity implements
		OnClickListener {
	private LinearLayout ll_layout1;
	private String recievename;
	private String flag;
	private String provinceId;
	private String cityId;
	private String districtId;
	private LinearLayout ll_parent;
	private TextView et_name;
	private String phone;
	private ImageView iv_delete, iv_save;
	private String detailaddress;
	private LinearLayout ll_layout3;
	private LinearLayout ll_layout4;
	private LinearLayout ll_layout5;
	private LinearLayout ll_layout6;
	private String zipcode;
	private TextView et_detailStreet, tv_address;
	private String tag;
	private TextView et_phone;
	private ArrayList<String> address;
	private ArrayList<String> tid;
	private TextView et_ZipCode;
	private Builder builder;
	private AlertDialog dialog;
	private View view = null;
	private TextView tv_btn;
	private String mark;
	private AddressListObj addressobj;
	/**
	 * Sent as the isdefault parameter. It becomes "1" when the default button is tapped or when
	 * the loaded address is already the default, and it then stays "1" for later saves.
	 */
	private String isdefault = "0";

	public EditAddressActivity() {
		super(R.layout.act_editaddress);
	}

	/**
	 * Request code for the area picker; it matches case 1 in onActivityResult.
	 */
	private int requestCode = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_layout1:
			// "2" makes the picker return the area here, also while creating (tag null)
			startActivityForResult(TheAreaActivity.class, "2", requestCode);
			break;
		case R.id.ll_layout3:
			// The current street text goes to the editor, and request code 3 routes its result
			// back into et_detailStreet; codes 4, 5 and 6 below do the same for name, phone and
			// zip.
			startActivityForResult(ModifyAddressActivity.class,
					et_detailStreet.getText().toString(), 3);
			break;
		case R.id.ll_layout4:
			startActivityForResult(ModifyRecieveNameActivity.class, et_name
					.getText().toString(), 4);
			break;
		case R.id.ll_layout5:
			startActivityForResult(ModifyPhoneActivity.class, et_phone
					.getText().toString(), 5);
			break;
		case R.id.ll_layout6:
			startActivityForResult(ModifyZipCodeActivity.class, et_ZipCode
					.getText().toString(), 6);
			break;
		case R.id.tv_btn:
			// Marks the address as default and sends an update straight away, without the field
			// checks that save runs.
			isdefault = "1";
			updateAddressById();
			break;
		case R.id.iv_delete:
			// Only the confirm button sends the delete. The screen closes when INF_DELETEADDRESS
			// succeeds.
			view = LayoutInflater.from(this).inflate(R.layout.popfanswindow,
					null);
			TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
			tv_msg.setText("确定要删除吗？");
			ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancel);
			ImageView iv_sure = (ImageView) view.findViewById(R.id.iv_sure);
			builder = new AlertDialog.Builder(this);
			builder.setView(view);
			dialog = builder.create();
			dialog.show();
			iv_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteAddressById();
				}
			});
			iv_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.iv_save:
			// 街道、姓名、手机号不能为空
			if (TextUtils.isEmpty(et_detailStreet.getText().toString())) {
				showToast("请填写街道信息！");
			} else if (TextUtils.isEmpty(et_name.getText().toString())) {
				showToast("请输入收货人姓名！");
			} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
				showToast("请输入手机号码！");
			} else if (tag == null) {
				if (!VerifyUtil.isMobileNo(et_phone.getText().toString())) {
					showToast("请输入正确的手机号格式！");
				} else {
					if (!TextUtils.isEmpty(et_ZipCode.getText().toString())) {
						if (!VerifyUtil
								.isZipNo(et_ZipCode.getText().toString())) {
							showToast("请输入正确邮编格式！");
						} else {
							createAddress();
						}
					} else {
						createAddress();
					}
				}
			} else {
				// Tag "2" means edit mode and runs the same format checks before updating. Any
				// other non-null tag makes save do nothing.
				if (tag.equals("2")) {
					if (!VerifyUtil.isMobileNo(et_phone.getText().toString())) {
						showToast("请输入正确的手机号格式！");
					} else {
						if (!TextUtils.isEmpty(et_ZipCode.getText().toString())) {
							if (!VerifyUtil.isZipNo(et_ZipCode.getText()
									.toString())) {
								showToast("请输入正确邮编格式！");
							} else {
								updateAddressById();
							}
						} else {
							updateAddressById();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * 更新地址
	 */
	private void updateAddressById() {
		// The response body is not used, only its success, so the payload type is Object.
		Type type = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, type,
				InterfaceFinals.INF_UPDATEADDRESS, true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tId", addressobj.gettId());
		// Area ids are only sent in edit mode. flag "1" from the picker sends the newly picked
		// ids; an empty flag, meaning nothing was picked, resends the stored ids from addressobj;
		// any other non-empty flag sends no area ids at all.
		if (tag.equals("2")) {
			if (!TextUtils.isEmpty(flag)) {
				if (flag.equals("1")) {
					params.put("provinceId", provinceId);
					params.put("cityId", cityId);
					params.put("districtId", districtId);
				}
			} else {
				params.put("provinceId", addressobj.getProvinceId());
				params.put("cityId", addressobj.getCityId());
				params.put("districtId", addressobj.getDistrictId());
			}
		}
		params.put("street", et_detailStreet.getText().toString());
		// The zip key is always present, with an empty string when the field is blank.
		if (TextUtils.isEmpty(et_ZipCode.getText().toString())) {
			params.put("zip", "");
		} else {
			params.put("zip", et_ZipCode.getText().toString());
		}
		params.put("tel", et_phone.getText().toString());
		params.put("name", et_name.getText().toString());
		params.put("isdefault", isdefault);
		task.execute(params);
	}

	/**
	 * 删除地址
	 */
	private void deleteAddressById() {
		Type type = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, type,
				InterfaceFinals.INF_DELETEADDRESS, true);
		HashMap<String, String> params = new HashMap<String, String>();
		// Without a loaded address the request is sent with no tId.
		if (addressobj != null) {
			params.put("tId", addressobj.gettId());
		}
		task.execute(params);
	}

	/**
	 * 创建地址信息
	 */
	private void createAddress() {
		Type type = new TypeToken<BaseModel<CreateAddressObj>>() {
		}.getType();
		BaseAsyncTask<CreateAddressObj> task = new BaseAsyncTask<CreateAddressObj>(
				this, type, InterfaceFinals.INF_CREATEADDRESS, true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumerId", getUserData().gettId());
		// When the caller passed an area list, the ids are read from tid by position: 0 province,
		// 1 city, 2 district. tid is replaced after a pick in onActivityResult. Otherwise the
		// loaded address's ids are used, and with neither no area ids are sent.
		if (address != null) {
			params.put("provinceId", tid.get(0));
			params.put("cityId", tid.get(1));
			params.put("districtId", tid.get(2));
		} else if (addressobj != null) {
			params.put("provinceId", addressobj.getProvinceId());
			params.put("cityId", addressobj.getCityId());
			params.put("districtId", addressobj.getDistrictId());
		}
		params.put("street", et_detailStreet.getText().toString());
		if (TextUtils.isEmpty(et_ZipCode.getText().toString())) {
			params.put("zip", "");
		} else {
			params.put("zip", et_ZipCode.getText().toString());
		}
		params.put("tel", et_phone.getText().toString());
		params.put("name", et_name.getText().toString());
		params.put("isdefault", isdefault);
		task.execute(params);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_CREATEADDRESS:
			// The create response carries the area names, which are shown just before the screen
			// closes.
			CreateAddressObj createdAddress = (CreateAddressObj) res.getObject();
			tv_address.setText(createdAddress.getProvinceName() + createdAddress.getCityName()
					+ createdAddress.getDistrictName());
			finish();
			break;
		case InterfaceFinals.INF_DELETEADDRESS:
			finish();
			break;
		case InterfaceFinals.INF_UPDATEADDRESS:
			finish();
			break;
		}
	}

	@Override
	protected void getData() {
		// findView reads address, addressobj and mark, so these extras must be loaded before it
		// runs.
		tag = getIntent().getStringExtra("tag");
		addressobj = (AddressListObj) getIntent().getSerializableExtra(
				"listaddress");
		address = getIntent().getStringArrayListExtra("list");
		tid = getIntent().getStringArrayListExtra("tid");
		mark = getIntent().getStringExtra("mark");
	}

	@Override
	protected void findView() {
		tv_title.setText("编辑地址");
		ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);
		ll_layout1.setOnClickListener(this);
		ll_layout3 = (LinearLayout) findViewById(R.id.ll_layout3);
		ll_layout3.setOnClickListener(this);
		ll_layout4 = (LinearLayout) findViewById(R.id.ll_layout4);
		ll_layout4.setOnClickListener(this);
		ll_layout5 = (LinearLayout) findViewById(R.id.ll_layout5);
		ll_layout5.setOnClickListener(this);
		ll_layout6 = (LinearLayout) findViewById(R.id.ll_layout6);
		ll_layout6.setOnClickListener(this);
		tv_btn = (TextView) findViewById(R.id.tv_btn);
		tv_btn.setOnClickListener(this);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		iv_save = (ImageView) findViewById(R.id.iv_save);
		iv_save.setOnClickListener(this);
		et_detailStreet = (TextView) findViewById(R.id.et_detailStreet);
		et_name = (TextView) findViewById(R.id.et_name);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_ZipCode = (TextView) findViewById(R.id.et_ZipCode);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// The label is built from entries 0, 2 and 4 of the passed list, so that list must hold at
		// least five entries.
		if (address != null) {
			tv_address.setText(address.get(0) + address.get(2) + address.get(4));
		}
		if (addressobj != null) {
			initData();
		}
		// mark "0" hides both the default button and delete while keeping their space in the
		// layout.
		if (!TextUtils.isEmpty(mark) && mark.equals("0")) {
			tv_btn.setVisibility(View.INVISIBLE);
			iv_delete.setVisibility(View.INVISIBLE);
		}
		// An address that is already the default has its default button removed (GONE). isdefault
		// is set to "1" so that saving keeps it the default.
		if (addressobj != null) {
			if (addressobj.getIsdefault().equals("1")) {
				isdefault = "1";
				tv_btn.setVisibility(View.GONE);
			} else {
				isdefault = "0";
				tv_btn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Copies the loaded address into the label and the four fields, so save and update send its
	 * values unless the user changes them.
	 */
	private void initData() {
		if (addressobj != null) {
			tv_address.setText(addressobj.getProvinceName()
					+ addressobj.getCityName() + addressobj.getDistrictName());
			et_detailStreet.setText(addressobj.getStreet());
			et_name.setText(addressobj.getName());
			et_phone.setText(addressobj.getTel());
			et_ZipCode.setText(addressobj.getZip());
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// A null intent, for example when a sub-screen returns nothing, leaves the form unchanged.
		// resultcode is not checked, so any returned intent is applied.
		if (data != null) {
			switch (requestcode) {
			case 1:
				// The picker returns its values as serializable extras, which are cast to String.
				provinceId = (String) data.getSerializableExtra("provinceid");
				cityId = (String) data.getSerializableExtra("cityid");
				districtId = (String) data.getSerializableExtra("districtid");
				flag = (String) data.getSerializableExtra("flag");
				// tid is rebuilt in the province, city, district order that createAddress reads by
				// index.
				tid = new ArrayList<String>(Arrays.asList(provinceId, cityId, districtId));
				tv_address.setText((String) data.getSerializableExtra("province")
						+ data.getSerializableExtra("city")
						+ data.getSerializableExtra("district"));
				break;
			case 3:
				detailaddress = data.getStringExtra("address");
				et_detailStreet.setText(detailaddress);
				break;
			case 4:
				recievename = data.getStringExtra("recievename");
				et_name.setText(recievename);
				break;
			case 5:
				phone = data.getStringExtra("phone");
				et_phone.setText(phone);
				break;
			case 6:
				zipcode = data.getStringExtra("zipcode");
				et_ZipCode.setText(zipcode);
				break;
			}
		}
	}

}
