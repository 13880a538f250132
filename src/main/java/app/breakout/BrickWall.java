package app.breakout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dalvelio.breakbricks.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The wall: the field split into cols x rows equal cells. cells is 1-based and row-major, so a
 * cell is cells[(row - 1) * cols + col]; [0] is the brick value (0 none, 99 never breaks) and
 * [1..4] are left, top, right, bottom.
 */
public class BrickWall extends CanvasView {
    public int cols, rows;
    public int[][] cells;

    public BrickWall(Context context, int maxWidth, int maxHeight, int cols, int rows) {
        super(context);

        initCanvas(maxWidth, maxHeight, Color.TRANSPARENT);

        this.cols = cols;
        this.rows = rows;
        cells = new int[cols * rows + 1][5];

        // The bounds are taken in proportion, so the cells cover the whole field.
        for (int row = 1; row <= rows; ++row) {
            for (int col = 1; col <= cols; ++col) {
                int[] cell = cells[(row - 1) * cols + col];
                cell[1] = (col - 1) * maxWidth / cols;
                cell[2] = (row - 1) * maxHeight / rows;
                cell[3] = col * maxWidth / cols;
                cell[4] = row * maxHeight / rows;
            }
        }
    }

    /**
     * res/raw/levels holds the layouts, one block of lines a level, blocks split by an empty
     * line. One character a cell: '.' no brick, 1 to 9 a brick of that value, '#' the 99 block.
     */
    public boolean setLevel(int level) {
        for (int i = 1; i < cells.length; ++i) cells[i][0] = 0;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(R.raw.levels), "utf-8"));
            String line;
            int block = 1, row = 1;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    block++;
                    row = 1;
                    continue;
                }
                if (block == level && row <= rows) {
                    for (int col = 1; col <= cols && col <= line.length(); ++col) {
                        char c = line.charAt(col - 1);
                        cells[(row - 1) * cols + col][0] = c == '#' ? 99 : c == '.' ? 0 : c - '0';
                    }
                }
                row++;
            }
            reader.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public boolean update() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for (int i = 1; i < cells.length; ++i) {
            int value = cells[i][0];
            if (value == 0) continue;

            // A hue for each value from 1 to 9, and grey for the 99 block.
            paint.setColor(value == 99 ? Color.GRAY : Color.HSVToColor(new float[]{(value - 1) * 36, 0.8f, 1}));
            canvas.drawRect(cells[i][1] + 1, cells[i][2] + 1, cells[i][3] - 1, cells[i][4] - 1, paint);
        }
        return true;
    }

    public boolean isCleared() {
        for (int i = 1; i < cells.length; ++i) {
            if (cells[i][0] != 0 && cells[i][0] != 99) return false;
        }
        return true;
    }
}
