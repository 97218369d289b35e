// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRoutePlanOption. No
// search reads the query here (every one answers "not found"), so nothing is kept.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    public DrivingRoutePlanOption from(PlanNode from) {
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        return this;
    }
}
