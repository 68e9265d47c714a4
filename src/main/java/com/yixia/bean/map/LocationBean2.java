/*
 * Mutable holder for one located point: coordinates plus an address broken down from country to
 * street number, with two area codes. Every field starts unset (0.0 for the coordinates, null for
 * the strings) and is filled through setters. Only latitude, longitude, address and city can be
 * read back through getters; the rest appear only in toString.
 */
package com.yixia.bean.map;

public class LocationBean2 {
    /**
     * Plain double with no range check, so a value of 0.0 cannot be told apart from a latitude
     * that was never set.
     */
    private double latitude;
    private double longitude;

    private String address;          //具体地址
    private String country;
    private String province;
    private String city;
    private String district;         //县级或区
    private String street;
    private String streetNum;        //街道号
    private String cityCode;         //城市标识码
    private String adCode;           //地区标识码

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public String toString() {
        // A null string prints as the text null inside the quotes, e.g. city='null', while an
        // empty string prints as city='', so the two cases differ only in that text.
        return "LocationBean{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", streetNum='" + streetNum + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", adCode='" + adCode + '\'' +
                '}';
    }
}
