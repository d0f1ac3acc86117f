/*
 * Shows a paged list of people tied to one consumer, each row with a follow or unfollow button.
 * getData takes consumerId from the intent, and findUserFansList asks for page `page` as
 * INF_FANSLIST. onSuccess clears the list for page 0, appends the page, then builds a new
 * MyListAdapter and wires its row taps. A row tap stores its index in pos, which addAttention and
 * cancleAttention read to pick the other consumer; either result resets page to 0 and reloads.
 * Pull gestures move page before each fetch.
 */
package com.zenmelia.lonsdle.ui.home;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.MyListAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 我的关注
 */
public class MyAttentionActivity extends BaseInteractActivity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private ListView lv_my;
    /**
     * Rows gathered across every page fetched so far; findView creates it, and it is refilled from
     * page 0 each time page is reset.
     */
    private ArrayList<FriendsVo> list;
    /**
     * Consumer whose list is shown, taken from the "data" extra; the signed-in user is sent
     * separately as currentUserId.
     */
    private String consumerId;
    private PullToRefreshView listview;
    /**
     * Zero-based index sent as nextPage; a pull-up raises it, and a page that comes back null
     * lowers it again.
     */
    private int page = 0;
    private MyListAdapter adapter;
    private AlertDialog.Builder builder;
    private View view = null;
    /**
     * Index of the last tapped row. The dialog's confirm handler and both follow requests read
     * list.get(pos) at the moment they run.
     */
    private int pos;

    public MyAttentionActivity() {
        super(R.layout.my_list);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_FANSLIST:
                // The cast holds only because the TypeToken in findUserFansList describes an
                // ArrayList<FriendsVo>.
                ArrayList<FriendsVo> pageFriends = (ArrayList<FriendsVo>) res
                        .getObject();
                // Page 0 replaces the rows; every later page is appended.
                if (page == 0) {
                    list.clear();
                }
                if (pageFriends != null) {
                    list.addAll(pageFriends);
                } else {
                    // A null page after a pull-up undoes the increment, so the next pull asks for
                    // the same page again. For example, a null page 3 sets page back to 2, and the
                    // next pull asks for 3.
                    if (page != 0) {
                        page--;
                    }
                }
                // Each list result builds a new adapter and attaches the row listener to it before
                // setAdapter binds it to the ListView.
                adapter = new MyListAdapter(this, list);
                adapter.setOnCustomListener(new OnCustomListener() {

                    @Override
                    public void onCustomerListener(View v, int position) {
                        pos = position;
                        switch (v.getId()) {
                            case R.id.iv_attention:
                                // A row whose isAttention is "1" opens the unfollow dialog; any
                                // other value calls addAttention straight away.
                                if (list.get(position).getIsAttention()
                                        .equals("1")) {
                                    adapter.check(1);

                                    LayoutInflater inflater = LayoutInflater
                                            .from(MyAttentionActivity.this);
                                    view = inflater.inflate(
                                            R.layout.popfanswindow, null);
                                    final ImageView iv_cancle = (ImageView) view
                                            .findViewById(R.id.iv_cancel);
                                    final ImageView iv_sure = (ImageView) view
                                            .findViewById(R.id.iv_sure);
                                    TextView tv_msg = (TextView) view
                                            .findViewById(R.id.tv_msg);
                                    tv_msg.setText("确定取消关注！");
                                    builder = new AlertDialog.Builder(
                                            MyAttentionActivity.this);
                                    builder.setView(view);
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();
                                    iv_sure.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The flag of the row at pos is checked again when
                                            // confirm is tapped; the dialog closes only if the
                                            // unfollow request is sent.
                                            if (list.get(pos).getIsAttention()
                                                    .equals("1")) {
                                                cancleAttention();
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    iv_cancle
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });

                                } else {
                                    addAttention();
                                }
                                break;
                            case R.id.iv_touxiang:
                                HashMap<String, String> map = new HashMap<String, String>();
                                // An avatar tap opens AuthorDetailActivity with that row's
                                // consumer id under "otherTId".
                                map.put("otherTId",
                                        list.get(position).getConsumerId());
                                startActivity(AuthorDetailActivity.class, map);
                                break;
                        }
                    }
                });

                lv_my.setAdapter(adapter);
                break;
            // After a cancel or follow, the list is fetched again from the first page.
            case InterfaceFinals.INF_CANCELATTENTION:
                page = 0;
                findUserFansList();
                // notifyDataSetChanged runs as soon as the reload starts; the reloaded rows arrive
                // later through the INF_FANSLIST branch.
                adapter.notifyDataSetChanged();
                break;
            case InterfaceFinals.INF_ADDATTENTION:
                page = 0;
                findUserFansList();
                adapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    protected void getData() {
        HashMap<String, String> map = (HashMap<String, String>) getIntent()
                .getSerializableExtra("data");
        // Expects a HashMap under "data" holding "consumerId"; without that extra, map is null and
        // this call throws.
        consumerId = map.get("consumerId");
        findUserFansList();
    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.attention_my);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnHeaderRefreshListener(this);
        listview.setOnFooterRefreshListener(this);
        lv_my = (ListView) findViewById(R.id.lv_my);
        list = new ArrayList<FriendsVo>();

    }

    /**
     * Fetches the first page again every time the screen returns, on top of the request from
     * getData.
     */
    @Override
    protected void onResume() {
        page = 0;
        findUserFansList();
        super.onResume();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The pull-up indicator is stopped at once, before the next page is requested.
        listview.onFooterRefreshComplete();
        page++;
        findUserFansList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down stops its indicator and resets page to 0, so the result replaces every row.
        listview.onHeaderRefreshComplete();
        page = 0;
        findUserFansList();
    }

    private void findUserFansList() {
        Type t = new TypeToken<BaseModel<ArrayList<FriendsVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FriendsVo>> task = new BaseAsyncTask<ArrayList<FriendsVo>>(
                this, t, InterfaceFinals.INF_FANSLIST, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // The page index is sent as a decimal string, for example 2 becomes "2".
        params.put("nextPage", page + "");
        params.put("consumerId", consumerId);
        params.put("currentUserId", getUserData().gettId());
        task.execute(params);
    }

    /**
     * 关注
     */
    protected void addAttention() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.INF_ADDATTENTION, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // consumerId1 is the signed-in user and consumerId2 is the consumer in the tapped row, so
        // pos must still index that row.
        params.put("consumerId1", getUserData().gettId());
        params.put("consumerId2", list.get(pos).getConsumerId());
        task.execute(params);
    }

    /**
     * 取消关注
     */
    private void cancleAttention() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.INF_CANCELATTENTION, false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumerId1", getUserData().gettId());
        params.put("consumerId2", list.get(pos).getConsumerId());
        task.execute(params);
    }

}
