/*
 * Checks whether profile fields hold values, treating null as not set.
 */
package com.cydatia.app.module.mine;

import android.text.TextUtils;

import com.base.common.module.mine.data.AddressInfo;
import com.base.common.module.mine.data.MyselfInfo;

public class MineInfoChecks {
    public static boolean hasIncomeRange(MyselfInfo.Income income) {
        // An income counts as set unless it is null or both bounds are 0. For example, min 0 and
        // max 5000 counts as set, but 0 and 0 does not.
        return !(income == null || (income.getMinIncome() == 0 && income.getMaxIncome() == 0));
    }

    public static boolean hasProvince(AddressInfo address) {
        return !(address == null || TextUtils.isEmpty(address.getProvinceName()));
    }
}
