/*
 * Plays short game sound effects from one SoundPool. The constructor fixes a playback volume from
 * the music stream, routes the activity's volume keys to that stream, builds a pool of up to six
 * streams and starts loading six raw samples. Each play method plays one sample once at normal
 * rate, or does nothing until a load has completed. The pool and sample ids are static, so
 * constructing another SoundPlayer replaces them for every instance, while loaded and volume
 * belong to each instance.
 */
package cy.axiasoft.android.football.pandahaus.ptgame;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

public class SoundPlayer {
    private AudioManager audioManager;
    final int maxStreams = 6;
    /**
     * Static, so it is shared by every instance and replaced by each constructor call.
     */
    private static SoundPool soundPool;
    private static int hitSoundId;
    private static int hitTwoSoundId;

    private static int overSoundId;
    private static int maxPointsSoundId;
    private static int exitSoundId;
    private static int gameStartSoundId;
    /**
     * Fixed at construction as the current music volume divided by its maximum; for example, 10 of
     * 15 gives about 0.667 for both channels. Volume changes made later are not picked up.
     */
    private float volume;

    /**
     * Set by the load listener on the first completion callback for any sample, whatever its
     * status. Play calls made before then are dropped.
     */
    boolean loaded = false;

    public SoundPlayer(AbstractActivity context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = actualVolume / maxVolume;
        context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // From Lollipop on, the pool is built with game and sonification attributes. Older
        // versions use the constructor on STREAM_MUSIC with quality 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool.Builder builder = new
                    SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(maxStreams);

            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }


        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });

        // load returns an id at once while decoding continues in the background, which is why the
        // play methods check loaded.
        hitSoundId = soundPool.load(context, R.raw.hit, 1);
        hitTwoSoundId = soundPool.load(context, R.raw.hit_two, 1);

        overSoundId = soundPool.load(context, R.raw.over, 1);
        maxPointsSoundId = soundPool.load(context, R.raw.maxpoints, 1);
        exitSoundId = soundPool.load(context, R.raw.exit, 1);
        gameStartSoundId = soundPool.load(context, R.raw.game_start, 1);
    }

    public void playExit() {
        if (!loaded) {
            return;
        }
        // The arguments give equal left and right volume, priority 1, loop count 0 (play once) and
        // rate 1f.
        soundPool.play(exitSoundId, volume, volume, 1, 0, 1f);
    }

    public void playHit() {
        if (!loaded) {
            return;
        }
        soundPool.play(hitSoundId, volume, volume, 1, 0, 1f);
    }

    public void playHitTwo() {
        if (!loaded) {
            return;
        }
        soundPool.play(hitTwoSoundId, volume, volume, 1, 0, 1f);
    }


    public void playMaxPoints() {
        if (!loaded) {
            return;
        }
        soundPool.play(maxPointsSoundId, volume, volume, 1, 0, 1f);
    }

    public void playOver() {
        if (!loaded) {
            return;
        }
        soundPool.play(overSoundId, volume, volume, 1, 0, 1f);
    }

    public void playGameStart() {
        if (!loaded) {
            return;
        }
        soundPool.play(gameStartSoundId, volume, volume, 1, 0, 1f);
    }
}
