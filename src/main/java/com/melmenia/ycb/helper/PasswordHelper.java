/*
 * Common base for the password forms. It holds the new-password and repeat fields and calls the
 * abstract submit, either when the submit view is clicked or when the repeat field fires an editor
 * action. The setters return PasswordHelper, so a chain must call subclass-specific setters before
 * these.
 */
package com.melmenia.ycb.helper;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class PasswordHelper extends BaseHelper {

	protected EditText newPasswdEditText;
	protected EditText rePasswdEditText;

	public PasswordHelper(Activity mActivity, ICallbackHelper mCallback) {
		super(mActivity, mCallback);
	}

	public PasswordHelper setNewPasswdEditText(EditText newPasswdEditText) {
		this.newPasswdEditText = newPasswdEditText;
		return this;
	}

	/**
	 * Any editor action on the repeat field submits, whatever the actionId.
	 */
	public PasswordHelper setRePasswdEditText(EditText rePasswdEditText) {
		this.rePasswdEditText = rePasswdEditText;
		rePasswdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				submit();
				return true;
			}
		});
		return this;
	}

	public PasswordHelper setSubmitView(View view) {
		view.setOnClickListener(submitClick);
		return this;
	}

	/**
	 * This is created with the object, so setSubmitView can attach it right away.
	 */
	protected View.OnClickListener submitClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submit();
		}
	};

	protected abstract void submit();
}
