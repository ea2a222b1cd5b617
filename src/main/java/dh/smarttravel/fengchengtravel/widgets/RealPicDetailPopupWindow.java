/*
 * Shows a full-screen viewer for one road picture and lets the user step through nearby pictures
 * from the same data set. The constructor builds lists from the entries close to the chosen one
 * and records where the chosen entry landed in indexposition. initView then wires the arrow,
 * collect and share buttons and routes in-window touches to a GestureDetector. Arrow clicks and
 * horizontal flings move indexposition; inflateViewData2 then shows that entry and initState
 * updates arrow visibility. Failed loads set isFailload, and a single tap on the content retries
 * loading the current entity.
 */
package dh.smarttravel.fengchengtravel.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;
import dh.smarttravel.fengchengtravel.utils.MapCalculateUtil;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.utils.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RealPicDetailPopupWindow extends PopupWindow implements GestureDetector.OnGestureListener {
    private Activity activity;

    /**
     * Order matters: data and Current must be set before GetNearData reads them, and initView runs
     * last because it shows lists.get(indexposition).
     */
    public RealPicDetailPopupWindow(Activity context, RealTimeRoadImageData resultData, int position) {
        super(context);
        activity = context;
        data = resultData;
        Current = position;
        GetNearData();
        detector = new GestureDetector(context, this);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_real_detail, null);
        initView(view);
    }

    // Collects the pictures within 500 of the selected one; the selected picture becomes the start position
    private void GetNearData() {
        lists = new ArrayList<>();
        // Current must be a valid index into data.getData(); otherwise the start lookup throws
        // before any view exists.
        LatLng startLatlng = new LatLng(data.getData().get(Current).getLat(), data.getData().get(Current).getLng());
        for (RealTimeRoadImageData.DataEntity entity : data.getData()) {
            LatLng endtLatlng = new LatLng(entity.getLat(), entity.getLng());
            // Every entry within 500 of the start, the start included, is kept in list order.
            if (MapCalculateUtil.calculate(startLatlng, endtLatlng) < 500) {
                // The selected entry itself, not another one at the same position, becomes the
                // start.
                if (entity == data.getData().get(Current)) {
                    // Taking the size before add gives the entry's index in lists; for example, if
                    // two earlier entries were kept, the selected one is stored at index 2.
                    indexposition = lists.size();
                }
                lists.add(entity);
            }
        }
    }

    private RealTimeRoadImageData data;
    /**
     * Index of the tapped entry in the full data list, as passed to the constructor.
     */
    private int Current;

    private ImageView imageView, iv_before, iv_after, collection, share;
    private TextView detailTextview;
    private TextView detailDate;
    /**
     * Position of the shown entry within lists; arrows and flings change it, and the collect and
     * share buttons read it.
     */
    private int indexposition;
    private List<RealTimeRoadImageData.DataEntity> lists;
    /**
     * The last entry shown or acted on; onSingleTapUp uses it to retry loading the current
     * picture.
     */
    private RealTimeRoadImageData.DataEntity entity;

    private void initView(final View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        //动画效果
        setAnimationStyle(R.style.Transparent_Dialog);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // An ACTION_UP above or below rl_real_detail_contain dismisses the popup and clears
        // Glide's memory cache. Every other event goes to the detector, so taps and flings inside
        // the content work. Returning true keeps the stream of events coming to this listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.rl_real_detail_contain).getTop();
                int bottom = view.findViewById(R.id.rl_real_detail_contain).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        dismiss();
                        Glide.get(activity).clearMemory();
                    } else {
                        detector.onTouchEvent(event);
                    }
                } else {
                    detector.onTouchEvent(event);
                }
                return true;
            }
        });

        imageView = (ImageView) view.findViewById(R.id.iv_real_img_detail);
        iv_before = (ImageView) view.findViewById(R.id.iv_before);
        iv_after = (ImageView) view.findViewById(R.id.iv_after);
        collection = (ImageView) view.findViewById(R.id.collection);
        share = (ImageView) view.findViewById(R.id.share);
        detailTextview = (TextView) view.findViewById(R.id.tv_real_boty);
        detailDate = (TextView) view.findViewById(R.id.tv_real_time);
        // Shows the start entry before initState sets the arrows, so the first frame already
        // matches indexposition.
        inflateViewData2();
        initState();
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity = lists.get(indexposition);
                if (!TextUtils.isEmpty(entity.getImage_url())) {
                    String url = entity.getImage_url();
                    // Everything from the first "time" in the URL onward is replaced with a fresh
                    // timestamp; for example, "a?time=5" becomes "a?time=" plus the current
                    // millis. The URL is expected to contain "time".
                    url = url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis();
                    ToolUtil.savePicture(activity, url, entity);
                    // The icon turns to its saved state only when a save was attempted.
                    collection.setImageResource(R.mipmap.collections);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                entity = lists.get(indexposition);
                if (!TextUtils.isEmpty(entity.getImage_url())) {
                    String url = entity.getImage_url();
                    url = url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis();
                    // The picture is fetched again as bytes, decoded into a Bitmap and handed to
                    // the share popup, which is shown at the bottom of the clicked view's window.
                    // Any exception in that callback is only printed, so no share popup appears.
                    Glide.with(activity)
                            .load(url).asBitmap().toBytes()
                            .into(new SimpleTarget<byte[]>() {
                                @Override
                                public void onResourceReady(byte[] data, GlideAnimation<? super byte[]> anim) {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        IndexBottomSharePopWindow bottomSharePopWindow = new IndexBottomSharePopWindow(activity, bitmap);
                                        bottomSharePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        bottomSharePopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
        iv_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first entry only a toast is shown; initState runs either way.
                if (indexposition > 0) {
                    indexposition--;
                    inflateViewData2();

                } else {
                    ToastUtil.showSystemToast(activity, "已是第一张");
                }
                initState();
            }
        });
        iv_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexposition < lists.size() - 1) {
                    indexposition++;
                    inflateViewData2();
                } else {
                    ToastUtil.showSystemToast(activity, "已是最后一张");
                }
                initState();
            }
        });
    }

    /**
     * The size check comes first because with one entry, index 0 is both first and last, and both
     * arrows must hide. Otherwise the first entry hides only the back arrow and the last entry
     * hides only the forward arrow.
     */
    private void initState() {
        if (lists.size() == 1) {
            iv_before.setVisibility(View.GONE);
            iv_after.setVisibility(View.GONE);
            return;
        } else if (indexposition == 0) {
            iv_before.setVisibility(View.GONE);
            iv_after.setVisibility(View.VISIBLE);
            return;
        } else if (indexposition == lists.size() - 1) {
            iv_after.setVisibility(View.GONE);
            iv_before.setVisibility(View.VISIBLE);
            return;
        } else {
            iv_before.setVisibility(View.VISIBLE);
            iv_after.setVisibility(View.VISIBLE);
        }
    }

    private void inflateViewData() {
        entity = data.getData().get(Current);
        if (entity.getImage_url() == null || entity.getImage_url().equals("")) {
            imageView.setImageResource(R.mipmap.fail_load);
            isFailload = true;
        } else {
            String url = entity.getImage_url();
            url = url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis();
            loadImage(url);
        }
        // Details and send time are set even when empty, so no previous picture's text stays.
        detailTextview.setText(entity.getDetails());
        detailDate.setText(entity.getSend_time_txt());
    }

    /**
     * Shows lists.get(indexposition) and sets entity to it; an entry without an image URL gets the
     * failure image and sets isFailload.
     */
    private void inflateViewData2() {
        entity = lists.get(indexposition);
        if (entity.getImage_url() == null || entity.getImage_url().equals("")) {
            imageView.setImageResource(R.mipmap.fail_load);
            isFailload = true;
        } else {
            String url = entity.getImage_url();
            url = url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis();
            loadImage(url);
        }
        detailTextview.setText(entity.getDetails());
        detailDate.setText(entity.getSend_time_txt());
        // The collected icon is shown only when collPath is set and its file still exists on disk,
        // so a deleted file reverts to the normal icon.
        if (!TextUtils.isEmpty(entity.collPath)) {
            File f = new File(entity.collPath);
            if (f.exists()) {
                collection.setImageResource(R.mipmap.collections);
            } else {
                collection.setImageResource(R.mipmap.collection_normal);
            }
        } else {
            collection.setImageResource(R.mipmap.collection_normal);
        }
    }

    /**
     * Glide shows the loading placeholder, then the image or the failure image. onException sets
     * isFailload so the next single tap retries, and both callbacks return false so Glide still
     * applies its own error and result handling.
     */
    public void loadImage(String imageUrl) {
        Glide.with(activity)
                .load(imageUrl)
                .placeholder(R.mipmap.fail_loading)
                .error(R.mipmap.fail_load)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        isFailload = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    private GestureDetector detector;
    private boolean isFailload;

    /**
     * Returning false does not stop tap or fling detection, because the touch listener keeps
     * feeding every event to the detector.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The flag is cleared before reloading so another failure sets it again; for an entry
        // without a URL it is cleared and nothing reloads.
        if (isFailload) {
            isFailload = false;
            if (!TextUtils.isEmpty(entity.getImage_url())) {
                String url = entity.getImage_url();
                url = url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis();
                loadImage(url);
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts when the horizontal travel exceeds 120 pixels and the x velocity is
        // nonzero. Going from x 400 to x 250 travels 150 leftward and shows the next entry, while
        // a rightward travel of that size shows the previous one.
        float minMove = 120;
        float minVelocity = 0;
        float beginX = e1.getX();
        float endX = e2.getX();
        //向左滑显示下一个
        if (beginX - endX > minMove && Math.abs(velocityX) > minVelocity) {
            if (indexposition < lists.size() - 1) {
                indexposition++;
                inflateViewData2();
            } else {
                ToastUtil.showSystemToast(activity, "已是最后一张");
            }
        } else if (endX - beginX > minMove && Math.abs(velocityX) > minVelocity) {
            if (indexposition > 0) {
                indexposition--;
                inflateViewData2();

            } else {
                ToastUtil.showSystemToast(activity, "已是第一张");
            }
        }
        // Runs after every fling, including ones that moved nothing.
        initState();
        return false;
    }

    IndexBottomSharePopWindow bottomSharePopWindow;
}
