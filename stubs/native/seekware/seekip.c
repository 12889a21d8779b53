/*
 * Stand-in for the thermal camera SDK's native image library (libSeekware), which can't be had.
 * It implements the JNI entry points of com.elbenex.Seekware.SeekIP for a 320x240 sensor whose
 * raw frames are 342x260 (the image is their top left 320x240 pixels):
 * raw 16-bit counts become temperatures with a linear model (0.04 kelvin per count, corrected
 * for emissivity), a filtered frame (optionally 3x3 smoothed), a thermal frame in the chosen
 * units, a colour frame through a grey or iron palette, and the spot/min/max results.
 * Built by the Maven build (pom.xml) into target/native: gcc -shared -fPIC -I$JAVA_HOME/include
 *   -I$JAVA_HOME/include/linux seekip.c -lm -o libSeekware.so
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define COLS 320
#define ROWS 240
#define RAW_COLS 342
#define RAW_ROWS 260
#define RAW(i) (((i) / COLS) * RAW_COLS + (i) % COLS)
#define KELVIN_PER_COUNT 0.04f
#define NO_THERMAL_RESULTS 1402

enum { COLOR_LUT = 7, ENHANCED = 900, TEMP_UNITS = 50030, EMISSIVITY = 50010 };
enum { CELSIUS, FAHRENHEIT, KELVIN };
enum { LUT_IRON = 0x14, LUT_IRON_NEW = 106, LUT_SPECTRA = 102 };

typedef struct {
    int32_t color_lut;
    int32_t enhanced;
    int32_t temp_units;
    float emissivity;
    float temps[COLS * ROWS];
} seekip_ctx;

static float to_units(const seekip_ctx *ctx, float kelvin) {
    switch (ctx->temp_units) {
        case FAHRENHEIT: return (kelvin - 273.15f) * 9.0f / 5.0f + 32.0f;
        case KELVIN: return kelvin;
        default: return kelvin - 273.15f;
    }
}

static uint32_t palette(int32_t lut, float level) {
    uint32_t r, g, b;
    if (lut == LUT_IRON || lut == LUT_IRON_NEW || lut == LUT_SPECTRA) {
        r = (uint32_t)(255 * fminf(1.0f, level * 1.5f));
        g = (uint32_t)(255 * fmaxf(0.0f, fminf(1.0f, level * 2.0f - 0.6f)));
        b = (uint32_t)(255 * fmaxf(0.0f, level < 0.4f ? level * 2.0f : 1.6f - level * 2.0f));
    } else {
        r = g = b = (uint32_t)(255 * level);
    }
    return 0xFF000000u | (r << 16) | (g << 8) | b;
}

JNIEXPORT jint JNICALL Java_com_elbenex_Seekware_SeekIP_init(JNIEnv *env, jclass cls, jobject factory, jobject opChars, jobject ctxOut) {
    int64_t *out = (int64_t *) (*env)->GetDirectBufferAddress(env, ctxOut);
    seekip_ctx *ctx = calloc(1, sizeof(seekip_ctx));
    if (out == NULL || ctx == NULL) {
        free(ctx);
        return -1;
    }
    ctx->color_lut = 1;
    ctx->temp_units = CELSIUS;
    ctx->emissivity = 0.97f;
    *out = (int64_t) (intptr_t) ctx;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_elbenex_Seekware_SeekIP_deinit(JNIEnv *env, jclass cls, jlong ctx) {
    free((void *) (intptr_t) ctx);
    return 0;
}

static int32_t *feature_slot(seekip_ctx *ctx, jint tag) {
    switch (tag) {
        case COLOR_LUT: return &ctx->color_lut;
        case ENHANCED: return &ctx->enhanced;
        case TEMP_UNITS: return &ctx->temp_units;
        case EMISSIVITY: return (int32_t *) &ctx->emissivity;
        default: return NULL;
    }
}

JNIEXPORT jint JNICALL Java_com_elbenex_Seekware_SeekIP_getfeature(JNIEnv *env, jclass cls, jlong handle, jint tag, jobject value, jint len) {
    seekip_ctx *ctx = (seekip_ctx *) (intptr_t) handle;
    int32_t *out = (int32_t *) (*env)->GetDirectBufferAddress(env, value);
    if (ctx == NULL || out == NULL || len < 4) return -1;
    if (tag >= 500 && tag <= 511) {
        int field = (tag - 500) % 3;
        if (tag <= 502)
            *out = field == 0 ? RAW_COLS : field == 1 ? RAW_ROWS : 2;
        else
            *out = field == 0 ? COLS : field == 1 ? ROWS : 4;
        return 0;
    }
    int32_t *slot = feature_slot(ctx, tag);
    if (slot == NULL) return -1;
    memcpy(out, slot, 4);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_elbenex_Seekware_SeekIP_setfeature(JNIEnv *env, jclass cls, jlong handle, jint tag, jobject value, jint len) {
    seekip_ctx *ctx = (seekip_ctx *) (intptr_t) handle;
    int32_t *in = (int32_t *) (*env)->GetDirectBufferAddress(env, value);
    int32_t *slot = ctx == NULL ? NULL : feature_slot(ctx, tag);
    if (slot == NULL || in == NULL || len < 4) return -1;
    memcpy(slot, in, 4);
    return 0;
}

/* Buffers as the image processor passes them: raw, filtered, thermal, colour, results. */
JNIEXPORT jint JNICALL Java_com_elbenex_Seekware_SeekIP_process(JNIEnv *env, jclass cls, jlong handle, jobject elemSizes, jobject counts,
        jobject raw, jobject filtered, jobject therm, jobject color, jobject results) {
    seekip_ctx *ctx = (seekip_ctx *) (intptr_t) handle;
    const int32_t *sizes = (const int32_t *) (*env)->GetDirectBufferAddress(env, elemSizes);
    const int32_t *n = (const int32_t *) (*env)->GetDirectBufferAddress(env, counts);
    const uint16_t *in = (const uint16_t *) (*env)->GetDirectBufferAddress(env, raw);
    if (ctx == NULL || sizes == NULL || n == NULL || in == NULL) return -1;
    int pixels = n[0] >= RAW_COLS * RAW_ROWS ? COLS * ROWS : 0;
    float emissivity_factor = powf(ctx->emissivity > 0.0f ? ctx->emissivity : 1.0f, -0.25f);
    int min_i = 0, max_i = 0;
    for (int i = 0; i < pixels; i++) {
        ctx->temps[i] = in[RAW(i)] * KELVIN_PER_COUNT * emissivity_factor;
        if (ctx->temps[i] < ctx->temps[min_i]) min_i = i;
        if (ctx->temps[i] > ctx->temps[max_i]) max_i = i;
    }
    uint16_t *f = filtered ? (uint16_t *) (*env)->GetDirectBufferAddress(env, filtered) : NULL;
    for (int i = 0; f != NULL && sizes[1] == 2 && i < n[1] && i < pixels; i++) {
        if (ctx->enhanced && i % COLS > 0 && i % COLS < COLS - 1 && i >= COLS && i < pixels - COLS) {
            uint32_t sum = 0;
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) sum += in[RAW(i) + dy * RAW_COLS + dx];
            f[i] = (uint16_t) (sum / 9);
        } else {
            f[i] = in[RAW(i)];
        }
    }
    float *t = therm ? (float *) (*env)->GetDirectBufferAddress(env, therm) : NULL;
    for (int i = 0; t != NULL && sizes[2] == 4 && i < n[2] && i < pixels; i++) t[i] = to_units(ctx, ctx->temps[i]);
    uint32_t *c = color ? (uint32_t *) (*env)->GetDirectBufferAddress(env, color) : NULL;
    float span = ctx->temps[max_i] - ctx->temps[min_i];
    for (int i = 0; c != NULL && sizes[3] == 4 && i < n[3] && i < pixels; i++)
        c[i] = palette(ctx->color_lut, span > 0.0f ? (ctx->temps[i] - ctx->temps[min_i]) / span : 0.0f);
    uint8_t *r = results ? (uint8_t *) (*env)->GetDirectBufferAddress(env, results) : NULL;
    if (r == NULL || pixels == 0) return NO_THERMAL_RESULTS;
    float spot = to_units(ctx, ctx->temps[(ROWS / 2) * COLS + COLS / 2 < pixels ? (ROWS / 2) * COLS + COLS / 2 : 0]);
    float lo = to_units(ctx, ctx->temps[min_i]), hi = to_units(ctx, ctx->temps[max_i]);
    int32_t pos[4] = { min_i % COLS, min_i / COLS, max_i % COLS, max_i / COLS };
    memcpy(r, &spot, 4);
    memcpy(r + 4, &lo, 4);
    memcpy(r + 8, &hi, 4);
    memcpy(r + 12, pos, sizeof(pos));
    return 0;
}
