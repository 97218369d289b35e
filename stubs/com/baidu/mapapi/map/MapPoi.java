// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi. The stand-in map has no POIs,
// so none is ever passed to onMapPoiClick.
package com.baidu.mapapi.map;

public class MapPoi {
}
