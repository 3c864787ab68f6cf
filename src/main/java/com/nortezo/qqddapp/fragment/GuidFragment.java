/*
 * Shows one page of a four-image onboarding sequence, chosen by the position passed to the
 * one-argument constructor. The position is kept in the arguments bundle and read back in
 * onCreateView. The enter button is visible only on the last page, where it opens the main screen
 * and finishes the hosting activity.
 */
package com.nortezo.qqddapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;

@SuppressLint("ValidFragment")
public class GuidFragment extends Fragment {
    private ImageView    mImageView;
    private int[] imgs = {R.drawable.guid1, R.drawable.guid2, R.drawable.guid3, R.drawable.guid4};
    private int position;
    private Button btn_go_into;

    public GuidFragment() {
    }

    /**
     * position must be 0 to 3, or imgs[position] throws in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public GuidFragment(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guid, null);
        // If the fragment is built with the empty constructor and no arguments are set,
        // getArguments() returns null and this line throws.
        position = getArguments().getInt("position");
        mImageView = (ImageView) view.findViewById(R.id.img_guid);
        mImageView.setImageResource(imgs[position]);
        btn_go_into = (Button) view.findViewById(R.id.btn_go_into);
        // With four images, only position 3 shows the button. INVISIBLE keeps the button's space
        // on the other pages, so the layout does not shift between them.
        if (position == imgs.length-1){
            btn_go_into.setVisibility(View.VISIBLE);
        }else {
            btn_go_into.setVisibility(View.INVISIBLE);
        }

        btn_go_into.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(getActivity());
                getActivity().finish();
            }
        });

        return view;
    }
}
