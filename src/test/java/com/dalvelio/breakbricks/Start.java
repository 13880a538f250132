package com.dalvelio.breakbricks;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches Main in Robolectric, the Android host here, and prints what the main menu
 * shows. Run it with mvn -q test -Dtest=Start; Surefire's default patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("Main menu shown: " + (main.mainMenuLayout.getVisibility() == View.VISIBLE));
        for (Button b : new Button[]{main.playButton, main.scoreButton, main.soundButton}) {
            System.out.println("  button: " + b.getText());
        }
        System.out.println("  sound: " + (Main.gameState.soundEnabled ? "on" : "off")
                + ", levels unlocked: " + Main.gameState.level);
        System.out.println("  banner ad loaded: " + main.adView.loaded);
        System.out.println("  " + Main.gameState.configFile + ": "
                + Main.fileStorage.loadText(main, Main.gameState.configFile));
    }
}
