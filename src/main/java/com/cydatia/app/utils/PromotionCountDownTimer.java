package com.cydatia.app.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts a promotion down by the second: the text view shows the promotion's text followed by the
 * time left as hours:minutes:seconds; the promotion view shows while it runs and hides at the end.
 */
public class PromotionCountDownTimer extends CountDownTimer {

    public interface OnTickFinishListener {
        void onTickFinish();
    }

    private final TextView mTimeText;
    private final View mPromotionView;
    private final OnTickFinishListener mListener;
    private String mPromotionInfo = "";

    public PromotionCountDownTimer(long millisInFuture, TextView timeText, View promotionView) {
        this(millisInFuture, timeText, promotionView, null);
    }

    public PromotionCountDownTimer(long millisInFuture, TextView timeText, View promotionView,
                                   OnTickFinishListener listener) {
        super(millisInFuture, 1000);
        mTimeText = timeText;
        mPromotionView = promotionView;
        mListener = listener;
        mTimeText.setText(getCountDownText(millisInFuture));
        mPromotionView.setVisibility(View.VISIBLE);
    }

    public void setPromotionInfo(String promotionInfo) {
        mPromotionInfo = promotionInfo;
    }

    /**
     * For example 3725000 ms with the text "限时优惠 " gives "限时优惠 01:02:05".
     */
    private String getCountDownText(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        return mPromotionInfo + String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTimeText.setText(getCountDownText(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        mPromotionView.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onTickFinish();
        }
    }
}
