/*
 * Moves a ball across a fixed-size field, reflects it off the side and top edges, the paddle and
 * bricks, and draws it into its own transparent bitmap. Each frame, move advances x and y by dx
 * and dy and increments two frame counters. bounceOffStick resets framesSinceBounce on contact and
 * only changes direction when that counter is above 1, so a ball still overlapping the paddle does
 * not flip back and forth. checkBrickCollisions treats bricks marked 99 the same way with
 * framesSinceBrick, clears the other struck cells in the shared BrickWall array, and reports the
 * points they held. draw must be called after the position changes to refresh the bitmap.
 */
package app.breakout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dalvelio.breakbricks.Linuxc;
import com.dalvelio.breakbricks.R;

import java.util.Random;

public class Ball extends CanvasView {

    /**
     * x and y are the ball's centre, and every edge test offsets them by radius.
     */
    public int x, y;   //当前点
    /**
     * This is the pixel step per call to move; it starts at zero, so the ball stays still until
     * setVelocity or a bounce gives it speed.
     */
    public int dx, dy; //X,Y方向梯度
    public int fieldWidth, fieldHeight;

    public int radius;
    public Bitmap image;

    /**
     * Both counters are reset to 0 on contact and incremented by move, so a value above 1 means at
     * least two moves have passed since the last contact.
     */
    public int framesSinceBounce;  //与板子碰撞后帧数
    public int framesSinceBrick;   //与砖块碰撞后帧数

    public Random random;

    public Ball(Context context, int maxWidth, int maxHeight, int initialX, int initialY, int initialRadius, boolean roundSmall) {
        super(context);


        initCanvas(maxWidth, maxHeight, Color.TRANSPARENT);

        x = initialX;
        // getStartOffset shifts the start 6 or 3 pixels up, because canvas y grows downward.
        y = initialY + getStartOffset(roundSmall);

        dx = 0;
        dy = 0;
        fieldWidth = maxWidth;
        fieldHeight = maxHeight;

        radius = initialRadius;
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
        // The sprite is scaled to the diameter so that draw can place it at x - radius, y - radius
        // and centre it on (x, y).
        image = Bitmap.createScaledBitmap(source, 2 * radius, 2 * radius, false);

        framesSinceBounce = 0;
        framesSinceBrick = 0;
        random = new Random();
    }

    public final int getStartOffset(boolean roundSmall) {
        return roundSmall ? -6 : -3;
    }

    public boolean draw() {
        // CLEAR wipes the previous frame to fully transparent pixels; without it, earlier ball
        // images would stay in the bitmap as a trail.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(image, x - radius, y - radius, paint);
        return true;
    }

    public boolean setPosition(int xPos, int yPos) {
        x = xPos;
        y = yPos;
        return true;
    }

    //弹板反弹
    public boolean bounceOffStick(Paddle stick) {

        // The paddle's bounding box comes from its centre and half extents, and the ball's box is
        // built the same way from its radius.
        int leftStick = stick.x - stick.halfWidth;
        int topStick = stick.y - stick.halfHeight;
        int rightStick = stick.x + stick.halfWidth;
        int bottomStick = stick.y + stick.halfHeight;

        int leftBall = x - radius;
        int topBall = y - radius;
        int rightBall = x + radius;
        int bottomBall = y + radius;

        boolean collides = Linuxc.BallMinCollides(leftStick, topStick, rightStick, bottomStick, leftBall, topBall, rightBall, bottomBall);

        if (collides) {
            // Contact on consecutive frames never reverses again: after a hit the counter is 0,
            // one move makes it 1, and 1 > 1 fails, so the counter is reset without a bounce.
            if (framesSinceBounce > 1) {
                // The paddle is split into thirds around its centre. For example, with stick.x 200
                // and halfWidth 60, x > 220 sends the ball up-right at (4, -6), x < 180 sends it
                // up-left at (-4, -6), and anything else reflects it.
                if (x > stick.x + stick.halfWidth / 3) {
                    dx = 4;
                    dy = -6;
                } else if (x < stick.x - stick.halfWidth / 3) {
                    dx = -4;
                    dy = -6;
                } else {
                    // A middle hit flips dy, then moves dx one step toward zero and makes dy one
                    // step larger. For example, (4, 6) becomes (3, -7).
                    dy = -dy;
                    if (dx > 0) {
                        dx--;
                        if (dy > 0) dy++;
                        else dy--;
                    } else if (dx < 0) {
                        dx++;
                        if (dy > 0) dy++;
                        else dy--;
                    } else {
                        // When the ball falls straight, a random direction of ±2 is picked and the
                        // speed is set to 8 with the sign of the flipped dy.
                        dx = random.nextInt(2) == 1 ? 2 : -2;

                        dy = dy > 0 ? 8 : -8;
                    }
                }
            }

            // Any overlap resets the counter and returns true, even when the guard left the
            // direction unchanged.
            framesSinceBounce = 0;
            return true;
        }

        return false;
    }

    //与砖块碰撞计算
    public int[] checkBrickCollisions(BrickWall wall) {

        //存储碰撞检测结果
        int returnVal[] = new int[2];
        // Slot 0 accumulates the values of the cleared bricks, and slot 1 becomes 1 when dy is
        // reversed.
        returnVal[0] = 0;
        returnVal[1] = 0;

        //检查小球与哪一列砖块水平位置碰撞,最小0
        int closestGridColumn = 0;
        // Cells 1 to cols form the first row, and their [1] and [3] entries give each column's
        // left and right x. The first column whose span contains the ball's centre wins, and 0
        // stays if none does.
        for (int i = 1; i <= wall.cols; ++i) {
            if (x >= wall.cells[i][1] && x <= wall.cells[i][3]) {
                closestGridColumn = i;
                i = wall.cols + 1;
            }
        }

        //检查小球与哪一行砖块垂直位置碰撞,最小0
        int closestGridRow = 0;
        // Row j is tested against the top [2] and bottom [4] of its first cell, (j-1)*cols+1. The
        // column and row found are combined as column + (row-1)*cols. For example, with cols 10,
        // column 3 and row 2, the ball sits over cell 13.
        for (int j = 1; j <= wall.rows; ++j) {
            if (y >= wall.cells[(j - 1) * wall.cols + 1][2] && y <= wall.cells[(j - 1) * wall.cols + 1][4]) {
                closestGridRow = j;
                j = wall.rows + 1;
            }
        }

        //推测小球碰撞的砖块编号
        int currentMatrixPos = (closestGridColumn) + (closestGridRow - 1) * wall.cols;

        //按左上,上,右上,左,中,右,左下,下,右下顺序检测周围砖块
        //默认设置
        int leftBall = x - radius;
        int topBall = y - radius;
        int rightBall = x + radius;
        int bottomBall = y + radius;
        // Any hit on any neighbour sets this, and dy is flipped only once at the end, however many
        // bricks were hit.
        boolean collidedCenter = false;

        //待检测元素
        int[][] elementsArray = wall.cells;

        //左上角元素检测
        try {
            // The nine cells checked are pos-cols-1 through pos+cols+1; with pos 13 and cols 10
            // they are 2, 3, 4, 12, 13, 14, 22, 23 and 24. A cell counts only if its [0] value is
            // positive and the boxes overlap. An index outside the array throws, and the empty
            // catch simply skips that neighbour, for example the cells above the first row.
            if (elementsArray[currentMatrixPos - wall.cols - 1][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos - wall.cols - 1][1], elementsArray[currentMatrixPos - wall.cols - 1][2], elementsArray[currentMatrixPos - wall.cols - 1][3], elementsArray[currentMatrixPos - wall.cols - 1][4])) {

                // A value other than 99 is added to the score and zeroed, which removes the brick.
                // A 99 cell is never removed; it reverses the ball only when framesSinceBrick is
                // above 1 and always resets that counter.
                if (elementsArray[currentMatrixPos - wall.cols - 1][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos - wall.cols - 1][0];
                    elementsArray[currentMatrixPos - wall.cols - 1][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        //上方元素检测
        try {
            if (elementsArray[currentMatrixPos - wall.cols][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos - wall.cols][1], elementsArray[currentMatrixPos - wall.cols][2], elementsArray[currentMatrixPos - wall.cols][3], elementsArray[currentMatrixPos - wall.cols][4])) {

                if (elementsArray[currentMatrixPos - wall.cols][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos - wall.cols][0];
                    elementsArray[currentMatrixPos - wall.cols][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        //右上角元素检测
        try {
            if (elementsArray[currentMatrixPos - wall.cols + 1][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos - wall.cols + 1][1], elementsArray[currentMatrixPos - wall.cols + 1][2], elementsArray[currentMatrixPos - wall.cols + 1][3], elementsArray[currentMatrixPos - wall.cols + 1][4])) {

                if (elementsArray[currentMatrixPos - wall.cols + 1][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos - wall.cols + 1][0];
                    elementsArray[currentMatrixPos - wall.cols + 1][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        //左侧元素检测
        try {
            if (elementsArray[currentMatrixPos - 1][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos - 1][1], elementsArray[currentMatrixPos - 1][2], elementsArray[currentMatrixPos - 1][3], elementsArray[currentMatrixPos - 1][4])) {

                if (elementsArray[currentMatrixPos - 1][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos - 1][0];
                    elementsArray[currentMatrixPos - 1][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        //中部面积检测
        try {
            if (elementsArray[currentMatrixPos][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos][1], elementsArray[currentMatrixPos][2], elementsArray[currentMatrixPos][3], elementsArray[currentMatrixPos][4])) {

                if (elementsArray[currentMatrixPos][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos][0];
                    elementsArray[currentMatrixPos][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        //右侧面积检测
        try {
            if (elementsArray[currentMatrixPos + 1][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos + 1][1], elementsArray[currentMatrixPos + 1][2], elementsArray[currentMatrixPos + 1][3], elementsArray[currentMatrixPos + 1][4])) {

                if (elementsArray[currentMatrixPos + 1][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos + 1][0];
                    elementsArray[currentMatrixPos + 1][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        //左下角面积检测
        try {
            if (elementsArray[currentMatrixPos + wall.cols - 1][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos + wall.cols - 1][1], elementsArray[currentMatrixPos + wall.cols - 1][2], elementsArray[currentMatrixPos + wall.cols - 1][3], elementsArray[currentMatrixPos + wall.cols - 1][4])) {

                if (elementsArray[currentMatrixPos + wall.cols - 1][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos + wall.cols - 1][0];
                    elementsArray[currentMatrixPos + wall.cols - 1][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        //正下方面积检测
        try {
            if (elementsArray[currentMatrixPos + wall.cols][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos + wall.cols][1], elementsArray[currentMatrixPos + wall.cols][2], elementsArray[currentMatrixPos + wall.cols][3], elementsArray[currentMatrixPos + wall.cols][4])) {

                if (elementsArray[currentMatrixPos + wall.cols][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos + wall.cols][0];
                    elementsArray[currentMatrixPos + wall.cols][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        //右下角面积检测
        try {
            if (elementsArray[currentMatrixPos + wall.cols + 1][0] > 0 && Linuxc.BallMinCollides(leftBall, topBall, rightBall, bottomBall, elementsArray[currentMatrixPos + wall.cols + 1][1], elementsArray[currentMatrixPos + wall.cols + 1][2], elementsArray[currentMatrixPos + wall.cols + 1][3], elementsArray[currentMatrixPos + wall.cols + 1][4])) {

                if (elementsArray[currentMatrixPos + wall.cols + 1][0] != 99) {
                    returnVal[0] += elementsArray[currentMatrixPos + wall.cols + 1][0];
                    elementsArray[currentMatrixPos + wall.cols + 1][0] = 0;
                    collidedCenter = true;
                } else {
                    if (framesSinceBrick > 1) {
                        collidedCenter = true;
                    }
                    framesSinceBrick = 0;
                }
            }
        } catch (Exception e) {
        }

        // Only dy is reversed and dx is kept, so a brick hit from the side also sends the ball
        // back vertically.
        if (collidedCenter) {
            dy = -dy;
            returnVal[1] = 1;
        }


        // For example, clearing bricks worth 1 and 2 in one call returns {3, 1}.
        return returnVal;
    }

    /**
     * The status is 0 when nothing is hit, 2 for the right edge, 1 for the left, 3 for the top,
     * and 4 for the bottom. A later check overwrites an earlier one, so a top-left corner reports
     * 3.
     */
    public int move() {
        int status = 0;

        //遇到右侧边线反向
        if (x + radius + dx > fieldWidth) {
            dx = -dx;
            status = 2;
        }

        //碰到底线
        if (y + radius + dy > fieldHeight) {
            dx = 0;
            dy = 0;
            return 4;
        }

        //左侧边线反向
        if (x + dx - radius < 0) {
            dx = -dx;
            status = 1;
        }
        //上侧边线反向
        if (y + dy - radius < 0) {
            dy = -dy;
            status = 3;
        }
        // The possibly reversed velocity is added here, so the ball steps away from the wall it
        // touched in the same frame.
        x += dx;
        y += dy;
        framesSinceBounce++;
        framesSinceBrick++;

        return status;
    }

    public boolean setVelocity(int xVel, int yVel) {
        dx = xVel;
        dy = yVel;
        return true;
    }

}
