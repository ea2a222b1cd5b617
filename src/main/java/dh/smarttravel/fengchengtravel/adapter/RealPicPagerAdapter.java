package dh.smarttravel.fengchengtravel.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;

import java.util.List;

/**
 * Pages of real-time road pictures: page i loads the picture of lists.get(i) into imageViews.get(i).
 */
public class RealPicPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<ImageView> imageViews;
    private List<RealTimeRoadImageData.DataEntity> lists;

    public RealPicPagerAdapter(Activity activity, List<ImageView> imageViews, List<RealTimeRoadImageData.DataEntity> lists) {
        this.activity = activity;
        this.imageViews = imageViews;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // The count comes from imageViews, so lists must be at least as long.
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // As in the collection pager, each page reuses a fixed ImageView, so it must be removed in
        // destroyItem before it is added again.
        ImageView imageView = imageViews.get(position);
        String url = lists.get(position).getImage_url();
        if (!TextUtils.isEmpty(url)) {
            // Everything from the first "time" onward is replaced with a fresh "time=" so the
            // camera's latest picture is fetched, not a cached one.
            url = url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis();
        }
        // An empty or null URL is passed to Glide unchanged.
        Glide.with(activity).load(url).placeholder(R.mipmap.fail_loading).error(R.mipmap.fail_load).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
