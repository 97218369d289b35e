/*
 * Shows a full-screen dialog with the insurance clause text and an agreement checkbox, and reports
 * the user's choice through an ICallback. The clause is read from an assets file inside a runnable
 * handed to ThreadUtil, then set on the TextView on the UI thread, which also hides the loading
 * view. Confirming passes the checkbox state, going back passes false, and either way the dialog
 * is dismissed.
 */
package com.melmenia.ycb.cargo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.io.IOException;
import java.io.InputStream;

public class ClauseDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ICallback mCallback;
    private CheckBox mCheckBox;
    private View progressLayout;
    public ClauseDialog(Context context, ICallback callback) {
        super(context, R.style.dialog);
        mContext = context;
        mCallback = callback;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.clause, null);
        loadClause(((TextView) v.findViewById(R.id.clause_content)));
        mCheckBox = (CheckBox) v.findViewById(R.id.clause_checkbox);
        progressLayout = v.findViewById(R.id.loading);
        v.findViewById(R.id.clause_sure).setOnClickListener(this);
        v.findViewById(R.id.clause_back).setOnClickListener(this);
        // The dialog takes the full screen width and the screen height less the status bar.
        DisplayMetrics dm = Util.getScreenMetrics(getContext());
        setContentView(v, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels - Util.getStatusBarHeight(getContext())));
    }

    private void loadClause(final TextView textView) {
        ThreadUtil.addRunnable(new Runnable() {

            @Override
            public void run() {
                String content;
                try {
                    InputStream is = getContext().getAssets().open("clause/insurance_clause.txt");
                    // The cast of mContext to Activity means the dialog must be built with an
                    // Activity context. On IOException only the stack trace is printed, so the
                    // loading view stays visible and the text stays empty.
                    content = Util.streamToString(is);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            textView.setText(content);
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
                } catch (IOException e) {

                    e.printStackTrace();
                }
               
            }
        });
    }

    public void show() {
        // The box is ticked again on every show, so an untick from an earlier opening does not
        // carry over.
        mCheckBox.setChecked(true);
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm and back views have this listener. Confirm reports the checkbox state,
        // back always reports false.
        if (v.getId() == R.id.clause_sure) {
            if (mCallback != null) {
                mCallback.callBack(mCheckBox.isChecked());
            }
        } else if (v.getId() == R.id.clause_back) {
            if (mCallback != null) {
                mCallback.callBack(false);
            }
        }
        dismiss();
    }
}
