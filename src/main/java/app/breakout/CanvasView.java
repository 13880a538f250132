/*
 * Gives each sprite an off-screen ARGB_8888 bitmap with its own Canvas and Paint to draw into;
 * initCanvas must run before any drawing, because canvas stays null until then.
 */
package app.breakout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CanvasView extends View {

    public Bitmap bitmap;
    public Canvas canvas;
    public Paint paint;

    public CanvasView(Context context) {
        super(context);

        paint = new Paint();
    }

    public boolean initCanvas(int width, int height, int color) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(color);

        return true;
    }

    public Bitmap getBmp() {
        return bitmap;
    }

}
