/*
 * Base for the home's screens: onCreate stores the hosting activity as mContext, onCreateView
 * returns what initView builds, and onActivityCreated then calls initData. Because of this order,
 * mContext is already set inside initView, and the views already exist by the time initData runs.
 */
package edu.branerio.edusanish.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen of the home: subclasses build their view in initView() and fill it in initData().
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called only once the activity exists; the default initData does nothing, so subclasses
        // with no data need not override it.
        initData();
    }

    protected abstract View initView();

    protected void initData() {
    }
}
