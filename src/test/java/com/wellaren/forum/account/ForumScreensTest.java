/*
 * Robolectric tests of the forum screens, run against a local ForumServer. Each test copies the
 * sample forum data into a temporary file, starts the server on that file and points forum module
 * 1 at it. It then launches MainActivity or ForumStatisticsActivity and reads the cards through
 * card() and tap(). The server reads the file on every request, so a test changes what the app
 * sees by editing the in-memory forum JSON and calling saveForum() before launching or before a
 * reload. Credentials put in the credential store before launch or before a reload decide whether
 * the app signs in, and asynchronous loads are awaited with waitFor on a visible condition.
 */
package com.wellaren.forum.account;

import static com.wellaren.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mayapur.voice.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {
	/**
	 * Gives each test a fresh directory for the data file, so data edits in one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Started for each test in setUp and stopped in stopServer; it answers the app's requests for
	 * module 1.
	 */
	private HttpServer forumServer;
	private ApplicationContext app;
	private ForumSession session;
	/**
	 * In-memory forum data; changes reach the server only after saveForum writes them to dataFile.
	 */
	private JsonObject forum;
	private File dataFile;

	@Before
	public void setUp() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// The path is relative, so the tests must run with a working directory where
		// stubs/server/forum.json resolves.
		forum = new Gson().fromJson(Files.readString(Paths.get("stubs/server/forum.json")), JsonObject.class);
		dataFile = folder.newFile("forum.json");
		// The file is written before the server starts, so even the server's first request finds
		// the sample data.
		saveForum();
		// Port 0 is passed, and the port actually bound is read back from the server's address on
		// the next line.
		forumServer = ForumServer.start(0, dataFile.toPath());
		// Module id 1 is the value every ARG_MODULE_ID extra is checked against below.
		app.settings.forumModules.put(1L, "http://localhost:" + forumServer.getAddress().getPort());
		// Taken after module 1 is registered; the sign-out test reads this session's sign-in state
		// and forumInfo.
		session = app.forumAccountStore.getSession(1);
	}

	@After
	public void stopServer() {
		// A zero delay stops the server at once, without waiting for open exchanges to finish.
		forumServer.stop(0);
	}

	private void saveForum() throws Exception {
		// Writes the whole forum object as UTF-8 JSON over the old file contents, which the server
		// rereads on its next request.
		Files.write(dataFile.toPath(), forum.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The app uses these at its next load, so they must be set before launch or before a reload is
	 * triggered.
	 */
	private void storeCredentials(String username, String password) {
		app.credentialStore.setUsername(session, username);
		app.credentialStore.setPassword(session, password);
	}

	/**
	 * Runs MainActivity through its setup lifecycle and returns only once the forum card is
	 * visible, because card assertions made earlier could see rows that are not built yet.
	 */
	private MainActivity launchMain() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.card_forum).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** The header title and then the row labels of a card. */
	private static List<String> card(Activity activity, int cardId) {
		ViewGroup card = activity.findViewById(cardId);
		List<String> texts = new ArrayList<String>();
		texts.add(((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
		// Child 0 is the header. A later row always adds its label and adds its value only when
		// that is not empty, so the signed-out account card gives Account, Sign in, Sign up and a
		// statistics row adds, for example, Threads then 2.
		for (int i = 1; i < card.getChildCount(); i++) {
			texts.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
			TextView value = card.getChildAt(i).findViewById(R.id.row_value);
			if (value.length() > 0) {
				texts.add(value.getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Clicks the first row after the header whose label matches exactly; a missing label throws
	 * AssertionError, so the test fails instead of passing without a click.
	 */
	private static void tap(Activity activity, int cardId, String label) {
		ViewGroup card = activity.findViewById(cardId);
		for (int i = 1; i < card.getChildCount(); i++) {
			if (((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString().equals(label)) {
				card.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static Menu optionsMenu(Activity activity) {
		// A new menu on every call, filled by the activity's options-panel creation, so item
		// visibility reflects the activity's state at the moment of the call.
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	private static int iconRes(MenuItem item) {
		Drawable icon = item.getIcon();
		// Robolectric records the resource a drawable was loaded from, which lets the tests tell
		// the black and white icon variants apart.
		return shadowOf(icon).getCreatedFromResId();
	}

	@Test
	public void signedOutTheCardsOfferSignInAndSignUpAndReloadAfterSignIn() throws Exception {
		MainActivity activity = launchMain();

		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
		// Advancing the main looper clock by one second runs work posted with a delay before the
		// progress view is checked to be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

		tap(activity, R.id.card_account, "Sign in");
		// The sign-in screen is started for a result, so the next started-for-result intent is
		// inspected rather than a plain start.
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(1L, signIn.intent.getLongExtra("ARG_MODULE_ID", 0));
		// Credentials are stored before the OK result is delivered, so the reload that this result
		// triggers can sign in with them and the account card then shows Sign out.
		storeCredentials("radha", "kirtan108");
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		waitFor(() -> card(activity, R.id.card_account).contains("Sign out"));
	}

	@Test
	public void withStoredCredentialsTheDarkCardsShowTheSignedInUser() throws Exception {
		// With these theme settings the title takes theme_dark_title and the menu takes the black
		// icons, whereas menuRefreshesAndSearches, with the default theme, expects the white ones.
		app.settings.theme.PrimaryBgColor = "DARK";
		app.settings.theme.ActionBarBgColor = "#FFEB3B";
		storeCredentials("radha", "kirtan108");
		MainActivity activity = launchMain();

		// With valid stored credentials, the header title is the user name instead of Account, and
		// the signed-in rows replace Sign in and Sign up.
		assertEquals(Arrays.asList("radha", "Messages", "Conversations", "Profile", "Sign out"),
				card(activity, R.id.card_account));
		TextView title = activity.findViewById(R.id.card_header_title);
		assertEquals(activity.getColor(R.color.theme_dark_title), title.getCurrentTextColor());
		Menu menu = optionsMenu(activity);
		assertEquals(R.drawable.ic_search_black_24dp, iconRes(menu.findItem(R.id.menu_search)));
		assertEquals(R.drawable.ic_refresh_black_24dp, iconRes(menu.findItem(R.id.menu_refresh)));
	}

	@Test
	public void theForumsFlagsAndAWrongPasswordDecideTheRows() throws Exception {
		// These edits change only the in-memory copy, so saveForum must follow them before launch.
		forum.getAsJsonObject("info").addProperty("signUp", "0");
		forum.getAsJsonObject("config").addProperty("restricted", true);
		forum.getAsJsonObject("config").addProperty("guestSearch", false);
		saveForum();
		// ForumServer refuses a matching username whose password differs, so the app stays signed
		// out. Only the combined result is asserted, so the test does not show which flag removes
		// Sign up, People or the search item.
		storeCredentials("radha", "wrong");
		MainActivity activity = launchMain();

		assertEquals(Arrays.asList("Account", "Sign in"), card(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), card(activity, R.id.card_forum));
		assertFalse(optionsMenu(activity).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void rowTapsOpenTheirScreensWithTheModule() throws Exception {
		storeCredentials("radha", "kirtan108");
		MainActivity activity = launchMain();

		// getNextStartedActivity takes the next recorded start, so the profile intent has to be
		// read before the statistics row is tapped.
		tap(activity, R.id.card_account, "Profile");
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1L, profile.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("radha", profile.getStringExtra("ARG_USER_NAME"));
		// The user id is passed as a string extra, unlike the module id, which is a long.
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
		tap(activity, R.id.card_forum, "Statistics");
		Intent statistics = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals(1L, statistics.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void signOutClearsTheUserAndTheCredentialsAndStaysSignedOutAfterTheReload() throws Exception {
		storeCredentials("radha", "kirtan108");
		MainActivity activity = launchMain();

		// Sign out asks for confirmation. The positive button confirms it, and idling the main
		// looper runs what the click posted before the store is checked.
		tap(activity, R.id.card_account, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(app.credentialStore.getUsername(session));
		assertNull(app.credentialStore.getPassword(session));
		// The wait ends when the account store has dropped the user and the session again holds
		// forum info from the reload.
		waitFor(() -> app.forumAccountStore.username == null && session.forumInfo != null);
		// The pause and the second idle let any result still coming from the reload arrive before
		// isSignedIn is checked, so a late sign-in would fail the test.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(session.isSignedIn());
	}

	@Test
	public void menuRefreshesAndSearches() throws Exception {
		final MainActivity activity = launchMain();
		Menu menu = optionsMenu(activity);
		MenuItem search = menu.findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		assertEquals(R.drawable.ic_search_white_24dp, iconRes(search));
		assertEquals(R.drawable.ic_refresh_white_24dp, iconRes(menu.findItem(R.id.menu_refresh)));

		// Submitting the query (second argument true) starts the search screen, carrying the query
		// and the module.
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("kirtan", true);
		Intent query = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("kirtan", query.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(1L, query.getLongExtra("ARG_MODULE_ID", 0));

		// Credentials are added only after launch, so the account stays signed out until the
		// refresh item triggers a reload that signs in.
		storeCredentials("radha", "kirtan108");
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_refresh));
		waitFor(() -> card(activity, R.id.card_account).contains("Sign out"));
	}

	@Test
	public void statisticsShowTheirFiguresInOrderCutLongOnesAndReload() throws Exception {
		// Guests 1,234,567,890,123,456,789 fit in a long but are too long for the card, where both
		// online rows show the first 19 characters plus "...". The Online toast gives the full
		// total, 1,234,567,890,123,456,790, which is one more than the guests, so the data file
		// lists one online member.
		forum.getAsJsonObject("online").addProperty("guests", 1234567890123456789L);
		saveForum();
		final ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class,
				new Intent().putExtra("ARG_MODULE_ID", 1L)).setup().get();
		waitFor(() -> activity.findViewById(R.id.card_statistics_stats).getVisibility() == View.VISIBLE);

		// The order follows the server's statistics: thread count, posts summed over all threads,
		// member count and distinct post authors, each label followed by its value.
		assertEquals(Arrays.asList("Statistics", "Threads", "2", "Posts", "4", "Members", "3", "Active members", "2",
				"Online", "1,234,567,890,123,4...", "Guests online", "1,234,567,890,123,4..."),
				card(activity, R.id.card_statistics_stats));
		tap(activity, R.id.card_statistics_stats, "Online");
		assertEquals("1,234,567,890,123,456,790", ShadowToast.getTextOfLatestToast());

		// Without an online object the server omits both online figures, so after the reload the
		// card holds the header and four label-value pairs, nine entries in all.
		forum.remove("online");
		saveForum();
		// Delivering an OK activity result to the screen's first fragment is what makes it load
		// the statistics again here.
		activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(111, Activity.RESULT_OK, null);
		waitFor(() -> card(activity, R.id.card_statistics_stats).size() == 9);
		assertFalse(card(activity, R.id.card_statistics_stats).contains("Online"));

		// Appending the first thread a second time raises the thread count from 2 to 3, read at
		// index 2 (header, Threads label, value). Its posts are counted again too, but only the
		// thread figure is checked.
		forum.getAsJsonArray("threads").add(forum.getAsJsonArray("threads").get(0));
		saveForum();
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(R.id.menu_refresh));
		waitFor(() -> card(activity, R.id.card_statistics_stats).get(2).equals("3"));
	}

	@Test
	public void statisticsTheServerCannotGiveShowTheEmptyViewAndItsMessage() throws Exception {
		// With no threads array, the server's statistics code fails on the missing array, and the
		// failure comes back as a refusal whose message starts with Forum data unusable; the
		// screen shows that message as a toast beside its empty view.
		forum.remove("threads");
		saveForum();
		final ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class,
				new Intent().putExtra("ARG_MODULE_ID", 1L)).setup().get();
		waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Forum data unusable"));
	}
}
