/*
 * Launcher activity that, on first creation only, adds a ForumAccountFragment filling the whole
 * content area. It passes the fragment the forum module id from the application's loaded settings,
 * under ARG_MODULE_ID. refreshNavigation lets hosted screens ask for the options menu to be
 * rebuilt.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: the account screen of the forum module named in the settings.
 */
public final class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after a recreate the fragment manager restores the fragment
		// itself, and adding here would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// The cast needs the app's Application to be ApplicationContext, whose settings are
			// already loaded in its onCreate.
			args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).settings.forumModuleId);
			ForumAccountFragment fragment = new ForumAccountFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/** Redraws the options menu, whose items follow the sign-in state. */
	public void refreshNavigation() {
		// Makes the framework call onCreateOptionsMenu again, so the items can follow the new
		// state.
		supportInvalidateOptionsMenu();
	}
}
