/*
 * Immutable carrier of an activity result's request code and result code.
 * AuthActivity.onActivityResult posts it on the event bus; the result Intent is not carried.
 */
package com.wellaren.data;

/**
 * An activity result handed from the auth activity to its fragments through the event bus.
 */
public final class LoginResultEvent {
	public final int requestCode;
	public final int resultCode;

	public LoginResultEvent(int requestCode, int resultCode) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
	}
}
