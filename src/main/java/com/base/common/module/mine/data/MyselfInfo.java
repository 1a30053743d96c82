/*
 * Holds the user's own profile values. Unlike MateInfo, the marriage state, height and weight are
 * plain values rather than nullable wrappers, while income, work place and hometown stay objects
 * that may be null. id and aliId are public fields read directly, and the rest go through getters
 * and setters.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

/**
 * The user's own conditions: marriage state, yearly income range, height, weight, work place and
 * hometown. Numbers of 0 mean unset.
 */
public class MyselfInfo implements Serializable {
    public String id;
    public String aliId;
    private String nickName;
    private String mateState;
    private Income income;
    /**
     * Height and weight start at 0 in a new object, the unset value, until a setter stores a real
     * number.
     */
    private int height;
    private int weight;
    /**
     * Work place and hometown use AddressInfo directly, each a province and city pair with ids and
     * names.
     */
    private AddressInfo workPlace;
    private AddressInfo hometown;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The own marriage state as its display text.
     */
    public String getMateState() {
        return mateState;
    }

    public void setMateState(String mateState) {
        this.mateState = mateState;
    }

    public Income getIncome() {
        return income;
    }

    public void setIncome(Income income) {
        this.income = income;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public AddressInfo getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(AddressInfo workPlace) {
        this.workPlace = workPlace;
    }

    public AddressInfo getHometown() {
        return hometown;
    }

    public void setHometown(AddressInfo hometown) {
        this.hometown = hometown;
    }

    /**
     * Yearly income range in 万.
     */
    public static class Income implements Serializable {
        /**
         * Unlike MateInfo.Income, which keeps only a lower bound, this keeps both ends of the
         * range, and both start at 0 (unset).
         */
        private int minIncome;
        private int maxIncome;

        public int getMinIncome() {
            return minIncome;
        }

        public void setMinIncome(int minIncome) {
            this.minIncome = minIncome;
        }

        public int getMaxIncome() {
            return maxIncome;
        }

        public void setMaxIncome(int maxIncome) {
            this.maxIncome = maxIncome;
        }
    }
}
