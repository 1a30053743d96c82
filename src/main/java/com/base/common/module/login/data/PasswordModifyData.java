package com.base.common.module.login.data;

import com.base.BaseData;

/**
 * 修改密码的信息
 */
public class PasswordModifyData extends BaseData {
}
