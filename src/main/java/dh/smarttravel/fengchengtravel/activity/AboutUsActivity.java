/*
 * Shows the about-us page in a web view whose URL is built from HttpUrl.BASE_URL. The header's
 * left image and the hardware back key both step back through the web view's history first, and
 * only close the screen when there is no page left to go back to.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.widgets.MyWebViewRela;
import dh.smarttravel.fengchengtravel.utils.HttpUrl;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView Left_img_header;
    private TextView Title;
    public String BaseUrl = HttpUrl.BASE_URL + "about_us.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_forget layout, which supplies the header views and the MyWebView
        // container this screen looks up.
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        myWebViewRela = (MyWebViewRela) findViewById(R.id.MyWebView);
        Title = (TextView) findViewById(R.id.title);
        // The page load starts here, while the views are being looked up, not in initView.
        myWebViewRela.getWebview().loadUrl(BaseUrl);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        Title.setText("关于我们");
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
                // Back through web history first: a link followed inside the page returns to the
                // previous page, and the screen closes only from the first page.
                if (myWebViewRela.getWebview().canGoBack())
                    myWebViewRela.getWebview().goBack();
                else
                    AppManager.getAppManager().finishActivity(this);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key presses that are not back, or that happen with no web history, fall through to the
        // default handling, which closes the screen on back.
        if (keyCode == KeyEvent.KEYCODE_BACK
                &&  myWebViewRela.getWebview().canGoBack()) {
            myWebViewRela.getWebview().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
