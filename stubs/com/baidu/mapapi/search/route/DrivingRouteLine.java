// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteLine. No route is
// ever found here, so no line is made.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
