/*
 * Turns a user's own profile and mate conditions into ordered lists of short display strings, and
 * tests whether either set holds any condition at all. describeMyself and describeMate walk the
 * fields in a fixed order, skip unset or out-of-range values and format numbers through
 * IncomeFormatter. hasNoMyselfCondition and hasNoMateCondition decide emptiness by similar but not
 * identical rules. isUnsetNumber and isUnlimitedText are the shared tests: 0 or -1 counts as
 * unset, and an empty string or "不限" counts as unlimited. All methods are static and keep no
 * state; a null input gives an empty list or true.
 */
package com.base.common.module.mine.summary;

import android.text.TextUtils;

import com.base.common.util.IncomeFormatter;
import com.base.common.module.mine.data.AddressInfo;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.MyselfInfo;

import java.util.ArrayList;
import java.util.List;

public class MineInfoHelper {

    /**
     * 获取自己属性的描述
     * @param myselfInfo 自己的信息数据
     * @return 把自己信息转换为list<String>
     */
    public static List<String> describeMyself(MyselfInfo myselfInfo) {

        // 自己的各个信息按照如下次序进行描述：
        // 1. 婚姻状态；
        // 2. 收入；
        // 3. 身高；
        // 4. 体重；
        // 5. 工作地；
        // 6. 家乡；
        List<String> prop = new ArrayList<>();
        if (null != myselfInfo) {
            if (!TextUtils.isEmpty(myselfInfo.getMateState())) {
                prop.add(myselfInfo.getMateState());
            }

            // Income treats 0 as an open bound. A minimum of 0 with a maximum of 30 gives
            // appendWanBelow("30"), a maximum of 0 with a minimum of 20 gives
            // appendWanAbove("20"), and 20 with 30 gives rangeWan("20", "30").
            if(null != myselfInfo.getIncome()) {
                String strIncome = "";
                if (myselfInfo.getIncome().getMinIncome() == 0) {
                    strIncome = IncomeFormatter.appendWanBelow("" + myselfInfo.getIncome().getMaxIncome());
                } else if (myselfInfo.getIncome().getMaxIncome() == 0) {
                    strIncome = IncomeFormatter.appendWanAbove("" + myselfInfo.getIncome().getMinIncome());
                } else {
                    strIncome = IncomeFormatter.rangeWan(
                            "" + myselfInfo.getIncome().getMinIncome(), "" + myselfInfo.getIncome().getMaxIncome());
                }
                // The formatted text is added only when it is non-empty, so a formatter that
                // returns nothing leaves no blank entry.
                if (!TextUtils.isEmpty(strIncome)) {
                    prop.add(strIncome);
                }
            }

            // Height is shown only from 145 to 200 inclusive: 170 gives appendCm("170"), while 0,
            // -1 or 210 add nothing.
            if ((myselfInfo.getHeight() >= 145) && (myselfInfo.getHeight() <= 200)) {
                prop.add(IncomeFormatter.appendCm("" + myselfInfo.getHeight()));
            }


            // Weight is shown only from 40 to 200 inclusive, so an unset 0 or -1 is dropped by the
            // range test itself.
            if ((myselfInfo.getWeight() >= 40) && (myselfInfo.getWeight() <= 200)) {
                prop.add(IncomeFormatter.appendKg("" + myselfInfo.getWeight()));
            }

            AddressInfo workPlace;
            // A place with no province name is skipped, as hasNoMyselfCondition counts it unset. Equal
            // names print once: province "广东" with city "深圳" gives "工作地:广东 深圳", while "北京" with
            // "北京" gives "工作地:北京".
            if(null != (workPlace = myselfInfo.getWorkPlace()) && !TextUtils.isEmpty(workPlace.getProvinceName())) {
                String province = workPlace.getProvinceName();
                String place = !province.equals(workPlace.getCityName())
                        ? province + " " + workPlace.getCityName() : province;
                prop.add("工作地:" + place);
            }

            AddressInfo hometown;
            // Built the same way as the work place but labelled 家乡, so both lines share one place
            // format.
            if(null != (hometown = myselfInfo.getHometown()) && !TextUtils.isEmpty(hometown.getProvinceName())) {
                String province = hometown.getProvinceName();
                String place = !province.equals(hometown.getCityName())
                        ? province + " " + hometown.getCityName() : province;
                prop.add("家乡:" + place);
            }
        }
        // A null profile, or one with nothing shown, returns an empty mutable list, never null.
        return prop;
    }

    /**
     * 描述择偶属性
     * @param mateInfo 择偶数据
     * @return 把对象转换为list
     */
    public static List<String> describeMate(MateInfo mateInfo) {

        //依据规则，对择偶条件描述如下：
        //1. 年龄：空，不设，则不显示；
        //2. 婚姻状态：空，不限，则不显示；
        //3. 收入：空，不限，则不显示；
        //4. 身高：空，不限，则不显示；
        //5. 体重：空，不限，则不显示；
        //6. 工作地：空，不限，则不显示；
        //7. 家乡：空，不限，则不显示；
        List<String> prop = new ArrayList<>();
        //检验空数据的合法性
        if (null != mateInfo) {
            //检验婚姻状态数据的合法性
            if ((null != mateInfo.getMateState()) && (null != mateInfo.getMateState().getState())) {
                String mateState = mateInfo.getMateState().getState();
                if (!TextUtils.isEmpty(mateState) && !isUnlimitedText(mateState)) {
                    prop.add(mateInfo.getMateState().getState());
                }
            }

            //检验年龄合法性
            if (null != mateInfo.getAge()) {
                int minAge = mateInfo.getAge().getMinAge();
                int maxAge = mateInfo.getAge().getMaxAge();
                // With max unset and min 25, this gives "25岁以上"; with min unset and max 30, it
                // gives "30岁以下"; 25 and 30 give rangeAge("25", "30"). When both bounds are set, a
                // pair outside 18 to 100, such as 16 and 30, adds nothing, while a single open
                // bound is shown whatever its value.
                if (!(isUnsetNumber(minAge) && isUnsetNumber(maxAge))) {
                    if (isUnsetNumber(minAge)) {
                        prop.add("" + maxAge + "岁以下");
                    } else if (isUnsetNumber(maxAge)) {
                        prop.add("" + minAge + "岁以上");
                    } else if ((minAge >= 18) && (maxAge <= 100)) {
                        prop.add(IncomeFormatter.rangeAge("" + minAge, "" + maxAge));
                    }
                }
            }

            if ((null != mateInfo.getIncome())) {
                // Only the lower income bound is described and the maximum is ignored: a minimum
                // of 20 shows appendWanAbove("20") whatever the maximum, and a minimum of 0 or -1
                // shows nothing.
                int minIncome = mateInfo.getIncome().getMinIncome();
                //如果为-1，则表示“不限”
                if (minIncome > 0) {
                    prop.add(IncomeFormatter.appendWanAbove("" + minIncome));
                }
            }

            //身高的显示格式
            if ((null != mateInfo.getHeight())) {
                int minHeight = mateInfo.getHeight().getMinHeight();
                int maxHeight = mateInfo.getHeight().getMaxHeight();
                // Height uses the same open-bound branches as age, but with both bounds set it
                // applies no range check: 150 and 180 give rangeCm("150", "180").
                if (!(isUnsetNumber(minHeight) && isUnsetNumber(maxHeight))) {
                    if (isUnsetNumber(minHeight)) {
                        prop.add("" + maxHeight + "CM以下");
                    } else if (isUnsetNumber(maxHeight)) {
                        prop.add("" + minHeight + "CM以上");
                    } else {
                        prop.add(IncomeFormatter.rangeCm("" + minHeight, "" + maxHeight));
                    }
                }
            }

            if ((null != mateInfo.getWeight())) {
                int minWeight = mateInfo.getWeight().getMinWeight();
                int maxWeight = mateInfo.getWeight().getMaxWeight();
                // Open bounds read as they do for age: a maximum of 60 alone gives "60KG以下", and a
                // minimum of 50 alone gives "50KG以上".
                if (!(isUnsetNumber(minWeight) && isUnsetNumber(maxWeight))) {
                    if (isUnsetNumber(minWeight)) {
                        prop.add("" + maxWeight + "KG以下");
                    } else if (isUnsetNumber(maxWeight)) {
                        prop.add("" + minWeight + "KG以上");
                    } else if ((minWeight >= 40) && (maxWeight <= 200)) {
                        // Reached only when both bounds are set within the pickable weights,
                        // 40 to 200 KG.
                        prop.add(IncomeFormatter.rangeKg("" + minWeight, "" + maxWeight));
                    }
                }
            }

            if ((null != mateInfo.getWorkPlace())) {
                String workPlaceProvince = mateInfo.getWorkPlace().getProvinceName();
                String workPlaceCity = mateInfo.getWorkPlace().getCityName();
                // A place is dropped only when both names are empty or "不限"; otherwise equal names
                // print once, and different names are joined with a space.
                if (!(isUnlimitedText(workPlaceProvince) && isUnlimitedText(workPlaceCity))) {
                    String place = !workPlaceProvince.equals(workPlaceCity)
                            ? (workPlaceProvince + " " + workPlaceCity) : workPlaceProvince;
                    prop.add("工作地:" + place);
                }
            }

            if ((null != mateInfo.getHometown())) {
                String homeTownProvince = mateInfo.getHometown().getProvinceName();
                String homeTownCity = mateInfo.getHometown().getCityName();
                // Hometown follows the same rule and format as the work place, labelled 家乡.
                if (!(isUnlimitedText(homeTownProvince) && isUnlimitedText(homeTownCity))) {
                    String place = !homeTownProvince.equals(homeTownCity)
                            ? (homeTownProvince + " " + homeTownCity) : homeTownProvince;
                    prop.add("家乡:" + place);
                }
            }
        }
        // Returns an empty list for a null MateInfo or one whose every field is unlimited, never
        // null.
        return prop;
    }


    /**
     * Both values mean no limit, so a bound of 0 is never shown as a real value; every other
     * number, negatives such as -2 included, counts as set.
     */
    public static boolean isUnsetNumber(int number) {
        //如果为-1或0，则表示“不限”
        return number == 0 || number == -1;
    }
    /**
     * Null counts as unlimited too, since TextUtils.isEmpty is true for null; the match on "不限" is
     * exact, so the same text with spaces around it counts as set.
     */
    public static boolean isUnlimitedText(String text) {
        return TextUtils.isEmpty(text) || (text.equals("不限"));
    }

    /**
     * 判断是否有婚姻属性
     * @param mate mate
     * @return true if mate is empty
     */
    public static boolean hasNoMateCondition(MateInfo mate) {
        // Starts true and only ever flips to false; every block runs even after an earlier one has
        // cleared the result, so block order does not change the answer.
        boolean ret = true;
        if (null != mate) {
            if ((null != mate.getMateState())
                    && !isUnlimitedText(mate.getMateState().getState())) {
                ret = false;
            }
            if (null != mate.getAge()) {
                int minAge = mate.getAge().getMinAge();
                int maxAge = mate.getAge().getMaxAge();
                if (!(isUnsetNumber(minAge) && isUnsetNumber(maxAge))) {
                    ret = false;
                }
            }

            // Only the minimum income is checked, as in describeMate; a maximum alone does not
            // make the conditions non-empty.
            if ((null != mate.getIncome())
                    && (!(mate.getIncome().getMinIncome() == -1
                    || isUnsetNumber(mate.getIncome().getMinIncome())))) {
                ret = false;
            }

            if (null != mate.getHeight()) {
                int minHeight = mate.getHeight().getMinHeight();
                int maxHeight = mate.getHeight().getMaxHeight();
                if (!(isUnsetNumber(minHeight) && isUnsetNumber(maxHeight))) {
                    ret = false;
                }
            }

            if (null != mate.getWeight()) {
                int minWeight = mate.getWeight().getMinWeight();
                int maxWeight = mate.getWeight().getMaxWeight();
                if (!(isUnsetNumber(minWeight) && isUnsetNumber(maxWeight))) {
                    ret = false;
                }
            }

            // A place counts here only when both province and city are set, whereas describeMate
            // shows a place when either one is.
            if ((null != mate.getWorkPlace()) && !isUnlimitedText(mate.getWorkPlace().getProvinceName())
                    && !isUnlimitedText(mate.getWorkPlace().getCityName())) {
                ret = false;
            }

            if ((null != mate.getHometown()) && !isUnlimitedText(mate.getHometown().getProvinceName())
                    && !isUnlimitedText(mate.getHometown().getCityName())) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 自己的属性判定，有则返回false;
     * @param myself MyselfInfoData
     * @return true if myself has no condition set
     */
    public static boolean hasNoMyselfCondition(MyselfInfo myself) {
        boolean ret = true;
        if (null != myself) {
            // The state here is a plain string, not an object as on MateInfo; "不限" counts as
            // unset, just as an empty string does.
            if (!isUnlimitedText(myself.getMateState())) {
                ret = false;
            }
            if ((null != myself.getIncome()) && (!(myself.getIncome().getMinIncome() == -1
                    || isUnsetNumber(myself.getIncome().getMinIncome())))) {
                ret = false;
            }

            // Height and weight count as set for any value except 0 or -1, without the ranges
            // describeMyself applies; a height of 250 therefore clears the result yet is never
            // described.
            if (!isUnsetNumber(myself.getHeight())) {
                ret = false;
            }

            if (!isUnsetNumber(myself.getWeight())) {
                ret = false;
            }

            // Uses the same both-names rule as hasNoMateCondition, while describeMyself needs only
            // a province name.
            if ((null != myself.getWorkPlace()) && !isUnlimitedText(myself.getWorkPlace().getProvinceName())
                    && !isUnlimitedText(myself.getWorkPlace().getCityName())) {
                ret = false;
            }

            if ((null != myself.getHometown()) && !isUnlimitedText(myself.getHometown().getProvinceName())
                    && !isUnlimitedText(myself.getHometown().getCityName())) {
                ret = false;
            }
        }
        return ret;
    }
}
