/*
 * Adds network callbacks to BaseActivity: subclasses must handle success, while failure toasts the
 * response message and cancel is ignored unless overridden.
 */
package com.zenmelia.lonsdle;

import com.zenmelia.lonsdle.obj.BaseModel;

/**
 * 带网络请求的 Activity：net.BaseAsyncTask 回调 onSuccess、onFail、onCancel
 */
public abstract class BaseInteractActivity extends BaseActivity {

	public BaseInteractActivity(int layoutId) {
		super(layoutId);
	}

	public BaseInteractActivity(int layoutId, boolean isTitle) {
		super(layoutId, isTitle);
	}

	public abstract void onSuccess(BaseModel resModel);

	public void onFail(BaseModel resModel) {
		showToast(resModel.getMessage());
	}

	public void onCancel(BaseModel resModel) {
	}
}
