/*
 * Lists every file in the fCollection folder under the SD card path in a grid, each captioned with
 * its name. A tap opens CollectionBigActivity with the whole list and the tapped position. When
 * that screen comes back with result code 1000, the list is replaced with what it returns and the
 * grid is redrawn.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.IBaseAdapter;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.CollectionInfo;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的收藏：ToolUtil 存到 fCollection 目录下的路况图片
 */
public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ImageView Left_img_header;
    private TextView title;
    private GridView gv_collection;
    /**
     * The adapter reads this same list object, so it must be changed in place and never
     * reassigned, and each change needs notifyDataSetChanged.
     */
    private ArrayList<CollectionInfo> data = new ArrayList<CollectionInfo>();
    private IBaseAdapter<CollectionInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        title = (TextView) findViewById(R.id.title);
        gv_collection = (GridView) findViewById(R.id.gv_collection);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        title.setText("我的收藏");
        // Each picture is saved as fCollection/<address>.jpg, so the file name gives the title.
        File[] files = new File(ToolUtil.getSDCardPath() + "/fCollection").listFiles();
        // listFiles gives null when the folder is missing or unreadable; the grid then stays empty
        // and shows the empty view.
        if (files != null) {
            // Sorting by path gives the same order on every visit, so a position still names the
            // same file when the list is passed on.
            Arrays.sort(files);
            for (File file : files) {
                CollectionInfo info = new CollectionInfo();
                // Any file is listed, whatever its type; for a .jpg the extension is cut off, so
                // "Main Street.jpg" is captioned "Main Street".
                info.address = file.getName().replace(".jpg", "");
                info.imagePath = file.getAbsolutePath();
                data.add(info);
            }
        }
        adapter = new IBaseAdapter<CollectionInfo>(this, data) {
            @Override
            public View createView(int position, View convertView) {
                // A new view is inflated for every position, and convertView is never reused.
                // Glide loads the picture from the file into it asynchronously.
                View view = inflater.inflate(R.layout.item_collection, null);
                Glide.with(CollectionActivity.this).load(new File(getItem(position).imagePath))
                        .into((ImageView) view.findViewById(R.id.iv_collection));
                ((TextView) view.findViewById(R.id.tv_collection_name)).setText(getItem(position).address);
                return view;
            }
        };
        gv_collection.setAdapter(adapter);
        gv_collection.setEmptyView(findViewById(R.id.empty_view));
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        gv_collection.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.Left_img_header) {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CollectionBigActivity.class);
        // The whole list travels as a Serializable extra, so each CollectionInfo must be
        // serializable. Only the result code is checked on return, never the request code 1000.
        intent.putExtra("CollectionInfoList", data);
        intent.putExtra("position", position);
        intent.putExtra("imgPath", data.get(position).imagePath);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // CollectionBigActivity returns with 1000 the items still collected; the others were deleted.
        if (resultCode == 1000 && intent != null) {
            // Cleared and refilled in place. The unchecked cast relies on the result carrying the
            // same ArrayList<CollectionInfo> type that onItemClick sent.
            data.clear();
            data.addAll((ArrayList<CollectionInfo>) intent.getSerializableExtra("CollectionInfoList"));
            adapter.notifyDataSetChanged();
        }
    }
}
