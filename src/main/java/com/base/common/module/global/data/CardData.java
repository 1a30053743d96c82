/*
 * Serializable card model: private fields behind matching getters and setters, plus string and
 * integer constants. All fields are strings, ints or booleans, so default Java serialization can
 * write the whole object. The one computed accessor is isHasCreate, which also looks at the
 * content field.
 */
package com.base.common.module.global.data;

import android.text.TextUtils;

import java.io.Serializable;

public class CardData implements Serializable {

    /**
     * No method in this class compares type with these strings, so setType stores any value given.
     */
    public final static String CARD_TYPE1 = "talkToHim";
    public final static String CARD_TYPE2 = "selfIntroduction";
    public final static String CARD_TYPE3 = "familyIntroduction";

    /**
     * Integer codes declared beside the openErr field; setOpenErr does not limit openErr to them,
     * and openErr is stored independently of canOpen.
     */
    public final static int OPEN_ERR_TYPE1 = 1;
    public final static int OPEN_ERR_TYPE2 = 2;
    public final static int OPEN_ERR_TYPE3 = 3;

    private String id;
    private String title;
    private String content;
    private String type;
    private String openType;
    private String openTips;
    private int order;
    /**
     * This flag and openErr are set separately; nothing here keeps them consistent, for example
     * canOpen true together with a nonzero openErr.
     */
    private boolean canOpen;
    private String contentTint;
    private String displayStyle;
    private String outSideTitle;
    private String outSideDes;
    /**
     * The minimum and maximum lengths are only stored; this class does not check them against
     * content or against each other.
     */
    private int textMaxLength;
    private boolean hasCreate;
    private int openErr;
    private int textMinLength;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutSideTitle() {
        return outSideTitle;
    }

    public void setOutSideTitle(String outSideTitle) {
        this.outSideTitle = outSideTitle;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getOpenTips() {
        return openTips;
    }

    public void setOpenTips(String openTips) {
        this.openTips = openTips;
    }

    public String getContentTint() {
        return contentTint;
    }

    public void setContentTint(String contentTint) {
        this.contentTint = contentTint;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTextMaxLength() {
        return textMaxLength;
    }

    public void setTextMaxLength(int textMaxLength) {
        this.textMaxLength = textMaxLength;
    }

    /**
     * The result is true when the stored flag is set or when content is non-empty;
     * TextUtils.isEmpty treats null and "" alike. Example: hasCreate false and content "hi"
     * returns true; hasCreate false and content null returns false. So setHasCreate(false) alone
     * cannot make this return false while content is present.
     */
    public boolean isHasCreate() {
        return hasCreate || !TextUtils.isEmpty(content);
    }

    public void setHasCreate(boolean hasCreate) {
        this.hasCreate = hasCreate;
    }

    public String getOutSideDes() {
        return outSideDes;
    }

    public void setOutSideDes(String outSideDes) {
        this.outSideDes = outSideDes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getTextMinLength() {
        return textMinLength;
    }

    public void setTextMinLength(int textMinLength) {
        this.textMinLength = textMinLength;
    }

    public int getOpenErr() {
        return openErr;
    }

    public void setOpenErr(int openErr) {
        this.openErr = openErr;
    }
}
