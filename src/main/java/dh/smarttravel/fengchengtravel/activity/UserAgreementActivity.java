/*
 * Shows the user agreement web page inside the activity's embedded web view. The header back
 * button and the back key first step back through the page history. They close the activity only
 * when there is no history left.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.widgets.MyWebViewRela;
import dh.smarttravel.fengchengtravel.utils.HttpUrl;

/**
 * @Description : 用户协议
 * @ClassName : UserAgreementActivity
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    // 加载的URL
    public String BaseUrl = HttpUrl.BASE_URL + "user_agreement.html";
    /** 主视图 */
    private RelativeLayout main_content;
    /** 头布局控件 */
    private ImageView Left_img_header, Right_img_header;
    /** 标题 **/
    private TextView Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_forget layout, which provides the MyWebView container and the header
        // views looked up in findView.
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        main_content = (RelativeLayout) findViewById(R.id.main_content);
        myWebViewRela = (MyWebViewRela) findViewById(R.id.MyWebView);
        Title = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        Title.setText("用户协议");
        // The page address is BaseUrl, built once from HttpUrl.BASE_URL when the activity is
        // created.
        myWebViewRela.getWebview().loadUrl(BaseUrl);
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this class adds its own handling for the
        // header back button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Left_img_header:
                // The back button goes back through the web view history if there is any.
                // Otherwise AppManager finishes the activity.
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
        // When the web view has history, the back key goes back in it and returning true consumes
        // the key, so the activity stays open. Otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && myWebViewRela.getWebview().canGoBack()) {
            myWebViewRela.getWebview().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
