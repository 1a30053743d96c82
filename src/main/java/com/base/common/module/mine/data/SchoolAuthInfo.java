/*
 * Holds one school auth record as it is filled in. Fields start as empty strings, education at -1
 * and the date one second before MIN_TIME, so every field reads as unset until a setter runs.
 * clone makes a copy through Object.clone, and every field declared here is a String or a
 * primitive.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

/**
 * School auth record: school name, major, education level (1-based), graduation date in seconds
 * and the proof picture with its kind (1 education, 2 degree, 3 student card, 4 other).
 */
public class SchoolAuthInfo extends BaseAuthInfo implements Serializable, Cloneable {
    /**
     * Earliest selectable date in seconds (1950-01-01, as RealAuthInfo.MIN_TIME); an earlier date
     * means unset.
     */
    public static long MIN_TIME = -631180800L;
    private String name = "";
    private String major = "";
    /**
     * -1 lies outside the 1-based education levels, so it marks no level chosen.
     */
    private int education = -1;
    /**
     * MIN_TIME - 1 is -631180801, one second before the earliest selectable date, and so reads as
     * unset.
     */
    private long date = SchoolAuthInfo.MIN_TIME - 1L;
    private String educationPath = "";
    private int educationAuthType;
    /**
     * An empty string until a setter or parsed data fills it.
     */
    private String reason = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getEducationPath() {
        return educationPath;
    }

    public void setEducationPath(String educationPath) {
        this.educationPath = educationPath;
    }

    public int getEducationAuthType() {
        return educationAuthType;
    }

    public void setEducationAuthType(int educationAuthType) {
        this.educationAuthType = educationAuthType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public SchoolAuthInfo clone() {
        SchoolAuthInfo info = null;
        try {
            info = (SchoolAuthInfo) super.clone();
        } catch (Exception e) {}
        return info;
    }
}
