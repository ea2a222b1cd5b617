/*
 * Bottom dialog for picking a plate type; its three rows report to one caller-supplied listener.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.view.View;

import dh.smarttravel.fengchengtravel.R;

/**
 * 选择号牌种类弹出框: rows rl_smart_car, rl_big_car and rl_other_car report to the listener.
 */
public class BottomSelectPopWindow extends DimPopWindow {

    public BottomSelectPopWindow(Activity activity) {
        super(activity, R.layout.pop_bottom_select);
        dismissOn(R.id.tv_pop_cancel);
    }

    public void setClickListener(View.OnClickListener listener) {
        // Nothing here dismisses the window on a row tap; the listener tells rows apart by id.
        view.findViewById(R.id.rl_smart_car).setOnClickListener(listener);
        view.findViewById(R.id.rl_big_car).setOnClickListener(listener);
        view.findViewById(R.id.rl_other_car).setOnClickListener(listener);
    }
}
