/*
 * Campaign detail screen: a WebView shows the campaign page above one photo upload view per camera
 * operation, and campaign type 2 adds a title-bar completion button. onCreate sends the detail
 * request and hides everything. The response builds the page and the upload views, and once the
 * page finishes, the WebView client shows either the content or the error view based on the
 * loadFailed flag. The completion button gathers each upload view's data and submits only if every
 * view has data. Permission results are forwarded to the upload views that asked for them.
 */
package com.cydatia.app.module.circleoutside.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import base.BaseCommonActivity;

import com.alibaba.fastjson.JSONArray;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.BaseData;
import com.base.common.module.circleoutside.data.CampaignDetailData;
import com.base.common.module.circleoutside.data.CampaignOperationData;
import com.base.common.module.circleoutside.request.CampaignDetailRequest;
import com.base.common.module.circleoutside.request.CampaignSubmitRequest;
import com.base.common.util.ToastUtils;
import com.cydatia.app.R;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.view.CampaignPhotoUploadView;
import com.cydatia.app.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 活动详情
 */
public class CampaignDetailActivity extends BaseCommonActivity implements View.OnClickListener,
        TitleBar.OnTitleBarClickListener {

    public static void start(Context context, int campaignType, String id) {
        Intent intent = new Intent(context, CampaignDetailActivity.class);
        intent.putExtra("campaignType", campaignType);
        intent.putExtra("campaignId", id);

        context.startActivity(intent);
    }

    private TitleBar titleBar;
    private View errorView;
    private LinearLayout contentLayout;
    private WebView webView;

    private int campaignType; // 活动类型
    private String campaignId; // 活动id
    /**
     * Holds the upload views added by the last showDetail, so a retry can remove them and submit
     * can read their data.
     */
    private List<View> photoViews = new ArrayList<>(); // 装载所有PhotoView的数组

    /**
     * Set by the WebView client on a load or SSL error, read when the page finishes, and cleared
     * by resetView before each request.
     */
    private boolean loadFailed = false; // 是否加载失败了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null) {
            // A missing type becomes -1, which does not equal 2, so the title bar gets no
            // completion button.
            this.campaignType = getIntent().getIntExtra("campaignType", -1);
            this.campaignId = getIntent().getStringExtra("campaignId");
        }

        setContentView(R.layout.activity_event_detail);

        // initView runs after the extras are read because the title button depends on
        // campaignType.
        initView();

        sendDetailRequest(campaignId); // 发送请求
        // Both the error view and the content stay hidden until the WebView finishes loading or
        // the request fails.
        resetView(); // 重置界面
    }


    // 初始化UI
    private void initView() {
        errorView = findViewById(R.id.errorView);
        errorView.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.campaignDetailContent);
        webView = (WebView) findViewById(R.id.campaignDetailWebview);

        titleBar = (TitleBar) findViewById(R.id.titleBar);

        titleBar.setTitleText("活动详情");
        if(campaignType == 2) { // 类型为2时显示完成按钮
            titleBar.setRightBtnVisible(View.VISIBLE);
            titleBar.setRightBtnText("完成");
        }
        titleBar.setOnTitleBarClickListener(this);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING is available only from API level 19; older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.setWebViewClient(new CampaignWebViewClient());
        webView.setWebChromeClient(new CampaignWebChromeClient());
    }

    // 点击加载失败界面
    @Override
    public void onClick(View v) {
        sendDetailRequest(campaignId); // 发送请求
        resetView(); // 重置界面
    }

    // 重置界面
    private void resetView() {
        loadFailed = false;
        errorView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    // 显示内容, webview加载成功之后调用
    private void showContent() {
        errorView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    // 显示详情
    private void showDetail(CampaignDetailData campaignDetailData) {
        // 加载HTML链接
        webView.loadUrl(campaignDetailData.contentUrl);

        // 创建上传控件; a retry replaces the views of the earlier load
        for (View view : photoViews) {
            contentLayout.removeView(view);
        }
        photoViews.clear();
        // Operations come back sorted ascending by order, so the upload views are added below the
        // web page in that order.
        List<CampaignOperationData> operations = sortOperations(campaignDetailData);
        if(operations != null && operations.size() > 0) {
            for(CampaignOperationData operation : operations) {
                // 目前只处理照相的数据
                if("camera".equals(operation.type)) {
                    CampaignPhotoUploadView photoUploadView = new CampaignPhotoUploadView(this);
                    photoUploadView.attachActivity(this);
                    photoUploadView.setType(campaignType);
                    photoUploadView.attatchData(operation);
                    contentLayout.addView(photoUploadView);
                    photoViews.add(photoUploadView);
                }
            }
        }
    }

    // 对Operations进行排序
    private List<CampaignOperationData> sortOperations(CampaignDetailData campaignDetailData) {
        // Sorting happens in place on the detail data's own list; a null list is returned
        // unchanged.
        List<CampaignOperationData> operations =
                campaignDetailData.operations;
        if(operations != null && operations.size() > 0) {
            // Collections.sort is stable, so operations with equal order keep their received
            // order.
            Collections.sort(operations, new CampaignOperationComparator());
        }
        return operations;
    }

    // 显示错误界面, 发送请求失败或者webView加载失败均显示此界面
    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLeftBtnClick() {
        this.finish();
    }

    @Override
    public void onRightBtnClick() {
        submitCampaign(campaignId); // 右上角完成按钮点击
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (View view : photoViews){
            if (view instanceof CampaignPhotoUploadView){
                // Only views whose check flag is set receive the result, and the flag is cleared
                // first so a later result does not reach them again.
                if(((CampaignPhotoUploadView) view).getCheckPermission()) {
                    ((CampaignPhotoUploadView) view).setCheckPermission(false);
                    ((CampaignPhotoUploadView) view).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 发送活动详情请求
    private void sendDetailRequest(String campaignId) {
        CampaignDetailRequest campaignDetailRequest = new CampaignDetailRequest();
        campaignDetailRequest.addUrlParam("userToken", AppConfig.getUserToken());
        campaignDetailRequest.addUrlParam("id", campaignId);
        sendMessage(campaignDetailRequest);
    }

    // 提交
    private void submitCampaign(String campaignId) {
        List<CampaignOperationData> operations = collectPhotoData();

        // collectPhotoData returns null when any upload view has no data and an empty list when
        // there are no views; in both cases nothing is sent.
        if(operations == null || operations.size() == 0)
            return;

        // 构造提交请求
        CampaignSubmitRequest campaignSubmitRequest = new CampaignSubmitRequest();
        campaignSubmitRequest.addBodyParam("userToken", AppConfig.getUserToken());
        campaignSubmitRequest.addBodyParam("id", campaignId);
        // Operations are sent as one JSON array string, with the completion flag as the text true.
        campaignSubmitRequest.addBodyParam("isComplete", true+"");
        campaignSubmitRequest.addBodyParam("operations", JSONArray.toJSONString(operations));
        sendMessage(campaignSubmitRequest);
    }

    // 收集照片数据
    private List<CampaignOperationData> collectPhotoData() {
        List<CampaignOperationData> operations = new ArrayList<>();
        for(View view : photoViews) {
            // Views that are not upload views are skipped without affecting the result.
            if(!(view instanceof CampaignPhotoUploadView))
                continue;

            if(((CampaignPhotoUploadView) view).getData() == null) { // 没有数据, 直接返回
                // One view without data discards everything gathered so far: for example, three
                // views where the second is empty give null rather than one item.
                operations = null;
                break;
            }

            operations.add(((CampaignPhotoUploadView) view).getData());
        }

        return operations;
    }

    @Override
    public void onMessage(BaseResult message) {
        super.onMessage(message);
        if (message.isFailed()) { // 错误消息
            // A failed request of either kind shows the error view and the server's message.
            showError(); // 显示错误界面
            ToastUtils.showToast(message.getMessage());
        } else {
            int respCode = message.getRequest().getCmd();
            switch (respCode){
                case 13004:
                    CampaignDetailData campaignDetailData =
                            (CampaignDetailData) ((DataResult) message).getData();
                    // Content is not shown here; showDetail starts the page load, and
                    // onPageFinished decides between content and error.
                    if(campaignDetailData != null)
                        showDetail(campaignDetailData); // 显示详情界面
                    else {
                        showError(); // 显示错误界面
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                case 13005:
                    BaseData baseData = (BaseData) ((DataResult) message).getData();
                    // A submit response with data shows nothing; only a missing body produces the
                    // generic error toast.
                    if(baseData == null) {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
            }
        }
    }


    // WebView设置
    private class CampaignWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load, and loadFailed then makes onPageFinished show
            // the error view.
            super.onReceivedSslError(view, handler, error);
            loadFailed = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // When an error callback ran during this load, the flag turns the finished page into
            // the error view instead of the content.
            if(loadFailed) showError(); // 加载失败, 则显示加载失败界面, 否则显示内容界面
            else showContent();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for any URL containing http keeps the WebView from loading it; other
            // URLs load in the WebView itself.
            return url.indexOf("http") >= 0;
        }
    }

    private class CampaignWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    // 用于对Operations进行排序
    public static class CampaignOperationComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareOperations((CampaignOperationData) o1, (CampaignOperationData) o2);
        }

        public int compareOperations(CampaignOperationData o1, CampaignOperationData o2) {
            // Sorts ascending by order: for example, orders 3, 1, 2 sort to 1, 2, 3.
            if (o1.order > o2.order)
                return 1;
            if (o1.order < o2.order)
                return -1;
            return 0;
        }
    }
}
