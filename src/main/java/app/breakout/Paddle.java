/*
 * Draws a paddle bitmap that slides horizontally and keeps its centre x where the whole width
 * stays between leftLimit and fieldWidth; y never changes after construction.
 */
package app.breakout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dalvelio.breakbricks.R;

public class Paddle extends CanvasView {
    public Bitmap image;
    public int x, y;
    public int fieldWidth;
    public int halfWidth, halfHeight;

    public int leftLimit;

    public Paddle(Context context, int maxWidth, int maxHeight, int initialX, int initialY, int halfWidth, int halfHeight) {
        super(context);

        initCanvas(maxWidth, maxHeight, Color.TRANSPARENT);

        leftLimit = 0;

        fieldWidth = maxWidth;

        x = initialX;
        y = initialY;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.stick);
        image = Bitmap.createScaledBitmap(source, 2 * halfWidth, 2 * halfHeight, false);

        // Calling moveTo clamps the starting x and paints the first frame.
        moveTo(x);
    }

    public boolean moveTo(int newXPosition) {

        // For example, with fieldWidth 480 and halfWidth 60, a request for 450 becomes 420, and a
        // request for 20 becomes 60 while leftLimit is 0.
        if (newXPosition + halfWidth > fieldWidth) {
            x = fieldWidth - halfWidth;
        } else if (newXPosition - halfWidth < leftLimit) {
            x = leftLimit + halfWidth;
        } else {
            x = newXPosition;
        }

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.drawBitmap(image, x - halfWidth, y - halfHeight, paint);

        return true;
    }
}
