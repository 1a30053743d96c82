/*
 * Holds a province and a city from the address picker, each as an id string and a display name.
 * The setters keep no link between an id and its name, so a caller must set both together. Being
 * Serializable, an instance can go into an Intent or a Bundle, and MateInfo.AddressDetail extends
 * it unchanged.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

/**
 * A province and city pair, each with the area id and name of the address picker.
 */
public class AddressInfo implements Serializable {
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
