/*
 * Fixed option tables for profile fields and search filters: display names, numeric codes and
 * [low, high] ranges. Arrays are matched to each other by index, so a list of names and its list
 * of values or ranges must keep the same length and order. Each "Filter" list starts with the
 * unrestricted choice "不限" at index 0, ahead of the real options.
 */
package com.base.common.filter;

public class FilterOptions {
    /**
     * Plain label list with no matching value array in this class.
     */
    public static final String[] friendTypes = new String[]{"朋友的朋友", "朋友的同事", "同事的朋友", "同事", "校友", "老乡"};

    public static final String[] educationFilterNames = new String[]{"不限", "专科以上", "本科以上", "硕士以上", "博士以上"};
    public static final String[] educationNames = new String[]{"专科", "本科", "硕士", "博士"};
    /**
     * Five entries, one per educationFilterNames label, where index 0 is the unrestricted choice;
     * educationValues has four entries that match educationNames.
     */
    public static final int[] educationIndexes = new int[]{0, 1, 2, 3, 4};
    public static final int[] educationValues = new int[]{1, 2, 3, 4};

    /**
     * maritalStatusFilterNames is this list with "不限" put in front, so filter index i maps to
     * maritalStatuses[i - 1] when i > 0.
     */
    public static final String[] maritalStatuses = new String[]{"未婚", "离异", "丧偶"};
    public static final String[] maritalStatusFilterNames = new String[]{"不限", "未婚", "离异", "丧偶"};

    /**
     * Sixteen five-year spans from 18 to 100; each upper bound equals the next lower bound, so
     * whether a boundary age such as 25 falls in one span or the next depends on the code that
     * compares against these values.
     */
    public final static int[][] ageRanges = new int[][]{
            {18, 25},
            {25, 30},
            {30, 35},
            {35, 40},
            {40, 45},
            {45, 50},
            {50, 55},
            {55, 60},
            {60, 65},
            {65, 70},
            {70, 75},
            {75, 80},
            {80, 85},
            {85, 90},
            {90, 95},
            {95, 100}
    };

    /**
     * Index 0 is {0, 0} instead of a real span; the others run from 145 in steps of 5, except the
     * last, which covers 190 to 200.
     */
    public final static int[][] heightRanges = new int[][]
            {
                    {0, 0},
                    {145, 150},
                    {150, 155},
                    {155, 160},
                    {160, 165},
                    {165, 170},
                    {170, 175},
                    {175, 180},
                    {180, 185},
                    {185, 190},
                    {190, 200}
            };

    /**
     * Same layout as heightRanges: {0, 0} at index 0, then sixteen 10-unit spans from 40 to 200.
     */
    public final static int[][] weightRanges = new int[][]
            {
                    {0, 0},
                    {40, 50},
                    {50, 60},
                    {60, 70},
                    {70, 80},
                    {80, 90},
                    {90, 100},
                    {100, 110},
                    {110, 120},
                    {120, 130},
                    {130, 140},
                    {140, 150},
                    {150, 160},
                    {160, 170},
                    {170, 180},
                    {180, 190},
                    {190, 200}
            };

    /**
     * Fourteen labels that match the fourteen salaryRanges entries by index, for example index 2
     * "10W - 20W" goes with {10, 20}.
     */
    public final static String[] salaryLabels = new String[]{
            "5W以下",
            "5W - 10W",
            "10W - 20W",
            "20W - 30W",
            "30W - 40W",
            "40W - 50W",
            "50W - 60W",
            "60W - 70W",
            "70W - 80W",
            "80W - 90W",
            "90W - 100W",
            "100W - 150W",
            "150W - 200W",
            "200W以上"
    };

    /**
     * The last pair {200, 0} has 0 as its upper value and goes with the open-ended label "200W以上",
     * so code reading these ranges cannot treat the upper value as a maximum in that slot.
     */
    public final static int[][] salaryRanges = new int[][]{
            {0, 5},
            {5, 10},
            {10, 20},
            {20, 30},
            {30, 40},
            {40, 50},
            {50, 60},
            {60, 70},
            {70, 80},
            {80, 90},
            {90, 100},
            {100, 150},
            {150, 200},
            {200, 0}
    };

    /**
     * Fourteen labels that match salaryBounds by index: index 0 "不限" goes with bound 0, and index
     * 3 "20W以上" with 20.
     */
    public final static String[] salaryFilterLabels = new String[]{
            "不限",
            "5W以上",
            "10W以上",
            "20W以上",
            "30W以上",
            "40W以上",
            "50W以上",
            "60W以上",
            "70W以上",
            "80W以上",
            "90W以上",
            "100W以上",
            "150W以上",
            "200W以上",
    };

    public final static int[] salaryBounds = new int[]{0, 5, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 150, 200};

    public final static String[] housingStatuses = new String[]{"未购房", "家乡购房", "工作地购房", "其它地购房"};
    public final static String[] carStatuses = new String[]{"未购车", "已购车"};

    /**
     * Same length as housingStatuses, with "不限" in the first slot instead of "未购房"; carFilterNames
     * does the same for carStatuses.
     */
    public final static String[] housingFilterNames = new String[]{"不限", "家乡购房", "工作地购房", "其它地购房"};
    public final static String[] carFilterNames = new String[]{"不限", "已购车"};

    /**
     * These derived values read arrays declared above, and static fields are initialized in text
     * order, so moving these lines above those arrays would make them read null and fail when the
     * class loads.
     */
    public final static int firstEducationIndex = FilterOptions.educationIndexes[0];
    public final static int lastEducationIndex = FilterOptions.educationIndexes[FilterOptions.educationIndexes.length - 1];
    /**
     * educationIndexes has length 5, so 5 / 2 = 2 and this value is 2; first and last are 0 and 4.
     */
    public final static int middleEducationIndex = FilterOptions.educationIndexes[FilterOptions.educationIndexes.length / 2];

    /**
     * From {1, 2, 3, 4}: first is 1, last is 4, and second is 2.
     */
    public final static int firstEducationValue = FilterOptions.educationValues[0];
    public final static int lastEducationValue = FilterOptions.educationValues[FilterOptions.educationValues.length - 1];
    public final static int secondEducationValue = FilterOptions.educationValues[1];
}
