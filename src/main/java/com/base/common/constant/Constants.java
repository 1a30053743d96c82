package com.base.common.constant;

import com.base.common.filter.FilterOptions;

/**
 * Education levels run from 1 to 4; level n is named EDUCATION_LEVELS[n - 1]. The tables are those
 * of FilterOptions.
 */
public class Constants {
    public static final String[] EDUCATION_LEVELS = FilterOptions.educationNames;
    public static final int MIN_EDUCATION = FilterOptions.firstEducationValue;
    public static final int MAX_EDUCATION = FilterOptions.lastEducationValue;
    public static final int DEFAULT_EDUCATION = FilterOptions.secondEducationValue;
}
