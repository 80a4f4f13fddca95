package com.quareto.sociax.thinksnsbase.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment: inflates the layout named by {@link #setLayoutId()} and hands the root view to
 * {@link #init(View)}.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The inflated layout, for subclasses that look up views after init.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setLayoutId(), container, false);
        init(rootView);
        return rootView;
    }

    /**
     * The layout resource of this fragment.
     */
    protected abstract int setLayoutId();

    /**
     * Looks up the views of the freshly inflated layout and sets them up.
     */
    protected abstract void init(View root);
}
