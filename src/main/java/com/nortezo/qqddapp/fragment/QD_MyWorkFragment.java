/*
 * Fragment with no logic of its own: it only inflates the fragment_my_work layout and returns it
 * as its view.
 */
package com.nortezo.qqddapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortezo.qqddapp.R;

/**
 * 我的作品
 * <p>
 * A simple {@link Fragment} subclass.
 */
public class QD_MyWorkFragment extends Fragment {


    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * remain.
     */
    public QD_MyWorkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_work, container, false);
    }

}
