/*
 * Stand-in for the game's native library (cocos2dcpp), which is not rebuilt here.
 * Each native that the Java side declares writes what the game was told to
 * android.util.Log under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *name, jstring text, int number, int hasNumber)
{
	char line[512];
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	if (hasNumber)
		snprintf(line, sizeof line, "%s %s %d", name, chars, number);
	else
		snprintf(line, sizeof line, "%s %s", name, chars);
	(*env)->ReleaseStringUTFChars(env, text, chars);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_galbevan_Ad_ChartboostHelper_AdViewClosed(JNIEnv *env, jclass cls, jstring closeReason)
{
	logCall(env, "AdViewClosed", closeReason, 0, 0);
}

JNIEXPORT void JNICALL Java_com_galbevan_GoogleInAppBilling_GoogleInAppManager_GooglePurchaseCompleted(JNIEnv *env, jclass cls, jstring sku, jint result)
{
	logCall(env, "GooglePurchaseCompleted", sku, result, 1);
}
