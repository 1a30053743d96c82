// Stand-in for the Ali IM SDK: base of the SDK's screens; logs the page it shows when asked to.
package com.alibaba.mobileim.kit.common;

import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.channel.util.k;

public class IMBaseActivity extends FragmentActivity {

    private static final String TAG = "IMBaseActivity";

    private boolean needTBS;
    private String pageName;

    public void setNeedTBS(boolean needTBS) {
        this.needTBS = needTBS;
    }

    public void createPage(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needTBS) {
            k.i(TAG, "enter page " + pageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needTBS) {
            k.i(TAG, "leave page " + pageName);
        }
    }
}
