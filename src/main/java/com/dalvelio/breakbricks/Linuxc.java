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

    public static native boolean BallMinCollides(int BallX, int BallY, int BallSpeedx, int BallSpeedy, int BrickX, int BrickY, int BrickWidth, int BrickHeight);

    public static native int PropsCollides(int propX, int propY, int propSpeedx, int propSpeedy, int playerX, int playerY, int padwidth, int padheight);

}
