/*
 * Shows a forum module's account screen as two card lists: one of account actions that depend on
 * sign-in state and session permissions, and one of forum actions. onActivityCreated reads the
 * module id, fetches the shared ForumSession and hides both cards, then starts LoadAccountTask.
 * That task fills in missing forum and account data in the background and then builds new adapters
 * that read the session to pick their rows. The refresh menu item and a return from sign-in or
 * sign-up run the load again. Sign-out clears the user and credentials, then SignOutTask reloads
 * the session in the background.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mayapur.voice.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own SearchView, so a submitted query leaves this screen for the search activity.
 * The inner adapters and tasks read moduleId, appContext and forumSession straight from this
 * instance.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * The most recent load; refresh reads it to avoid starting a second load while one is running.
	 */
	private LoadAccountTask loadTask;
	/**
	 * Set in onCreate; every later callback and inner class assumes it is already present.
	 */
	protected ApplicationContext appContext;
	/**
	 * Key for the session lookup, and sent as ARG_MODULE_ID to every activity this screen
	 * launches.
	 */
	protected long moduleId;
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	/**
	 * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after launching a
	 * search.
	 */
	protected MenuItem searchItem = null;
	private SearchView searchView;
	/**
	 * One session object shared by the cards, the click handlers and both tasks; sign-out sets its
	 * user to null.
	 */
	private ForumSession forumSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		this.setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mFragmentView;

		// Only the exact value "DARK" selects the dark layout; any other theme value gets the
		// light one.
		if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
			mFragmentView = inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			mFragmentView = inflater.inflate(R.layout.forum_account_light, null);
		}

		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong returns 0 when the key is absent, so a missing argument quietly looks up
		// module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// Fetched before the task starts, because the task and both adapters read this session.
		forumSession = appContext.forumAccountStore.getSession(moduleId);

		// Found through the activity's view tree; both cards stay hidden until the first load
		// finishes and attaches adapters.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);

		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// Start main task
		loadTask = new LoadAccountTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		// Any exception while setting up the menu is logged, and the inflated menu is left as it
		// stands.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			searchItem = menu.findItem(R.id.menu_search);
			// Init SearchView
			if ((!forumSession.canSearch() && !forumSession.isSignedIn()) || (!(getActivity() instanceof MainActivity))) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();
				// A failure here is logged but does not stop the icon tinting below.
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));

					// Gives the SearchView the host activity's searchable configuration; a null
					// manager just skips this step.
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}

					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// Icons follow the contrast color of the action bar background: white contrast
				// gives white icons, anything else gives black. An unparsable color string throws
				// and is logged by the outer catch.
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.settings.theme.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_refresh: {
			// A press while a load is still running is ignored; a new task is created only when
			// none exists or the last one has finished.
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
			break;
		}
		}

		// Every item, refresh included, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 111 is the request code used by the SIGNIN and SIGNUP rows. resultCode is not checked,
		// so a cancelled sign-in reloads the cards as well.
		if (requestCode == 111) {
			// Re-execute task
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}

	@Override
	public boolean onClose() {
		// Returning false leaves the SearchView's default close behaviour in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent;

		// The query and module id go to the search activity, which is started from the application
		// context.
		intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		// Collapses the expanded search field so the bar is back to normal when the user returns.
		searchItem.collapseActionView();

		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Nothing happens per keystroke; only a submitted query acts.
		return false;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// LoadAccountTask
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	private final class LoadAccountTask extends BackgroundTask {

		@Override
		protected void onPreExecute() { // can use UI thread here
		}

		@Override
		protected final Object doInBackground() {
			// The Boolean from loadAccountData is passed on, but onPostExecute builds the cards
			// from the session's current state either way.
			return loadAccountData();
		}

		@Override
		protected void onPostExecute(Object result) {
			// The background work can finish after the fragment has left its activity; getString
			// and the view lookups would fail then, so nothing is drawn.
			if (ForumAccountFragment.this.isAdded()) {
				// Profile Card
				{
					// A new adapter on each load, so initChildren checks sign-in state and
					// permissions again.
					AccountCardAdapter accountCardAdapter = new AccountCardAdapter(appContext);
					accountCardAdapter.init();
					// The first load attaches the adapter with setCard. A later reload finds a
					// card already set and passes the new adapter to replaceCard instead.
					if (accountCard.getCard() == null) {
						accountCard.setCard(accountCardAdapter);
					} else {
						accountCard.replaceCard(accountCardAdapter);
					}
					accountCard.setVisibility(View.VISIBLE);
				}
				// Forum Card
				{
					ForumInfoCardAdapter forumCardAdapter = new ForumInfoCardAdapter(appContext);
					forumCardAdapter.init();
					if (forumCard.getCard() == null) {
						forumCard.setCard(forumCardAdapter);
					} else {
						forumCard.replaceCard(forumCardAdapter);
					}
					forumCard.setVisibility(View.VISIBLE);
				}

				// Fade out the progress bar
				try {
					// getView can be null once the view is destroyed, and then the fade is
					// skipped.
					if (getView() != null) {
						ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						// A fade animation does not change visibility, so the listener hides the
						// bar when the fade ends; without it the bar would show again.
						animation.setAnimationListener(new ProgressFadeListener(progressBar));
						progressBar.startAnimation(animation);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected void onCancelled() {
			try {
				// On cancel the progress bar is made visible again. If the view is already gone,
				// the resulting exception is logged.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		// Load account data
		private Boolean loadAccountData() {
			Boolean success = false;
			try {
				// Forum info is fetched only while it is missing, so later refreshes reuse the
				// cached copy.
				if (forumSession.forumInfo == null) {
					appContext.forumAccountStore.loadForumInfo(moduleId);
				}
				// Account info is fetched only when no user is set; after sign-out nulls the user,
				// the next load fetches it again.
				if (forumSession.user == null) {
					// Save credentials
					if (!appContext.forumAccountStore.hasCredentials()) {
						String username = appContext.credentialStore.getUsername(forumSession);
						String password = appContext.credentialStore.getPassword(forumSession);
						appContext.forumAccountStore.saveCredentials(username, password);
					}
					appContext.forumAccountStore.loadAccountInfo(moduleId);
				}
				// Becomes true only when both loads finish without throwing; any exception is
				// logged and false is returned.
				success = true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return success;
		}

	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ProgressFadeListener
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	final class ProgressFadeListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public ProgressFadeListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Account Card Adapter
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	public final class AccountCardAdapter extends CardWithList {
		// Declare data array
		List<ListObject> cards = null;

		public AccountCardAdapter(Context context) {
			super(context);
		}

		// Create header
		protected CardHeader initCardHeader() {
			AccountHeader header = new AccountHeader(mContext);

			// Set header title
			if (forumSession.isSignedIn() && !TextUtils.isEmpty(forumSession.user.userName)) {
				header.mTitle = forumSession.user.userName;
				header.avatarUrl = forumSession.user.avatarUrl;
			} else {
				header.mTitle = getString(R.string.account);
			}

			return header;
		}

		protected void initCard() {
			setShadow(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			// Rows are added in this fixed order. For example, a signed-out session whose forum
			// signUp is "1" gets Sign In, Sign Up. A signed-in session allowed to message and
			// converse gets Messages, Conversations, Profile, Sign Out.
			cards = new ArrayList<ListObject>();

			// Sign In
			if (!forumSession.isSignedIn()) {
				AccountCard card = new AccountCard(this);
				// Set card properties
				card.title = getString(R.string.sign_in);
				card.action = "SIGNIN";
				card.iconRes = R.drawable.ic_person_grey600_18dp;
				cards.add(card);
			}
			// Sign Up
			if (!forumSession.isSignedIn() && forumSession.forumInfo != null && forumSession.forumInfo.signUp != null
					&& forumSession.forumInfo.signUp.equals("1")) {
				AccountCard card = new AccountCard(this);
				// Set card properties
				card.title = getString(R.string.sign_up);
				card.action = "SIGNUP";
				card.iconRes = R.drawable.ic_person_grey600_18dp;
				cards.add(card);
			}
			// Message
			if (forumSession.isSignedIn() && forumSession.canMessage()) {
				AccountCard card = new AccountCard(this);
				// Set card properties
				card.title = getString(R.string.messages);
				card.action = "MESSAGE";
				card.iconRes = R.drawable.ic_message_grey600_18dp;
				cards.add(card);
			}
			// Conversation
			if (forumSession.isSignedIn() && forumSession.canConverse()) {
				AccountCard card = new AccountCard(this);
				// Set card properties
				card.title = getString(R.string.conversations);
				card.action = "CONVERSATION";
				card.iconRes = R.drawable.ic_message_grey600_18dp;
				cards.add(card);
			}
			// Profile
			if (forumSession.isSignedIn()) {
				AccountCard card = new AccountCard(this);
				// Set card properties
				card.title = getString(R.string.profile);
				card.action = "PROFILE";
				card.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				cards.add(card);
			}
			// Sign Out
			if (forumSession.isSignedIn()) {
				AccountCard card = new AccountCard(this);
				// Set card properties
				card.title = getString(R.string.sign_out);
				card.action = "SIGNOUT";
				card.iconRes = R.drawable.ic_person_grey600_18dp;
				cards.add(card);
			}

			return cards;
		}

		// List item with a title, subtitle, icon and action
		public final class AccountCard extends DefaultListObject {
			public String title;
			public String subtitle;
			public int iconRes;
			public String action;

			// Create a Card
			public AccountCard(Card cardAdapter) {
				super(cardAdapter);

				// Assign event
				setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(ListObject cardBase) {
						// Every row routes through this listener, and its action string picks the
						// activity to open.
						AccountCard card = (AccountCard) cardBase;
						if (card.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (card.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (card.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (card.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (card.action.equals("PROFILE")) {
							// Sign-in state is checked again at click time, since it can change
							// after the list was built.
							if (forumSession.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", forumSession.user.userName);
								intent.putExtra("ARG_USER_ID", forumSession.user.userId);
								appContext.startActivity(intent);
							}
						} else if (card.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign in and sign up are started from this fragment for a result, with
							// request code 111, so the cards reload when they return.
							startActivityForResult(intent, 111);
						} else if (card.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							startActivityForResult(intent, 111);
						} else if (card.action.equals("SIGNOUT")) {
							// Sign-out asks for confirmation first; the "no" button has no
							// listener, so it only closes the dialog.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Clear signed-in user
											forumSession.user = null;
											// Clear credentials
											appContext.credentialStore.setUsername(forumSession, null);
											appContext.credentialStore.setPassword(forumSession, null);
											// Reload session in the background
											new SignOutTask().execute();
											((MainActivity) ForumAccountFragment.this.getActivity()).refreshNavigation();
										}
									}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});

			}

		}

		// Header with a title and an optional avatar
		public final class AccountHeader extends CardHeader {

			public String avatarUrl;

			public AccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				// Each view in the header layout is checked for null, so a layout missing the
				// avatar or the title still binds the other.
				if (view != null) {
					SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (avatar != null) {
						try {
							// A null or empty avatarUrl loads the theme's default avatar from
							// resources; otherwise the URL is parsed and loaded. Passing the old
							// controller lets Fresco reuse it.
							if (TextUtils.isEmpty(avatarUrl)) {
								if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
									avatar.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
											.setAutoPlayAnimations(false).setOldController(avatar.getController()).build());
								} else {
									avatar.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
											.setAutoPlayAnimations(false).setOldController(avatar.getController()).build());
								}
							} else {
								avatar.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
										.setAutoPlayAnimations(false).setOldController(avatar.getController()).build());
							}
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}

					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						// mTitle is set in initCardHeader; the text color follows the same "DARK"
						// theme test used for the layouts.
						title.setText(mTitle);

						if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		// Binds a list item to its row view
		@Override
		public View setupChildView(final ListObject card, View view) {
			// The row layout from getChildLayoutId must contain row_label, row_value and icon, or
			// the calls below fail on null.
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			AccountCard mAccountCard = (AccountCard) card;
			label.setText(mAccountCard.title);
			value.setText(mAccountCard.subtitle);
			icon.setImageResource(mAccountCard.iconRes);
			// All icons get the same translucent tint (alpha 200 of 255), whatever drawable was
			// chosen.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public int getChildLayoutId() {
			int layoutId;

			// Same "DARK" test as the fragment layout, so the rows match the screen's theme.
			if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
				layoutId = R.layout.forum_account_cardwithlist_item_dark;
			} else {
				layoutId = R.layout.forum_account_cardwithlist_item_light;
			}

			return layoutId;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Forum Card Adapter
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	public final class ForumInfoCardAdapter extends CardWithList {
		// Declare data array
		List<ListObject> cards = null;

		public ForumInfoCardAdapter(Context context) {
			super(context);
		}

		// Create header
		protected CardHeader initCardHeader() {
			// avatarUrl is never set here, so setupInnerViewElements hides the avatar and the
			// header shows only the title.
			ForumInfoHeader header = new ForumInfoHeader(mContext);
			header.mTitle = getString(R.string.forum);
			return header;
		}

		protected void initCard() {
			setShadow(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			cards = new ArrayList<ListObject>();

			// People
			if (forumSession.forumInfo != null && !forumSession.isRestricted()
					&& ((forumSession.forumInfo.memberList != null && forumSession.forumInfo.memberList.equals("1")) || forumSession.isSignedIn())) {
				ForumInfoCard card = new ForumInfoCard(this);
				// Set card properties
				card.title = getString(R.string.people);
				card.action = "PEOPLE";
				card.iconRes = R.drawable.ic_group_grey600_48dp;
				cards.add(card);
			}
			// Statistics
			{
				ForumInfoCard card = new ForumInfoCard(this);
				// Set card properties
				card.title = getString(R.string.statistics);
				card.action = "STATISTICS";
				card.iconRes = R.drawable.ic_view_list_grey600_18dp;
				cards.add(card);
			}

			return cards;
		}

		// List item with a title, subtitle, icon and action
		public final class ForumInfoCard extends DefaultListObject {
			public String title;
			public String subtitle;
			public int iconRes;
			public String action;

			// Create a Card
			public ForumInfoCard(Card cardAdapter) {
				super(cardAdapter);

				// Assign event
				setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(ListObject cardBase) {
						ForumInfoCard card = (ForumInfoCard) cardBase;
						// Only STATISTICS and PEOPLE are handled here; any other action does
						// nothing.
						if (card.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (card.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});

			}

		}

		// Header with a title and an optional avatar
		public final class ForumInfoHeader extends CardHeader {

			public String avatarUrl;

			public ForumInfoHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {
					// Unlike the account header, an empty avatarUrl hides the avatar view instead
					// of showing a default image.
					SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (avatar != null) {
						if (TextUtils.isEmpty(avatarUrl)) {
							avatar.setVisibility(View.GONE);
						} else {
							try {
								avatar.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
										.setAutoPlayAnimations(false).setOldController(avatar.getController()).build());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(mTitle);

						if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		// Binds a list item to its row view
		@Override
		public View setupChildView(final ListObject card, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			ForumInfoCard forumInfoCard = (ForumInfoCard) card;
			label.setText(forumInfoCard.title);
			value.setText(forumInfoCard.subtitle);
			icon.setImageResource(forumInfoCard.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public int getChildLayoutId() {
			int layoutId;

			if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
				layoutId = R.layout.forum_account_cardwithlist_item_dark;
			} else {
				layoutId = R.layout.forum_account_cardwithlist_item_light;
			}

			return layoutId;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// SignOutTask
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	private final class SignOutTask extends BackgroundTask {
		/**
		 * Holds the result of loadSession.
		 */
		private boolean loaded;

		@Override
		protected void onPreExecute() { // can use UI thread here
		}

		@Override
		protected final Object doInBackground() {
			// The store's username and password are cleared first, so the reload leaves the
			// session signed out.
			appContext.forumAccountStore.username = null;
			appContext.forumAccountStore.password = null;
			// Reloads the session for this module after the stored credentials were cleared just
			// above.
			loaded = appContext.forumAccountStore.loadSession(moduleId);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// After the reload this only checks that the fragment is still attached; the
				// result is not used, and any exception is logged.
				ForumAccountFragment.this.isAdded();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

}
