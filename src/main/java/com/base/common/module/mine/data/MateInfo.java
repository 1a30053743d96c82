/*
 * Gathers the partner conditions as seven separately nullable parts: state, age, income, height,
 * weight, work place and hometown. A reader must null-check each getter before looking inside its
 * result. The nested types are plain holders: Income keeps a single lower bound, and the others
 * keep a min and max pair that nothing here compares. Every nested class is Serializable too,
 * because Java serialization of the whole object writes each part.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

/**
 * Mate conditions. Each condition is its own object and stays null until it is set; numbers of 0
 * or -1 and the text "不限" mean no limit.
 */
public class MateInfo implements Serializable {
    /**
     * The wanted marriage state is wrapped in its own object here, while MyselfInfo keeps the
     * user's own state as a plain String.
     */
    private MateState mateState;
    private Age age;
    private Income income;
    private Height height;
    private Weight weight;
    /**
     * Work place and hometown share the AddressDetail type, so they hold the same province and
     * city ids and names as AddressInfo.
     */
    private AddressDetail workPlace;
    /**
     * A null hometown means the condition was never set, which differs from an AddressDetail whose
     * ids are still null.
     */
    private AddressDetail hometown;

    public MateState getMateState() {
        return mateState;
    }

    public void setMateState(MateState mateState) {
        this.mateState = mateState;
    }

    public Age getAge() {
        return age;
    }

    public void setAge(Age age) {
        this.age = age;
    }

    public Income getIncome() {
        return income;
    }

    public void setIncome(Income income) {
        this.income = income;
    }

    public Height getHeight() {
        return height;
    }

    public void setHeight(Height height) {
        this.height = height;
    }

    public Weight getWeight() {
        return weight;
    }

    public void setWeight(Weight weight) {
        this.weight = weight;
    }

    public AddressDetail getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(AddressDetail workPlace) {
        this.workPlace = workPlace;
    }

    public AddressDetail getHometown() {
        return hometown;
    }

    public void setHometown(AddressDetail hometown) {
        this.hometown = hometown;
    }

    public static class MateState implements Serializable {
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    public static class Age implements Serializable {
        /**
         * A fresh Age has both bounds at 0, so until a setter runs it reads as no age limit.
         */
        private int minAge;
        private int maxAge;

        public int getMinAge() {
            return minAge;
        }

        public void setMinAge(int minAge) {
            this.minAge = minAge;
        }

        public int getMaxAge() {
            return maxAge;
        }

        public void setMaxAge(int maxAge) {
            this.maxAge = maxAge;
        }
    }

    /**
     * Only the lower bound of the yearly income, in 万.
     */
    public static class Income implements Serializable {
        /**
         * A fresh Income holds 0 here, which reads as no lower bound on income.
         */
        private int minIncome;

        public int getMinIncome() {
            return minIncome;
        }

        public void setMinIncome(int minIncome) {
            this.minIncome = minIncome;
        }
    }

    public static class Height implements Serializable {
        /**
         * Height and Weight start at 0 for both bounds, so a newly made condition reads as no
         * limit on either side.
         */
        private int minHeight;
        private int maxHeight;

        public int getMinHeight() {
            return minHeight;
        }

        public void setMinHeight(int minHeight) {
            this.minHeight = minHeight;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }
    }

    public static class Weight implements Serializable {
        private int minWeight;
        private int maxWeight;

        public int getMinWeight() {
            return minWeight;
        }

        public void setMinWeight(int minWeight) {
            this.minWeight = minWeight;
        }

        public int getMaxWeight() {
            return maxWeight;
        }

        public void setMaxWeight(int maxWeight) {
            this.maxWeight = maxWeight;
        }
    }

    /**
     * The same province and city pair as AddressInfo, under the name the mate editor uses.
     */
    public static class AddressDetail extends AddressInfo {
    }
}
