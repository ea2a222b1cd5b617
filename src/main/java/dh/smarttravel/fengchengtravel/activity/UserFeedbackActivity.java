/*
 * Shows the feedback form web page in the embedded web view. The page address carries from_type,
 * and also the account phone when a user is logged in. The header back button and the back key
 * step back through the page history before closing the activity.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.widgets.MyWebViewRela;
import dh.smarttravel.fengchengtravel.utils.HttpUrl;

/**
 * @Description : 用户反馈
 * @ClassName : UserFeedbackActivity
 */
public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener {
    // 加载的URL
    public String BaseUrl = HttpUrl.BASE_URL + "index.php?c=feedback&a=actAddPage";
    /**
     * Appended as the from_type query value on every load, giving BaseUrl + "&from_type=2".
     */
    public String From_type = "2";
    // 头部控件
    private ImageView Left_img_header;
    private TextView Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same activity_forget layout as the user agreement page, which provides
        // MyWebView and the header views.
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        myWebViewRela = (MyWebViewRela) findViewById(R.id.MyWebView);
        Title = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        Title.setText("用户反馈");
        // An empty uid counts as not logged in, and then only from_type is sent. A logged-in
        // user's URL also ends with "&phone=" followed by LoginAccount's phone.
        if (TextUtils.isEmpty(LoginAccount.getInstance().uid)) {
            myWebViewRela.getWebview().loadUrl(BaseUrl + "&from_type=" + From_type);
        } else {
            myWebViewRela.getWebview().loadUrl(BaseUrl + "&from_type=" + From_type + "&phone=" + LoginAccount.getInstance().phone);
        }
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Left_img_header:
                // The back button goes back through the web view history first. AppManager closes
                // the activity only when there is no history left.
                if (myWebViewRela.getWebview().canGoBack()) {
                    myWebViewRela.getWebview().goBack();
                } else {
                    AppManager.getAppManager().finishActivity(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also steps back through the web view history and returns true to keep the
        // activity open. With no history, the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && myWebViewRela.getWebview().canGoBack()) {
            myWebViewRela.getWebview().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
