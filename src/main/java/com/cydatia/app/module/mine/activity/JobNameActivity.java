/*
 * Lets the user pick an industry and then a job within it from a two-column list. The pair passed
 * in by the caller is preselected, and the chosen ids and names are returned as an activity
 * result. onCreate sends a career-list request and shows a spinner. onMessage then either shows
 * the error panel or copies the industries into mEntities and calls updateView to build both
 * columns. The click callbacks and updateView all index into mEntities by position.
 */
package com.cydatia.app.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.CareerInfoData;
import com.base.common.module.mine.data.IndustryInfo;
import com.base.common.module.mine.message.CareerListMessage;
import com.base.common.view.secondarylinkage.ZzSecondaryLinkage;
import com.base.common.view.secondarylinkage.model.ILinkage;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.adapter.LeftMenuListAdapter;
import com.cydatia.app.module.mine.adapter.RightMenuListAdapter;
import com.cydatia.app.view.LoadingView;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业/职能activity
 */
public class JobNameActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener{

    /**
     * Keys for the launching extras (the two ids) and for the result extras (ids and names);
     * callers read the result with these same constants.
     */
    public static String INDUSTRY_ID_KEY = "industryId";
    public static String INDUSTRY_NAME_KEY = "industryName";
    public static String JOB_ID_KEY = "jobId";
    public static String JOB_NAME_KEY = "jobName";


    private TitleBar mTitleBar;
    private ZzSecondaryLinkage mJobNameSecondaryLinkage;

    private String mIndustryId, mJobId;
    private LoadingView rotateLoading;
    private View errorView;
    /**
     * Index-aligned with the left column, so a left position maps directly to an industry, and
     * that industry's data list feeds the right column.
     */
    private List<IndustryInfo> mEntities = new ArrayList<>();

    /**
     * Always starts for a result with the caller's request code. RESULT_OK comes back only when a
     * job is tapped, and a null or empty id leaves the first entry selected.
     */
    public static void start(Activity activity ,String industryId, String jobId, int requestCode) {
        Intent mIntent = new Intent(activity, JobNameActivity.class);
        mIntent.putExtra(INDUSTRY_ID_KEY, industryId);
        mIntent.putExtra(JOB_ID_KEY, jobId);
        activity.startActivityForResult(mIntent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null){
            mIndustryId = getIntent().getStringExtra(INDUSTRY_ID_KEY);
            mJobId = getIntent().getStringExtra(JOB_ID_KEY);
        }
        setContentView(R.layout.activity_job_name);

        initView();
        sendCareerInfoDataMessage();
        startLoadView();
    }


    private void initView(){
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("行业/职能");
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setOnTitleBarClickListener(this);

        rotateLoading = (LoadingView) findViewById(R.id.rotateloading);
        errorView = findViewById(R.id.errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mJobNameSecondaryLinkage = (ZzSecondaryLinkage) findViewById(R.id.jobNamelinkage);
        mJobNameSecondaryLinkage.setOnItemClickListener(new ILinkage.OnItemClickListener() {
            @Override
            public void onLeftClick(View v, int pos) {
                // Rebuilds the right column for the tapped industry and searches it again for the
                // original mJobId. The caller's job stays highlighted only where an entry with
                // that id exists; otherwise the first job is selected.
                RightMenuListAdapter rightMenuAdapter = new RightMenuListAdapter(JobNameActivity.this, mEntities.get(pos).data);
                int selected = 0;
                if(!TextUtils.isEmpty(mJobId)){
                    for(int i = 0; i < mEntities.get(pos).data.size(); i++){
                        if(mEntities.get(pos).data.get(i).id.equals(mJobId)) {
                            selected = i;
                            break;
                        }
                    }
                }
                rightMenuAdapter.setSelection(selected);
                mJobNameSecondaryLinkage.setRightContentAdapter(rightMenuAdapter);
            }

            @Override
            public void onRightClick(View v, int pos) {

            }

            @Override
            public void onRightClick(View v, int pos, int posChild) {
                Intent intent = new Intent();
                intent.putExtra(INDUSTRY_ID_KEY, mEntities.get(pos).id);
                intent.putExtra(INDUSTRY_NAME_KEY, mEntities.get(pos).name);
                // pos and posChild index mEntities and that industry's data list, so the returned
                // job always comes from the returned industry's list.
                intent.putExtra(JOB_ID_KEY, mEntities.get(pos).data.get(posChild).id);
                intent.putExtra(JOB_NAME_KEY, mEntities.get(pos).data.get(posChild).name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void startLoadView(){
        rotateLoading.startWhiteLoading();
        errorView.setVisibility(View.GONE);
        mJobNameSecondaryLinkage.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(JobNameActivity.this, "industry_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(JobNameActivity.this, "industry_page_id");
    }

    private void stopLoadView(){
        rotateLoading.stopLoading();
        errorView.setVisibility(View.GONE);
        mJobNameSecondaryLinkage.setVisibility(View.VISIBLE);
    }

    private void errorLoadView(){
        rotateLoading.stopLoading();
        errorView.setVisibility(View.VISIBLE);
        mJobNameSecondaryLinkage.setVisibility(View.GONE);
    }


    private void updateView(){
        LeftMenuListAdapter leftMenuAdapter = new LeftMenuListAdapter(JobNameActivity.this, mEntities);

        int selected = 0;
        // Example: with industry ids "a", "b", "c" and mIndustryId "b", the loop stops at i = 1.
        // With no match or an empty id, the selection stays 0.
        if(!TextUtils.isEmpty(mIndustryId)){
            for(int i = 0; i < mEntities.size(); i++){
                if(mEntities.get(i).id.equals(mIndustryId)) {
                    selected = i;
                    break;
                }
            }
        }
        leftMenuAdapter.setSelection(selected);
        mJobNameSecondaryLinkage.setLeftMenuAdapter(leftMenuAdapter);

        // mEntities.get(selected) needs a non-empty list; onMessage calls updateView only after
        // checking that.
        RightMenuListAdapter rightMenuAdapter = new RightMenuListAdapter(JobNameActivity.this, mEntities.get(selected).data);
        int selectedChild = 0;
        // Same search as the left column, limited to the selected industry's jobs. A job id that
        // is not in this list leaves the first job selected.
        if(!TextUtils.isEmpty(mJobId)){
            for(int i = 0; i < mEntities.get(selected).data.size(); i++){
                if(mEntities.get(selected).data.get(i).id.equals(mJobId)) {
                    selectedChild = i;
                    break;
                }
            }
        }
        rightMenuAdapter.setSelection(selectedChild);
        mJobNameSecondaryLinkage.setRightContentAdapter(rightMenuAdapter);

    }

    /**
     * 发送获取职业信息的消息
     */
    private void sendCareerInfoDataMessage(){
        CareerListMessage message = new CareerListMessage();
        sendMessage(message);
    }


    @Override
    public void onMessage(BaseResult ret) {
        super.onMessage(ret);
        // Any failed request shows its message and switches to the error panel.
        if (ret.isFailed()) {
            ToastUtils.showToast(ret.getMessage());
            errorLoadView();
        } else {

            switch (ret.getRequest().getCmd()) {
                case 11017:
                    DataResult<CareerInfoData> retData = (DataResult<CareerInfoData>)ret;
                    CareerInfoData info = retData.getData();
                    // A missing or empty list is shown as the error panel rather than an empty
                    // picker, which also keeps updateView from indexing an empty mEntities.
                    if(info != null && info.data != null && info.data.size() > 0) {
                        stopLoadView();
                        // Clearing before adding means a repeated reply replaces the list instead
                        // of appending to it.
                        mEntities.clear();
                        mEntities.addAll(info.data);
                        updateView();
                    }else{
                        errorLoadView();
                    }
                break;
            }
        }
    }


    @Override
    public void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {

    }
}
