/*
 * Base for region-picker listeners: every hook is an empty no-op, so a subclass overrides only the
 * levels it handles.
 */
package com.melmenia.ycb.config;

/**
 * 地区选择回调
 */
public abstract class AddressCallback
{
    public void onProvinceSelected(String province)
    {

    }

    public void onCitySelected(String city)
    {

    }

    public void onDistrictSelected(String district)
    {

    }
    public void onAddressSelected(String address)
    {

    }

    public void onSpecialAddressSelected(String[] address)
    {

    }
}
