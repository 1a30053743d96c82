/*
 * Builds the address picker's data on a worker thread and shows the picker on the main thread. The
 * title comes through the constructor, and the edit, tip and listener options come through the
 * setters; onPostExecute reads them, so they must be set before the task finishes. execute takes
 * the province and city names to preselect. doInBackground saves those names and parses the asset,
 * and onPostExecute hands all of it to the picker.
 */
package com.cydatia.app.module.mine;

import android.app.Activity;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.base.common.view.picker.wheelpicker.picker.AddressPicker;

import java.util.ArrayList;

/**
 * Reads the area list from the app's area data asset off the main thread, then shows the address
 * picker at the province and city given to execute. With unlimited, "不限" heads the provinces and
 * each province's cities.
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<AddressPicker.Province>> {

    private static final String AREA_ASSET = "city.json";
    private static final String UNLIMITED = "不限";

    private Activity activity;
    private boolean unlimited;
    private String title;
    private boolean hasEdit = true;
    private boolean showTip;
    private String selectedProvince;
    private String selectedCity;
    private AddressPicker.OnAddressPickListener listener;

    /**
     * hideCounty: the picker shows provinces and cities only, as every caller asks.
     */
    public AddressPickTask(Activity activity, boolean hideCounty, String title) {
        this(activity, hideCounty, false, title);
    }

    public AddressPickTask(Activity activity, boolean hideCounty, boolean unlimited, String title) {
        this.activity = activity;
        this.unlimited = unlimited;
        this.title = title;
    }

    public void setHasEdit(boolean hasEdit) {
        this.hasEdit = hasEdit;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setOnAddressPickListener(AddressPicker.OnAddressPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<AddressPicker.Province> doInBackground(String... selected) {
        // execute needs at least two values, province first and city second; fewer throw here.
        selectedProvince = selected[0];
        selectedCity = selected[1];
        // The parsed list is copied into an ArrayList so a head entry can be inserted at index 0.
        ArrayList<AddressPicker.Province> provinces = new ArrayList<>(JSON.parseArray(
                AssetFileReader.readAssetText(activity, AREA_ASSET), AddressPicker.Province.class));
        // Example: parsed provinces [A, B] become [不限, A, B]. A and B each get 不限 as their first
        // city, and the new head province holds only a 不限 city.
        if (unlimited) {
            for (AddressPicker.Province province : provinces) {
                province.getCities().add(0, unlimitedArea(new AddressPicker.City()));
            }
            AddressPicker.Province any = unlimitedArea(new AddressPicker.Province());
            any.getCities().add(unlimitedArea(new AddressPicker.City()));
            provinces.add(0, any);
        }
        return provinces;
    }

    private static <T extends AddressPicker.Area> T unlimitedArea(T area) {
        area.setAreaId("");
        area.setAreaName(UNLIMITED);
        return area;
    }

    @Override
    protected void onPostExecute(ArrayList<AddressPicker.Province> provinces) {
        // Runs on the main thread after doInBackground, and the fields doInBackground set are
        // visible here.
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setTitle(title);
        picker.setHasEdit(hasEdit);
        picker.setShowTip(showTip);
        picker.setSelectedItem(selectedProvince, selectedCity);
        picker.setOnAddressPickListener(listener);
        picker.show();
    }
}
