/*
 * Modal loading dialog that wraps a LoadingView created in the constructor. showLoading starts the
 * view's animation and shows the dialog, and hideLoading stops it and dismisses.
 */
package com.cydatia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.cydatia.app.R;

/**
 * 加载弹窗
 *
 */

public class LoadingDialog extends Dialog{

    private LoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.alert_dialog);
        initLoadingView(context);
    }

    private void initLoadingView(Context context) {
        loadingView = new LoadingView(context);
    }

    /**
     * 显示等待框
     */
    public void showLoading() {
        loadingView.startBlackLoading();
        show();
    }

    /**
     * 隐藏等待框
     */
    public void hideLoading() {
        loadingView.stopLoading();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close it, so code must call hideLoading. The view
        // is attached here, on the first show, and fills the window.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        addContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
