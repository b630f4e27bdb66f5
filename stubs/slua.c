/* Stand-in for the game's native library slua, which can't be had: only the one JNI function
 * that GameActivity calls, doing nothing with the asset manager it is handed. */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_hk_mibenia_GameActivity_setNativeAssetManager(JNIEnv *env, jobject thiz, jobject assetManager)
{
}
