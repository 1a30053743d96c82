// Stand-in for the Ali IM SDK: a contact as shown in the IM screens.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    /** A url, a file path, or a drawable id written in decimal. */
    String getAvatarPath();

    String getShowName();
}
