/*
 * Drives Main through Robolectric the way a player would, then checks the views, the shared
 * Main.gameState and the saved config. Tests that need saved settings write the file before
 * launch(). The helpers then send touches, back presses, dialog clicks and game-thread messages.
 * Because the game thread runs in real time, tests poll it with waitFor(), and stopGameLoop()
 * destroys the activity so its thread is gone before the next test.
 */
package com.dalvelio.breakbricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import app.breakout.FileStorage;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a player does in the game, tested through Main as the Android host starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The tests read the config as "sound;unlocked level;", so "1;1;" means sound on with only
     * level 1 open.
     */
    static final String CONFIG = "BreakBricks_ConfigFile";

    ActivityController<Main> controller;
    Main main;

    Main launch() {
        // setup() takes the activity through create, start and resume, so the menus and the
        // sign-in request exist when it returns.
        controller = Robolectric.buildActivity(Main.class).setup();
        return main = controller.get();
    }

    @After
    public void stopGameLoop() throws InterruptedException {
        // Destroying the activity ends its game thread, so it posts nothing into later tests.
        if (main == null || main.isDestroyed()) return;
        controller.pause().stop().destroy();
        if (main.gameThread != null) main.gameThread.join(1000);
    }

    /**
     * Uses a new FileStorage on the application context, so the file exists before Main reads it
     * at launch.
     */
    static void save(String data) {
        Context app = RuntimeEnvironment.getApplication();
        new FileStorage(app).saveText(app, CONFIG, data);
    }

    String config() {
        return Main.fileStorage.loadText(main, CONFIG);
    }

    static void idle() {
        // Runs the work queued on the paused main looper, including messages the game thread
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game thread runs in real time: idles the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 1000 rounds of 10 ms, about ten seconds. The closing assert makes a
        // timeout fail the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static int drawable(View v) {
        // Tells icon states apart by the resource each background was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    void touch(int action, int x) {
        // Only the action and x vary between calls; y is always 10 within the touch view.
        main.paddleTouchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    void pressBack() {
        // Sends both down and up as a real press does, then idles so any dialog or view change the
        // press posted has already happened.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    void startLevel(int level) {
        main.playButton.performClick();
        // Each page holds 20 levels, so level 50 is button 9. The play button must open the level
        // menu first.
        main.levelButtons[(level - 1) % 20].performClick();
    }

    void signIn() {
        // Answers the pending sign-in request with success and an account extra.
        IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("account", "player@example.com"));
    }

    /** Hands the handler a message as the game thread does. */
    void post(int code) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("myValue", code);
        message.setData(data);
        // Calls handleMessage on the test thread, so its effect can be checked at once without
        // idling.
        main.handler.handleMessage(message);
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void launchShowsTheMainMenuAndCreatesTheConfigFile() {
        launch();
        assertEquals(View.VISIBLE, main.mainMenuLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.levelLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.gameLayout.getVisibility());
        assertEquals("Play", main.playButton.getText().toString());
        assertEquals("Scores", main.scoreButton.getText().toString());
        assertTrue(main.adView.loaded);
        // A first launch writes the defaults "1;1;" and shows the sound-on icon.
        assertEquals("1;1;", config());
        assertEquals(R.drawable.sound_on, drawable(main.soundButton));
    }

    @Test
    public void savedSettingsStartMutedWithTheLevelsUnlocked() {
        save("0;7;");
        launch();
        // The first field, 0, turns sound off; the second, 7, is read as the highest unlocked
        // level.
        assertFalse(Main.gameState.soundEnabled);
        assertEquals(R.drawable.sound_off, drawable(main.soundButton));
        assertEquals(7, Main.gameState.level);
    }

    @Test
    public void soundButtonFlipsTheFlagAndKeepsTheUnlockedLevel() {
        save("1;4;");
        launch();
        main.soundButton.performClick();
        assertFalse(Main.gameState.soundEnabled);
        assertEquals(R.drawable.sound_off, drawable(main.soundButton));
        // Only the sound field is rewritten and level 4 stays. The click sound plays only while
        // sound is on.
        assertEquals("0;4;", config());
        main.playButton.performClick();
        assertFalse(shadowOf(Main.gameState.soundPool).wasResourcePlayed(R.raw.button));

        main.soundButton.performClick();
        assertTrue(Main.gameState.soundEnabled);
        assertEquals(R.drawable.sound_on, drawable(main.soundButton));
        assertEquals("1;4;", config());
        main.playButton.performClick();
        assertTrue(shadowOf(Main.gameState.soundPool).wasResourcePlayed(R.raw.button));
    }

    @Test
    public void levelMenuPagesThroughFiftyLevelsWithTheLockedOnesDisabled() {
        save("1;23;");
        launch();
        main.playButton.performClick();
        assertEquals(View.VISIBLE, main.levelLayout.getVisibility());
        Button[] buttons = main.levelButtons;
        // Opens on the page of level 23.
        assertEquals("21", buttons[0].getText().toString());
        // This page runs from 21 to 40. buttons[2] is level 23, open and yellow; buttons[3] is
        // level 24, locked, disabled and black.
        assertTrue(buttons[2].isEnabled());
        assertEquals(R.drawable.btn_yellow, drawable(buttons[2]));
        assertFalse(buttons[3].isEnabled());
        assertEquals(R.drawable.btn_black, drawable(buttons[3]));

        main.firstPageButton.performClick();
        assertEquals("1", buttons[0].getText().toString());
        assertTrue(buttons[19].isEnabled());

        main.nextPageButton.performClick();
        main.nextPageButton.performClick();
        // Two pages on from the first is the last page, 41 to 60. Buttons past 50 are blank, level
        // 41 is above the unlocked 23 and is disabled, and there is no next page.
        assertEquals("50", buttons[9].getText().toString());
        assertEquals("", buttons[10].getText().toString());
        assertFalse(buttons[0].isEnabled());
        assertFalse(main.nextPageButton.isEnabled());
    }

    @Test
    public void levelButtonStartsTheGame() throws Exception {
        launch();
        startLevel(1);
        assertEquals(View.VISIBLE, main.gameLayout.getVisibility());
        assertEquals("1", main.levelText.getText().toString());
        assertEquals("0", main.scoreText.getText().toString());
        assertEquals(3, Main.gameState.lives);
        // A level starts with 3 lives and full life icons, with level 1's layout in the wall. The
        // ball rests above the paddle's top edge and has not been launched.
        assertEquals(R.drawable.box_ball, shadowOf(main.lifeIcon1.getDrawable()).getCreatedFromResId());
        assertEquals(1, main.bricks.cells[4 * 16 + 8][0]);
        assertEquals(main.paddle.x, main.ball.x);
        assertTrue(main.ball.y + main.ball.radius < main.paddle.y - main.paddle.halfHeight);
        assertTrue(main.threadStarted);
        assertFalse(main.ballLaunched);
        assertTrue(main.gameThread.isAlive());
        // Destroying the activity must end the game thread within a second.
        controller.pause().stop().destroy();
        main.gameThread.join(1000);
        assertFalse(main.gameThread.isAlive());
    }

    @Test
    public void touchMovesThePaddleAndReleaseLaunchesTheBall() throws Exception {
        launch();
        startLevel(1);
        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals(100, main.paddle.x);
        assertEquals(100, main.ball.x);
        touch(MotionEvent.ACTION_MOVE, 5000);
        // A far x is clamped so the paddle's right edge meets the screen edge, and the resting
        // ball follows the paddle.
        assertEquals(Main.gameState.screenWidth - main.paddle.halfWidth, main.paddle.x);
        assertEquals(main.paddle.x, main.ball.x);

        touch(MotionEvent.ACTION_UP, 5000);
        assertTrue(main.ballLaunched);
        // Launching uses one of the 3 lives, so the count drops to 2 and the first icon turns
        // empty.
        assertEquals(2, Main.gameState.lives);
        assertEquals(R.drawable.box_none, shadowOf(main.lifeIcon1.getDrawable()).getCreatedFromResId());
        // Straight up into the wall of level 1, whose lowest row is worth 1 a brick.
        waitFor(() -> Main.gameState.bricksDestroyed > 0);
        // Idles again so the score text, set on the main thread, matches the count.
        idle();
        assertEquals(String.valueOf(Main.gameState.bricksDestroyed), main.scoreText.getText().toString());
    }

    @Test
    public void caughtPowerUpAddsPointsAndWidensThePaddle() throws Exception {
        launch();
        startLevel(1);
        int halfWidth = main.paddle.halfWidth;
        // A type 1 pickup is placed at the paddle's x, 3 pixels above its top edge, before the
        // release starts play.
        main.powerUps.type = 1;
        main.powerUps.x = main.paddle.x;
        main.powerUps.y = main.paddle.y - main.paddle.halfHeight - 3;
        touch(MotionEvent.ACTION_UP, 0);
        waitFor(() -> main.paddle.halfWidth != halfWidth);
        // Catching it widens the paddle to 3/16 of the screen width, adds 20 points and clears the
        // pickup.
        assertEquals(Main.gameState.screenWidth / 16 * 3, main.paddle.halfWidth);
        assertEquals(20, Main.gameState.bricksDestroyed);
        assertEquals(0, main.powerUps.type);
    }

    @Test
    public void powerUpCodesResizeThePaddleAndTheBall() {
        launch();
        startLevel(1);
        // This GameThread is never started, so handleGameEvent runs on the test thread.
        Main.GameThread game = main.new GameThread();
        int width = Main.gameState.screenWidth;
        // After code 2 is applied twice, the half-width is width / 16.
        game.handleGameEvent(2);
        game.handleGameEvent(2);
        assertEquals(width / 16, main.paddle.halfWidth);
        main.ball.setVelocity(3, -5);
        // Code 4 shrinks the radius to width / 64 and code 3 sets it to width / 32, and the ball
        // keeps its step of (3, -5). Code 4 then brings the radius back to width / 64.
        game.handleGameEvent(4);
        assertEquals(width / 64, main.ball.radius);
        game.handleGameEvent(3);
        assertEquals(width / 32, main.ball.radius);
        assertEquals(3, main.ball.dx);
        assertEquals(-5, main.ball.dy);
        game.handleGameEvent(4);
        assertEquals(width / 64, main.ball.radius);
        // Code 0 leaves the fresh level's score at 100.
        game.handleGameEvent(0);
        assertEquals(100, Main.gameState.bricksDestroyed);
    }

    @Test
    public void clearingTheLastBrickUnlocksAndOpensTheNextLevel() throws Exception {
        launch();
        startLevel(1);
        // Leaves only the brick straight above the resting ball.
        int last = 4 * 16 + 8;
        // Cell 72 is row 5, column 8, straight above the resting ball. Every other cell is
        // emptied, so one hit clears the level.
        for (int i = 1; i < main.bricks.cells.length; i++) {
            if (i != last) main.bricks.cells[i][0] = 0;
        }
        touch(MotionEvent.ACTION_UP, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Level complete", dialogTitle());
        // The next level is unlocked and saved before the dialog is answered.
        assertEquals("1;2;", config());
        assertEquals(2, Main.gameState.level);

        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2", main.levelText.getText().toString());
        // Level 2 starts with the 1 point from the one brick, full lives, and a wall that is not
        // cleared.
        assertEquals(1, Main.gameState.bricksDestroyed);
        assertEquals(3, Main.gameState.lives);
        assertFalse(main.bricks.isCleared());
    }

    @Test
    public void levelFiftyIsFollowedByLevelOne() {
        save("1;50;");
        launch();
        startLevel(50);
        // Code 7 on the last level sets difficulty to 1, while the saved unlocked level stays at
        // 50.
        post(7);
        assertEquals(1, Main.gameState.difficulty);
        assertEquals("1;50;", config());
    }

    @Test
    public void lostBallReturnsToThePaddleThenEndsTheGame() throws Exception {
        launch();
        // Signing in first lets the score button open the board once the game ends.
        signIn();
        startLevel(1);
        // Launch at the left, then move the paddle away from the ball's way down.
        touch(MotionEvent.ACTION_DOWN, 40);
        touch(MotionEvent.ACTION_UP, 40);
        touch(MotionEvent.ACTION_MOVE, 5000);
        waitFor(() -> !main.ballLaunched);
        // While lives remain, the lost ball goes back onto the paddle at rest and no dialog shows.
        assertEquals(main.paddle.x, main.ball.x);
        assertEquals(0, main.ball.dy);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With one life left, the next lost ball ends the game.
        Main.gameState.lives = 1;
        touch(MotionEvent.ACTION_DOWN, 40);
        touch(MotionEvent.ACTION_UP, 40);
        touch(MotionEvent.ACTION_MOVE, 5000);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Game over", dialogTitle());
        // Besides the game-over alert, a plain Dialog is shown: the one InterstitialAd.show()
        // opens.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> !(d instanceof AlertDialog)));
        main.scoreButton.performClick();
        Intent board = shadowOf(main).getNextStartedActivityForResult().intent;
        // The board request carries the score as a long extra.
        assertEquals(Main.gameState.bricksDestroyed, board.getLongExtra("score", -1));

        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button restarts play with full lives and a score of 0, and a new
        // interstitial is loaded.
        assertEquals(3, Main.gameState.lives);
        assertEquals("0", main.scoreText.getText().toString());
        assertTrue(main.interstitialAd.isLoaded());

        // After code 6, the negative button of the newest dialog leaves for the level menu.
        post(6);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, main.levelLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.gameLayout.getVisibility());
    }

    @Test
    public void backExitsPausesAndReturnsToTheLevelMenu() throws Exception {
        launch();
        main.playButton.performClick();
        // From the level menu, back goes to the main menu without finishing the activity.
        pressBack();
        assertEquals(View.VISIBLE, main.mainMenuLayout.getVisibility());
        assertFalse(main.isFinishing());

        startLevel(1);
        touch(MotionEvent.ACTION_UP, 0);
        pressBack();
        // Back during play opens the pause menu, holds the ball and asks whether to leave.
        // Answering no keeps the pause menu; resume then hides it with GONE and starts the ball
        // again.
        assertEquals(View.VISIBLE, main.pauseMenu.getVisibility());
        assertFalse(main.ballLaunched);
        assertEquals("Back to the level menu?", dialogTitle());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, main.pauseMenu.getVisibility());
        main.resumeButton.performClick();
        assertEquals(View.GONE, main.pauseMenu.getVisibility());
        assertTrue(main.ballLaunched);

        pressBack();
        // Answering yes returns to the level menu.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, main.levelLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.gameLayout.getVisibility());

        // Back twice more goes from the level menu to the main menu, and from there finishes the
        // activity.
        pressBack();
        pressBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void scoresNeedASignedInPlayer() {
        launch();
        main.scoreButton.performClick();
        // Without a signed-in player, the score button only shows the sign-in error.
        assertEquals(main.getString(R.string.code_SignInError), ShadowToast.getTextOfLatestToast());

        signIn();
        main.scoreButton.performClick();
        IntentForResult board = shadowOf(main).getNextStartedActivityForResult();
        // Once signed in, the score button asks for the board for a result, under the scores
        // request code and the id "leaderboard_score".
        assertEquals(Main.RC_SCORES_GOOGLEPLAY, board.requestCode);
        assertEquals("leaderboard_score", board.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void signInAsksOnceThenKeepsTheAccount() {
        launch();
        IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // Launch asks for sign-in at once, under RC_SIGN_IN.
        assertEquals(Main.RC_SIGN_IN, signIn.requestCode);
        // A cancel with no data shows the generic sign-in error; a cancel carrying statusMessage
        // shows that message instead.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertFalse(main.signedIn);
        assertEquals(main.getString(R.string.code_SignInError), ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("statusMessage", "Network error"));
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());

        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("account", "player@example.com"));
        assertTrue(main.signedIn);

        // A second activity finds the player already signed in and asks for no sign-in.
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(again.signedIn);
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void adsFollowTheActivityLifecycle() {
        launch();
        assertTrue(main.adView.loaded);
        // The banner loads at launch, pauses and resumes with the activity, and is destroyed with
        // it. Starting a level loads the interstitial.
        assertFalse(main.adView.paused);
        startLevel(1);
        assertTrue(main.interstitialAd.isLoaded());
        controller.pause();
        assertTrue(main.adView.paused);
        controller.resume();
        assertFalse(main.adView.paused);
        controller.pause().stop().destroy();
        assertTrue(main.adView.destroyed);
    }
}
