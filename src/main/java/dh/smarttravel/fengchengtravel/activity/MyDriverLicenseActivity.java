/*
 * Shows the driver's licence passed in as the serializable "UserDriverInfo" extra: name, number,
 * validity date and illegal score. When the licence is marked expired, all four status icons
 * switch to an overdue image. The right header icon opens BindMyDriverLicenseActivity with the
 * same object for editing, and the left one closes the screen through AppManager.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.UserDriverInfoRsp;
import dh.smarttravel.fengchengtravel.utils.AppManager;

public class MyDriverLicenseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView Left_img_header;
    private ImageView Right_img_header;
    private TextView Title;
    private TextView tv_license_name;
    private TextView tv_license_number;
    private TextView tv_period_validity_date;
    private TextView tv_core;
    private ImageView iv_expiration;
    private ImageView iv_overage;
    private ImageView iv_license_granted;
    private ImageView iv_healthy;
    /**
     * The caller must supply this object. initView reads its fields straight away, and it is
     * passed on again when editing.
     */
    UserDriverInfoRsp.DataEntity userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydriver_license);
    }


    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Right_img_header = (ImageView) findViewById(R.id.Right_img_header);
        iv_expiration = (ImageView) findViewById(R.id.iv_expiration);
        iv_overage = (ImageView) findViewById(R.id.iv_overage);
        iv_license_granted = (ImageView) findViewById(R.id.iv_license_granted);
        iv_healthy = (ImageView) findViewById(R.id.iv_healthy);
        Title = (TextView) findViewById(R.id.title);
        tv_core = (TextView) findViewById(R.id.tv_core);
        tv_license_name = (TextView) findViewById(R.id.tv_license_name);
        tv_license_number = (TextView) findViewById(R.id.tv_license_number);
        tv_period_validity_date = (TextView) findViewById(R.id.tv_period_validity_date);
    }

    @Override
    protected void initView() {
        userInfo = (UserDriverInfoRsp.DataEntity) getIntent().getSerializableExtra("UserDriverInfo");
        Left_img_header.setVisibility(View.VISIBLE);
        Right_img_header.setVisibility(View.VISIBLE);
        Right_img_header.setImageResource(R.mipmap.license_editor);
        Title.setText("我的驾驶证");
        tv_license_name.setText(userInfo.real_name);
        tv_license_number.setText(userInfo.driver_number);
        tv_period_validity_date.setText(userInfo.driver_card_validity);
        // Appending "" yields a String, so setText(CharSequence) is used instead of setText(int),
        // which would look up a string resource by that number.
        tv_core.setText(userInfo.illegal_score + "");
        // Any nonzero is_expire switches all four icons to the same image. Otherwise they keep the
        // images set in the layout.
        if (userInfo.is_expire != 0) {
            iv_expiration.setImageResource(R.mipmap.license_overdue);
            iv_overage.setImageResource(R.mipmap.license_overdue);
            iv_license_granted.setImageResource(R.mipmap.license_overdue);
            iv_healthy.setImageResource(R.mipmap.license_overdue);
        }
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        Right_img_header.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.Right_img_header:
                // The editor receives the same data object under the same extra key this screen
                // reads.
                Intent intent = new Intent(MyDriverLicenseActivity.this, BindMyDriverLicenseActivity.class);
                intent.putExtra("UserDriverInfo", userInfo);
                startActivity(intent);
                break;
        }
    }


}
