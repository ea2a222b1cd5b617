/*
 * Pages through the user's collected pictures. Page i is the ImageView at viewList.get(i), filled
 * from the local file at data.get(i).imagePath. The ImageViews are supplied by the caller, and
 * each is attached to the pager when its page is created and detached when the page is destroyed.
 */
package dh.smarttravel.fengchengtravel.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.entity.CollectionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of collected pictures: page i shows the saved file of data.get(i) in viewList.get(i).
 */
public class CollectionViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<ImageView> viewList;
    private ArrayList<CollectionInfo> data;

    public CollectionViewPagerAdapter(Activity activity, List<ImageView> viewList, ArrayList<CollectionInfo> data) {
        this.activity = activity;
        this.viewList = viewList;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count comes from viewList, so data must hold at least as many entries or
        // instantiateItem goes out of bounds.
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = viewList.get(position);
        // Loads from the local file; a missing or unreadable file shows fail_load instead.
        Glide.with(activity).load(new File(data.get(position).imagePath)).error(R.mipmap.fail_load).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same ImageView objects are reused, and a view can have only one parent, so it must
        // be removed here before its page is created again.
        container.removeView((View) object);
    }
}
