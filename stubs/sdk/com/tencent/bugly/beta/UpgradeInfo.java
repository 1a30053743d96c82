// Stand-in for Tencent Bugly's UpgradeInfo: the offered version, as Beta.setUpgradeInfo is told of it.
package com.tencent.bugly.beta;

public class UpgradeInfo {

    public String title;
    public String newFeature;
    public String versionName;
    public int versionCode;
    /** Package size in bytes. */
    public long fileSize;
    /** Publish time in milliseconds since the epoch. */
    public long publishTime;
    public String apkUrl;
}
