package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.widget.ImageView;

import dh.smarttravel.fengchengtravel.R;

/**
 * 行驶证示例图: shows where the frame or engine number is found; it opens on the frame number picture.
 */
public class ShowExamplePopWindow extends DimPopWindow {
    private ImageView iv_example;

    public ShowExamplePopWindow(Activity activity) {
        super(activity, R.layout.pop_show_example);
        iv_example = (ImageView) view.findViewById(R.id.iv_example);
        // Opens on the frame number picture; SetBackgroundPic swaps it, for example to the engine
        // number.
        iv_example.setImageResource(R.mipmap.vehicle_frame);
    }

    /**
     * There is no close button, so the window closes on a touch above or below pop_layout.
     */
    public void SetBackgroundPic(int resId) {
        iv_example.setImageResource(resId);
    }
}
