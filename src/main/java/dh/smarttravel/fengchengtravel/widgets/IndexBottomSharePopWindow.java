/*
 * Full-screen pop-up that sends the one bitmap it holds to a target picked by tapping a row. The
 * two WeChat rows build an image request and pass it to the WeChat SDK's sendReq. The QQ and QZone
 * rows hand the bitmap to a Umeng ShareAction, and umShareListener turns that share's outcome into
 * a toast. Every row tap, cancel included, ends by dismissing the pop-up. The bitmap is either
 * given to the constructor or, for a map, set later by the asynchronous screenshot callback.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.utils.Util;

/**
 * 图片分享弹出框: shares a picture, or a screenshot of the map, to WeChat, moments, QQ or QZone.
 */
public class IndexBottomSharePopWindow extends PopupWindow {
    private Activity activity;
    private Bitmap bitmap;
    private TextView tv_share_title;
    private IWXAPI wxApi;

    /**
     * One listener serves all five rows. txt_cancel matches no case, so a tap on it only reaches
     * dismiss(). The scene values 0 and 1 are the WeChat request's chat and moments scenes.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_share_wechat:
                    wechatShareImage(0);
                    break;
                case R.id.rl_wechat_circle:
                    wechatShareImage(1);
                    break;
                case R.id.rl_qq:
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, bitmap)).share();
                    break;
                case R.id.rl_share_qzone:
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                            .withMedia(new UMImage(activity, bitmap)).share();
                    break;
            }
            dismiss();
        }
    };

    /**
     * Only the Umeng QQ and QZone shares report here. Each outcome shows a toast naming the
     * platform, and an error with a throwable also logs its message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showSystemToast(activity, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showSystemToast(activity, platform + " 分享失败啦,请确认" + platform + "是否安装");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showSystemToast(activity, platform + " 分享取消了");
        }
    };

    /**
     * The activity is stored before initView runs, because initView creates the WeChat API object
     * from it.
     */
    public IndexBottomSharePopWindow(Activity activity, Bitmap bitmap) {
        super(activity);
        this.activity = activity;
        this.bitmap = bitmap;
        initView(LayoutInflater.from(activity).inflate(R.layout.pop_index_share, null));
    }

    /**
     * Shares what the map shows now.
     */
    public IndexBottomSharePopWindow(Activity activity, AMap aMap) {
        // The view is built with no bitmap. The listener later overwrites the field, so the map
        // picture is held only once the map has delivered its screenshot.
        this(activity, (Bitmap) null);
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap shot) {
                bitmap = shot;
            }
        });
    }

    private void initView(final View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.Transparent_Dialog);
        ColorDrawable dw = new ColorDrawable(0X50000000);
        setBackgroundDrawable(dw);
        // Only a finger lifted above pop_layout's top closes this pop-up. A touch below it is
        // consumed with no effect, because the handler always returns true.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Created once per pop-up and kept for every wechatShareImage call.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        tv_share_title = (TextView) view.findViewById(R.id.tv_share_title);
        view.findViewById(R.id.rl_share_wechat).setOnClickListener(listener);
        view.findViewById(R.id.rl_wechat_circle).setOnClickListener(listener);
        view.findViewById(R.id.rl_qq).setOnClickListener(listener);
        view.findViewById(R.id.rl_share_qzone).setOnClickListener(listener);
        view.findViewById(R.id.txt_cancel).setOnClickListener(listener);
    }

    /**
     * tv_share_title is found in initView, which the constructors run, so this works on any
     * constructed instance.
     */
    public void setTitle(String title) {
        tv_share_title.setText(title);
    }

    private void wechatShareImage(int scene) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showshortToast("请安装微信客户端");
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is a 150 by 150 scaled copy of the same bitmap, turned into bytes by
        // Util.bmpToByteArray.
        msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with "img" plus the current time in milliseconds, for example
        // img1700000000000.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }
}
