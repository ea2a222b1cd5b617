/*
 * Shows collected road-scene pictures full screen in a ViewPager, one page per CollectionInfo
 * passed in the intent, starting at the passed position. Paging updates the shared position and
 * imgPath, the title and the collect button. The collect button flips isColl on the current item
 * in place. Leaving by the header arrow or the back key returns only the items still collected,
 * under result code 1000, and deletes the image files of the rest, so the caller receives the
 * pruned list.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.CollectionViewPagerAdapter;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.CollectionInfo;
import dh.smarttravel.fengchengtravel.utils.ToolUtil;
import dh.smarttravel.fengchengtravel.widgets.IndexBottomSharePopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectionBigActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView title,collectionTv;
    private ImageView  collecImg,backImg,bigPic;
    private ViewGroup  share,collection;
    /**
     * The adapter and this activity share this list. Its isColl flags are edited in place and
     * decide what is returned and what is deleted on exit.
     */
    private ArrayList<CollectionInfo> data;
    /**
     * The picture on screen, which the share button shares: the one passed in at launch, then
     * the page selected.
     */
    private String imgPath = "";
    private String address = "";
    /**
     * Index of the page on screen. onPageSelected keeps it current, and the collect button acts on
     * the item at this index.
     */
    private int position;
    private IndexBottomSharePopWindow bottomSharePopWindow;
    private CollectionViewPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_big);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backImg = (ImageView) findViewById(R.id.Left_img_header);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        share = (ViewGroup)findViewById(R.id.activity_collection_share);
        collection = (ViewGroup)findViewById(R.id.activity_collection_layout);
        collectionTv = (TextView)findViewById(R.id.activity_collection_tv);
        title = (TextView) findViewById(R.id.title);
        // Caps the title width at 900 pixels.
        title.setMaxWidth(900);
        collecImg = (ImageView)findViewById(R.id.collection_img);
        share.setOnClickListener(this);
        collection.setOnClickListener(this);
        imgPath = getIntent().getStringExtra("imgPath");
        List<ImageView> viewList = new ArrayList<>();
        data = (ArrayList<CollectionInfo>) getIntent().getSerializableExtra("CollectionInfoList");
        // Creates one blank ImageView per item, scaled FIT_XY to fill its page; the adapter
        // receives the views and the data in the same order.
        for (int i = 0; i < data.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewList.add(imageView);
        }
        adapter = new CollectionViewPagerAdapter(this,viewList,data);
        viewPager.setAdapter(adapter);
        position = getIntent().getIntExtra("position",0);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(this);
        // The title shows the starting item's address, the same field onPageSelected shows after
        // each page change.
        title.setText(data.get(position).address);
    }
    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setOnClick() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.Left_img_header:
                Intent intent = new Intent();
                // Only items still marked collected are returned, so uncollected ones drop out of
                // the caller's list; their image files are deleted now, on leaving.
                ArrayList<CollectionInfo> list = new ArrayList<CollectionInfo>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isColl){
                        list.add(data.get(i));
                    }else{
                        new File(data.get(i).imagePath).delete();
                    }
                }
                intent.putExtra("CollectionInfoList",list);
                setResult(1000,intent);
                finish();
                break;
            case R.id.activity_collection_share:
                // Decodes the file imgPath points at and hands the bitmap to the share pop-up,
                // which is shown from the bottom of the screen.
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                bottomSharePopWindow = new IndexBottomSharePopWindow(this, bitmap);
                bottomSharePopWindow.setTitle("分享路况实景至");
                bottomSharePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                bottomSharePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.activity_collection_layout:
                if (data.get(position).isColl){
                    collecImg.setImageResource(R.mipmap.collection_normal);
                    collectionTv.setText("收藏");
                    data.get(position).isColl = false;
                    // The image file stays until the screen is left, so collecting it again here
                    // still has its picture; leaving deletes it.
                }else{
                    collecImg.setImageResource(R.mipmap.collections);
                    collectionTv.setText("取消收藏");
                    data.get(position).isColl = true;
                    // Collecting an item again marks it and calls ToolUtil.savePicture2 with its
                    // image path and address.
                    ToolUtil.savePicture2(this,data.get(position).imagePath,data.get(position).address);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        imgPath = data.get(position).imagePath;
        // The button follows the new page's isColl: the collections icon with 取消收藏 when collected,
        // collection_normal with 收藏 otherwise.
        if (data.get(position).isColl){
            collecImg.setImageResource(R.mipmap.collections);
            collectionTv.setText("取消收藏");
        }else{
            collecImg.setImageResource(R.mipmap.collection_normal);
            collectionTv.setText("收藏");
        }
        title.setText(data.get(position).address);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the header-arrow branch of onClick, so either way out returns the same pruned
        // list and deletes the same files. A change to one branch has to be made to the other as
        // well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //这里重写返回键
            Intent intent = new Intent();
            ArrayList<CollectionInfo> list = new ArrayList<CollectionInfo>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isColl){
                    list.add(data.get(i));
                }else{
                    new File(data.get(i).imagePath).delete();
                }
            }
            intent.putExtra("CollectionInfoList",list);
            setResult(1000,intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
