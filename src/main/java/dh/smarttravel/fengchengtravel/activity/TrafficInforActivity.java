/*
 * Shows traffic information in five tabbed lists and, while continuous reading is on, reads the
 * queued items aloud one after another through the application's shared speech synthesizer.
 * onCreate binds the views, builds the pager, registers a call-state listener and makes this
 * activity the synthesizer's listener. From then on the speech callbacks drive the loop: each
 * finished utterance sends message 0 to handle, which speaks the head of infolist and removes it
 * until the queue is empty. The header "mark all read" button stops speech, empties the queue and
 * reports to the server. Leaving through the header back button or the back key hands any
 * unfinished queue to MyApplication.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

import dh.smarttravel.fengchengtravel.Interface.MyApplication;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.TrafficPlay;
import dh.smarttravel.fengchengtravel.entity.Traffic_info;
import dh.smarttravel.fengchengtravel.fragment.IndexFragment;
import dh.smarttravel.fengchengtravel.fragment.SuperAwesomeCardFragment;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.utils.TrafficInfoReadUtils;
import dh.smarttravel.fengchengtravel.widgets.SmartTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description : 交通资讯列表及语音连读
 * @ClassName : TrafficInforActivity
 */
public class TrafficInforActivity extends FragmentActivity implements
        View.OnClickListener, SpeechSynthesizerListener {
    private static final String TAG = "TrafficInforActivity";
    /** 头部控件 */
    private ImageView Left_img_header;
    /**
     * Header "mark all read" button; it is dimmed to 0.3 alpha and disabled when the activity
     * starts with nothing unread, or after the server confirms SetAllRead.
     */
    public TextView Right_tv_header;
    private TextView Title;
    /**
     * Device id from TelephonyManager, sent as phone_uuid by SetAllRead.
     */
    public String imei = "";
    /** 标签栏 */
    private SmartTabLayout Tab;
    /** 页卡容器 */
    private ViewPager pager;
    /** 一个内容一个Fragment */
    private SuperAwesomeCardFragment superAwesomeCardFragment;
    /**
     * Cached fragments for tabs 1 to 4, created lazily by MyPagerAdapter.getItem and refreshed by
     * UpdateUI.
     */
    private SuperAwesomeCardFragment FirstFragment;
    private SuperAwesomeCardFragment SecondFragment;
    private SuperAwesomeCardFragment ThirthFragment;
    private SuperAwesomeCardFragment FourthFragment;
    /** adapter */
    private MyPagerAdapter adapter;
    public String CurrentTime = "";
    /** config文件 */
    private Config config;
    /** 标签标题 */
    private List<String> list = new ArrayList<String>();
    /** 待播报的资讯 */
    public List<Traffic_info.DataEntity.ListEntity> infolist;
    /** 当前是否有未读的 */
    public boolean hasUnread;
    /** 是否是连读 */
    public boolean iscontinuous;
    /** 正在读取的position */
    private int currentinfo = 0;
    /** 电话监听, released in onDestroy */
    private MyPhoneCallListener phoneCallListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_info);
        // Translucent status bar, so the layout is drawn underneath the system status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 获得设备Id
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission.
        imei = tm.getDeviceId();
        // The order matters: initView and setOnClick use the views that findView looks up.
        findView();
        initView();
        setOnClick();
    }

    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Right_tv_header = (TextView) findViewById(R.id.Right_tv_header);
        Title = (TextView) findViewById(R.id.title);
        Tab = (SmartTabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
    }

    @SuppressWarnings("unchecked")
    protected void initView() {
        CurrentTime = GetDate.getLongTime();
        // The queue comes from the "InfoList" extra, and size() is called on it right away, so
        // callers must always supply that extra.
        infolist = (List<Traffic_info.DataEntity.ListEntity>) getIntent()
                .getSerializableExtra("InfoList");
        // With no "hasUnread" extra the default is true, so the button stays enabled.
        hasUnread = getIntent().getBooleanExtra("hasUnread", true);
        // Continuous reading starts only with a non-empty queue. With an empty list iscontinuous
        // stays false, so onSpeechFinish takes the single-item branch.
        if (infolist.size() > 0) {
            iscontinuous = true;
        }
        if (!hasUnread) {
            Right_tv_header.setAlpha(0.3f);
            Right_tv_header.setEnabled(false);
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        config = new Config(this);
        // The tab titles in order. Each index matches the position that getItem and UpdateUI
        // handle: 0 is the combined list and 1 to 4 are the categories.
        list.add("全部");
        list.add("实时路况");
        list.add("交通事件");
        list.add("交通管制");
        list.add("通知公告");
        // 初始化头部信息
        Left_img_header.setVisibility(View.VISIBLE);
        Right_tv_header.setVisibility(View.VISIBLE);
        Title.setText("交通资讯");
        // 初始化页卡
        adapter = new MyPagerAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        Tab.setViewPager(pager);
        initPhone();
        // From here on, this activity's SpeechSynthesizerListener methods receive the
        // synthesizer's callbacks and drive the reading loop.
        MyApplication.getInstance().mSpeechSynthesizer
                .setSpeechSynthesizerListener(this);
    }

    /** 电话监听 */
    private void initPhone() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneCallListener = new MyPhoneCallListener();
        // Listens for call-state changes only. onDestroy unregisters the listener with
        // LISTEN_NONE.
        tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Speech pauses when the phone rings or a call is placed (off-hook) and resumes when the line
     * goes idle.
     */
    class MyPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 空闲状态:
                    MyApplication.getInstance().mSpeechSynthesizer.resume();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 通话状态:
                case TelephonyManager.CALL_STATE_RINGING:// 响铃状态:
                    MyApplication.getInstance().mSpeechSynthesizer.pause();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        Right_tv_header.setOnClickListener(this);
        // When the user switches tabs, the lists are refreshed so the newly shown tab reflects the
        // current read state.
        Tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                UpdateUI();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Left_img_header: // 返回

                // Hands back only the items not yet removed from the queue, and only while
                // continuous reading is still active. Otherwise MyApplication.infolist is left
                // unchanged.
                if (infolist != null && iscontinuous) {
                    MyApplication.getInstance().infolist = infolist;
                }
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.Right_tv_header: // 全部已读
                // Speech is stopped and the queue is cleared before anything else. Any later
                // onSpeechFinish then takes the non-continuous branch, and message 0 would find
                // nothing left to speak.
                MyApplication.getInstance().mSpeechSynthesizer.stop();
                config.setConfing("NowSpeakId", "");
                config.setConfing("readAllNew", "true"); // 全部已读
                iscontinuous = false;
                iscontinuous = false;
                infolist.clear();
                // SetAllRead is asynchronous. UpdateUI refreshes the lists from local state right
                // away, and the server reply refreshes them again through the adapter.
                SetAllRead();
                UpdateUI();
                break;
            default:
                break;
        }
    }

    /**
     * 全部已读
     */
    private void SetAllRead() {
        // The request carries only phone_uuid, set to the device id.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone_uuid", imei);
        // Retrofit on Android delivers these callbacks on the main thread, so the view changes
        // inside them need no runOnUiThread.
        HttpManager.getInstance().getHttpService().SetAllRead(map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           Response<ResponseBody> response) {
                        try {
                            // A non-2xx response leaves body() null, and a reply without "msg"
                            // makes getString throw. In both cases the catch shows the generic
                            // busy toast and skips the button and list updates.
                            String Rsp = response.body().string();
                            JSONObject jsonObject = new JSONObject(Rsp);
                            String msg = jsonObject.getString("msg");
                            // Because getItemPosition returns POSITION_NONE, this makes the pager
                            // re-evaluate every page.
                            adapter.notifyDataSetChanged();
                            Right_tv_header.setAlpha(0.3f);
                            Right_tv_header.setEnabled(false);
                            // The button is disabled only after a successful reply, so a failed
                            // request leaves it usable for a retry.
                            EventBus.getDefault().post(new TrafficPlay(true));
                            ToastUtil.showSystemToast(TrafficInforActivity.this,
                                    msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showSystemToast(
                                    TrafficInforActivity.this, "系统繁忙，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.showSystemToast(TrafficInforActivity.this,
                                "系统繁忙，请稍后重试");
                    }
                });
    }

    /**
     * @ClassName : MyPagerAdapter
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /** 标签标题 */
        private List<String> datas = new ArrayList<String>();

        /**
         * datas becomes the caller's list itself, so getCount always equals the number of titles
         * added in initView.
         */
        public MyPagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            datas = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return datas.get(position);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for positions 0 to 4 and creates it on first request, so
            // UpdateUI can reach every page through the activity's fields. Any other position gets
            // a fresh instance each time.
            Fragment f = null;
            switch (position) {
                case 0: // 全部
                    if (superAwesomeCardFragment == null) {
                        superAwesomeCardFragment = SuperAwesomeCardFragment
                                .newInstance(position);
                    }
                    f = superAwesomeCardFragment;
                    break;
                case 1: // 实时路况
                    if (FirstFragment == null) {
                        FirstFragment = SuperAwesomeCardFragment
                                .newInstance(position);
                    }
                    f = FirstFragment;
                    break;
                case 2: // 交通事件
                    if (SecondFragment == null) {
                        SecondFragment = SuperAwesomeCardFragment
                                .newInstance(position);
                    }
                    f = SecondFragment;
                    break;
                case 3: // 交通管制
                    if (ThirthFragment == null) {
                        ThirthFragment = SuperAwesomeCardFragment
                                .newInstance(position);
                    }
                    f = ThirthFragment;
                    break;
                case 4: // 通知公告
                    if (FourthFragment == null) {
                        FourthFragment = SuperAwesomeCardFragment
                                .newInstance(position);
                    }
                    f = FourthFragment;
                    break;
                default:
                    f = SuperAwesomeCardFragment.newInstance(position);
                    break;
            }
            return f;
        }

        /**
         * The body is empty and super is not called, so pages scrolled off-screen are never
         * removed. The cached fragment fields therefore stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so notifyDataSetChanged rebinds all of them
            // instead of keeping their old state.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onSynthesizeStart(String s) {
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
    }

    @Override
    public void onSynthesizeFinish(String s) {
    }

    @Override
    public void onSpeechStart(String s) {
        // The static player in IndexFragment is paused and isRadio cleared, so the radio and the
        // speech do not play at the same time.
        if (IndexFragment.mediaPlayer != null) {
            if (IndexFragment.mediaPlayer.isPlaying()) {
                IndexFragment.isRadio = false;
                IndexFragment.mediaPlayer.pause();
            }
        }
        // In continuous mode the refresh is posted with runOnUiThread. Otherwise SetInvalidated
        // posts the same refresh.
        if (iscontinuous) {
            if (infolist.size() >= 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateUI();
                    }
                });
            }
        } else {
            SetInvalidated();
        }

    }

    @Override
    public void onSpeechFinish(String s) {
        // In continuous mode, message 0 moves on to the next queued item. After a single item, the
        // current-speaking id is cleared so no row stays marked as playing.
        if (iscontinuous) {
            handle.sendEmptyMessage(0);
        } else {
            config.setConfing("NowSpeakId", "");
            SetInvalidated();
        }
    }

    /** 更新UI */
    private void UpdateUI() {
        // The combined list in fragment 0 is always refreshed. Of the category tabs, only the one
        // on screen is refreshed. The null checks cover fragments and adapters that have not been
        // created yet.
        if (superAwesomeCardFragment != null
                && superAwesomeCardFragment.adapterTrafficInfo != null) {
            superAwesomeCardFragment.adapterTrafficInfo.notifyDataSetChanged();
        }
        switch (pager.getCurrentItem()) {
            case 1:
                if (FirstFragment != null
                        && FirstFragment.adapterTrafficInfo != null) {
                    FirstFragment.adapterTrafficInfo.notifyDataSetChanged();
                }
                break;
            case 2:
                if (SecondFragment != null
                        && SecondFragment.adapterTrafficInfo != null) {
                    SecondFragment.adapterTrafficInfo.notifyDataSetChanged();
                }
                break;
            case 3:
                if (ThirthFragment != null
                        && ThirthFragment.adapterTrafficInfo != null) {
                    ThirthFragment.adapterTrafficInfo.notifyDataSetChanged();
                }
                break;
            case 4:
                if (FourthFragment != null
                        && FourthFragment.adapterTrafficInfo != null) {
                    FourthFragment.adapterTrafficInfo.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    /**
     * 在UI线程更新界面
     */
    private void SetInvalidated() {
        // Posts UpdateUI to the main thread, for callers on the synthesizer's callback thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateUI();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage runs there.
     */
    public Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // With currentinfo left at 0, this always takes the head of the queue. For
                    // example, with [A, B] it marks A read, records NowSpeakId = A.id, speaks A
                    // and leaves [B]. The next finish handles B in the same way. When the queue is
                    // empty, continuous mode ends and TrafficPlay(false) is posted.
                    if (infolist.size() > 0) {
                        // An item with an empty or null id is spoken without being marked read,
                        // and NowSpeakId is cleared instead.
                        if (!TextUtils.isEmpty(infolist.get(currentinfo).id)) {
                            TrafficInfoReadUtils.hasRead(infolist
                                    .get(currentinfo).id);
                            config.setConfing("NowSpeakId",
                                    infolist.get(currentinfo).id);
                        } else {
                            config.setConfing("NowSpeakId", "");
                        }
                        MyApplication.getInstance().mSpeechSynthesizer
                                .speak(infolist.get(currentinfo).content_for_play);
                        // The item is removed as soon as it starts. The queue handed back on exit
                        // therefore holds only items that have not been started.
                        infolist.remove(currentinfo);
                    } else {
                        config.setConfing("NowSpeakId", "");
                        SetInvalidated();
                        iscontinuous = false;
                        // 停止连读
                        EventBus.getDefault().post(new TrafficPlay(false));
                    }
                    break;
                // Message 1 moves currentinfo forward by one and speaks that item while the index
                // is below the queue size. Otherwise it ends continuous mode and resets the index.
                // Within this class only message 0 is ever sent.
                case 1:
                    if (currentinfo < infolist.size()) {
                        Log.e("读取", currentinfo + "");
                        currentinfo = currentinfo + 1;
                        TrafficInfoReadUtils.hasRead(infolist.get(currentinfo).id);
                        MyApplication.getInstance().mSpeechSynthesizer
                                .speak(infolist.get(currentinfo).content_for_play);
                    } else {
                        iscontinuous = false;
                        currentinfo = 0;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Unregisters the listener registered in initPhone, so calls no longer pause or resume the
        // synthesizer after the activity is gone.
        tm.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onError(String s, SpeechError speechError) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Does the same hand-back as the header back button, before the default back handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (infolist != null && iscontinuous) {
                MyApplication.getInstance().infolist = infolist;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
