/*
 * Shows a detail panel for one real-time road image, paging through the images taken within 500
 * metres of it in a ViewPager. setData fills the nearby list, records the selected image's
 * position in indexposition, builds the pager adapter, and fills the caption, date and collect
 * icon. After that, indexposition is the cursor shared by the arrow buttons, the pager callback
 * and the collect and share buttons, which all act on lists.get(indexposition). Touching above or
 * below the content area, or pressing the close button, hides the panel.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.RealPicPagerAdapter;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;
import dh.smarttravel.fengchengtravel.widgets.IndexBottomSharePopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description:实时图片详情布局
 */
public class RealPicDetailView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ImageView iv_before, iv_after;
    /**
     * indexposition is a position in lists, the nearby subset, while Current is a position in the
     * full data.getData() list; the two differ whenever earlier entries are filtered out.
     */
    private int indexposition, Current;
    private boolean isFailload;
    private RealTimeRoadImageData data;
    /**
     * Nearby entries, kept in the same order they have in data.getData().
     */
    private List<RealTimeRoadImageData.DataEntity> lists;
    private ImageView collection, share, closeReal;
    private Activity activity;
    private RealPicPagerAdapter adapter;
    private RealTimeRoadImageData.DataEntity entity;
    private TextView detailTextview, detailDate;
    private ViewGroup contentLayout;

    public RealPicDetailView(Context context) {
        super(context);
    }

    public RealPicDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pop_real_detail, this);
        initView();
    }

    /**
     * 过滤周边图片
     */
    private void GetNearData() {
        // A fresh list is built on each call, so entries from an earlier setData do not remain.
        // The selected image is always kept because its distance to itself is 0, so indexposition
        // is always assigned. Exactly 500 m after rounding is dropped. Example: the data order is
        // A at 320 m, then the selected B, then C at 800 m; lists becomes [A, B] and indexposition
        // becomes 1.
        lists = new ArrayList<>();
        LatLng start_latlng = new LatLng(data.getData().get(Current).getLat(),
                data.getData().get(Current).getLng());
        for (RealTimeRoadImageData.DataEntity entity : data.getData()) {
            LatLng end_latLng = new LatLng(entity.getLat(), entity.getLng());
            // The selected image itself, not another one at the same spot, becomes indexposition.
            if (MapCalculateUtil.calculate(start_latlng, end_latLng) < 500) {
                if (entity == data.getData().get(Current)) {
                    indexposition = lists.size();
                }
                lists.add(entity);
            }
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.real_viewpager);
        iv_before = (ImageView) findViewById(R.id.iv_before);
        iv_after = (ImageView) findViewById(R.id.iv_after);
        collection = (ImageView) findViewById(R.id.collection);
        share = (ImageView) findViewById(R.id.share);
        closeReal = (ImageView) findViewById(R.id.close_real_pic);
        detailTextview = (TextView) findViewById(R.id.tv_real_boty);
        detailDate = (TextView) findViewById(R.id.tv_real_time);
        contentLayout = (ViewGroup) findViewById(R.id.rl_real_detail_contain);
        viewPager.addOnPageChangeListener(this);

        // Returns true for every touch, so the panel consumes touches and nothing beneath it
        // reacts. Only the vertical position is compared with the content area, so a tap beside
        // that area does not hide the panel.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = contentLayout.getTop();
                int bottom = contentLayout.getBottom();
                int y = (int) event.getY();
                if (y < top || y > bottom) {
                    setVisibility(View.GONE);
                }
                return true;
            }
        });

        closeReal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        collection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entity under indexposition at click time, so it follows paging.
                entity = lists.get(indexposition);
                if (!TextUtils.isEmpty(entity.getImage_url())) {
                    String url = entity.getImage_url();
                    // Everything from the first "time" in the URL onward is replaced, so the
                    // stored URL must contain "time". For example, ...?time=123 becomes ...?time=
                    // followed by the current milliseconds.
                    url = url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis();
                    ToolUtil.savePicture(activity,url,entity);
                    // The icon is switched to collected only when there is a URL to save.
                    collection.setImageResource(R.mipmap.collections);
                }
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                entity = lists.get(indexposition);
                if (!TextUtils.isEmpty(entity.getImage_url())) {
                    String url = entity.getImage_url();
                    url = url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis();
                    // Glide fetches the image and hands back encoded bytes asynchronously. These
                    // bytes are decoded into the Bitmap for the share popup, which is anchored to
                    // the bottom of the clicked view's window. Any exception while building or
                    // showing the popup is printed, and no popup appears.
                    Glide.with(activity)
                            .load(url)
                            .asBitmap()
                            .toBytes()
                            .into(new SimpleTarget<byte[]>() {
                                @Override
                                public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]>
                                        glideAnimation) {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        IndexBottomSharePopWindow bottomSharePopWindow = new IndexBottomSharePopWindow(activity, bitmap);
                                        bottomSharePopWindow.setSoftInputMode(WindowManager.LayoutParams
                                                .SOFT_INPUT_ADJUST_RESIZE);
                                        bottomSharePopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });

        iv_before.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is clamped at 0. The pager's onPageSelected then updates the arrows
                // and text. On the first page the item does not change, so no callback runs.
                indexposition = indexposition - 1;
                if (indexposition < 0) {
                    indexposition = 0;
                }
                viewPager.setCurrentItem(indexposition);
            }
        });
        iv_after.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to the last index of lists; as with the back arrow, onPageSelected does
                // the rest of the update.
                indexposition = indexposition + 1;
                if (indexposition > lists.size() - 1) {
                    indexposition = lists.size() - 1;
                }
                viewPager.setCurrentItem(indexposition);
            }
        });
    }

    /**
     * 加载左右按钮状态
     */
    private void initState() {
        // The single-image case is tested first because there index 0 is also the last index, and
        // both arrows must be hidden.
        if (lists.size() == 1) {
            iv_before.setVisibility(View.GONE);
            iv_after.setVisibility(View.GONE);
        } else if (indexposition == 0) {
            iv_before.setVisibility(View.GONE);
            iv_after.setVisibility(View.VISIBLE);
        } else if (indexposition == lists.size() - 1) {
            iv_after.setVisibility(View.GONE);
            iv_before.setVisibility(View.VISIBLE);
        } else {
            iv_before.setVisibility(View.VISIBLE);
            iv_after.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Current must be a valid index into realTimeRoadImageData.getData(). GetNearData must run
     * first, because initData, initState and the adapter all read lists and indexposition.
     */
    public void setData(final Activity activity, final RealTimeRoadImageData realTimeRoadImageData, int current) {
        this.activity = activity;
        this.data = realTimeRoadImageData;
        this.Current = current;
        GetNearData();
        initData();
        initState();
        // One empty ImageView per nearby entry, so the adapter's views and lists have the same
        // length.
        List<ImageView> imageViews = new ArrayList<>();
        for (int t = 0; t < lists.size(); t++) {
            ImageView imageView = new ImageView(activity);
            imageViews.add(imageView);
        }
        adapter = new RealPicPagerAdapter(activity, imageViews, lists);
        viewPager.setAdapter(adapter);
        // the pager shows the nearby list, so select the current image's position in it
        viewPager.setCurrentItem(indexposition);
        // At position 0, where a new adapter already stands, onPageSelected does not come, so the
        // page's text and collect icon are loaded here.
        loadData();
    }

    /**
     * 首次加载数据
     */
    private void initData() {
        // Starts from the selected entity, then takes the first nearby entry whose latitude and
        // longitude exactly equal its own, which may be a different image taken at the same spot.
        entity = data.getData().get(Current);
        for (int i = 0; i < lists.size(); i++) {
            RealTimeRoadImageData.DataEntity e = lists.get(i);
            if (entity.getLat() == e.getLat() && entity.getLng() == e.getLng()) {
                entity = e;
                break;
            }
        }
        // Empty values are set too, so the previous image's text does not stay.
        detailTextview.setText(entity.getDetails());
        detailDate.setText(entity.getSend_time_txt());
    }

    /**
     * 切换 加载数据
     */
    private void loadData() {
        // Depends on indexposition being set before the call.
        entity = lists.get(indexposition);
        detailTextview.setText(entity.getDetails());
        detailDate.setText(entity.getSend_time_txt());

        // The filled icon is shown only when collPath is non-empty and a file still exists there;
        // if the saved file is deleted, the icon goes back to normal.
        if (!TextUtils.isEmpty(entity.collPath)) {
            File file = new File(entity.collPath);
            if (file.exists()) {
                collection.setImageResource(R.mipmap.collections);
            } else {
                collection.setImageResource(R.mipmap.collection_normal);
            }
        } else {
            collection.setImageResource(R.mipmap.collection_normal);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps indexposition in step with swipes as well as arrow clicks. Example with 3 images:
        // selecting position 1 shows both arrows, while position 2 hides the forward arrow and
        // shows the last-image toast.
        indexposition = position;
        if (indexposition == 0) {
            iv_before.setVisibility(View.GONE);
            iv_after.setVisibility(View.VISIBLE);
            ToastUtil.showSystemToast(activity, "已是第一张");
        } else if (indexposition < lists.size() - 1) {
            iv_before.setVisibility(View.VISIBLE);
            iv_after.setVisibility(View.VISIBLE);
        } else if (indexposition == lists.size() - 1) {
            iv_before.setVisibility(View.VISIBLE);
            iv_after.setVisibility(View.GONE);
            ToastUtil.showSystemToast(activity, "已是最后一张");
        }
        loadData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
