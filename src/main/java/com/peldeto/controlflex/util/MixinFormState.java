/*
 * Holds two process-wide flags, set and read through static methods; each starts false and keeps
 * only the latest value passed in.
 */
package com.peldeto.controlflex.util;

/**
 * Flags recording whether the chat extras and the use/release extras took effect.
 */
public final class MixinFormState {
	/**
	 * Volatile, so a write on one thread is visible to reads on other threads.
	 */
	private static volatile boolean chatExtrasEffective = false;
	private static volatile boolean useReleaseExtrasEffective = false;

	private MixinFormState() {
	}

	public static void markChatExtras(boolean effective) {
		chatExtrasEffective = effective;
	}

	public static void markUseReleaseExtras(boolean effective) {
		useReleaseExtrasEffective = effective;
	}

	public static boolean chatExtrasEffective() {
		return chatExtrasEffective;
	}

	public static boolean useReleaseExtrasEffective() {
		return useReleaseExtrasEffective;
	}
}
