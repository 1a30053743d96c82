/*
 * Shows a MateInfo's marriage state, age, income, height, weight, work place and hometown as seven
 * tappable rows, each with a text label. attatchData stores the MateInfo, inflates the layout,
 * wires the row clicks and writes each label from the data; recordData then snapshots the labels
 * into a MateRecord. A row tap opens a picker preselected from the MateInfo, and its callback
 * changes that MateInfo in place, rewrites the label and calls setRightButtonEnable. That call
 * lets the host activity enable its right button, for one activity type only when checkModify
 * finds a label that differs from the snapshot. A bound of 0 or -1, and the picker item "不限", both
 * mean an open bound.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.common.filter.FilterOptions;
import com.base.common.util.IncomeFormatter;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.view.picker.wheelpicker.picker.AddressPicker;
import com.base.common.view.picker.wheelpicker.picker.OptionPicker;
import com.base.common.view.picker.wheelpicker.picker.TwoNumberPicker;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.AddressPickTask;
import com.cydatia.app.module.mine.activity.AccountEditMateActivity;
import com.cydatia.app.module.mine.activity.MateAccountEditActivity;

import java.util.ArrayList;

/**
 * mActivity, used by the pickers and by setRightButtonEnable, comes from PermissionViewGroup.
 * Child views exist only once attatchData has run with a non-null MateInfo, so the other public
 * methods need that call first.
 */
public class MateAccountEditView extends PermissionViewGroup implements View.OnClickListener {
    /**
     * Clickable row containers; onClick tells them apart by view id.
     */
    private View mMateAccountEditMarriageState;
    private View mMateAccountEditAge;
    private View mMateAccountEditIncome;
    private View mMateAccountEditHeight;
    private View mMateAccountEditWeight;
    private View mMateAccountEditWorkPlace;
    private View mMateAccountEditHometown;

    /**
     * Label views that show the current value of each field. recordData and checkModify read them
     * as strings.
     */
    private TextView mMateAccountEditMarriageStateText;
    private TextView mMateAccountEditAgeText;
    private TextView mMateAccountEditIncomeText;
    private TextView mMateAccountEditHeightText;
    private TextView mMateAccountEditWeightText;
    private TextView mMateAccountEditWorkPlaceText;
    private TextView mMateAccountEditHometownText;

    private ArrayList<TextView> mViewsList;

    /**
     * Starts empty so getData never returns null, and attatchData replaces it. Pickers change this
     * object directly, so a caller that passed a MateInfo to attatchData sees the edits in its own
     * object.
     */
    private MateInfo mMateInfo = new MateInfo();
    /**
     * Snapshot of the label texts taken by recordData, used by checkModify as the unchanged state.
     */
    private MateRecord mRecordMateInfo = new MateRecord();

    /**
     * Every constructor only creates the list; inflation waits for attatchData.
     */
    public MateAccountEditView(Context context) {
        super(context);
        mViewsList = new ArrayList<TextView>();
    }

    public MateAccountEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewsList = new ArrayList<TextView>();
    }

    public MateAccountEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewsList = new ArrayList<TextView>();
    }


    /**
     * Inflates the layout into this view group and then looks up the labels and rows. The lookups
     * must follow the inflate, because findViewById returns null before the children exist.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mate_account_edit_layout, this);

        mMateAccountEditAgeText = (TextView) findViewById(R.id.mateAccountEditAgeText);
        mMateAccountEditHeightText = (TextView) findViewById(R.id.mateAccountEditHeightText);
        mMateAccountEditMarriageStateText = (TextView) findViewById(R.id.mateAccountEditMarriageStateText);
        mMateAccountEditIncomeText = (TextView) findViewById(R.id.mateAccountEditIncomeText);
        mMateAccountEditWorkPlaceText = (TextView) findViewById(R.id.mateAccountEditWorkPlaceText);
        mMateAccountEditHometownText = (TextView) findViewById(R.id.mateAccountEditHometownText);
        mMateAccountEditWeightText = (TextView) findViewById(R.id.mateAccountEditWeightText);

        // Each row gets this view as its click listener, so a tap goes to onClick.
        mMateAccountEditAge = findViewById(R.id.mateAccountEditAge);
        mMateAccountEditMarriageState = findViewById(R.id.mateAccountEditMarriageState);
        mMateAccountEditHeight = findViewById(R.id.mateAccountEditHeight);
        mMateAccountEditIncome = findViewById(R.id.mateAccountEditIncome);
        mMateAccountEditWorkPlace = findViewById(R.id.mateAccountEditWorkPlace);
        mMateAccountEditHometown = findViewById(R.id.mateAccountEditHometown);
        mMateAccountEditWeight = findViewById(R.id.mateAccountEditWeight);
        mMateAccountEditAge.setOnClickListener(this);
        mMateAccountEditMarriageState.setOnClickListener(this);
        mMateAccountEditHeight.setOnClickListener(this);
        mMateAccountEditIncome.setOnClickListener(this);
        mMateAccountEditWorkPlace.setOnClickListener(this);
        mMateAccountEditHometown.setOnClickListener(this);
        mMateAccountEditWeight.setOnClickListener(this);

        initViewList();
    }

    /**
     * Copies the seven label texts in the order that MateRecord.set expects. It must run after
     * attatchData: before initView the label fields are null and getText throws a
     * NullPointerException.
     */
    public void recordData() {
        mRecordMateInfo.set(mMateAccountEditMarriageStateText.getText().toString(),
                mMateAccountEditAgeText.getText().toString(),
                mMateAccountEditIncomeText.getText().toString(),
                mMateAccountEditHeightText.getText().toString(),
                mMateAccountEditWeightText.getText().toString(),
                mMateAccountEditWorkPlaceText.getText().toString(),
                mMateAccountEditHometownText.getText().toString());
    }

    /**
     * A null info is ignored and leaves the view uninflated. Otherwise initView must come before
     * initData, because initData writes into the labels that initView looks up.
     */
    public void attatchData(MateInfo info) {
        if (info != null) {
            mMateInfo = info;
            initView();
            initData();
        }
    }

    /**
     * Turns each non-null MateInfo part into display text. A null part leaves that label as the
     * layout set it. Open bounds (0 or -1) give "不限" or a one-sided label, and closed bounds go to
     * an IncomeFormatter range helper.
     */
    private void initData() {
        if (mMateInfo.getMateState() != null) {
            String state = mMateInfo.getMateState().getState();
            if (!TextUtils.isEmpty(state)) {
                mMateAccountEditMarriageStateText.setText(state);
            } else {
                mMateAccountEditMarriageStateText.setText("不限");
            }
        }

        // Age ranges are checked as both open, then max open, then min open. For example, min 25
        // and max -1 shows "25岁以上", and min 0 and max 30 shows "30岁以下".
        if (mMateInfo.getAge() != null) {
            int minAge = mMateInfo.getAge().getMinAge();
            int maxAge = mMateInfo.getAge().getMaxAge();

            if ((minAge == 0 || minAge == -1) && (maxAge == 0 || maxAge == -1)) {
                mMateAccountEditAgeText.setText("不限");
            } else if (maxAge == 0 || maxAge == -1) {
                mMateAccountEditAgeText.setText(minAge + "岁以上");
            } else if (minAge == 0 || minAge == -1) {
                mMateAccountEditAgeText.setText(maxAge + "岁以下");
            } else {
                // Two set bounds are shown only when they lie within the picker range 18 to 100.
                // For min 16 and max 40, no branch writes anything and the label keeps its
                // previous text.
                if (minAge >= 18 && maxAge <= 100)
                    mMateAccountEditAgeText.setText(IncomeFormatter.rangeAge(minAge + "", maxAge + ""));
            }
        }

        // Income uses only the lower bound. A stored 0 or -1 shows "不限", and any other value is
        // given to appendWanAbove as a string.
        if (mMateInfo.getIncome() != null) {
            int income = mMateInfo.getIncome().getMinIncome();

            if (income == 0 || income == -1) {
                mMateAccountEditIncomeText.setText("不限");
            } else {
                mMateAccountEditIncomeText.setText(IncomeFormatter.appendWanAbove(income + ""));
            }
        }

        if (mMateInfo.getHeight() != null) {
            int minHeight = mMateInfo.getHeight().getMinHeight();
            int maxHeight = mMateInfo.getHeight().getMaxHeight();

            // As for age, 0 or -1 on one side alone gives an open-ended label. For example, min 0
            // and max 180 shows "180CM以下".
            if ((minHeight == 0 || minHeight == -1) && (maxHeight == 0 || maxHeight == -1)) {
                mMateAccountEditHeightText.setText("不限");
            } else if (minHeight == 0 || minHeight == -1) {
                mMateAccountEditHeightText.setText(maxHeight + "CM以下");
            } else if (maxHeight == 0 || maxHeight == -1) {
                mMateAccountEditHeightText.setText(minHeight + "CM以上");
            } else {
                mMateAccountEditHeightText.setText(IncomeFormatter.rangeCm(minHeight + "", maxHeight + ""));
            }
        }

        // Weight follows the same open-bound rules as height, with the KG suffixes.
        if (mMateInfo.getWeight() != null) {
            int minWeight = mMateInfo.getWeight().getMinWeight();
            int maxWeight = mMateInfo.getWeight().getMaxWeight();
            if ((minWeight == 0 || minWeight == -1) && (maxWeight == 0 || maxWeight == -1)) {
                mMateAccountEditWeightText.setText("不限");
            } else if (minWeight == 0 || minWeight == -1) {
                mMateAccountEditWeightText.setText(maxWeight + "KG以下");
            } else if (maxWeight == 0 || maxWeight == -1) {
                mMateAccountEditWeightText.setText(minWeight + "KG以上");
            } else {
                mMateAccountEditWeightText.setText(IncomeFormatter.rangeKg(minWeight + "", maxWeight + ""));
            }
        }

        // An empty or "不限" name on either side shows "不限". If province and city names are equal,
        // the name is shown once; otherwise the two are joined by joinWithComma.
        if (mMateInfo.getWorkPlace() != null) {
            String provinceName = mMateInfo.getWorkPlace().getProvinceName();
            String cityName = mMateInfo.getWorkPlace().getCityName();

            if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName) || provinceName.equals("不限") || cityName.equals("不限")) {
                mMateAccountEditWorkPlaceText.setText("不限");
            } else {
                if (provinceName.equals(cityName)) {
                    mMateAccountEditWorkPlaceText.setText(provinceName);
                } else {
                    mMateAccountEditWorkPlaceText.setText(IncomeFormatter.joinWithComma(provinceName, cityName));
                }
            }
        }

        // Same display rules as work place, applied to the hometown.
        if (mMateInfo.getHometown() != null) {
            String provinceName = mMateInfo.getHometown().getProvinceName();
            String cityName = mMateInfo.getHometown().getCityName();
            if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName) || provinceName.equals("不限") || cityName.equals("不限")) {
                mMateAccountEditHometownText.setText("不限");
            } else {
                if (provinceName.equals(cityName)) {
                    mMateAccountEditHometownText.setText(provinceName);
                } else {
                    mMateAccountEditHometownText.setText(IncomeFormatter.joinWithComma(provinceName, cityName));
                }
            }
        }
    }

    private void initViewList() {
        mViewsList.add(mMateAccountEditMarriageStateText);
        mViewsList.add(mMateAccountEditAgeText);
        mViewsList.add(mMateAccountEditIncomeText);
        mViewsList.add(mMateAccountEditHeightText);
        mViewsList.add(mMateAccountEditWeightText);
        mViewsList.add(mMateAccountEditWorkPlaceText);
        mViewsList.add(mMateAccountEditHometownText);
    }

    /**
     * Every call returns true, so hasEdit is true in each picker.
     */
    private boolean isNextViewHasEdit(TextView textView) {
        return true;
    }

    /**
     * Returns the live object, including any edits the pickers have made so far.
     */
    public MateInfo getData() {
        return mMateInfo;
    }

    /**
     * 检测是否有修改
     */
    public boolean checkModify() {
        // Compares each recorded string with the current label in field order and stops at the
        // first pair that isNextViewHasEdit doesn't judge equal or both empty. The result is true
        // if any field changed. Labels must already be inflated, so attatchData has to be called
        // first.
        boolean flag = false;

        if (!IncomeFormatter.isSameOrBothEmpty(mRecordMateInfo.marriageState, mMateAccountEditMarriageStateText.getText().toString())) {
            flag = true;
        } else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMateInfo.age, mMateAccountEditAgeText.getText().toString())) {
            flag = true;
        } else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMateInfo.income, mMateAccountEditIncomeText.getText().toString())) {
            flag = true;
        } else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMateInfo.height, mMateAccountEditHeightText.getText().toString())) {
            flag = true;
        } else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMateInfo.weight, mMateAccountEditWeightText.getText().toString())) {
            flag = true;
        } else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMateInfo.workPlace, mMateAccountEditWorkPlaceText.getText().toString())) {
            flag = true;
        } else if (!IncomeFormatter.isSameOrBothEmpty(mRecordMateInfo.hometown, mMateAccountEditHometownText.getText().toString())) {
            flag = true;
        }

        return flag;
    }

    /**
     * Maps each row id to its picker. Taps from the rows open the picker with its tip shown
     * (isShowTip true).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mateAccountEditMarriageState:
                onOptionMarriageStatePicker(true);
                break;
            case R.id.mateAccountEditAge:
                onNumberAgePicker(true);
                break;
            case R.id.mateAccountEditIncome:
                onOptionIncomePicker(true);
                break;
            case R.id.mateAccountEditHeight:
                onNumberHeightPicker(true);
                break;
            case R.id.mateAccountEditWeight:
                onNumberWeightPicker(true);
                break;
            case R.id.mateAccountEditWorkPlace:
                onAddressWorkPicker(true);
                break;
            case R.id.mateAccountEditHometown:
                onAddressHometownPicker(true);
                break;
        }
    }

    /**
     * Preselects the stored state, or "不限" when there is none or it is empty. The item text picked
     * from FilterOptions.maritalStatusFilterNames is stored as the state and also shown unchanged
     * as the label.
     */
    private void onOptionMarriageStatePicker(boolean isShowTip) {
        final OptionPicker picker = new OptionPicker(mActivity, FilterOptions.maritalStatusFilterNames);

        if (mMateInfo.getMateState() != null && !TextUtils.isEmpty(mMateInfo.getMateState().getState())) {
            picker.setSelectedItem(mMateInfo.getMateState().getState());
        } else {
            picker.setSelectedItem("不限");   //默认
        }
        final boolean hasEdit = isNextViewHasEdit(mMateAccountEditMarriageStateText);
        picker.setHasEdit(hasEdit);
        picker.setTitle(R.string.marriage_state);
        picker.setShowTip(isShowTip);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Creates the MateState part on first pick so that later reads of getMateState
                // find it.
                if (mMateInfo.getMateState() == null) {
                    MateInfo.MateState mateState = new MateInfo.MateState();
                    mateState.setState(item);
                    mMateInfo.setMateState(mateState);
                } else {
                    mMateInfo.getMateState().setState(item);
                }

                mMateAccountEditMarriageStateText.setText(item);
                setRightButtonEnable();

                if (!hasEdit) {
                    onNumberAgePicker(false);
                }
            }
        });
        picker.show();
    }

    /**
     * 范围：18-100(岁)
     */
    private void onNumberAgePicker(boolean isShowTip) {
        // Both wheels offer 18 to 100 plus an extra "不限" entry registered at 0. parseInt later
        // maps that entry back to 0.
        final TwoNumberPicker picker = new TwoNumberPicker(mActivity);

        picker.setFirstExtra(0, "不限");
        picker.setFirstRange(18, 100);
        picker.setFirstLabel("岁");

        picker.setSecondExtra(0, "不限");
        picker.setSecondRange(18, 100);
        picker.setSecondLabel("岁");

        // Restores the stored bounds only when min is at least 18 and max is at most 100.
        // Otherwise both wheels start at "不限". For example, min 0 fails the first test, so both
        // reset even if max is 30.
        if (mMateInfo.getAge() != null && mMateInfo.getAge().getMinAge() >= 18 && mMateInfo.getAge().getMaxAge() <= 100) {
            picker.setSelectedFirst(mMateInfo.getAge().getMinAge());
            picker.setSelectedSecond(mMateInfo.getAge().getMaxAge());
        } else {
            picker.setSelectedFirstItem("不限");
            picker.setSelectedSecondItem("不限");
        }
        final boolean hasEdit = isNextViewHasEdit(mMateAccountEditAgeText);
        picker.setHasEdit(hasEdit);

        picker.setTitle(R.string.age);
        picker.setShowTip(isShowTip);
        picker.setOnTwoOptionPickListener(new TwoNumberPicker.OnTwoOptionPickListener() {
            @Override
            public void onOptionPicked(int minPosition, String minValue, int maxPosition, String maxValue) {
                // "不限" on either wheel becomes 0, the open-bound value that initData also accepts.
                int minAge = parseInt(minValue);
                int maxAge = parseInt(maxValue);

                if (mMateInfo.getAge() == null) {
                    MateInfo.Age age = new MateInfo.Age();
                    age.setMaxAge(maxAge);
                    age.setMinAge(minAge);
                    mMateInfo.setAge(age);
                } else {
                    mMateInfo.getAge().setMaxAge(maxAge);
                    mMateInfo.getAge().setMinAge(minAge);
                }

                // The label branches test the parsed ints, so a "不限" string and 0 take the same
                // path. For example, min "20" and max "不限" gives 20 and 0 and shows "20岁以上".
                if (minAge == 0 && maxAge == 0) {
                    mMateAccountEditAgeText.setText("不限");
                } else if (minAge == 0) {
                    mMateAccountEditAgeText.setText(maxAge + "岁以下");
                } else if (maxAge == 0) {
                    mMateAccountEditAgeText.setText(minAge + "岁以上");
                } else {
                    mMateAccountEditAgeText.setText(IncomeFormatter.rangeAge(minValue, maxValue));
                }
                setRightButtonEnable();

                if (!hasEdit) {
                    onOptionIncomePicker(false);
                }
            }
        });
        picker.show();
    }

    private void onOptionIncomePicker(boolean isShowTip) {
        // The picked index is also used to read FilterOptions.salaryBounds. The labels and bounds
        // arrays must line up by index, or the wrong bound is stored or an
        // ArrayIndexOutOfBoundsException is thrown.
        final OptionPicker picker = new OptionPicker(mActivity, FilterOptions.salaryFilterLabels);

        // The stored lower bound is turned back into label text with the same appendWanAbove call
        // that initData uses, so the preselection matches a picker item only if that text is in
        // salaryFilterLabels.
        if (mMateInfo.getIncome() != null) {
            int income = mMateInfo.getIncome().getMinIncome();
            if (income == 0 || income == -1) {
                picker.setSelectedItem("不限");
            } else {
                picker.setSelectedItem(IncomeFormatter.appendWanAbove(income + ""));
            }
        } else {
            picker.setSelectedItem("不限");   //默认
        }
        final boolean hasEdit = isNextViewHasEdit(mMateAccountEditIncomeText);
        picker.setHasEdit(hasEdit);
        picker.setTitle(R.string.income_year);
        picker.setShowTip(isShowTip);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (mMateInfo.getIncome() == null) {
                    MateInfo.Income income = new MateInfo.Income();
                    income.setMinIncome(FilterOptions.salaryBounds[index]);
                    mMateInfo.setIncome(income);
                } else {
                    mMateInfo.getIncome().setMinIncome(FilterOptions.salaryBounds[index]);
                }
                mMateAccountEditIncomeText.setText(item);
                setRightButtonEnable();
                if (!hasEdit) {
                    onNumberHeightPicker(false);
                }
            }
        });
        picker.show();
    }

    /**
     * 范围：145-200(cm)
     */
    private void onNumberHeightPicker(boolean isShowTip) {
        // Both wheels offer 145 to 200 CM plus "不限" at 0.
        final TwoNumberPicker picker = new TwoNumberPicker(mActivity);
        picker.setFirstExtra(0, "不限");
        picker.setFirstRange(145, 200);
        picker.setFirstLabel("CM");
        picker.setSecondExtra(0, "不限");
        picker.setSecondRange(145, 200);
        picker.setSecondLabel("CM");

        // Each wheel is restored on its own: a 0 or -1 side starts at "不限" and the other side
        // keeps its stored value.
        if (mMateInfo.getHeight() != null) {
            if (mMateInfo.getHeight().getMinHeight() == 0 || mMateInfo.getHeight().getMinHeight() == -1) {
                picker.setSelectedFirstItem("不限");
            } else {
                picker.setSelectedFirst(mMateInfo.getHeight().getMinHeight());
            }

            if (mMateInfo.getHeight().getMaxHeight() == 0 || mMateInfo.getHeight().getMaxHeight() == -1) {
                picker.setSelectedSecondItem("不限");
            } else {
                picker.setSelectedSecond(mMateInfo.getHeight().getMaxHeight());
            }
        } else {
            picker.setSelectedFirstItem("不限");
            picker.setSelectedSecondItem("不限");
        }
        final boolean hasEdit = isNextViewHasEdit(mMateAccountEditHeightText);
        picker.setHasEdit(hasEdit);
        picker.setShowTip(isShowTip);
        picker.setTitle(R.string.height);
        picker.setOnTwoOptionPickListener(new TwoNumberPicker.OnTwoOptionPickListener() {
            @Override
            public void onOptionPicked(int minPosition, String minValue, int maxPosition, String maxValue) {
                // Both bounds go through parseInt, so "不限" is stored as 0.
                if (mMateInfo.getHeight() == null) {
                    MateInfo.Height height = new MateInfo.Height();
                    height.setMinHeight(parseInt(minValue));
                    height.setMaxHeight(parseInt(maxValue));
                    mMateInfo.setHeight(height);
                } else {
                    mMateInfo.getHeight().setMinHeight(parseInt(minValue));
                    mMateInfo.getHeight().setMaxHeight(parseInt(maxValue));
                }

                // The branches here test the raw picker strings, not the parsed ints. The result
                // matches initData because parseInt maps only "不限" (or an empty string) to 0.
                if (minValue.equals("不限") && maxValue.equals("不限")) {
                    mMateAccountEditHeightText.setText("不限");
                } else if (minValue.equals("不限")) {
                    mMateAccountEditHeightText.setText(maxValue + "CM以下");
                } else if (maxValue.equals("不限")) {
                    mMateAccountEditHeightText.setText(minValue + "CM以上");
                } else {
                    mMateAccountEditHeightText.setText(IncomeFormatter.rangeCm(minValue, maxValue));
                }

                setRightButtonEnable();

                if (!hasEdit) {
                    onNumberWeightPicker(false);
                }
            }
        });
        picker.show();
    }

    /**
     * 单位：千克
     */
    private void onNumberWeightPicker(boolean isShowTip) {
        // Same layout as the height picker, with a range of 40 to 200 KG.
        final TwoNumberPicker picker = new TwoNumberPicker(mActivity);

        picker.setFirstExtra(0, "不限");
        picker.setFirstRange(40, 200);
        picker.setFirstLabel("KG");
        picker.setSecondExtra(0, "不限");
        picker.setSecondRange(40, 200);
        picker.setSecondLabel("KG");

        // Restores each weight bound on its own, with 0 or -1 mapped to "不限".
        if (mMateInfo.getWeight() != null) {
            if (mMateInfo.getWeight().getMinWeight() == 0 || mMateInfo.getWeight().getMinWeight() == -1) {
                picker.setSelectedFirstItem("不限");
            } else {
                picker.setSelectedFirst(mMateInfo.getWeight().getMinWeight());
            }

            if (mMateInfo.getWeight().getMaxWeight() == 0 || mMateInfo.getWeight().getMaxWeight() == -1) {
                picker.setSelectedSecondItem("不限");
            } else {
                picker.setSelectedSecond(mMateInfo.getWeight().getMaxWeight());
            }
        } else {
            picker.setSelectedFirstItem("不限");
            picker.setSelectedSecondItem("不限");
        }
        final boolean hasEdit = isNextViewHasEdit(mMateAccountEditWeightText);
        picker.setHasEdit(hasEdit);

        picker.setTitle(R.string.weight);
        picker.setShowTip(isShowTip);
        picker.setOnTwoOptionPickListener(new TwoNumberPicker.OnTwoOptionPickListener() {
            @Override
            public void onOptionPicked(int minPosition, String minValue, int maxPosition, String maxValue) {
                if (mMateInfo.getWeight() == null) {
                    MateInfo.Weight weight = new MateInfo.Weight();
                    weight.setMinWeight(parseInt(minValue));
                    weight.setMaxWeight(parseInt(maxValue));
                    mMateInfo.setWeight(weight);
                } else {
                    mMateInfo.getWeight().setMinWeight(parseInt(minValue));
                    mMateInfo.getWeight().setMaxWeight(parseInt(maxValue));
                }

                if (minValue.equals("不限") && maxValue.equals("不限")) {
                    mMateAccountEditWeightText.setText("不限");
                } else if (minValue.equals("不限")) {
                    mMateAccountEditWeightText.setText(maxValue + "KG以下");
                } else if (maxValue.equals("不限")) {
                    mMateAccountEditWeightText.setText(minValue + "KG以上");
                } else {
                    mMateAccountEditWeightText.setText(IncomeFormatter.rangeKg(minValue, maxValue));
                }

                setRightButtonEnable();

                if (!hasEdit) {
                    onAddressWorkPicker(false);
                }
            }
        });
        picker.show();
    }

    /**
     * Address picking is handed to AddressPickTask with the title from R.string.work_place. The
     * current province and city names passed to execute seed its selection.
     */
    private void onAddressWorkPicker(boolean isShowTip) {
        final boolean hasEdit = isNextViewHasEdit(mMateAccountEditWorkPlaceText);

        AddressPickTask task = new AddressPickTask(mActivity, true, true, getResources().getString(R.string.work_place));
        task.setHasEdit(hasEdit);
        task.setShowTip(isShowTip);
        task.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
                // Stores both ids and names of the chosen province and city. The county argument
                // is not used.
                if (mMateInfo.getWorkPlace() == null) {
                    MateInfo.AddressDetail workPlace = new MateInfo.AddressDetail();
                    workPlace.setProvinceId(province.getAreaId());
                    workPlace.setProvinceName(province.getAreaName());
                    workPlace.setCityId(city.getAreaId());
                    workPlace.setCityName(city.getAreaName());
                    mMateInfo.setWorkPlace(workPlace);
                } else {
                    mMateInfo.getWorkPlace().setProvinceId(province.getAreaId());
                    mMateInfo.getWorkPlace().setProvinceName(province.getAreaName());
                    mMateInfo.getWorkPlace().setCityId(city.getAreaId());
                    mMateInfo.getWorkPlace().setCityName(city.getAreaName());
                }

                // "不限" on either level shows "不限". If the province name is empty and neither level
                // is "不限", the label keeps its old text.
                if (province.getAreaName().equals("不限") || city.getAreaName().equals("不限")) {
                    mMateAccountEditWorkPlaceText.setText("不限");
                } else {
                    String provinceName = province.getAreaName();
                    String cityName = city.getAreaName();

                    if (!TextUtils.isEmpty(provinceName)) {
                        if (provinceName.equals(cityName)) {
                            mMateAccountEditWorkPlaceText.setText(provinceName);
                        } else {
                            mMateAccountEditWorkPlaceText.setText(IncomeFormatter.joinWithComma(provinceName, cityName));
                        }
                    }
                }
                setRightButtonEnable();

                if (!hasEdit) {
                    onAddressHometownPicker(false);
                }
            }
        });
        // With no stored work place, both levels start at "不限".
        if (mMateInfo.getWorkPlace() != null) {
            task.execute(mMateInfo.getWorkPlace().getProvinceName(), mMateInfo.getWorkPlace().getCityName());
        } else {
            task.execute("不限", "不限");
        }
    }

    /**
     * Works like the work-place picker with the R.string.hometown title. It does not set hasEdit
     * on the task, and its callback opens no further picker.
     */
    private void onAddressHometownPicker(boolean isShowTip) {
        AddressPickTask task = new AddressPickTask(mActivity, true, true, getResources().getString(R.string.hometown));
        task.setShowTip(isShowTip);
        task.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {

                // Creates the hometown record on first pick, or else overwrites all four fields of
                // the existing one.
                if (mMateInfo.getHometown() == null) {
                    MateInfo.AddressDetail hometown = new MateInfo.AddressDetail();
                    hometown.setProvinceId(province.getAreaId());
                    hometown.setProvinceName(province.getAreaName());
                    hometown.setCityId(city.getAreaId());
                    hometown.setCityName(city.getAreaName());
                    mMateInfo.setHometown(hometown);
                } else {
                    mMateInfo.getHometown().setProvinceId(province.getAreaId());
                    mMateInfo.getHometown().setProvinceName(province.getAreaName());
                    mMateInfo.getHometown().setCityId(city.getAreaId());
                    mMateInfo.getHometown().setCityName(city.getAreaName());
                }

                if (province.getAreaName().equals("不限") || city.getAreaName().equals("不限")) {
                    mMateAccountEditHometownText.setText("不限");
                } else {
                    String provinceName = province.getAreaName();
                    String cityName = city.getAreaName();

                    if (!TextUtils.isEmpty(provinceName)) {
                        if (provinceName.equals(cityName)) {
                            mMateAccountEditHometownText.setText(provinceName);
                        } else {
                            mMateAccountEditHometownText.setText(IncomeFormatter.joinWithComma(provinceName, cityName));
                        }
                    }
                }

                setRightButtonEnable();
            }
        });
        if (mMateInfo.getHometown() != null) {
            task.execute(mMateInfo.getHometown().getProvinceName(), mMateInfo.getHometown().getCityName());
        } else {
            task.execute("不限", "不限");
        }
    }

    /**
     * Maps an empty string or "不限" to 0, the open-bound value. Any other text goes to
     * Integer.parseInt, which throws a NumberFormatException if the text is not a plain integer.
     */
    private int parseInt(String value) {
        if (TextUtils.isEmpty(value) || value.equals("不限")) {
            return 0;
        } else {

            return Integer.parseInt(value);
        }
    }

    /**
     * Tells the host activity that a field changed. MateAccountEditActivity gets the checkModify
     * result, so its button is enabled only while a label differs from the recordData snapshot.
     * AccountEditMateActivity is enabled on every pick. Any other activity gets nothing.
     */
    private void setRightButtonEnable() {
        if (mActivity instanceof MateAccountEditActivity) {
            ((MateAccountEditActivity) mActivity).setRightButtonEnable(checkModify());
        }
        if (mActivity instanceof AccountEditMateActivity) {
            ((AccountEditMateActivity) mActivity).enableRightButton();
        }
    }

    /**
     * Holds the seven label strings taken by recordData, one field per row. checkModify compares
     * them one by one against the current labels.
     */
    public static class MateRecord {
        public String marriageState;
        public String age;
        public String income;
        public String height;
        public String weight;
        public String workPlace;
        public String hometown;

        /**
         * Argument order must match the order in recordData: marriage state, age, income, height,
         * weight, work place, hometown.
         */
        public void set(String marriageState, String age, String income, String height, String weight, String workPlace, String hometown) {
            this.marriageState = marriageState;
            this.age = age;
            this.income = income;
            this.height = height;
            this.weight = weight;
            this.workPlace = workPlace;
            this.hometown = hometown;
        }
    }
}
