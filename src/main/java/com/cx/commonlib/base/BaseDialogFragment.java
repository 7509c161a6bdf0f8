package com.cx.commonlib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog built from the subclass's layout: it is inflated, then initView and initData run, and
 * the window is placed and sized as the subclass says.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private View rootView;

    /** The layout's resource id. */
    public abstract Object getResId();

    public abstract void initView();

    public abstract void initData();

    public abstract int getViewGravity();

    public abstract int getViewWidth();

    public abstract int getViewHeight();

    public abstract int getAnimationType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate((Integer) getResId(), container, false);
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(getViewGravity());
        window.setLayout(getViewWidth(), getViewHeight());
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
