/*
 * Plays prerecorded voice clips, looked up by numeric id, through one shared MediaPlayer, and
 * queues requests that arrive while a clip is busy. speak either starts a clip at once or appends
 * it to mDatas. The prepared listener starts playback. The completion and error listeners reset
 * the player and pull the next queued clip, so the queue drains one clip at a time. init builds
 * the player and the id-to-resource map and also runs on the first clip if it was not called
 * before. Volume and stream type come from SPUtils preferences.
 */
package com.dev.lei.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiConfig;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TTS {

    private String TAG = "";
    private MediaPlayer player;
    private HashMap<Integer, Integer> mSoundMap;
    /**
     * Pending clips in arrival order; nextVoice always takes index 0.
     */
    private CopyOnWriteArrayList<Voice> mDatas = new CopyOnWriteArrayList<>();
    /**
     * Set when a clip starts preparing and cleared when it finishes or fails. While it is true,
     * speak queues instead of playing.
     */
    private boolean isSpeacking = false;
    private boolean printLog = true;


    /**
     * Runs from the prepared listener and applies the stored volume to both channels just before
     * start.
     */
    private void startPlayback(final MediaPlayer player) {
        float vol = getVolume();
        print("" + vol);
        player.setVolume(vol, vol);
        isSpeacking = true;

        player.start();
    }

    /**
     * Resets the player so that setDataSource can be called again, then moves on to the next clip.
     */
    private boolean onPlaybackError(final MediaPlayer player, final int what, final int extra) {
        isSpeacking = false;
        player.reset();
        nextVoice();

        return false; // not processed, invokes OnCompletionListener
    }

    private void onPlaybackFinished(final MediaPlayer player) {
        isSpeacking = false;
        player.reset();
        nextVoice();
    }

    public static TTS getInstance() {
        return TTSHolder.INSTANCE;
    }

    /**
     * Clears the busy flag first, then starts the oldest queued clip if there is one. With an
     * empty queue the player stays idle until the next speak.
     */
    private void nextVoice() {
        isSpeacking = false;
        if (mDatas.size() > 0) {
            speakNow(mDatas.remove(0));
        }
    }

    private void print(String msg) {
        if (printLog)
            LogUtils.e(TAG, msg);
    }

    /**
     * Ids without a mapped resource, and any exception while opening or preparing, skip to the
     * next queued clip. Otherwise the raw resource's offset and length become the data source, and
     * prepareAsync leaves the start to the prepared listener.
     */
    private void speakNow(Voice voice) {
        if (mSoundMap == null) {
            init();
        }
        Integer resId = mSoundMap.get(voice.getId());
        print("speak:" + voice);
        try {
            if (resId != null) {
                AssetFileDescriptor afd = Utils.getApp().getResources().openRawResourceFd(resId);
                if (afd == null) {
                    nextVoice();
                }
                LogUtils.e("" + getVolume());
                player.setVolume(getVolume(), getVolume());
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                player.prepareAsync();
                // Set before preparation finishes so that speak calls arriving meanwhile are
                // queued rather than started on the same player.
                isSpeacking = true;
            } else {
                nextVoice();
            }
        } catch (Exception e) {
            e.printStackTrace();
            print("");
            nextVoice();
        }

    }

    /**
     * Queue entry pairing a clip id with text; the text appears only in toString for logging.
     */
    class Voice {
        int id;
        String text;

        public Voice(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }


        public void setId(int id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "Voice{" +
                    "id=" + id +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    public void destory() {
        stopSpeak();
    }

    /**
     * Returns the stored volume, defaulting to 1.0. If reading fails, for example because the key
     * holds another type, 1.0 is written back and 1.0 is returned.
     */
    public float getVolume() {
        float vol = 1.0f;
        try {
            vol = SPUtils.getInstance().getFloat("key_speak_volume", 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
            SPUtils.getInstance().put("key_speak_volume", 1f);
        }
        return vol;
    }

    /**
     * Stored stream type, default 2, which init passes to setAudioStreamType.
     */
    public int getVolumeType() {
        return SPUtils.getInstance().getInt("key_speak_volume_type", 2);
    }

    /**
     * Each call creates a new player and a new map. Every key is a voice id accepted by speak and
     * maps to the raw resource with the same number. Ids not listed here are skipped by speakNow.
     */
    public void init() {
        player = new MediaPlayer();
        player.setAudioStreamType(getVolumeType());
        player.setOnPreparedListener(player -> startPlayback(player));
        player.setOnErrorListener((player, i, i1) -> onPlaybackError(player, i, i1));
        player.setOnCompletionListener(player -> onPlaybackFinished(player));

        mSoundMap = new HashMap<>();
        mSoundMap.put(1, R.raw._1);
        mSoundMap.put(2, R.raw._2);
        mSoundMap.put(3, R.raw._3);
        mSoundMap.put(4, R.raw._4);

        mSoundMap.put(21, R.raw._21);

        mSoundMap.put(64, R.raw._64);
        mSoundMap.put(65, R.raw._65);
        mSoundMap.put(71, R.raw._71);
        mSoundMap.put(72, R.raw._72);
        mSoundMap.put(79, R.raw._79);

        mSoundMap.put(80, R.raw._80);
        mSoundMap.put(81, R.raw._81);
        mSoundMap.put(82, R.raw._82);
        mSoundMap.put(83, R.raw._83);
        mSoundMap.put(84, R.raw._84);

        mSoundMap.put(85, R.raw._85);
        mSoundMap.put(86, R.raw._86);
        mSoundMap.put(87, R.raw._87);
        mSoundMap.put(88, R.raw._88);
        mSoundMap.put(89, R.raw._89);

        mSoundMap.put(90, R.raw._90);
        mSoundMap.put(91, R.raw._91);
        mSoundMap.put(92, R.raw._92);
        mSoundMap.put(93, R.raw._93);
        mSoundMap.put(94, R.raw._94);


        mSoundMap.put(106, R.raw._106);

        mSoundMap.put(200, R.raw._200);


        mSoundMap.put(300, R.raw._300);

        mSoundMap.put(301, R.raw._301);
        mSoundMap.put(302, R.raw._302);
        mSoundMap.put(303, R.raw._303);
        mSoundMap.put(304, R.raw._304);
        mSoundMap.put(305, R.raw._305);
        mSoundMap.put(306, R.raw._306);
        mSoundMap.put(307, R.raw._307);

    }


    /**
     * Clamps volume into the range 0 to 1: for example, 1.5 becomes 1 and -0.2 becomes 0. Both
     * settings are stored, then init rebuilds the player so the new stream type is used.
     */
    public void setVolumeAndType(float volume, int type) {
        if (volume <= 0) {
            volume = 0f;
        }
        if (volume >= 1) {
            volume = 1f;
        }
        SPUtils.getInstance().put("key_speak_volume", volume);
        SPUtils.getInstance().put("key_speak_volume_type", type);
        init();
    }

    /**
     * Returns without playing when CarType.isCar19 is true or ApiConfig reports a non-Chinese
     * locale. voiceText is only logged; playback is chosen by id.
     */
    public void speak(int id, String voiceText) {
        //19 车型不播
        if (CarType.isCar19()) {
            return;
        }
        if (ApiConfig.isNonChineseLocale()) {
            return;
        }
        Voice voice = new Voice(id, voiceText);
        if (isSpeacking) {
            mDatas.add(voice);
        } else {
            speakNow(voice);
        }
    }


    /**
     * Only empties the queue; a clip already preparing or playing runs to its end.
     */
    public void stopSpeak() {
        mDatas.clear();
    }


    private TTS() {
    }

    /**
     * The holder class creates the single instance when getInstance first touches it, and class
     * initialization guarantees this happens once.
     */
    private static class TTSHolder {
        private static final TTS INSTANCE = new TTS();
    }

}
