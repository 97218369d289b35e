/*
 * Shows notification details from the local database. getMessage runs on a pool thread and uses
 * msgId from the intent to choose its query. With a msgId it reads that order's notifications;
 * without one it reads the full list. It marks the notifications read and sends the rows to
 * mHandler, which replaces the list and ends loading and refresh on the main thread.
 * Pull-to-refresh reruns the same read.
 */
package com.melmenia.ycb.cargo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmenia.ycb.cargo.adapter.NotificationDetailAdapter;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.model.Notification;
import com.melmenia.ycb.util.EmptyViewUtils;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.zlistview.ZListViewUtil;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class NotificationDetailActivity extends BaseActivity {
	private NotificationDetailAdapter mAdapter;

	private ArrayList<Notification> messages;

	private ZrcListView mListView;

	private View loadingView;

	private String msgId = null;

	@Override
	protected void initView() {
		setContentView(R.layout.zlistview);
		setTitle("信息详情");
		loadingView = findViewById(R.id.loading);
		mListView = (ZrcListView) findViewById(R.id.zListView);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setItemsCanFocus(false);
		ZListViewUtil.initCourseListView(mListView, mActivity);
		EmptyViewUtils.setZListViewEmptyView(mActivity, mListView, 0);
		mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getMessage();
			}
		});
	}

	@Override
	protected void init() {
		messages = new ArrayList<Notification>();
		mAdapter = new NotificationDetailAdapter(mActivity, messages);
		mListView.setAdapter(mAdapter);
		// msgId must be set before getMessage, since the background task reads it to choose the
		// query.
		msgId = getIntent().getStringExtra("msgId");
		getMessage();
	}

	private void getMessage() {
		ThreadUtil.addRunnable(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				ArrayList<Notification> data;
				if (!Util.isEmpty(msgId)) {
					data = DataHelper.get(mActivity).getOrderNotificationsById(userId, msgId);
					// That order is marked read only after its rows have been loaded.
					DataHelper.get(mActivity).setOrderReaded(msgId);
				} else {
					data = DataHelper.get(mActivity).getNotificationsList(userId);
					// 置为已读
					DataHelper.get(mActivity).setNotificationReaded();
				}
				// Null or empty data leaves obj null; the handler then keeps the old rows but
				// still hides loading and ends the refresh.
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
				messages.addAll((ArrayList<Notification>) msg.obj);
			}
			mAdapter.notifyDataSetChanged();
			loadingView.setVisibility(View.GONE);
			// 设置刷新成功
			mListView.setRefreshSuccess();
			return true;
		}
	});

}
