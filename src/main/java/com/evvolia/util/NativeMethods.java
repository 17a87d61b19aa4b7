package com.evvolia.util;

/**
 * Calls from Java into the native game (libMyGame).
 */
public class NativeMethods
{
	public static native int NativeSetSoundResume();
	public static native int NativeSetPause();
	public static native int NativeGoEnd();
	/**
	 * Calling any of these before libMyGame is loaded throws UnsatisfiedLinkError.
	 */
	public static native int NativeContinueGame(boolean play, boolean second);
}
