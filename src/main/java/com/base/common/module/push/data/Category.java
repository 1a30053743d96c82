/*
 * Holds the fields of one push message and answers two questions about it: what result it reports
 * and whether it opens a view or a URL. Fields are filled through the setters and read back
 * through the getters. The four predicate methods each compare one field against a string constant
 * and never throw on a null field. The auth, result and view constants are public so callers
 * compare against the same strings, while the view and url type strings stay private behind
 * isViewType and isUrlType.
 */
package com.base.common.module.push.data;

import com.base.BaseData;

public class Category extends BaseData {

    public static final String TYPE_ICON_AUTH = "icon_auth";             // 头像认证
    public static final String TYPE_SCHOOL_AUTH = "school_auth";         // 学校认证
    public static final String TYPE_WORK_AUTH = "work_auth";             // 工作认证
    public static final String TYPE_REAL_AUTH = "real_auth";             // 实名认证

    public static final String TYPE_RESULT_SUCCESS = "success";          // 成功
    public static final String TYPE_RESULT_FAIL = "fail";                // 失败

    public static final String VIEW_MAIN = "main";
    public static final String VIEW_MINE = "mine";
    public static final String VIEW_CHAT = "chat";
    public static final String VIEW_REALNAME = "realname";
    public static final String VIEW_USER_DETAIL = "userDetail";
    public static final String VIEW_TOPIC = "topic";
    public static final String VIEW_COMPANY = "company";
    public static final String VIEW_SCHOOL = "school";

    private static final String TYPE_VIEW = "view";
    private static final String TYPE_URL = "url";

    // 类型
    private String type;

    // 认证结果
    private String result;

    private String message;


    private String userDetailId;
    private String viewName;
    private String url;      // url类型跳转
    private String webtitle; // 网页标题

    private String articleId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Calls equals on the constant, so a null or unknown result gives false here and in isFail
     * alike; for example, result "pending" makes both false.
     */
    public boolean isSuccess() {
        return TYPE_RESULT_SUCCESS.equals(getResult());
    }

    public boolean isFail() {
        return TYPE_RESULT_FAIL.equals(getResult());
    }

    public String getWebtitle() {
        return webtitle;
    }

    public void setWebtitle(String webtitle) {
        this.webtitle = webtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserDetailId() {
        return userDetailId;
    }

    public void setUserDetailId(String userDetailId) {
        this.userDetailId = userDetailId;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /**
     * Reads the field directly, unlike isSuccess, which goes through getResult; a null type makes
     * both isUrlType and isViewType false.
     */
    public boolean isUrlType() {
        return TYPE_URL.equals(type);
    }

    public boolean isViewType() {
        return TYPE_VIEW.equals(type);
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

}
