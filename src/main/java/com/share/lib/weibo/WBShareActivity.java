/*
 * Weibo share callback activity whose behavior is all inherited from the Umeng base class.
 */
package com.share.lib.weibo;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
