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
 * 底部确认弹出框: one instance serves both "clear cache" and "log out"; CleanCache or OutoLogin
 * picks which confirm button shows.
 */
public class BottomPopWindow extends PopupWindow {
    private TextView tv_pop_title, tv_clean_cache, tv_outlogin;

    public BottomPopWindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_bottom, null);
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
        tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_clean_cache = (TextView) view.findViewById(R.id.tv_clean_cache);
        tv_outlogin = (TextView) view.findViewById(R.id.tv_outlogin);
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void CleanCache() {
        tv_pop_title.setText("确定清除缓存？");
        tv_clean_cache.setVisibility(View.VISIBLE);
        tv_outlogin.setVisibility(View.GONE);
    }

    public void OutoLogin() {
        tv_pop_title.setText("确定退出当前账号？");
        tv_clean_cache.setVisibility(View.GONE);
        tv_outlogin.setVisibility(View.VISIBLE);
    }

    public void setClickListener(View.OnClickListener listener) {
        tv_clean_cache.setOnClickListener(listener);
        tv_outlogin.setOnClickListener(listener);
    }
}
