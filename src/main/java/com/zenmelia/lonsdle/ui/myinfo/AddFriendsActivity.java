/*
 * Shows the add-friends menu and sends each of its two entries to another screen. findView sets
 * the title and makes this activity the click listener of both rows, and onClick picks the screen
 * to open from the row's id.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.view.View;
import android.widget.LinearLayout;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

public class AddFriendsActivity extends BaseInteractActivity implements View.OnClickListener {
    private LinearLayout ll_add, ll_search;

    public AddFriendsActivity() {
        super(R.layout.act_addfriends);
    }

    @Override
    public void onClick(View v) {
        // Only the two row ids registered in findView reach this switch. Any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(SearchFriendsActivity.class);
                break;
            case R.id.ll_add:
                startActivity(AddMailFriendsActivity.class);
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText("添加好友");
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }
}
