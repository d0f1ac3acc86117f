/*
 * Lets a signed-in user change the password. A click on the confirm row runs checkAll, and only
 * when every check passes does updatePassword send the user's tId with the old and new passwords.
 * A successful reply opens login and closes this screen.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.widget.MyEditText;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AlterPasswordActivity extends BaseInteractActivity implements View.OnClickListener {
    private LinearLayout ll_sure;
    private MyEditText et_again, et_new, et_present;

    public AlterPasswordActivity() {
        super(R.layout.act_alterpassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sure:
                if (checkAll()) {
                    updatePassword();
                }
                break;
        }
    }

    /**
     * 检验集合
     */
    private boolean checkAll() {
        // The checks run in this order and stop at the first failure, so only one toast shows. For
        // example, current "a", new "abc" and confirm "abd" pass the three empty checks, fail the
        // match check and return false.
        boolean flag = false;
        if (TextUtils.isEmpty(et_present.getText().toString())) {
            showToast("请输入当前密码！");
        } else if (TextUtils.isEmpty(et_new.getText().toString())) {
            showToast("请输入新密码！");
        } else if (TextUtils.isEmpty(et_again.getText().toString())) {
            showToast("请输入确认密码");
        } else if (!et_new.getText().toString().equals(et_again.getText().toString())) {
            showToast("两次密码输入不一致！");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Sends the change as INF_UPDATEPASSWORD, and onSuccess handles the reply.
     */
    private void updatePassword() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                AlterPasswordActivity.this, t, InterfaceFinals.INF_UPDATEPASSWORD, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("tId", getUserData().gettId());
        datas.put("oldPwd", et_present.getText().toString());
        // Taken from et_again, which checkAll has already required to equal et_new.
        datas.put("newPwd", et_again.getText().toString());
        task.execute(datas);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_UPDATEPASSWORD:
                // After a successful INF_UPDATEPASSWORD request, this screen opens login and finishes,
                // so the user must sign in again with the new password.
                startActivity(LoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText("修改密码");
        et_again = (MyEditText) findViewById(R.id.et_again);
        et_new = (MyEditText) findViewById(R.id.et_new);
        et_present = (MyEditText) findViewById(R.id.et_present);
        // All three fields get the password variation, so what is typed is masked.
        et_again.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_new.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_present.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
        ll_sure.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }
}
