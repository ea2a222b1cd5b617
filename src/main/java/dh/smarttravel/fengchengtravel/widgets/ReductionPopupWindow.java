/*
 * Shows a full-screen popup whose title, data text, confirm label and action, top image and tip
 * are set by the caller after construction. The constructor inflates the layout and initView finds
 * every view, so the setters work right away. A tap released above or below pop_layout dismisses
 * the popup.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;

public class ReductionPopupWindow extends PopupWindow {
    private Activity activity;

    public ReductionPopupWindow(Activity context) {
        super(context);
        activity = context;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_request_reduction, null);
        initView(view);
    }


    private TextView tv_confirm, tv_data, tv_tip, tv_reduction_title;
    private ImageView iv_top_img;

    private void initView(final View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        //动画效果
        setAnimationStyle(R.style.Transparent_Dialog);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both bounds are read on each touch; releases inside the band of pop_layout are
                // consumed without effect.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int bottom = view.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    } else if (y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_data = (TextView) view.findViewById(R.id.tv_data);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        iv_top_img = (ImageView) view.findViewById(R.id.iv_top_img);
        tv_reduction_title = (TextView) view.findViewById(R.id.tv_reduction_title);
    }

    /**
     * Null or empty text replaces the title with a fixed notice and leaves tv_data unchanged;
     * otherwise only tv_data changes. A later setTitleText call overrides either title.
     */
    public void SetText(String text) {
        if (TextUtils.isEmpty(text)) {
            tv_reduction_title.setText("当前无减免项目");
        } else {
            tv_data.setText(text);
        }
    }

    /**
     * The popup does not dismiss itself on confirm; the given listener decides what happens.
     */
    public void setConfirm(View.OnClickListener listener) {
        tv_confirm.setOnClickListener(listener);
    }

    public void setConfirmText(String s) {
        tv_confirm.setText(s);
    }

    public void setTitleText(String s) {
        tv_reduction_title.setText(s);
    }

    public void setBackground(int id) {
        iv_top_img.setImageResource(id);
    }

    /**
     * Only shows the tip; nothing here hides it again.
     */
    public void setVisibity() {
        tv_tip.setVisibility(View.VISIBLE);
    }
}
