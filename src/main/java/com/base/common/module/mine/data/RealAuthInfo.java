/*
 * Holds a real-name authentication record on top of BaseAuthInfo: name, sex, birthday, age, an
 * icon with its own review state and reason, two ID photo paths, a reason text and payment
 * details. Most strings start empty and the numeric fields start at negative markers, so an unset
 * record reads as blank rather than null; payDes has no initializer and starts null. clone gives a
 * field-by-field copy.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

public class RealAuthInfo extends BaseAuthInfo implements Serializable, Cloneable {
    public static long MIN_TIME = -631180800L;
    public static long PAY_STATUS_NOT = 0L;
    public static long PAY_STATUS_SUCCESS = 1L;
    public static long PAY_STATUS_CHECK = 2L;
    /**
     * Stored as an int but compared against the long PAY_STATUS constants; only 1 makes isHasPayed
     * true, so both 0 and 2 read as not paid.
     */
    private int hasPayed;
    private String payDes;
    private String sexual = "";
    private String icon = "";
    private String name = "";
    // 默认早于最小时间，表示未设置
    private long birthday = RealAuthInfo.MIN_TIME - 1L;
    /**
     * -1 marks an age that has not been set, in the same way as the birthday one below MIN_TIME.
     */
    private int age = -1;
    private String handIdPath = "";
    private String faceIdPath = "";
    private String reason = "";
    private String iconReason = "";
    /**
     * -1 until an icon review state is set.
     */
    private int iconAuthState = -1;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHandIdPath() {
        return handIdPath;
    }

    public void setHandIdPath(String handIdPath) {
        this.handIdPath = handIdPath;
    }

    public String getFaceIdPath() {
        return faceIdPath;
    }

    /**
     * The setter spells the name with a lower-case p, unlike getFaceIdPath, so code that looks
     * accessors up by name must use setFaceIdpath exactly.
     */
    public void setFaceIdpath(String faceIdPath) {
        this.faceIdPath = faceIdPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getIconAuthState() {
        return iconAuthState;
    }

    public void setIconAuthState(int iconAuthState) {
        this.iconAuthState = iconAuthState;
    }

    public String getSexual() {
        return sexual;
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }

    public String getIconReason() {
        return iconReason;
    }

    public void setIconReason(String iconReason) {
        this.iconReason = iconReason;
    }

    public boolean isHasPayed() {
        return PAY_STATUS_SUCCESS == hasPayed;
    }

    public void setHasPayed(int hasPayed) {
        this.hasPayed = hasPayed;
    }

    public String getPayDes() {
        return payDes;
    }

    public void setPayDes(String payDes) {
        this.payDes = payDes;
    }

    /**
     * Shallow copy through Object.clone: primitives are copied and the same String objects are
     * shared. If super.clone throws, the exception is swallowed and null is returned, so callers
     * have to check the result for null.
     */
    @Override
    public RealAuthInfo clone() {
        RealAuthInfo info = null;
        try {
            info = (RealAuthInfo) super.clone();
        } catch (Exception e) {}
        return info;
    }
}
