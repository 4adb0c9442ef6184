/*
 * Loads one raw sound into a SoundPool when built and plays it on demand at the music stream's
 * current relative volume, unless the "sound" preference is false, which defaults to true.
 */
package com.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.calbetia.background.changer.R;

import java.util.HashMap;

public class Sound {
    Context context;

    public Sound(Context context) {
        this.context = context;
        // Up to 4 simultaneous streams on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(soundID, soundPool.load(context,R.raw.sound ,1));
    }

    int soundID=1;
    SoundPool soundPool = null;
    HashMap<Integer, Integer> soundPoolMap;
    public void PlaySoundPool(){
        boolean soundStatus = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getBoolean("sound", true);
        if (soundStatus) {
            AudioManager mgr = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The ratio of current to maximum music volume, e.g. 6 of 15 gives 0.4 for both
            // channels.
            float volume = streamVolumeCurrent / streamVolumeMax;
            soundPool.play(soundID, volume, volume, 1, 0, 1f);
        }
    }
}
