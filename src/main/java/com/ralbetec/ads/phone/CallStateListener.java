package com.ralbetec.ads.phone;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralbetec.ads.view.VideoActivity;

/**
 * Pauses VideoActivity's shared static player while a call rings or is active, and resumes it on
 * idle.
 */
public final class CallStateListener extends PhoneStateListener {

	private static final String TAG = null;
	
	/**
	 * Set only when this listener paused the player, so idle resumes playback it stopped itself.
	 */
	private boolean pausedByCall = false;

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);

		switch (state) {

		// no activity, no ringing, or call is not established
		case TelephonyManager.CALL_STATE_IDLE:
			Log.e(TAG, "idle");
			// Unlike the other branches, this does not check the player for null.
			if (pausedByCall && !VideoActivity.player.isPlaying()) {
				VideoActivity.player.start();
			}
			break;

		// someone's ringing
		case TelephonyManager.CALL_STATE_RINGING:
			Log.e(TAG, "ringing");
			if (VideoActivity.player != null && VideoActivity.player.isPlaying()) {
				pausedByCall = true;
				VideoActivity.player.pause();
			}
			break;

		// an outgoing number has been dialed and call is in progress, or an
		// incoming call is answered, and call is in progress
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.e(TAG, "offhook");
			if (VideoActivity.player != null && VideoActivity.player.isPlaying()) {
				pausedByCall = true;
				VideoActivity.player.pause();
			} else {
				pausedByCall = false;
			}
			break;

		default:
			break;
		}
	}
}
