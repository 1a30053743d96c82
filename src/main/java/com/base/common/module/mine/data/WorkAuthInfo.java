/*
 * Holds one work auth record: the company name and numeric id, the industry and the job each as an
 * id and a name, the proof picture path with its kind, and a reason string. Text fields start
 * empty and the numbers at 0, so a fresh record has no company id and no proof kind chosen. clone
 * returns a copy through Object.clone, or null if that throws.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

/**
 * Work auth record: company (name and id), industry and job, and the proof picture with its kind
 * (1 to 5, by the proof the user picked).
 */
public class WorkAuthInfo extends BaseAuthInfo implements Serializable, Cloneable {
    private String name = "";
    /**
     * companyId is an int while industryId and jobId are strings, and 0 is what a new record
     * holds.
     */
    private int companyId;
    private String industryId = "";
    private String industryName = "";
    private String jobId = "";
    private String jobName = "";
    private String authPath = "";
    /**
     * 0 lies below the proof kinds 1 to 5, so a fresh record has no proof picked.
     */
    private int authType;
    private String reason = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getAuthPath() {
        return authPath;
    }

    public void setAuthPath(String authPath) {
        this.authPath = authPath;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public WorkAuthInfo clone() {
        WorkAuthInfo info = null;
        try {
            info = (WorkAuthInfo) super.clone();
        } catch (Exception e) {}
        return info;
    }
}
