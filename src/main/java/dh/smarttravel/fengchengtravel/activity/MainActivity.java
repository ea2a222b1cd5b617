/*
 * Runs the app's main screen: a bottom bar of four tabs, each showing one fragment in
 * activity_main_content. onCreate looks up the views, attaches the click listeners, then initView
 * starts an asynchronous version check and opens the index tab. A tab click calls changTab to
 * restyle the bar and changeMainMenu to hide every fragment and show or create the chosen one. If
 * the server reports a new version, a popup is shown, and its confirm click returns through
 * onClick to open downloadUrl. The back key must be pressed twice within one second to exit.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.CheckNewVersion;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;
import dh.smarttravel.fengchengtravel.fragment.IndexFragment;
import dh.smarttravel.fengchengtravel.fragment.MyFragment;
import dh.smarttravel.fengchengtravel.fragment.TrafficDynamicFragment;
import dh.smarttravel.fengchengtravel.fragment.TrafficJamFragment;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.RealPicDetailView;
import dh.smarttravel.fengchengtravel.widgets.FirstOpenPopWindow;
import dh.smarttravel.fengchengtravel.widgets.ReductionPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private ViewGroup indexTab;  //首页tab
    private ViewGroup dynamicTab;  //交通动态tab
    private ViewGroup trafficJamTab;  //路况拥堵tab
    private ViewGroup myTab;  //我的tab

    private ImageView indexTabIcon;  //首页图标
    private ImageView dynamicTabIcon;  //交通动态图标
    private ImageView JamTabIcon;  //路况拥堵图标
    private ImageView myTabIcon;  //我的图标

    private TextView indexTabTitle;  //首页标题
    private TextView dynamicTabTitle;  //交通动态标题
    private TextView JamTabTitle;  //路况拥堵标题
    private TextView myTabTitle;  //我的标题

    private IndexFragment indexFragment;   // 首页
    private TrafficDynamicFragment trafficDynamicFragment;  // 交通动态
    private TrafficJamFragment trafficJamFragment;    // 路况拥堵
    private MyFragment myFragment;            // 我的

    private String indexTag = "index";  //首页标记
    private String trafficDynamicTag = "trafficDynamic";  //交通动态标记
    private String trafficJamTag = "trafficJam";  //路况拥堵标记
    private String myTag = "my";  //我的标记

    /**
     * These four values also serve as indices into tabImageView, tabTextView, noSelectTabIcon and
     * selectTabIcon, so their order must match the order in which findView fills the lists.
     */
    private static final int INDEX_PAGE = 0;          // 首页
    private static final int TD_PAGE = 1;             // 交通动态
    private static final int TJ_PAGE = 2;          // 路况拥堵
    private static final int MY_PAGE = 3;              // 我的

    /**
     * -1 means no tab is selected yet; initView sets it to INDEX_PAGE through changeMainMenu, and
     * onClick compares against it so tapping the current tab does nothing.
     */
    private int tabPosition = -1;

    /**
     * Index i must match tab i.
     */
    private int[] noSelectTabIcon = {R.mipmap.tabbar_home_normal,   //首页未选中
            R.mipmap.tabbar_news_normal,   //交通动态未选中
            R.mipmap.tabbar_congestion_normal,   //路况拥堵未选中
            R.mipmap.tabbar_mine_normal};  //我的未选中

    /**
     * Uses the same indexing as noSelectTabIcon: index i is tab i in the selected state.
     */
    private int[] selectTabIcon = {R.mipmap.tabbar_home_selected,        //首页选中
            R.mipmap.tabbar_news_selected,      //交通动态选中
            R.mipmap.tabbar_congestion_selected,     //路况拥堵选中
            R.mipmap.tabbar_mine_selected};   //我的选中


    /**
     * Filled by findView in tab order index, dynamic, jam, my, which changTab relies on when it
     * addresses entries by position.
     */
    private List<ImageView> tabImageView = new ArrayList<>();  //tab imageview 列表
    private List<TextView> tabTextView = new ArrayList<>();    //tab textview 列表

    private Config config;

    /**
     * Set by the first back press and cleared by a timer task 1000 ms later; a second press while
     * it is true exits the app.
     */
    private Boolean isExit = false;
    public LinearLayout loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CommonStatus.isFirstStart = true;
        //状态栏透明化
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // findView must run first, because setOnClick and initView both use the fields it assigns.
        findView();
        setOnClick();
        initView();

    }


    private void findView() {
        indexTab = (ViewGroup) findViewById(R.id.index_tab);
        dynamicTab = (ViewGroup) findViewById(R.id.traffic_dynamic_tab);
        trafficJamTab = (ViewGroup) findViewById(R.id.traffic_jam_tab);
        myTab = (ViewGroup) findViewById(R.id.my_tab);

        indexTabIcon = (ImageView) findViewById(R.id.index_icon);
        dynamicTabIcon = (ImageView) findViewById(R.id.traffic_dynamic_icon);
        JamTabIcon = (ImageView) findViewById(R.id.traffic_jam_tab_icon);
        myTabIcon = (ImageView) findViewById(R.id.my_tab_icon);

        indexTabTitle = (TextView) findViewById(R.id.index_tab_title);
        dynamicTabTitle = (TextView) findViewById(R.id.traffic_dynamic_tab_title);
        JamTabTitle = (TextView) findViewById(R.id.traffic_jam_tab_title);
        myTabTitle = (TextView) findViewById(R.id.my_tab_title);

        loading = (LinearLayout) findViewById(R.id.loding);
        realPicDetailView = (RealPicDetailView) findViewById(R.id.real_pic_view);
        // The order of these adds fixes each tab's index; swapping two entries would highlight the
        // wrong tab.
        tabImageView.add(indexTabIcon);
        tabImageView.add(dynamicTabIcon);
        tabImageView.add(JamTabIcon);
        tabImageView.add(myTabIcon);

        tabTextView.add(indexTabTitle);
        tabTextView.add(dynamicTabTitle);
        tabTextView.add(JamTabTitle);
        tabTextView.add(myTabTitle);

    }

    private void initView() {
        // The version check is enqueued and returns at once, so the first tab is shown without
        // waiting for the server.
        CheckVersionUpdate();
        // config must exist before the back key is handled, because onKeyDown writes NowSpeakId
        // through it on exit.
        config = new Config(MainActivity.this);

        changTab(INDEX_PAGE);
        changeMainMenu(INDEX_PAGE);
    }

    private void setOnClick() {
        indexTab.setOnClickListener(this);
        dynamicTab.setOnClickListener(this);
        trafficJamTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_tab:
                if (tabPosition != INDEX_PAGE) {
                    changTab(INDEX_PAGE);
                    changeMainMenu(INDEX_PAGE);
                }
                break;
            case R.id.traffic_dynamic_tab:
                if (tabPosition != TD_PAGE) {
                    changTab(TD_PAGE);
                    changeMainMenu(TD_PAGE);
                }
                break;

            case R.id.traffic_jam_tab:
                if (tabPosition != TJ_PAGE) {
                    changTab(TJ_PAGE);
                    changeMainMenu(TJ_PAGE);
                }
                break;
            case R.id.my_tab:
                if (tabPosition != MY_PAGE) {
                    changTab(MY_PAGE);
                    changeMainMenu(MY_PAGE);
                }
                break;
            // CheckVersionUpdate passes this activity to the popup through setConfirm; this case
            // dismisses that popup and opens downloadUrl with ACTION_VIEW.
            case R.id.tv_confirm:
                reductionPopupWindow.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                break;
        }
    }

    /**
     * 改变tab
     *
     * @param position
     */
    private void changTab(int position) {
        // Every tab is restyled on each call, so only one ends up highlighted. For example,
        // position 2 gives tab 2 the selected icon and colour and tabs 0, 1 and 3 the normal ones;
        // a position outside 0 to 3 leaves all four unselected.
        for (int i = 0; i < 4; i++) {
            if (position == i) {
                tabImageView.get(position).setImageResource(selectTabIcon[position]);
                tabTextView.get(position).setTextColor(getResources().getColor(R.color.tab_select_color));
            } else {
                tabImageView.get(i).setImageResource(noSelectTabIcon[i]);
                tabTextView.get(i).setTextColor(getResources().getColor(R.color.tab_no_select_color));
            }
        }
    }

    /**
     * 根据菜单id切换窗口
     *
     * @param index
     */
    private void changeMainMenu(int index) {
        // tabPosition is updated before the transaction is built, so onClick sees the new tab even
        // before commit takes effect.
        tabPosition = index;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //首页
        indexFragment = (IndexFragment) fragmentManager.findFragmentByTag(indexTag);
        //交通动态
        trafficDynamicFragment = (TrafficDynamicFragment) fragmentManager.findFragmentByTag(trafficDynamicTag);
        // 路况拥堵
        trafficJamFragment = (TrafficJamFragment) fragmentManager.findFragmentByTag(trafficJamTag);
        //我的
        myFragment = (MyFragment) fragmentManager.findFragmentByTag(myTag);


        // Every existing fragment is hidden, not removed, so each keeps its state, and the case
        // below shows only the chosen one.
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }

        if (trafficDynamicFragment != null) {
            transaction.hide(trafficDynamicFragment);
        }

        if (trafficJamFragment != null) {
            transaction.hide(trafficJamFragment);
        }

        if (myFragment != null) {
            transaction.hide(myFragment);
        }

        switch (index) {
            case INDEX_PAGE:  //跳到首页

                // Unlike the other tabs, the index fragment is shown even after a fresh add. When
                // the limitLine setting is false (its default), removeLimitZone runs on every
                // switch to this tab.
                if (indexFragment == null) {
                    indexFragment = IndexFragment.newInstance("", "");
                    transaction.add(R.id.activity_main_content, indexFragment, indexTag);
                }

                transaction.show(indexFragment);
                if (!(Boolean) Config.getSetting(this, "limitLine", false)) {
                    indexFragment.removeLimitZone();
                }
                break;
            case TD_PAGE://交通动态
                if (trafficDynamicFragment == null) {
                    trafficDynamicFragment = TrafficDynamicFragment.newInstance("", "");
                    transaction.add(R.id.activity_main_content, trafficDynamicFragment, trafficDynamicTag);
                } else {
                    transaction.show(trafficDynamicFragment);
                }
                break;

            case TJ_PAGE://路况拥堵
                if (trafficJamFragment == null) {
                    trafficJamFragment = TrafficJamFragment.newInstance("", "");
                    transaction.add(R.id.activity_main_content, trafficJamFragment, trafficJamTag);
                } else {
                    // Returning to an existing jam tab resets its page to 1 and reloads it; a
                    // freshly added jam fragment is not asked to load here.
                    transaction.show(trafficJamFragment);
                    trafficJamFragment.page = 1;
                    trafficJamFragment.loadData();
                }
                break;

            case MY_PAGE://我的

                if (myFragment == null) {
                    myFragment = new MyFragment();
                    myFragment = myFragment.newInstance("", "");
                    transaction.add(R.id.activity_main_content, myFragment, myTag);
                } else {
                    transaction.show(myFragment);
                }
                break;

        }
        // None of the hide, add or show steps take effect until this commit.
        transaction.commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on; the method returns false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: set the flag, show a hint and start a one-shot timer. A second press
            // within 1000 ms resets NowSpeakId to an empty string and exits through AppManager.
            if (isExit == false) {
                isExit = true;
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // This Timer is cancelled by its own task, which resets the flag after 1 second.
                final Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                        tExit.cancel();

                    }
                }, 1000);
            } else {
                config.setConfing("NowSpeakId", "");//语音人切换为默认
                AppManager.getAppManager().AppExit(getApplicationContext());
            }
        }
        return false;
    }

    /**
     * Filled from the server response only when the check returns code 1; otherwise it stays
     * empty.
     */
    public String downloadUrl = "";

    private void CheckVersionUpdate() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The version name from AppManager.getVerName is sent under the key version_code.
        map.put("version_code", AppManager.getVerName(this));
        Call<ResponseBody> call = HttpManager.getInstance().getHttpService().CheckAndroidNew(map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body can be read only once, so the string is kept and parsed twice: with
                    // JSONObject to read code, then with Gson into CheckNewVersion.
                    String Rsp = response.body().string();
                    JSONObject jsonObject = new JSONObject(Rsp);

                    int code = jsonObject.getInt("code");//获取请求结果
                    // Only code 1 builds and shows the update popup; any other code, and a network
                    // failure in onFailure, passes silently.
                    if (code == 1) {
                        CheckNewVersion checkVersion = GsonUtil.getGsonInstance().fromJson(Rsp, CheckNewVersion.class);
                        downloadUrl = checkVersion.data.download_url;
                        reductionPopupWindow = new ReductionPopupWindow(MainActivity.this);
                        reductionPopupWindow.SetText(checkVersion.data.remark);
                        reductionPopupWindow.setBackground(R.mipmap.popup_update);
                        reductionPopupWindow.setConfirmText("立即升级");
                        reductionPopupWindow.setTitleText("发现全新版本");
                        reductionPopupWindow.setConfirm(MainActivity.this);
                        reductionPopupWindow.showAtLocation(findViewById(R.id.main_content),
                                Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created only when the version check returns code 1; the tv_confirm case in onClick dismisses
     * it.
     */
    private ReductionPopupWindow reductionPopupWindow;

    private FirstOpenPopWindow openPopWindow;//首页弹出的引导操作界面


    private RealPicDetailView realPicDetailView;//放大显示实时图像


    /**
     * Shows the enlarged real-time image overlay. imageIndex is passed through unchanged to setData.
     */
    public void showIndexMapReal(final RealTimeRoadImageData realTimeRoadImageData, final int imageIndex) {
        // The overlay is made visible, then given the image data and index to display.
        realPicDetailView.setVisibility(View.VISIBLE);
        realPicDetailView.setData(MainActivity.this, realTimeRoadImageData, imageIndex);

    }

    private ViewGroup shareLayout;
}
