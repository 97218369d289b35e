/*
 * Shows a paged list of income or expense money records in a pull-to-refresh list; the TYPE
 * argument picks which. A refresh (mode "0") asks the server from offset 0 and replaces the rows.
 * A load-more (mode "1") asks from the current row count and appends. A page of exactly 30 rows on
 * refresh turns load-more on, and a shorter page on load-more turns it off. Every result ends in
 * postNotify, which redraws the list and settles the spinners on the UI thread.
 */
package com.melmenia.ycb.cargo.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.cargo.adapter.MoneyAdapter;
import com.melmenia.ycb.cargo.model.Money;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.fragment.BaseFragment;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.EmptyViewUtils;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.zlistview.ZListViewUtil;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

import java.util.ArrayList;
import java.util.Random;

public class MoneyFragment extends BaseFragment {
	
	/**
	 * Values for the TYPE argument, passed to the server URL as the record kind.
	 */
	public static final int INCOME = 1;
	public static final int EXPEND = 2;
	
	public static final String TYPE = "type";
	
	private ZrcListView mListView ;
	
	private View loadingView;
	
	private MoneyAdapter mAdapter;
	
	private ArrayList<Money> mMoneys;
	
	private int type = INCOME;
	
	@Override
	protected int getLayoutId() {
		return R.layout.zlistview;
	}

	@Override
	protected void initView(View view) {
		// getArguments must not be null; if the TYPE key is missing, getInt gives 0, which is
		// neither INCOME nor EXPEND.
		type = getArguments().getInt(TYPE);
		loadingView = view.findViewById(R.id.loading);
		mListView = (ZrcListView) view.findViewById(R.id.zListView);
		mListView.setItemsCanFocus(false);
		mMoneys = new ArrayList<Money>();
		mAdapter = new MoneyAdapter(getActivity(), mMoneys);
		mListView.setAdapter(mAdapter);
		ZListViewUtil.initCourseListView(mListView, getActivity());//初始化listView
		EmptyViewUtils.setZListViewEmptyView(getActivity(), mListView);
		mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				refresh(false, "0");
			}
		});
		mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				refresh(false, "1");
			}
		});
		refresh(false, "0");
	}
	
	private void refresh(boolean showLoading, final String refresh){
		getMoneys(showLoading, refresh, new INetCallback() {
			
			@Override
			public void callBack(int state, String maxTime, String response) {
				// Any state other than SUCCESS reports failure without touching the rows.
				if(state == NetCode.SUCCESS.getCode()){
					Gson gson = new Gson();
					// The TypeToken tells Gson to build Money objects inside the ArrayList rather
					// than untyped maps.
					ArrayList<Money> moneys = gson.fromJson(response, new TypeToken<ArrayList<Money>>() {}.getType());
					parse(moneys, refresh);
				}else{
					postNotify(refresh, false);
				}
			}
		});
	}
	
	/**
	 * An empty or null page leaves the rows unchanged, including on refresh, but still notifies so
	 * the spinners stop; on load-more it also stops load-more.
	 */
	private void parse(ArrayList<Money> moneys, final String refresh){
		if(moneys != null && !moneys.isEmpty()){
			if("0".equals(refresh)){
				mMoneys.clear();
				// For example, a refresh returning 30 rows starts load-more at once, while 10 rows
				// does not.
				if(moneys.size() == 30){
					mListView.post(new Runnable() {
						
						@Override
						public void run() {
							mListView.startLoadMore();
						}
					});
				}
			}else{
				// For example, a load-more page of 12 rows stops further loading.
				if(moneys.size() < 30){
					mListView.post(new Runnable() {
						
						@Override
						public void run() {
							mListView.stopLoadMore();
						}
					});
				}
			}
			mMoneys.addAll(moneys);
		}else if("1".equals(refresh)){
			mListView.post(new Runnable() {
				
				@Override
				public void run() {
					mListView.stopLoadMore();
				}
			});
		}
		postNotify(refresh, true);
	}
	
	public void getMoneys(boolean showLoading, String refresh, INetCallback callBack){
		HttpRequest httpRequest = new HttpRequest(getActivity(),callBack);
		if(showLoading){
			httpRequest.setDialogMsg(getActivity().getString(R.string.loading), true);
		}
		httpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL, getUrl(refresh));
	}
	
	private void postNotify(final String refresh, final boolean isSuccess){
		// After the fragment detaches, getActivity is null and the update is dropped.
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
					loadingView.setVisibility(View.GONE);
					if("0".equals(refresh)){
						if(isSuccess){
							mListView.setRefreshSuccess();
						}else{
							mListView.setRefreshFail();
						}
					}else{
						// Load-more always ends with setLoadMoreSuccess, whatever isSuccess is.
						mListView.setLoadMoreSuccess();
					}
				}
			});
		}
	}
	
	private String getUrl(String refresh){
		//refresh :0刷新，1上拉加载更多
		int count = refresh.equals("0") ? 0 : mMoneys.size();
		return HttpUtil.get().getRebateDetailUrl(getActivity(), count, type);
	}
	
	private ArrayList<Money> getCoins(){
		Random random = new Random();
		ArrayList<Money> coins = new ArrayList<Money>();
		int size = (random.nextInt(2) == 0) ? 30 : 10;
		Util.showToast(getContext(), size+"");
		for (int i=0; i<size; i++) {
			String time = Util.formatTime(System.currentTimeMillis());
			Money coin = new Money("money"+i, time, time, random.nextInt(2));
			coins.add(coin);
		}
		return coins;
	}
}
