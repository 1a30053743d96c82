/*
 * Shows a promotion dialog with the original price struck through and the current price, or 免费
 * when the promotion is free, both read from the ProductDetailData inside the result.
 * showPromotion inflates a new layout on every call, wires the close and purchase buttons, and
 * starts a PromotionCountDownTimer from CommonUtils.getCountDownTime(result) that updates the
 * remaining-time text. The timer is kept in a field so that a later showPromotion or stopCountDown
 * can cancel it. onStart resizes the window each time the dialog appears.
 */
package com.cydatia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.module.pay.data.ProductDetailData;
import com.cydatia.app.R;
import com.cydatia.app.utils.CommonUtils;
import com.cydatia.app.utils.PromotionCountDownTimer;

/**
 * 加V推广dialog
 *
 */

public class AuthPromotionDialog extends Dialog {

    /**
     * Holds the timer started by the latest showPromotion call, so the next call or stopCountDown
     * can cancel it before it keeps ticking against views that have since been replaced.
     */
    private PromotionCountDownTimer countDownTimer;

    public AuthPromotionDialog(Context context) {
        super(context, R.style.alert_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The result must be a DataResult whose data is a ProductDetailData with a promotion, because
     * it is cast directly. showTitle both shows the title block and decides whether the dialog
     * closes itself when the countdown ends.
     */
    public void showPromotion(BaseResult result, View.OnClickListener listener, final boolean showTitle) {
        View displayView = View.inflate(getContext(), R.layout.auth_promotion_dialog, null);
        setContentView(displayView);

        View layoutTitle = displayView.findViewById(R.id.title);
        layoutTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        TextView auth_account_origin = (TextView) displayView.findViewById(R.id.auth_account_origin);
        DataResult dataResult = (DataResult) result;
        ProductDetailData productDetailData = (ProductDetailData) dataResult.getData();
        auth_account_origin.setText("原价： ￥" + productDetailData.getPromotion().getYOriginalPrice());
        auth_account_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        TextView auth_account_now = (TextView) displayView.findViewById(R.id.auth_account_now);
        if (productDetailData.getPromotion().isFree()) {
            auth_account_now.setText("免费");
        } else {
            auth_account_now.setText("￥" + productDetailData.getPromotion().getYPrice());
        }

        TextView remainTime = (TextView) displayView.findViewById(R.id.remaining_time);

        displayView.findViewById(R.id.use_code).setVisibility(View.GONE);

        displayView.findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The caller's listener handles the purchase button, and the dialog stays open unless that
        // listener closes it.
        displayView.findViewById(R.id.go_auths).setOnClickListener(listener);

        // Cancel any timer from an earlier call before creating a new one, so two countdowns never
        // update the same dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        View promotionLayout = findViewById(R.id.promotion_layout);
        countDownTimer = new PromotionCountDownTimer(CommonUtils.getCountDownTime(result), remainTime,
                promotionLayout, new PromotionCountDownTimer.OnTickFinishListener() {
            @Override
            public void onTickFinish() {
                // With the title hidden, the dialog closes itself when the countdown finishes;
                // with the title shown, it stays open.
                if (!showTitle) {
                    AuthPromotionDialog.this.dismiss();
                }
            }
        });
        countDownTimer.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Leaves a 32dp margin on each side. For example, on a 1080px screen at density 3, the
        // width is 1080 - 192 = 888px.
        params.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(getContext(), 2 * 32);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
    }

    /**
     * The iknow button and the countdown's finish only dismiss the dialog; this method is what
     * cancels a running timer.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
