// Stand-in for the Ali IM SDK: taps on the heads in the chat screen.
package com.alibaba.mobileim.contact;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.a_2;

public interface IYWContactHeadClickListener {

    void onUserHeadClick(Fragment fragment, a_2 conversation, String userId, String appKey, boolean isBlack);

    void onTribeHeadClick(Fragment fragment, a_2 conversation, long tribeId);

    void onCustomHeadClick(Fragment fragment, a_2 conversation);
}
