/*
 * Drives real DatePicker, TwoNumberPicker and AddressPicker dialogs on a plain activity and reads
 * the confirmed choice from the picked array that each listener fills. Wheel positions are
 * indices, so each expected value is worked out from the range start, plus one where an extra
 * entry sits at index 0. JUnit makes a new instance for each test, so every test gets its own
 * activity and array.
 */
package com.base.common.view.picker.wheelpicker.picker;

import static com.cydatia.app.ScreenSupport.pick;
import static com.cydatia.app.ScreenSupport.turn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cydatia.app.module.mine.AssetFileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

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
        // Month index 1 is February; day 31 does not exist there and 2000 is a leap year, so the
        // day becomes 29.
        pick(1, 1);
        assertEquals("2000-02-29", picked[0]);

        picker.show();
        turn(1, 1);
        // Index 51 is 2001 on a year wheel starting at 1950; February 2001 has 28 days, so the day
        // 29 left by the last pick drops to 28.
        pick(0, 2001 - 1950);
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
        // Index 36 is 180, since index 0 holds the extra entry and 145 is index 1; the upper bound
        // of 170 is below it and rises to 180.
        pick(0, 180 - 145 + 1);
        assertEquals("180", picked[0]);
        assertEquals("180", picked[1]);

        picker.show();
        // Index 6 is 150 on the upper wheel; the lower bound of 180 is above it and comes down to
        // 150.
        pick(1, 150 - 145 + 1);
        assertEquals("150", picked[0]);
        assertEquals("150", picked[1]);

        picker.show();
        turn(1, 0);
        pick(0, 190 - 145 + 1);
        assertEquals("190", picked[0]);
        // With the upper wheel on the extra entry, the lower bound of 190 is kept and the upper
        // bound stays on the extra entry.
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
        turn(0, guangdong);
        pick(1, 1);
        assertEquals("广东", picked[0]);
        assertEquals("深圳", picked[1]);
        // City index 1 under that province must be 深圳 with area id 440300, which ties the test to
        // the order and ids in city.json.
        assertEquals("440300", picked[2]);
    }
}
