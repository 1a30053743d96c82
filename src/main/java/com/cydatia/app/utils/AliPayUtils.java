package com.cydatia.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付帮助类
 */
public class AliPayUtils {

    public interface HandleReusltListener {
        /**
         * @param state 0 成功、-1 失败、-2 取消
         */
        void onResult(int state);
    }

    /**
     * PayTask blocks until the payment ends, so it runs on its own thread; the state is handed back on the
     * main thread. resultStatus 9000 is paid, 6001 cancelled by the user, anything else failed.
     */
    public void pay(final Activity activity, final String orderStr, final HandleReusltListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderStr, true);
                String resultStatus = result.get("resultStatus");
                final int state;
                if ("9000".equals(resultStatus)) {
                    state = 0;
                } else if ("6001".equals(resultStatus)) {
                    state = -2;
                } else {
                    state = -1;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(state);
                    }
                });
            }
        }).start();
    }
}
