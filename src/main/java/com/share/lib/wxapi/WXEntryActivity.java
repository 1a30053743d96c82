/*
 * WeChat entry activity whose behavior is all inherited from the Umeng callback base class.
 */
package com.share.lib.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
