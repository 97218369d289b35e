/*
 * Reads phone rows from the contacts provider and turns each into a Contacts object with a group
 * letter and a full spelled key. It sorts the results and hands back the list plus the sorted
 * group letters, joined in one string, on the UI thread. One shared instance keeps the Activity
 * last passed to get(), and the loader, the query and the result callback all use it. getContacts
 * goes through a CursorLoader and getContacts1 queries the ContentResolver directly; both hand the
 * cursor to loadContacts through ThreadUtil.addRunnable.
 */
package com.melmenia.ycb.module.contacts;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melmenia.ycb.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ContactsUtil {

	private static final String[] PROJECTION_LIST;

	private static final String[] PROJECTION_DETAIL;
	/**
	 * Set in the static block to the display-name column followed by " LIKE ?". Both queries pass
	 * "%%" as the argument, which matches every row whose display name is not null.
	 */
	private static final String SELECTION_LIST;

	private static final String SELECTION_DETAIL = ContactsContract.Contacts.LOOKUP_KEY
			+ " = ?";

	/**
	 * Receives the sorted contacts and the group letters in order, such as "#AZ", on the UI
	 * thread.
	 */
	public interface IContactsCallback {
		public void onFinished(ArrayList<Contacts> contacts, String sortList);
	}

	/**
	 * Used both as the column that loadContacts reads for the name and as the column in
	 * SELECTION_LIST.
	 */
	private static String displayName = ContactsContract.Contacts.DISPLAY_NAME;
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		}
		PROJECTION_LIST = new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.LOOKUP_KEY,
				"sort_key",
				ContactsContract.CommonDataKinds.Phone.NUMBER, displayName };

		PROJECTION_DETAIL = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };

		// Defines the text expression
		SELECTION_LIST = new StringBuilder(displayName).append(" LIKE ?")
				.toString();

	}

	/**
	 * restartLoader with this id replaces any loader already registered under it, so each call to
	 * getContacts reloads from scratch.
	 */
	public static final int LOADER_ID = 101;
	private Activity mActivity;
	private static ContactsUtil instance;

	private ContactsUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * get() checks without the lock and this method checks again under it, so only one instance is
	 * made. Each later get() hands it the caller's Activity.
	 */
	private static synchronized void syncInit(Activity activity) {
		if (instance == null) {
			instance = new ContactsUtil(activity);
		}
	}

	/**
	 * Returns the one shared instance and points it at the given Activity, so later queries and
	 * callbacks use whichever Activity called last.
	 */
	public static ContactsUtil get(Activity activity) {
		if (instance == null) {
			syncInit(activity);
		} else {
			instance.mActivity = activity;
		}
		return instance;
	}

	/**
	 * 通过CusorLoader加载联系人
	 * 
	 * @param callback
	 */
	public void getContacts(final IContactsCallback callback) {

		// The Activity's LoaderManager owns this CursorLoader and its cursor, so this path does
		// not close the cursor itself.
		mActivity.getLoaderManager().restartLoader(LOADER_ID, null,
				new LoaderManager.LoaderCallbacks<Cursor>() {

					@Override
					public Loader<Cursor> onCreateLoader(int id, Bundle args) {
						// An empty search string becomes the argument "%%", so no name is filtered
						// out.
						String mSearchString = "";
						String[] mSelectionArgs = { mSearchString };
						/*
						 * Appends the search string to the selection clause
						 */
						mSelectionArgs[0] = "%" + mSearchString + "%";

						return new CursorLoader(mActivity,
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, SELECTION_LIST,
								mSelectionArgs, null);
					}

					@Override
					public void onLoadFinished(Loader<Cursor> loader,
							final Cursor data) {

						System.out
								.println("**************onLoadFinished****************");
						ThreadUtil.addRunnable(new Runnable() {
							@Override
							public void run() {
								loadContacts(mActivity, data, callback);
							}
						});

					}

					@Override
					public void onLoaderReset(Loader<Cursor> loader) {
						System.out.println("****************onLoaderReset**************");
					}

				});
	}

	/**
	 * Works without a loader: the query, the reading of rows and the closing of the cursor all
	 * happen inside the runnable given to ThreadUtil.addRunnable.
	 */
	public void getContacts1(final IContactsCallback callback) {

		ThreadUtil.addRunnable(new Runnable() {
			@Override
			public void run() {
				String mSearchString = "";
				String[] mSelectionArgs = { mSearchString };
				/*
				 * Appends the search string to the selection clause
				 */
				mSelectionArgs[0] = "%" + mSearchString + "%";

				ContentResolver cr = mActivity.getContentResolver();
				// 查询姓名包含搜索字符串的Contact
				Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						SELECTION_LIST, mSelectionArgs, null);
				loadContacts(mActivity, cursor, callback);
				// Closing here is fine, because loadContacts has already copied every value out of
				// the cursor into Contacts objects; only the callback is deferred to the UI
				// thread.
				cursor.close();
			}
		});

	}

	/**
	 * Builds one Contacts per phone row, so a person with two numbers appears twice. It collects
	 * the distinct group letters, sorts both lists and posts the callback with the letters joined
	 * into one string.
	 */
	private static void loadContacts(Activity activity, Cursor cursor,
			final IContactsCallback callback) {

		final ArrayList<Contacts> mContactsList = new ArrayList<Contacts>();
		final ArrayList<Character> mSortList = new ArrayList<Character>();

		while (cursor.moveToNext()) {
			final Contacts contacts = new Contacts();
			String contactName = cursor.getString(cursor
					.getColumnIndex(displayName));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			String groupName = cursor.getString(cursor
					.getColumnIndex("sort_key"));

			// A missing sort_key becomes "?", so the charAt(0) calls below always find a
			// character.
			if (TextUtils.isEmpty(groupName)) {
				groupName = "?";
			} else {
				groupName = groupName.toUpperCase(Locale.CHINA);
			}

			String fullGroup = Cn2Spell.converterToSpell(groupName);
			fullGroup = fullGroup.toUpperCase(Locale.CHINA);

			// The first letter of the spelled key is the group, and the full spelling breaks ties
			// when sorting. A first character outside SORTS_ALL, such as a digit, groups under '#'.
			Character group = fullGroup.charAt(0);
			if (SORTS_ALL.indexOf(group) < 0) {
				group = '#';
			}

			contacts.setPhone(cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
			// The group name shown in the bubble is the first character of the upper-cased
			// sort_key. The group used for sorting and indexing comes from the spelled form.
			contacts.setGroupName(String.valueOf(groupName.charAt(0)));
			contacts.setGroup(group);
			contacts.setFullGroup(fullGroup);
			contacts.setId(contactId);
			contacts.setName(contactName);

			// Each group letter goes into the index once.
			if (!mSortList.contains(group)) {
				mSortList.add(group);
			}
			mContactsList.add(contacts);
		}

		// Characters sort by value, which puts '#' before 'A' to 'Z'. Every group is in SORTS_ALL,
		// so letters {'Z','#','A'} become "#AZ", in the same order as SORTS_ALL.
		Collections.sort(mSortList);
		Collections.sort(mContactsList, new ContactsComparor());

		final StringBuilder sb = new StringBuilder();
		int size = mSortList.size();
		for (int i = 0; i < size; i++) {
			sb.append(mSortList.get(i));
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(mContactsList, sb.toString());
			}
		});
	}

	/**
	 * Orders by group letter first, then by the full spelled key, compared character by character;
	 * a key that is a prefix of the other comes first. For example, in group 'Z', "ZHANG" precedes
	 * "ZHAO" because 'N' < 'O', and "LI" precedes "LIN".
	 */
	private static class ContactsComparor implements Comparator<Contacts> {

		@Override
		public int compare(Contacts contacts1, Contacts contacts2) {
			if (contacts1.getGroup() > contacts2.getGroup()) {
				return 1;
			} else if (contacts1.getGroup() < contacts2.getGroup()) {
				return -1;
			}

			String group1 = contacts1.getFullGroup();
			String group2 = contacts2.getFullGroup();
			int len;
			if (group1.length() < group2.length()) {
				len = group1.length();
			} else {
				len = group2.length();
			}
			for (int i = 0; i < len; i++) {
				if (group1.charAt(i) != group2.charAt(i)) {
					if (group1.charAt(i) > group2.charAt(i)) {
						return 1;
					} else {
						return -1;
					}
				}
			}
			if (group1.length() > group2.length()) {
				return 1;
			} else if (group1.length() < group2.length()) {
				return -1;
			}
			return 0;

		}

	}

	/**
	 * Every group that loadContacts sets is one of these characters. SortView shows this full set
	 * until setSorts replaces it.
	 */
	public static final String SORTS_ALL = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

}
