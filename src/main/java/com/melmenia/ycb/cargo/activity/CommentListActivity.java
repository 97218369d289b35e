/*
 * Fetches the comments on the user whose id arrives as "comment_userid" and shows them in a
 * ZrcListView added to the container. The finally block builds the list on every path that does
 * not schedule it with data, passing null in that case, so the loading indicator is always
 * replaced.
 */
package com.melmenia.ycb.cargo.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.adapter.CommentAdapter;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.model.Comment;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.EmptyViewUtils;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

import java.util.ArrayList;

/**
 * @descrption:评论列表
 * 
 */
public class CommentListActivity extends BaseActivity {
	private FrameLayout container;

	@Override
	protected void initView() {
		setContentView(R.layout.common_container);
		container = (FrameLayout) findViewById(R.id.container);
	}

	@Override
	protected void init() {
		setTitle(R.string.comment);
		String userId = getIntent().getStringExtra("comment_userid");
		getComments(userId);
	}

	/**
	 * 设置 listview
	 * 
	 * @param comments
	 */
	private void initView(ArrayList<Comment> comments) {
		// comments may be null here; it is passed to CommentAdapter as is, and the empty view
		// covers a list with no rows.
		ZrcListView listView = new ZrcListView(mActivity);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setAdapter(new CommentAdapter(mActivity, comments));
		//设置空布局
		EmptyViewUtils.setZListViewEmptyView(mActivity, listView);
		container.addView(listView);
		findViewById(R.id.loading).setVisibility(View.GONE);
	}

	/**
	 * 获取数据
	 * 
	 * @param userId
	 */
	private void getComments(String userId) {
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int code, String maxTime, String responseStr) {
				// Set only when a non-empty list has been scheduled. On failure, on an empty
				// result or on an exception it stays false, and finally then builds the list with
				// null.
				boolean isInitView = false;
				try {
					if (code == NetCode.SUCCESS.getCode()) {
						Gson gson = new Gson();
						final ArrayList<Comment> comments = gson.fromJson(
								responseStr,
								new TypeToken<ArrayList<Comment>>() {
								}.getType());

						// An empty list is handled like null: a toast is shown and the list is
						// built without data.
						if (comments == null || comments.isEmpty()) {
							Util.showToast(mActivity,
									getString(R.string.comment_empty));
						} else {
							isInitView = true;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initView(comments);
								}
							});
						}
					} else {
						Util.showToast(mActivity,
								NetCode.valueOfCode(code).getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(!isInitView)
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								initView(null);
							}
						});
				}
			}
		}).setDialogMsg(getString(R.string.get_comment), false).executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getCommentUrl(userId));
	}
}
