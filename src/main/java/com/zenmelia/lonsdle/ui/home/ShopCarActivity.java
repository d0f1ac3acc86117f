/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list of SaleCarVo rows. From it the
 * user can change counts, delete rows, check rows for purchase and re-edit a row's sex, style,
 * size, print and pack in a popup. Every server request goes through BaseAsyncTask and comes back
 * to onSuccess, which branches on the interface code: cart replies compute each row's total, price
 * replies fill the parallel print and pack name and price lists, and style and discount replies
 * price the edit popup. Checked rows are kept as "tId#sex" keys in adapter.markers. computeTotal
 * turns those keys into checkedRows and the footer sum that tv_buy hands to SureOrderActivity.
 */
package com.zenmelia.lonsdle.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.DiscountInfoAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.PackGridviewAdapter;
import com.zenmelia.lonsdle.adapter.PopBannerAdapter;
import com.zenmelia.lonsdle.adapter.PrintGridviewAdapter;
import com.zenmelia.lonsdle.adapter.ShopCarAdapter;
import com.zenmelia.lonsdle.adapter.SizeGridviewAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BanqueRoomImg;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.DiscountInfo;
import com.zenmelia.lonsdle.obj.PriceProprety;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.obj.StyleVo;
import com.zenmelia.lonsdle.ui.myinfo.OrderDetailActivity;
import com.zenmelia.lonsdle.widget.BannerPager;
import com.zenmelia.lonsdle.widget.MyGridView;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zenmelia.lonsdle.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for tv_buy and ck_all, and as the listener for both ends of the
 * pull-to-refresh cart list.
 */
public class ShopCarActivity extends BaseInteractActivity implements OnClickListener, OnFooterRefreshListener,
        OnHeaderRefreshListener {
    /**
     * The views bound in showOrder belong to the edit popup. sex(), styleSelect() and style() read
     * their selected state, so the selected flags are the popup's record of the chosen sex and
     * style.
     */
    private ImageView iv_woman, iv_man, iv_clothchose, iv_pangduan, iv_pangduanhui, iv_pangchanghui, iv_shouchang,
            iv_pangchang, iv_clothchose_hui, iv_shouchanghui, iv_s, iv_xs, iv_m, iv_l, iv_xl, iv_xxl, iv_xxxl, iv_tye,
            iv_tyy, iv_tys, iv_tysi, iv_tyw, iv_gaoqing, iv_jianzhuang, iv_jingzhuang, iv_putong;
    /**
     * Size, pack and print grids of the edit popup. Each grid gets its adapter when the matching
     * reply arrives.
     */
    private MyGridView gv_size, gv_pack, gv_print;
    /**
     * ll_car anchors the edit and image popups. ll_over is the footer bar, shown only while the
     * cart has rows.
     */
    private LinearLayout ll_car, ll_nan, ll_nv, ll_cankao, ll_over;
    /**
     * tv_style, tv_design, tv_print and tv_pack show the unit price parts, and totalNumber parses
     * them back as numbers. tv_totalmoeny shows that unit price times the row count, tv_total
     * shows the footer sum, and tv_text shows the empty-cart notice.
     */
    private TextView tv_print, tv_style, tv_pack, tv_design, tv_sure, tv_tonumber, tv_noSize, tv_totalmoeny, tv_text,
            tv_print_double, tv_buy, tv_total, tv_go, tv_number;
    private CheckBox ck_all;
    /**
     * popsize is 1 while the edit popup waits for its first style reply, so that reply can
     * preselect the row's current size. It drops back to 0 once a match is found. selectSize,
     * selectPrint and selectPack start at the row's own choices when the popup opens (a new
     * style's sizes start at the first) and change when a grid item is tapped.
     */
    private int selectSize = 0, selectPrint = 0, selectPack = 0, popsize = 0;
    /**
     * These four names are sent as the "style" and "styleName" values and matched against a row's
     * getStyleName() to preselect a style button. model(1) to model(4) stand for them in this
     * order.
     */
    private String shot = "短T修身版";// 短袖衫/T恤
    private String shots = "短T宽松版";// 半袖衫/T恤
    private String longt = "长T修身版";// 长袖衫
    private String longts = "长T宽松版";// 长袖衫
    /**
     * nums holds the count parsed from the last tapped row, and a count-only update sends that
     * value.
     */
    private int print = 1, pack = 1, nums = 0, editMode = 0;// editMode=0购物车编辑1数量修改;
    /**
     * stylePrice and styleSize keep the raw base price and the comma-separated size string of the
     * last style reply. saleCarId names the cart row that the next update or delete targets.
     */
    private String style, stylePrice, styleSize, saleCarId;

    private PullToRefreshView listview;
    /**
     * Scratch values that totalNumber overwrites on each call.
     */
    private Double desigin, packPrice, printPrice, styl;
    private PrintGridviewAdapter printAdapter;
    private PackGridviewAdapter packAdapter;
    private SizeGridviewAdapter gridAdapter;
    /**
     * sizes holds the current style's sizes. printNames and printPrices are parallel lists, so
     * index i of one matches index i of the other, and packNames and packPrices are paired the
     * same way.
     */
    private ArrayList<String> sizes, printNames, packNames, printPrices, packPrices;
    private SaleCarVo saleCar;
    private ListView lv_my;
    private ShopCarAdapter adapter;
    private PopBannerAdapter bannerAdapter;
    /**
     * Cart rows loaded so far across pages. A page-0 reply replaces them and later pages are
     * appended.
     */
    private ArrayList<SaleCarVo> list;
    private BannerPager bp_homebanner;
    /**
     * Null while no image popup is showing. showImg builds a new popup only when this is null.
     */
    private PopupWindowView imagePopup;
    private ArrayList<PriceProprety> prices;
    /**
     * Zero-based page index sent as "nextPage". A footer pull increments it, a header pull,
     * resume, delete or update resets it to 0, and an empty reply steps it back.
     */
    private int page = 0;
    private boolean delete = false;
    /**
     * Null while no edit popup is open. showOrder does nothing while this is set, which keeps a
     * second tap from opening a second popup.
     */
    private PopupWindowView pop = null;
    private ArrayList<SaleCarVo> checkedRows = new ArrayList<SaleCarVo>();
    /**
     * pos is the index in list of the row that the popup, delete and totalNumber act on.
     */
    private int pos, poss;
    /**
     * Last style reply. INF_DISCOUNT uses it to price the style again when the rate arrives after
     * it.
     */
    private StyleVo sty;
    /**
     * format gives two decimals for money, so 102 shows "102.00". format1 gives whole numbers for
     * the designer cost.
     */
    private DecimalFormat format,format1;
    /**
     * The "data" intent extra. It decides where the back button and back key lead.
     */
    private String tag;
    private static String TAG = ShopCarActivity.class.getSimpleName();
    private PopupWindowView popDiscountInfo;
    private LinearLayout parentLayout,Agent;
    private ArrayList<DiscountInfo> infoArrayList;
    private DiscountInfo disInfo;
    private ImageView iv_discount_info;
    private DiscountInfoAdapter discountInfoAdapter;
    /**
     * Discount as a percentage, applied as rate × base price × 0.01.
     */
    private float rate;
    private TextView discount_rate, original_price;

    /**
     * Passes the cart layout to the base activity, which inflates it.
     */
    public ShopCarActivity() {
        super(R.layout.edit_list);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, ArrayList<SaleCarVo>> map;
        switch (v.getId()) {
            case R.id.tv_buy:
                // Buying needs at least one checked row. checkedRows is current because every
                // selection path ends in computeTotal.
                if (checkedRows.size() == 0) {
                    showToast("请选择要购买的商品");
                } else {
                    map = new HashMap<String, ArrayList<SaleCarVo>>();
                    // The checked rows travel to SureOrderActivity under the key "list2".
                    map.put("list2", checkedRows);
                    startActivity(SureOrderActivity.class, map);
                }
                break;
            case R.id.ck_all:
                // Select-all adds the key of every loaded row and skips keys already present, so
                // markers holds no duplicates. Unchecking removes only the keys of loaded rows.
                if (ck_all.isChecked()) {
                    for (int i = 0; i < list.size(); i++) {
                        // Keys join tId and sex with "#", so tId 17 and sex "男" give "17#男".
                        // computeTotal and the ck_check case build the same format.
                        String key = list.get(i).gettId() + "#" + list.get(i).getSex();
                        if (!checkContains(key)) {
                            adapter.markers.add(key);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        String key = list.get(i).gettId() + "#" + list.get(i).getSex();
                        adapter.markers.remove(key);
                    }
                    adapter.notifyDataSetChanged();
                }
                computeTotal();
                break;

        }

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Shared loop counter used by several branches below.
        int i = 0;
        Double basePrice;
        Double designPrice;
        Double printPrice;
        Double packPrice;
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_SHOPCARLIST:
                // Both refresh indicators are stopped, because either a header or a footer pull
                // may have caused this load.
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                ArrayList<SaleCarVo> pageRows = (ArrayList<SaleCarVo>) res.getObject();
                // Each row's total is base price plus designer cost plus print price plus pack
                // price. A part counts as 0 when it is empty or does not parse, because the
                // variable is reset to 0.0 before its try block. Base "59", designer "20", print
                // "8" and pack "" give 87.00.
                for (int row = 0; pageRows != null && row < pageRows.size(); row++) {
                    basePrice = 0.0;
                    try {
                        if (!TextUtils.isEmpty(pageRows.get(row).getBasePrice())) {
                            basePrice = Double.parseDouble(pageRows.get(row).getBasePrice());
                        } else {
                            basePrice = 0.0;
                        }
                    } catch (Exception e) {
                    }
                    designPrice= 0.0;
                    try {
                        if (!TextUtils.isEmpty(pageRows.get(row).getDesignerCost())) {
                            designPrice = Double.parseDouble(pageRows.get(row).getDesignerCost());
                        } else {
                            designPrice = 0.0;
                        }
                    } catch (Exception e) {
                    }
                    printPrice= 0.0;
                    try {
                        if (!TextUtils.isEmpty(pageRows.get(row).getPrintPrice())) {
                            printPrice = Double.parseDouble(pageRows.get(row).getPrintPrice());
                        } else {
                            printPrice = 0.0;
                        }
                    } catch (Exception e) {
                    }
                    packPrice= 0.0;
                    try {
                        if (!TextUtils.isEmpty(pageRows.get(row).getPackPrice())) {
                            packPrice = Double.parseDouble(pageRows.get(row).getPackPrice());
                        } else {
                            packPrice = 0.0;
                        }
                    } catch (Exception e) {
                    }
                    // The total is stored as a formatted string, which computeTotal and the popup
                    // parse back into a number.
                    pageRows.get(row).setTotal(format.format(basePrice + designPrice + printPrice + packPrice));
                }
                if (page == 0) {
                    list.clear();
                }
                // On a null page nothing is added and page steps back, so the next footer pull
                // asks for the same page again.
                if (pageRows != null) {
                    list.addAll(pageRows);
                } else {
                    if (page != 0)
                        page--;
                }
                // An empty cart shows tv_text and hides the footer with its total and buy button.
                if (list.size() == 0) {
                    tv_text.setVisibility(View.VISIBLE);
                    ll_over.setVisibility(View.GONE);
                } else {
                    tv_text.setVisibility(View.GONE);
                    ll_over.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
                computeTotal();
                break;
            case InterfaceFinals.INF_STYLEVO:
                // A code of 1 means the style was found.
                if (res.getCode() == 1) {
                    sty = (StyleVo) res.getObject();
                    stylePrice = sty.getBasePrice();
                    original_price.setText("原价" + sty.getBasePrice());
                    // The undiscounted price is drawn with a strike-through line.
                    original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    original_price.getPaint().setAntiAlias(true);
                   // rate is a percentage. A rate of 85 and a base price of "120" give 85 × 120 ×
                   // 0.01 = 102.00.
                   double  after_discount= rate * Double.parseDouble(sty.getBasePrice()) * 0.01;
                    tv_style.setText(format.format(after_discount));
                    styleSize = sty.getStyleSize();
                    // Sizes arrive comma separated and empty entries are dropped, so "S,M,,L"
                    // gives S, M and L. sizes was cleared by the button that asked for this style,
                    // so sizes never pile up across styles.
                    String styleSizes[] = styleSize.split(",");
                    for (i = 0; i <= styleSizes.length - 1; i++) {
                        if (!TextUtils.isEmpty(styleSizes[i])) {
                            sizes.add(styleSizes[i]);
                        }
                    }
                    // With no sizes, the grid is hidden, tv_noSize is shown, and the selected
                    // style button is swapped for its "hui" counterpart.
                    if (sizes.size() == 0) {
                        tv_noSize.setVisibility(View.VISIBLE);
                        gv_size.setVisibility(View.GONE);
                        if (iv_clothchose.isSelected()) {
                            iv_clothchose.setVisibility(View.GONE);
                            iv_clothchose_hui.setVisibility(View.VISIBLE);
                        } else if (iv_pangduan.isSelected()) {
                            iv_pangduan.setVisibility(View.GONE);
                            iv_pangduanhui.setVisibility(View.VISIBLE);
                        } else if (iv_shouchang.isSelected()) {
                            iv_shouchang.setVisibility(View.GONE);
                            iv_shouchanghui.setVisibility(View.VISIBLE);
                        } else if (iv_pangchang.isSelected()) {
                            iv_pangchang.setVisibility(View.GONE);
                            iv_pangchanghui.setVisibility(View.VISIBLE);
                        }

                    } else {
                        tv_noSize.setVisibility(View.GONE);
                        gv_size.setVisibility(View.VISIBLE);
                        // A new adapter is built on each reply so the grid shows only this style's
                        // sizes.
                        gridAdapter = new SizeGridviewAdapter(this, sizes);
                        gv_size.setAdapter(gridAdapter);
                        // The first size is the default.
                        selectSize = 0;
                        // If the row's size is not among the new sizes, selectSize stays 0 and
                        // popsize stays 1, so the next style reply tries the match again.
                        if (popsize == 1) {
                            for (i = 0; i < sizes.size(); i++) {
                                if (sizes.get(i).equals(list.get(pos).getSize())) {
                                    selectSize = i;
                                    gridAdapter.setIs_show(1, i);
                                    popsize = 0;
                                }
                            }
                        }
                        // Tapping a size stores its index, which upateCarShop later reads from
                        // sizes, and highlights it.
                        gridAdapter.setOnCustomListener(new OnCustomListener() {

                            @Override
                            public void onCustomerListener(View v, int position) {
                                switch (v.getId()) {
                                    case R.id.tv_size:
                                        selectSize = position;
                                        gridAdapter.setIs_show(1, position);
                                        gridAdapter.notifyDataSetChanged();
                                        break;

                                }

                            }
                        });
                        // Unit price times the row count. A unit price of 135 and a count of 2
                        // show 270.00.
                        tv_totalmoeny
                                .setText(format.format(totalNumber() * Double.parseDouble(list.get(pos).getCount())));
                    }
                } else {
                    showToast("失败");
                }
                break;
            // Price reply. It arrives twice, once for "打印" and once for "包装", and both replies
            // append here. Print entries fill printNames (names) and printPrices (prices) at matching
            // indexes. Every other type fills packNames and printPrices's partner packPrices in the same way.
            case InterfaceFinals.INF_PRICESTYLE:

                prices = (ArrayList<PriceProprety>) res.getObject();
                for (i = 0; i <= prices.size() - 1; i++) {
                    if (prices.get(i).getType().equals("打印")) {
                        printNames.add(prices.get(i).getName());
                        printPrices.add(prices.get(i).getPrice());
                        Log.v(TAG, "价格名字" + printNames.get(i) + "价格长度" + printPrices.size());
                        Log.v(TAG, "价格详情" + printPrices.get(i));
                    } else {
                        packNames.add(prices.get(i).getName());
                        packPrices.add(prices.get(i).getPrice());
                    }

                }
                // Both adapters are rebuilt on each price reply around the same shared lists, so
                // once both replies are in, the adapters cover print and pack entries alike.
                printAdapter = new PrintGridviewAdapter(this, printNames);
                packAdapter = new PackGridviewAdapter(this, packNames);

                // This block is skipped while the cart is empty, because list.get(pos) would find
                // no row.
                if (list.size() != 0) {
                    for (i = 0; i < printNames.size(); i++) {
                        if (printNames.get(i).equals(list.get(pos).getPrint())) {
                            printAdapter.setIs_show(1, i);
                        }
                    }
                    for (i = 0; i < packNames.size(); i++) {
                        if (packNames.get(i).equals(list.get(pos).getPack())) {
                            packAdapter.setIs_show(1, i);
                        }
                    }
                    // Tapping a print entry shows its price, copies it into the row's printPrice
                    // and recomputes the popup total. The row changes only locally until the user
                    // saves.
                    printAdapter.setOnCustomListener(new OnCustomListener() {

                        @Override
                        public void onCustomerListener(View v, int position) {
                            switch (v.getId()) {
                                case R.id.tv_size:
                                    selectPrint = position;
                                    printAdapter.setIs_show(1, position);
                                    tv_print.setText(printPrices.get(position));
                                    list.get(pos).setPrintPrice(printPrices.get(position));
                                    tv_totalmoeny
                                            .setText(format.format(totalNumber() * Double.parseDouble(list.get(pos).getCount())));
                                    printAdapter.notifyDataSetChanged();
                                    break;

                            }
                        }
                    });
                    // Works like the print listener, for the pack price.
                    packAdapter.setOnCustomListener(new OnCustomListener() {

                        @Override
                        public void onCustomerListener(View v, int position) {
                            switch (v.getId()) {
                                case R.id.tv_size:
                                    selectPack = position;
                                    packAdapter.setIs_show(1, position);
                                    tv_pack.setText(packPrices.get(position));
                                    list.get(pos).setPackPrice(packPrices.get(position));
                                    tv_totalmoeny
                                            .setText(format.format(totalNumber() * Double.parseDouble(list.get(pos).getCount())));
                                    packAdapter.notifyDataSetChanged();
                                    break;

                            }
                        }
                    });
                }

                break;
            case InterfaceFinals.INF_DELETESHOPCAR:
                // After a successful delete the cart is reloaded from page 0, so the removed row
                // disappears.
                if (res.getCode() == 1) {
                    showToast("删除成功");
                    delete = true;
                    page = 0;
                    ShopCar();
                } else {
                    showToast(res.getMessage());
                }
                // Whether or not the delete succeeded, the row at pos leaves edit mode.
                adapter.setEdit(2, pos);
                adapter.notifyDataSetChanged();
                break;
            case InterfaceFinals.INF_UPATECARSHOP:
                // After a successful update the cart is reloaded from page 0, so the row shows the
                // server's values.
                if (res.getCode() == 1) {
                    page = 0;
                    ShopCar();
                } else {
                    showToast("修改失败");
                }
                break;
            case InterfaceFinals.INF_DISCOUNT_INFO_LIST:
                // Discount levels for all tiers, shown in a list popup.
                infoArrayList=(ArrayList<DiscountInfo>) res.getObject();
                Log.v(TAG,""+infoArrayList.size());
                for (int j=0;j<infoArrayList.size();j++){
                    Log.v(TAG,infoArrayList.get(j).getName().toString());
                }
                showDiscountInfo();
                break;
            // Member discount rate for the user's level, kept in rate and used by the next style
            // reply; a style that came first is priced again. The label shows rate / 10, so 85
            // reads as 8.5.
            case InterfaceFinals.INF_DISCOUNT:
                disInfo=(DiscountInfo) res.getObject();
                rate=Float.valueOf(disInfo.getRate());
                discount_rate.setText(new DecimalFormat("0.#").format(rate/10.0)+"折");
                if (sty != null) {
                    tv_style.setText(format.format(rate * Double.parseDouble(sty.getBasePrice()) * 0.01));
                    tv_totalmoeny.setText(format.format(totalNumber() * Double.parseDouble(list.get(pos).getCount())));
                }
                break;
            default:
                break;

        }

    }

    @Override
    protected void getData() {
        LonsdleApplication.orderAct.add(this);
        tag = this.getIntent().getStringExtra("data");
        ShopCar();
        printNames = new ArrayList<String>();
        packNames = new ArrayList<String>();
        printPrices = new ArrayList<String>();
        packPrices = new ArrayList<String>();
        price("打印");
        price("包装");
    }

    @Override
    protected void findView() {

        // Binds the cart views and creates format, list and adapter, which onSuccess and
        // computeTotal rely on.
        tv_title.setText(R.string.shop);
        ll_car = (LinearLayout) findViewById(R.id.ll_car);
        ll_over = (LinearLayout) findViewById(R.id.ll_over);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_text = (TextView) findViewById(R.id.tv_text);
        ck_all = (CheckBox) this.findViewById(R.id.ck_all);
        ck_all.setOnClickListener(this);
        tv_buy = (TextView) this.findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnFooterRefreshListener(this);
        listview.setOnHeaderRefreshListener(this);
        format = new DecimalFormat("0.00");
        lv_my = (ListView) this.findViewById(R.id.lv_my);
        list = new ArrayList<SaleCarVo>();
        adapter = new ShopCarAdapter(this, list);
        lv_my.setAdapter(adapter);
        // With a non-empty "data" extra (opened by an order's "buy again"), back goes to that
        // order. Otherwise the screen closes.
        ll_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               if(!TextUtils.isEmpty(tag)) {
                   backToOrder();
               }
                else {
                    finish();
               }

            }
        });
        // Row taps. Each tap first reads the row's count into nums, and computeTotal runs after
        // every case.
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                nums = Integer.parseInt(list.get(position).getCount());
                switch (v.getId()) {

                    case R.id.ll_jian:
                        // The count never drops below 1, so pressing minus at a count of 1 leaves
                        // 1.
                        if (nums > 1) {
                            nums--;
                        }
                        // Count changes stay local until iv_editover sends them.
                        list.get(position).setCount(nums + "");
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_tuxiang:
                        showImg(0, position);
                        break;
                    case R.id.ll_jia:
                        nums++;
                        list.get(position).setCount(nums + "");
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_edit:
                        // Puts the row into edit mode and remembers its id for the later count
                        // update.
                        saleCarId = list.get(position).gettId();
                        delete = true;
                        adapter.setEdit(1, position);
                        adapter.notifyDataSetChanged();
                        break;
                    // Finishing the edit sends only the new count (editMode = 1), then reloads the cart
                    // and leaves edit mode.
                    case R.id.iv_editover:
                        editMode = 1;
                        upateCarShop();
                        page = 0;
                        ShopCar();
                        adapter.setEdit(2, position);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_editdelete:
                        // The row and its id are stored before the dialog, because deleteShopCar
                        // reads saleCarId only when the user confirms.
                        pos = position;
                        saleCarId = list.get(position).gettId();
                        confirmDelete();
                        break;
                    case R.id.ll_edit:
                        // pos must be set before showOrder, which reads the row at pos throughout.
                        saleCarId = list.get(position).gettId();
                        pos = position;
                        showOrder();
                        break;
                    case R.id.ck_check:

                        // Checking adds the row's key unless it is already present, and unchecking
                        // removes it.
                        CheckBox box = (CheckBox) v;
                        String key = list.get(position).gettId() + "#" + list.get(position).getSex();
                        if (box.isChecked()) {
                            if (!checkContains(key)) {
                                adapter.markers.add(key);
                            }
                        } else {
                            adapter.markers.remove(key);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
                computeTotal();
            }
        });
    }

    /**
     * Gives the popup's unit price by parsing the shown parts back from the text views, with a
     * blank or unparsable part counting as 0. Style "102.00", designer "20", print "8" and pack
     * "5" on a back-print product give 102 + 20 + 8 + 8 + 5 = 143.
     */
    private Double totalNumber() {
        try {
            if (!TextUtils.isEmpty(tv_design.getText().toString())) {
                desigin = Double.parseDouble(tv_design.getText().toString());
            } else {
                desigin = 0.0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            desigin = 0.0;
        }
        try {
            if (!TextUtils.isEmpty(tv_print.getText().toString())) {
                printPrice = Double.parseDouble(tv_print.getText().toString());
            } else {
                printPrice = 0.0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            printPrice = 0.0;
        }
        try {
            if (!TextUtils.isEmpty(tv_pack.getText().toString())) {
                packPrice = Double.parseDouble(tv_pack.getText().toString());
            } else {
                packPrice = 0.0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            packPrice = 0.0;
        }
        try {
            styl = Double.parseDouble(tv_style.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            styl = 0.0;
        }
        // Products with a back print are charged the print price twice
        if (!TextUtils.isEmpty(list.get(pos).getProductHasBack()) && list.get(pos).getProductHasBack().equals("1")) {
            return styl + desigin + printPrice + printPrice + packPrice;
        } else {
            return styl + desigin + printPrice + packPrice;
        }
    }

    /**
     * Rebuilds checkedRows from markers and sums total × count over the checked rows. Two rows of 89.00
     * × 2 and 30.00 × 1 give 208.00. A marker whose row is no longer loaded adds nothing.
     */
    public void computeTotal() {
        checkedRows.clear();
        Double total = (double) 0;
        // Each marker is matched against every loaded row, so every loaded row with that key is
        // counted.
        for (String mark : adapter.markers) {
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).gettId() + "#" + list.get(i).getSex()).equals(mark)) {
                    checkedRows.add(list.get(i));
                    total += Double.parseDouble(list.get(i).getTotal()) * Double.parseDouble(list.get(i).getCount());

                }
            }
        }
        tv_total.setText(format.format(total));

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 0;
        ShopCar();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page++;
        ShopCar();
    }

    /**
     * Builds and shows the edit popup for the row at pos, unless a popup is already open. It fills
     * the price parts from the row, wires the sex and style buttons, preselects them from the row,
     * then requests the discount and the style, whose replies finish the pricing.
     */
    private void showOrder() {
        if (pop == null) {
            // With popsize set, the first style reply preselects the row's current size.
            popsize = 1;
            View convertView = LayoutInflater.from(this).inflate(R.layout.pop_order, null);
            ImageView iv_detele = (ImageView) convertView.findViewById(R.id.iv_detele);
            ImageView iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
            iv_discount_info=(ImageView)convertView.findViewById(R.id.discount_iv);
            discount_rate=(TextView)convertView.findViewById(R.id.discount_rate);
            original_price=(TextView)convertView.findViewById(R.id.original_price);
            Agent=(LinearLayout)convertView.findViewById(R.id.ll_delegent);
            // The agent layout and the discount icon both request the discount level list.
            Agent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    discountInfoList();
                }
            });
            iv_discount_info.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    discountInfoList();
                }
            });
            ll_nan = (LinearLayout) convertView.findViewById(R.id.ll_nan);
            ll_nv = (LinearLayout) convertView.findViewById(R.id.ll_nv);
            ll_cankao = (LinearLayout) convertView.findViewById(R.id.ll_cankao);
            displayImage(iv_touxiang, InterfaceFinals.URL_FILE_HEAD + list.get(pos).getProductIcon(), 0);
            tv_sure = (TextView) convertView.findViewById(R.id.tv_sure);
            tv_totalmoeny = (TextView) convertView.findViewById(R.id.tv_totalmoeny);
            // Starts as the row's unit total. A style reply or a print or pack tap replaces it
            // with unit price × count.
            tv_totalmoeny.setText(format.format(Double.parseDouble(list.get(pos).getTotal())));
            tv_design = (TextView) convertView.findViewById(R.id.tv_design);
            tv_style = (TextView) convertView.findViewById(R.id.tv_style);
            tv_print = (TextView) convertView.findViewById(R.id.tv_print);
            tv_pack = (TextView) convertView.findViewById(R.id.tv_pack);
            tv_noSize = (TextView) convertView.findViewById(R.id.tv_noSize);
            tv_print_double = (TextView) convertView.findViewById(R.id.tv_print_double);
            // Starts as the row's base price, and the style reply replaces it with the discounted
            // price.
            tv_style.setText(list.get(pos).getBasePrice());
            format1=new DecimalFormat("0");
            if (!TextUtils.isEmpty(list.get(pos).getDesignerCost())) {
                // Shown as a whole number, so "20.0" appears as "20", and totalNumber later reads
                // this text.
                tv_design.setText(format1.format(Double.parseDouble(list.get(pos).getDesignerCost())));
            }
            // This takes the 高清 price from index 0 and the 普通 price from index 1 of printPrices, so it
            // depends on the order in which the server lists print types.
            if (list.get(pos).getPrint().equals("高清")) {
                tv_print.setText(printPrices.get(0));// 高清
            } else if (list.get(pos).getPrint().equals("普通")) {
                tv_print.setText(printPrices.get(1));// 普通
            }
            // The back-print notice is shown only when the flag is "1", and an empty flag hides
            // it.
            if(!TextUtils.isEmpty(list.get(pos).getProductHasBack())){
                if (list.get(pos).getProductHasBack().equals("1")) {
                    tv_print_double.setVisibility(View.VISIBLE);
                }
            }
            else {
                  tv_print_double.setVisibility(View.GONE);
            }
            tv_pack.setText(list.get(pos).getPackPrice());
            tv_tonumber = (TextView) convertView.findViewById(R.id.tv_tonumber);
            // The count is shown as x followed by the number in curly quotes, such as x “2”.
            tv_tonumber.setText("x" + " \u201c" + list.get(pos).getCount() + "\u201d");
            iv_woman = (ImageView) convertView.findViewById(R.id.iv_woman);
            iv_man = (ImageView) convertView.findViewById(R.id.iv_man);
            iv_clothchose = (ImageView) convertView.findViewById(R.id.iv_clothchose);
            iv_shouchang = (ImageView) convertView.findViewById(R.id.iv_shouchang);
            iv_pangduanhui = (ImageView) convertView.findViewById(R.id.iv_pangduanhui);
            iv_pangchanghui = (ImageView) convertView.findViewById(R.id.iv_pangchanghui);
            iv_pangduan = (ImageView) convertView.findViewById(R.id.iv_pangduan);
            iv_pangchang = (ImageView) convertView.findViewById(R.id.iv_pangchang);
            iv_clothchose_hui = (ImageView) convertView.findViewById(R.id.iv_clothchose_hui);
            iv_shouchanghui = (ImageView) convertView.findViewById(R.id.iv_shouchanghui);
            gv_pack = (MyGridView) convertView.findViewById(R.id.gv_pack);
            gv_print = (MyGridView) convertView.findViewById(R.id.gv_print);
            gv_size = (MyGridView) convertView.findViewById(R.id.gv_size);
            // Each popup gets a fresh size list. The style buttons clear it before each style
            // request because the reply appends.
            sizes = new ArrayList<String>();
            gv_pack.setAdapter(packAdapter);
            gv_print.setAdapter(printAdapter);
            // indexOf gives -1 when the row's print or pack name is not in the list.
            selectPrint = printNames.indexOf(list.get(pos).getPrint());
            selectPack = packNames.indexOf(list.get(pos).getPack());
            printAdapter.setIs_show(1, selectPrint);
            packAdapter.setIs_show(1, selectPack);
            ll_cankao.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    startActivity(ReferenceSizeActivity.class);
                }
            });
            // Switching sex shows the full-colour style buttons again, reselects the first style
            // and asks for its sizes and price.
            iv_woman.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sizes.clear();
                    iv_woman.setSelected(true);
                    iv_man.setSelected(false);
                    ll_nan.setSelected(false);
                    ll_nv.setSelected(true);
                    iv_pangduan.setVisibility(View.VISIBLE);
                    iv_pangchang.setVisibility(View.VISIBLE);
                    iv_pangduanhui.setVisibility(View.GONE);
                    iv_pangchanghui.setVisibility(View.GONE);
                    iv_clothchose.setVisibility(View.VISIBLE);
                    iv_shouchang.setVisibility(View.VISIBLE);
                    iv_clothchose_hui.setVisibility(View.GONE);
                    iv_shouchanghui.setVisibility(View.GONE);
                    model(1);
                    style();
                }
            });

            iv_man.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sizes.clear();
                    iv_woman.setSelected(false);
                    iv_man.setSelected(true);
                    ll_nan.setSelected(true);
                    ll_nv.setSelected(false);
                    iv_pangduanhui.setVisibility(View.GONE);
                    iv_pangchanghui.setVisibility(View.GONE);
                    iv_pangduan.setVisibility(View.VISIBLE);
                    iv_pangchang.setVisibility(View.VISIBLE);
                    iv_clothchose_hui.setVisibility(View.GONE);
                    iv_shouchanghui.setVisibility(View.GONE);
                    iv_clothchose.setVisibility(View.VISIBLE);
                    iv_shouchang.setVisibility(View.VISIBLE);
                    model(1);
                    style();

                }
            });
            // Each style button selects its model number and requests that style's sizes and
            // price. sizes is cleared first because the reply appends to it.
            iv_clothchose.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    sizes.clear();
                    model(1);
                    style();
                }
            });
            iv_pangduan.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    sizes.clear();
                    model(2);
                    style();
                }
            });
            iv_shouchang.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    sizes.clear();
                    model(3);
                    style();
                }
            });
            iv_pangchang.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    sizes.clear();
                    model(4);
                    style();
                }
            });
            // Preselects the style button that matches the row's style name. An unknown name
            // selects none, and style() then sends no "style".
            if (list.get(pos).getStyleName().equals(shot)) {
                model(1);
            } else if (list.get(pos).getStyleName().equals(shots)) {
                model(2);
            } else if (list.get(pos).getStyleName().equals(longt)) {
                model(3);
            } else if (list.get(pos).getStyleName().equals(longts)) {
                model(4);
            }
            // "男" selects the man button. Any other value selects woman and makes the pangduan and
            // pangchang buttons visible again.
            if (list.get(pos).getSex().equals("男")) {
                iv_man.setSelected(true);
                ll_nan.setSelected(true);
                ll_nv.setSelected(false);
            } else {
                iv_woman.setSelected(true);
                iv_pangduan.setVisibility(View.VISIBLE);
                iv_pangchang.setVisibility(View.VISIBLE);
                iv_pangduanhui.setVisibility(View.GONE);
                iv_pangchanghui.setVisibility(View.GONE);
                ll_nan.setSelected(false);
                ll_nv.setSelected(true);
            }
            // Both requests depend on pos and on the buttons selected above, so they run only
            // after that setup.
            discountInfo();
            style();
            // Closing clears pop so the next ll_edit tap can build a new popup.
            iv_detele.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    pop.popupWindowDismiss();
                    pop = null;
                }
            });
            tv_sure.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Saving needs a size and both price lists, because upateCarShop reads sizes,
                    // printNames and packNames at the selected indexes.
                    if (sizes.size() == 0) {
                        showToast("暂无尺码可供选择");
                    } else if (printNames.size() == 0 || packNames.size() == 0) {
                        showToast("对不起，这个商品存在问题");
                    } else {
                        // editMode = 0 sends the full spec instead of only the count.
                        editMode = 0;
                        upateCarShop();
                        pop.popupWindowDismiss();
                        pop = null;
                    }
                }
            });

            // The popup is anchored to ll_car. Its dismiss listener clears pop, so the popup can
            // open again after an outside dismiss.
            pop = new PopupWindowView(this, w, h, convertView, ll_car, 1);
            pop.getwindow().setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    pop = null;
                }
            });
        }

    }

    /**
     * Selects exactly one of the four style buttons: 1 is shot, 2 shots, 3 longt and 4 longts. Any
     * other number changes nothing.
     */
    private void model(int no) {
        switch (no) {
            case 1:
                iv_clothchose.setSelected(true);
                iv_pangduan.setSelected(false);
                iv_shouchang.setSelected(false);
                iv_pangchang.setSelected(false);
                break;
            case 2:
                iv_clothchose.setSelected(false);
                iv_pangduan.setSelected(true);
                iv_shouchang.setSelected(false);
                iv_pangchang.setSelected(false);
                break;
            case 3:
                iv_clothchose.setSelected(false);
                iv_pangduan.setSelected(false);
                iv_shouchang.setSelected(true);
                iv_pangchang.setSelected(false);
                break;
            case 4:
                iv_clothchose.setSelected(false);
                iv_pangduan.setSelected(false);
                iv_shouchang.setSelected(false);
                iv_pangchang.setSelected(true);
                break;

        }
    }

    /**
     * Returns "女" when the woman button is selected and "男" otherwise.
     */
    private String sex() {
        String sex;
        if (iv_woman.isSelected()) {
            sex = "女";
        } else {
            sex = "男";
        }
        return sex;

    }

    /**
     * Returns the style name of the selected style button, or null when none is selected.
     */
    private String styleSelect() {
        String style;
        if (iv_clothchose.isSelected()) {
            style = shot;
        } else if (iv_pangduan.isSelected()) {
            style = shots;
        } else if (iv_shouchang.isSelected()) {
            style = longt;
        } else if (iv_pangchang.isSelected()) {
            style = longts;
        } else {
            style = null;
        }
        return style;
    }

    /**
     * Requests one page of 10 cart rows for the current page. consumerId is added only when user
     * data exists.
     */
    private void ShopCar() {
        Type type = new TypeToken<BaseModel<ArrayList<SaleCarVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<SaleCarVo>> task =
                new BaseAsyncTask<ArrayList<SaleCarVo>>(this, type, InterfaceFinals.INF_SHOPCARLIST, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("nextPage", page + "");
        datas.put("pageSize", "10");
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    /**
     * Asks the server to delete the row named by saleCarId. The reply arrives as
     * INF_DELETESHOPCAR.
     */
    private void deleteShopCar() {
        Type type = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, type, InterfaceFinals.INF_DELETESHOPCAR, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("saleCarId", saleCarId);
        if (getUserData() != null) {
            datas.put("consumerId", getUserData().gettId().toString());
        }
        task.execute(datas);
    }

    /**
     * Requests the style for the selected sex, the selected style button and the colour of the row
     * at pos. Later checks overwrite earlier ones, but model keeps only one button selected.
     */
    private void style() {
        Type type = new TypeToken<BaseModel<StyleVo>>() {
        }.getType();
        BaseAsyncTask<StyleVo> task = new BaseAsyncTask<StyleVo>(this, type, InterfaceFinals.INF_STYLEVO, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        if (iv_woman.isSelected()) {
            datas.put("sex", "女");
        } else {
            datas.put("sex", "男");
        }
        if (iv_clothchose.isSelected()) {
            datas.put("style", shot);
        }
        if (iv_pangduan.isSelected()) {
            datas.put("style", shots);
        }
        if (iv_shouchang.isSelected()) {
            datas.put("style", longt);
        }
        if (iv_pangchang.isSelected()) {
            datas.put("style", longts);
        }
        datas.put("color", list.get(pos).getProductColor());
        task.execute(datas);
    }

    /**
     * Requests the price list for type s ("打印" or "包装"). The INF_PRICESTYLE branch appends the
     * reply to the shared lists.
     */
    private void price(String s) {
        Type type = new TypeToken<BaseModel<ArrayList<PriceProprety>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<PriceProprety>> task =
                new BaseAsyncTask<ArrayList<PriceProprety>>(this, type, InterfaceFinals.INF_PRICESTYLE, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("type", s);
        task.execute(datas);
    }

    /**
     * editMode = 0 sends sex, style, size, print, pack and colour. Any other value sends only the count,
     * and only when nums is not 0.
     */
    private void upateCarShop() {
        Type type = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, type, InterfaceFinals.INF_UPATECARSHOP, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("saleCarId", saleCarId);
        // consumerId is read here without the null check that ShopCar and deleteShopCar use.
        datas.put("consumerId", getUserData().gettId());
        if (editMode == 0) {
            datas.put("sex", sex());
            datas.put("styleName", styleSelect());
            datas.put("size", sizes.get(selectSize));
            datas.put("printType", printNames.get(selectPrint));
            datas.put("pack", packNames.get(selectPack));
            datas.put("color", list.get(pos).getProductColor());
        } else {
            if (nums != 0) {
                datas.put("count", nums + "");
            }
        }
        task.execute(datas);



    }

    /**
     * Stops both refresh indicators before the base activity handles the failure, so a failed pull
     * does not keep spinning.
     */
    @Override
    public void onFail(BaseModel res) {
        listview.onHeaderRefreshComplete();
        listview.onFooterRefreshComplete();
        super.onFail(res);
    }

    /**
     * Linear search of markers for an exact key match. Callers use it to keep keys unique.
     */
    public boolean checkContains(String key) {
        for (String s : adapter.markers) {
            if (key.equals(s)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Requests every discount level, with no parameters. The reply opens showDiscountInfo.
     */
    private void discountInfoList() {
        Type type = new TypeToken<BaseModel<ArrayList<DiscountInfo>>>() {
        }.getType();
        BaseAsyncTask<DiscountInfo> task =
                new BaseAsyncTask<DiscountInfo>(this, type, InterfaceFinals.INF_DISCOUNT_INFO_LIST, true);
        HashMap<String, String> data = new HashMap<String, String>();
        task.execute(data);
    }
    /**
     * Requests the discount for the user's level. The reply sets rate and the discount label.
     */
    private void discountInfo() {
        Type type = new TypeToken<BaseModel<DiscountInfo>>() {
        }.getType();
        BaseAsyncTask<DiscountInfo> task = new BaseAsyncTask<DiscountInfo>(this, type, InterfaceFinals.INF_DISCOUNT, true
        );
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("name", getUserData().getLevel());
        task.execute(datas);

    }
   //查看照片
    public void showImg(int postion, int index) {
        if (imagePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.act_comentimg, null);
            bp_homebanner = (BannerPager) view.findViewById(R.id.bp_homebanner);
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(InterfaceFinals.URL_FILE_HEAD+list.get(index).getProductIcon());

            ArrayList<BanqueRoomImg> images = new ArrayList<BanqueRoomImg>();
            int count = imageUrls.size();
            for (int i = 0; i < count; i++) {
                BanqueRoomImg banner = new BanqueRoomImg();
                banner.setImg(imageUrls.get(i));
                images.add(banner);
            }
            bannerAdapter = new PopBannerAdapter(images, this);
            bp_homebanner.setAdapter(bannerAdapter);
            bp_homebanner.setCanScroll(false);
            bp_homebanner.setFocusable(true);
            bp_homebanner.setFocusableInTouchMode(true);
            bp_homebanner.requestFocus();
            bannerAdapter.notifyDataSetChanged();
            bp_homebanner.setCurrentItem(postion);
            // Tapping the image closes the popup and clears imagePopup, so another image can be
            // opened.
            bannerAdapter.setOnCustomListener(new OnCustomListener() {

                @Override
                public void onCustomerListener(View v, int position) {
                    imagePopup.popupWindowDismiss();
                    imagePopup = null;
                }

            });
            imagePopup = new PopupWindowView(this, w, h, view, ll_car, 1);
            imagePopup.getwindow().setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    imagePopup.popupWindowDismiss();
                    imagePopup = null;
                }
            });
        }

    }

    /**
     * Builds the discount popup only when none is open. It lists infoArrayList and passes the
     * user's level to the adapter.
     */
    private void showDiscountInfo() {
        if (popDiscountInfo == null) {
            View discountView = LayoutInflater.from(this).inflate(R.layout.pop_pop_discount, null);
            ListView levelDiscount = (ListView) discountView.findViewById(R.id.pop_discount_list);
            parentLayout = (LinearLayout) discountView.findViewById(R.id.ll_discount_parent);
            discountInfoAdapter = new DiscountInfoAdapter(this, infoArrayList,getUserData().getLevel());
            levelDiscount.setAdapter(discountInfoAdapter);
            popDiscountInfo = new PopupWindowView(this, w, h, discountView, parentLayout, 1);
            popDiscountInfo.getwindow().setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    popDiscountInfo.popupWindowDismiss();
                    popDiscountInfo = null;
                }
            });
            // Tapping the backdrop layout closes the popup and clears the field.
            parentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popDiscountInfo.popupWindowDismiss();
                    popDiscountInfo = null;
                }
            });

        }
        }

    /**
     * Asks for confirmation before deleting. The dialog cannot be cancelled with the back key, and
     * only the positive button calls deleteShopCar for saleCarId.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteShopCar();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
        builder.create();
    }
    /**
     * After the default back handling, a tag of "tag" opens the order and any other non-empty tag
     * finishes. With no tag nothing more is done.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(!TextUtils.isEmpty(tag)) {
            if (tag.equals("tag")) {
                backToOrder();
            } else {
                finish();
            }
        }
    }

    /**
     * Opens the order this cart was filled from ("buy again" passes its "orderId") and closes the cart.
     */
    private void backToOrder() {
        Intent i = new Intent(this, OrderDetailActivity.class);
        i.putExtra("type", 0);
        i.putExtra("orderId", getIntent().getStringExtra("orderId"));
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart from page 0 each time the screen comes back to the front.
        page = 0;
        ShopCar();

    }
}
