/*
 * Inflates the layout each subclass names in getLayoutResource, binds its views with ButterKnife
 * in onCreateView and clears those bindings in onDestroyView.
 */
package com.galbeto.core.ui.ads.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galbeto.core.ui.base.BaseActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The base of the app's fragments: shows the fragment's layout with its views bound.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    public abstract int getLayoutResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        // The Unbinder is kept for onDestroyView; inflate passes false so the view is not attached
        // to container here, since the fragment manager adds it.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null)
            mUnbinder.unbind();
        // Nulled so a later onDestroyView without a new binding skips unbind, which throws when
        // called a second time.
        mUnbinder = null;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
