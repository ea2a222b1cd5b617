/*
 * Full-screen share sheet offering WeChat chat, WeChat Moments, QQ and Qzone. One click listener
 * dispatches on the tapped view's id. The WeChat rows build a webpage message by hand and send it
 * through the WeChat SDK, while the QQ rows go through Umeng's ShareAction with the same title,
 * text, logo and link. Every choice, including cancel, dismisses the popup right after starting
 * the share, and Umeng results come back to umShareListener as toasts.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.utils.Util;
import dh.smarttravel.fengchengtravel.utils.HttpUrl;

/**
 * 分享弹出框
 */
public class BottomSharePopWindow extends PopupWindow {

    private Activity activity;

    private RelativeLayout rl_share_wechat;
    private RelativeLayout rl_wechat_circle;
    private RelativeLayout rl_share_qzone;
    private RelativeLayout rl_qq;
    private TextView txt_cancel;
    private IWXAPI wxApi;//api是注册到微信的终端实例

    /**
     * Every channel shares this same page link under BASE_URL.
     */
    private String ShareUrl = HttpUrl.BASE_URL + "html/share.html";

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_share_wechat:
                    // Scenes 0 and 1 are the WeChat SDK's chat session and timeline (Moments)
                    // scenes, copied into req.scene.
                    wechatSharePersoner(0);
                    dismiss();
                    break;
                case R.id.rl_wechat_circle:
                    wechatSharePersoner(1);
                    dismiss();
                    break;
                case R.id.rl_qq:
                    // The title is the app name, the text is the share string, the image is the
                    // logo decoded from resources, and the link is ShareUrl. The result arrives
                    // later in umShareListener.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withTitle(activity.getResources().getString(R.string.app_name))
                            .withText(activity.getResources().getString(R.string.setting_share_content))
                            .withMedia(new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo)))
                            .withTargetUrl(ShareUrl).share();
                    dismiss();
                    break;
                case R.id.rl_share_qzone:
                    // Identical to the QQ branch except for the platform.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                            .withTitle(activity.getResources().getString(R.string.app_name))
                            .withText(activity.getResources().getString(R.string.setting_share_content))
                            .withMedia(new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo)))
                            .withTargetUrl(ShareUrl).share();
                    dismiss();
                    break;
                case R.id.txt_cancel:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Each callback shows a system toast naming the platform, so result messages replace each
     * other through ToastUtil's shared toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.showSystemToast(activity, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure text asks the user to check that the app is installed; the throwable's
            // message goes only to the debug log.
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

    public BottomSharePopWindow(Activity _activity) {
        super(_activity);
        this.activity = _activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_share_window, null);
        initView(view);
    }

    private void initView(final View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.Transparent_Dialog);
        // An alpha of 0x50 gives a lighter dim than the province picker's backdrop.
        ColorDrawable dw = new ColorDrawable(0X50000000);
        setBackgroundDrawable(dw);

        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger above pop_layout's top edge dismisses the popup. Returning true
                // consumes every touch on the content view.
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

        // Creates the WeChat API handle used later by wechatSharePersoner; the last argument turns
        // on signature checking.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        rl_share_wechat = (RelativeLayout) view.findViewById(R.id.rl_share_wechat);
        rl_wechat_circle = (RelativeLayout) view.findViewById(R.id.rl_wechat_circle);
        rl_share_qzone = (RelativeLayout) view.findViewById(R.id.rl_share_qzone);
        rl_qq = (RelativeLayout) view.findViewById(R.id.rl_qq);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

        // All five views share one listener, which tells them apart by id.
        rl_share_wechat.setOnClickListener(listener);
        rl_wechat_circle.setOnClickListener(listener);
        rl_share_qzone.setOnClickListener(listener);
        txt_cancel.setOnClickListener(listener);
        rl_qq.setOnClickListener(listener);
    }
    /**
     * 微信个人开始分享
     */
    public  void wechatSharePersoner(int scene) {
         if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showshortToast("请安装微信客户端");
        }
        // The logo is scaled to 150 × 150 px before conversion, which keeps the thumbnail bytes
        // small. The full-size bitmap is recycled once the scaled copy exists.
        final int THUMB_SIZE = 150;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activity.getResources().getString(R.string.app_name);
        msg.description = activity.getResources().getString(R.string.setting_share_content);
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with a unique transaction string so its response can be matched to it.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene=scene;
        wxApi.sendReq(req);

    }
    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, giving "webpage" followed by digits, such
        // as webpage1234567. A null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
