/*
 * Shows a pull-to-refresh list of recommended products under a banner carousel, plus a cart
 * indicator in the title bar. getData starts three independent requests (products, banners, cart),
 * and each BaseAsyncTask reports back through onSuccess, onFail or onCancel, which branch on the
 * response's interface code. The page field is shared by Home and those callbacks: a header pull
 * resets it to 0 so the result replaces the list, a footer pull raises it so the result is
 * appended, and failed or empty loads step it back. Row taps start other screens or toggle likes
 * locally before sending a request, and comment results come back through onActivityResult using
 * the remembered row pos. onResume reloads the cart and calls startImageCycle; onPause and
 * onDestroy both call pushImageCycle.
 */
package com.zenmelia.lonsdle.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.PopBannerAdapter;
import com.zenmelia.lonsdle.adapter.RecommendListAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BannerBean;
import com.zenmelia.lonsdle.obj.BanqueRoomImg;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.obj.ConsumerVo;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.ui.circle.CircleInformationActivity;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.ui.home.CommentActivity;
import com.zenmelia.lonsdle.ui.home.HandActivity;
import com.zenmelia.lonsdle.ui.home.ShopCarActivity;
import com.zenmelia.lonsdle.ui.home.TotalCommentActivity;
import com.zenmelia.lonsdle.ui.home.WriteOrderActivity;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.util.PreferencesUtil;
import com.zenmelia.lonsdle.widget.BannerPager;
import com.zenmelia.lonsdle.widget.ImageCycleView;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 明星搭配
 */
public class LittleTFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Used as the log tag when banner icon URLs are logged.
     */
    public static final String TAG = "LittleTFragment";
    private PopupWindowView imagePopup;
    private LinearLayout ll_circle;
    private ImageView iv_coupon, iv_collect, iv_shuxian, iv_share, iv_no_banner;
    private PullToRefreshView listview;
    public RecommendListAdapter adapter;
    private ArrayList<ProductVo> list;
    private BannerPager bp_homebanner;
    private PopBannerAdapter bannerAdapter;
    private LinearLayout rl_home;
    /**
     * page is the zero-based page index sent as nextPage; pos remembers which row opened a comment
     * screen, so onActivityResult can update that row.
     */
    private int page, pos;
    private ListView lv_zuopin;
    /**
     * Set by the row tap handler before addPoint or canclePoint runs, because both read it to
     * build their request.
     */
    private String productId;
    private ImageCycleView mAdView;
    /**
     * Null until the first banner response; after a non-empty one it holds only the banners shown,
     * in carousel order.
     */
    private ArrayList<BannerBean> listBanner = null;
    /**
     * Request code for both comment screens; onActivityResult only acts on results that carry it.
     */
    private static final int RESULTCODE = 1;
    private PopupWindowView pop = null;

    public LittleTFragment() {
        super(R.layout.act_little_t);

    }

    /**
     * 获取数据
     */
    @Override
    protected void getData() {
        // Responses can arrive in any order, because each callback is told apart by its interface
        // code and not by arrival order.
        Home();
        Banner();
        ShopCar();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findView() {
        ll_left.setVisibility(View.GONE);
        tv_title.setText(R.string.recommend);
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
        View view_header_banner = LayoutInflater.from(getActivity()).inflate(R.layout.banner_layout, null);
        mAdView = (ImageCycleView) view_header_banner.findViewById(R.id.ad_view);
        iv_no_banner = (ImageView) view_header_banner.findViewById(R.id.no_banner_list);
        rl_home = (LinearLayout) findViewById(R.id.rl_home);
        lv_zuopin = (ListView) findViewById(R.id.lv_zuopin);
        // The adapter is built over this list, and onSuccess fills it; row taps read it by the
        // position the adapter reports.
        list = new ArrayList<ProductVo>();
        adapter = new RecommendListAdapter(getActivity(), list);
        lv_zuopin.addHeaderView(view_header_banner);
        lv_zuopin.setAdapter(adapter);

    }

    /**
     * 刷新ui
     */
    @Override
    protected void refreshView() {
        // The preference defaults to true, so the hand guide dialog is shown on the first run
        // only, and the flag is stored as false before the dialog is queued.
        if (isFirst()) {
            PreferencesUtil.setPreferences(getActivity(), "isFirst", false);
            // Posting a message defers the dialog to a later pass of the thread's message loop
            // instead of opening it inside refreshView.
            Message msg=new Message();
            msg.what=0;
            mHandler.sendMessage(msg);

        }

    }

    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates the
     * fragment; only what == 0 is handled.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                HandActivity.showDialog(getActivity(),BitmapFactory.decodeResource(getResources(), R.drawable.hand));
            }
        }
    };



    /**
     * Replaced on each cart response; only whether it is empty is used, to select iv_share.
     */
    private ArrayList<SaleCarVo> shopCarList = new ArrayList<SaleCarVo>();

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        switch (res.getInfCode()) {
            // A failed product load ends the pull and steps a pull-up's page back, so the next
            // pull asks for that page again.
            case InterfaceFinals.INF_COMEPRODUCT:
                listview.onFooterRefreshComplete();
                listview.onHeaderRefreshComplete();
                if (page != 0) {
                    page--;
                }
                break;
            // A failed banner load shows the placeholder image in place of the carousel.
            case InterfaceFinals.INF_BANNER:
                iv_no_banner.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCancel(BaseModel res) {
        super.onCancel(res);
        switch (res.getInfCode()) {
            // A cancelled banner load is handled the same way as a failed one.
            case InterfaceFinals.INF_BANNER:
                iv_no_banner.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_COMEPRODUCT:
                // Both indicators are completed, because this code does not track which pull
                // started the request.
                listview.onFooterRefreshComplete();
                listview.onHeaderRefreshComplete();
                ArrayList<ProductVo> pageProducts = (ArrayList<ProductVo>) res.getObject();
                // Page 0 is the first load or a header pull, so the new page replaces the list;
                // for example, after pulling down to page 2, a header pull sets page 0 and its
                // result replaces all rows.
                if (page == 0) {
                    list.clear();
                }
                if (pageProducts != null) {
                    list.addAll(pageProducts);
                } else {
                    // A null page means nothing came back, so the counter steps back: page 3 with
                    // null becomes 2, and the next footer pull asks for 3 again.
                    if (page != 0) {
                        page--;
                    }
                }
                // The listener is set again on each product response; it reads rows from list by
                // position, so it sees the current contents.
                adapter.setOnCustomListener(new OnCustomListener() {
                    @Override
                    public void onCustomerListener(View v, final int position) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        switch (v.getId()) {
                            case R.id.ll_attention:
                                // Remembered for onActivityResult, which adds a returned comment
                                // to this row.
                                pos = position;
                                map.put("productId", list.get(position).gettId());
                                map.put("CommentsCount", list.get(position).getCommentsCount());
                                startActivityForResult(TotalCommentActivity.class, map, RESULTCODE);
                                break;
                            case R.id.ll_comment:

                                // getUserData returning null means no user is logged in, so the
                                // login screen opens.
                                if (getUserData() != null) {

                                    pos = position;
                                    map.put("productId", list.get(position).gettId());
                                    startActivityForResult(CommentActivity.class, map, RESULTCODE);
                                } else {
                                    startActivity(LoginActivity.class);
                                }

                                break;
                            // Likes toggle locally before the server answers: ispoint "1" means
                            // liked, so a count of "7" becomes "6" with ispoint "2" and
                            // canclePoint is sent; otherwise the count becomes "8", ispoint
                            // becomes "1" and addPoint is sent. productId is set first, because
                            // both requests read it.
                            case R.id.ck_xin:
                            case R.id.ll_fans:
                                if (getUserData() != null) {
                                    productId = list.get(position).gettId();
                                    if ("1".equals(list.get(position).getIspoint())) {
                                        list.get(position).setPointCount(Integer.parseInt(list.get(position).getPointCount()) - 1 + "");
                                        list.get(position).setIspoint("2");
                                        canclePoint();
                                    } else {
                                        addPoint();
                                        list.get(position).setPointCount(Integer.parseInt(list.get(position).getPointCount()) + 1 + "");
                                        list.get(position).setIspoint("1");
                                    }
                                } else {
                                    startActivity(LoginActivity.class);
                                }

                                break;
                            case R.id.iv_tuxiang:
                                // Opens the author's detail screen, keyed by the consumer id of
                                // the product's author.
                                map.put("otherTId", list.get(position).getConsumerVo().gettId());
                                startActivity(AuthorDetailActivity.class, map);
                                break;
                            case R.id.tv_buy:
                                if (getUserData() != null) {
                                    // An order needs a color. icon1 prefers the 500 small front
                                    // icon and falls back to the full front icon, and isDouble is
                                    // "2" when a back icon exists and "1" when it doesn't.
                                    if (!TextUtils.isEmpty(list.get(position).getColor())) {
                                        map.put("productId", list.get(position).gettId());
                                        map.put("color", list.get(position).getColor());
                                        map.put("designCost", list.get(position).getDesignCost());
                                        map.put("icon", list.get(position).getIconFrontTshirt_small());
                                        if (!TextUtils.isEmpty(list.get(position).getIconFrontTshirt_small500())) {
                                            map.put("icon1", list.get(position).getIconFrontTshirt_small500());
                                        } else {
                                            map.put("icon1", list.get(position).getIconFrontTshirt());
                                        }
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
                            case R.id.iv_iv:
                                // Only the second argument selects the row whose images are shown.
                                showImg(position,position);
                                break;

                            default:
                                break;
                        }
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case InterfaceFinals.INF_BANNER:
                // The element type was fixed by the TypeToken passed in Banner, so the cast
                // matches what the task parsed.
                listBanner = (ArrayList<BannerBean>) res.getObject();
                ArrayList<String> imageUrl = new ArrayList<String>();
                ArrayList<BannerBean> shown = new ArrayList<BannerBean>();
                // At most the first three banners are shown, even though five are requested.
                // Entries with a null or empty icon are skipped, so five banners where the second
                // has no icon give two URLs. Only the banners shown are kept, so a tap finds its
                // banner by carousel position.
                if (listBanner != null && listBanner.size() > 0) {
                    if (listBanner.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            if (listBanner.get(i).getIcon() != null && !listBanner.get(i).getIcon().isEmpty()) {
                                imageUrl.add(listBanner.get(i).getIcon());
                                shown.add(listBanner.get(i));
                                Log.v(TAG, listBanner.get(i).getIcon());
                            }
                        }
                    } else {
                        for (int i = 0; i < listBanner.size(); i++) {
                            if (listBanner.get(i).getIcon() != null && !listBanner.get(i).getIcon().isEmpty()) {
                                imageUrl.add(listBanner.get(i).getIcon());
                                shown.add(listBanner.get(i));
                                Log.v(TAG, listBanner.get(i).getIcon());
                            }
                        }
                    }
                    // Keeping only the shown banners lines their indexes up with carousel
                    // positions used in onImageClick.
                    listBanner = shown;
                    // 设置循环图片
                    mAdView.setImageResources(imageUrl, mAdCycleViewListener);
                    iv_no_banner.setVisibility(View.GONE);
                    mAdView.setVisibility(View.VISIBLE);
                } else {
                    iv_no_banner.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                }
                break;
            case InterfaceFinals.INF_ADDPOINT:
                // Only a code of 1 redraws the list; the count and ispoint were already changed
                // locally when the row was tapped.
                if (1 == res.getCode()) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case InterfaceFinals.INF_CANCLEPOINT:
                if (1 == res.getCode()) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case InterfaceFinals.INF_SHOPCARLIST:
                // A null or empty cart deselects iv_share, and any item selects it, so its
                // selected state shows whether the cart has items.
                shopCarList = (ArrayList<SaleCarVo>) res.getObject();

                if (shopCarList == null || !(shopCarList.size() > 0)) {
                    iv_share.setSelected(false);
                } else {
                    iv_share.setSelected(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // The cart icon opens the cart for a logged-in user and the login screen
                // otherwise.
                if (getUserData() != null) {
                    startActivity(ShopCarActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is raised before the request; onFail or a null result in onSuccess steps it
        // back.
        page++;
        Home();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads the banners as well as the first product page, but not the cart.
        page = 0;
        Home();
        Banner();
    }

    /**
     * 轮播图数据
     */
    private void Banner() {
        // The anonymous TypeToken subclass keeps the full generic type, so the task can parse the
        // response as BaseModel holding a list of BannerBean.
        Type t = new TypeToken<BaseModel<ArrayList<BannerBean>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<BannerBean>> task = new BaseAsyncTask<ArrayList<BannerBean>>(this, t, InterfaceFinals.INF_BANNER, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // Five banners are requested, though onSuccess shows at most three.
        params.put("count", "5");
        task.execute(params);
    }

    /**
     * 搭配
     */
    private void Home() {
        Type t = new TypeToken<BaseModel<ArrayList<ProductVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<ProductVo>> task = new BaseAsyncTask<ArrayList<ProductVo>>(this, t, InterfaceFinals.INF_COMEPRODUCT, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The request sends the current page, tRecommend set to "1", and the user id only when
        // someone is logged in.
        datas.put("nextPage", page + "");
        datas.put("tRecommend", "1");
        if (getUserData() != null) {
            datas.put("currentTId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    /**
     * 点赞
     */
    private void addPoint() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_ADDPOINT, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        // productId comes from the tapped row; consumerId is added only for a logged-in user.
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
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_CANCLEPOINT, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Same fields as addPoint; only the interface code differs, so onSuccess can tell the two
        // replies apart.
        datas.put("productId", productId);

        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    /**
     * 引导图
     */
    private void showOrder() {
        // The popup is built only when none exists, and its dismiss listener clears pop, so the
        // next call builds a fresh one.
        if (pop == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_hand, null);
            pop = new PopupWindowView(getActivity(), w, h, view, rl_home, 1);
            // 监听窗口关闭，关闭后释放弹窗
            pop.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    pop.popupWindowDismiss();
                    pop = null;
                }
            });
        }
    }

    /**
     * 轮播图
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(final int position, View imageView) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // position indexes listBanner, which after a banner response holds only the shown
            // banners, so the tapped image maps to its own circleTypeId.
            if (!TextUtils.isEmpty(String.valueOf(listBanner.get(position).getCircleTypeId()))) {
                hashMap.put("circleTypeId", listBanner.get(position).getCircleTypeId() + "");
                startActivity(CircleInformationActivity.class, hashMap);
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Banner icons are relative paths, so the file host prefix is added before loading.
            ImageLoader.getInstance().displayImage(InterfaceFinals.URL_FILE_HEAD + imageURL, imageView);
        }
    };

    /**
     * Returns true until refreshView stores false, so a fresh install counts as a first run.
     */
    private boolean isFirst() {
        return PreferencesUtil.getBooleanPreferences(getActivity(), "isFirst", true);
    }

    public void showImg(int postion, int index) {
        // Nothing is built while a viewer is open, because imagePopup is cleared only on dismiss
        // or image tap.
        if (imagePopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.act_comentimg, null);
            bp_homebanner = (BannerPager) view.findViewById(R.id.bp_homebanner);
            ArrayList<String> imageUrls = new ArrayList<String>();
            // Pages are the front image first, the back image if present, then each extra icon,
            // using url and falling back to iconUrl; a front, a back and two extras give four
            // pages.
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
            // Swiping is turned off and the viewer starts on the first page.
            bp_homebanner.setCanScroll(false);
            bp_homebanner.setFocusable(true);
            bp_homebanner.setFocusableInTouchMode(true);
            bp_homebanner.requestFocus();
            bannerAdapter.notifyDataSetChanged();
            bp_homebanner.setCurrentItem(0);
            bannerAdapter.setOnCustomListener(new OnCustomListener() {
                @Override
                public void onCustomerListener(View v, int position) {
                    // Tapping any image closes the viewer and clears the field, so the next
                    // showImg builds a new one.
                    imagePopup.popupWindowDismiss();
                    imagePopup = null;
                }
            });
            // Built last, after the pager and its tap handler are set up, with the size values w
            // and h from the base fragment and rl_home as its anchor view.
            imagePopup = new PopupWindowView(getActivity(), w, h, view, rl_home, 1);
            // 监听窗口关闭，关闭后释放弹窗
            imagePopup.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    imagePopup.popupWindowDismiss();
                    imagePopup = null;
                }
            });
        }
    }

    /**
     * 购物车条目
     */
    private void ShopCar() {
        Type t = new TypeToken<BaseModel<ArrayList<SaleCarVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<SaleCarVo>> task = new BaseAsyncTask<ArrayList<SaleCarVo>>(this, t, InterfaceFinals.INF_SHOPCARLIST, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Only whether the cart has anything matters, so its first page is asked for.
        datas.put("nextPage", "0");
        datas.put("pageSize", "10");
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    @Override
    public void onResume() {
        // The cart is reloaded on every resume, so the icon reflects changes made on the cart or
        // order screens.
        ShopCar();
        // startImageCycle here is paired with pushImageCycle in onPause and onDestroy.
        mAdView.startImageCycle();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the started screen closes without setting a result, so nothing
        // changes.
        if (data != null) {
            switch (requestCode) {
                case RESULTCODE:
                    // A non-empty content bumps the row's comment count, for example "4" to "5",
                    // and puts a new comment with the user's name first in that row's comment
                    // list.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pushImageCycle runs after the base class teardown, as in onPause.
        mAdView.pushImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdView.pushImageCycle();
    }

}
