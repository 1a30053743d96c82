/*
 * Fragment that only inflates a layout whose resource id is passed in through newInstance, so one
 * class can show any intro layout.
 */
package com.cydatia.app.module.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class IntroScreenFragment extends Fragment {
    static final String LAYOUT_ID = "layoutId";

    /**
     * The id goes into the arguments Bundle rather than a field, because the framework restores
     * arguments when it recreates the fragment.
     */
    public static IntroScreenFragment newInstance(int layoutResId) {
        IntroScreenFragment fragment = new IntroScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutResId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view to the
        // container. A missing argument falls back to -1.
        return inflater.inflate(getArguments().getInt(LAYOUT_ID, -1), container, false);
    }
}
