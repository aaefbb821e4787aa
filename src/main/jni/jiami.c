/* libjiami: the digest behind the one-time code. fromC(seed) is the MD5 (RFC 1321) of the seed's
 * bytes, its first four bytes read as a big-endian int with the sign bit cleared. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static void md5(const unsigned char *msg, size_t len, unsigned char out[16]) {
    static const int shift[4][4] = {{7, 12, 17, 22}, {5, 9, 14, 20}, {4, 11, 16, 23}, {6, 10, 15, 21}};
    uint32_t h[4] = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    size_t n = ((len + 8) / 64 + 1) * 64;
    unsigned char *buf = calloc(n, 1);
    memcpy(buf, msg, len);
    buf[len] = 0x80;
    uint64_t bits = (uint64_t) len * 8;
    for (int i = 0; i < 8; i++) buf[n - 8 + i] = (unsigned char) (bits >> (8 * i));
    for (size_t off = 0; off < n; off += 64) {
        const unsigned char *p = buf + off;
        uint32_t w[16], a = h[0], b = h[1], c = h[2], d = h[3];
        for (int i = 0; i < 16; i++)
            w[i] = p[4 * i] | p[4 * i + 1] << 8 | p[4 * i + 2] << 16 | (uint32_t) p[4 * i + 3] << 24;
        for (int i = 0; i < 64; i++) {
            uint32_t f;
            int g;
            switch (i / 16) {
                case 0: f = (b & c) | (~b & d); g = i; break;
                case 1: f = (d & b) | (~d & c); g = (5 * i + 1) % 16; break;
                case 2: f = b ^ c ^ d; g = (3 * i + 5) % 16; break;
                default: f = c ^ (b | ~d); g = (7 * i) % 16; break;
            }
            uint32_t t = a + f + (uint32_t) (fabs(sin(i + 1.0)) * 4294967296.0) + w[g];
            int r = shift[i / 16][i % 4];
            a = d;
            d = c;
            c = b;
            b += (t << r) | (t >> (32 - r));
        }
        h[0] += a;
        h[1] += b;
        h[2] += c;
        h[3] += d;
    }
    free(buf);
    for (int i = 0; i < 16; i++) out[i] = (unsigned char) (h[i / 4] >> (8 * (i % 4)));
}

JNIEXPORT jint JNICALL Java_com_mc_security_jni_JniUtils_fromC(JNIEnv *env, jclass cls, jstring msg) {
    const char *seed = (*env)->GetStringUTFChars(env, msg, NULL);
    unsigned char d[16];
    md5((const unsigned char *) seed, strlen(seed), d);
    (*env)->ReleaseStringUTFChars(env, msg, seed);
    return (jint) ((uint32_t) (d[0] & 0x7f) << 24 | (uint32_t) d[1] << 16 | (uint32_t) d[2] << 8 | d[3]);
}
