package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.CityAreaAdapter;
import com.zenmelia.lonsdle.adapter.DistinctAreaAdapter;
import com.zenmelia.lonsdle.adapter.TheAreaAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CityListObj;
import com.zenmelia.lonsdle.obj.DistinctListObj;
import com.zenmelia.lonsdle.obj.ProvinceListObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A three-step picker: province, then city, then district. Each level is loaded by its own request
 * (INF_PROVINCE, INF_CITY, INF_DISTINCT) and shown in the same ListView.
 */
public class TheAreaActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private TextView tv_province;
	private TextView tv_city;
	private LinearLayout ll_city;
	private LinearLayout ll_province;
	private ListView lv_address;
	private TheAreaAdapter adapter;
	private CityAreaAdapter adapter1;
	private DistinctAreaAdapter adapter2;
	private ArrayList<ProvinceListObj> obj;
	private ArrayList<ProvinceListObj> list;
	private ArrayList<CityListObj> list1;
	private ArrayList<CityListObj> obj1;
	private ArrayList<DistinctListObj> list2;
	private ArrayList<DistinctListObj> obj2;
	private String tag;
	private String province;//省
	private String city;
	private String distinct;
	// name and id of each chosen level in turn: province, city, district
	private ArrayList<String> list3=new ArrayList<String>();
	/**
	 * Holds only the ids, in the same order as list3.
	 */
	private ArrayList<String> listid=new ArrayList<String>();

	public TheAreaActivity() {
		super(R.layout.act_thearea);
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_PROVINCE:
			obj = (ArrayList<ProvinceListObj>) res.getObject();
			list.clear();
			if (obj != null) {
				list.addAll(obj);
			}

			// Each response swaps in its own adapter and click listener, so one list steps through
			// the three levels.
			lv_address.setAdapter(adapter);
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ll_province.setVisibility(View.VISIBLE);
					// Rows are read from obj, the last response. This lines up with list because
					// list is filled from obj.
					province=obj.get(arg2).getName();
					tv_province.setText(obj.get(arg2).getName());
					
					String tid=obj.get(arg2).gettId();
					// a tap again before the cities load replaces the earlier pick
					list3.clear();
					listid.clear();
					listid.add(tid); 
					String s1=obj.get(arg2).getName();
					list3.add(s1);
					// Every pick adds a name and then an id. After three picks, index 0 is the
					// province name, 1 the province id, 2 the city name, 3 the city id, 4 the
					// district name and 5 the district id.
					list3.add(tid);
					
					findCityByProvinceId(tid);//把id传过去
					
				}
			});

			break;
		case InterfaceFinals.INF_CITY:
			obj1 = (ArrayList<CityListObj>) res.getObject();
			list1.clear();
			if (obj1 != null) {
				list1.addAll(obj1);
			}
			lv_address.setAdapter(adapter1);
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ll_city.setVisibility(View.VISIBLE);
					tv_city.setText(obj1.get(arg2).getName());
					city=obj1.get(arg2).getName();
					
					String tid=obj1.get(arg2).gettId();
					// likewise for the city, before the districts load
					list3.subList(2, list3.size()).clear();
					listid.subList(1, listid.size()).clear();
					listid.add(tid); 
					String s1=obj1.get(arg2).getName();
					list3.add(s1);
					list3.add(tid);
					
					findDistinctByCityId(tid);
					
				}
			});
			break;
		case InterfaceFinals.INF_DISTINCT:
			obj2 = (ArrayList<DistinctListObj>) res.getObject();
			list2.clear();
			if (obj2 != null) {
				list2.addAll(obj2);
			}
			lv_address.setAdapter(adapter2);
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					distinct=obj2.get(arg2).getName();
					String s1="";
					s1=province+city+distinct;
					listid.add(obj2.get(arg2).gettId()); 
					String s2=obj2.get(arg2).getName();
					list3.add(s2);
					list3.add(obj2.get(arg2).gettId());
					
					
					// Tag "2" returns the picked area to the caller. An empty tag opens
					// EditAddressActivity with mark "0". Any other tag returns nothing, but the
					// screen still finishes.
					if(!TextUtils.isEmpty(tag)){
						if(tag.equals("2")){
							Intent intent=new Intent();
							// These indices hold because a tap again on a level replaces that
							// level's earlier pick.
							intent.putExtra("province", list3.get(0));
							intent.putExtra("provinceid", list3.get(1));
							intent.putExtra("city", list3.get(2));
							intent.putExtra("cityid", list3.get(3));
							intent.putExtra("district", list3.get(4));
							intent.putExtra("districtid", list3.get(5));
							intent.putExtra("flag", "1");
							setResult(RESULT_OK,intent);
						}
					}else{
					Intent i=new Intent(TheAreaActivity.this,EditAddressActivity.class);
					i.putStringArrayListExtra("list", list3);
					// The names and ids go out as "list", a string ArrayList, and the bare ids go
					// out as "tid", a Serializable extra.
					i.putExtra("tid", listid);
					i.putExtra("mark", "0");
					startActivity(i);
					}
					finish();
				}
			});
			break;
		}
	}
	

		protected void findDistinctByCityId(String tid) {
			Type t = new TypeToken<BaseModel<ArrayList<DistinctListObj>>>() {
			}.getType();
			BaseAsyncTask<ArrayList<DistinctListObj>> task = new BaseAsyncTask<ArrayList<DistinctListObj>>(
					this, t, InterfaceFinals.INF_DISTINCT, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cityId", tid);
			task.execute(params);
		}

		@Override
		protected void getData() {
			findProvinceList();
			// tag comes from the "data" extra and is read only when a district is tapped.
			tag = getIntent().getStringExtra("data");

		}

		private void findProvinceList() {
			Type t = new TypeToken<BaseModel<ArrayList<ProvinceListObj>>>() {
			}.getType();
			BaseAsyncTask<ArrayList<ProvinceListObj>> task = new BaseAsyncTask<ArrayList<ProvinceListObj>>(
					this, t, InterfaceFinals.INF_PROVINCE, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("", "");
			task.execute(params);
		}

		@Override
		protected void findView() {
			list = new ArrayList<ProvinceListObj>();
			list1 = new ArrayList<CityListObj>();
			list2 = new ArrayList<DistinctListObj>();
			tv_title.setText("所在地区");
			tv_province = (TextView) findViewById(R.id.tv_province);
			tv_city = (TextView) findViewById(R.id.tv_city);
			lv_address = (ListView) findViewById(R.id.lv_address);
			adapter = new TheAreaAdapter(this, list);
			adapter1 = new CityAreaAdapter(this, list1);
			adapter2 = new DistinctAreaAdapter(this, list2);
			ll_city = (LinearLayout) findViewById(R.id.ll_city);
			// The province and city bars stay hidden until a row at that level is picked.
			ll_city.setVisibility(View.GONE);
			ll_province = (LinearLayout) findViewById(R.id.ll_province);
			ll_province.setVisibility(View.GONE);
		}

		@Override
		protected void refreshView() {

		}
		
		protected void findCityByProvinceId(String id) {
			Type t = new TypeToken<BaseModel<ArrayList<CityListObj>>>() {
			}.getType();
			BaseAsyncTask<ArrayList<CityListObj>> task = new BaseAsyncTask<ArrayList<CityListObj>>(
					this, t, InterfaceFinals.INF_CITY, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("provinceId", id);
			task.execute(params);
		}

}
