/*
 * At construction, adds a hidden row with a small spinner and white text to the activity's content
 * frame, pinned at the top centre. show() paints the neutral background and reveals the row with
 * its spinner. success() or error() hides the spinner, repaints the background and removes the row
 * from the frame 1000 ms later. The setters return this, so they chain before show().
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;

/**
 * A toast with a spinner at the top of the screen that stays until success() or error(), which
 * colour it green or red and take it away a second later.
 */
public class LoadToast {
    private ViewGroup parent;
    private LinearLayout view;
    private ProgressBar progress;
    private TextView text;

    public LoadToast(Context context) {
        // The context is cast to Activity, so any other kind of Context fails here with a
        // ClassCastException.
        parent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, padding, 2 * padding, padding);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        view.addView(progress);
        text = new TextView(context);
        text.setTextColor(0xffffffff);
        text.setPadding(padding, 0, 0, 0);
        view.addView(text);
        view.setVisibility(View.GONE);
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public LoadToast setText(String message) {
        text.setText(message);
        return this;
    }

    public LoadToast setTranslationY(int y) {
        view.setTranslationY(y);
        return this;
    }

    public LoadToast show() {
        view.setBackgroundColor(view.getResources().getColor(R.color.widget_toast_bg));
        progress.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public void success() {
        finish(R.color.widget_toast_success);
    }

    public void error() {
        finish(R.color.widget_toast_error);
    }

    private void finish(int color) {
        progress.setVisibility(View.GONE);
        view.setBackgroundColor(view.getResources().getColor(color));
        // The row is removed from the frame rather than hidden, so each LoadToast serves one load;
        // build a new one for the next.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, 1000);
    }
}
