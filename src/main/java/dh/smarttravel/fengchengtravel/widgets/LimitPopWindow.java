/*
 * Dimmed pop-up over the pop_limit layout. A tap on tv_pop_cancel closes it. determine_button does
 * nothing until a caller passes its listener to setDetermineOnClick, and that listener decides
 * whether the pop-up closes.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.view.View;

import dh.smarttravel.fengchengtravel.R;

/**
 * 大型汽车限行提示: the caller handles the confirm button, R.id.determine_button.
 */
public class LimitPopWindow extends DimPopWindow {
    private View determine_button;

    public LimitPopWindow(Activity activity) {
        super(activity, R.layout.pop_limit);
        determine_button = view.findViewById(R.id.determine_button);
        dismissOn(R.id.tv_pop_cancel);
    }

    public void setDetermineOnClick(View.OnClickListener listener) {
        determine_button.setOnClickListener(listener);
    }
}
