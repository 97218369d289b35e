// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.PlanNode: an end of a route
// query, which no search reads here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    public static PlanNode withLocation(LatLng location) {
        return new PlanNode();
    }
}
