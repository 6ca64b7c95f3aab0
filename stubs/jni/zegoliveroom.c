/*
 * Stand-in for the native side of the Zego LiveRoom SDK (no reachable registry serves it): the
 * four native methods of com.zego.zegoliveroom.ZegoLiveRoomReliableMessageJNI, each handed to the
 * Java room-service stand-in com.zego.zegoliveroom.ReliableMessageService. The build compiles it
 * with gcc into libzegoliveroom.so, which ZegoLiveRoom loads as the SDK loads its engine.
 */
#include <jni.h>

#define SERVICE "com/zego/zegoliveroom/ReliableMessageService"

static jclass service(JNIEnv *env)
{
    return (*env)->FindClass(env, SERVICE);
}

JNIEXPORT void JNICALL
Java_com_zego_zegoliveroom_ZegoLiveRoomReliableMessageJNI_enableRoomReliableMessageCallback(JNIEnv *env, jclass clazz, jboolean enable)
{
    jclass c = service(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "enable", "(Z)V"), enable);
}

JNIEXPORT jint JNICALL
Java_com_zego_zegoliveroom_ZegoLiveRoomReliableMessageJNI_sendReliableMessage(JNIEnv *env, jclass clazz, jstring content, jstring type, jlong latestSeq)
{
    jclass c = service(env);
    return (*env)->CallStaticIntMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "send", "(Ljava/lang/String;Ljava/lang/String;J)I"), content, type, latestSeq);
}

JNIEXPORT jint JNICALL
Java_com_zego_zegoliveroom_ZegoLiveRoomReliableMessageJNI_getReliableMessage(JNIEnv *env, jclass clazz, jobjectArray typeList)
{
    jclass c = service(env);
    return (*env)->CallStaticIntMethod(env, c, (*env)->GetStaticMethodID(env, c, "get", "([Ljava/lang/String;)I"), typeList);
}

JNIEXPORT void JNICALL
Java_com_zego_zegoliveroom_ZegoLiveRoomReliableMessageJNI_logPrint(JNIEnv *env, jclass clazz, jstring log)
{
    jclass c = service(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "log", "(Ljava/lang/String;)V"), log);
}
