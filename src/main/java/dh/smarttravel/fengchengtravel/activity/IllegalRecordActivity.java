/*
 * Shows the violation-record page for one vehicle in the inherited web view, under the title 违章查询.
 * initView reads the vehicle number, frame number and engine number from the launching intent and
 * stamps the request with GetDate.getLongTime(). It also adds a uid and a signature when
 * LoginAccount holds a non-empty uid. A loading view covers the page from the start of initView
 * until the web view reports a finished page. Back navigation walks the web history before
 * finishing the screen.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.http.CreateSign;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.HttpUrl;
import dh.smarttravel.fengchengtravel.widgets.MyWebViewRela;

import java.util.HashMap;

/**
 * Description: 违章记录
 */

public class IllegalRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView Title;
    private ImageView Left_img_header;
    /**
     * initView overwrites this field with the full query, so a second initView call on the same
     * instance would append the parameters again.
     */
    public String BaseUrl = HttpUrl.BASE_URL + "index.php?c=vehicle&a=illegalRecordPage";
    private LinearLayout loading;
    /**
     * Replaced by an intent extra in initView; getStringExtra gives null for an absent key, which
     * concatenation writes as "null".
     */
    private String vehicle_number = "";
    private String vehicle_frame_number = "";
    private String engine_number = "";
    /**
     * Held in a field so that the URL and the signature map use the very same timestamp string.
     */
    private String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        myWebViewRela = (MyWebViewRela) findViewById(R.id.MyWebView);
        Title = (TextView) findViewById(R.id.title);
        loading = (LinearLayout) findViewById(R.id.loading);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        Title.setText("违章查询");
        loading.setVisibility(View.VISIBLE);
        // Set before loadUrl so that the first page's finish is caught and the loading view is
        // hidden. Later pages call it too, which changes nothing once the view is gone.
        myWebViewRela.getWebview().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }
        });

        vehicle_number = getIntent().getStringExtra("vehicle_number");
        vehicle_frame_number = getIntent().getStringExtra("vehicle_frame_number");
        engine_number = getIntent().getStringExtra("engine_number");
        time = GetDate.getLongTime();
        BaseUrl = BaseUrl + "&vehicle_number=" + vehicle_number + "&vehicle_frame_number=" + vehicle_frame_number + "&engine_number=" + engine_number + "&time=" + time;
        // A null or empty uid counts as logged out, and the page is requested without uid or sign.
        if (TextUtils.isEmpty(LoginAccount.getInstance().uid)) {
            myWebViewRela.getWebview().loadUrl(BaseUrl);
        } else {
            // The signed map holds the five values sent in the query, uid plus the three vehicle
            // values and time, and the same strings go into both.
            HashMap<String, String> param = new HashMap<>();
            param.put("uid", LoginAccount.getInstance().uid);
            param.put("vehicle_number", vehicle_number);
            param.put("vehicle_frame_number", vehicle_frame_number);
            param.put("engine_number", engine_number);
            param.put("time", time);
            String sign = CreateSign.GetSign(param);
            // Appends uid and the signature after the shared parameters, e.g.
            // ...&engine_number=E&time=T&uid=U&sign=S.
            myWebViewRela.getWebview().loadUrl(BaseUrl + "&uid=" + LoginAccount.getInstance().uid + "&sign=" + sign);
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
                if (myWebViewRela.getWebview().canGoBack()) {
                    myWebViewRela.getWebview().goBack();// 返回前一个页面
                } else {
                    AppManager.getAppManager().finishActivity(this);
                }
                break;
        }
    }

    //如果按了返回键,只是把浏览器的界面退出一层
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same history-first rule as the left button; otherwise super handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebViewRela.getWebview().canGoBack()) { //表示按返回键 时的操作
            myWebViewRela.getWebview().goBack(); //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
