// Stand-in for the Ali IM SDK: the app's own profiles for contacts, asked before the IM service's.
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

public interface IYWCrossContactProfileCallback {

    IYWContact onFetchContactInfo(String userId, String appKey);

    Intent onShowProfileActivity(String userId, String appKey);

    void updateContactInfo(Contact contact);
}
