/*
 * Builds an address area by walking the user from a province list to its cities and then to its
 * districts. Each reply in onSuccess refills that level's backing list, swaps lv_address to that
 * level's adapter, and installs a click listener that records the pick and requests the next
 * level. pickedNamesAndIds and listid carry the picks from tap to tap, and the district tap hands
 * them on. With tag "2" they go back to the caller as a result; with no tag they open
 * EditAddressActivity. In every case the screen finishes.
 */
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
	private TheAreaAdapter provinceAdapter;
	private CityAreaAdapter cityAdapter;
	private DistinctAreaAdapter distinctAdapter;
	/**
	 * provinces is the last parsed reply and may be null; provinceList is the adapter's own list,
	 * refilled from it. The city and district pairs below work the same way.
	 */
	private ArrayList<ProvinceListObj> provinces;
	private ArrayList<ProvinceListObj> provinceList;
	private ArrayList<CityListObj> cityList;
	private ArrayList<CityListObj> cities;
	private ArrayList<DistinctListObj> distinctList;
	private ArrayList<DistinctListObj> distincts;
	/**
	 * Read from the "data" extra. "2" returns the picks as a result, while an empty or missing tag
	 * opens EditAddressActivity.
	 */
	private String tag;
	private String province;//省
	private String city;
	private String distinct;
	// name and id of each chosen level in turn: province, city, district
	private ArrayList<String> pickedNamesAndIds=new ArrayList<String>();
	/**
	 * Holds only the ids, in the same order as pickedNamesAndIds.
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
			provinces = (ArrayList<ProvinceListObj>) res.getObject();
			// Cleared and refilled in place rather than replaced, because provinceAdapter was
			// built on this list instance in findView.
			provinceList.clear();
			if (provinces != null) {
				provinceList.addAll(provinces);
			}

			lv_address.setAdapter(provinceAdapter);
			// Each level sets a new listener on the one ListView, so a tap belongs to whichever
			// level's reply arrived last.
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ll_province.setVisibility(View.VISIBLE);
					// Rows are read from provinces, the last response. This lines up with
					// provinceList because provinceList is filled from provinces.
					province=provinces.get(arg2).getName();
					tv_province.setText(provinces.get(arg2).getName());
					
					String tid=provinces.get(arg2).gettId();
					// a tap again before the cities load replaces the earlier pick
					pickedNamesAndIds.clear();
					listid.clear();
					listid.add(tid); 
					pickedNamesAndIds.add(provinces.get(arg2).getName());
					pickedNamesAndIds.add(tid);
					
					findCityByProvinceId(tid);//把id传过去
					
				}
			});

			break;
		case InterfaceFinals.INF_CITY:
			cities = (ArrayList<CityListObj>) res.getObject();
			cityList.clear();
			if (cities != null) {
				cityList.addAll(cities);
			}
			lv_address.setAdapter(cityAdapter);
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ll_city.setVisibility(View.VISIBLE);
					tv_city.setText(cities.get(arg2).getName());
					city=cities.get(arg2).getName();
					
					String tid=cities.get(arg2).gettId();
					// likewise for the city, before the districts load
					pickedNamesAndIds.subList(2, pickedNamesAndIds.size()).clear();
					listid.subList(1, listid.size()).clear();
					// Example: after province P (id p) and city C (id c), pickedNamesAndIds is [P,
					// p, C, c] and listid is [p, c]. Tapping city D instead trims them to [P, p]
					// and [p] before D and its id are added.
					listid.add(tid); 
					pickedNamesAndIds.add(cities.get(arg2).getName());
					pickedNamesAndIds.add(tid);
					
					findDistinctByCityId(tid);
					
				}
			});
			break;
		case InterfaceFinals.INF_DISTINCT:
			distincts = (ArrayList<DistinctListObj>) res.getObject();
			distinctList.clear();
			if (distincts != null) {
				distinctList.addAll(distincts);
			}
			lv_address.setAdapter(distinctAdapter);
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					distinct=distincts.get(arg2).getName();
					// The district entries make pickedNamesAndIds six long and listid three long.
					// No trimming is needed here, because this tap always ends in finish.
					listid.add(distincts.get(arg2).gettId()); 
					pickedNamesAndIds.add(distincts.get(arg2).getName());
					pickedNamesAndIds.add(distincts.get(arg2).gettId());
					
					
					// A non-empty tag other than "2" sets no result but still finishes.
					if(!TextUtils.isEmpty(tag)){
						if(tag.equals("2")){
							Intent intent=new Intent();
							// These indices hold because a tap again on a level replaces that
							// level's earlier pick.
							intent.putExtra("province", pickedNamesAndIds.get(0));
							intent.putExtra("provinceid", pickedNamesAndIds.get(1));
							intent.putExtra("city", pickedNamesAndIds.get(2));
							intent.putExtra("cityid", pickedNamesAndIds.get(3));
							intent.putExtra("district", pickedNamesAndIds.get(4));
							intent.putExtra("districtid", pickedNamesAndIds.get(5));
							intent.putExtra("flag", "1");
							setResult(RESULT_OK,intent);
						}
					}else{
					Intent i=new Intent(TheAreaActivity.this,EditAddressActivity.class);
					// "list" carries names and ids interleaved, while "tid" carries the ids alone,
					// for example [p, c, d]; mark is "0".
					i.putStringArrayListExtra("list", pickedNamesAndIds);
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
			// Starts the chain: the province reply sets up the first list and its click listener.
			findProvinceList();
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
			provinceList = new ArrayList<ProvinceListObj>();
			cityList = new ArrayList<CityListObj>();
			distinctList = new ArrayList<DistinctListObj>();
			tv_title.setText("所在地区");
			tv_province = (TextView) findViewById(R.id.tv_province);
			tv_city = (TextView) findViewById(R.id.tv_city);
			lv_address = (ListView) findViewById(R.id.lv_address);
			provinceAdapter = new TheAreaAdapter(this, provinceList);
			cityAdapter = new CityAreaAdapter(this, cityList);
			distinctAdapter = new DistinctAreaAdapter(this, distinctList);
			ll_city = (LinearLayout) findViewById(R.id.ll_city);
			// Both header rows start hidden and appear once a province or a city is tapped.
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
