/*
 * Shows forum statistics for one module as a card of label/value rows. onActivityCreated reads the
 * module id, looks up its session, hides the card and empty view, and starts LoadStatisticsTask.
 * When the task ends, it builds a StatisticsCard from the counts that are present, or shows the
 * empty view and any server message. The refresh menu item and an activity result with request
 * code 111 restart the task. The lifecycle methods and inner classes share the fragment fields, so
 * onActivityCreated must run before any load, because loadStatistics reads moduleId and
 * forumSession.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.LabelValuePair;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.ForumAccountStore;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	protected ApplicationContext appContext;
	protected long moduleId;
	private CardViewNative statsCard;
	/**
	 * Holds the most recently started task; the refresh handler checks its status so that loads
	 * don't overlap.
	 */
	private LoadStatisticsTask loadTask;
	private TextView emptyView;

	private ForumSession forumSession;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = null;
		// Only the exact string "DARK" selects the dark layout; any other theme value falls back
		// to the light one.
		if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
			v = inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			v = inflater.inflate(R.layout.forum_statistics_light, null);
		}

		return v;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong returns 0 when the key is absent, so a missing argument loads module 0
		// rather than failing here.
		moduleId = getArguments().getLong("ARG_MODULE_ID");

		forumSession = appContext.forumAccountStore.getSession(moduleId);
		// These are found through the activity's view hierarchy, which works because
		// onActivityCreated runs after onCreateView has supplied the layout.
		statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statsCard.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		loadTask = new LoadStatisticsTask();
		loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			MenuItem menuItem = menu.findItem(R.id.menu_refresh);
			// The refresh icon contrasts with the action bar colour. If the colour string can't be
			// parsed, the exception is logged and the icon from the menu resource stays.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.settings.theme.ActionBarBgColor)) == Color.WHITE) {
				menuItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				menuItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Only start a new load once the previous one has finished
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new LoadStatisticsTask();
				loadTask.execute();
			}
			break;
		default:
			break;
		}

		// Returns the superclass result, so the refresh click is not reported as consumed here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code triggers a reload. Unlike the refresh item, this starts a new task even
		// if one is still running.
		if (requestCode == 111) {
			loadTask = new LoadStatisticsTask();
			loadTask.execute();
		}
	}

	private final class LoadStatisticsTask extends BackgroundTask {
		@Override
		protected final void onPreExecute() {
			try {
				// getView() can be null if the fragment has no view yet; the exception is logged
				// and loading continues without the spinner.
				final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final Object doInBackground() {
			return loadStatistics();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object data) {
			// A null result means loadStatistics hit an exception, and it is handled like an
			// unsuccessful response.
			final ForumAccountStore.Result<ForumStatistics> result = (ForumAccountStore.Result<ForumStatistics>) data;
			// If the fragment is detached when the load completes, nothing is updated, because
			// getString and the views need an attached fragment.
			if (isAdded()) {
				if (result != null && result.success && result.data != null) {
					// The default-locale DecimalFormat adds grouping separators; for example,
					// 12345 threads shows as "12,345" in an English locale.
					DecimalFormat myFormatter = new DecimalFormat();
					List<LabelValuePair> items = new ArrayList<LabelValuePair>();
					
					// Each count is added only when the server supplied it, in a fixed order:
					// threads, posts, members, active members, online, guests.
					if(result.data.totalThreads != null) {
						LabelValuePair item = new LabelValuePair();
						item.label = getString(R.string.total_threads);
						item.value = myFormatter.format(result.data.totalThreads);
						items.add(item);
					}
					if(result.data.totalPosts != null) {
						LabelValuePair item = new LabelValuePair();
						item.label = getString(R.string.total_posts);
						item.value = myFormatter.format(result.data.totalPosts);
						items.add(item);
					}
					if(result.data.totalMembers != null) {
						LabelValuePair item = new LabelValuePair();
						item.label = getString(R.string.total_members);
						item.value = myFormatter.format(result.data.totalMembers);
						items.add(item);
					}
					if(result.data.activeMembers != null) {
						LabelValuePair item = new LabelValuePair();
						item.label = getString(R.string.active_members);
						item.value = myFormatter.format(result.data.activeMembers);
						items.add(item);
					}
					if(result.data.totalOnline != null) {
						LabelValuePair item = new LabelValuePair();
						item.label = getString(R.string.total_online);
						item.value = myFormatter.format(result.data.totalOnline);
						items.add(item);
					}
					if(result.data.guestOnline != null) {
						LabelValuePair item = new LabelValuePair();
						item.label = getString(R.string.guest_online);
						item.value = myFormatter.format(result.data.guestOnline);
						items.add(item);
					}
					
					// A successful response with no counts shows the empty view, like a failure,
					// but without a toast.
					if (items.size() > 0) {
						StatisticsCard stats = new StatisticsCard(appContext);
						stats.items = items;
						stats.init();
		
						// The first load attaches the card; later loads replace it so that the
						// rows are rebuilt.
						if (statsCard.getCard() == null) {
							statsCard.setCard(stats);
						} else {
							statsCard.replaceCard(stats);
						}
						statsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);

					// A toast appears only for a non-empty message; a null result shows the empty
					// view silently.
					if (result != null && result.message != null && result.message.length() > 0) {
						Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
					}
				}
				try {
					// The spinner fades out, and ProgressHideListener sets it GONE when the fade
					// ends, so it doesn't reappear after the animation.
					if (getView() != null) {
						final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
						final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						anim.setAnimationListener(new ProgressHideListener(progressBar));
						progressBar.startAnimation(anim);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected final void onCancelled() {

		}
		
		private ForumAccountStore.Result<ForumStatistics> loadStatistics() {
			ForumAccountStore.Result<ForumStatistics> result = null;
			try {
				// A missing session config is initialized before the request. If forumSession is
				// null, this throws and the result stays null.
				if (forumSession.config == null) {
					appContext.forumAccountStore.initialize(moduleId);
				}
				// The result stays null if initialization or the request throws, and onPostExecute
				// treats null as a failure.
				result = appContext.forumAccountStore.getStatistics(moduleId);
				
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return result;
		}
	}

	/**
	 * Card whose rows come from items. items must be set before init(), because initChildren
	 * iterates it.
	 */
	public final class StatisticsCard extends CardWithList {
		List<LabelValuePair> items;
		private List<ListObject> rows;

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {
			StatisticsHeaderCard header = new StatisticsHeaderCard(mContext);
			header.mTitle = getString(R.string.statistics);
			return header;
		}

		@Override
		protected final void initCard() {
			setShadow(false);
		}

		@Override
		protected final List<ListObject> initChildren() {

			// Rows are rebuilt from items on each init, and each one uses the same list icon.
			rows = new ArrayList<ListObject>();
			for (LabelValuePair item : items) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = item.label;
				row.value = item.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}

			return rows;
		}

		@Override
		public final View setupChildView(ListObject row, View convertView) {

			TextView labelItem = (TextView) convertView.findViewById(R.id.row_label);
			TextView valueItem = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			StatisticsRow statisticsRow = (StatisticsRow) row;
			labelItem.setText(statisticsRow.label);
			// Values longer than 20 characters are cut to their first 19 plus "..."; a
			// 25-character value shows as 22 characters, while one of exactly 20 is shown whole.
			if (statisticsRow.value.length() > 20) {
				valueItem.setText(statisticsRow.value.substring(0, 19) + "...");
			} else {
				valueItem.setText(statisticsRow.value);
			}
			icon.setImageResource(statisticsRow.iconRes);
			// A fixed semi-transparent blue tint is applied to every row icon, whatever the theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public final int getChildLayoutId() {
			// Row layout follows the same "DARK" check as the fragment layout.
			if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		public final class StatisticsRow extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRow(Card card) {
				super(card);

				// Tapping a row toasts its full value, which shows text that setupChildView may
				// have truncated.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public final void onItemClick(ListObject row) {
						StatisticsRow statisticsRow = (StatisticsRow) row;
						Toast.makeText(appContext, statisticsRow.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		/**
		 * Header that shows the card title and, when iconUrl is set, a remotely loaded icon.
		 */
		public final class StatisticsHeaderCard extends CardHeader {
			public String iconUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void setupInnerViewElements(View view) {
				if (view != null) {
					SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (icon != null) {
						// A null or empty iconUrl hides the icon view. Otherwise Fresco loads it,
						// passing the previous controller for reuse, and load errors are logged.
						if (TextUtils.isEmpty(iconUrl)) {
							icon.setVisibility(View.GONE);
						} else {
							try {
								icon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
										.setAutoPlayAnimations(false).setOldController(icon.getController()).build());

							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}

					}

					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(mTitle);

						// The title colour matches the theme, using the same "DARK" comparison as
						// the layouts.
						if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
	}

	/**
	 * Hides the progress bar once its fade-out animation ends; the start and repeat callbacks do
	 * nothing.
	 */
	final class ProgressHideListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressHideListener(final ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			this.progressBar.setVisibility(View.GONE);
		}
	}
}
