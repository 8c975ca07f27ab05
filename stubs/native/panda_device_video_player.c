/*
 * Stand-in for the maker's native thermal-camera player library (it cannot be had here): the
 * native PandaDeviceActivityPre.closeAllVideo() of the app, which closes every open player of the
 * PandaDeviceVideoPlayer stand-in.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_BRARITIA_baoquanplatform_mvp_presenter_PandaDeviceActivityPre_closeAllVideo(JNIEnv *env, jobject thiz)
{
    jclass player = (*env)->FindClass(env, "com/BRARITIA/baoquanplatform/nativeFuntion/PandaDeviceVideoPlayer");
    if (player == NULL) {
        return;
    }
    jmethodID closeAll = (*env)->GetStaticMethodID(env, player, "closeAll", "()V");
    if (closeAll != NULL) {
        (*env)->CallStaticVoidMethod(env, player, closeAll);
    }
}
