/*
 * Gathers what the mine module receives in one reply: the user's own profile and mate conditions,
 * and the real-name, work and school authentication records, each with a count. It also holds
 * plain integer counts named contact, friend, colleague, schoolfellow and hometown, the life
 * picture strings and a list of cards. Every field is private and has a getter and a setter.
 * Getters hand back the stored references, so a caller that changes a returned list or info object
 * changes this object too.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;
import com.base.common.module.global.data.CardData;

import java.util.ArrayList;
import java.util.List;

public class MineData extends BaseData {
    /**
     * Declared and exposed as ArrayList rather than List, so both accessors tie callers to that
     * concrete type.
     */
    private ArrayList<CardData> cards;
    /**
     * The counts are primitive ints, so a count the reply leaves out reads as 0, the same as a
     * real zero.
     */
    private int colleagueCount;
    private int contactCount;
    private int friendCount;
    private int hometownCount;
    /**
     * Object fields stay null when never set; getLifePictures and getCards then return null, not
     * an empty list.
     */
    private List<String> lifePictures;
    private MateInfo mateInfo;
    private MyselfInfo myselfInfo;
    /**
     * Each authentication count sits beside its info object, and the two are set separately;
     * nothing here keeps a count in step with its record.
     */
    private int realAuthCount;
    private RealAuthInfo realAuthInfo;
    private int schoolAuthCount;
    private SchoolAuthInfo schoolAuthInfo;
    private int schoolfellowCount;
    private int workAuthCount;
    private WorkAuthInfo workAuthInfo;

    public int getRealAuthCount() {
        return realAuthCount;
    }

    public void setRealAuthCount(int realAuthCount) {
        this.realAuthCount = realAuthCount;
    }

    public int getWorkAuthCount() {
        return workAuthCount;
    }

    public void setWorkAuthCount(int workAuthCount) {
        this.workAuthCount = workAuthCount;
    }

    public int getSchoolAuthCount() {
        return schoolAuthCount;
    }

    public void setSchoolAuthCount(int schoolAuthCount) {
        this.schoolAuthCount = schoolAuthCount;
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public List<String> getLifePictures() {
        return lifePictures;
    }

    public void setLifePictures(List<String> lifePictures) {
        this.lifePictures = lifePictures;
    }

    /**
     * The getter is spelled Frend; the setter is named after the friendCount field so the reply binds.
     */
    public int getFrendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getColleagueCount() {
        return colleagueCount;
    }

    public void setColleagueCount(int colleagueCount) {
        this.colleagueCount = colleagueCount;
    }

    public int getSchoolfellowCount() {
        return schoolfellowCount;
    }

    public void setSchoolfellowCount(int schoolfellowCount) {
        this.schoolfellowCount = schoolfellowCount;
    }

    public int getHometownCount() {
        return hometownCount;
    }

    public void setHometownCount(int hometownCount) {
        this.hometownCount = hometownCount;
    }

    public RealAuthInfo getRealAuthInfo() {
        return realAuthInfo;
    }

    public void setRealAuthInfo(RealAuthInfo realAuthInfo) {
        this.realAuthInfo = realAuthInfo;
    }

    public WorkAuthInfo getWorkAuthInfo() {
        return workAuthInfo;
    }

    public void setWorkAuthInfo(WorkAuthInfo workAuthInfo) {
        this.workAuthInfo = workAuthInfo;
    }

    public SchoolAuthInfo getSchoolAuthInfo() {
        return schoolAuthInfo;
    }

    public void setSchoolAuthInfo(SchoolAuthInfo schoolAuthInfo) {
        this.schoolAuthInfo = schoolAuthInfo;
    }

    public MyselfInfo getMyselfInfo() {
        return myselfInfo;
    }

    public void setMyselfInfo(MyselfInfo myselfInfo) {
        this.myselfInfo = myselfInfo;
    }

    public MateInfo getMateInfo() {
        return mateInfo;
    }

    public void setMateInfo(MateInfo mateInfo) {
        this.mateInfo = mateInfo;
    }

    public ArrayList<CardData> getCards() {
        return cards;
    }

    public void setCards(ArrayList<CardData> cards) {
        this.cards = cards;
    }
}
