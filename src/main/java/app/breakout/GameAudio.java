/*
 * Loads three sound effects into a SoundPool and plays them by id, starts two view animations at
 * once, and holds plain game-settings fields such as level, lives, difficulty and screen size.
 */
package app.breakout;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalvelio.breakbricks.R;

public class GameAudio {
    public SoundPool soundPool;
    public int buttonSound, brickSound, stickSound;

    public GameAudio(Context context) {
        // A maximum of one stream means only one effect sounds at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        // load returns the ids that playSound expects; loading is asynchronous, so a play right
        // after construction can be silent.
        buttonSound = soundPool.load(context, R.raw.button, 1);
        brickSound = soundPool.load(context, R.raw.collides_brick, 1);
        stickSound = soundPool.load(context, R.raw.collides_stick, 1);
    }

    public boolean playSound(int soundId) {
        // The call plays at full volume on both channels, with priority 0, no loop and normal
        // rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        return true;
    }

    public void animateViews(Context context, View view, View view2, int animID, int animID2) {
        Animation anim = AnimationUtils.loadAnimation(context, animID);
        Animation anim2 = AnimationUtils.loadAnimation(context, animID2);

        view.setAnimation(anim);
        view2.setAnimation(anim2);

        // Both views are assigned their animations and started together.
        view.startAnimation(anim);
        view2.startAnimation(anim2);
    }

    public String configFile = "BreakBricks_ConfigFile";

    public boolean soundEnabled = true;

    public int screenWidth;
    public int screenHeight;

    public int level = 1;

    public int difficulty = 1;
    public int levelPage = 0, lives = 3, bricksDestroyed = 0;
}
