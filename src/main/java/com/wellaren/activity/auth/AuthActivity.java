/*
 * Auth host activity that keeps its launch extras as one shared config bundle, or an empty bundle
 * when there are none. It swaps LoginFragment, SignupFragment and LoginHelpFragment into the
 * content area as the fragments call its listener methods. Every screen is built from the same
 * bundle, so options such as the enabled providers carry over between screens. Activity results
 * are forwarded on the default event bus as LoginResultEvent.
 */
package com.wellaren.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.auth.LoginFragment;
import com.wellaren.auth.LoginHelpFragment;
import com.wellaren.auth.SignupFragment;
import com.wellaren.data.LoginResultEvent;

import de.greenrobot.event.EventBus;

/**
 * Hosts the login screen, with the launch extras as its config (see AuthConfig), and the sign-up
 * and login help screens.
 */
public final class AuthActivity extends AppCompatActivity implements LoginFragment.LoginFragmentListener,
		AuthLoginSuccessListener, AuthLoadingListener, LoginHelpFragment.LoginHelpListener {
	private Bundle config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty bundle makes every AuthConfig option null, or false for the email-login flag.
		config = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		// After recreation the fragment manager restores the current screen, so the login screen
		// is added only on first launch.
		if (savedInstanceState == null) {
			show(LoginFragment.newInstance(config));
		}
	}

	private void show(Fragment fragment) {
		// replace is used without adding to the back stack, so Back leaves the activity instead of
		// returning to the previous auth screen.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public void onSignupRequested() {
		// Sign-up opens with no prefilled username or password.
		show(SignupFragment.newInstance(config, null, null));
	}

	@Override
	public void onLogin(String username, String password) {
	}

	@Override
	public void onHelpSuccess() {
		// After login help succeeds, a new login screen is built from the same config.
		show(LoginFragment.newInstance(config));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen listens on the bus for the result of the sign-in resolution it started.
		EventBus.getDefault().post(new LoginResultEvent(requestCode, resultCode));
	}
}
