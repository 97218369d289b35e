/*
 * Lists the user's own cargo posts page by page. When opened with the select_cargo extra, it lets
 * the user pick cargo to return to the caller. updateCargos fetches a page at offset count, drops
 * unselectable entries in select mode, and passes the page to mHandler, which appends it to
 * mCargos. The right title button opens SubmitCargoActivity only when authState, loaded by
 * checkSubmitAbility, is normal. Returning from that screen resets count, clears the list through
 * an empty message and reloads from the start. sureToSelect sends the checked ids back as a
 * comma-separated result.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.cargo.adapter.CargoAdapter;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.model.Cargo;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.model.Auth;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.EmptyViewUtils;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.zlistview.ZListViewUtil;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MyCargoListActivity extends BaseActivity {

	private CargoAdapter mAdapter;

	private ArrayList<Cargo> mCargos;

	private ZrcListView mListView;

	// 是否可以直接提交，否则先弹框确认
	private boolean canSubmit = true;

	private View loadingView;

	/**
	 * Number of items received so far, used as the offset of the next page request; it is written
	 * in the network callback and read when building the next URL.
	 */
	private volatile int count;

	// 判断用户的授权状态
	private int authState = Auth.NORMAL.getCode();

	/**
	 * 是否跳转到选择单据
	 */
	public boolean isSelectCargo = false;

	@Override
	protected void initView() {
		setContentView(R.layout.mycargo_list);
		// The same flag is forwarded to SubmitCargoActivity and decides whether unselectable cargo
		// is filtered and the confirm button shown.
		isSelectCargo = getIntent().getBooleanExtra("select_cargo", false);
		if(isSelectCargo){
			findViewById(R.id.sure).setVisibility(View.VISIBLE);
		}

		showRightTextView(true);
		setRightTextBackground(R.drawable.submit);
		setTitle(R.string.my_cargo_infos);
		loadingView = findViewById(R.id.loading);
		mListView = (ZrcListView) findViewById(R.id.zListView);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setItemsCanFocus(false);
		ZListViewUtil.initCourseListView(mListView, mActivity);

		EmptyViewUtils.setZListViewEmptyView(mActivity, mListView, 2);

		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				updateCargos(true);// 加载更多
			}
		});
	}

	@Override
	protected void init() {
		mCargos = new ArrayList<Cargo>();
		mAdapter = new CargoAdapter(mActivity, mCargos);
		mListView.setAdapter(mAdapter);
		updateCargos(false);
		// 检查提交状态
		checkSubmitAbility();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_text_right) {// 发布
			// Any state other than NORMAL shows that state's full name and opens AuthenActivity
			// instead of submitting.
			if (authState == Auth.NORMAL.getCode()) {
				if (canSubmit) {
					submitCargo();
				} else {
					DialogUtil.get(mActivity).showAlertDialog(getString(R.string.submit_again), new ICallback() {
						@Override
						public void callBack(Object obj) {
							// obj is the dialog answer; only true goes on to submit.
							if ((Boolean) obj) {
								submitCargo();
							}
						}
					}, true);
				}
			} else {
				Util.showToast(mActivity, Auth.valueOfCode(authState).getFullName());
				Intent intent = new Intent();
				intent.setClass(mActivity, AuthenActivity.class);
				startActivity(intent);
			}
		} else {
			super.onClick(v);
		}
	}

	private void submitCargo() {
		Intent intent = new Intent(mActivity, SubmitCargoActivity.class);
		intent.putExtra("select_cargo", isSelectCargo);
		// Request code 1001 is what onActivityResult checks before reloading the list.
		startActivityForResult(intent, 1001);
	}

	private void updateCargos(final boolean isUpadate) {
		// For load-more, isUpadate is true and a null dialog message is passed; the first load
		// shows the get_cargo_list text.
		new HttpRequest(mActivity, new INetCallback() {
			@Override
			public void callBack(int status, String maxTime, String data) {
				try {
					if (status == NetCode.SUCCESS.getCode()) {

						// 解析
						Gson gson = new Gson();
						ArrayList<Cargo> cargos = gson.fromJson(data, new TypeToken<ArrayList<Cargo>>() {
						}.getType());
						// A null or empty page sends nothing, so the list stays as it was.
						if (null != cargos && !cargos.isEmpty()) {
							int size = cargos.size();
							// count grows by the full page size before filtering, so dropped
							// entries still advance the offset; e.g. a page of 10 with 3 removed
							// adds 10 to count and shows 7.
							count += size;
							// 代表目前用户时跳转来选择单据
							if (isSelectCargo) {
								// Entries are collected first and removed afterwards, since
								// removing inside the index loop would shift the remaining
								// indices.
								Set<Cargo> erros = new HashSet<Cargo>();
								for (int i = 0; i < size; i++) {
									Cargo cargo = cargos.get(i);
									// Only cargo with state 0 and isOrder 0 stays selectable.
									if (cargo.getState() != 0 || cargo.getIsOrder() != 0) {// 不可选的货源单去掉
										erros.add(cargo);
									}
								}
								Iterator<Cargo> erroIterator = erros.iterator();
								while (erroIterator.hasNext()) {
									Cargo cargo = erroIterator.next();
									cargos.remove(cargo);
								}
							}
							Message msg = mHandler.obtainMessage();
							msg.obj = cargos;
							msg.sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The loading view is hidden and load-more is ended on every outcome,
					// including failure.
					mListView.post(new Runnable() {
						@Override
						public void run() {
							loadingView.setVisibility(View.GONE);
							mListView.setLoadMoreSuccess();
						}
					});
				}
			}
		}).setDialogMsg(isUpadate ? null : getString(R.string.get_cargo_list), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL,
						new String[] { HttpUtil.get().getMyCargoListUrl(token, userId, count) });
	}

	/**
	 * 提交权限
	 */
	private void checkSubmitAbility() {
		// Until this pool task runs, authState keeps its NORMAL default.
		ThreadUtil.addRunnable(new Runnable() {
			@Override
			public void run() {
				// 判断权限
				authState = DataHelper.get(mActivity).getUserAuthState(userId);
			}
		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 空消息清空列表，有数据时追加
			if (null == msg.obj) {
				// A null obj comes from sendEmptyMessage in onActivityResult and empties the list
				// before the reload.
				mCargos.clear();
				mAdapter.notifyDataSetChanged();
			}
			if (null != msg.obj) {
				mCargos.addAll((ArrayList<Cargo>) msg.obj);
			}
			mAdapter.notifyDataSetChanged();
			return true;
		}
	});
	
	
	public void sureToSelect(View view){
		
		int len = mCargos.size();
		// A set of ids, so each id appears once in the result.
		Set<Integer> selectedCargo = new HashSet<Integer>();
		for(int i = 0 ; i < len; i++){
			if(mCargos.get(i).isChecked()){
				selectedCargo.add(mCargos.get(i).getId());
			}
		}
		
		if(!selectedCargo.isEmpty()){
			Iterator<Integer> iterator = selectedCargo.iterator();
			StringBuilder sb = new StringBuilder();
			while (iterator.hasNext()) {
				sb.append(iterator.next()).append(",");
			}
			
			Intent intent = new Intent();
			// Drops the trailing comma; e.g. ids 3 and 8 build "3,8," and return "3,8", though set
			// order is not fixed.
			intent.putExtra("selected_cargo", sb.subSequence(0,sb.lastIndexOf(",")));
			// Result code 1002 with the selected_cargo extra goes back to the caller.
			setResult(1002,intent);
			finish();
		}else{
			Util.showToast(mActivity, "请选择货源或发布新货源");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			// Resetting count makes the reload start at offset 0.
			count = 0;
			mHandler.sendEmptyMessage(0);
			updateCargos(false);
			checkSubmitAbility();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
