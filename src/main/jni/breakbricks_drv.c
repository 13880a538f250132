/*
 * The game's native library, loaded by com.dalvelio.breakbricks.Linuxc.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_dalvelio_breakbricks_Linuxc_test(JNIEnv *env, jclass cls)
{
    return 1;
}

/* Two rectangles, each left, top, right, bottom; touching edges count as overlap. */
JNIEXPORT jboolean JNICALL Java_com_dalvelio_breakbricks_Linuxc_BallMinCollides(JNIEnv *env, jclass cls,
        jint left1, jint top1, jint right1, jint bottom1, jint left2, jint top2, jint right2, jint bottom2)
{
    return left1 <= right2 && left2 <= right1 && top1 <= bottom2 && top2 <= bottom1;
}

/*
 * The pickup's type when its span x .. x + width overlaps the paddle's and its y lies between the
 * paddle's top and bottom; else 0. The paddle is given by its centre and half sizes.
 */
JNIEXPORT jint JNICALL Java_com_dalvelio_breakbricks_Linuxc_PropsCollides(JNIEnv *env, jclass cls,
        jint type, jint stickX, jint stickY, jint halfWidth, jint halfHeight, jint x, jint y, jint width)
{
    if (x <= stickX + halfWidth && x + width >= stickX - halfWidth
            && y >= stickY - halfHeight && y <= stickY + halfHeight)
        return type;
    return 0;
}
