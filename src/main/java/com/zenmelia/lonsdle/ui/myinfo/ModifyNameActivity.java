/*
 * Edits the user's display name and saves it to the server before returning it to the caller. The
 * current name arrives as the "data" extra and fills the input, and a text watcher caps the text
 * at 10 characters while the user types. The right title button hides the keyboard and, when the
 * text is not empty, sends an INF_EDITUSERINFO request with the user's tId and the text. When that
 * request succeeds, the field's text is returned under "name" with result code NICK_NAME and the
 * screen closes.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.widget.MyEditText;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 我的信息-昵称,签名
 *
 */
public class ModifyNameActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private MyEditText et_input;
    private ImageView iv_cancel;
    /**
     * Value passed in by the caller. findView writes it into the input, so getData must have
     * filled it before findView runs.
     */
    private String name;
    /**
     * Result code given to setResult on success, so the caller can tell this reply from other edit
     * screens. The occupation screen uses 3.
     */
    public static final int NICK_NAME = 2;//昵称
    public TextView tv_right;

    public ModifyNameActivity() {
        super(R.layout.act_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // Clearing is skipped when the field is already empty, so the text watcher gets no
                // needless change.
                if (!TextUtils.isEmpty(et_input.getText()))
                    et_input.setText("");
                break;
            case R.id.tv_right:
                hideKeyboard(v);
                // Only emptiness is checked here. The upper bound of 10 is kept while typing by
                // the watcher set up in findView.
                if (et_input.getText().toString().length() > 0) {
                    updateUserById();
                } else {
                    showToast("请输入1-10位字符！");
                }
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // INF_EDITUSERINFO is the code updateUserById gives its request. The name sent back is
            // read from the field when the reply arrives.
            case InterfaceFinals.INF_EDITUSERINFO:
                Intent i = new Intent();
                i.putExtra("name", et_input.getText().toString());
                setResult(NICK_NAME, i);
                finish();
                break;
        }
    }

    @Override
    protected void getData() {
        name = getIntent().getStringExtra("data");
    }

    @Override
    protected void findView() {
        tv_title.setText("名字");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("确定");
        tv_right.setOnClickListener(this);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        et_input = (MyEditText) findViewById(R.id.et_input);
        // The passed name is written before the watcher is attached, so a long starting value is
        // not trimmed here.
        et_input.setText(name);
        et_input.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            private boolean isEdit = true;
            private boolean nOverMaxLength = true;// 是否超过最大字数的限制

            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            /**
             * 编辑框的内容正在发生改变时的回调方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            /**
             * 编辑框的内容改变完毕后的回调方法
             */
            @Override
            public void afterTextChanged(Editable s) {
                // When the text grows past 10 characters, the character just before the cursor is
                // removed and the toast is shown. Example: typing an eleventh character at the end
                // leaves the cursor at 11, so delete(10, 11) drops that character and the length
                // is 10 again.
                selectionStart = et_input.getSelectionStart();
                selectionEnd = et_input.getSelectionEnd();
                nOverMaxLength = s.length() > 10;
                if (nOverMaxLength) {
                    showToast("昵称不能超过10个字符！");
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // The trimmed text is written back, and the cursor is moved to the position
                    // read at the start of this callback.
                    et_input.setText(s);
                    et_input.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Returns true only when every char of name lies in a block that isChinese accepts. An empty
     * name gives true because the loop never runs. A character outside the Basic Multilingual
     * Plane is seen as two surrogate chars, which belong to none of those blocks, so it makes the
     * result false.
     */
    public boolean checkNameChese(String name) {
        boolean res = true;
        char[] cTemp = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            if (!isChinese(cTemp[i])) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * 验证汉字及中文标点
     */
    public boolean isChinese(char c) {
        // Decides by Unicode block. The accepted set covers ideographs, general and CJK
        // punctuation, and half- and full-width forms, so a full-width digit also counts.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * The TypeToken tells the task to parse the reply as a BaseModel with an untyped payload. The
     * reply reaches onSuccess, where it is matched by INF_EDITUSERINFO.
     */
    private void updateUserById() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_EDITUSERINFO, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tId", getUserData().gettId());
        params.put("name", et_input.getText().toString());
        task.execute(params);
    }
}
