/*
 * Response data parsed from the client-initialization request. It adds three integer state codes,
 * a notice URL and submit and promotion flags to the common error fields. Plain getters and
 * setters expose these fields; ios and android have no accessors in this class.
 */
package com.base.common.module.global.data;

import com.base.BaseData;

public class UserInitClientData extends BaseData {

    /**
     * The meanings of these integer codes are not defined in this class.
     */
    private int realState;
    private int schoolState;
    private int companyState;
    private String noticeUrl;
    private boolean isSubmit;
    private String ios;
    private String android;
    private boolean hasPromotion;

    //是否有推广
    public boolean hasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public int getRealState() {
        return realState;
    }

    public void setRealState(int realState) {
        this.realState = realState;
    }

    public int getSchoolState() {
        return schoolState;
    }

    public void setSchoolState(int schoolState) {
        this.schoolState = schoolState;
    }

    public int getCompanyState() {
        return companyState;
    }

    public void setCompanyState(int companyState) {
        this.companyState = companyState;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }


    public boolean isSubmit() {
        return isSubmit;
    }

    /**
     * The parameter is named submit, so the field isSubmit can be assigned without a "this."
     * prefix.
     */
    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }
}
