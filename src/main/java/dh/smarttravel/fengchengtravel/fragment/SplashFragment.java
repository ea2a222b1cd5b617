/*
 * Shows one page of the guide pager. newInstance stores the page index in the arguments, and
 * onCreateView reads it back to pick one of four guide images for index 0 to 3. Any other index
 * leaves the ImageView showing whatever the layout sets.
 */
package dh.smarttravel.fengchengtravel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dh.smarttravel.fengchengtravel.R;

public class SplashFragment extends Fragment {

    static final String ARG_POSITION = "position";

    private int position;

    public static SplashFragment newInstance(int position) {

        SplashFragment pane = new SplashFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        pane.setArguments(args);
        return pane;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The index is read from the arguments so that it survives when the system recreates the
        // fragment. getArguments() is null if the fragment was built without newInstance.
        position = getArguments().getInt(ARG_POSITION);

        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ImageView iv_splash = (ImageView) view.findViewById(R.id.iv_splash);
        switch (position) {
            case 0:
                iv_splash.setImageResource(R.mipmap.guide_one);
                break;
            case 1:
                iv_splash.setImageResource(R.mipmap.guide_two);
                break;
            case 2:
                iv_splash.setImageResource(R.mipmap.guide_three);
                break;
            case 3:
                iv_splash.setImageResource(R.mipmap.guide_four);
                break;

        }
        return view;

    }


}
