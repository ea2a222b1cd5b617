package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;

/**
 * 询问是否把当前位置设为回家或公司地址; the caller sets the prompt and the confirm listener.
 */
public class ChooseCompanyPopWindow extends PopupWindow {
    private TextView tv_pop_content, tv_pop_confirm;

    public ChooseCompanyPopWindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_choose_company, null);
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
        // A finger lifted above or below pop_layout closes the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getTop();
                int bottom = view.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        tv_pop_content = (TextView) view.findViewById(R.id.tv_pop_content);
        tv_pop_confirm = (TextView) view.findViewById(R.id.tv_pop_confirm);
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        tv_pop_content.setText(content);
    }

    /**
     * The listener has to call dismiss() itself.
     */
    public void setClickListener(View.OnClickListener listener) {
        tv_pop_confirm.setOnClickListener(listener);
    }
}
