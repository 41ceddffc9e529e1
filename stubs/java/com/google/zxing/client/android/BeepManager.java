// REPLACEMENT of zxing's Android BeepManager (not served by any registry): readies the scan beep (res/raw/beep)
// while the ringer is in normal mode, with the volume keys on the media stream, and frees it on close.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ixrorel.basic.zxing.R;

public final class BeepManager {

    private final Activity activity;
    private SoundPool soundPool;
    private int beepId;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Goes by ringer mode alone, where zxing's BeepManager also reads its play-beep and
        // vibrate settings; here the beep is loaded but never played.
        boolean playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && soundPool == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
            beepId = soundPool.load(activity, R.raw.beep, 1);
        } else if (!playBeep) {
            close();
        }
    }

    public synchronized void close() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
