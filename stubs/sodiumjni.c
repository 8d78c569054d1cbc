/*
 * Stand-in for the native part of libsodium-jni, whose jar ships it for Android devices only:
 * JNI glue for the five natives of org.libsodium.jni.SodiumJNI that the project calls, each
 * handing on to the same function of the machine's libsodium.
 */
#include <jni.h>
#include <sodium.h>

JNIEXPORT jint JNICALL Java_org_libsodium_jni_SodiumJNI_sodium_1init(JNIEnv *env, jclass cls) {
  return sodium_init();
}

JNIEXPORT void JNICALL Java_org_libsodium_jni_SodiumJNI_randombytes_1buf(
    JNIEnv *env, jclass cls, jbyteArray buf, jint size) {
  jbyte *b = (*env)->GetByteArrayElements(env, buf, NULL);
  randombytes_buf(b, size);
  (*env)->ReleaseByteArrayElements(env, buf, b, 0);
}

JNIEXPORT jint JNICALL Java_org_libsodium_jni_SodiumJNI_crypto_1box_1keypair(
    JNIEnv *env, jclass cls, jbyteArray pk, jbyteArray sk) {
  jbyte *p = (*env)->GetByteArrayElements(env, pk, NULL);
  jbyte *s = (*env)->GetByteArrayElements(env, sk, NULL);
  jint r = crypto_box_keypair((unsigned char *) p, (unsigned char *) s);
  (*env)->ReleaseByteArrayElements(env, pk, p, 0);
  (*env)->ReleaseByteArrayElements(env, sk, s, 0);
  return r;
}

typedef int (*box_fn)(unsigned char *, const unsigned char *, unsigned long long,
                      const unsigned char *, const unsigned char *, const unsigned char *);

/* crypto_box and crypto_box_open take the same arguments: out, in, length, nonce, pk, sk. */
static jint box(JNIEnv *env, box_fn fn, jbyteArray out, jbyteArray in, jint len,
                jbyteArray nonce, jbyteArray pk, jbyteArray sk) {
  jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
  jbyte *i = (*env)->GetByteArrayElements(env, in, NULL);
  jbyte *n = (*env)->GetByteArrayElements(env, nonce, NULL);
  jbyte *p = (*env)->GetByteArrayElements(env, pk, NULL);
  jbyte *s = (*env)->GetByteArrayElements(env, sk, NULL);
  jint r = fn((unsigned char *) o, (unsigned char *) i, len, (unsigned char *) n,
              (unsigned char *) p, (unsigned char *) s);
  (*env)->ReleaseByteArrayElements(env, out, o, 0);
  (*env)->ReleaseByteArrayElements(env, in, i, JNI_ABORT);
  (*env)->ReleaseByteArrayElements(env, nonce, n, JNI_ABORT);
  (*env)->ReleaseByteArrayElements(env, pk, p, JNI_ABORT);
  (*env)->ReleaseByteArrayElements(env, sk, s, JNI_ABORT);
  return r;
}

JNIEXPORT jint JNICALL Java_org_libsodium_jni_SodiumJNI_crypto_1box(
    JNIEnv *env, jclass cls, jbyteArray c, jbyteArray m, jint mlen, jbyteArray n,
    jbyteArray pk, jbyteArray sk) {
  return box(env, crypto_box, c, m, mlen, n, pk, sk);
}

JNIEXPORT jint JNICALL Java_org_libsodium_jni_SodiumJNI_crypto_1box_1open(
    JNIEnv *env, jclass cls, jbyteArray m, jbyteArray c, jint clen, jbyteArray n,
    jbyteArray pk, jbyteArray sk) {
  return box(env, crypto_box_open, m, c, clen, n, pk, sk);
}
