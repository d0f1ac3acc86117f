/*
 * Lists the user's saved delivery addresses one page at a time in a pull-to-refresh ListView.
 * findMyAddressList sends the page counter as nextPage. onSuccess or onFail then ends the refresh
 * animations and either replaces the rows (page 0), appends the new page, or steps page back. The
 * shared addressList feeds RecieveAdapter, the row-click result and the edit button, so it must
 * hold exactly what the adapter shows. When "sty" is "1", tapping a row returns that address to
 * the caller; the edit icon opens EditAddressActivity and the add button opens TheAreaActivity.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.RecieveAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.AddressListObj;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CreateAddressObj;
import com.zenmelia.lonsdle.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ReceivingAddressActivity extends BaseInteractActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ListView lv_address;
    private RecieveAdapter adapter;
    private ArrayList<AddressListObj> addressList;
    private ArrayList<CreateAddressObj> list;
    private TextView tv_btn;
    /**
     * Read in getData from the "sty" key of the intent's "data" map; findView checks it to decide
     * whether rows can be picked.
     */
    private String sty;
    /**
     * Zero-based page sent as nextPage. Pull-up raises it, while pull-down and onResume set it
     * back to 0.
     */
    private int page;

    private ScrollView scrollView;

    private PullToRefreshView listview;

    public ReceivingAddressActivity() {
        super(R.layout.act_receive);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_btn:
                startActivity(TheAreaActivity.class);
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // INF_ADDRESSLIST is the request code that findMyAddressList gives BaseAsyncTask. Success
            // and failure both end the header and footer refresh animations.
            case InterfaceFinals.INF_ADDRESSLIST:
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                // Unchecked cast; it holds because findMyAddressList builds its TypeToken as
                // ArrayList<AddressListObj> for this request code.
                ArrayList<AddressListObj> pageAddresses = (ArrayList<AddressListObj>) res
                        .getObject();
                // Page 0 is a fresh load, so the old rows go first. For example, a pull-down while
                // pages 0 and 1 are shown drops every row and shows page 0 alone, while page 2
                // would be appended after them.
                if (page == 0) {
                    addressList.clear();
                }
                if (pageAddresses != null && !pageAddresses.isEmpty() && pageAddresses.size() > 0) {
                    addressList.addAll(pageAddresses);
                } else {
                    // nothing more to load, stay on the last page
                    if (page != 0)
                        page--;
                }

                // Runs for every outcome of this case, so the ListView redraws even when page 0
                // came back empty and the list was just cleared.
                adapter.notifyDataSetChanged();


                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_ADDRESSLIST:
                listview.onHeaderRefreshComplete();
                listview.onFooterRefreshComplete();
                // a failed pull-up stays on the page before it
                if (page != 0)
                    page--;
                showToast(res.getMessage());
                break;
        }
    }

    @Override
    protected void getData() {
        // onResume reloads from the first page each time the screen comes back into view, for
        // example after returning from EditAddressActivity.
        findMyAddressList();
        // The caller must put a HashMap<String, String> under "data". Without it, map is null and
        // the next line throws.
        HashMap<String, String> map = (HashMap<String, String>) getIntent()
                .getSerializableExtra("data");
        sty = map.get("sty");

    }

    @Override
    protected void onResume() {
        // Set before the request so the reply counts as a fresh first page and replaces
        // addressList.
        page = 0;
        findMyAddressList();
        super.onResume();
    }

    private void findMyAddressList() {
        Type t = new TypeToken<BaseModel<ArrayList<AddressListObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<AddressListObj>> task = new BaseAsyncTask<ArrayList<AddressListObj>>(
                this, t, InterfaceFinals.INF_ADDRESSLIST, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // Sent as a decimal string; for example, page 2 becomes "2".
        params.put("nextPage", "" + page);
        params.put("consumerId", getUserData().gettId());
        task.execute(params);
    }

    @Override
    protected void findView() {
        addressList = new ArrayList<AddressListObj>();

        tv_title.setText("收货地址列表");
        list = new ArrayList<CreateAddressObj>();


        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnHeaderRefreshListener(this);
        listview.setOnFooterRefreshListener(this);
        lv_address = (ListView) findViewById(R.id.lv_address1);
        // The adapter holds this same addressList instance, so onSuccess only changes the list and
        // notifies it rather than building a new adapter.
        adapter = new RecieveAdapter(this, addressList);
        lv_address.setAdapter(adapter);
        // "1": opened to pick an address, the chosen one is returned to the caller
        if ("1".equals(sty)) {
            lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // arg2 indexes addressList directly, which is the list the adapter draws.
                    Intent intent = new Intent();
                    intent.putExtra("name", addressList.get(arg2).getName());
                    intent.putExtra("phone", addressList.get(arg2).getTel());
                    intent.putExtra("tId", addressList.get(arg2).gettId());
                    // The address is a label, then province, city, district and street, each
                    // joined by three spaces.
                    intent.putExtra("address", "收货地址:  " + addressList.get(arg2)
                            .getProvinceName()
                            + "   "
                            + addressList.get(arg2).getCityName()
                            + "   "
                            + addressList.get(arg2).getDistrictName()
                            + "   "
                            + addressList.get(arg2).getStreet());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        }

        // Buttons inside a row report here with the row position; only the edit icon is handled.
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_edit:
                        Intent i = new Intent(ReceivingAddressActivity.this, EditAddressActivity.class);
                        // The whole AddressListObj goes along as "listaddress", with tag "2".
                        i.putExtra("listaddress", addressList.get(position));
                        i.putExtra("tag", "2");
                        startActivity(i);
                        break;

                    default:
                        break;
                }
            }
        });

        tv_btn = (TextView) findViewById(R.id.tv_btn);
        // The add button passes no map to TheAreaActivity. There, an empty tag leads on to
        // EditAddressActivity.
        tv_btn.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is advanced before the request. onSuccess steps it back if that page comes back
        // empty, onFail if the request fails.
        page++;

        findMyAddressList();
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down starts over from page 0, so onSuccess clears addressList before adding the
        // reply.
        page = 0;
        findMyAddressList();
    }


}
