package com.dalvelio.breakbricks;

public class Linuxc {

    static {
        try{
            // The name is mapped per platform, e.g. lib_dalvelio_breakbricks_drv.so on Linux, and
            // searched on java.library.path.
            System.loadLibrary("_dalvelio_breakbricks_drv");
        } catch(UnsatisfiedLinkError e){
            // Ignored; calls to the native methods fail if the library is missing.
        }
    }

    public static native int test();

    public static native boolean BallMinCollides(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2);

    public static native int PropsCollides(int type, int stickX, int stickY, int halfWidth, int halfHeight, int x, int y, int width);

}
