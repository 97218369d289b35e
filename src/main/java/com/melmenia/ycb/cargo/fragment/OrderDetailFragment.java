/*
 * Lists the shipper's orders for one state, chosen by the "order_state" argument. States 0 to 3
 * each use their own server URL, and only state 3 pages with pull-up loading. A reload (init)
 * fetches from offset 0 and gives mHandler a new OrderDetailAdapter, while a load-more fetches
 * from count and gives it the new rows to append. Network callbacks only post messages, and
 * mHandler changes the views, always ending with DISMISS_PROGRESS. count holds the number of rows
 * shown and is the offset for the next page of completed orders.
 */
package com.melmenia.ycb.cargo.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.cargo.adapter.OrderDetailAdapter;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.fragment.BaseFragment;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.EmptyViewUtils;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.view.zlistview.ZListViewUtil;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

import java.util.ArrayList;

/**
 * 订单详情
 */
@SuppressLint("NewApi")
public class OrderDetailFragment extends BaseFragment {
	private View loadingView; //加载动画
	/**
	 * Shown only for state 0 and only when at least one order is listed.
	 */
	private TextView warmText; //有订单时显示的提示
	
	// 装载数据的容器
	private ArrayList<Deal> orders;
	
	private OrderDetailAdapter mAdapter;
	
	private ZrcListView mListView;
		// 获取订单
	private HttpRequest mHttpRequest;
	// 用来记录订单的状态
	private int orderState = 0;
	// 在订单列表里面判断当前要刷新的是哪一页数据
	private int count;

	@Override
	protected int getLayoutId() {
		return R.layout.cargo_order_list;
	}

	@Override
	protected void initView(View view) {
		
		warmText = (TextView) view.findViewById(R.id.warm_prompt);
		loadingView = view.findViewById(R.id.loading);
		loadingView.setVisibility(View.GONE);
		mListView = (ZrcListView) view.findViewById(R.id.zListView);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setItemsCanFocus(false);
		// A missing "order_state" key gives 0.
		orderState = getArguments().getInt("order_state");
		ZListViewUtil.initCourseListView(mListView, getActivity());//初始化listView
		// Tapping the empty view runs a full reload.
		EmptyViewUtils.setZListViewClickEmptyView(mListView, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				init();
			}
		});
		
		// 已完成需要设置上拉加载
		if(orderState == 3){
			// Only state 3 gets a load-more listener; the other states only have pull-to-refresh.
			mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
				
				@Override
				public void onStart() {
					refresh("1");
				}
			});
		}
		mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				refresh("0");
			}
		});
		init();
	}
	/**
	 * 给Fragment提供一个刷新方法
	 * 重新获取数据
	 */
	public void refresh(){
			init();
	}

	/**
	 * 初始化订单状态
	 */
	public void init() {
		// Resetting count to 0 makes every reload, including the state 3 URL below, start from the
		// first row. An orderState outside 0 to 3 matches no case and leaves url null.
		loadingView.setVisibility(View.VISIBLE);
		count = 0;
		String url = null;
		switch(orderState){
		case 0:
			url = HttpUtil.get().getUnSureUrl(
					SharedUtil.getToken(getActivity()),
					SharedUtil.getUserId(getActivity()));
			break;
		case 1:
			url = HttpUtil.get().getInTransitUrl(
					SharedUtil.getToken(getActivity()),
					SharedUtil.getUserId(getActivity()));
			break;
		case 2:
			url = HttpUtil.get().getUnEevaluateUrl(
					SharedUtil.getToken(getActivity()),
					SharedUtil.getUserId(getActivity()));
			break;
		case 3:
			// count:加载的下标 refreshState：请求方式是否刷新
			url = HttpUtil.get().getCompletedUrl(
					SharedUtil.getToken(getActivity()),
					SharedUtil.getUserId(getActivity()),count,"0");
			break;
		}
		// refresh true sends the result down the ADAPTER path, replacing the list.
		getData(url, true);
	}
	/**
	 * 请求数据回来更新界面
	 */
	private final int NOTIFY = 101;
	private final int ADAPTER = 102;
	private final int DISMISS_PROGRESS = 103;
	/**
	 * NOTIFY appends a page and moves count to the new size. ADAPTER swaps in a fresh adapter for
	 * a reload and moves count to its size. DISMISS_PROGRESS ends the spinner and reports the row
	 * count to the parent OrderFragment.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY:
				// Relies on orders having been set by an earlier reload.
				orders.addAll((ArrayList<Deal>) msg.obj);
				count = orders.size();
				if(mAdapter != null)
					mAdapter.notifyDataSetChanged();
				break;
			case ADAPTER:
				mAdapter = (OrderDetailAdapter) msg.obj;
				mListView.setAdapter(mAdapter);
				// For example, a reload of 30 orders sets count to 30, so the next load-more asks
				// from offset 30.
				count = mAdapter.getCount();
				if(orderState == 0){
					showWarmText(R.string.order_warm_prompt);
				}
				break;
			case DISMISS_PROGRESS:
				// The parent fragment is optional, but if present it must be an OrderFragment. It
				// is told 0 rows when no adapter exists yet.
				if(getParentFragment() != null){
					((OrderFragment)getParentFragment())
					.updateRadioButton(orderState, mAdapter ==null ? 0 : mAdapter.getCount());
				}
				loadingView.setVisibility(View.GONE);
				// arg1 1 marks a reload: the refresh succeeds, and for completed orders 30 or more
				// rows starts load-more at once. arg1 0 ends a load-more.
				if(msg.arg1==1){
					mListView.setRefreshSuccess();
					if((OrderDetailFragment.this.orderState == 3) && (OrderDetailFragment.this.count >= 30))
						mListView.startLoadMore();
				}
				else mListView.setLoadMoreSuccess();
				break;
			}
			return true;
		}
	});

	/**
	 * 测试获取订单信息
	 */
	private void getTestData(ArrayList<Deal> cargos) {
		if(orderState == 3){
			Message msg = mHandler.obtainMessage(NOTIFY);
			msg.obj = cargos;
			msg.sendToTarget();
		} else {
			orders = cargos;
			OrderDetailAdapter adapter = new OrderDetailAdapter(getActivity(), orders, orderState);
			Message msg = mHandler.obtainMessage(ADAPTER);
			msg.obj = adapter;
			msg.sendToTarget();
		}
		mHandler.sendEmptyMessage(DISMISS_PROGRESS);
	}

	/**
	 * 有订单时显示提示
	 */
	private void showWarmText(int warmText){
		if (orders != null && orders.size() > 0) {
			this.warmText.setText(warmText);
			this.warmText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从服务器拿到订单信息
	 */
	private void getData(String url, final boolean refresh) {
		mHttpRequest = new HttpRequest(getActivity(), new INetCallback() {
			@Override
			public void callBack(int state, String maxTime, String response) {
				// The state code is not checked: any response that parses to a list is used, and a
				// null result posts only the closing DISMISS_PROGRESS.
				try{
					Gson gson = new Gson();
					ArrayList<Deal> orders = gson.fromJson(response,
							new TypeToken<ArrayList<Deal>>() {
							}.getType());
					if(orders != null){
						if (refresh) {
							// The field and the new adapter are built from the same list.
							OrderDetailFragment.this.orders = orders;
							OrderDetailAdapter adapter = new OrderDetailAdapter(
									getActivity(), orders, orderState);
							Message msg = mHandler.obtainMessage(ADAPTER);
							msg.obj = adapter;
							msg.sendToTarget();
						}else{
							Message msg = mHandler.obtainMessage(NOTIFY);
							msg.obj = orders;
							msg.sendToTarget();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Sent from finally so the spinner ends even after a parse error; arg1 tells
					// the handler whether this was a reload.
					Message msg = mHandler.obtainMessage(DISMISS_PROGRESS);
					msg.arg1 = refresh ? 1 : 0;
					msg.sendToTarget();
				}
			}
		});
		mHttpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL, url);
	}
	
	private void refresh(String refreshState){
		// Only a "1" request for completed orders pages from count; every other call does a full
		// reload.
		if(orderState == 3 && "1".equals(refreshState)){
			getData(HttpUtil.get().getCompletedUrl(
					SharedUtil.getToken(getActivity()),
					SharedUtil.getUserId(getActivity()),count,refreshState), false);
		}else{
			init();
		}
	}
	@Override
	public void onDestroyView() {
		if(mHandler != null){
			// Drops queued messages so the handler does not touch views after they are destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}
}
