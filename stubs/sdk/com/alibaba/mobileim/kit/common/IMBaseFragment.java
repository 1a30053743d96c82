// Stand-in for the Ali IM SDK: base of the SDK's fragments.
package com.alibaba.mobileim.kit.common;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class IMBaseFragment extends Fragment {

    /** true when the fragment handled back. */
    public boolean onBackPressed() {
        return false;
    }

    /** true when the fragment took the new intent. */
    public boolean onNewIntent(Intent intent) {
        return false;
    }
}
