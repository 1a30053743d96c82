package com.base.common.view.picker.wheelpicker.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.cydatia.app.module.mine.AssetFileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.common.res.values.R;

/**
 * The rules the pickers keep while the user turns the wheels, checked through the confirm button.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final String[] picked = new String[4];

    /** J36/J38: a birthday or graduation date is always a real day of its month. */
    @Test
    public void j36DayWheelFollowsMonthAndYear() {
        DatePicker picker = new DatePicker(activity);
        picker.setRange(1950, 2030);
        picker.setSelectedItem(2000, 1, 31);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                picked[0] = year + "-" + month + "-" + day;
            }
        });
        picker.show();
        turn(picker, 1, 1);
        confirm();
        assertEquals("2000-02-29", picked[0]);

        picker.show();
        turn(picker, 1, 1);
        turn(picker, 0, 2001 - 1950);
        confirm();
        assertEquals("2001-02-28", picked[0]);
    }

    /** J34: the mate filter's lower bound never ends above its upper bound; 不限 bounds nothing. */
    @Test
    public void j34LowerBoundStaysAtOrBelowUpperBound() {
        TwoNumberPicker picker = new TwoNumberPicker(activity);
        picker.setFirstExtra(0, "不限");
        picker.setFirstRange(145, 200);
        picker.setSecondExtra(0, "不限");
        picker.setSecondRange(145, 200);
        picker.setSelectedFirst(160);
        picker.setSelectedSecond(170);
        picker.setOnTwoOptionPickListener(new TwoNumberPicker.OnTwoOptionPickListener() {
            @Override
            public void onOptionPicked(int minPosition, String minValue, int maxPosition, String maxValue) {
                picked[0] = minValue;
                picked[1] = maxValue;
            }
        });
        picker.show();
        turn(picker, 0, 180 - 145 + 1);
        confirm();
        assertEquals("180", picked[0]);
        assertEquals("180", picked[1]);

        picker.show();
        turn(picker, 1, 150 - 145 + 1);
        confirm();
        assertEquals("150", picked[0]);
        assertEquals("150", picked[1]);

        picker.show();
        turn(picker, 1, 0);
        turn(picker, 0, 190 - 145 + 1);
        confirm();
        assertEquals("190", picked[0]);
        assertEquals("不限", picked[1]);
    }

    /** J33: the address comes from the shipped area asset, and the city belongs to the province. */
    @Test
    public void j33CityWheelFollowsProvince() {
        ArrayList<AddressPicker.Province> provinces = new ArrayList<AddressPicker.Province>(
                JSON.parseArray(AssetFileReader.readAssetText(activity, "city.json"), AddressPicker.Province.class));
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setSelectedItem("北京", "北京");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
                picked[0] = province.getAreaName();
                picked[1] = city.getAreaName();
                picked[2] = city.getAreaId();
            }
        });
        picker.show();
        int guangdong = 0;
        while (!provinces.get(guangdong).getAreaName().equals("广东")) {
            guangdong++;
        }
        turn(picker, 0, guangdong);
        turn(picker, 1, 1);
        confirm();
        assertEquals("广东", picked[0]);
        assertEquals("深圳", picked[1]);
        assertEquals("440300", picked[2]);
    }

    /** Turns the wheel at columnIndex of the dialog on screen to index, as a finger would. */
    private static void turn(WheelPicker picker, int columnIndex, int index) {
        LinearLayout columns = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.pickerColumns);
        ArrayList<NumberPicker> wheels = new ArrayList<NumberPicker>();
        for (int i = 0; i < columns.getChildCount(); i++) {
            if (columns.getChildAt(i) instanceof NumberPicker) {
                wheels.add((NumberPicker) columns.getChildAt(i));
            }
        }
        NumberPicker wheel = wheels.get(columnIndex);
        int old = wheel.getValue();
        wheel.setValue(index);
        picker.onValueChange(wheel, old, index);
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pickerConfirm).performClick();
    }
}
