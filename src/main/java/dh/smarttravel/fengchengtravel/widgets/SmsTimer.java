/*
 * A main-thread handler runs tick once a second. From startTime the text shows 60 down to 1, then
 * the label saved at the start comes back and the view is enabled again, 60 seconds after the tap.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 验证码倒计时: disables the "get code" text for 60 seconds, showing the seconds left, then
 * restores it.
 */
public class SmsTimer {
    private TextView textView;
    private CharSequence text;
    private int seconds;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds > 0) {
                textView.setText(seconds + "秒后重新获取");
                seconds--;
                handler.postDelayed(this, 1000);
            } else {
                textView.setText(text);
                textView.setEnabled(true);
            }
        }
    };

    public SmsTimer(Context context, TextView textView) {
        this.textView = textView;
    }

    public void startTime() {
        // The current label is saved at each start, so it can be put back when the countdown ends.
        text = textView.getText();
        seconds = 60;
        textView.setEnabled(false);
        tick.run();
    }

    public void removeCallback() {
        // Removes a pending tick. If the countdown is still running, the text keeps its last count
        // and the view stays disabled.
        handler.removeCallbacks(tick);
    }
}
