/*
 * Shows a paged product feed in a pull-to-refresh list. Rows can open an author page, expand their
 * text, show their images in a popup pager, start an order, toggle a like, or open the comment
 * screens. The same request flow also loads the shopping cart so the cart icon can show whether it
 * holds anything. Each request is a BaseAsyncTask that reports back to this fragment, and
 * onSuccess or onFail picks the case by interface code. The shared fields page, list, productId
 * and pos must be set before the request or screen that reads them.
 */
package com.zenmelia.lonsdle.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.AuthorDetailAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.OnCustomListenerMore;
import com.zenmelia.lonsdle.adapter.PopBannerAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BanqueRoomImg;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.obj.ConsumerVo;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.ui.home.CommentActivity;
import com.zenmelia.lonsdle.ui.home.HandActivity;
import com.zenmelia.lonsdle.ui.home.ShopCarActivity;
import com.zenmelia.lonsdle.ui.home.TotalCommentActivity;
import com.zenmelia.lonsdle.ui.home.WriteOrderActivity;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.util.PreferencesUtil;
import com.zenmelia.lonsdle.widget.BannerPager;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    public static final String TAG = "HomeFragment";
    /**
     * Request code used for both the full comment list and the comment screen; onActivityResult
     * only acts on this code.
     */
    private static final int RESULTCODE = 1;
    private PullToRefreshView listview;
    private LinearLayout rl_home, ll_circle;
    private ImageView iv_shuxian, iv_share, iv_collect;
    private PopupWindowView pop = null;
    private ListView lv_zuopin;
    public AuthorDetailAdapter adapter;
    /**
     * Created once in findView and given to the adapter as the same instance, so every add, clear
     * or field change shows after notifyDataSetChanged.
     */
    private ArrayList<ProductVo> list;
    /**
     * Product id of the row whose like was last tapped; addPoint and canclePoint read it, so it
     * must be set before either is called.
     */
    private String productId;
    /**
     * Zero-based feed page sent as nextPage: a header pull sets it to 0 and a footer pull adds one
     * before the request.
     */
    private int page;
    private ImageView iv_coupon;
    private BannerPager bp_homebanner;
    private PopupWindowView imagePopup;
    private ArrayList<SaleCarVo> shopCarList = new ArrayList<SaleCarVo>();
    /**
     * Row index saved when a comment screen is opened, so onActivityResult can update that same
     * row when the screen returns.
     */
    private int pos;
    private PopBannerAdapter bannerAdapter;

    public HomeFragment() {
        super(R.layout.fag_home);
    }

    /**
     * Starts the feed and cart requests together; their answers arrive separately in onSuccess.
     */
    @Override
    protected void getData() {
        Home();
        ShopCar();
    }

    /**
     * 加载程序导航界面
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 shows the hand guide dialog. It is sent from refreshView through this
            // handler, so it runs from the message queue after refreshView returns.
            if (msg.what == 0) {
                HandActivity.showDialog(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.hand));
            }
        }
    };

    @Override
    protected void findView() {
        // Hides the header's left control and sets the screen title.
        ll_left.setVisibility(View.GONE);
        tv_title.setText(R.string.community);
        ll_circle = (LinearLayout) findViewById(R.id.ll_circle);
        ll_circle.setVisibility(View.VISIBLE);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_collect.setVisibility(View.GONE);
        iv_shuxian = (ImageView) findViewById(R.id.iv_shuxian);
        iv_shuxian.setVisibility(View.GONE);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnHeaderRefreshListener(this);
        listview.setOnFooterRefreshListener(this);
        rl_home = (LinearLayout) findViewById(R.id.rl_home);
        lv_zuopin = (ListView) findViewById(R.id.lv_zuopin);
        list = new ArrayList<ProductVo>();
        // The adapter shares the list instance, so later changes to the list need only a
        // notifyDataSetChanged.
        adapter = new AuthorDetailAdapter(getActivity(), list);
        lv_zuopin.setAdapter(adapter);
    }

    @Override
    protected void refreshView() {
        // The flag defaults to true, so only the first run gets here. It is cleared before the
        // guide is queued, and because preferences persist, the guide shows once per install.
        if (isFirst()) {
            PreferencesUtil.setPreferences(getActivity(), "isFirst", false);
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // One callback serves every request this fragment makes, so the case is chosen by the
        // response's interface code.
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_COMEPRODUCT:
                // Either a header pull or a footer pull may have started this load, so both
                // spinners are ended.
                listview.onFooterRefreshComplete();
                listview.onHeaderRefreshComplete();
                ArrayList<ProductVo> pageProducts = (ArrayList<ProductVo>) res.getObject();
                // Page 0 means a fresh load and replaces the rows; any later page is appended.
                if (page == 0) {
                    list.clear();
                }
                if (pageProducts != null) {
                    list.addAll(pageProducts);
                } else {
                    // A null page undoes the footer's increment. For example, if page 2 returns
                    // nothing, page drops to 1 and the next pull-up asks for page 2 again.
                    if (page != 0) {
                        --page;
                    }
                }
                // Both listeners are set again on every feed response. The position they receive
                // indexes the shared list.
                adapter.setOnCustomListener(new OnCustomListener() {
                    @Override
                    public void onCustomerListener(View v, int position) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        switch (v.getId()) {
                            case R.id.iv_tuxiang:
                                map.put("otherTId", list.get(position).getConsumerVo().gettId());
                                startActivity(AuthorDetailActivity.class, map);
                                break;

                            case R.id.tv_all:
                                // Text expansion switches maxLine between "6" and "100"; any value
                                // other than "6" counts as expanded and switches back to "6".
                                if (list.get(position).getMaxLine().equals("6")) {
                                    list.get(position).setMaxLine("100");
                                    adapter.settext(1, position);
                                } else {
                                    list.get(position).setMaxLine("6");
                                    adapter.settext(2, position);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            case R.id.iv_iv:
                                // A tap on the row image opens the pager for this row at its first
                                // image.
                                showImg(0, position);
                                break;
                            case R.id.tv_buy:
                                if (getUserData() != null) {
                                    // An order needs a color; without one only an error toast is
                                    // shown.
                                    if (!TextUtils.isEmpty(list.get(position).getColor())) {
                                        map.put("productId", list.get(position).gettId());
                                        map.put("color", list.get(position).getColor());
                                        map.put("designCost", list.get(position).getDesignCost());
                                        map.put("icon", list.get(position).getIconFrontTshirt_small());
                                        // icon1 uses the 500 small front image and falls back to
                                        // the full front image when that is empty.
                                        if (!TextUtils.isEmpty(list.get(position).getIconFrontTshirt_small500())) {
                                            map.put("icon1", list.get(position).getIconFrontTshirt_small500());
                                        } else {
                                            map.put("icon1", list.get(position).getIconFrontTshirt());
                                        }
                                        // isDouble is "2" when the product has a back icon and "1"
                                        // otherwise.
                                        if (!TextUtils.isEmpty(list.get(position).getIconBack())) {
                                            map.put("isDouble", "2");
                                        } else {
                                            map.put("isDouble", "1");
                                        }
                                        map.put("userId", list.get(position).getConsumerVo().gettId());
                                        map.put("goback", "2");
                                        startActivity(WriteOrderActivity.class, map);
                                    } else {
                                        showToast("对不起,您所购买的商品信息有误");
                                    }
                                } else {
                                    startActivity(LoginActivity.class);
                                }
                                break;
                            case R.id.ck_xin:
                                if (getUserData() != null) {
                                    productId = list.get(position).gettId();
                                    // The like toggle changes the row at once. For example, liked
                                    // ("1") with count "5" becomes "2" with count "4", and the
                                    // other way it goes up by one. The server reply only causes a
                                    // redraw. parseInt requires a numeric count.
                                    if ("1".equals(list.get(position).getIspoint())) {
                                        list.get(position).setPointCount(
                                                Integer.parseInt(list.get(position).getPointCount()) - 1 + "");
                                        list.get(position).setIspoint("2");
                                        canclePoint();
                                    } else {
                                        addPoint();
                                        list.get(position).setPointCount(
                                                Integer.parseInt(list.get(position).getPointCount()) + 1 + "");
                                        list.get(position).setIspoint("1");
                                    }
                                } else {
                                    startActivity(LoginActivity.class);
                                }
                                break;
                            // Opens the full comment list with the current count; pos is saved so
                            // a returned comment is added to this row.
                            case R.id.ll_attention:
                                pos = position;
                                map.put("productId", list.get(position).gettId());
                                map.put("CommentsCount", list.get(position).getCommentsCount());
                                startActivityForResult(TotalCommentActivity.class, map, RESULTCODE);

                                break;
                            case R.id.ll_commentmore:
                                pos = position;
                                map.put("productId", list.get(position).gettId());
                                map.put("CommentsCount", list.get(position).getCommentsCount());
                                startActivityForResult(TotalCommentActivity.class, map, RESULTCODE);

                                break;

                            case R.id.ll_comment:
                                // Writing a comment requires a logged-in user; otherwise the login
                                // screen opens instead.
                                if (getUserData() != null) {
                                    pos = position;
                                    map.put("productId", list.get(position).gettId());
                                    startActivityForResult(CommentActivity.class, map, RESULTCODE);
                                } else {
                                    startActivity(LoginActivity.class);
                                }

                                break;
                            // Same like toggle as ck_xin, reached from a different view in the
                            // row.
                            case R.id.ll_fans:
                                if (getUserData() != null) {
                                    productId = list.get(position).gettId();
                                    if ("1".equals(list.get(position).getIspoint())) {
                                        list.get(position).setPointCount(
                                                Integer.parseInt(list.get(position).getPointCount()) - 1 + "");
                                        list.get(position).setIspoint("2");
                                        canclePoint();
                                    } else {
                                        addPoint();
                                        list.get(position).setPointCount(
                                                Integer.parseInt(list.get(position).getPointCount()) + 1 + "");
                                        list.get(position).setIspoint("1");
                                    }
                                } else {
                                    startActivity(LoginActivity.class);
                                }
                                break;

                        }

                    }
                });
                // For an image inside a row, position is the image index and index is the row,
                // matching showImg's (page, row) order.
                adapter.setOnCustomListenerMore(new OnCustomListenerMore() {
                    @Override
                    public void onCustomerListenerMore(View v, int position, int index) {
                        showImg(position, index);
                    }
                });
                adapter.notifyDataSetChanged();
                break;

            case InterfaceFinals.INF_SHOPCARLIST:
                // The cart list is replaced by each response. The cart icon is selected only when
                // the list is non-null and not empty.
                shopCarList = (ArrayList<SaleCarVo>) res.getObject();
                if (shopCarList != null && shopCarList.size() > 0) {
                    iv_share.setSelected(true);
                } else {
                    iv_share.setSelected(false);
                }

                break;

            case InterfaceFinals.INF_ADDPOINT:
                // A code of 1 only redraws, because the row's like state was already changed when
                // it was tapped.
                if (res.getCode() == 1) {
                    adapter.notifyDataSetChanged();

                }
                break;
            case InterfaceFinals.INF_CANCLEPOINT:
                if (res.getCode() == 1) {
                    adapter.notifyDataSetChanged();

                }
                break;
        }
    }

    /**
     * A failed feed load ends the pull and steps a pull-up's page back, so the next pull asks for
     * that page again.
     */
    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        if (res.getInfCode() == InterfaceFinals.INF_COMEPRODUCT) {
            listview.onFooterRefreshComplete();
            listview.onHeaderRefreshComplete();
            if (page != 0) {
                --page;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cart icon opens the cart for a logged-in user and the login screen otherwise.
        switch (v.getId()) {
            case R.id.iv_share:
                if (getUserData() != null) {
                    startActivity(ShopCarActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is raised before loading; onFail or an empty reply steps it back.
        ++page;
        Home();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 0 makes onSuccess clear the list before adding the first page.
        page = 0;
        Home();
    }

    /**
     * Requests feed page `page`. The TypeToken keeps the generic type, so the reply is parsed as
     * BaseModel of ArrayList<ProductVo>. currentTId is added only when a user is logged in.
     */
    private void Home() {
        Type t = new TypeToken<BaseModel<ArrayList<ProductVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<ProductVo>> task = new BaseAsyncTask<ArrayList<ProductVo>>(this, t, InterfaceFinals.INF_COMEPRODUCT, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("nextPage", page + "");
        if (getUserData() != null) {
            datas.put("currentTId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    /**
     * 添加点赞
     */
    private void addPoint() {
        // Sends the stored productId, plus consumerId when logged in; the reply comes back under
        // INF_ADDPOINT.
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_ADDPOINT, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("productId", productId);
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    /**
     * 取消点赞
     */
    private void canclePoint() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        // Same request shape as addPoint, reported under INF_CANCLEPOINT.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_CANCLEPOINT, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("productId", productId);
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    /**
     * Builds the guide popup only if none exists. Its dismiss listener clears the reference, so
     * the next call builds a new one.
     */
    private void showOrder() {
        if (pop == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_hand, null);
            pop = new PopupWindowView(getActivity(), w, h, view, rl_home, 1);
            pop.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    pop.popupWindowDismiss();
                    pop = null;
                }
            });
        }
    }

    /**
     * Returns true until the flag has been saved as false.
     */
    private boolean isFirst() {
        return PreferencesUtil.getBooleanPreferences(getActivity(), "isFirst", true);
    }

    /**
     * postion is the pager page to open and index is the row. The popup is built only when none is
     * open, so further calls do nothing while it is shown.
     */
    public void showImg(int postion, int index) {
        if (imagePopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.act_comentimg, null);
            bp_homebanner = (BannerPager) view.findViewById(R.id.bp_homebanner);
            ArrayList<String> imageUrls = new ArrayList<String>();
            // Image order is the front image, then the back image if set, then each other icon
            // using url and falling back to iconUrl. For example, front plus back plus two others
            // gives four pages, numbered 0 to 3.
            imageUrls.add(InterfaceFinals.URL_FILE_HEAD + list.get(index).getIconFrontTshirt());
            if (!TextUtils.isEmpty(list.get(index).getIconBackTshirt())) {
                imageUrls.add(InterfaceFinals.URL_FILE_HEAD + list.get(index).getIconBackTshirt());
            }
            for (int i = 0; i < list.get(index).getOtherIconList().size(); i++) {
                if (!TextUtils.isEmpty(list.get(index).getOtherIconList().get(i).getUrl())) {
                    imageUrls.add(InterfaceFinals.URL_FILE_HEAD + list.get(index).getOtherIconList().get(i).getUrl());
                } else {
                    imageUrls.add(InterfaceFinals.URL_FILE_HEAD + list.get(index).getOtherIconList().get(i).getIconUrl());
                }

            }
            ArrayList<BanqueRoomImg> images = new ArrayList<BanqueRoomImg>();
            int count = imageUrls.size();
            for (int i = 0; i < count; i++) {
                BanqueRoomImg banner = new BanqueRoomImg();
                banner.setImg(imageUrls.get(i));
                images.add(banner);
            }
            bannerAdapter = new PopBannerAdapter(images, getActivity());
            bp_homebanner.setAdapter(bannerAdapter);
            bp_homebanner.setCanScroll(false);
            bp_homebanner.setFocusable(true);
            bp_homebanner.setFocusableInTouchMode(true);
            bp_homebanner.requestFocus();
            bannerAdapter.notifyDataSetChanged();
            bp_homebanner.setCurrentItem(postion);
            // Tapping an image closes the popup and clears the reference, so the next showImg
            // builds it again.
            bannerAdapter.setOnCustomListener(new OnCustomListener() {

                @Override
                public void onCustomerListener(View v, int position) {
                    imagePopup.popupWindowDismiss();
                    imagePopup = null;
                }
            });

            imagePopup = new PopupWindowView(getActivity(), w, h, view, rl_home, 1);
            // Any other dismiss also clears the reference, so a new popup is not blocked by a
            // stale one.
            imagePopup.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    imagePopup.popupWindowDismiss();
                    imagePopup = null;
                }
            });
        }
    }

    /**
     * This loads the cart's first page under code 33, 10 entries. consumerId is sent only when a
     * user is logged in.
     */
    private void ShopCar() {
        Type t = new TypeToken<BaseModel<ArrayList<SaleCarVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<SaleCarVo>> task = new BaseAsyncTask<ArrayList<SaleCarVo>>(this, t, InterfaceFinals.INF_SHOPCARLIST, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("nextPage", "0");
        datas.put("pageSize", "10");
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    @Override
    public void onResume() {
        // Reloads the cart on every resume, so the icon follows cart changes made in other
        // screens.
        ShopCar();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data means the screen returned nothing, and the result is ignored.
        if (data != null) {
            switch (requestCode) {
                case RESULTCODE:
                    // A non-empty comment adds one to the saved row's count and puts the comment
                    // first, under the current user's name. For example, count "3" becomes "4".
                    // This requires a logged-in user and a numeric count.
                    if (!TextUtils.isEmpty((String) data.getSerializableExtra("content"))) {
                        CommentsVo comment = new CommentsVo();
                        ConsumerVo pinglun = new ConsumerVo();
                        list.get(pos).setCommentsCount(Integer.parseInt(list.get(pos).getCommentsCount()) + 1 + "");
                        comment.setContent((String) data.getSerializableExtra("content"));
                        pinglun.setName(getUserData().getName());
                        comment.setPublisher(pinglun);
                        list.get(pos).getCommentsList().add(0, comment);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
