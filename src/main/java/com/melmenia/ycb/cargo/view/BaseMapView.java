/*
 * A RelativeLayout that builds a Baidu MapView in code and fills itself with it, then adds address
 * search, route drawing, location display and a marker with a plate-number popup. search(String,
 * String) geocodes each address with its own geocoder. The two result listeners store the
 * coordinates, and the second one to finish starts a driving route search, whose first route line
 * is drawn as an overlay. With only one address, the map is centred on it with a marker. Location
 * fixes pass through locationCallback, which forwards them, updates the location layer and centres
 * the map once. The host must forward onPause, onResume and onDestroy to the MapView.
 */
package com.melmenia.ycb.cargo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.util.LocationUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.ZoomControlView;
import com.garrolio.ycb.R;

/**
 * 自定义地图View
 */
public class BaseMapView extends RelativeLayout implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener,
		OnGetRoutePlanResultListener, BaiduMap.OnMapStatusChangeListener {
	protected Context mContext;
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	private ZoomControlView mZoomControlView; // 地图缩放控制
	/**
	 * Used by init and moveToLatLan, so every recentring also resets the zoom to 14.
	 */
	private final float DEFAULT_ZOOM = 14f; // 地图缩放基数
	private String plateNumber; // 车牌号
	private ICallback locCallback; // 定位回调
	/**
	 * Cleared by the first non-null location fix, so the camera jumps to the user only once and
	 * later fixes move just the location dot.
	 */
	private boolean isFirstLoc = true; // 是否第一次定位
	/**
	 * Cycled NORMAL, FOLLOWING, COMPASS, then NORMAL again by getLocation(ImageView).
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL; // 定位图层显示方式
	/**
	 * The single marker placed by moveToLatLan; it is removed and replaced on each call that asks
	 * for a marker.
	 */
	private Marker mMarker; // 标记
	/**
	 * The two address fields are set by search(String, String) and read by the geocode listeners
	 * to choose between routing and centring.
	 */
	private String startAddress; // 起始地址
	private String endAddress; // 目的地地址
	/**
	 * Filled asynchronously by the geocode listeners and reset to null at the start of each
	 * address search.
	 */
	private LatLng startLatLng; // 起始经纬度
	private LatLng endLatLng; // 目的经纬度
	private RoutePlanSearch mRouteSearch = null; // 路线搜索对象
	private GeoCoder mGeoCoder; // 地理编码(出发地)
	private GeoCoder mEndGeoCoder; // 地理编码(目的地)
	private LocationUtil mLocationUtil;
	private BitmapDescriptor markerIcon;

	/**
	 * 初始化，地图开启定位
	 */
	public void init() {
		// Runs from the three-argument constructor after mContext is assigned, so mContext is
		// already non-null here.
		mMapView = new MapView(mContext);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		// The SDK's own zoom buttons are hidden; an optional ZoomControlView is kept in step
		// through onMapStatusChange instead.
		mMapView.showZoomControls(false);
		addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public BaseMapView(Context context) {
		this(context, null);
	}

	public BaseMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	/**
	 * 设置定位，设置监听来获取定位信息
	 */
	public void getLocation() {
		// The first call creates the LocationUtil, passes a scan span of 5000 and calls init; each
		// later call asks the existing instance for another fix.
		if (mLocationUtil == null) {
			mLocationUtil = new LocationUtil(mContext, locationCallback);
			mLocationUtil.setScanSpan(5000).init();
		} else {
			mLocationUtil.requestLocation();
		}
	}

	/**
	 * On the first call this only creates the LocationUtil. Each later call moves the location
	 * mode one step and swaps the button icon to match, then requests a fix. For example, in
	 * NORMAL the button gets the follow icon and the mode becomes FOLLOWING.
	 */
	public void getLocation(ImageView btn) {
		if (mLocationUtil == null) {
			mLocationUtil = new LocationUtil(mContext, locationCallback);
		} else {
			switch (mCurrentMode) {
			case NORMAL:
				btn.setImageResource(R.drawable.follow);
				mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
				// The true argument turns on the direction arrow, and null keeps the SDK's default
				// location icon.
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
				break;
			case FOLLOWING:
				btn.setImageResource(R.drawable.compass);
				mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
				break;
			case COMPASS:
				btn.setImageResource(R.drawable.loc);
				mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
				break;
			default:
				break;
			}
			mLocationUtil.requestLocation();
		}
	}

	public void setZoomControllView(ZoomControlView zoomControlView) {
		this.mZoomControlView = zoomControlView;
	}

	public MapView getMapView() {
		return mMapView;
	}

	/**
	 * 线路搜索
	 * 
	 * @param startAddress
	 * @param endAddress
	 */
	public void search(String startAddress, String endAddress) {
		// Store both addresses before geocoding, because the result listeners read them to choose
		// between routing and centring on one point. If both are null, nothing is searched. The
		// previous search's coordinates are dropped so that only this search's lookups route.
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		startLatLng = null;
		endLatLng = null;
		if (startAddress != null) {
			getGeoCodeResult(startAddress, true);
		}
		if (endAddress != null) {
			getGeoCodeResult(endAddress, false);
		}
	}

	/**
	 * 线路搜索
	 * 
	 * @param startLatLng
	 * @param endLatLng
	 */
	public void search(LatLng startLatLng, LatLng endLatLng) {
		// The route search is created once on first use and then reused; its results come back to
		// onGetDrivingRouteResult on this object.
		if (mRouteSearch == null) {
			mRouteSearch = RoutePlanSearch.newInstance();
			mRouteSearch.setOnGetRoutePlanResultListener(this);
		}
		// Clears every overlay, including the marker from moveToLatLan and any earlier route,
		// before the new route is requested.
		mBaiduMap.clear();
		PlanNode stNode = PlanNode.withLocation(startLatLng);
		PlanNode enNode = PlanNode.withLocation(endLatLng);
		mRouteSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}

	/**
	 * The two lookups can finish in either order. When the start resolves first, endLatLng is
	 * still null and nothing happens. When the end then resolves, endListener sees both
	 * coordinates and routes. If no end address was given, the map centres on the start with a
	 * marker.
	 */
	private OnGetGeoCoderResultListener startListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				startLatLng = result.getLocation();
				if (endAddress == null) {
					moveToLatLan(startLatLng, true);
				} else if (startLatLng != null && endLatLng != null) {
					search(startLatLng, endLatLng);
				}
			} else {
				Util.showToast(mContext, "没有搜索到出发地址");
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				startLatLng = result.getLocation();
				if (endAddress == null) {
					moveToLatLan(startLatLng, true);
				} else if (startLatLng != null && endLatLng != null) {
					search(startLatLng, endLatLng);
				}
			} else {
				Util.showToast(mContext, "没有搜索到出发地址");
			}
		}
	};

	/**
	 * Mirror of startListener for the destination; if no start address was given, it centres on
	 * the destination instead of routing.
	 */
	private OnGetGeoCoderResultListener endListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				endLatLng = result.getLocation();
				if (startAddress == null) {
					moveToLatLan(endLatLng, true);
				} else if (startLatLng != null && endLatLng != null) {
					search(startLatLng, endLatLng);
				}
			} else {
				Util.showToast(mContext, "没有搜索到目的地址");
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				endLatLng = result.getLocation();
				if (startAddress == null) {
					moveToLatLan(endLatLng, true);
				} else if (startLatLng != null && endLatLng != null) {
					search(startLatLng, endLatLng);
				}
			} else {
				Util.showToast(mContext, "没有搜索到目的地址");
			}
		}
	};

	/**
	 * 地理编码
	 * 
	 * @param address
	 * @param isStart
	 */
	private void getGeoCodeResult(String address, boolean isStart) {
		// One geocoder for each end, so that the two lookups of a search never share a listener.
		if (mGeoCoder == null) {
			// Both geocoders are created together, so a non-null mGeoCoder means mEndGeoCoder is
			// non-null too; destory relies on this.
			mGeoCoder = GeoCoder.newInstance();
			mGeoCoder.setOnGetGeoCodeResultListener(startListener);
			mEndGeoCoder = GeoCoder.newInstance();
			mEndGeoCoder.setOnGetGeoCodeResultListener(endListener);
		}
		(isStart ? mGeoCoder : mEndGeoCoder).geocode(new GeoCodeOption().city("").address(address));
	}

	public void clearOverlay() {
		mBaiduMap.clear();
	}

	public void onPause() {
		mMapView.onPause();
	}

	public void onResume() {
		mMapView.onResume();
	}

	public void onDestroy() {
		destory();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result shows the generic message and stops here. A non-null result with an error
		// also shows it, and an AMBIGUOUS_ROURE_ADDR error then shows the ambiguity message as
		// well.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Util.showToast(mContext, "抱歉，未找到结果");
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Util.showToast(mContext, "抱歉，起始地址有歧义");
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			// The route overlay takes over marker clicks, so the plate-number popup stays off
			// until moveToLatLan registers this view again.
			mBaiduMap.setOnMarkerClickListener(overlay);
			// Only the first route line is drawn, and zoomToSpan fits the camera to it.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Builds a new button on each tap, showing the plate number or an empty label. Tapping the
		// button or the map hides the popup, and returning true consumes the marker click.
		Button button = new Button(mContext);
		button.setBackgroundResource(R.drawable.popup);
		button.setText(plateNumber == null ? "" : plateNumber);
		LatLng ll = marker.getPosition();
		InfoWindow mInfoWindow = new InfoWindow(button, ll, -47);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.showInfoWindow(mInfoWindow);
		return true;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled by this view.
		return false;
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	public void setLoctionCallback(ICallback callback) {
		locCallback = callback;
	}

	// 设置中心点和缩放基数
	public void moveToLatLan(LatLng latLng, boolean needMarker) {
		// Removing the old marker first keeps at most one marker on the map. The icon is loaded
		// once and cached in markerIcon. The map is recentred at DEFAULT_ZOOM whether or not a
		// marker is placed.
		if (needMarker) {
			if (mMarker != null) {
				mMarker.remove();
			}
			if (markerIcon == null) {
				markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			}
			OverlayOptions overlay = new MarkerOptions().position(latLng).icon(markerIcon).zIndex(9);
			mMarker = (Marker) (mBaiduMap.addOverlay(overlay));
			// Re-registers this view for marker clicks, taking them back from any route overlay
			// set in onGetDrivingRouteResult.
			mBaiduMap.setOnMarkerClickListener(this);
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM);
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * Frees the route search, geocoders, locator and icon and clears overlays, with
	 * mMapView.onDestroy() last. markerIcon is set to null so that a later moveToLatLan would load
	 * it again.
	 */
	public void destory() {
		if (mRouteSearch != null) {
			mRouteSearch.destroy();
		}
		// Guarding on mGeoCoder alone covers mEndGeoCoder, since getGeoCodeResult creates both at
		// once.
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
			mEndGeoCoder.destroy();
		}
		if (mZoomControlView != null) {
			mZoomControlView.destroyDrawingCache();
		}
		if (mLocationUtil != null) {
			mLocationUtil.destory();
		}
		if (markerIcon != null) {
			markerIcon.recycle();
			markerIcon = null;
		}
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		System.gc();
	}

	/**
	 * 定位回调
	 */
	private ICallback locationCallback = new ICallback() {
		@Override
		public void callBack(Object obj) {
			// The external callback receives every fix, including null, before the map is updated.
			if (locCallback != null)
				locCallback.callBack(obj);
			if (obj != null && mMapView != null) {
				// The cast expects the LocationUtil to deliver a BDLocation object.
				BDLocation location = (BDLocation) obj;
				// The accuracy circle uses the fix's radius.
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Centring happens on the first fix only and places no marker, so a searched
				// marker stays where it is.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
					moveToLatLan(latLng, false);
				}
			}
		}
	};

	// 地图放大缩小监听
	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		if (mZoomControlView != null) {
			// Passes the zoom level of every status change to the control.
			mZoomControlView.refreshZoomButtonStatus(mapStatus.zoom);
		}
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {

	}
}
