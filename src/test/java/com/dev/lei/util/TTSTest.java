package com.dev.lei.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import com.dev.lei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The spoken prompts: each one asked for is played, one after another. */
@RunWith(RobolectricTestRunner.class)
public class TTSTest {

    @Test
    public void aVoiceThatArrivesWhileTheFirstClipPreparesPlaysAfterIt() {
        // A player refuses calls that its state does not allow, as on a phone. A clip is known by
        // where it starts in the app's package; each one lasts a second. Robolectric may run a
        // clip's event twice when start() comes from onPrepared, so the clips played are a set.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        Set<DataSource> played = new LinkedHashSet<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(1000, 100);
            clip.scheduleEventAtOffset(1, (player, shadow) -> played.add(shadow.getDataSource()));
            return clip;
        });

        TTS.getInstance().speak(79, "车辆上锁");
        TTS.getInstance().speak(81, "车辆启动");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(Arrays.asList(clip(R.raw._79), clip(R.raw._81)), new ArrayList<>(played));
    }

    private static DataSource clip(int rawId) {
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(rawId);
        return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }
}
