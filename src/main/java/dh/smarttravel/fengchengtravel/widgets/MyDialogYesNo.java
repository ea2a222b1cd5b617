/*
 * Wraps an AlertDialog whose window content is replaced by the dialog_yes_no layout, and exposes
 * its message and its two buttons. Tapping a button does not close the dialog by itself; the
 * listener has to call dismiss().
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;

/**
 * 确认对话框: shown as soon as it is built; the caller sets the message and both buttons.
 */
public class MyDialogYesNo {
    private AlertDialog ad;
    private TextView tv_dialog_message, tv_dialog_negative, tv_dialog_positive;

    public MyDialogYesNo(Context context) {
        ad = new AlertDialog.Builder(context).create();
        // show() comes first because an AlertDialog installs its own content when it is first
        // shown. That content would replace a layout set before it, and the lookups below would
        // then find nothing.
        ad.show();
        ad.getWindow().setContentView(R.layout.dialog_yes_no);
        tv_dialog_message = (TextView) ad.getWindow().findViewById(R.id.tv_dialog_message);
        tv_dialog_negative = (TextView) ad.getWindow().findViewById(R.id.tv_dialog_negative);
        tv_dialog_positive = (TextView) ad.getWindow().findViewById(R.id.tv_dialog_positive);
    }

    public void setMessage(String message) {
        tv_dialog_message.setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        tv_dialog_negative.setText(text);
        tv_dialog_negative.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        tv_dialog_positive.setText(text);
        tv_dialog_positive.setOnClickListener(listener);
    }

    public void dismiss() {
        ad.dismiss();
    }
}
