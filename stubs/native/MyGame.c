/*
 * Stand-in for libMyGame, the native cocos2d-x game, which is not part of this project. Each
 * native method that the Java side declares logs its name and arguments through
 * android.util.Log under the tag "MyGame" and returns 0; the game itself is not written.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "MyGame");
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

static const char *boolText(jboolean value)
{
	return value ? "true" : "false";
}

JNIEXPORT jint JNICALL Java_com_evvolia_util_AdmobReward_NativeVideoSet(JNIEnv *env, jclass cls, jboolean video)
{
	char text[64];
	snprintf(text, sizeof text, "NativeVideoSet(%s)", boolText(video));
	logLine(env, text);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_evvolia_util_AdmobReward_NativeVideoReward(JNIEnv *env, jclass cls, jint value)
{
	char text[64];
	snprintf(text, sizeof text, "NativeVideoReward(%d)", (int) value);
	logLine(env, text);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_evvolia_util_NativeMethods_NativeSetSoundResume(JNIEnv *env, jclass cls)
{
	logLine(env, "NativeSetSoundResume()");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_evvolia_util_NativeMethods_NativeSetPause(JNIEnv *env, jclass cls)
{
	logLine(env, "NativeSetPause()");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_evvolia_util_NativeMethods_NativeGoEnd(JNIEnv *env, jclass cls)
{
	logLine(env, "NativeGoEnd()");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_evvolia_util_NativeMethods_NativeContinueGame(JNIEnv *env, jclass cls, jboolean play, jboolean second)
{
	char text[64];
	snprintf(text, sizeof text, "NativeContinueGame(%s, %s)", boolText(play), boolText(second));
	logLine(env, text);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_evvolia_payment_PaymentManager_NativeonPurchasedEnd(JNIEnv *env, jclass cls, jstring json)
{
	const char *chars = (*env)->GetStringUTFChars(env, json, NULL);
	char text[1024];
	snprintf(text, sizeof text, "NativeonPurchasedEnd(%s)", chars);
	(*env)->ReleaseStringUTFChars(env, json, chars);
	logLine(env, text);
	return 0;
}
