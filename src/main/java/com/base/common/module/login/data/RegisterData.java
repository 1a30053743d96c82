/*
 * Empty subclass of BaseData that adds no fields of its own.
 */
package com.base.common.module.login.data;

import com.base.BaseData;

public class RegisterData  extends BaseData {
}
