/*
 * Unit-checks the rules behind the profile rows, the edit screens and the auth rows, with data
 * parsed from lenient JSON through fastjson instead of from any screen. The describe helpers turn
 * own and mate conditions into ordered display strings and leave out empty, zero or open values.
 * The helpers `IncomeFormatter` and `MineInfoChecks` decide when edits and ranges count as set.
 * `AuthStateResolver` holds the real-name auth info statically, so each `setRealAuthInfo` call
 * changes what both resolvers report afterwards.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.summary.MineInfoHelper;
import com.base.common.util.IncomeFormatter;
import com.cydatia.app.utils.auth.AuthStateResolver;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J31/J33/J34/J38: the rules the profile rows, edit screens and auth rows rest on. */
@RunWith(RobolectricTestRunner.class)
public class J31ProfileRulesTest {

    @Test
    public void ownConditionsAreDescribedInOrder() {
        // fastjson accepts unquoted keys and single-quoted strings here.
        MyselfInfo self = JSON.parseObject("{mateState:'未婚',income:{minIncome:20,maxIncome:30},height:165,weight:30,"
                + "workPlace:{provinceName:'广东',cityName:'深圳'},hometown:{provinceName:'北京',cityName:'北京'}}", MyselfInfo.class);
        // Weight 30 is parsed but has no entry in the expected list. Because the hometown province
        // and city are the same, it appears only once, as "家乡:北京".
        assertEquals(Arrays.asList("未婚", "20W - 30W", "165CM", "工作地:广东 深圳", "家乡:北京"), MineInfoHelper.describeMyself(self));
        // A work place with a city but no province is dropped, and so is an empty hometown, which
        // leaves only the height.
        assertEquals(Arrays.asList("165CM"), MineInfoHelper.describeMyself(
                JSON.parseObject("{height:165,workPlace:{cityName:'深圳'},hometown:{}}", MyselfInfo.class)));
        assertTrue(MineInfoChecks.hasIncomeRange(self.getIncome()));
        // A range of 0 to 0 does not count as an income range.
        assertFalse(MineInfoChecks.hasIncomeRange(JSON.parseObject("{minIncome:0,maxIncome:0}", MyselfInfo.Income.class)));
        assertFalse(MineInfoChecks.hasProvince(JSON.parseObject("{provinceName:''}", MyselfInfo.class).getWorkPlace()));
    }

    @Test
    public void mateConditionsShowOpenEndsAndEveryPickableRange() {
        MateInfo mate = JSON.parseObject("{mateState:{state:'不限'},age:{minAge:0,maxAge:30},income:{minIncome:-1},"
                + "height:{minHeight:170,maxHeight:-1},weight:{minWeight:100,maxWeight:110},"
                + "workPlace:{provinceName:'不限',cityName:'不限'}}", MateInfo.class);
        // Open ends are worded as bounds: age min 0 and max 30 gives "30岁以下", and height max -1
        // gives "170CM以上". Income min -1 and the 不限 state and work place produce no entry.
        assertEquals(Arrays.asList("30岁以下", "170CM以上", "100KG - 110KG"), MineInfoHelper.describeMate(mate));
        assertTrue(MineInfoHelper.hasNoMateCondition(JSON.parseObject("{}", MateInfo.class)));
    }

    @Test
    public void editsCountEmptyAndNullAsTheSame() {
        // Null and the empty string count as the same value, while a single name and a pair of
        // names do not.
        assertTrue(IncomeFormatter.isSameOrBothEmpty(null, ""));
        assertFalse(IncomeFormatter.isSameOrBothEmpty("北京", "北京,北京"));
    }

    @Test
    public void onlyState3IsApprovedAndTheIconFollowsItsOwnState() {
        MineData mine = JSON.parseObject("{realAuthInfo:{authState:3,iconAuthState:1},workAuthInfo:{authState:2},"
                + "schoolAuthInfo:{authState:1}}", MineData.class);
        AuthStateResolver.setRealAuthInfo(mine.getRealAuthInfo());
        // Real auth state 3 counts as approved, while the icon's own state of 1 does not, even
        // under the same info.
        assertTrue(AuthStateResolver.getRealResolver().isApproved());
        assertFalse(AuthStateResolver.getIconResolver().isApproved());
        // The pending case is built from a clone with `authState` 1 and is then set in the
        // resolver.
        RealAuthInfo pending = mine.getRealAuthInfo().clone();
        pending.setAuthState(1);
        AuthStateResolver.setRealAuthInfo(pending);
        assertFalse(AuthStateResolver.getRealResolver().isApproved());
    }
}
