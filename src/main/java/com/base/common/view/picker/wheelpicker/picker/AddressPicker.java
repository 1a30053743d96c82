/*
 * Builds two wheels from the provinces list: every province name, and the city names of one
 * province. makeColumns chooses the start rows by matching the names given to setSelectedItem.
 * onValueChange refills the city wheel at its first row when the province wheel turns. onSubmit
 * looks up the Province and City objects at the wheels' current rows and passes them to the
 * listener. Wheel rows and list indexes are the same numbers, which is what keeps these lookups in
 * line.
 */
package com.base.common.view.picker.wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Province and city wheels over an area list (the area data asset read into Province objects).
 * The city wheel follows the province. There is no county wheel: the listener's county is null.
 */
public class AddressPicker extends WheelPicker {
    /**
     * Held as given; the province and city wheel rows index straight into it and into its cities
     * lists.
     */
    private final ArrayList<Province> provinces;
    private String selectedProvince;
    private String selectedCity;
    private OnAddressPickListener onAddressPickListener;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /**
     * By area names; a name that is not in the list selects the first entry.
     */
    public void setSelectedItem(String province, String city) {
        selectedProvince = province;
        selectedCity = city;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    @Override
    protected void makeColumns(LinearLayout columns) {
        // With no selection set, or a name that is not found, indexOf gives 0, so the first
        // province starts selected.
        int provinceIndex = indexOf(provinces, selectedProvince);
        provinceWheel = addColumn(columns, names(provinces), provinceIndex, null);
        // Cities come from the start province, so the city wheel matches the province wheel from
        // the beginning.
        List<City> cities = provinces.get(provinceIndex).getCities();
        cityWheel = addColumn(columns, names(cities), indexOf(cities, selectedCity), null);
    }

    @Override
    public void onValueChange(NumberPicker column, int oldIndex, int newIndex) {
        if (column == provinceWheel) {
            // A change on the city wheel needs nothing here; a new province replaces the city
            // names and goes back to the first city.
            fill(cityWheel, names(provinces.get(newIndex).getCities()), 0);
        }
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener != null) {
            Province province = provinces.get(provinceWheel.getValue());
            // The city is read from the province shown now, whose cities are the ones the city
            // wheel was last filled with.
            onAddressPickListener.onAddressPicked(province, province.getCities().get(cityWheel.getValue()), null);
        }
    }

    /**
     * Names are kept in list order, so array index i is area i.
     */
    private static String[] names(List<? extends Area> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            // Exact match only; if two areas share a name, the first one wins.
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    public abstract static class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        private List<City> cities = new ArrayList<City>();

        public List<City> getCities() {
            return cities;
        }

        public void setCities(List<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
    }

    /**
     * Never built here; onSubmit passes null in its place.
     */
    public static class County extends Area {
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
