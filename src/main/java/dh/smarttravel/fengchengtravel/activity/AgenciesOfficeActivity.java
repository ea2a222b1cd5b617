/*
 * Shows the agencies page in a web view, with the device identifier added to the URL as a query
 * parameter. The left header image and the back key step back through web history before closing
 * the screen. The right header image, shown with a delete icon, closes the screen at once.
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
import dh.smarttravel.fengchengtravel.utils.TrafficInfoReadUtils;
import dh.smarttravel.fengchengtravel.widgets.MyWebViewRela;
import dh.smarttravel.fengchengtravel.utils.HttpUrl;

public class AgenciesOfficeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView Left_img_header, Second_img_header,Right_img_header;
    private TextView Title;
    /**
     * The URL already has a query string, so any further parameter must be joined with '&', as
     * initView does.
     */
    public String BaseUrl = HttpUrl.BASE_URL + "index.php?c=news&a=organizationPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Right_img_header=(ImageView) findViewById(R.id.Right_img_header);
        myWebViewRela = (MyWebViewRela) findViewById(R.id.MyWebView);
        Title = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        Right_img_header.setVisibility(View.VISIBLE);
        // The right header image is hidden by default in the shared layout and is turned into a
        // close button here.
        Right_img_header.setImageResource(R.mipmap.convenience_delete);
        Title.setText("办事机构");
        // Gives a URL such as BASE_URL + "index.php?c=news&a=organizationPage&phone_uuid=<id>",
        // where the id comes from TrafficInfoReadUtils.getImei().
        myWebViewRela.getWebview().loadUrl(BaseUrl+"&phone_uuid="+ TrafficInfoReadUtils.getImei());
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        Right_img_header.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Left_img_header:
                if (myWebViewRela.getWebview().canGoBack())
                    myWebViewRela.getWebview().goBack();
                else
                    AppManager.getAppManager().finishActivity(this);
                break;
            // Closes the screen without consulting web history, unlike the left image.
            case R.id.Right_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only consumes back when the web view can go back; returning true stops the activity from
        // closing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                &&  myWebViewRela.getWebview().canGoBack()) {
             myWebViewRela.getWebview().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
