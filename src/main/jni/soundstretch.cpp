// JNI glue behind AndroidJNI.SoundStretch: reads a 16-bit PCM WAV, runs it through SoundTouch and
// writes the result as a WAV of the same format.
#include <jni.h>
#include <soundtouch/SoundTouch.h>

#include <cstdint>
#include <cstdio>
#include <cstring>
#include <vector>

#include "org_mirelio_android_ringcutter_AndroidJNI_SoundStretch.h"

namespace {

uint32_t le32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t) p[3] << 24);
}

uint16_t le16(const unsigned char *p) {
    return p[0] | (p[1] << 8);
}

void put32(unsigned char *p, uint32_t v) {
    for (int i = 0; i < 4; i++) p[i] = (v >> (8 * i)) & 0xff;
}

void put16(unsigned char *p, uint16_t v) {
    p[0] = v & 0xff;
    p[1] = v >> 8;
}

// Fills channels, rate and the samples; false unless the file is a 16-bit PCM WAV.
bool readWav(const char *path, int &channels, int &rate, std::vector<int16_t> &samples) {
    FILE *f = fopen(path, "rb");
    if (!f) return false;
    unsigned char head[12], chunk[8], fmt[16];
    bool ok = fread(head, 1, 12, f) == 12 && !memcmp(head, "RIFF", 4) && !memcmp(head + 8, "WAVE", 4);
    bool haveFmt = false;
    while (ok && fread(chunk, 1, 8, f) == 8) {
        uint32_t size = le32(chunk + 4);
        if (!memcmp(chunk, "fmt ", 4) && size >= 16) {
            ok = fread(fmt, 1, 16, f) == 16 && le16(fmt) == 1 && le16(fmt + 14) == 16;
            channels = le16(fmt + 2);
            rate = (int) le32(fmt + 4);
            haveFmt = ok && channels > 0 && rate > 0;
            fseek(f, (size - 16) + (size & 1), SEEK_CUR);
        } else if (!memcmp(chunk, "data", 4) && haveFmt) {
            samples.resize(size / 2);
            size_t got = fread(samples.data(), 2, samples.size(), f);
            samples.resize(got - got % channels);
            for (size_t i = 0; i < samples.size(); i++) {
                samples[i] = (int16_t) le16((const unsigned char *) &samples[i]);
            }
            fclose(f);
            return true;
        } else {
            fseek(f, size + (size & 1), SEEK_CUR);
        }
    }
    fclose(f);
    return false;
}

bool writeWav(const char *path, int channels, int rate, const std::vector<int16_t> &samples) {
    FILE *f = fopen(path, "wb");
    if (!f) return false;
    uint32_t dataSize = samples.size() * 2;
    unsigned char head[44];
    memcpy(head, "RIFF", 4);
    put32(head + 4, 36 + dataSize);
    memcpy(head + 8, "WAVEfmt ", 8);
    put32(head + 16, 16);
    put16(head + 20, 1);
    put16(head + 22, channels);
    put32(head + 24, rate);
    put32(head + 28, rate * channels * 2);
    put16(head + 32, channels * 2);
    put16(head + 34, 16);
    memcpy(head + 36, "data", 4);
    put32(head + 40, dataSize);
    bool ok = fwrite(head, 1, 44, f) == 44;
    for (size_t i = 0; ok && i < samples.size(); i++) {
        unsigned char b[2];
        put16(b, (uint16_t) samples[i]);
        ok = fwrite(b, 1, 2, f) == 2;
    }
    return fclose(f) == 0 && ok;
}

}  // namespace

JNIEXPORT void JNICALL Java_org_mirelio_android_ringcutter_AndroidJNI_00024SoundStretch_process(
        JNIEnv *env, jobject, jstring in, jstring out, jfloat tempo, jfloat pitch, jfloat rate) {
    if (!in || !out) return;
    const char *inPath = env->GetStringUTFChars(in, nullptr);
    int channels = 0, sampleRate = 0;
    std::vector<int16_t> input;
    bool ok = readWav(inPath, channels, sampleRate, input);
    env->ReleaseStringUTFChars(in, inPath);
    if (!ok) return;

    soundtouch::SoundTouch touch;
    touch.setSampleRate(sampleRate);
    touch.setChannels(channels);
    touch.setTempoChange(tempo);
    touch.setPitchSemiTones(pitch);
    touch.setRateChange(rate);

    const size_t frames = 4096;
    std::vector<float> buffer(frames * channels);
    std::vector<int16_t> output;
    auto drain = [&]() {
        unsigned int got;
        while ((got = touch.receiveSamples(buffer.data(), frames)) > 0) {
            for (size_t i = 0; i < got * channels; i++) {
                float v = buffer[i] * 32768.0f;
                output.push_back((int16_t) (v > 32767 ? 32767 : v < -32768 ? -32768 : v));
            }
        }
    };
    size_t total = input.size() / channels;
    for (size_t pos = 0; pos < total; pos += frames) {
        size_t n = total - pos < frames ? total - pos : frames;
        for (size_t i = 0; i < n * channels; i++) buffer[i] = input[pos * channels + i] / 32768.0f;
        touch.putSamples(buffer.data(), n);
        drain();
    }
    touch.flush();
    drain();

    const char *outPath = env->GetStringUTFChars(out, nullptr);
    writeWav(outPath, channels, sampleRate, output);
    env->ReleaseStringUTFChars(out, outPath);
}
