/*
 * Wraps the app's private internal-storage files: saveText overwrites a file, appendText adds to
 * its end, loadText reads it back, and deleteData removes it. Each method turns failures into
 * false or an empty string instead of throwing.
 */
package app.breakout;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileStorage {
    /**
     * Nothing is kept here; every method takes its own Context.
     */
    public FileStorage(Context context) {
    }

    public boolean deleteData(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

    public boolean saveText(Context context, String fileName, String str) {
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(str.getBytes());
            fos.flush();
            fos.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String loadText(Context context, String fileName) {
        String strRet = "";
        try {
            FileInputStream fis = context.openFileInput(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "utf-8"));
            String line;
            // Lines are joined with no separator, so stored line breaks are lost. A missing file
            // or a read error returns an empty string, the same as an empty file.
            while ((line = reader.readLine()) != null) {
                strRet += line;
            }
            fis.close();
        } catch (Exception e) {
            return "";
        }
        return strRet;
    }

    //追加写入
    public boolean appendText(Context context, String fileName, String str) {
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_APPEND);
            fos.write(str.getBytes());
            fos.flush();
            fos.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
