package dh.smarttravel.fengchengtravel.Interface;

import android.app.Application;
import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;

import dh.smarttravel.fengchengtravel.entity.Traffic_info;

import java.util.List;

public class MyApplication extends Application {

    /**
     * The application context, so holding it statically keeps no activity alive.
     */
    public static Context context;
    private static MyApplication instance;
    /**
     * The one voice that reads the traffic news aloud.
     */
    public SpeechSynthesizer mSpeechSynthesizer;
    /**
     * The rest of the continuous reading queue, handed over when the news screen closes.
     */
    public List<Traffic_info.DataEntity.ListEntity> infolist;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
        context = getApplicationContext();
        // Fetched once for the whole app, so every screen uses the same voice.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
    }
}
