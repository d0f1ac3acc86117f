/*
 * Shows two pageable lists of comments, the user's own and those left on the user, switched by two
 * tab views. The selected tab view decides which request and adapter are used. tv_left1 goes with
 * INF_MYCOMMENTS and myComments, and tv_right1 goes with INF_COMMENTSME and commentsMe. Pulling
 * the header reloads page 0, and pulling the footer asks for the next page. Replies append pages,
 * clear the list on page 0 and undo a page step that brought nothing. Deleting one of the user's
 * own comments sends INF_DELETECOMMENTS and then reloads the selected tab from page 0.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.CommentMineAdapter;
import com.zenmelia.lonsdle.adapter.MycommentAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的信息-我的评论
 *
 */
public class MyCommentsActivity extends BaseInteractActivity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * Tab for the user's own comments. Its selected state tells the refresh, delete and reply code
     * which list is active.
     */
    private TextView tv_left1;
    private TextView tv_right1;
    private ListView lv_comment;

    /**
     * Both adapters wrap the lists created in findView. onSuccess changes those lists in place and
     * then notifies the adapter.
     */
    private MycommentAdapter myCommentsAdapter;
    private CommentMineAdapter commentsMeAdapter;
    /**
     * Accumulated rows for each tab. A reply for page 0 replaces the contents, and later pages are
     * appended.
     */
    private ArrayList<CommentsVo> myComments;
    private ArrayList<CommentsVo> commentsMe;
    /**
     * Last page received for each tab, kept only until it is copied into the matching list.
     */
    private ArrayList<CommentsVo> myCommentsPage;
    private ArrayList<CommentsVo> commentsMePage;
    private PullToRefreshView listview;
    /**
     * Zero-based page index sent as nextPage. One counter serves both tabs, so switching tabs
     * resets it to 0.
     */
    private int page = 0;
    /**
     * "1" opens on the comments-on-me tab (INF_COMMENTSME, commentsMe). Any other value opens my
     * comments (INF_MYCOMMENTS, myComments).
     */
    private String isNew = "1";
    /**
     * Row index set by the own-comments adapter callback and read later by deleteCommentsById.
     */
    private int pos;

    public MyCommentsActivity() {
        super(R.layout.act_mycomments);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left1:
                tv_left1.setSelected(true);
                tv_right1.setSelected(false);
                page = 0;
                // The request is asynchronous. The adapter is swapped now, and its list fills when
                // INF_MYCOMMENTS or INF_COMMENTSME arrives.
                findMyCommentsList();
                lv_comment.setAdapter(myCommentsAdapter);
                break;
            case R.id.tv_right1:
                tv_left1.setSelected(false);
                tv_right1.setSelected(true);
                page = 0;
                findCommentsMeList();
                lv_comment.setAdapter(commentsMeAdapter);
                break;
        }
    }

    /**
     * Asks for one page of the comments left on the user, who is identified by consumerId. The
     * reply is handled under INF_COMMENTSME.
     */
    private void findCommentsMeList() {
        Type t = new TypeToken<BaseModel<ArrayList<CommentsVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<CommentsVo>> task = new BaseAsyncTask<ArrayList<CommentsVo>>(
                this, t, InterfaceFinals.INF_COMMENTSME, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nextPage", page + "");
        params.put("consumerId", getUserData().gettId());
        task.execute(params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_MYCOMMENTS:
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                myCommentsPage = (ArrayList<CommentsVo>) res.getObject();
                // Page 0 means a fresh load, so older rows are dropped before the new page is
                // added.
                if (page == 0) {
                    myComments.clear();
                }
                // An empty or missing page after page 0 steps page back. Example: pages 0 and 1
                // are loaded and a footer pull sends page 2. The reply is empty, so page returns
                // to 1, and the next pull asks for page 2 again.
                if (myCommentsPage != null && !myCommentsPage.isEmpty() && myCommentsPage.size() > 0) {
                    myComments.addAll(myCommentsPage);
                } else {
                    if (page == 0) {
                    } else {
                        page--;
                    }
                }
                // Notified even when nothing was added, so a cleared page-0 load shows as an empty
                // list.
                myCommentsAdapter.notifyDataSetChanged();
                break;

            case InterfaceFinals.INF_COMMENTSME:
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                // Handled the same way as INF_MYCOMMENTS, but applied to the comments-on-me list
                // and its adapter.
                commentsMePage = (ArrayList<CommentsVo>) res.getObject();
                if (page == 0) {
                    commentsMe.clear();
                }
                if (commentsMePage != null && !commentsMePage.isEmpty() && commentsMePage.size() > 0) {
                    commentsMe.addAll(commentsMePage);
                } else {
                    if (page == 0) {
                    } else {
                        page--;
                    }
                }
                commentsMeAdapter.notifyDataSetChanged();
                break;
            // After a delete, reloads whichever tab is selected from the first page.
            case InterfaceFinals.INF_DELETECOMMENTS:
                page = 0;
                if (tv_left1.isSelected()) {
                    findMyCommentsList();
                } else {
                    findCommentsMeList();
                }
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Both refresh indicators are stopped on failure too, or the pull spinner would stay
        // visible. A failed footer pull steps page back, so the next one asks for that page again.
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_MYCOMMENTS:
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                showToast(res.getMessage());
                if (page != 0) {
                    page--;
                }
                break;
            case InterfaceFinals.INF_COMMENTSME:
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                showToast(res.getMessage());
                if (page != 0) {
                    page--;
                }
                break;
        }
    }

    @Override
    protected void getData() {
        // The caller passes a String under "data". It decides which request is sent first here and
        // which tab findView selects.
        isNew = (String) getIntent().getSerializableExtra("data");
        // 如果是新评论
        if (isNew.equals("1")) {
            findCommentsMeList();
        } else {
            // 如果是我的评论
            findMyCommentsList();
        }
    }

    /**
     * Same request shape as findCommentsMeList, but sent under INF_MYCOMMENTS, so onSuccess fills
     * myComments.
     */
    private void findMyCommentsList() {
        Type t = new TypeToken<BaseModel<ArrayList<CommentsVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<CommentsVo>> task = new BaseAsyncTask<ArrayList<CommentsVo>>(
                this, t, InterfaceFinals.INF_MYCOMMENTS, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nextPage", page + "");
        params.put("consumerId", getUserData().gettId());
        task.execute(params);
    }

    @Override
    protected void findView() {
        tv_left1 = (TextView) findViewById(R.id.tv_left1);
        tv_left1.setOnClickListener(this);
        tv_right1 = (TextView) findViewById(R.id.tv_right1);
        tv_right1.setOnClickListener(this);
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        // Each list is created only here and never replaced. The adapters keep references to these
        // lists, so replies must change them in place.
        myComments = new ArrayList<CommentsVo>();
        commentsMe = new ArrayList<CommentsVo>();
        myCommentsAdapter = new MycommentAdapter(this, myComments);
        commentsMeAdapter = new CommentMineAdapter(this, commentsMe);
        // Matches the selected tab and adapter to the first request that getData sent.
        if (isNew.equals("1")) {
            tv_right1.setSelected(true);
            tv_left1.setSelected(false);
            lv_comment.setAdapter(commentsMeAdapter);
        } else {
            tv_right1.setSelected(false);
            tv_left1.setSelected(true);
            lv_comment.setAdapter(myCommentsAdapter);
        }
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnFooterRefreshListener(this);
        listview.setOnHeaderRefreshListener(this);
        myCommentsAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // Saved for deleteCommentsById, which takes no position parameter.
                pos = position;
                switch (v.getId()) {
                    case R.id.iv_left:
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Opens the publisher's author page, passing the publisher's tId as
                        // otherTId.
                        map.put("otherTId", myComments.get(position).getPublisher().gettId());
                        startActivity(AuthorDetailActivity.class, map);
                        break;
                    case R.id.delete_button:
                        deleteCommentsById();
                        break;
                }
            }
        });
        // Rows in the comments-on-me list only offer the author link. They have no delete action.
        commentsMeAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_leftpic:
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("otherTId", commentsMe.get(position).getPublisher().gettId());
                        startActivity(AuthorDetailActivity.class, map);
                        break;
                }
            }
        });
    }

    /**
     * Takes the comment id at index pos from the list of the selected tab. The INF_DELETECOMMENTS
     * reply then reloads that tab from page 0.
     */
    protected void deleteCommentsById() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.INF_DELETECOMMENTS, false);
        HashMap<String, String> params = new HashMap<String, String>();
        if (tv_left1.isSelected()) {
            params.put("commentsId", myComments.get(pos).gettId());
        } else {
            params.put("commentsId", commentsMe.get(pos).gettId());
        }
        params.put("consumerId", getUserData().gettId());
        task.execute(params);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Incremented before the request. The list reply handler steps it back if that page comes
        // back empty or fails.
        page++;
        // The selected tab decides which list the next page is requested for.
        if (tv_right1.isSelected()) {
            findCommentsMeList();
        } else {
            findMyCommentsList();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads from page 0, so onSuccess clears the list before adding the new
        // rows.
        page = 0;
        if (tv_right1.isSelected()) {
            findCommentsMeList();
        } else {
            findMyCommentsList();
        }
    }

}
