/*
 * Base for fragments whose subclasses supply a layout and bind its views. onCreateView inflates
 * getLayoutId() without attaching it to the container, then passes the root to initView before
 * returning it. onClick does nothing here, so subclasses that register themselves as click
 * listeners override it.
 */
package com.melmenia.ycb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() and hands the root view to initView.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected void toActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onClick(View v) {
    }
}
