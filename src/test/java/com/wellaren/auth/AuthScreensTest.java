/*
 * Robolectric tests of the auth screens, driven through AuthActivity against a local back-end
 * server started on a free port for each test. Each test builds the activity with AuthConfig
 * extras, acts on real views and checks toasts, visibility and the session user. Tests that reach
 * the back end or Google sign-in use Waiting.waitFor, because their results come from background
 * threads and must be drained from the main looper. Stopping the server is how a back-end failure
 * is produced.
 */
package com.wellaren.auth;

import static com.wellaren.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mayapur.voice.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.LoginRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AuthScreensTest {
	private HttpServer backend;
	private ApplicationContext app;

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below for the URL.
		backend = BackendServer.start(0);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// Changes the loaded settings in place; RemoteService reads backendUrl on each call, so
		// its requests reach this server.
		app.settings.backendUrl = "http://localhost:" + backend.getAddress().getPort();
	}

	@After
	public void stopBackend() {
		// Stops at once, with no delay for exchanges in progress.
		backend.stop(0);
	}

	private AuthActivity launch(Intent extras) {
		// setup runs create, start, postCreate, resume and visible, so the login screen is laid
		// out before views are looked up.
		return Robolectric.buildActivity(AuthActivity.class, extras).setup().get();
	}

	private AuthActivity launchWithGoogle() {
		// Google is the only provider turned on; every other option stays null.
		return launch(new Intent(app, AuthActivity.class).putExtra(AuthConfig.GOOGLE_ENABLED, true));
	}

	private void addDeviceAccount(String name) {
		// Puts a Google-type account on the shadow AccountManager, where the sign-in flow can find
		// it.
		shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginScreenShowsOnlyTheEnabledButtonsWithTheirTexts() {
		// Mixes options set true, set false and left out, to check that each one shows on its
		// button.
		AuthActivity activity = launch(new Intent().putExtra(AuthConfig.GOOGLE_ENABLED, true)
				.putExtra(AuthConfig.GOOGLE_BUTTON_TEXT, "Google it").putExtra(AuthConfig.TWITTER_ENABLED, false)
				.putExtra(AuthConfig.LOGIN_ENABLED, true).putExtra(AuthConfig.APP_LOGO, R.drawable.default_avatar_light));

		Button google = activity.findViewById(R.id.google_login);
		assertEquals(View.VISIBLE, google.getVisibility());
		assertEquals("Google it", google.getText().toString());
		// A left-out option and a false one both hide their provider button.
		assertEquals(View.GONE, activity.findViewById(R.id.facebook_login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.twitter_login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.auth_login).getVisibility());
		// The shadow records which resource the drawable was made from, which shows the APP_LOGO
		// id was used.
		assertEquals(R.drawable.default_avatar_light,
				shadowOf(((ImageView) activity.findViewById(R.id.app_logo)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void googleSignInWithADeviceAccountStoresTheUserAndCloses() throws Exception {
		// With a matching device account, sign-in can finish without a resolution screen.
		addDeviceAccount("radha@example.org");
		final AuthActivity activity = launchWithGoogle();

		activity.findViewById(R.id.google_login).performClick();
		// The activity finishing is the sign that the background login completed.
		waitFor(() -> activity.isFinishing());

		// The toast carries the back end's status text.
		assertEquals("SUCCESS", toast());
		assertEquals("radha@example.org", app.sessionManager.user.email);
		// The name is expected to be the part of the email before the @.
		assertEquals("radha", app.sessionManager.user.name);
	}

	@Test
	public void googleSignInThatTheBackEndCannotCompleteToastsFailed() throws Exception {
		addDeviceAccount("radha@example.org");
		// With the server stopped, the login call fails with an IOException.
		backend.stop(0);
		final AuthActivity activity = launchWithGoogle();

		activity.findViewById(R.id.google_login).performClick();
		// The call runs off the UI thread, so the test polls until the failure toast appears.
		waitFor(() -> "failed".equals(toast()));

		// After a failure the screen stays open and no user is stored.
		assertFalse(activity.isFinishing());
		assertNull(app.sessionManager.user);
	}

	@Test
	public void leavingTheScreenDuringGoogleSignInDisconnectsAndStillReportsTheOutcome() throws Exception {
		addDeviceAccount("radha@example.org");
		backend.stop(0);
		// A controller, not just the activity, so the test can drive the lifecycle all the way to
		// destroy.
		ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class,
				new Intent(app, AuthActivity.class).putExtra(AuthConfig.GOOGLE_ENABLED, true)).setup();
		// Kept so its API client can be checked after the activity is gone.
		LoginFragment login = (LoginFragment) currentFragment(controller.get());

		controller.get().findViewById(R.id.google_login).performClick();
		// Lets the work posted by the click start the sign-in before the screen is torn down.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		// Destroying the screen is expected to leave the Google API client disconnected.
		assertFalse(login.googleApiClient.isConnected());
		// The failure toast still appears after destroy, so the background result is reported
		// either way.
		waitFor(() -> "failed".equals(toast()));
	}

	@Test
	public void withoutADeviceAccountTheResolutionRunsAndItsResultReconnects() throws Exception {
		// No device account is added, so sign-in has to start a resolution that returns a result.
		final AuthActivity activity = launchWithGoogle();

		activity.findViewById(R.id.google_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The resolution was started through an IntentSender with request code 0.
		assertEquals(0, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		// The account is added before the result is delivered, so the retried connection finds it.
		addDeviceAccount("gauri@example.org");
		// Goes through AuthActivity.onActivityResult, which posts the LoginResultEvent the login
		// screen listens for.
		shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, null);
		waitFor(() -> activity.isFinishing());
		assertEquals("gauri@example.org", app.sessionManager.user.email);
	}

	@Test
	public void signUpChecksTheFormInOrder() {
		// A minimum of 8 replaces the default, which the email-mode test shows to be 6.
		AuthActivity activity = launch(new Intent().putExtra(AuthConfig.MIN_PASSWORD_LENGTH, 8));
		activity.onSignupRequested();
		// commit runs later, so the looper is idled before the sign-up views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Button create = activity.findViewById(R.id.create_account);

		// Each click reports only the first failing check, so filling one field at a time walks
		// the checks in order: username, password, length, confirmation, match, email, name.
		create.performClick();
		assertEquals("Please enter your username.", toast());
		type(activity, R.id.signup_username_input, "madhava");
		create.performClick();
		assertEquals("Please enter your password.", toast());
		type(activity, R.id.signup_password_input, "japa16");
		// "japa16" has 6 characters against a minimum of 8, which trips the length check.
		create.performClick();
		assertEquals("Password must be at least 8 characters.", toast());
		type(activity, R.id.signup_password_input, "japa1608");
		create.performClick();
		assertEquals(activity.getString(R.string.auth_reenter_password_toast), toast());
		type(activity, R.id.signup_confirm_password_input, "japa1609");
		create.performClick();
		assertEquals(activity.getString(R.string.auth_mismatch_confirm_password_toast), toast());
		// On a mismatch the confirmation field takes focus.
		assertTrue(activity.findViewById(R.id.signup_confirm_password_input).isFocused());
		type(activity, R.id.signup_confirm_password_input, "japa1608");
		create.performClick();
		assertEquals(activity.getString(R.string.auth_no_email_toast), toast());
		type(activity, R.id.signup_email_input, "madhava@example.org");
		create.performClick();
		assertEquals(activity.getString(R.string.auth_no_name_toast), toast());
	}

	@Test
	public void signUpInEmailModeTakesTheEmailAsUsernameAndPrefillsTheForm() {
		// With EMAIL_LOGIN true, the separate email field is hidden and the username field takes
		// the email.
		AuthActivity activity = launch(new Intent().putExtra(AuthConfig.EMAIL_LOGIN, true));
		// The prefill is an empty username and "pass"; the password field shows the prefill.
		show(activity, SignupFragment.newInstance(activity.getIntent().getExtras(), "", "pass"));

		assertEquals("pass", text(activity, R.id.signup_password_input));
		assertEquals(View.GONE, activity.findViewById(R.id.signup_email_input).getVisibility());
		activity.findViewById(R.id.create_account).performClick();
		// With the username empty, email mode reports a missing email instead of a missing
		// username.
		assertEquals(activity.getString(R.string.auth_no_email_toast), toast());
		type(activity, R.id.signup_username_input, "gauri@example.org");
		activity.findViewById(R.id.create_account).performClick();
		// "pass" has 4 characters, below the default minimum of 6.
		assertEquals("Password must be at least 6 characters.", toast());
	}

	@Test
	public void loginHelpSubmitsTheEmailAndThenReturnsToLogin() throws Exception {
		// Registers an account on the back end through a Google login, so login help can find its
		// email.
		LoginRequest known = new LoginRequest();
		known.provider = "GOOGLE";
		known.token = "token";
		known.email = "radha@example.org";
		app.sessionManager.remoteService.login(known);
		final AuthActivity activity = launch(new Intent());
		// Shown with an empty config; show commits at once, so the views exist straight away.
		show(activity, LoginHelpFragment.newInstance(new Bundle()));
		final Button submit = activity.findViewById(R.id.login_help_submit);

		submit.performClick();
		// An empty email is rejected on the device, before any request is sent.
		assertEquals(activity.getString(R.string.auth_no_email_toast), toast());
		type(activity, R.id.login_help_email_input, "nobody@example.org");
		submit.performClick();
		// An unknown email is reported in a toast that names it.
		waitFor(() -> "No account uses nobody@example.org".equals(toast()));
		type(activity, R.id.login_help_email_input, "radha@example.org");
		submit.performClick();
		// On success the submit button becomes a return-to-login button and the instructions
		// change.
		waitFor(() -> submit.getText().toString().equals(activity.getString(R.string.auth_login_help_return_to_login)));
		assertEquals(activity.getString(R.string.auth_login_help_email_sent), text(activity, R.id.login_help_instructions));

		// The second press goes back to the login screen; idling runs that fragment transaction.
		submit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(currentFragment(activity) instanceof LoginFragment);
	}

	@Test
	public void eachScreenRefusesAHostWithoutItsListeners() {
		// Each screen is attached to an activity that implements none of the auth listeners.
		for (Fragment fragment : new Fragment[] { LoginFragment.newInstance(new Bundle()),
				SignupFragment.newInstance(new Bundle(), null, null), LoginHelpFragment.newInstance(new Bundle()) }) {
			ForumSearchActivity host = Robolectric.buildActivity(ForumSearchActivity.class).setup().get();
			try {
				// commitNow attaches the fragment synchronously, so the rejection is thrown here,
				// inside the try.
				host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
				// Reaching this line means the fragment accepted the host, which fails the test.
				throw new AssertionError(fragment + " accepted a host without its listeners");
			} catch (IllegalArgumentException expected) {
				// Only the start of the fragments' message is matched.
				assertTrue(expected.getMessage().startsWith("Activity must implemement"));
			}
		}
	}

	private static void show(AuthActivity activity, Fragment fragment) {
		// commitNow instead of commit, so the fragment's views exist when this returns.
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
	}

	private static Fragment currentFragment(AuthActivity activity) {
		// The fragment that now fills the content area, or null if there is none.
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
