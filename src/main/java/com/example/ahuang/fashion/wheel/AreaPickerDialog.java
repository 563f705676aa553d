/*
 * Builds three WheelViews side by side and keeps them consistent. cities() and counties() read the
 * province and city wheels' current items on every call, so the lists always follow the wheels.
 * The constructor places each wheel before attaching the change listeners, so setting the start
 * rows triggers no refill. On confirm the lists are read again from the wheels, and the chosen
 * objects go to the listener.
 */
package com.example.ahuang.fashion.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;

import com.example.ahuang.fashion.bean.City;
import com.example.ahuang.fashion.bean.County;
import com.example.ahuang.fashion.bean.Province;
import com.example.ahuang.fashion.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with three wheels: provinces, the cities of the chosen province and the counties of the
 * chosen city. Settling a wheel refills the ones to its right. "确定" reports the choice and the
 * id of the deepest area chosen: the county's, or the city's when the city has no counties.
 */
public class AreaPickerDialog {
	private Context context;
	private List<Province> provinces;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView countyWheel;
	private AlertDialog dialog;

	/**
	 * The wheels open on province, city and county where given (null for the first entry).
	 */
	public AreaPickerDialog(Context context, List<Province> provinces, Province province, City city, County county,
			final OnAreaSelectedListener listener) {
		this.context = context;
		this.provinces = provinces;
		provinceWheel = new WheelView(context);
		cityWheel = new WheelView(context);
		countyWheel = new WheelView(context);
		provinceWheel.setAdapter(namesAdapter(provinces));
		// indexOf gives -1 for a null or absent province, so max falls back to row 0. The city
		// wheel is filled only after this, because cities() reads the province wheel's position.
		provinceWheel.setCurrentItem(Math.max(0, provinces.indexOf(province)));
		fillCities();
		// fillCities has just reset the city wheel to row 0 through setAdapter, so the wanted city
		// is set afterwards, and counties are filled only once it is in place.
		cityWheel.setCurrentItem(Math.max(0, cities().indexOf(city)));
		fillCounties();
		countyWheel.setCurrentItem(Math.max(0, counties().indexOf(county)));
		provinceWheel.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int item) {
				// Cities are refilled before counties because counties() reads the city wheel,
				// which the new adapter has just put back on row 0.
				fillCities();
				fillCounties();
			}
		});
		cityWheel.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int item) {
				fillCounties();
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(countyWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						List<City> cities = cities();
						// With no cities there is nothing to report; the dialog closes without
						// calling the listener.
						if (cities.isEmpty()) {
							return;
						}
						Province selectedProvince = AreaPickerDialog.this.provinces.get(provinceWheel.getCurrentItem());
						City selectedCity = cities.get(cityWheel.getCurrentItem());
						List<County> counties = counties();
						County selectedCounty = counties.isEmpty() ? null : counties.get(countyWheel.getCurrentItem());
						// Example: a city whose child list is null or empty gives a null county,
						// so areaId is the city's id.
						int areaId = selectedCounty != null ? selectedCounty.getId() : selectedCity.getId();
						listener.onAreaSelected(selectedProvince, selectedCity, selectedCounty, areaId);
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}

	private List<City> cities() {
		if (provinces.isEmpty()) {
			return new ArrayList<>();
		}
		List<City> cities = provinces.get(provinceWheel.getCurrentItem()).getChild();
		// A null child list reads as empty, so the city wheel shows no rows and confirm reports
		// nothing.
		return cities == null ? new ArrayList<City>() : cities;
	}

	private List<County> counties() {
		List<City> cities = cities();
		if (cities.isEmpty()) {
			return new ArrayList<>();
		}
		List<County> counties = cities.get(cityWheel.getCurrentItem()).getChild();
		// A city without counties leaves the county wheel empty, and confirm then reports a null
		// county.
		return counties == null ? new ArrayList<County>() : counties;
	}

	private void fillCities() {
		cityWheel.setAdapter(namesAdapter(cities()));
	}

	private void fillCounties() {
		countyWheel.setAdapter(namesAdapter(counties()));
	}

	/** Shows each area's name; areas of the three levels are told apart by type. */
	private ArrayWheelAdapter namesAdapter(final List<?> areas) {
		// Item layout 0 makes each row a plain centred TextView. WheelView.setAdapter builds every
		// row at once, so the names are read when the adapter is set.
		return new ArrayWheelAdapter(context, 0) {
			@Override
			public int getItemsCount() {
				return areas.size();
			}

			@Override
			protected CharSequence getItem(int index) {
				Object area = areas.get(index);
				if (area instanceof Province) {
					return ((Province) area).getAddRess();
				}
				// Anything that is neither Province nor City is cast to County, so a list of
				// another type throws ClassCastException.
				return area instanceof City ? ((City) area).getAddRess() : ((County) area).getAddRess();
			}
		};
	}

	public interface OnAreaSelectedListener {
		void onAreaSelected(Province province, City city, County county, int selectedAreaId);
	}
}
