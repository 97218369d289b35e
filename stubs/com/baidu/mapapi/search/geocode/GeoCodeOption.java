// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeOption. No lookup
// reads the query here (every one answers "not found"), so nothing is kept.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
