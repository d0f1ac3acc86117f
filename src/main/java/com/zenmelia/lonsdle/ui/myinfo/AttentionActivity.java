/*
 * Shows the users the current user follows as a paged list with pull-to-refresh. The page field is
 * shared state: header pulls and onResume reset it to 0, footer pulls raise it, and
 * findUserAttentionList sends it as nextPage. The INF_ATTENTIONLIST reply clears the list on page
 * 0, appends otherwise, and steps page back when a later page is empty. Tapping a row clears its
 * new flag and opens the author screen, and the follow button follows at once or unfollows after a
 * confirm dialog.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.AttentionTogetherAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AttentionActivity extends BaseInteractActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private ListView lv_my;
    /**
     * Rows shown, shared with the adapter created in findView. It is only changed in place, so the
     * adapter keeps seeing it.
     */
    private ArrayList<FriendsVo> list;
    private AttentionTogetherAdapter adapter;
    private PullToRefreshView listview;
    /**
     * Index of the last page requested; 0 is the first page.
     */
    private int page = 0;
    private AlertDialog.Builder builder;
    private View view = null;
    /**
     * Row index of the last follow-button tap, read by addAttention, cancleAttention and the
     * confirm dialog.
     */
    private int pos;

    public AttentionActivity() {
        super(R.layout.my_list);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_ATTENTIONLIST:
                // Both indicators are stopped because either a header or a footer pull may have
                // sent this request.
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                // The cast relies on the TypeToken of BaseModel<ArrayList<FriendsVo>> used in
                // findUserAttentionList.
                ArrayList<FriendsVo> pageFollowed = (ArrayList<FriendsVo>) res.getObject();
                // Page 0 means a fresh load, so the old rows are dropped and the reply replaces
                // them.
                if (page == 0) {
                    list.clear();
                }
                if (pageFollowed != null && !pageFollowed.isEmpty() && pageFollowed.size() > 0) {
                    list.addAll(pageFollowed);
                } else {
                    // An empty later page undoes the step from onFooterRefresh. For example, if
                    // page 2 comes back empty, page goes back to 1 and the next pull-up asks for
                    // page 2 again.
                    if (page != 0) {
                        page--;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case InterfaceFinals.INF_ADDATTENTION:
                // Follow (INF_ADDATTENTION), unfollow (INF_CANCELATTENTION) and the new-flag reset
                // (INF_RESETNEWFLAGS) all reload from the first page, whose reply clears the list.
                page = 0;
                findUserAttentionList();
                // This redraws the rows already held; the reloaded rows come later with the
                // INF_ATTENTIONLIST reply.
                adapter.notifyDataSetChanged();
                break;
            case InterfaceFinals.INF_CANCELATTENTION:
                page = 0;
                findUserAttentionList();
                adapter.notifyDataSetChanged();
                break;
            case InterfaceFinals.INF_RESETNEWFLAGS:
                page = 0;
                findUserAttentionList();
                break;
        }
    }

    @Override
    protected void getData() {
        // Requests whatever page holds, which is 0 on a new instance.
        findUserAttentionList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset so that coming back to this screen, for example from the author screen, shows the
        // first page again.
        page = 0;
        findUserAttentionList();
    }

    @Override
    public void onFail(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_ATTENTIONLIST:
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                showToast(res.getMessage());
                // A failed pull-up undoes its increment too, so the next one asks for that page again.
                if (page != 0) {
                    page--;
                }

                break;
        }
    }

    private void findUserAttentionList() {
        Type t = new TypeToken<BaseModel<ArrayList<FriendsVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FriendsVo>> task = new BaseAsyncTask<ArrayList<FriendsVo>>(
                AttentionActivity.this, t, InterfaceFinals.INF_ATTENTIONLIST, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // page is sent as a decimal string, and both user ids are the current user's tId.
        params.put("nextPage", page + "");
        params.put("consumerId", getUserData().gettId());
        params.put("currentUserId", getUserData().gettId());
        task.execute(params);

    }

    /**
     * Sends the current user as consumerId1 and the user at pos as consumerId2. Its reply reloads
     * from page 0.
     */
    private void cancleAttention() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                AttentionActivity.this, t, InterfaceFinals.INF_CANCELATTENTION, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumerId1", getUserData().gettId());
        params.put("consumerId2", list.get(pos).getConsumerId());
        task.execute(params);
    }

    @Override
    protected void findView() {
        tv_title.setText("关注");
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnHeaderRefreshListener(this);
        listview.setOnFooterRefreshListener(this);
        lv_my = (ListView) findViewById(R.id.lv_my);
        list = new ArrayList<FriendsVo>();
        adapter = new AttentionTogetherAdapter(AttentionActivity.this, list);
        lv_my.setAdapter(adapter);
        lv_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The new flag is cleared with INF_RESETNEWFLAGS only when it equals "1", and null
                // counts as not new. The author screen opens either way.
                if (list.get(position).getProductNew() != null && list.get(position).getProductNew().equals("1")) {
                    resetNewFlag(position);
                }
                HashMap<String, String> map = new HashMap<String, String>();
                // otherTId carries the row's consumerId to the author screen.
                map.put("otherTId", list.get(position).getConsumerId());
                startActivity(AuthorDetailActivity.class, map);
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                pos = position;
                switch (v.getId()) {
                    case R.id.iv_attention:
                        // isAttention "1" marks a user already followed. Unfollowing needs
                        // confirmation, while following is sent at once.
                        if (list.get(position).getIsAttention().equals("1")) {
                            adapter.check(1);
                            LayoutInflater inflater = LayoutInflater.from(AttentionActivity.this);
                            view = inflater.inflate(R.layout.popfanswindow, null);
                            final ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancel);
                            final ImageView iv_sure = (ImageView) view.findViewById(R.id.iv_sure);
                            TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                            tv_msg.setText("确定取消关注！");
                            builder = new AlertDialog.Builder(AttentionActivity.this);
                            builder.setView(view);
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                            iv_sure.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The row at pos is checked again on confirm, and the dialog
                                    // closes only when the unfollow is sent.
                                    if (list.get(pos).getIsAttention().equals("1")) {
                                        cancleAttention();
                                        dialog.dismiss();
                                    }
                                }
                            });
                            iv_cancle.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                        } else {
                            addAttention();
                        }
                        break;
                }
            }
        });
    }

    protected void resetNewFlag(int position) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                AttentionActivity.this, t, InterfaceFinals.INF_RESETNEWFLAGS, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the row's tId, not its consumerId, to clear the new flag.
        params.put("tId", list.get(position).gettId());
        task.execute(params);
    }

    /**
     * Follows the user at pos, using the same request shape as cancleAttention with the
     * INF_ADDATTENTION code.
     */
    protected void addAttention() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                AttentionActivity.this, t, InterfaceFinals.INF_ADDATTENTION, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumerId1", getUserData().gettId());
        params.put("consumerId2", list.get(pos).getConsumerId());
        task.execute(params);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Incremented before the request is sent. onSuccess rolls it back if the page comes back
        // empty, and onFail if the request fails.
        page++;
        findUserAttentionList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Starts over at the first page, so the reply clears the list because page is 0.
        page = 0;
        findUserAttentionList();
    }
}
