/*
 * Shows one circle's paged product feed, identified by circleTypeId, which comes either from a
 * JPush payload or from a HashMap passed in the launching intent. getData starts three independent
 * requests: the circle details that set the title, the current page of products and the
 * shopping-cart list. All three answer through onSuccess, keyed by interface code. Pull-to-refresh
 * resets or advances page and fetches again, and onSuccess merges each page into the list that the
 * adapter shares. Likes change counts on the spot before the server call, and comments written
 * elsewhere come back through onActivityResult, which uses the pos saved when that screen was
 * opened.
 */
package com.zenmelia.lonsdle.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.AuthorDetailAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.OnCustomListenerMore;
import com.zenmelia.lonsdle.adapter.PopBannerAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BanqueRoomImg;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CircleTypeVo;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.obj.ConsumerVo;
import com.zenmelia.lonsdle.obj.JPush;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.ui.home.CommentActivity;
import com.zenmelia.lonsdle.ui.home.ShopCarActivity;
import com.zenmelia.lonsdle.ui.home.TotalCommentActivity;
import com.zenmelia.lonsdle.ui.home.WriteOrderActivity;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.ui.myinfo.MycreateActivity;
import com.zenmelia.lonsdle.widget.BannerPager;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click handler for the title bar and as the header and footer listener of the
 * pull-to-refresh list; every network result arrives in onSuccess.
 */
public class CircleInformationActivity extends BaseInteractActivity implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ImageView iv_left, iv_share;
    private TextView iv_collect;
    private TextView tv_title;
    private PullToRefreshView listview;
    private ListView lv_zuopin;
    public AuthorDetailAdapter adapter;
    /**
     * Index in list of the item whose comment screen was last opened; onActivityResult updates
     * that item.
     */
    private int pos;
    /**
     * Created once in findView and handed to the adapter by reference, so onSuccess changes this
     * same list and only needs notifyDataSetChanged.
     */
    private ArrayList<ProductVo> list;
    private CircleTypeVo circleVo;
    /**
     * Zero-based page sent as nextPage; 0 means the feed is reloaded from scratch.
     */
    private int page = 0;
    private PopupWindowView popupWindowView;
    private BannerPager bp_homebanner;
    private String circleTypeId;
    private PopBannerAdapter bannerAdapter;
    private LinearLayout ll_ac;
    /**
     * Set by the like handler just before addPoint or canclePoint, which read it to build their
     * request.
     */
    private String productId;
    private ArrayList<SaleCarVo> shopCarList = new ArrayList<SaleCarVo>();
    /**
     * Used as the request code for both comment screens; onActivityResult matches on it.
     */
    private static final int RESULTCODE = 1;

    public CircleInformationActivity() {
        super(R.layout.circle_informition, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_collect:
                // A null user means nobody is logged in, so the tap opens the login screen
                // instead.
                if (getUserData() != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("styl", "1");
                    map.put("circleTypeId", circleTypeId);
                    startActivity(MycreateActivity.class, map);
                } else {
                    startActivity(LoginActivity.class);
                }

                break;
            case R.id.iv_share:
                if (getUserData() != null) {
                    // The cart button's selected state is kept in step with whether the cart has
                    // items (see INF_SHOPCARLIST).
                    startActivity(ShopCarActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;

        }

    }

    @Override
    public void onSuccess(BaseModel res) {

        // Each BaseAsyncTask is built with an interface code, and that code decides how its result
        // is handled here.
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_CIRCLEINFORMITION:
                // Both indicators are stopped whichever pull started the request.
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                ArrayList<ProductVo> pageProducts = (ArrayList<ProductVo>) res.getObject();
                // Page 0 replaces the contents; later pages append to them.
                if (page == 0) {
                    list.clear();
                }
                if (pageProducts != null) {
                    list.addAll(pageProducts);
                } else {
                    // A null result for a later page steps page back, so the next footer pull asks
                    // for the same page again; for example page 2 with no data becomes 1, and the
                    // next pull requests 2 again.
                    if (page != 0) {

                        page--;
                    }
                }

                // Installed on every feed response, replacing the placeholder listener set in
                // findView; position indexes into list.
                adapter.setOnCustomListener(new OnCustomListener() {

                    @Override
                    public void onCustomerListener(View v, int position) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        switch (v.getId()) {
                            case R.id.ll_commentmore:
                                // Saved so onActivityResult can add the returned comment to this
                                // item.
                                pos = position;
                                map.put("productId", list.get(position).gettId());
                                map.put("CommentsCount", list.get(position).getCommentsCount());
                                startActivityForResult(TotalCommentActivity.class, map, RESULTCODE);

                                break;

                            case R.id.iv_tuxiang:

                                map.put("otherTId", list.get(position).getConsumerVo().gettId());
                                startActivity(AuthorDetailActivity.class, map);
                                break;
                            case R.id.tv_all:
                                // Switches the item between a 6-line and a 100-line limit; settext
                                // gets 1 when expanding and 2 when collapsing.
                                if (list.get(position).getMaxLine().equals("6")) {
                                    list.get(position).setMaxLine("100");
                                    adapter.settext(1, position);
                                } else {
                                    list.get(position).setMaxLine("6");
                                    adapter.settext(2, position);
                                }

                                adapter.notifyDataSetChanged();
                                break;
                            case R.id.ll_comment:
                                if (getUserData() != null) {
                                    pos = position;
                                    map.put("productId", list.get(position).gettId());
                                    startActivityForResult(CommentActivity.class, map, RESULTCODE);
                                } else {
                                    startActivity(LoginActivity.class);
                                }

                                break;
                            case R.id.ck_xin:
                                if (getUserData() != null) {
                                    productId = list.get(position).gettId();

                                    // An ispoint of "1" marks the item as liked. The count and
                                    // flag change locally before the request, so the list updates
                                    // without waiting; for example a liked item with pointCount
                                    // "5" becomes "4" with ispoint "2". parseInt needs pointCount
                                    // to be numeric text.
                                    if ("1".equals(list.get(position).getIspoint())) {
                                        list.get(position).setPointCount("" + (Integer.parseInt(list.get(position).getPointCount()) - 1));
                                        list.get(position).setIspoint("2");
                                        canclePoint();
                                    } else {
                                        // productId was set above, and addPoint reads it when
                                        // building its request.
                                        addPoint();
                                        list.get(position).setPointCount("" + (Integer.parseInt(list.get(position).getPointCount()) + 1));
                                        list.get(position).setIspoint("1");
                                    }
                                } else {

                                    startActivity(LoginActivity.class);
                                }

                                break;
                            case R.id.tv_buy:
                                if (getUserData() != null) {
                                    map.put("productId", list.get(position).gettId());
                                    map.put("color", list.get(position).getColor());
                                    map.put("designCost", list.get(position).getDesignCost());
                                    map.put("icon", list.get(position).getIconFrontTshirt_small());
                                    // The order screen's larger image prefers the 500-size front
                                    // picture and falls back to the full front picture when that
                                    // one is empty.
                                    if (!TextUtils.isEmpty(list.get(position).getIconFrontTshirt_small500())) {
                                        map.put("icon1", list.get(position).getIconFrontTshirt_small500());
                                    } else {
                                        map.put("icon1", list.get(position).getIconFrontTshirt());
                                    }
                                    // isDouble is "2" when the product has a back image, otherwise
                                    // "1".
                                    if (!TextUtils.isEmpty(list.get(position).getIconBack())) {
                                        map.put("isDouble", "2");
                                    } else {
                                        map.put("isDouble", "1");
                                    }

                                    map.put("userId", list.get(position).getConsumerVo().gettId());
                                    map.put("goback", "2");
                                    startActivity(WriteOrderActivity.class, map);
                                } else {
                                    startActivity(LoginActivity.class);
                                }
                                break;
                            case R.id.ll_attention:
                                pos = position;
                                map.put("productId", list.get(position).gettId());
                                map.put("CommentsCount", list.get(position).getCommentsCount());
                                startActivityForResult(TotalCommentActivity.class, map, RESULTCODE);
                                break;
                            // Opens the image viewer on the first picture of this item.
                            case R.id.iv_iv:
                                showImg(0, position);
                                break;

                        }

                    }
                });
                adapter.setOnCustomListenerMore(new OnCustomListenerMore() {

                    @Override
                    public void onCustomerListenerMore(View v, int postion, int index) {
                        // Passed through unchanged: showImg uses the first number as the starting
                        // pager page and the second as the index into list.
                        showImg(postion, index);
                    }
                });
                adapter.notifyDataSetChanged();

                break;
            case InterfaceFinals.INF_IDCRICLEINFORMITION:
                // Circle details only set the screen title from the returned name.
                circleVo = (CircleTypeVo) res.getObject();
                tv_title = (TextView) findViewById(R.id.tv_title);
                tv_title.setText(circleVo.getName());
                break;
            case InterfaceFinals.INF_ADDPOINT:
                // Counts were already changed locally, so a code of 1 just redraws.
                if (res.getCode() == 1) {
                    adapter.notifyDataSetChanged();
                }
                break;

            case InterfaceFinals.INF_CANCLEPOINT:
                if (res.getCode() == 1) {
                    adapter.notifyDataSetChanged();
                }

                break;
            case InterfaceFinals.INF_SHOPCARLIST:

                // The response replaces the field; a null or empty cart deselects the cart button.
                shopCarList = (ArrayList<SaleCarVo>) res.getObject();
                if (shopCarList != null && shopCarList.size() > 0) {
                    iv_share.setSelected(true);
                } else {
                    iv_share.setSelected(false);
                }

                break;

        }

    }

    @Override
    protected void getData() {
        getIntent();
        Bundle bundle = getIntent().getExtras();
        // A tag of "1" means the id is read from the JSON in the JPush extra field; otherwise it
        // comes from the HashMap stored as the "data" extra.
        if ("1".equals(getIntent().getStringExtra("tag"))) {

            String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JPush jPush = new JPush();
            Type pushType = new TypeToken<JPush>() {
            }.getType();
            Gson g = new Gson();
            jPush = g.fromJson(content, pushType);
            circleTypeId = jPush.getCircleTypeId();

        } else {
            circleTypeId = (String) ((HashMap) getIntent().getSerializableExtra("data")).get("circleTypeId");
        }

        // The three requests do not depend on each other, and their results may arrive in any
        // order.
        searchCricle();
        cricleInformation();

        ShopCar();
    }

    @Override
    protected void findView() {
        ll_ac = (LinearLayout) findViewById(R.id.ll_ac);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_collect = (TextView) findViewById(R.id.iv_collect);
        iv_collect.setOnClickListener(this);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnHeaderRefreshListener(this);
        listview.setOnFooterRefreshListener(this);
        lv_zuopin = (ListView) findViewById(R.id.lv_zuopin);
        list = new ArrayList<ProductVo>();
        adapter = new AuthorDetailAdapter(CircleInformationActivity.this, list);
        lv_zuopin.setAdapter(adapter);
        // Placeholder handler; the first feed response in onSuccess replaces it with one that
        // passes item data.
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.ll_commentmore:
                        startActivity(TotalCommentActivity.class);
                        break;

                    case R.id.iv_tuxiang:
                        startActivity(AuthorDetailActivity.class);
                        break;
                    case R.id.tv_buy:
                        startActivity(WriteOrderActivity.class);
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void refreshView() {

    }

    private void cricleInformation() {
        Type t = new TypeToken<BaseModel<ArrayList<ProductVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<ProductVo>> task = new BaseAsyncTask<ArrayList<ProductVo>>(this, t, InterfaceFinals.INF_CIRCLEINFORMITION,
                false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Pages hold 10 products; nextPage is the current page counter.
        datas.put("nextPage", page + "");
        datas.put("pageSize", "10");
        datas.put("circleTypeId", circleTypeId);
        task.execute(datas);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Header pull reloads from page 0, and onSuccess then clears the list before adding
        // results.
        page = 0;
        cricleInformation();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page moves ahead before the request; onSuccess moves it back if that page comes back
        // null.
        page++;
        cricleInformation();
    }

    private void addPoint() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_ADDPOINT, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("productId", productId);
        // consumerId is sent only when a user is logged in; the like handler calls this only in
        // that case.
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }

        task.execute(datas);

    }

    private void canclePoint() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_CANCLEPOINT, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("productId", productId);
        // Same request shape as addPoint, but under the cancel interface code.
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }

        task.execute(datas);

    }

    private void searchCricle() {
        Type t = new TypeToken<BaseModel<CircleTypeVo>>() {
        }.getType();
        BaseAsyncTask<CircleTypeVo> task = new BaseAsyncTask<CircleTypeVo>(this, t, InterfaceFinals.INF_IDCRICLEINFORMITION, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The circle is looked up by its id under the key tId.
        datas.put("tId", circleTypeId);

        task.execute(datas);

    }

    /**
     * 点击图片显示弹出的大图片
     */
    public void showImg(int postion, int index) {
        // A viewer is built only when none is open, so taps while one is showing do nothing; both
        // close paths set the field back to null so the next tap builds a fresh viewer for that
        // item.
        if (popupWindowView == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.act_comentimg, null);
            bp_homebanner = (BannerPager) view.findViewById(R.id.bp_homebanner);
            ArrayList<String> imageUrls = new ArrayList<String>();
            // Pages are ordered front image, optional back image, then each other icon, using url
            // when it is not empty and iconUrl otherwise, all prefixed with URL_FILE_HEAD; for
            // example front, back and two others give four pages, indexed 0 to 3.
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
            for (int i = 0, size = imageUrls.size(); i < size; i++) {
                BanqueRoomImg banner = new BanqueRoomImg();
                banner.setImg(imageUrls.get(i));
                images.add(banner);
            }
            bannerAdapter = new PopBannerAdapter(images, CircleInformationActivity.this);
            bp_homebanner.setAdapter(bannerAdapter);
            bp_homebanner.setCanScroll(false);
            bp_homebanner.setFocusable(true);
            bp_homebanner.setFocusableInTouchMode(true);
            bp_homebanner.requestFocus();
            bannerAdapter.notifyDataSetChanged();
            // Starts the pager on the requested image; postion has to fall within the pages built
            // above.
            bp_homebanner.setCurrentItem(postion);
            // Tapping any picture closes the viewer and clears the field.
            bannerAdapter.setOnCustomListener(new OnCustomListener() {

                @Override
                public void onCustomerListener(View v, int position) {
                    popupWindowView.popupWindowDismiss();
                    popupWindowView = null;
                }
            });
            popupWindowView = new PopupWindowView(CircleInformationActivity.this, w, h, view, ll_ac, 1);
            // Closing by other means also clears the field, so showImg can open a new viewer next
            // time.
            popupWindowView.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    popupWindowView.popupWindowDismiss();
                    popupWindowView = null;

                }
            });

        }
    }

    /**
     * Only the first page of 10 cart entries is fetched, and the result only sets the cart
     * button's selected state.
     */
    private void ShopCar() {
        Type t = new TypeToken<BaseModel<ArrayList<SaleCarVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<SaleCarVo>> task = new BaseAsyncTask<ArrayList<SaleCarVo>>(this, t,
                InterfaceFinals.INF_SHOPCARLIST, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("nextPage", "0");
        datas.put("pageSize", "10");
        // Without a logged-in user the request goes out with no consumerId.
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }

        task.execute(datas);

    }

    // 回到前台刷新数据
    @Override
    public void onResume() {
        // The cart is fetched again on every resume, so changes made on other screens show on the
        // cart button.
        ShopCar();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent leaves the list as it is.
        if (data != null) {
            switch (requestCode) {
                case RESULTCODE:
                    // A non-empty returned comment is shown locally without a reload: the item's
                    // count goes up by one (for example "3" becomes "4") and the comment is put
                    // first in its list, with the current user's name as publisher.
                    if (!TextUtils.isEmpty((String) data.getSerializableExtra("content"))) {
                        CommentsVo comment = new CommentsVo();
                        ConsumerVo pinglun = new ConsumerVo();
                        // pos must still point at the item that opened the comment screen, and
                        // commentsCount must be numeric text for parseInt.
                        list.get(pos).setCommentsCount("" + (Integer.parseInt(list.get(pos).getCommentsCount()) + 1));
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
