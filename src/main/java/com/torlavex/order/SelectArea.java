/*
 * Lets the user pick a province, then a city, then a district, and returns the chosen Area as the
 * "selectArea" extra of an OK result. CityUtils loads each list and posts it to the Handler hand
 * with what 1, 2 or 3; the handler swaps the list into the adapter and highlights the entry whose
 * id matches the one stored in mArea. Item clicks fill mArea level by level, move current to the
 * next level and ask CityUtils for the child list, while resetColor moves the highlight across the
 * three level headers. The selectType extra decides where the walk starts and at which level the
 * result is returned.
 */
package com.torlavex.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;
import com.torlavex.model.Area;
import com.torlavex.util.CityUtils;
import com.framework.utils.UIHelper;

import java.util.ArrayList;

public class SelectArea extends BaseActivity {
	private int selectType;

	/**
	 * Values of the selectType extra: TO_PROVINCE returns at the province level, TO_CITY at the
	 * city level, ONLY_DISTRICT starts at the districts of cityArea, and any other value runs
	 * through to the district level.
	 */
	public static final int ONLY_DISTRICT = 4;
	public static final int TO_CITY = 3;
	public static final int TOTAL_THREE = 5;
	public static final int TO_PROVINCE = 6;

	/**
	 * Levels of the walk, also used as indices into viewS.
	 */
	private static final int PROVINCE = 0;
	private static final int CITY = 1;
	private static final int DISTRICT = 2;
	
	/**
	 * Level shown now and level last highlighted; both start at 0, so resetColor first marks the
	 * province header.
	 */
	int current;
	int last;
	private View rb_province_ll;
	private TextView rb_province_tv;
	private TextView rb_city_tv;
	private TextView rb_district_tv;
	private View rb_city_ll;
	private View rb_district_ll;
	private TextView same_city_tv;

	private View[] viewS = new View[3];
	private CityUtils util;
	private ListView area_select_area_lv;
	/**
	 * Entries of the list on screen, in adapter order; replaced each time the handler receives a
	 * list.
	 */
	private ArrayList<Area> areaS;
	private Area mArea;
	private CityAdapter adapter;
	/**
	 * Area passed in by the caller and returned unchanged when the header row or same_city_tv is
	 * tapped.
	 */
	private Area cityArea;
	private View cityView;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.same_city_tv:
			Intent data = new Intent();
			data.putExtra("selectArea", cityArea);
			UIHelper.setResult(mContext, Activity.RESULT_OK, data);
			break;
		case R.id.rb_province_ll:
			current = PROVINCE;
			util.initProvince();
			resetColor();
			break;
		case R.id.rb_city_ll:
			// Going back to the city list needs a chosen province; without one only a toast is
			// shown and the level stays as it is.
			if(TextUtils.isEmpty(mArea.getProvinceId())){
				UIHelper.ToastMessage(mContext, "您还没有选择省份");
				break;
			}
			current = CITY;
			// The stored id is parsed as a number, so it must be numeric text.
			util.initCities(Integer.parseInt(mArea.getProvinceId()));
			resetColor();
			break;
		case R.id.rb_district_ll:
			if(TextUtils.isEmpty(mArea.getProvinceId())){
				UIHelper.ToastMessage(mContext, "您还没有选择省份");
				break;
			}
			if(TextUtils.isEmpty(mArea.getCityId())){
				UIHelper.ToastMessage(mContext, "您还没有选择城市");
				break;
			}
			current = DISTRICT;
			util.initDistricts(Integer.parseInt(mArea.getCityId()));
			resetColor();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void initData() {
		Intent intent = getIntent();
		// A missing extra gives -1, which falls into the default case of initView and starts at
		// the province list.
		selectType = intent.getIntExtra("selectType", -1);
		mArea = (Area) intent.getSerializableExtra("selectedArea");
		cityArea = (Area) intent.getSerializableExtra("cityArea");
		// Starting from an empty Area lets the click handlers read ids and names without null
		// checks on mArea itself.
		if(mArea == null){
			mArea = new Area();
		}
	}
	
	@Override
	public void goBack(View v) {
		super.goBack(v);
	}

	@Override
	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_area);
		DMApplication.putActivity(this);

		((TextView) findViewById(R.id.head_left_tv)).setVisibility(View.VISIBLE);
		// Header row of the list; it shifts every list position by one, which the item click and
		// selection code both subtract or add back.
		cityView = View.inflate(this, R.layout.view_area_item, null);
		((TextView)cityView.findViewById(R.id.tv_city)).setText("同城");
		cityView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("selectArea", cityArea);
				UIHelper.setResult(mContext, Activity.RESULT_OK, data);
			}
		});

		same_city_tv = (TextView) findViewById(R.id.same_city_tv);
		rb_province_ll = findViewById(R.id.rb_province_ll);
		rb_province_tv = (TextView) findViewById(R.id.rb_province_tv);
		rb_city_tv = (TextView) findViewById(R.id.rb_city_tv);
		rb_district_tv = (TextView) findViewById(R.id.rb_district_tv);
		rb_city_ll = findViewById(R.id.rb_city_ll);
		rb_district_ll = findViewById(R.id.rb_district_ll);
		area_select_area_lv = (ListView) findViewById(R.id.select_area_lv);

		viewS[PROVINCE] = rb_province_ll;
		viewS[CITY] = rb_city_ll;
		viewS[DISTRICT] = rb_district_ll;

		util = new CityUtils(hand);

		switch (selectType) {
		case TO_CITY:
			util.initProvince();
			rb_province_ll.setVisibility(View.VISIBLE);
			rb_city_ll.setVisibility(View.VISIBLE);
			break;
		case TO_PROVINCE:
			util.initProvince();
			break;
		case ONLY_DISTRICT:
			// Skips province and city entirely, so this type needs a cityArea with a numeric city
			// id.
			current = DISTRICT;
			util.initDistricts(Integer.parseInt(cityArea.getCityId()));
			rb_district_ll.setVisibility(View.VISIBLE);
			break;
		case TOTAL_THREE:
			util.initProvince();
			break;
		default:
			util.initProvince();
			break;
		}
		resetColor();
		
		rb_province_tv.setText(mArea.getProvince());
		rb_city_tv.setText(mArea.getCity());
		rb_district_tv.setText(mArea.getDistrict());
		// Added before setAdapter, so the ListView wraps the adapter and the header sits at
		// position 0.
		area_select_area_lv.addHeaderView(cityView);

		areaS = new ArrayList<Area>();
		adapter = new CityAdapter(this);
		area_select_area_lv.setAdapter(adapter);
		area_select_area_lv.setOnItemClickListener(onItemClickListener);
	}
	
	@SuppressLint("HandlerLeak")
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Holds -1 when what is not 1, 2 or 3, so the list falls back to its top.
			int index = -1;
			area_select_area_lv.setSelection(0);
			switch (msg.what) {
			case 1:
				String provinceId = mArea.getProvinceId();
				index = changeArea(msg, provinceId);
				break;
			case 2:
				String cityId = mArea.getCityId();
				index = changeArea(msg, cityId);
				break;
			case 3:
				String districtId = mArea.getDistrictId();
				index = changeArea(msg, districtId);
				break;
			default:
				break;
			}
			// The list's header row comes before the entries.
			area_select_area_lv.setSelection(index + area_select_area_lv.getHeaderViewsCount());
			if(index == -1){
				area_select_area_lv.setSelection(0);
			}
		};
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the header view
			Area area = areaS.get(position-1);
			switch (current) {
			case PROVINCE:
				// With TO_PROVINCE the tapped province is returned as is, with no copying into a
				// new Area.
				if(selectType == TO_PROVINCE){
					mArea = area;
					Intent data = new Intent();
					data.putExtra("selectArea", mArea);
					UIHelper.setResult(mContext, Activity.RESULT_OK, data);
				}else if (!area.getName().equals(mArea.getProvince())){
					mArea = new Area();
					mArea.setFullName(area.getFullName());
					mArea.setProvince(area.getName());
					mArea.setAreaID(area.getAreaID());
					mArea.setProvinceId(area.getAreaID()+"");
					mArea.setCityId("");
					mArea.setType(1);
					rb_province_tv.setText(area.getName());
					rb_city_tv.setText("");
					rb_district_tv.setText("");
					current = CITY;
					// Highlights the tapped province now; when the city list arrives its highlight
					// uses the empty city id, so nothing is highlighted there.
					changeInterface(area.getAreaID()+"");
					util.initCities(area.getAreaID());
				}
				
				break;
			case CITY:
				// City ids and names are overwritten in place and the district is cleared, keeping
				// the province fields from the earlier step.
				if(!area.getName().equals(mArea.getCity())){
					mArea.setFullName(area.getFullName());
					mArea.setCity(area.getName());
					mArea.setAreaID(area.getAreaID());
					mArea.setCityId(area.getAreaID()+"");
					mArea.setDistrictId("");
					mArea.setDistrict("");
					mArea.setType(2);
					rb_city_tv.setText(area.getName());
					rb_district_tv.setText("");
					if(selectType == TO_CITY){
						Intent data = new Intent();
						data.putExtra("selectArea", mArea);
						UIHelper.setResult(mContext, Activity.RESULT_OK, data);
					}else{
						current = DISTRICT;
						changeInterface(area.getAreaID()+"");
						util.initDistricts(area.getAreaID());
					}
					
				}
				
				break;
			case DISTRICT:
				if(!area.getName().equals(mArea.getDistrict())){
					// This entry keeps its id as districtId but is stored with an empty district
					// name.
					if(area.getName().equals("全市")){
						mArea.setDistrict("");
					}else{
						mArea.setDistrict(area.getName());
					}
					mArea.setFullName(area.getFullName());
					mArea.setAreaID(area.getAreaID());
					mArea.setDistrictId(area.getAreaID()+"");
					rb_district_tv.setText(area.getName());
					mArea.setType(3);
					changeInterface(area.getAreaID()+"");
					Intent data = new Intent();
					data.putExtra("selectArea", mArea);
					UIHelper.setResult(mContext, Activity.RESULT_OK, data);
				}
				
				break;
			}
			// Runs for every click, so the header highlight follows any level change made above.
			resetColor();
		}
	};

	/**
	 * Clears the old level's mark before setting the new one; when last equals current the view
	 * simply stays selected.
	 */
	private void resetColor() {
		viewS[last].setSelected(false);
		viewS[current].setSelected(true);
		last = current;
	}

	/**
	 * The message object is expected to be an ArrayList of Area; a null list leaves the adapter
	 * empty and areaS null.
	 */
	private int changeArea(Message msg, String areaId) {
		areaS = (ArrayList<Area>) msg.obj;
		adapter.clear();
		if(areaS != null){
			adapter.addAll(areaS);
		}
		return changeInterface(areaId);
	}

	/**
	 * Stores the found index in the adapter and redraws, so exactly the matching row gets the
	 * highlight background.
	 */
	private int changeInterface(String areaId) {
		int index = findSelection(areaId);
		adapter.setSelection(index);
		adapter.update();
		return index;
	}

	/**
	 * Linear scan by numeric id; an empty id or no match gives -1, and with duplicate ids the last
	 * match wins. Example: ids 11, 12, 13 and areaId "12" give 1.
	 */
	private int findSelection(String areaId) {
		int index = -1;
		if(!TextUtils.isEmpty(areaId)){
			int id = Integer.parseInt(areaId);
			for (int i = 0; i < areaS.size(); i++) {
				if(areaS.get(i).getAreaID() == id){
					index = i;
				}
			}
		}
		return index;
	}

	class CityAdapter extends ArrayAdapter<Area> {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		/**
		 * Adapter position of the highlighted row, counted without the header; -1 highlights none.
		 */
		int selection = -1;

		public CityAdapter(Context con) {
			super(con, 0);
		}

		public void setSelection(int selection) {
			this.selection = selection;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = inflater.inflate(R.layout.view_area_item, null);
			TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_city.setText(getItem(position).getName());
			if (position == selection) {
				view.setBackgroundResource(R.drawable.choose_item_right);
			} else {
				view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			return view;
		}

		public void update() {
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void fillView() {
		head_title_tv.setText("送件省市");
	}
}
