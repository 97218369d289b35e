/*
 * Shows a paged, pull-to-refresh list of coin records filtered by a type argument: ALL, INCOME or
 * EXPEND. initView builds the adapter over a list this fragment owns and starts the first load.
 * refresh fetches through CloudCoinUtil with a URL built from the last maxTime, the current item
 * count, the mode and the type. It merges the parsed records into the list, and postNotify then
 * updates the adapter and the list state on the UI thread.
 */
package com.melmenia.ycb.module.coin;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.fragment.BaseFragment;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.util.EmptyViewUtils;
import com.melmenia.ycb.view.zlistview.ZrcListView;

import java.util.ArrayList;

public class CloudCoinFragment extends BaseFragment{
	private ZrcListView mListView;
	private CloudCoinAdapter mAdapter;
	private ArrayList<CloudCoinStatus> cloudCoins;
	private String maxTime;
	private View loadingView;
	
	/**表示全部**/
	public static final int ALL = -1;
	/**表示收入**/
	public static final int INCOME = 0;
	/**表示支出**/
	public static final int EXPEND = 1;
	
	public static final String TYPE = "type";
	private int type = ALL;
	
	@Override
	protected int getLayoutId() {
		return R.layout.zlistview;
	}

	@Override
	protected void initView(View contentView) {
		// Bundle.getInt returns 0 for a missing key, so a fragment without TYPE shows INCOME, not
		// ALL. The arguments must be set, or this call throws.
		type = getArguments().getInt(TYPE);
		loadingView = contentView.findViewById(R.id.loading);
		mListView = (ZrcListView) contentView.findViewById(R.id.zListView);
		mListView.setItemsCanFocus(false);
		cloudCoins = new ArrayList<>();
		mAdapter = new CloudCoinAdapter(getActivity(), cloudCoins);
		mListView.setAdapter(mAdapter);
		EmptyViewUtils.setZListViewEmptyView(getActivity(), mListView);
		refresh(false, "0");
	}
	
	private void refresh(boolean showDialog, final String refresh){
		CloudCoinUtil.getCoins(getActivity(), showDialog, getUrl(refresh), new INetCallback() {
			
			@Override
			public void callBack(int code, String maxTime, String msg) {
				// A null maxTime keeps the previous value, so the next getUrl still pages from the
				// last known time.
				CloudCoinFragment.this.maxTime = (maxTime == null ? CloudCoinFragment.this.maxTime : maxTime);
				if(code == NetCode.SUCCESS.getCode()){
					// Only the first load ("0") starts the list afresh; a refresh puts new items on top
					// and a next page appends.
					if("0".equals(refresh)){
						cloudCoins.clear();
					}
					Gson gson = new Gson();
					ArrayList<CloudCoinStatus> coins = gson.fromJson(msg, new TypeToken<ArrayList<CloudCoinStatus>>(){}.getType());
					if(coins != null && !coins.isEmpty()){
						if("refresh".equals(refresh)){
							cloudCoins.addAll(0, coins);
						} else{
							cloudCoins.addAll(coins);
						}
					}
					
					postNotify(refresh, true);
				} else{
					postNotify(refresh, false);
				}
			}
		});
	}
	
	/**
	 * Does nothing when the fragment has no activity. Only the first load ("0") can report
	 * failure; every other mode ends with load-more success.
	 */
	private void postNotify(final String refresh, final boolean success){
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
					loadingView.setVisibility(View.GONE);
					if("0".equals(refresh)){
						if(success){
							mListView.setRefreshSuccess();
						} else{
							mListView.setRefreshFail();
						}
					} else{
						mListView.setLoadMoreSuccess();
					}
				}
			});
		}
	}
	
	private String getUrl(String refresh){
		return BaseHttpUtil.get().getCoinDetailInfo(getActivity(), maxTime, cloudCoins.size(), refresh, type);
	}
}
