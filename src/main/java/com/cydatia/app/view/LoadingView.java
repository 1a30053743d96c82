/*
 * Shows a centred 108dp rotating progress indicator over either an opaque white or a fully
 * transparent background. The view stays GONE until a start method makes it visible, and
 * stopLoading hides it and stops the animation.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.view.progress.rotate.ProgressView;
import com.base.common.view.progress.rotate.RotateLoadingRenderer;
import com.util.DensityUtils;
import com.cydatia.app.R;

public class LoadingView extends LinearLayout {

    /**
     * Used for both the width and the height, so the indicator is square.
     */
    private static final int PROGRESS_H_W = DensityUtils.dp2px(108f);


    private ProgressView mProgressView;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mProgressView = new ProgressView(context);
        LayoutParams layoutParams = new LayoutParams(PROGRESS_H_W, PROGRESS_H_W);
        mProgressView.setBackgroundResource(R.drawable.progress_bg_shape);
        mProgressView.setLoadingRenderer(new RotateLoadingRenderer(context));
        mProgressView.setLayoutParams(layoutParams);
        this.addView(mProgressView);
        this.setGravity(Gravity.CENTER);
        // Hidden at creation, so it takes no layout space until a start method runs.
        this.setVisibility(View.GONE);
    }

    public void startWhiteLoading() {
        this.setVisibility(View.VISIBLE);
        // Opaque white covers whatever lies beneath while loading.
        this.setBackgroundColor(Color.parseColor("#ffffff"));
        mProgressView.startAnimation();
    }

    public void startBlackLoading() {
        this.setVisibility(View.VISIBLE);
        // Alpha is zero, so content beneath stays visible around the indicator.
        this.setBackgroundColor(Color.parseColor("#00000000"));
        mProgressView.startAnimation();
    }


    public void stopLoading() {
        this.setVisibility(View.GONE);
        mProgressView.stopAnimation();
    }


}
