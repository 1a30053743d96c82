/*
 * Passes 12002 to UrlRequest and sets a callback that parses the reply from the account detail
 * path into AccountDetailData.
 */
package com.base.common.module.recommend.account;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.recommend.data.AccountDetailData;

public class AccountDetailRequest extends UrlRequest {

    public AccountDetailRequest() {
        super(12002);
        this.callback = new NetworkRunnable<>(AccountDetailData.class);
        this.path = "User/resource/accountDetailInfo";
    }

}
