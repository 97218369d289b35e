/*
 * Renders a list of Comment objects as rows with an avatar, a name, a rating label with an
 * optional time, and the comment text. Each new row caches its four views in a ViewHolder stored
 * as the row's tag. Recycled rows reuse that holder and have every field rewritten, so no value
 * from an earlier comment stays visible.
 */
package com.melmenia.ycb.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.model.Comment;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.Util;

import java.util.ArrayList;

/**
 * 评论列表：头像、名称、评价类型与时间、内容
 */
public class CommentAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<Comment> comments;

	public CommentAdapter(Activity activity, ArrayList<Comment> comments) {
		this.mActivity = activity;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the view never asks for items.
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with no parent, so size attributes on the layout's root element
			// are not applied as layout params.
			convertView = View.inflate(mActivity, R.layout.comment_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.type = (TextView) convertView.findViewById(R.id.user_comment);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			// This works only because every row this adapter creates gets a ViewHolder tag in the
			// branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = comments.get(position);
		holder.name.setText(comment.getName());
		// 评论类型 0 差评，1 一般，2 好评
		int type = comment.getType() == 0 ? R.string.comment_bad
				: comment.getType() == 1 ? R.string.comment_normal : R.string.comment_well;
		// The time is appended after two spaces only when it is not empty. Example: type 2 with a
		// time gives the comment_well text, two spaces, then the time. Any type other than 0 or 1
		// also gives comment_well.
		String time = comment.getCreateTime();
		holder.type.setText(mActivity.getString(type) + (Util.isEmpty(time) ? "" : "  " + time));
		holder.content.setText(comment.getContent());
		// The default avatar is set first so that a recycled row never keeps the previous user's
		// picture. A remote image is requested only when the comment has a head value.
		holder.icon.setImageResource(R.drawable.user_icon);
		if (!Util.isEmpty(comment.getHead())) {
			ImageUtil.loadUserIcon(mActivity, holder.icon, comment.getHead(), false);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView type;
		TextView content;
	}
}
