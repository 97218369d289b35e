/*
 * Shows a list of deals filtered by the start and end addresses chosen in a SortView, and loads
 * them from the server in pages. getDeals sends the filter, the running count and the last
 * maxTime. Its network callback parses the JSON with Gson and merges the rows into tempDeals: a
 * refresh puts them in front, other loads add them at the end. It then has the SortView sort that
 * list and posts the result to mHandler, which copies it into the adapter's mDeals and ends the
 * list's refresh or load-more state. A route change in the SortView clears this paging state and
 * starts over; a sort-only change re-sorts tempDeals without a request.
 */
package com.melmenia.ycb.cargo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.cargo.adapter.DealAdapter;
import com.melmenia.ycb.cargo.model.Deal;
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
import java.util.Collection;
import java.util.HashMap;

public class DealListActivity extends BaseActivity {

	private SortView mSortView;
	private ZrcListView mListView;
	/**
	 * Backing list of the adapter; only mHandler replaces its contents, so the rows change on the
	 * handler's thread.
	 */
	private ArrayList<Deal> mDeals;
	/**
	 * All rows fetched so far for the current route, before sorting; the SortView sorts this list
	 * each time.
	 */
	private ArrayList<Deal> tempDeals;
	private DealAdapter mAdapter;
	private View loadingView;
	/**
	 * Time value returned by the server and sent back with the next request; it stays as it was
	 * when a response carries none.
	 */
	private String maxTime;
	/**
	 * Size of tempDeals after the last merge, sent as the "count" parameter.
	 */
	private int count;

	@Override
	protected void initView() {
		setContentView(R.layout.deal_list);
		((TextView) findViewById(R.id.common_title))
				.setText(R.string.deal_infos);

		mSortView = (SortView) findViewById(R.id.sortview);
		mSortView.setCallback(callback).setBackground(
				findViewById(R.id.background));

		loadingView = findViewById(R.id.loading);
		mListView = (ZrcListView) findViewById(R.id.zListView);
		mListView
				.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setItemsCanFocus(false);

		ZListViewUtil.initCourseListView(mListView, mActivity);

		EmptyViewUtils.setZListViewEmptyView(mActivity, mListView, 3);

		// Pull to refresh uses state 1, so new rows are put in front of the old ones.
		mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				getDeals(1);
			}
		});

		// Load more uses state 2, so rows are appended and the list scrolls to the end.
		mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				getDeals(2);
			}
		});
	}

	@Override
	protected void init() {
		mDeals = new ArrayList<Deal>();
		tempDeals = new ArrayList<Deal>();
		mAdapter = new DealAdapter(mActivity, mDeals);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));

		// State 0 is the only one that shows a progress dialog.
		getDeals(0);
	}

	// pullState: 0 = initial load, 1 = pull to refresh, 2 = load more
	private void getDeals(final int pullState) {
		String startAddress = mSortView.getStartAddress();
		String endAddress = mSortView.getEndAddress();
		String unlimited = mActivity.getString(R.string.unlimited);

		HashMap<String, String> params = new HashMap<String, String>();
		// The "unlimited" label means no filter, so the value put in the map is null rather than
		// the label text.
		params.put("startAddress", unlimited.equals(startAddress) ? null
				: startAddress);
		params.put("endAddress", unlimited.equals(endAddress) ? null
				: endAddress);
		// Only load more sends "1"; initial load and pull to refresh both send "0".
		params.put("refresh",
				pullState == 2 ? "1" : "0");
		params.put("count", String.valueOf(count));
		params.put("maxTime", maxTime);

		HttpRequest request = new HttpRequest(mActivity,
				new INetCallback() {

					@Override
					public void callBack(int result, String time,
							String data) {
						try {
							if (result == NetCode.SUCCESS.getCode()) {
								Gson gson = new Gson();
								ArrayList<Deal> deals = gson.fromJson(
										data,
										new TypeToken<ArrayList<Deal>>() {
										}.getType());

								maxTime = time == null ? maxTime : time;
								Message msg = mHandler.obtainMessage();
								// arg1 carries the state so mHandler knows whether to end load
								// more (2) or refresh (0, 1).
								msg.arg1 = pullState;
								// A null or empty result leaves msg.obj null; the handler then
								// keeps the current rows but still ends the pull state.
								if (deals != null && !deals.isEmpty()) {
									if (pullState == 1) {
										// Example: tempDeals holds 10 rows and a refresh returns
										// 3; the 3 go to indexes 0 to 2 and count becomes 13.
										tempDeals.addAll(0, deals);
									} else {
										tempDeals.addAll(deals);
									}

									count = tempDeals.size();
									msg.obj = mSortView
											.sortDeal(tempDeals);
								}

								msg.sendToTarget();
							} else {
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// On a failed response only a refresh is marked failed;
										// initial and load-more requests end through
										// setLoadMoreSuccess.
										if (pullState == 1) {
											mListView.setRefreshFail();
										} else {
											mListView.setLoadMoreSuccess();
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs on every outcome, including parse errors, so the loading view
							// is always hidden.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									loadingView.setVisibility(View.GONE);
								}
							});
						}
					}
				});

		if (pullState == 0) {
			request.setDialogMsg(getString(R.string.get_car_list), false);
		}

		request.setParams(params).executeOnExecutor(ThreadUtil.THREAD_POOL,
				HttpUtil.get().getDealListUrl());
	}

	/**
	 * obj is a Boolean: true means the route changed, false means only the order changed.
	 */
	private ICallback callback = new ICallback() {
		public void callBack(final Object obj) {
			ThreadUtil.addRunnable(new Runnable() {
				public void run() {
					if ((Boolean) obj) {
						// Resetting count, maxTime and tempDeals makes the next fetch start with
						// no earlier rows.
						count = 0;
						maxTime = null;
						tempDeals.clear();
						// An empty list with arg1 0 clears the old route's rows and ends the
						// refresh state before the new fetch starts.
						mHandler.obtainMessage(0, new ArrayList<Deal>()).sendToTarget();
						getDeals(0);
					} else {
						// Re-sorts the cached rows with no request; arg1 stays 0, so the handler
						// ends the refresh state.
						Message msg = mHandler
								.obtainMessage();
						msg.obj = mSortView.sortDeal(tempDeals);
						msg.sendToTarget();
					}
				}
			});
		}
	};

	/**
	 * Built while the activity is constructed, so it handles messages on the thread that created
	 * the activity.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj != null) {
				mDeals.clear();
				mDeals.addAll((Collection<? extends Deal>) msg.obj);

				// After a load more, scrolls to the last row so the newly appended rows can be
				// seen.
				if (mDeals.size() > 0
						&& msg.arg1 == 2) {
					mListView.setSelection(mDeals.size() - 1);
				}

				mAdapter.notifyDataSetChanged();
			}

			if (msg.arg1 == 2) {
				mListView.setLoadMoreSuccess();
			} else {
				mListView.setRefreshSuccess();
			}
			return true;
		}
	});

}
