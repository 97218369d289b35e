/*
 * Holds a province, city and district selection, where a level counts as chosen only when its
 * code, full name and parent code are all non-null.
 */
package com.lib.address;

public class FullAddress {

    public Address province;
    public Address city;
    public Address district;

    public FullAddress() {
        restProvince();
    }

    public boolean provinceAvailable() {
        return province.getCode() != null && province.getFullName() != null && province.getParentCode() != null;
    }

    public boolean cityAvailable() {
        return city.getCode() != null && city.getFullName() != null && city.getParentCode() != null;
    }

    public boolean districtAvailable() {
        return district.getCode() != null && district.getFullName() != null && district.getParentCode() != null;
    }

    /**
     * Resetting cascades downward, so clearing a level also clears every level below it; the
     * constructor relies on this to give all three fields empty Address objects.
     */
    public void restProvince() {
        this.province = new Address();
        restCity();
    }

    public void restCity() {
        this.city = new Address();
        restDistrict();
    }

    public void restDistrict() {
        this.district = new Address();
    }

    @Override
    public String toString() {
        return "FullAddress [province=" + province + ", city=" + city + ", district=" + district + "]";
    }

}
