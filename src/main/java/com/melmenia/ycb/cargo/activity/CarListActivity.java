/*
 * Lists available cars for a route, with pull-to-refresh and load-more. getCars builds the query
 * from SortView's start and end addresses plus a paging cursor, and its callback merges the
 * returned page into mCars. After every response, whether it succeeds or fails, mCars is sorted
 * through SortView into showCars, wrapped in a new CarAdapter and sent to mHandler, which installs
 * the adapter on the main thread. SortView's callback either restarts loading for a new route or
 * only re-sorts. mCars is locked at every point where it is cleared, extended or sorted.
 */
package com.melmenia.ycb.cargo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.cargo.adapter.CarAdapter;
import com.melmenia.ycb.cargo.model.Car;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.cargo.view.SortView;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.EmptyViewUtils;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.view.zlistview.ZListViewUtil;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CarListActivity extends BaseActivity {

	private SortView mSortView;
	private ZrcListView mListView;
	private CarAdapter mAdapter;
	/**
	 * Holds every page loaded so far. Refresh results go to the front and load-more results go to
	 * the end, and showCars holds SortView's ordering of this list.
	 */
	private ArrayList<Car> mCars;
	private ArrayList<Car> showCars;
	private View loadingView;
	/**
	 * Paging cursor for the next request. After each response, count becomes mCars.size() and
	 * maxTime the last non-null value from the server, and both reset when the route changes.
	 */
	private int count;
	private String maxTime;
	private View notifyLayout;
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mAdapter = (CarAdapter) msg.obj;
			mListView.setAdapter(mAdapter);
			// After a load-more (arg1 2), the list jumps to the last row. For example, 40 cars
			// selects position 39.
			if (msg.arg1 == 2 && mAdapter.getCount() > 0) {
				mListView.setSelection(mAdapter.getCount() - 1);
			}
			loadingView.setVisibility(View.GONE);
			System.gc();
			return true;
		}
	});

	private ICallback sortsCallback = new ICallback() {

		@Override
		public void callBack(final Object obj) {
			// A new route hides the banner of the published route but keeps the route just chosen.
			if ((Boolean) obj && notifyLayout != null) {
				notifyLayout.setVisibility(View.GONE);
			}
			ThreadUtil.addRunnable(new Runnable() {

				@Override
				public void run() {
					// true means the route filter changed, so the cursor and list reset and the
					// new route is loaded. false means only a re-sort, done off the UI thread and
					// then posted. mCars is locked against a page being added at the same time.
					synchronized (mCars) {
						if (((Boolean) obj)) {
							count = 0;
							maxTime = null;
							mCars.clear();
							getCars(0);
						} else {
							Message msg = mHandler.obtainMessage();
							showCars = mSortView.sortCar(mCars);
							msg.obj = new CarAdapter(mActivity, showCars);
							msg.sendToTarget();
						}
					}
				}
			});
		}

	};

	@Override
	protected void initView() {
		setContentView(R.layout.car_list);
		((TextView) findViewById(R.id.common_title))
				.setText(R.string.car_list);

		// Sort Param
		mSortView = (SortView) findViewById(R.id.sortview);
		mSortView.setCallback(sortsCallback).setBackground(
				findViewById(R.id.background));
		String startAddress = getIntent().getStringExtra("start_address");
		String endAddress = getIntent().getStringExtra("end_address");
		// The route banner shows only when both addresses came with the intent.
		if (startAddress != null && endAddress != null) {
			notifyLayout = findViewById(R.id.cargo_notify_layout);
			notifyLayout.setVisibility(View.VISIBLE);
		}

		showCars = new ArrayList<Car>();
		mCars = new ArrayList<Car>();
		mSortView.setStartAddress(startAddress);
		mSortView.setEndAddress(endAddress);
		loadingView = findViewById(R.id.loading);
		mListView = (ZrcListView) findViewById(R.id.zListView);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setItemsCanFocus(false);
		ZListViewUtil.initCourseListView(mListView, mActivity);
		EmptyViewUtils.setZListViewEmptyView(mActivity, mListView, 2);

	}

	@Override
	protected void init() {
		mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				getCars(1);
			}
		});

		mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				getCars(2);
			}
		});
		getCars(0);
	}

	private void getCars(final int pullState) {
		String startAddress = mSortView.getStartAddress();
		String endAddress = mSortView.getEndAddress();
		String unlimited = getString(R.string.unlimited);
		HashMap<String, String> params = new HashMap<String, String>();
		// The localized "unlimited" choice is sent as a null parameter instead of as text.
		params.put("startAddress",
				unlimited.equals(startAddress) ? null : startAddress);
		params.put("endAddress",
				unlimited.equals(endAddress) ? null : endAddress);
		// Load-more sends refresh=1, while the first load and pull-to-refresh send 0.
		params.put("refresh",
				pullState == 2 ? "1" : "0");
		params.put("maxTime", maxTime);
		params.put("count", String.valueOf(count));
		INetCallback callback = new INetCallback() {

			@Override
			public void callBack(int reason, String maxTime, String result) {
				try {
					if (reason == NetCode.SUCCESS.getCode()) {

						mListView.post(new Runnable() {

							@Override
							public void run() {
								if (pullState == 1) {
									mListView.setRefreshSuccess();
								} else if (pullState == 2) {
									mListView.setLoadMoreSuccess();
								}
							}
						});

						Gson g = new Gson();
						ArrayList<Car> cars = g.fromJson(result,
								new TypeToken<ArrayList<Car>>() {
								}.getType());
						// Only a non-null maxTime from the server replaces the cursor, so
						// otherwise the previous value is kept.
						if (maxTime != null) {
							CarListActivity.this.maxTime = maxTime;
						}

						// An empty page returns early, but the finally block still rebuilds the
						// adapter, so the loading view is hidden anyway.
						if (cars == null || cars.isEmpty()) {
							return;
						}
						synchronized (mCars) {
							for (Car car : cars) {
								// Refreshed cars are inserted at index 0 one after another. A page
								// [a, b] therefore ends up as b, a ahead of the cars already held.
								if (pullState == 1) {
									mCars.add(0, car);
								} else {
									mCars.add(car);
								}
							}
						}
					} else {
						// Only a failed pull-to-refresh is reported back to the list view.
						if (pullState == 1) {
							mListView.post(new Runnable() {

								@Override
								public void run() {
									mListView.setRefreshFail();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs for every outcome, exceptions included, so mHandler always receives an
					// adapter. count becomes the new total, for example 20 after a first page of
					// 20 cars.
					Message msg = mHandler.obtainMessage();
					synchronized (mCars) {
						showCars = mSortView.sortCar(mCars);
						msg.obj = new CarAdapter(mActivity, showCars);
						msg.arg1 = pullState;
						count = mCars.size();
					}
					msg.sendToTarget();
				}
			}
		};
		HttpRequest mHttpRequest = new HttpRequest(mActivity, callback);
		// Only the first load shows a progress dialog, while pull gestures use the list's own
		// indicators.
		if (pullState == 0) {
			mHttpRequest.setDialogMsg(getString(R.string.get_car_list), false);
		}
		mHttpRequest.setParams(params).executeOnExecutor(
				ThreadUtil.THREAD_POOL, HttpUtil.get().getCarListUrl());
	}

	/**
	 * Clears the route filter in SortView as well as hiding the banner.
	 */
	public void hideNotifyLayout(View v) {
		if (notifyLayout != null) {
			notifyLayout.setVisibility(View.GONE);
		}
		// No reload starts here. The cleared route only takes effect on the next getCars call.
		mSortView.setStartAddress(null);
		mSortView.setEndAddress(null);

	}

}
