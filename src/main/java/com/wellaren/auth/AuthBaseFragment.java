/*
 * Shared base of the auth screens. It holds the host's AuthLoadingListener for subclasses to set
 * and use, and shows long toasts from a string resource or from text.
 */
package com.wellaren.auth;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthLoadingListener;

/**
 * Base of the auth screens: the host's loading listener and toasts.
 */
public abstract class AuthBaseFragment extends Fragment {
	protected AuthLoadingListener loadingListener;

	protected void showToast(int messageId) {
		showToast(getString(messageId));
	}

	protected void showToast(CharSequence message) {
		// getActivity() is the toast's context, so this is meant to be called while the fragment
		// is attached.
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}
}
