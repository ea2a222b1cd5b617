/*
 * Lets a user file a road report: pick one of six incident types, optionally type a description
 * and take a photo, then submit. The type tiles share one pattern: cleartype resets all six icons
 * to their unselected images, then the tapped tile sets news_type and shows its highlighted icon.
 * A photo comes back from the camera as a bitmap, is saved through FileUtil and uploaded at once,
 * and a successful upload fills images_url. Submit sends the user id, the type, the "lng"/"lat"
 * extras of the launching Intent, the text and images_url. The screen closes only when the server
 * answers code 1.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.UploadImageRsp;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.FileUtil;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Report_Detail_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView Left_img_header;
    private TextView Title, progress_detail;
    private Button btnSubmit;
    private RelativeLayout report_type_accident, report_type_construction, report_type_jam, report_type_water,
            report_type_closure, report_type_other;
    private EditText remak_editext;
    private ImageView report_type_icon_accident, report_type_icon_construction, report_type_icon_jam, report_type_icon_water,
            report_type_icon_closure, report_type_icon_other, iv_current_pic, delete_current_invoice;
    private LinearLayout loading;

    /**
     * An empty string means no type is picked yet. Submit refuses to send until a tile has set one
     * of the codes listed.
     */
    private String news_type = "";     //   1 表示事故 2表示施工 3表示拥堵 4表示积水 5表示路面中断 99 表示其他
    /**
     * Holds the server URL of the uploaded photo, or an empty string. It is cleared on delete and
     * again at each new capture.
     */
    private String images_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Title = (TextView) findViewById(R.id.title);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        report_type_accident = (RelativeLayout) findViewById(R.id.report_type_accident);
        report_type_construction = (RelativeLayout) findViewById(R.id.report_type_construction);
        report_type_jam = (RelativeLayout) findViewById(R.id.report_type_jam);
        report_type_water = (RelativeLayout) findViewById(R.id.report_type_water);
        report_type_closure = (RelativeLayout) findViewById(R.id.report_type_closure);
        report_type_other = (RelativeLayout) findViewById(R.id.report_type_other);
        remak_editext = (EditText) findViewById(R.id.remak_editext);
        report_type_icon_accident = (ImageView) findViewById(R.id.report_type_icon_accident);
        report_type_icon_construction = (ImageView) findViewById(R.id.report_type_icon_construction);
        report_type_icon_jam = (ImageView) findViewById(R.id.report_type_icon_jam);
        report_type_icon_water = (ImageView) findViewById(R.id.report_type_icon_water);
        report_type_icon_closure = (ImageView) findViewById(R.id.report_type_icon_closure);
        report_type_icon_other = (ImageView) findViewById(R.id.report_type_icon_other);
        iv_current_pic = (ImageView) findViewById(R.id.iv_current_pic);
        loading = (LinearLayout) findViewById(R.id.loading);
        progress_detail = (TextView) findViewById(R.id.progress_detail);
        delete_current_invoice = (ImageView) findViewById(R.id.delete_current_invoice);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        Title.setText("详细报料");
        progress_detail.setText("上传中...");
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        report_type_accident.setOnClickListener(this);
        report_type_construction.setOnClickListener(this);
        report_type_jam.setOnClickListener(this);
        report_type_water.setOnClickListener(this);
        report_type_closure.setOnClickListener(this);
        report_type_other.setOnClickListener(this);
        iv_current_pic.setOnClickListener(this);
        delete_current_invoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.iv_current_pic:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 1 is passed, but onActivityResult checks only resultCode. Any
                // result that returns RESULT_OK is treated as a photo from the camera.
                startActivityForResult(intent, 1);
                break;
            case R.id.delete_current_invoice:
                // Calls FileUtil.clear and empties the URL and the preview, so the next submit
                // sends an empty images_url.
                FileUtil.clear();
                images_url = "";
                iv_current_pic.setImageResource(R.mipmap.report_picture);
                delete_current_invoice.setVisibility(View.GONE);
                break;
            case R.id.btnSubmit:
                // Checked here and again in ReportRequest. Either way, an empty type gives a toast
                // and no request.
                if (news_type.equals("")) {
                    ToastUtil.showSystemToast(this, "请选择至少一种类型");
                } else {
                    ReportRequest();
                }
                break;
            case R.id.report_type_accident:
                // cleartype runs first so only one tile looks selected. For example, tapping
                // construction after accident leaves news_type at "2" with only the construction
                // icon highlighted.
                cleartype();
                news_type = "1";
                report_type_icon_accident.setImageResource(R.mipmap.report_accidents);
                break;
            case R.id.report_type_construction:
                cleartype();
                news_type = "2";
                report_type_icon_construction.setImageResource(R.mipmap.report_constructions);
                break;
            case R.id.report_type_jam:
                cleartype();
                news_type = "3";
                report_type_icon_jam.setImageResource(R.mipmap.report_traffic_jams);
                break;
            case R.id.report_type_water:
                cleartype();
                news_type = "4";
                report_type_icon_water.setImageResource(R.mipmap.report_waters);
                break;
            case R.id.report_type_closure:
                cleartype();
                news_type = "5";
                report_type_icon_closure.setImageResource(R.mipmap.report_road_closures);
                break;
            case R.id.report_type_other:
                cleartype();
                news_type = "99";
                report_type_icon_other.setImageResource(R.mipmap.report_others);
                break;
        }
    }


    /**
     * Sets all six icons to their unselected images. It runs before each selection, so at most one
     * icon looks selected.
     */
    public void cleartype() {
        report_type_icon_accident.setImageResource(R.mipmap.report_accident);
        report_type_icon_construction.setImageResource(R.mipmap.report_construction);
        report_type_icon_jam.setImageResource(R.mipmap.report_traffic_jam);
        report_type_icon_water.setImageResource(R.mipmap.report_water);
        report_type_icon_closure.setImageResource(R.mipmap.report_road_closure);
        report_type_icon_other.setImageResource(R.mipmap.report_other);
    }

    private void ReportRequest() {
        if (news_type.equals("")) {
            ToastUtil.showSystemToast(this, "请至少选择一种类型");
        } else {
            HashMap<String, String> map = new HashMap<>();
            // Appending "" turns uid into the string the map needs.
            map.put("uid", LoginAccount.getInstance().uid + "");    //用户ID
            map.put("news_type", news_type);    //   1 表示事故 2表示施工 3表示拥堵 4表示积水 5表示路面中断 99 表示其他
            // Coordinates come from the "lng" and "lat" extras of the Intent that started this
            // screen. If an extra is absent, getStringExtra returns null and null goes into the
            // map.
            map.put("current_lng", getIntent().getStringExtra("lng"));    //当前位置经度
            map.put("current_lat", getIntent().getStringExtra("lat"));    //当前位置纬度
            map.put("content", remak_editext.getText().toString());    // 详细说明
            // Still empty if no photo was taken, or if its upload has not finished or failed; the
            // report is then sent without a picture.
            map.put("images_url", images_url);    //图片
            HttpManager.getInstance().getHttpService().AddReportSource(map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String Rsp = response.body().string();
                        JSONObject jsonObject = new JSONObject(Rsp);
                        String msg = jsonObject.getString("msg");
                        ToastUtil.showSystemToast(Report_Detail_Activity.this, msg);
                        // The server message is shown either way; only a success (code 1) closes
                        // the screen, so a refused report keeps what the user entered.
                        if (jsonObject.getInt("code") == 1) {
                            AppManager.getAppManager().finishActivity(Report_Detail_Activity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showSystemToast(Report_Detail_Activity.this, "报料异常,请重新报料或稍后再试");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure shows the same message as a parse error, and the screen
                    // stays open so the user can send again.
                    ToastUtil.showSystemToast(Report_Detail_Activity.this, "报料异常,请重新报料或稍后再试");
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Cancelling the camera keeps the previous photo and URL as
        // they were.
        if (resultCode == RESULT_OK) {
            loading.setVisibility(View.VISIBLE);
            // Without mounted external storage the photo is not saved. The overlay is hidden and
            // nothing else changes.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                ToastUtil.showSystemToast(this, "SDcard 暂不可用");
                loading.setVisibility(View.GONE);
            } else {
                Bundle extras = data.getExtras();
                // The capture Intent is given no output location, so the camera returns a small
                // thumbnail Bitmap under the "data" extra. That thumbnail is what gets saved and
                // uploaded.
                Bitmap bitmap = (Bitmap) extras.get("data");
                FileUtil.saveBitmap(bitmap);
                // The earlier photo's URL goes with it, so a failed upload sends no image.
                images_url = "";
                // Kept final so the callback can compare this file's path with FileUtil.path()
                // when the response arrives.
                final File file = new File(FileUtil.path());
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // "image" is the form field name the upload is sent under, along with the file's
                // own name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
                HttpManager.getInstance().getHttpService().UploadImageToUrl(body).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String Rsp = response.body().string();
                            JSONObject jsonObject = new JSONObject(Rsp);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 1) {
                                UploadImageRsp uploadImageRsp = GsonUtil.getGsonInstance().fromJson(Rsp, UploadImageRsp.class);
                                // images_url is set only when code is 1 and this photo is still
                                // the one shown, not deleted or replaced meanwhile. A failed
                                // upload leaves it empty.
                                if (file.getPath().equals(FileUtil.path())) {
                                    images_url = uploadImageRsp.data.image_url;
                                }
                            } else {
                                ToastUtil.showSystemToast(Report_Detail_Activity.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showSystemToast(Report_Detail_Activity.this, "图片上传异常,请重新拍照或稍后再试");
                        }
                        // Placed after the try/catch, so the overlay is hidden whether the
                        // response parsed, reported an error or threw.
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.showSystemToast(Report_Detail_Activity.this, "图片上传异常,请重新拍照或稍后再试");
                        loading.setVisibility(View.GONE);
                    }
                });
                // The preview loads from the saved file right away and does not wait for the
                // upload.
                Glide.with(this).load(FileUtil.path()).into(iv_current_pic);
                // The delete button is shown only while FileUtil reports a non-empty path;
                // otherwise it stays hidden.
                if (!TextUtils.isEmpty(FileUtil.path())) {
                    delete_current_invoice.setVisibility(View.VISIBLE);
                } else {
                    delete_current_invoice.setVisibility(View.GONE);
                }
            }
        }
    }
}
