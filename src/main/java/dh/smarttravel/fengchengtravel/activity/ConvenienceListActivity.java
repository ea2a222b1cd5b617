/*
 * Shows a server-rendered list page inside the inherited web view container, with the header title
 * 便民信息 and two header buttons. findView binds the views that initView and setOnClick then use, so
 * it has to run before them. The left button and the hardware back key step back through the web
 * history, and they leave the screen only once there is no history left. The right button leaves
 * at once.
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

/**
 * Description: 便民
 */

public class ConvenienceListActivity extends BaseActivity implements View.OnClickListener {

    private TextView Title;
    private ImageView Left_img_header;
    private ImageView Right_img_header;
    /**
     * Base page address; initView appends the phone_uuid query parameter to it before loading.
     */
    public String BaseUrl = HttpUrl.BASE_URL + "index.php?c=news&a=convenienceListPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Right_img_header = (ImageView) findViewById(R.id.Right_img_header);
        myWebViewRela = (MyWebViewRela) findViewById(R.id.MyWebView);
        Title = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);

        Right_img_header.setVisibility(View.VISIBLE);
        Right_img_header.setImageResource(R.mipmap.convenience_delete);
        Title.setText("便民信息");
        // The value from TrafficInfoReadUtils.getImei() is appended unencoded as phone_uuid, e.g.
        // BASE_URL + "index.php?c=news&a=convenienceListPage&phone_uuid=" + that value.
        myWebViewRela.getWebview().loadUrl(BaseUrl + "&phone_uuid=" + TrafficInfoReadUtils.getImei());
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        Right_img_header.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base handling runs first, then this switch acts on the two header ids; any other id
        // passes through with nothing done here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Left_img_header:
                if (myWebViewRela.getWebview().canGoBack()) {
                    myWebViewRela.getWebview().goBack();// 返回前一个页面
                } else {
                    // Asks AppManager to finish the screen by its class rather than by passing
                    // this instance.
                    AppManager.getAppManager().finishActivity(ConvenienceListActivity.class);
                }
                break;
            case R.id.Right_img_header:
                AppManager.getAppManager().finishActivity(ConvenienceListActivity.class);
                break;
        }
    }

    //如果按了返回键,只是把浏览器的界面退出一层
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keeps the back key in step with the left header button; with no web history, super
        // decides what the key does.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebViewRela.getWebview().canGoBack()) { //表示按返回键 时的操作
            myWebViewRela.getWebview().goBack(); //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
