/*
 * Shows the user's stored notifications and pulls new ones from the server. getMessage reads the
 * database for userId on a pool thread and hands the list to mHandler, which replaces the
 * adapter's contents on the main thread. updateMessage downloads the message array and saves each
 * entry. For every entry the save accepts, it raises a JPush local notification and starts
 * InformService. It then calls getMessage, so the screen is rebuilt from the database rather than
 * from the response. init shows cached rows first and then asks the server; pull-to-refresh
 * repeats only the server step.
 */
package com.melmenia.ycb.cargo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.adapter.MessageListAdapter;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.model.Notification;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.service.InformService;
import com.melmenia.ycb.util.EmptyViewUtils;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.zlistview.ZListViewUtil;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenterActivty extends BaseActivity {
	/**
	 * Adapter over the same list object as messages, so the handler changes messages in place and
	 * only needs to notify.
	 */
	private MessageListAdapter mAdapter;

	private ArrayList<Notification> messages;

	private ZrcListView mListView;

	private View loadingView;

	@Override
	protected void initView() {
		setContentView(R.layout.zlistview);
		setTitle("信息中心");
		loadingView = findViewById(R.id.loading);
		mListView = (ZrcListView) findViewById(R.id.zListView);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setItemsCanFocus(false);
		ZListViewUtil.initCourseListView(mListView, mActivity);
		EmptyViewUtils.setZListViewEmptyView(mActivity, mListView, 0);
		mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				updateMessage();
			}
		});
	}

	@Override
	protected void init() {
		messages = new ArrayList<Notification>();
		// The list must exist before the adapter is built on it, and the adapter must be attached
		// before getMessage can deliver rows.
		mAdapter = new MessageListAdapter(mActivity, messages);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		getMessage();
		updateMessage();
	}

	private void getMessage() {
		ThreadUtil.addRunnable(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				ArrayList<Notification> data = DataHelper.get(mActivity).getNotifications(userId);
				// A null or empty result leaves msg.obj null, so the handler keeps the current
				// rows but still notifies the adapter.
				if (null != data) {
					if (!data.isEmpty()) {
						msg.obj = data;
					}
				}
				msg.sendToTarget();
			}
		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (null != msg.obj) {
				messages.clear();
				// Replaces rather than appends, because each database read returns the whole list.
				messages.addAll((ArrayList<Notification>) msg.obj);
			}
			mAdapter.notifyDataSetChanged();
			return true;
		}
	});

	private void updateMessage() {
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int status, String maxTime, String data) {
				try {
					if (status == NetCode.SUCCESS.getCode()) {
						if (null != data) {

							// View.post runs the refresh-state change on the list view's UI
							// thread.
							mListView.post(new Runnable() {
								@Override
								public void run() {
									// 设置刷新成功
									mListView.setRefreshSuccess();
								}
							});
							JSONArray array = new JSONArray(data);
							int size = array.length();
							for (int i = 0; i < size; i++) {
								JSONObject object = array.getJSONObject(i);
								// 解析
								Gson gson = new Gson();
								Notification notice = gson.fromJson(object.toString(), Notification.class);
								// 存到数据库成功后，发一条本地通知
								if (DataHelper.get(mActivity).saveNotification(notice, mActivity) > 0) {
									JPushLocalNotification ln = new JPushLocalNotification();
									ln.setBuilderId(0);
									ln.setContent(notice.getContent());
									ln.setTitle(notice.getTitle());
									ln.setNotificationId(notice.getId());
									ln.setBroadcastTime(System.currentTimeMillis());
									JPushInterface.addLocalNotification(mActivity, ln);

									Map<String, String> parm = new HashMap<String, String>();
									// InformService receives the notification id as its msgId
									// string parameter.
									parm.put("msgId", new StringBuilder().append(notice.getId()).toString());
									Util.startService(mActivity, InformService.class, parm);

								}
							}

						}
					} else {
						// A non-success status marks the pull-to-refresh as failed.
						mListView.post(new Runnable() {
							@Override
							public void run() {
								// 设置刷新失败
								mListView.setRefreshFail();
							}
						});
					}
				} catch (Exception e) {
					// A JSON or parse error stops the loop at that entry; entries already saved
					// stay in the database, and the finally block still runs.
					e.printStackTrace();
				} finally {
					loadingView.post(new Runnable() {
						@Override
						public void run() {
							loadingView.setVisibility(View.GONE);
						}
					});
					// Reloading from the database here picks up whatever this call saved, also
					// after an error.
					getMessage();
				}
			}
		}).executeOnExecutor(ThreadUtil.THREAD_POOL, new String[] { HttpUtil.get().getMsgUrl(token, userId) });
	}
}
