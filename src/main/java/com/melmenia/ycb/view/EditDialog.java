/*
 * Shows a dialog with one text field for editing the text of an existing TextView. setTextView
 * binds the target view, sets the input type and length limit for the email, phone2 and address
 * fields, and copies the view's current text in. Tapping the left header button, labeled save,
 * writes a changed value back to the view, reports it through UserInfoCallback and dismisses the
 * dialog.
 */
package com.melmenia.ycb.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.ycb.helper.UserInfoCallback;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.DialogFactory;
import com.melmenia.ycb.util.Util;

public class EditDialog implements View.OnClickListener {
	private Dialog mDialog;
	private EditText mEditText;
	private Context mContext;
	private TextView mTextView;
	private UserInfoCallback mCallback;
	private TextView titileTextView;

	public EditDialog(Context context, UserInfoCallback callback) {
		mCallback = callback;
		mContext = context;
		init();
	}

	/**
	 * The layout is inflated with no parent and handed to DialogFactory as the dialog's content;
	 * the left header text is relabeled with R.string.save and is the only control this class
	 * listens to.
	 */
	private void init() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View view = mLayoutInflater.inflate(R.layout.edit_dialog, null);
		TextView back = (TextView) view.findViewById(R.id.common_text_left);
		back.setText(R.string.save);
		back.setOnClickListener(this);

		titileTextView = (TextView) view.findViewById(R.id.common_title);
		mEditText = (EditText) view.findViewById(R.id.edittext);
		mDialog   = DialogFactory.createDialog(mContext, view, true, R.style.dialog_anim_left);
	}

	public EditDialog setTitle(String title) {
		titileTextView.setText(title == null ? "" : title);
		return this;
	}

	/**
	 * Limits are 30 characters for email and address and 11 for phone2. A view with any other id
	 * keeps whatever input type and filters the previously bound field left.
	 */
	public EditDialog setTextView(TextView textView) {
		mTextView = textView;
		if (textView != null) {
			if (textView.getId() == R.id.email) {
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				mEditText.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(30)
				});
			} else if (textView.getId() == R.id.phone2) {
				mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				mEditText.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(11)
				});
			} else if (textView.getId() == R.id.address) {
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				mEditText.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(30)
				});
				mEditText.setMaxLines(3);
			}
			// The text goes in after the field's own length filter, not the previous field's.
			String content = textView.getText().toString();
			mEditText.setText(content == null ? "" : content);
		}
		return this;
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
	
	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
	
	/**
	 * Posted to the edit text's queue, so the reset runs on the UI thread after pending work; the
	 * bound TextView and its input settings are left as they are.
	 */
	public void clear() {
		if (mEditText != null) {
			mEditText.post(new Runnable() {
				@Override
				public void run() {
					mEditText.setText("");
					titileTextView.setText("");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// An empty entry clears the view only if it had text, and a non-empty entry is written
		// only if it differs. An unchanged value just dismisses. Example: old "abc" and new "" set
		// the view to "" and fire the callback, while old "" and new "" only dismiss.
		if (v.getId() == R.id.common_text_left) {
			if (mTextView != null) {
				String content = mEditText.getText().toString();
				String oldContent = mTextView.getText().toString();
				if (Util.isEmpty(content)) {
					if (!Util.isEmpty(oldContent)) {
						onEdited("");
					}
				} else if (!content.equals(oldContent)) {
					onEdited(content);
				}
			}
			mDialog.dismiss();
		}
	}
	
	/**
	 * The callback receives the view itself, so it can tell by id which field was edited.
	 */
	private void onEdited(String content) {
		mTextView.setText(content);
		if (mCallback != null) {
			mCallback.onEdited(mTextView);
		}
	}
}
