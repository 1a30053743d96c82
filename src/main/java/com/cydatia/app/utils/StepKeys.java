/*
 * Holds string keys: saveStepKey is a mutable static, and LOGIN_TYPE is a final constant.
 */
package com.cydatia.app.utils;

public class StepKeys {
    public  static String saveStepKey = "save_step";

    public static final String LOGIN_TYPE = "login_type";
}
