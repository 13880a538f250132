/*
 * Checks Ball on a 320 by 470 field through move() at the walls, bounceOffStick() against a Paddle
 * at 160, 390, and checkBrickCollisions() against a 16 by 30 BrickWall. The helpers build fresh
 * objects, and each test sets the ball's position, step and frame counters directly before a
 * single call. It then reads the public fields that the call changed.
 */
package app.breakout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ball's rules: walls, the paddle's zones and the bricks. */
@RunWith(RobolectricTestRunner.class)
public class BallTest {
    /**
     * Sets the position and step after construction, so only these arguments decide each case.
     */
    static Ball ball(int x, int y, int dx, int dy) {
        Ball ball = new Ball(RuntimeEnvironment.getApplication(), 320, 470, x, 0, 5, true);
        ball.setPosition(x, y);
        ball.setVelocity(dx, dy);
        return ball;
    }

    @Test
    public void wallsFlipTheStepAndTheBottomStopsTheBall() {
        // The test expects move() to return 2 for the right wall, 1 for the left, 3 for the top
        // and 4 for the bottom. Here 313 + 3 runs toward the edge at 320, so the ball is put back
        // at 310 with dx flipped to -3.
        Ball right = ball(313, 100, 3, 2);
        assertEquals(2, right.move());
        assertEquals(-3, right.dx);
        assertEquals(310, right.x);

        assertEquals(1, ball(6, 100, -3, 2).move());

        // The top wins over the side it hits in the same step.
        Ball corner = ball(6, 6, -3, -3);
        assertEquals(3, corner.move());
        assertEquals(3, corner.dx);
        assertEquals(3, corner.dy);

        // At the bottom the ball stops in place: both steps become 0, y stays 463 and
        // framesSinceBounce restarts from 0.
        Ball bottom = ball(100, 463, 1, 3);
        assertEquals(4, bottom.move());
        assertEquals(0, bottom.dx);
        assertEquals(0, bottom.dy);
        assertEquals(463, bottom.y);
        assertEquals(0, bottom.framesSinceBounce);
    }

    static Ball bounce(int x, int dx, int dy) {
        Paddle paddle = new Paddle(RuntimeEnvironment.getApplication(), 320, 470, 160, 390, 60, 7);
        Ball ball = ball(x, 380, dx, dy);
        ball.framesSinceBounce = 2;
        assertTrue(ball.bounceOffStick(paddle));
        return ball;
    }

    @Test
    public void paddleThirdsSetTheBounce() {
        // With 60 as the half-width, as the clamp in SpritesTest shows for 40, the paddle spans
        // 100 to 220 in thirds of 40. So 190 sends dx to 4, 130 to -4, and 170 in the middle takes
        // dx 3 down to 2. A ball with dx 0 on the centre gets a sideways step of 2 and a steeper
        // dy of -8.
        Ball right = bounce(190, 1, 5);
        assertEquals(4, right.dx);
        assertEquals(-6, right.dy);
        Ball left = bounce(130, 1, 5);
        assertEquals(-4, left.dx);
        assertEquals(-6, left.dy);
        Ball centre = bounce(170, 3, 5);
        assertEquals(2, centre.dx);
        assertEquals(-6, centre.dy);
        Ball upright = bounce(160, 0, 5);
        assertEquals(2, Math.abs(upright.dx));
        assertEquals(-8, upright.dy);
    }

    @Test
    public void paddleIgnoresABallStillInsideOrAway() {
        Paddle paddle = new Paddle(RuntimeEnvironment.getApplication(), 320, 470, 160, 390, 60, 7);
        // With framesSinceBounce at 1 the contact is still reported, but dy keeps its sign and the
        // counter restarts.
        Ball inside = ball(190, 380, 1, 5);
        inside.framesSinceBounce = 1;
        assertTrue(inside.bounceOffStick(paddle));
        assertEquals(5, inside.dy);
        assertEquals(0, inside.framesSinceBounce);

        assertFalse(ball(190, 300, 1, 5).bounceOffStick(paddle));
    }

    static BrickWall wall() {
        return new BrickWall(RuntimeEnvironment.getApplication(), 320, 470, 16, 30);
    }

    @Test
    public void brickHitsAddTheirValuesAndTurnTheBallOnce() {
        BrickWall wall = wall();
        // Index 4 * 16 + 8 = 72 is row 5, column 8, spanning x 140 to 160 and y 62 to 78. The ball
        // at x 160 sits on the edge it shares with column 9, so both bricks are hit: the result is
        // {3 + 2, 1}, and dy flips only once.
        int left = 4 * 16 + 8;
        wall.cells[left][0] = 3;
        wall.cells[left + 1][0] = 2;
        Ball ball = ball(160, 70, 1, -10);
        assertArrayEquals(new int[]{5, 1}, ball.checkBrickCollisions(wall));
        assertEquals(10, ball.dy);
        assertEquals(0, wall.cells[left][0]);
        assertEquals(0, wall.cells[left + 1][0]);
        assertArrayEquals(new int[]{0, 0}, ball.checkBrickCollisions(wall));
    }

    @Test
    public void blocksOfNinetyNineStayAndTurnTheBallOncePerContact() {
        // Row 5, column 5 spans x 80 to 100, so the ball at 90 is inside it. The block keeps 99
        // and adds no points, the first call zeroes framesSinceBrick, and a second call during the
        // same contact does not turn the ball again.
        BrickWall wall = wall();
        wall.cells[4 * 16 + 5][0] = 99;
        Ball ball = ball(90, 70, 0, -10);
        ball.framesSinceBrick = 2;
        assertArrayEquals(new int[]{0, 1}, ball.checkBrickCollisions(wall));
        assertEquals(99, wall.cells[4 * 16 + 5][0]);
        assertEquals(0, ball.framesSinceBrick);
        assertArrayEquals(new int[]{0, 0}, ball.checkBrickCollisions(wall));
        assertEquals(10, ball.dy);
    }
}
