/*
 * Lists the phone's contacts beside a letter index and lets the user text the checked numbers an
 * invite message. onCreateView wires the list, adapter, SortView and share button.
 * onActivityCreated then fills mContactsList through ContactsUtil and fetches the invite text. The
 * index and the list drive each other: picking a letter scrolls the list to that group, and
 * scrolling the list moves the index highlight and flashes the group name. lastSelection holds the
 * group last shown, so the scroll listener reacts only when the top row's group changes.
 */
package com.melmenia.ycb.module.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.ArrayList;

public class ContactsFragment extends Fragment {

	private View shareBtn;

	private ContactsAdapter mAdapter;
	private ArrayList<Contacts> mContactsList;
	private ListView mListView;
	private SortView mSortView;

	private View progressView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contacts_list, container, false);
		progressView = v.findViewById(R.id.loading);

		// The adapter is built on this same list, and the contacts callback later adds to it and
		// calls notifyDataSetChanged.
		mContactsList = new ArrayList<Contacts>();

		mListView = (ListView) v.findViewById(R.id.contacts_list);
		mAdapter = new ContactsAdapter(this, mContactsList);
		mListView.setAdapter(mAdapter);

		mSortView = (SortView) v.findViewById(R.id.sortview);
		mSortView.setTextView((TextView) v.findViewById(R.id.showText));

		shareBtn = v.findViewById(R.id.share_send);
		shareBtn.setOnClickListener(shareClick);

		mSortView.setSortCallback(sortCallback);

		mListView.setOnScrollListener(scrollListenter);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ContactsUtil.get(getActivity()).getContacts1(
				new ContactsUtil.IContactsCallback() {
					@Override
					public void onFinished(ArrayList<Contacts> contacts,
							String sorts) {
						// Runs on the UI thread, because loadContacts posts it through
						// runOnUiThread. An empty or null result leaves the list empty and the
						// index at its full default letters, but the spinner is still hidden.
						if (contacts != null && !contacts.isEmpty()) {
							// Seeding lastSelection with the first group keeps the first onScroll,
							// whose top row is this same contact, from flashing its group name.
							lastSelection = contacts.get(0).getGroup();
							mContactsList.addAll(contacts);
							mAdapter.notifyDataSetChanged();

							// From here on the index shows only the groups that have contacts.
							mSortView.setSorts(sorts);
						}
						progressView.setVisibility(View.GONE);
					}
				});
		getShareContent();

	}

	private String shareContent;

	/**
	 * Runs the invite request on ThreadUtil.THREAD_POOL. A successful, non-null reply is kept in
	 * shareContent and also saved with BaseSharedUtil, so a later session can fall back to it.
	 */
	private void getShareContent() {
		new HttpRequest(getContext(), new INetCallback() {
			@Override
			public void callBack(int code, String maxTime, String data) {
				if (code == NetCode.SUCCESS.getCode()) {
					if (data != null) {
						shareContent = data;
						BaseSharedUtil.saveShare(getContext(), shareContent);
					}
				}
			}
		}).executeOnExecutor(ThreadUtil.THREAD_POOL,
				BaseHttpUtil.get().getInviteUrl(getContext(), 1));
	}

	/**
	 * mContactsList is sorted by group first, so the first match is the top of that group's
	 * section. A letter with no contact leaves the list where it is.
	 */
	private SortView.ISortCallback sortCallback = new SortView.ISortCallback() {
		public void onSelected(int position, Character c) {
			int size = mContactsList.size();
			for (int i = 0; i < size; i++) {
				if (mContactsList.get(i).getGroup() == c) {
					mListView.setSelectionFromTop(i, 0);
					return;
				}
			}
		}
	};

	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each key of the sparse array is used as an index into mContactsList. For example,
			// checked phones "111" and "222" build "111;222;", and the substring below drops the
			// last ';' to give "111;222".
			SparseBooleanArray arrays = mAdapter.getCheckedPositions();
			int size = arrays.size();

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < size; i++) {
				String phone = mContactsList.get(arrays.keyAt(i)).getPhone();
				sb.append(phone).append(";");
			}
			// The freshly fetched text is used when present. Before the request returns, the copy
			// saved by an earlier run is used instead.
			String content = shareContent;
			if(content == null){
				content = BaseSharedUtil.getShare(getContext());
			}
			Util.sendMessage(getActivity(),
					sb.substring(0, sb.lastIndexOf(";")), content);
		}
	};

	private Character lastSelection;
	private AbsListView.OnScrollListener scrollListenter = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Guards against scroll events that arrive before the list is filled.
			if (mContactsList.size() > firstVisibleItem) {
				Character c = mContactsList.get(firstVisibleItem).getGroup();
				// The bubble and the highlight change only when the top row enters a new group.
				// hideShownText then schedules the bubble to disappear after the delay.
				if (c != lastSelection) {
					mSortView.updateShownText(mContactsList.get(
							firstVisibleItem).getGroupName());
					mSortView.hideShownText();
					lastSelection = c;
					mSortView.updateSelection(c);
				}
			}
		}
	};

	/**
	 * The background swaps between two drawables so that the button's look matches its enabled
	 * state.
	 */
	public void enableShareBtn(boolean enable) {
		shareBtn.setEnabled(enable);
		shareBtn.setBackgroundResource(enable ? R.drawable.orange_corner_selector
				: R.drawable.orange_corner_pressed);
	}

}
