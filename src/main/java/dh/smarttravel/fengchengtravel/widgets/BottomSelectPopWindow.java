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
 * 选择号牌种类弹出框: rows rl_smart_car, rl_big_car and rl_other_car report to the listener.
 */
public class BottomSelectPopWindow extends PopupWindow {
    private View view;

    public BottomSelectPopWindow(Activity activity) {
        super(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.pop_bottom_select, null);
        initView(view);
    }

    private void initView(final View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.Transparent_Dialog);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setClickListener(View.OnClickListener listener) {
        view.findViewById(R.id.rl_smart_car).setOnClickListener(listener);
        view.findViewById(R.id.rl_big_car).setOnClickListener(listener);
        view.findViewById(R.id.rl_other_car).setOnClickListener(listener);
    }
}
