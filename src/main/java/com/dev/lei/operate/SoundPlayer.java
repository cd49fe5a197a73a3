/*
 * Plays short car-control sounds (start tune, lock, unlock, ring) through one SoundPool. Its
 * stream type, volume and start tune are stored in SPUtils preferences. loadSounds rebuilds the
 * pool and reloads every sample. It runs at construction and whenever the stream type or start
 * tune changes, because a SoundPool's stream type is fixed when it is built. Each play method
 * stops the previous stream of its sound before playing it again, so a sound never overlaps
 * itself. Volume changes apply to later plays without a reload.
 */
package com.dev.lei.operate;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;

public class SoundPlayer {
    private SoundPool soundPool;
    private static final String STREAM_TYPE_KEY = "key_stream_type_ctrl";
    private static final String VOLUME_TYPE_KEY = "key_volume_type_ctrl";
    private SPUtils spUtils = SPUtils.getInstance();
    /**
     * Sample IDs returned by load; startMusicSoundId is -1 when the stored tune name is unknown.
     */
    private int startMusicSoundId, lockSoundId, unlockSoundId, ringSoundId;
    private float volume = 1.0f;
    /**
     * Stream IDs returned by play; -1 means no stream has been recorded for that sound.
     */
    private int startStreamId = -1, lockStreamId = -1, unlockStreamId = -1, ringStreamId = -1;
    private static SoundPlayer instance;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    private SoundPlayer() {
        loadSounds();
    }

    private void loadSounds() {
        Application context = Utils.getApp();
        volume = getVolume();
        // The old pool is released before a new one replaces it, which frees its samples and stops
        // its streams.
        if (soundPool != null) {
            soundPool.release();
        }
        // At most 4 streams play at once, using the stored stream type, which defaults to the ring
        // stream.
        soundPool = new SoundPool(4, getStreamType(), 100);
        int startMusicId = getStartMusicRes();
        if (startMusicId == -1) {
            startMusicSoundId = -1;
        } else {
            startMusicSoundId = soundPool.load(context, startMusicId, 1);
        }
        lockSoundId = soundPool.load(context, R.raw.lock, 1);
        unlockSoundId = soundPool.load(context, R.raw.unlock, 1);
        ringSoundId = soundPool.load(context, R.raw.ring, 1);
    }

    public void release() {
        soundPool.release();
    }

    public int getStreamType() {
        return spUtils.getInt(STREAM_TYPE_KEY, AudioManager.STREAM_RING);
    }

    public int getStartMusicRes() {
        // The default is "start_4", and any other unknown name returns -1, which loadSounds treats
        // as no start tune.
        String startMusic = spUtils.getString("key_start_music", "start_4");
        if ("start_1".equals(startMusic)) {
            return R.raw.start_1;
        } else if ("start_2".equals(startMusic)) {
            return R.raw.start_2;
        } else if ("start_3".equals(startMusic)) {
            return R.raw.start_3;
        } else if ("start_4".equals(startMusic)) {
            return R.raw.start_4;
        }
        return -1;
    }

    public float getVolume() {
        return spUtils.getFloat(VOLUME_TYPE_KEY, 1);
    }

    public void playRing() {
        if (ringStreamId != -1) {
            soundPool.stop(ringStreamId);
            ringStreamId = -1;
        }
        // Plays at equal left and right volume, priority 0, no loop, normal rate.
        ringStreamId = soundPool.play(ringSoundId, volume, volume, 0, 0, 1);
    }

    public void playLock() {
        if (lockStreamId != -1) {
            soundPool.stop(lockStreamId);
            lockStreamId = -1;
        }
        lockStreamId = soundPool.play(lockSoundId, volume, volume, 0, 0, 1);
    }

    public void playStart() {
        // The start sound is skipped whenever CarType.isCar16 is true.
        if (CarType.isCar16())
            return;
        if (startStreamId != -1) {
            soundPool.stop(startStreamId);
            startStreamId = -1;
        }
        // With no start tune loaded, nothing plays and startStreamId stays -1.
        if (startMusicSoundId != -1) {
            startStreamId = soundPool.play(startMusicSoundId, volume, volume, 0, 0, 1);
        }
    }

    public void playUnlock() {
        if (unlockStreamId != -1) {
            soundPool.stop(unlockStreamId);
        }
        unlockStreamId = soundPool.play(unlockSoundId, volume, volume, 0, 0, 1);
    }

    /**
     * The value is saved first so that loadSounds, which reads it back, builds the new pool with
     * it.
     */
    public void setStreamType(int streamType) {
        spUtils.put(STREAM_TYPE_KEY, streamType);
        loadSounds();
    }

    public void setStartMusic(String musicName) {
        spUtils.put("key_start_music", musicName);
        loadSounds();
    }

    public void setVolume(float vol) {
        // Values outside 0 to 1 are ignored, so 1.5 leaves both the stored and the current volume
        // unchanged.
        if (vol >= 0 && vol <= 1) {
            spUtils.put(VOLUME_TYPE_KEY, vol);
            volume = vol;
        }
    }

}
