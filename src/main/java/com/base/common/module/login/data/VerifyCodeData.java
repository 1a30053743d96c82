package com.base.common.module.login.data;

import com.base.BaseData;

/**
 * 验证码
 */
public class VerifyCodeData extends BaseData {
}
