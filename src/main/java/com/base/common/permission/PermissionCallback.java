package com.base.common.permission;

public interface PermissionCallback {

    /**
     * Only two outcomes. Renaming SUCESS would break every caller that names it.
     */
    public static enum PermissionResult {
        // 成功
        SUCESS,

        // 失败
        FAILED;
    }

    /**
     * 权限请求结果回调
     *
     * @param requestCode 请求码
     * @param result      请求结果
     */
    void permissionResult(int requestCode, PermissionResult result);

}
