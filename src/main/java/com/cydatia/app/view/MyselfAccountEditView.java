/*
 * Shows and edits six profile rows (marital state, income, height, weight, work place, hometown)
 * and keeps a MyselfInfo in step with them. attachData copies a MyselfInfo into the row texts.
 * Each row opens a wheel or address picker, and each pick writes both the row text and the
 * matching MyselfInfo field, then lets the host activity update its confirm button. When the next
 * row still shows the "未选择" placeholder, a pick opens the next picker in list order, so an empty
 * profile can be filled in one pass. recordData must run before checkModify so edits are compared
 * against a saved snapshot of the row texts.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.common.filter.FilterOptions;
import com.base.common.module.mine.data.AddressInfo;
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.util.IncomeFormatter;
import com.base.common.view.picker.wheelpicker.picker.AddressPicker;
import com.base.common.view.picker.wheelpicker.picker.NumberPicker;
import com.base.common.view.picker.wheelpicker.picker.OptionPicker;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.AddressPickTask;
import com.cydatia.app.module.mine.MineInfoChecks;
import com.cydatia.app.module.mine.activity.AccountEditSelfActivity;
import com.cydatia.app.module.mine.activity.FullInfoActivity;
import com.cydatia.app.module.mine.activity.MyselfAccountEditActivity;

import java.util.ArrayList;

/**
 * Row containers take the taps and the matching TextViews show the values. mActivity, used by
 * every picker and by setRightButtonEnable, is not declared here and comes from
 * PermissionViewGroup.
 */
public class MyselfAccountEditView extends PermissionViewGroup implements View.OnClickListener {
    private TextView mMyselfAccountEditHeightText;
    private TextView mMyselfAccountEditMarriageStateText;
    private TextView mMyselfAccountEditIncomeText;
    private TextView mMyselfAccountEditWorkPlaceText;
    private TextView mMyselfAccountEditHometownText;
    private TextView mMyselfAccountEditWeightText;

    private View mMyselfAccountEditMarriageState;
    private View mMyselfAccountEditHeight;
    private View mMyselfAccountEditIncome;
    private View mMyselfAccountEditWorkPlace;
    private View mMyselfAccountEditHometown;
    private View mMyselfAccountEditWeight;

    /**
     * Context passed to the constructor; initView needs it to inflate the layout.
     */
    private Context mContext;

    /**
     * Every picker edits this model in place. attachData replaces it with the caller's object, so
     * later picks change that object, and getData returns it. It starts as an empty instance so
     * the pickers work before attachData is called.
     */
    private MyselfInfo mMyselfInfo = new MyselfInfo();

    /**
     * Snapshot of the six row texts taken by recordData, which checkModify compares against. Its
     * fields are null until recordData runs.
     */
    private RecordedAccountInfo mRecordMyselfAccountInfo = new RecordedAccountInfo();

    /**
     * Holds the rows in picker-chain order: marriage, income, height, weight, work place,
     * hometown. isNextViewHasEdit looks one entry ahead in this list, so reordering it changes
     * which picker opens next.
     */
    private ArrayList<TextView> mViewsList = new ArrayList<TextView>();

    public MyselfAccountEditView(Context context) {
        super(context);
        // mContext must be set before initView, which inflates with it; the other two constructors
        // follow the same order.
        mContext = context;
        initView();
    }

    public MyselfAccountEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MyselfAccountEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.myself_account_edit_layout, this);
        mMyselfAccountEditHeightText = (TextView) findViewById(R.id.myselfAccountEditHeightText);
        mMyselfAccountEditMarriageStateText = (TextView) findViewById(R.id.myselfAccountEditMarriageStateText);
        mMyselfAccountEditIncomeText = (TextView) findViewById(R.id.myselfAccountEditIncomeText);
        mMyselfAccountEditWorkPlaceText = (TextView) findViewById(R.id.myselfAccountEditWorkPlaceText);
        mMyselfAccountEditHometownText = (TextView) findViewById(R.id.myselfAccountEditHometownText);
        mMyselfAccountEditWeightText = (TextView) findViewById(R.id.myselfAccountEditWeightText);

        mMyselfAccountEditMarriageState = findViewById(R.id.myselfAccountEditMarriageState);
        mMyselfAccountEditHeight = findViewById(R.id.myselfAccountEditHeight);
        mMyselfAccountEditIncome = findViewById(R.id.myselfAccountEditIncome);
        mMyselfAccountEditWorkPlace = findViewById(R.id.myselfAccountEditWorkPlace);
        mMyselfAccountEditHometown = findViewById(R.id.myselfAccountEditHometown);
        mMyselfAccountEditWeight = findViewById(R.id.myselfAccountEditWeight);

        // Listeners go on the row containers, not the TextViews, and onClick switches on these
        // container ids.
        mMyselfAccountEditMarriageState.setOnClickListener(this);
        mMyselfAccountEditHeight.setOnClickListener(this);
        mMyselfAccountEditIncome.setOnClickListener(this);
        mMyselfAccountEditWorkPlace.setOnClickListener(this);
        mMyselfAccountEditHometown.setOnClickListener(this);
        mMyselfAccountEditWeight.setOnClickListener(this);

        // Must run after the TextViews are found, or the list would hold nulls.
        initViewList();
    }

    /**
     * 隐藏资料内容
     */
    public void donotShowInfo(){
        // Only hides the view with id info; the row data and MyselfInfo stay as they are.
        findViewById(R.id.info).setVisibility(GONE);
    }

    /**
     * Takes the baseline for checkModify from what the rows show now, placeholder texts included.
     * Call it after attachData if the loaded values should count as unchanged.
     */
    public void recordData(){
        mRecordMyselfAccountInfo.update(mMyselfAccountEditMarriageStateText.getText().toString(),
        mMyselfAccountEditIncomeText.getText().toString(),
        mMyselfAccountEditHeightText.getText().toString(),
        mMyselfAccountEditWeightText.getText().toString(),
        mMyselfAccountEditWorkPlaceText.getText().toString(),
        mMyselfAccountEditHometownText.getText().toString());
    }

    /**
     * A null argument changes nothing. Each row is written only when its value passes the checks
     * below. A row that fails keeps whatever text it had, such as the layout's placeholder, and is
     * not recoloured.
     */
    public void attachData(MyselfInfo myselfInfo) {
        if (myselfInfo != null) {
            // Keeps the caller's object, so later picks modify it directly.
            mMyselfInfo = myselfInfo;
            String incomeText = "";
            if (!TextUtils.isEmpty(myselfInfo.getMateState())) {
                mMyselfAccountEditMarriageStateText.setText(myselfInfo.getMateState());
                changeTextColor(mMyselfAccountEditMarriageStateText);
            }
            // Uses the same 145 to 200 bounds as the height picker; a stored height of 0 or 230
            // leaves the row untouched.
            if (myselfInfo.getHeight() >= 145 && myselfInfo.getHeight() <= 200) {
                mMyselfAccountEditHeightText.setText(IncomeFormatter.appendCm(myselfInfo.getHeight()+""));
                changeTextColor(mMyselfAccountEditHeightText);
            }
            // Income labels: min 0 with max above 0 reads as below max (0/5 gives below 5). Max
            // 0 reads as above min (200/0 gives above 200). Otherwise min no greater
            // than max reads as a range (10/20). Both 0 shows nothing.
            if (myselfInfo.getIncome() != null) {
                // 资料里的收入，第一栏min,第二栏max
                if (myselfInfo.getIncome().getMinIncome() == 0) {
                    // Min 0 with max 0 means no income was given, so the row keeps its text.
                    if (myselfInfo.getIncome().getMaxIncome() > 0) {
                        incomeText = IncomeFormatter.appendWanBelow(myselfInfo.getIncome().getMaxIncome()+"");
                        mMyselfAccountEditIncomeText.setText(incomeText);
                        changeTextColor(mMyselfAccountEditIncomeText);
                    }
                } else if (myselfInfo.getIncome().getMaxIncome() == 0) {
                    incomeText = IncomeFormatter.appendWanAbove(myselfInfo.getIncome().getMinIncome()+"");
                    mMyselfAccountEditIncomeText.setText(incomeText);
                    changeTextColor(mMyselfAccountEditIncomeText);
                } else if (myselfInfo.getIncome().getMinIncome() <= myselfInfo.getIncome().getMaxIncome()) {
                    // Reached only when both ends are nonzero. Min 30 with max 10 fails this test
                    // and leaves the row as it was.
                    changeTextColor(mMyselfAccountEditIncomeText);
                    incomeText = IncomeFormatter.rangeWan(myselfInfo.getIncome().getMinIncome()+"", myselfInfo.getIncome().getMaxIncome()+"");
                    mMyselfAccountEditIncomeText.setText(incomeText);
                }
            }
            // A work place with an empty province name is skipped even if a city is present.
            if (myselfInfo.getWorkPlace() != null) {
                String provinceName = myselfInfo.getWorkPlace().getProvinceName();
                String cityName = myselfInfo.getWorkPlace().getCityName();
                if (!TextUtils.isEmpty(provinceName)) {
                    changeTextColor(mMyselfAccountEditWorkPlaceText);
                    changeTextColor(mMyselfAccountEditWorkPlaceText);
                    // When the province and city names match, the name is shown once; otherwise
                    // both are joined with a comma.
                    if (provinceName.equals(cityName)) {
                        mMyselfAccountEditWorkPlaceText.setText(provinceName);
                    } else {
                        mMyselfAccountEditWorkPlaceText.setText(IncomeFormatter.joinWithComma(provinceName, cityName));
                    }
                }
            }
            if (myselfInfo.getHometown() != null) {
                String provinceName = myselfInfo.getHometown().getProvinceName();
                String cityName = myselfInfo.getHometown().getCityName();
                if (!TextUtils.isEmpty(provinceName)) {
                    changeTextColor(mMyselfAccountEditHometownText);
                    if (provinceName.equals(cityName)) {
                        mMyselfAccountEditHometownText.setText(provinceName);
                    } else {
                        mMyselfAccountEditHometownText.setText(IncomeFormatter.joinWithComma(provinceName, cityName));
                    }
                }
            }
            // Uses the same 40 to 200 bounds as the weight picker.
            if (myselfInfo.getWeight() >= 40 && myselfInfo.getWeight() <= 200) {
                mMyselfAccountEditWeightText.setText(IncomeFormatter.appendKg(myselfInfo.getWeight()+""));
                changeTextColor(mMyselfAccountEditWeightText);
            }
        }
    }

    /**
     * The order must match the picker chain described at mViewsList.
     */
    private void initViewList() {
        mViewsList.add(mMyselfAccountEditMarriageStateText);
        mViewsList.add(mMyselfAccountEditIncomeText);
        mViewsList.add(mMyselfAccountEditHeightText);
        mViewsList.add(mMyselfAccountEditWeightText);
        mViewsList.add(mMyselfAccountEditWorkPlaceText);
        mViewsList.add(mMyselfAccountEditHometownText);
    }

    /**
     * 判断当前view后面是否还有输入
     */
    private boolean isNextViewHasEdit(TextView tv) {
        // Returns true when tv is the last row, or when the next row holds anything but the
        // placeholder. False means the next row is still unset, so the caller chains into that
        // row's picker. For the income row with height showing "未选择", the result is false, and
        // picking an income opens the height picker.
        boolean isHasMore = true;
        // All six row TextViews are in the list, so for them index is 0 to 5.
        int index = mViewsList.indexOf(tv);
        if (index != mViewsList.size() - 1) {
            if ("未选择".equals(mViewsList.get(index + 1).getText())) {
                isHasMore = false;
            }
        }
        return isHasMore;
    }


    /**
     * Marks a row as filled. Nothing here sets the colour back, so a coloured row stays coloured.
     */
    private void changeTextColor(TextView tv) {
        tv.setTextColor(Color.parseColor("#5d99ff"));
    }

    /**
     * Returns the shared model with all picks applied; this is the object passed to attachData if
     * that was called.
     */
    public MyselfInfo getData() {
        return mMyselfInfo;
    }

    /**
     * True when at least one row holds a real value, meaning text that is neither empty nor the
     * placeholder.
     */
    public boolean hasMessage() {
        boolean hasMessage = false;
        if (isValidString(mMyselfAccountEditMarriageStateText.getText().toString()) || isValidString(mMyselfAccountEditHeightText.getText().toString()) || isValidString(mMyselfAccountEditWeightText.getText().toString()) || isValidString(mMyselfAccountEditIncomeText.getText().toString()) || isValidString(mMyselfAccountEditWorkPlaceText.getText().toString()) || isValidString(mMyselfAccountEditHometownText.getText().toString())) {
            hasMessage = true;
        }
        return hasMessage;
    }

    /**
     * Stops at the first row whose text differs from the recordData snapshot; the result equals
     * testing all six. It compares displayed strings, so picking the same value again counts as no
     * change.
     */
    public boolean checkModify() {
        boolean changed = false;
        if (!IncomeFormatter.isSameOrBothEmpty(mRecordMyselfAccountInfo.marriageState, mMyselfAccountEditMarriageStateText.getText().toString())){
            changed = true;
        }else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMyselfAccountInfo.income, mMyselfAccountEditIncomeText.getText().toString())){
            changed = true;
        }else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMyselfAccountInfo.height, mMyselfAccountEditHeightText.getText().toString())){
            changed = true;
        }else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMyselfAccountInfo.weight, mMyselfAccountEditWeightText.getText().toString())){
            changed = true;
        }else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMyselfAccountInfo.workPlace, mMyselfAccountEditWorkPlaceText.getText().toString())){
            changed = true;
        }else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMyselfAccountInfo.hometown, mMyselfAccountEditHometownText.getText().toString())){
            changed = true;
        }

        return changed;
    }

    /**
     * True only when all six rows hold real values; a single empty or placeholder row makes it
     * false.
     */
    public boolean isAllFinished() {
        boolean isFinish = true;
        if (!isValidString(mMyselfAccountEditMarriageStateText.getText().toString())
                || !isValidString(mMyselfAccountEditIncomeText.getText().toString())
                || !isValidString(mMyselfAccountEditHeightText.getText().toString())
                || !isValidString(mMyselfAccountEditWeightText.getText().toString())
                || !isValidString(mMyselfAccountEditWorkPlaceText.getText().toString())
                || !isValidString(mMyselfAccountEditHometownText.getText().toString())) {
            isFinish = false;
        }
        return isFinish;
    }

    /**
     * Empty text and the "未选择" placeholder both count as no value.
     */
    private boolean isValidString(String str) {
        return !TextUtils.isEmpty(str) && !"未选择".equals(str);
    }


    @Override
    public void onClick(View v) {
        // Taps pass true for isShowTip; pickers opened by the chain pass false.
        switch (v.getId()) {
            case R.id.myselfAccountEditMarriageState://婚姻状态

                onOptionMarriageStatePicker(true);
                break;
            case R.id.myselfAccountEditIncome://收入
                onOptionIncomePicker(true);
                break;
            case R.id.myselfAccountEditHeight://身高
                onNumberHeightPicker(true);
                break;
            case R.id.myselfAccountEditWeight://体重
                onNumberWeightPicker(true);
                break;
            case R.id.myselfAccountEditWorkPlace://工作地点
                onAddressWorkPicker(true);
                break;
            case R.id.myselfAccountEditHometown://家乡
                onAddressHometownPicker(true);
                break;
            // Taps on any other id are ignored.
            default:

                break;
        }
    }

    /**
     * 选择身高
     */
    public void onNumberHeightPicker(boolean isShowTip) {
        // Opens a 145 to 200 wheel, preselecting the stored height, or 172 when none is stored. On
        // a pick it updates the row and MyselfInfo and refreshes the host button. If the weight
        // row is still unset, it then opens the weight picker without the tip.
        NumberPicker picker = new NumberPicker(mActivity);
        picker.setRange(145, 200);//设置数字选择范围
        // A height of 0 means not set; any nonzero stored height is passed to the wheel as it is.
        if (mMyselfInfo.getHeight() != 0) {
            picker.setSelectedItem(mMyselfInfo.getHeight());
        } else {
            picker.setSelectedItem(172);//设置默认选中数字项
        }
        picker.setLabel("CM");//设置数字单位
        // Read once when the picker opens, so the chain decision reflects the weight row at that
        // moment, not at pick time.
        final boolean isNext = isNextViewHasEdit(mMyselfAccountEditHeightText);
        picker.setHasEdit(isNext);
        picker.setShowTip(isShowTip);
        picker.setTitle(R.string.height);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                changeTextColor(mMyselfAccountEditHeightText);
                mMyselfAccountEditHeightText.setText(IncomeFormatter.appendCm(item));
                // item is the picked number as text. If it fails to parse, 172 is stored while the
                // row still shows the raw item.
                try {
                    mMyselfInfo.setHeight(Integer.parseInt(item));
                } catch (Exception e) {
                    e.printStackTrace();
                    mMyselfInfo.setHeight(172);
                }
                setRightButtonEnable();
                if (!isNext) {
                    onNumberWeightPicker(false);
                }
            }
        });
        picker.show();

    }

    /**
     * 选择婚姻状态
     */
    public void onOptionMarriageStatePicker(boolean isShowTip) {
        // Lists FilterOptions.maritalStatuses and preselects the stored state, or the first entry
        // when none is stored. A pick stores the item text unchanged as the mate state, then
        // chains to income when that row is still unset.
        OptionPicker picker = new OptionPicker(mActivity, FilterOptions.maritalStatuses);
        if (mMyselfInfo != null && !TextUtils.isEmpty(mMyselfInfo.getMateState())) {
            picker.setSelectedItem(mMyselfInfo.getMateState());
        } else {
            picker.setSelectedIndex(0);//设置默认选中项
        }
        final boolean isNext = isNextViewHasEdit(mMyselfAccountEditMarriageStateText);
        picker.setHasEdit(isNext);
        picker.setShowTip(isShowTip);
        picker.setTitle(R.string.marriage_state);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                changeTextColor(mMyselfAccountEditMarriageStateText);
                mMyselfAccountEditMarriageStateText.setText(item);
                mMyselfInfo.setMateState(item);
                setRightButtonEnable();
                if (!isNext) {
                    onOptionIncomePicker(false);
                }
            }
        });
        picker.show();
    }

    /**
     * 选择收入
     */
    public void onOptionIncomePicker(boolean isShowTip) {
        // Preselects by rebuilding the label from the stored min and max with the same
        // IncomeFormatter calls attachData uses, so it can match an entry of
        // FilterOptions.salaryLabels; min 0 with max 5 looks for the "below 5" label. Min greater
        // than max, or an income that MineInfoChecks.hasIncomeRange rejects, falls back to the
        // first entry.
        OptionPicker picker = new OptionPicker(mActivity, FilterOptions.salaryLabels);
        if (mMyselfInfo != null && MineInfoChecks.hasIncomeRange(mMyselfInfo.getIncome())) {
            if (mMyselfInfo.getIncome().getMinIncome() == 0) {
                picker.setSelectedItem(IncomeFormatter.appendWanBelow(mMyselfInfo.getIncome().getMaxIncome()+""));
            } else if (mMyselfInfo.getIncome().getMaxIncome() == 0) {
                picker.setSelectedItem(IncomeFormatter.appendWanAbove(mMyselfInfo.getIncome().getMinIncome()+""));
            } else if (mMyselfInfo.getIncome().getMinIncome() > mMyselfInfo.getIncome().getMaxIncome()) {
                picker.setSelectedIndex(0);//设置默认选中项
            } else {
                picker.setSelectedItem(IncomeFormatter.rangeWan(mMyselfInfo.getIncome().getMinIncome()+"", mMyselfInfo.getIncome().getMaxIncome()+""));
            }
        } else {
            picker.setSelectedIndex(0);//设置默认选中项
        }
        final boolean isNext = isNextViewHasEdit(mMyselfAccountEditIncomeText);
        picker.setHasEdit(isNext);
        picker.setShowTip(isShowTip);
        picker.setTitle(R.string.income_year);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                changeTextColor(mMyselfAccountEditIncomeText);
                mMyselfAccountEditIncomeText.setText(item);
                // A fresh Income replaces the old one, so no earlier bounds carry over.
                MyselfInfo.Income income = new MyselfInfo.Income();
                // The index is checked against salaryLabels but used on salaryRanges, so the two
                // arrays must stay parallel, with each index giving a min and max pair. An index
                // outside the labels leaves the stored income as it was, while the row text still
                // changes.
                if (index >= 0 && index < FilterOptions.salaryLabels.length) {
                    income.setMinIncome(FilterOptions.salaryRanges[index][0]);
                    income.setMaxIncome(FilterOptions.salaryRanges[index][1]);
                    mMyselfInfo.setIncome(income);
                }
                setRightButtonEnable();
                // Chains to height, the next row in mViewsList.
                if (!isNext) {
                    onNumberHeightPicker(false);
                }
            }
        });
        picker.show();
    }

    /**
     * *地址选择器-工作地点
     */
    public void onAddressWorkPicker(boolean isShowTip) {
        // execute is called only at the end of this method, after the listener and flags are set.
        // The initial selection is the stored province and city, or the 北京/北京 pair when no
        // province is stored.
        AddressPickTask task = new AddressPickTask(mActivity, true, getResources().getString(R.string.work_place));
        final boolean isNext = isNextViewHasEdit(mMyselfAccountEditWorkPlaceText);
        task.setHasEdit(isNext);
        task.setShowTip(isShowTip);
        // The row text is set only when the province name is non-empty. The full AddressInfo, with
        // names and ids from the picker, is stored either way. The listener chains to hometown
        // when that row is unset.
        task.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
                changeTextColor(mMyselfAccountEditWorkPlaceText);
                String provinceName = province.getAreaName();
                String cityName = city.getAreaName();
                if (!TextUtils.isEmpty(provinceName)) {
                    if (provinceName.equals(cityName)) {
                        mMyselfAccountEditWorkPlaceText.setText(provinceName);
                    } else {
                        mMyselfAccountEditWorkPlaceText.setText(IncomeFormatter.joinWithComma(provinceName, cityName));
                    }
                }
                // Stores both name and id for province and city; the county argument is not used.
                AddressInfo workPlace = new AddressInfo();
                workPlace.setProvinceName(province.getAreaName());
                workPlace.setProvinceId(province.getAreaId());
                workPlace.setCityName(city.getAreaName());
                workPlace.setCityId(city.getAreaId());
                mMyselfInfo.setWorkPlace(workPlace);
                setRightButtonEnable();
                if (!isNext) {
                    onAddressHometownPicker(false);
                }
            }
        });
        // Falls back to the same default pair as the hometown picker.
        if (mMyselfInfo != null && MineInfoChecks.hasProvince(mMyselfInfo.getWorkPlace())) {
            task.execute(mMyselfInfo.getWorkPlace().getProvinceName(), mMyselfInfo.getWorkPlace().getCityName());
        } else {
            task.execute("北京", "北京");
        }
    }

    /**
     * *地址选择器-家乡
     */
    public void onAddressHometownPicker(boolean isShowTip) {
        // Hometown is the last row in the chain, so this picker never opens another one and sets
        // no hasEdit flag.
        AddressPickTask task = new AddressPickTask(mActivity, true, getResources().getString(R.string.hometown));
        task.setShowTip(isShowTip);
        task.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
                changeTextColor(mMyselfAccountEditHometownText);
                String provinceName = province.getAreaName();
                String cityName = city.getAreaName();
                if (!TextUtils.isEmpty(provinceName)) {
                    if (provinceName.equals(cityName)) {
                        mMyselfAccountEditHometownText.setText(provinceName);
                    } else {
                        mMyselfAccountEditHometownText.setText(IncomeFormatter.joinWithComma(provinceName, cityName));
                    }
                }
                AddressInfo hometown = new AddressInfo();
                hometown.setProvinceName(province.getAreaName());
                hometown.setProvinceId(province.getAreaId());
                hometown.setCityName(city.getAreaName());
                hometown.setCityId(city.getAreaId());
                mMyselfInfo.setHometown(hometown);
                setRightButtonEnable();
            }
        });
        // Without a stored hometown province, the picker starts on the same default pair as the
        // work place picker.
        if (mMyselfInfo != null && MineInfoChecks.hasProvince(mMyselfInfo.getHometown())) {
            task.execute(mMyselfInfo.getHometown().getProvinceName(), mMyselfInfo.getHometown().getCityName());
        } else {
            task.execute("北京", "北京");
        }

    }

    /**
     * 选择体重
     */
    public void onNumberWeightPicker(boolean isShowTip) {
        // Range 40 to 200, with 60 preselected when no weight is stored. A parse failure on a pick
        // stores 60 while the row shows the raw item. Chains to the work place picker when that
        // row is unset.
        NumberPicker picker = new NumberPicker(mActivity);
        picker.setRange(40, 200);//设置数字选择范围
        if (mMyselfInfo.getWeight() != 0) {
            picker.setSelectedItem(mMyselfInfo.getWeight());
        } else {
            picker.setSelectedItem(60);//设置默认选中数字项
        }
        picker.setLabel("KG");//设置数字单位
        final boolean isNext = isNextViewHasEdit(mMyselfAccountEditWeightText);
        picker.setHasEdit(isNext);
        picker.setShowTip(isShowTip);
        picker.setTitle(R.string.weight);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                changeTextColor(mMyselfAccountEditWeightText);
                mMyselfAccountEditWeightText.setText(IncomeFormatter.appendKg(item));
                try {
                    mMyselfInfo.setWeight(Integer.parseInt(item));
                } catch (Exception e) {
                    e.printStackTrace();
                    mMyselfInfo.setWeight(60);
                }
                setRightButtonEnable();
                if (!isNext) {
                    onAddressWorkPicker(false);
                }
            }
        });
        picker.show();
    }


    /**
     * FullInfoActivity and MyselfAccountEditActivity get the button enabled only when something
     * changed since recordData and all six rows are set, and disabled otherwise.
     * AccountEditSelfActivity only ever gets enableRightButton, once all rows are set, and is
     * never disabled here. Any other host is left alone.
     */
    private void setRightButtonEnable(){
        if (mActivity instanceof FullInfoActivity){
            ((FullInfoActivity)mActivity).setRightButtonEnable(checkModify() && isAllFinished());
        }
        if (mActivity instanceof MyselfAccountEditActivity){
            ((MyselfAccountEditActivity)mActivity).setRightButtonEnable(checkModify() && isAllFinished());
        }
        if (mActivity instanceof AccountEditSelfActivity && isAllFinished()){
            ((AccountEditSelfActivity)mActivity).enableRightButton();
        }
    }

    /**
     * Plain holder for the six row strings as they stood at recordData; the fields are public so
     * checkModify can read them directly.
     */
    public static class RecordedAccountInfo {
        public String marriageState;
        public String income;
        public String height;
        public String weight;
        public String workPlace;
        public String hometown;


        /**
         * The argument order must match recordData's call: marriage, income, height, weight, work
         * place, hometown.
         */
        public void update(String marriageState, String income, String height, String weight, String workPlace, String hometown) {
            this.marriageState = marriageState;
            this.income = income;
            this.height = height;
            this.weight = weight;
            this.workPlace = workPlace;
            this.hometown = hometown;
        }
    }

}
