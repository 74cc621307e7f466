/*
 * Base for fragments that build their view once and then reuse it. Subclasses supply createView
 * and initViews, and onCreateView calls them in that order only while rootView is null; later
 * calls return the same rootView.
 */
package com.alsania.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alsania.ui.BaseActivity;

/**
 * Fragment 封装
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Fragment 的 view
     */
    protected View rootView;// 主视图

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    protected BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }
    /**
     * 初始化所有view
     */
    protected abstract void initViews();

    /**
     * 创建Fragment 显示的view
     */
    protected abstract View createView();

    public abstract void onFragmentReady();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a reused rootView is detached from its old container
        // before it is returned again.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        } else {
            rootView = createView();
            initViews();
        }
        return rootView;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Starts the activity through the host activity, so the result arrives in the activity's
        // onActivityResult rather than in this fragment's.
        getActivity().startActivityForResult(intent,requestCode);
    }
}
