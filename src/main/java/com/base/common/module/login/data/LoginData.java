package com.base.common.module.login.data;

import com.base.BaseData;

/**
 * 登录信息
 */

public class LoginData extends BaseData {

    /**
     * 用户令牌
     */
    public String userToken;


    /**
     * 阿里云ID
     */
    public String aliId;

    /**
     * true为提交了个人信息，false为没完善个人信息
     */
    public boolean isSubmit;


    /**
     * true为设置了头像，false为没设置头像
     */
    public boolean isSetIcon;


}
