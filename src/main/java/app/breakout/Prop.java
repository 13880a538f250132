/*
 * Handles at most one falling sprite at a time, drawn into its own bitmap, where type 0 means none
 * is active. spawnAt picks a random type and snaps x to a 16-column grid. fall moves the sprite
 * down on each call until it reaches the bottom. checkStickCollision passes the type and position,
 * with the paddle's geometry, to Linuxc.PropsCollides and returns its result.
 */
package app.breakout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dalvelio.breakbricks.Linuxc;
import com.dalvelio.breakbricks.Main;
import com.dalvelio.breakbricks.R;

import java.util.Random;

public class Prop extends CanvasView {
    public Bitmap[] images;

    public int x, y;
    public int spriteWidth, spriteHeight;
    public int bottomY;
    public int type;

    public Random random;

    public Prop(Context context, int screenWidth, int screenHeight, int spriteWidth, int spriteHeight) {
        super(context);

        initCanvas(screenWidth, screenHeight, Color.TRANSPARENT);

        x = 0;
        y = 0;
        bottomY = screenHeight;

        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;

        random = new Random();

        // Slot 0 stays empty because type 0 marks no sprite, so types 1 to 4 index the images
        // directly.
        images = new Bitmap[5];

        Bitmap image1 = BitmapFactory.decodeResource(getResources(), R.drawable.props_1);
        Bitmap image2 = BitmapFactory.decodeResource(getResources(), R.drawable.props_2);
        Bitmap image3 = BitmapFactory.decodeResource(getResources(), R.drawable.props_3);
        Bitmap image4 = BitmapFactory.decodeResource(getResources(), R.drawable.props_4);

        images[1] = Bitmap.createScaledBitmap(image1, spriteWidth, spriteHeight, false);
        images[2] = Bitmap.createScaledBitmap(image2, spriteWidth, spriteHeight, false);
        images[3] = Bitmap.createScaledBitmap(image3, spriteWidth, spriteHeight, false);
        images[4] = Bitmap.createScaledBitmap(image4, spriteWidth, spriteHeight, false);

        type = 0;
    }

    public int checkStickCollision(Paddle stick) {
        return Linuxc.PropsCollides(type, stick.x, stick.y, stick.halfWidth, stick.halfHeight, x, y, spriteWidth);
    }


    public boolean fall(int yVel) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The canvas is cleared before this check, so an inactive sprite also wipes its old image.
        if (type == 0) return false;

        y += yVel;

        // When the sprite reaches bottomY - spriteHeight it is clamped there, set inactive and not
        // drawn.
        if (y < bottomY - spriteHeight) {
            canvas.drawBitmap(images[type], x, y, paint);
        } else {
            y = bottomY - spriteHeight;
            type = 0;
        }

        return true;
    }

    public boolean spawnAt(int xPos, int yPos) {
        if (type > 0) return false;

        //屏幕宽度分为16列
        int section = Main.gameState.screenWidth / 16;
        int column = 1;

        for (int i = 1; i <= 16; ++i) {
            int colM = i * section;
            if (xPos >= colM - section && xPos <= colM) {
                column = i;
                i = 17;
            }
        }

        x = (column - 1) * section;
        y = yPos;

        // nextInt(10) + 1 gives 1 to 10, and values above 4 become 0. A sprite therefore appears 4
        // times in 10, each type with a 1 in 10 chance.
        type = random.nextInt(10) + 1;
        if (type > 4) type = 0;

        // A step of 0 draws the sprite at its spawn point without moving it.
        fall(0);
        return true;
    }
}
