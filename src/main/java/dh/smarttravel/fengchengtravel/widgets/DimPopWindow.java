package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import dh.smarttravel.fengchengtravel.R;

/**
 * 全屏弹出框: one layout over a dimmed screen, as the app's other pop-ups show; a finger lifted
 * above or below pop_layout closes it.
 */
public class DimPopWindow extends PopupWindow {
    /**
     * Protected so that subclasses can look up their own views in the inflated layout.
     */
    protected final View view;

    public DimPopWindow(Activity activity, int layoutId) {
        super(activity);
        // Inflated without a parent, so the layout root's own size is dropped and the window's
        // MATCH_PARENT size applies.
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.Transparent_Dialog);
        // This translucent black is the dim drawn behind the layout.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every layout given to this class needs a view with the id pop_layout, or the
                // first touch throws.
                View popLayout = view.findViewById(R.id.pop_layout);
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (y < popLayout.getTop() || y > popLayout.getBottom())) {
                    dismiss();
                }
                // Every touch is consumed, so none reach the screen underneath.
                return true;
            }
        });
    }

    /**
     * A tap on the view with this id closes the pop-up.
     */
    protected void dismissOn(int id) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
