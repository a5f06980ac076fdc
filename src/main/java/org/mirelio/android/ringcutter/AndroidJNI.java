/*
 * Declares the one native audio call inside a nested class, reached through a single shared static
 * instance, so callers write AndroidJNI.soundStretch.process(...).
 */
package org.mirelio.android.ringcutter;

/**
 * Java side of libsoundstretch (src/main/jni), the glue between the app and SoundTouch. Both
 * libraries are loaded by EffectSoundActivity before any call.
 */
public class AndroidJNI {

	public static final SoundStretch soundStretch = new SoundStretch();

	/**
	 * Holds no fields; its only member is implemented in the native library.
	 */
	public static class SoundStretch {
		/**
		 * Reads the 16-bit PCM WAV at in, changes its tempo and rate by the given percent and its
		 * pitch by the given semitones, and writes the result as a WAV at out. Nothing is written
		 * when in cannot be read as such a WAV.
		 */
		public native void process(String in, String out, float tempo,
				float pitch, float rate);
	}
}
