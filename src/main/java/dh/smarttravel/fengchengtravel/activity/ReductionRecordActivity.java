/*
 * Shows the parking-reduction record as a server page inside a web view, requested with a signed
 * uid and time query. The header back button and the hardware back key both step back through the
 * page history first and leave the screen only when there is no history left.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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

public class ReductionRecordActivity extends BaseActivity implements View.OnClickListener
{

    private ImageView Left_img_header;
    private ImageView Right_img_header;
    private TextView Title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void findView()
    {
        Left_img_header= (ImageView) findViewById(R.id.Left_img_header);
        myWebViewRela= (MyWebViewRela) findViewById(R.id.MyWebView);
        Title= (TextView) findViewById(R.id.title);
    }

    /**
     * Already contains a query string, so the values in initView are appended with "&".
     */
    public String BaseUrl=HttpUrl.BASE_URL + "index.php?c=parkCoupons&a=getStatusPage";
    @Override
    protected void initView()
    {
        Left_img_header.setVisibility(View.VISIBLE);
        Title.setText("违停减免");
        // The same time value goes into both the signed map and the URL, so the sign matches the
        // query the server receives.
        String time=GetDate.getLongTime();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", time);
        // The sign covers only uid and time, in the same way as the requests in the personal
        // center.
        myWebViewRela.getWebview().loadUrl(BaseUrl+"&uid="+LoginAccount.getInstance().uid+"&time="+time+"&sign="+CreateSign.GetSign(map));
    }

    @Override
    protected void setOnClick()
    {
        Left_img_header.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.Left_img_header:
                // Moves back within the loaded pages first and finishes the screen only when there
                // is no page history left.
                if(myWebViewRela.getWebview().canGoBack())
                {
                    myWebViewRela.getWebview().goBack();
                }else
                {
                    AppManager.getAppManager().finishActivity(this);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back-key handling that mirrors the header button; returning true consumes the key so the
        // activity is not closed while the page history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebViewRela.getWebview().canGoBack())
        {
            myWebViewRela.getWebview().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
