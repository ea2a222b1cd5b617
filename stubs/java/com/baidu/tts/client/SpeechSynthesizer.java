// Stand-in for the Baidu TTS SDK's SpeechSynthesizer: the speech device. Texts are queued and each one
// "plays" with no sound: its start and then its finish callback arrive on the main looper.
package com.baidu.tts.client;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class SpeechSynthesizer {
    private static SpeechSynthesizer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<String> queue = new LinkedList<String>();
    private SpeechSynthesizerListener listener;
    private String current;
    private boolean paused, posted;
    private int nextId;

    /**
     * Only start and finish are reported; the Baidu SDK also reports synthesis and progress.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            posted = false;
            if (paused) return;
            if (current != null) {
                String id = current;
                current = null;
                if (listener != null) listener.onSpeechFinish(id);
            } else if (!queue.isEmpty()) {
                current = queue.poll();
                if (listener != null) listener.onSpeechStart(current);
            }
            schedule();
        }
    };

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * The text is ignored and only a counter id is queued; the Baidu SDK synthesizes and speaks
     * it.
     */
    public void speak(String text) {
        queue.add(String.valueOf(nextId++));
        schedule();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        schedule();
    }

    public void stop() {
        queue.clear();
        current = null;
        handler.removeCallbacks(step);
        posted = false;
    }

    public void release() {
        stop();
        listener = null;
    }

    private void schedule() {
        if (!paused && !posted && (current != null || !queue.isEmpty())) {
            posted = true;
            handler.post(step);
        }
    }
}
