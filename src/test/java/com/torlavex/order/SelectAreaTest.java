/*
 * Drives SelectArea opened for three levels (TOTAL_THREE): each tap on a province or city row
 * replaces the list with the next level down. The Area it puts in its result intent is then
 * checked for names and ids. setUp launches the screen with the test backend and a logged-in
 * courier, and tearDown resets AppHost.
 */
package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.model.Area;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SelectArea stepping province, city and district through the area data (assets/areas.txt). */
@RunWith(RobolectricTestRunner.class)
public class SelectAreaTest {

	private SelectArea select;
	private ListView list;

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
		AppHost.session("13800138001");
		select = AppHost.launch(SelectArea.class, new Intent(RuntimeEnvironment.getApplication(), SelectArea.class)
				.putExtra("selectType", SelectArea.TOTAL_THREE));
		list = select.findViewById(R.id.select_area_lv);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/**
	 * The Area that SelectArea left in its result intent under "selectArea".
	 */
	private Area chosen() {
		return (Area) shadowOf(select).getResultIntent().getSerializableExtra("selectArea");
	}

	@Test
	public void provinceThenCityThenDistrictIsReturned() {
		// choose waits until each level's rows have loaded, because the tap before it replaced the
		// list.
		OrderFlow.choose(list, "广东");
		OrderFlow.choose(list, "深圳市");
		OrderFlow.choose(list, "南山区");
		Area a = chosen();
		assertEquals("广东/深圳市/南山区", a.getFullName());
		// The area id is the district's, the deepest level picked: 440305, not the city's 440300.
		assertEquals(440305, a.getAreaID());
		assertEquals("广东 440000 深圳市 440300 南山区 440305", a.getProvince() + " " + a.getProvinceId() + " "
				+ a.getCity() + " " + a.getCityId() + " " + a.getDistrict() + " " + a.getDistrictId());
	}

	@Test
	public void cityNeedsAProvinceAndTheWholeCityHasNoDistrict() {
		// The city tab before any province is chosen only shows a toast.
		select.findViewById(R.id.rb_city_ll).performClick();
		assertEquals("您还没有选择省份", ShadowToast.getTextOfLatestToast());

		OrderFlow.choose(list, "江苏");
		OrderFlow.choose(list, "南京市");
		// The whole-city row ends the pick at city level.
		OrderFlow.choose(list, "全市");
		Area a = chosen();
		// The full name stops at the city, the id is the city's 320100, and the district is empty,
		// which leaves the expected string ending in a space.
		assertEquals("江苏/南京市 320100 ", a.getFullName() + " " + a.getAreaID() + " " + a.getDistrict());
	}
}
