package com.game.mobile;

/**
 * Holds marker types taken by gameSetOnExitPlatform and gameSetRegisterListener; they declare no
 * methods.
 */
public class PlatformCallbacks {
	/** exit event listener */
	public interface ExitListener {

	}

	/** registration event listener*/
	public static abstract class RegisterListener {
	}	
}
