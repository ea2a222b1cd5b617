// Stand-in for the Vitamio media library's MediaPlayer: the radio player, without sound. prepareAsync reports
// prepared on the main looper; start and pause change the playing state; a live stream never completes.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class MediaPlayer {
    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            // Buffering jumps straight to 100 percent; Vitamio reports it in steps while the
            // stream loads.
            if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, 100);
            if (onPreparedListener != null) onPreparedListener.onPrepared(MediaPlayer.this);
        }
    };

    public MediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) throw new IOException("no data source");
        dataSource = path;
    }

    /**
     * Ignored here; Vitamio applies the volume.
     */
    public void setVolume(float left, float right) {
    }

    public void prepareAsync() {
        if (dataSource == null) throw new IllegalStateException("no data source set");
        handler.post(prepare);
    }

    public void setBufferSize(long size) {
    }

    /**
     * The listener is dropped, so onCompletion never comes; Vitamio calls it when playback ends.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (prepared) playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void reset() {
        handler.removeCallbacks(prepare);
        dataSource = null;
        prepared = false;
        playing = false;
    }

    public void release() {
        reset();
    }
}
