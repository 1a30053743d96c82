/*
 * Conversation list fragment for the open account type. It reports page start and end to
 * StatService and runs the whitelist check once.
 */
package com.cydatia.app.module.talk.aliim;

import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.kit.conversation.WxConversationFragment;
import com.cydatia.app.utils.AppConfig;
import com.tencent.stat.StatService;
import com.xdandroid.hellodaemon.IntentWrapper;

public class OpenConversationFragment extends WxConversationFragment {
	@Override
	public YWAccountType getAccountType() {
		return YWAccountType.open;
	}


	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(getActivity(), "conversation_list_page_id");
		// The checked flag is saved before whiteListMatters runs, so the check never repeats. A
		// non-empty result persists the button flag and shows the title button that was already
		// built.
		if (!AppConfig.isWhiteListChecked()) {
			AppConfig.setWhiteListChecked();
			if (IntentWrapper.whiteListMatters(getActivity(), "为保障您与Ta的畅聊 ").size() > 0) {
				AppConfig.setWhiteListButtonVisible(true);
				ConversationListUICustom.setRightButtonVisible();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(getActivity(), "conversation_list_page_id");
	}
}
