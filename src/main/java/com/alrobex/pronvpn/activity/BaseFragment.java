/*
 * Base fragment that inflates its layout only once and keeps it in rootView, so views built by
 * initViews survive when the fragment's view is recreated. Each onCreateView detaches the cached
 * view from any old parent and then calls initData. initViews therefore runs once per fragment
 * instance, while initData runs on every view creation.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alrobex.pronvpn.BaseApplication;

public abstract class BaseFragment extends Fragment {

    protected BaseApplication app;
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is not null here because the fragment is attached before onCreate.
        app = (BaseApplication) getActivity().getApplicationContext();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so the root takes no layout params from a container and
            // is not attached to one.
            rootView = inflater.inflate(getLayoutId(), null);
            initViews();
        }
        // 缓存的rootView需要判断是否已经被添加到parent上，如果已经添加，需要先移除
        ViewParent parent = rootView.getParent();
        // Android throws IllegalStateException when a view that already has a parent is added
        // again.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        // This runs even when the view is reused, so subclasses must allow repeated calls.
        initData();
        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 初始化fragment布局方法，子类必须实现
     */
    public abstract int getLayoutId();

    /**
     * 初始化UI方法，
     */
    protected abstract void initViews();

    /**
     * 数据初始化的方法，子类必须实现
     */
    protected abstract void initData();

}
