/*
 * Edits the name and number of the user's payment account and saves them to the server. Both
 * fields are filled from the stored user data. The right title button sends both values with the
 * user's tId in one INF_EDITUSERINFO request. On success the stored user takes the field values,
 * the fields are reloaded from it and the screen closes. Nothing is passed back through setResult.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.widget.MyEditText;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 我的信息-我的支付宝
 *
 */
public class MyAlipayActivity extends BaseInteractActivity implements
        View.OnClickListener {

    private MyEditText et_name;
    private MyEditText et_number;
    private TextView tv_right;

    public MyAlipayActivity() {
        super(R.layout.act_myalipay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // No keyboard hiding or validation happens here, so empty fields are sent as empty
                // strings.
                updateUserById();
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_EDITUSERINFO:
                // The stored copy changes only in this success branch. setUserData then writes it
                // back.
                UserObj user = getUserData();
                user.setAlipayName(et_name.getText().toString());
                user.setAlipayNo(et_number.getText().toString());
                setUserData(user);
                // Reloads both fields from the user just saved, so they show what was stored. The
                // screen then closes either way.
                initData();
                finish();
                break;
        }
    }

    /**
     * Calls getUserData once for each field.
     */
    private void initData() {
        et_name.setText(getUserData().getAlipayName());
        et_number.setText(getUserData().getAlipayNo());
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText("我的支付宝");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("确定");
        tv_right.setOnClickListener(this);
        et_name = (MyEditText) findViewById(R.id.et_name);
        // getData is left empty because the starting values come from the stored user rather than
        // from an extra.
        et_name.setText(getUserData().getAlipayName());
        et_number = (MyEditText) findViewById(R.id.et_number);
        et_number.setText(getUserData().getAlipayNo());
    }

    @Override
    protected void refreshView() {
    }

    private void updateUserById() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        // INF_EDITUSERINFO is the code onSuccess matches. The name and occupation screens use the
        // same code.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.INF_EDITUSERINFO, true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tId", getUserData().gettId());
        params.put("alipayName", et_name.getText().toString());
        params.put("alipayNo", et_number.getText().toString());
        task.execute(params);
    }
}
