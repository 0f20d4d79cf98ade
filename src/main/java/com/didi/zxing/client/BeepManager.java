/*
 * Plays a short beep from a raw resource and can also vibrate, for use after a scan.
 * beepAndVibrate reads the two public flags. When playBeep is set, it builds a new MediaPlayer
 * through createPlayer on every call. When vibrate is set, it runs a 200 ms vibration. Each player
 * releases itself from its completion or error listener, and the class keeps no reference to a
 * player between calls.
 */
package com.didi.zxing.client;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

/**
 * @desc 提示音和震动类
 */
public final class BeepManager {

    /**
     * Set to true by the constructor, and callers may change it directly at any time.
     */
    public boolean playBeep;
    /**
     * Left false by the constructor, so there is no vibration unless a caller turns it on.
     */
    public boolean vibrate;
    /**
     * Taken from the activity's application context and used to open the beep resource and to get
     * the vibrator service.
     */
    private final Context appContext;

    /**
     * 构造函数
     *
     * @param activity 所在的Activity
     */
    public BeepManager(Activity activity) {
        this.playBeep = true;
        // 将音量流映射到应用当前使用的音量流
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.appContext = activity.getApplicationContext();
    }

    /**
     * 震动和提示音
     */
    public synchronized void beepAndVibrate() {
        if (playBeep) {
            // The returned player is discarded, because it cleans itself up through the listeners
            // set in createPlayer.
            createPlayer();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    /**
     * 创建播放器并播放提示音
     *
     * @return 播放器，失败时为null
     */
    public MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player is one-shot, so it is stopped and released as soon as the sound ends.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int errorCode, int subCode) {
                // possibly media player error, so release
                Log.w("BeepManager", "Failed to beep " + errorCode + ", " + subCode);
                mediaPlayer.stop();
                mediaPlayer.release();
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                return true;
            }
        });
        AssetFileDescriptor file = appContext.getResources().openRawResourceFd(com.didi.zxing.R.raw.zxing_beep);
        try {
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The inner finally closes the descriptor even if setDataSource throws, and once
                // the source is set the descriptor is no longer needed.
                file.close();
            }
            // Plays at 10% volume on both the left and right channels.
            mediaPlayer.setVolume(0.10f, 0.10f);
            // prepare is synchronous and blocks the calling thread until the player is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w("BeepManager", ioe);
            // On an IOException the player is released and null is returned, so no beep plays.
            mediaPlayer.release();
            return null;
        }
    }

}
