/*
 * Configures one request with number 11010, path User/Friends/saveContacts, type 1 and a
 * NetworkRunnable callback built with the plain BaseData class.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

public class SaveContactsMessage extends UrlRequest {
    public SaveContactsMessage() {
        super(11010);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "User/Friends/saveContacts";
        type = 1;
    }
}
