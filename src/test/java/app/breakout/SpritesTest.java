/*
 * Checks the pieces around the ball: Paddle clamping, Prop spawning, falling and catching, the
 * rectangle test in Linuxc, BrickWall layout, levels and clearing, and FileStorage text files.
 * Every object is built on the Robolectric application context. prop() also replaces the static
 * Main.gameState, so tests that use it share and change that state.
 */
package app.breakout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvelio.breakbricks.Linuxc;
import com.dalvelio.breakbricks.Main;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the paddle, the pickups, the wall, the native library and the saved file. */
@RunWith(RobolectricTestRunner.class)
public class SpritesTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void paddleStaysInTheField() {
        // 40 acts as the half-width: x is clamped to 40 and to 320 - 40 = 280.
        Paddle paddle = new Paddle(context, 320, 470, 160, 390, 40, 7);
        paddle.moveTo(-50);
        assertEquals(40, paddle.x);
        paddle.moveTo(1000);
        assertEquals(280, paddle.x);
        paddle.moveTo(100);
        assertEquals(100, paddle.x);
    }

    Prop prop(int roll) {
        Main.gameState = new GameAudio(context);
        Main.gameState.screenWidth = 320;
        Prop prop = new Prop(context, 320, 470, 20, 15);
        // nextInt returns the given roll every time, so the pickup each test gets is fixed.
        prop.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return roll;
            }
        };
        return prop;
    }

    @Test
    public void pickupsDropFourInTenSnappedToTheirColumn() {
        // Roll 3 gives type 4, and the spawn at x 100 is placed at 80. A second spawn is refused
        // while this pickup exists.
        Prop prop = prop(3);
        assertTrue(prop.spawnAt(100, 50));
        assertEquals(4, prop.type);
        assertEquals(80, prop.x);
        assertFalse(prop.spawnAt(200, 50));

        // Roll 4 gives no pickup, so type and x stay 0.
        Prop none = prop(4);
        none.spawnAt(330, 50);
        assertEquals(0, none.type);
        assertEquals(0, none.x);
    }

    @Test
    public void pickupVanishesAtTheBottomAndIsCaughtByThePaddle() {
        Prop prop = prop(0);
        // A fall of 3 from y 453 is expected to remove the pickup, leaving type 0.
        prop.spawnAt(150, 453);
        prop.fall(3);
        assertEquals(0, prop.type);

        Paddle paddle = new Paddle(context, 320, 470, 160, 390, 40, 7);
        prop.spawnAt(150, 385);
        // The paddle has half-width 40 at x 160, covering 120 to 200. A pickup at 150, 385 is
        // caught and the call returns 1. At y 370, at x 210, or with type 0, the call returns 0.
        assertEquals(1, prop.checkStickCollision(paddle));
        prop.y = 370;
        assertEquals(0, prop.checkStickCollision(paddle));
        prop.y = 385;
        prop.x = 210;
        assertEquals(0, prop.checkStickCollision(paddle));
        prop.type = 0;
        prop.x = 150;
        assertEquals(0, prop.checkStickCollision(paddle));
    }

    @Test
    public void nativeRectanglesOverlapWhenTheyTouch() {
        assertEquals(1, Linuxc.test());
        // Each rectangle is given as left, top, right, bottom. Sharing the corner (10, 10) counts
        // as overlapping, and so does lying inside; a gap of 1 does not.
        assertTrue(Linuxc.BallMinCollides(0, 0, 10, 10, 10, 10, 20, 20));
        assertTrue(Linuxc.BallMinCollides(0, 0, 10, 10, 2, 2, 4, 4));
        assertFalse(Linuxc.BallMinCollides(0, 0, 10, 10, 11, 0, 20, 10));
        assertFalse(Linuxc.BallMinCollides(0, 0, 10, 10, 0, 11, 10, 20));
    }

    @Test
    public void wallCellsCoverTheFieldAndLevelsLoadTheirOwnLayout() {
        BrickWall wall = new BrickWall(context, 320, 470, 16, 30);
        // Index 0 is unused, hence 16 * 30 + 1 entries. Columns are 320 / 16 = 20 wide, and row
        // 2's top equals row 1's bottom, so the cells leave no gap. The last cell ends exactly at
        // 320 and 470.
        assertEquals(16 * 30 + 1, wall.cells.length);
        assertEquals(0, wall.cells[1][1]);
        assertEquals(20, wall.cells[1][3]);
        assertEquals(wall.cells[17][2], wall.cells[1][4]);
        assertEquals(320, wall.cells[16 * 30][3]);
        assertEquals(470, wall.cells[16 * 30][4]);

        assertTrue(wall.setLevel(1));
        String one = values(wall);
        assertEquals(0, wall.cells[1][0]);
        assertEquals(1, wall.cells[4 * 16 + 1][0]);
        wall.setLevel(2);
        assertNotEquals(one, values(wall));
        // The 50th block of the levels file holds at least one 99 block, and the first cell of its
        // last row is empty.
        wall.setLevel(50);
        assertTrue(values(wall).contains(",99,"));
        assertEquals(0, wall.cells[16 * 29 + 1][0]);
    }

    static String values(BrickWall wall) {
        // A comma before and after each value lets contains(",99,") match only a whole value of
        // 99.
        StringBuilder s = new StringBuilder(",");
        for (int i = 1; i < wall.cells.length; i++) s.append(wall.cells[i][0]).append(',');
        return s.toString();
    }

    @Test
    public void wallIsClearedWithOnlyNinetyNineBlocksLeft() {
        BrickWall wall = new BrickWall(context, 320, 470, 16, 30);
        assertTrue(wall.isCleared());
        wall.cells[3][0] = 99;
        assertTrue(wall.isCleared());
        wall.cells[4][0] = 1;
        assertFalse(wall.isCleared());
    }

    @Test
    public void fileStorageReplacesAppendsAndReadsAMissingFileAsEmpty() {
        FileStorage files = new FileStorage(context);
        assertEquals("", files.loadText(context, "config"));
        files.saveText(context, "config", "1;1;");
        files.saveText(context, "config", "0;3;");
        files.appendText(context, "config", "x");
        assertEquals("0;3;x", files.loadText(context, "config"));
        assertTrue(files.deleteData(context, "config"));
        assertEquals("", files.loadText(context, "config"));
    }
}
