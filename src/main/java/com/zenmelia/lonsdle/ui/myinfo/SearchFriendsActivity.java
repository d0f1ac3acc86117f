/*
 * Looks up a single user by the mobile number typed in et_search and shows the match in
 * lv_friendsList. The search icon clears the old result and hides the keyboard, then calls
 * findConsumerByMobile if the box is not empty. onSuccess fills list with the one consumer or
 * shows tv_no. Tapping the row opens AuthorDetailActivity for that consumer's tId, and the add row
 * opens AddMailFriendsActivity.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.AddFriendsListAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.ConsumerVo;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchFriendsActivity extends BaseInteractActivity implements View.OnClickListener {

    private ImageView iv_search;
    private EditText et_search;
    private LinearLayout ll_add;
    private LinearLayout ll_search;
    private ListView lv_friendsList;
    /**
     * Holds zero or one consumer. It is shared with AddFriendsListAdapter, so clearing it empties
     * the list on the next redraw.
     */
    private ArrayList<ConsumerVo> list;
    private AddFriendsListAdapter adapter;
    private TextView tv_no;

    public SearchFriendsActivity() {
        super(R.layout.act_searchmailfriends);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // The previous result is removed before any new search, so an empty box or a
                // failed lookup leaves no row shown.
                list.clear();
                adapter.notifyDataSetChanged();
                hideKeyboard(v);
                if(!TextUtils.isEmpty(et_search.getText().toString())) {
                    findConsumerByMobile();
                }else{
                    showToast("请输入手机号！");
                }
                break;
            case R.id.ll_add:
                startActivity(AddMailFriendsActivity.class);
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // INF_SEARCH is the request code from findConsumerByMobile. The reply holds at most
            // one consumer. A null reply, or one without a mobile number, counts as no match and shows
            // tv_no.
            case InterfaceFinals.INF_SEARCH:
                ConsumerVo consumer = (ConsumerVo) res.getObject();
                if(consumer == null || TextUtils.isEmpty(consumer.getMobile())){
                    tv_no.setVisibility(View.VISIBLE);
                }else{
                    tv_no.setVisibility(View.GONE);
                    list.clear();
                    if(consumer!=null){
                        list.add(consumer);
                    }
                    // The adapter is attached only once a match arrives, so until the first hit
                    // the ListView has no adapter. Later matches rebind the same adapter and list.
                    lv_friendsList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // After super.onFail, the result list is emptied and tv_no is hidden, so a failure shows
        // neither a match nor the no-match text.
        super.onFail(res);
        list.clear();
        tv_no.setVisibility(View.GONE);

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText("添加好友");

        list = new ArrayList<ConsumerVo>();
        tv_no = (TextView) findViewById(R.id.tv_no);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);

        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

        lv_friendsList = (ListView) findViewById(R.id.lv_friendsList);

        adapter = new AddFriendsListAdapter(this, list);
        lv_friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, String> map = new HashMap<String, String>();
                // position indexes list, which holds the one consumer shown; its tId goes to the
                // detail screen as "otherTId".
                map.put("otherTId", list.get(position).gettId());
                startActivity(AuthorDetailActivity.class, map);
            }
        });

    }

    @Override
    protected void refreshView() {

    }

    //mobile  手机号
    protected void findConsumerByMobile() {

        Type t = new TypeToken<BaseModel<ConsumerVo>>() {
        }.getType();
        BaseAsyncTask<ConsumerVo> task = new BaseAsyncTask<ConsumerVo>(this, t,
                InterfaceFinals.INF_SEARCH, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // onClick has already checked that the box is not empty, so mobile is normally set. With
        // an empty box the request would carry no parameters.
        if(!TextUtils.isEmpty(et_search.getText())){
            params.put("mobile", et_search.getText().toString());
        }
        task.execute(params);
    }
}
