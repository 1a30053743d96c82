/*
 * Gives the IM kit's contact service a head-click listener, so that tapping a user's avatar in
 * chat opens that user's AccountDetailActivity. Taps on the logged-in account's own head and on
 * the feedback service account are ignored. Tribe and custom head clicks do nothing. The whole
 * call is skipped when enabled is false, or when the kit or its contact service is null.
 */
package com.cydatia.app.module.talk.aliim;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.d;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.utils.AppConfig;

/**
 * 头像点击事件处理
 */
public class ContactHeadHelper {

    private static final String TAG = ContactHeadHelper.class.getSimpleName();
    private static boolean enabled = true;

    public static void registerHeadClickListener() {
        if (enabled) {
            // The kit is fetched for the current Ali id. A null kit or service makes this call do
            // nothing and raises no error.
            YWIMKit imKit = d.b(AppConfig.getAliId(),
                    "YOUR_OPENIM_APP_KEY");
            if (imKit != null) {
                com.alibaba.mobileim.contact.a_2 contactService = imKit.getContactService();
                if (contactService != null) {
                    contactService.a(new IYWContactHeadClickListener() {
                        @Override
                        public void onUserHeadClick(Fragment fragment, com.alibaba.mobileim.conversation.a_2 conversation, String userId, String appKey, boolean isBlack) {
                        	// getAliId() is the receiver of equals, so it must be non-null. A null
                        	// userId passes both checks and still opens the detail page.
                        	if (!AppConfig.getAliId().equals(userId) && !"_feedback_service_account_".equals(userId)) {
                        		AccountDetailActivity.start(fragment.getActivity(), "", userId);
                        	}
                        }

                        @Override
                        public void onTribeHeadClick(Fragment fragment, com.alibaba.mobileim.conversation.a_2 conversation, long tribeId) {

                        }

                        @Override
                        public void onCustomHeadClick(Fragment fragment, com.alibaba.mobileim.conversation.a_2 conversation) {

                        }
                    });
                }
            }
        }
    }
}
