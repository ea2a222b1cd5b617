/*
 * Asks whether to save the current location as the home or company address. The caller sets the
 * question text and the confirm listener.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;

/**
 * 询问是否把当前位置设为回家或公司地址; the caller sets the prompt and the confirm listener.
 */
public class ChooseCompanyPopWindow extends DimPopWindow {
    private TextView tv_pop_content, tv_pop_confirm;

    public ChooseCompanyPopWindow(Activity activity) {
        super(activity, R.layout.pop_choose_company);
        tv_pop_content = (TextView) view.findViewById(R.id.tv_pop_content);
        tv_pop_confirm = (TextView) view.findViewById(R.id.tv_pop_confirm);
        dismissOn(R.id.tv_pop_cancel);
    }

    /**
     * Sets the question text; call it before showing, since nothing else sets it.
     */
    public void setContent(String content) {
        tv_pop_content.setText(content);
    }

    /**
     * The listener has to call dismiss() itself.
     */
    public void setClickListener(View.OnClickListener listener) {
        // Only the confirm button gets this listener.
        tv_pop_confirm.setOnClickListener(listener);
    }
}
