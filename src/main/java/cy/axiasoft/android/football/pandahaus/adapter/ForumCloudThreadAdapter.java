/*
 * Shows one forum thread as a paged list: position 0 holds the root post, and later positions hold
 * Post2 replies or PostDraft placeholders for replies still being sent. getAmazingView chooses a
 * layout from getItemViewType and fills a ViewHolder once for each inflated view. It then hands
 * the row to bindMatchItem, bindArticleItem, bindReplyItem or bindSummaryItem. Reply pages come
 * from ThreadMessagesTask2, started by loadPage, and onMessagesLoaded appends them to the shared
 * items list, which most mutators lock on. A like or dislike tap changes the post's score sheets
 * at once and repaints the row, then a background task confirms the change and repaints again.
 * Pending likes are tracked by id in pendingLikeIds until onItemFavouriteChanged clears them.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.foound.widget.AmazingAdapter;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ForumThreadActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.PostItemAdapter;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.EmptyThreadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.ValueHolder;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.QuoteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.SquareTextItem;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.tasks.CommentDislikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is itself the listener for page loads, reposts, long clicks and media-item actions,
 * so those callbacks change its own items and pendingLikeIds directly.
 */
public class ForumCloudThreadAdapter extends AmazingAdapter implements
		ThreadMessagesTask2.ThreadMessagesListener, RepostTask.RepostListener, Serializable, OnItemLongClickListener, OnItemActionListener {

	/**
	 * Tag passed to Logger when a load callback throws.
	 */
	private static final String TAG = ForumCloudThreadAdapter.class.getSimpleName();

	/**
	 * Shared, stateless interpolators for the like-burst animation in onItemLongClick; being
	 * static, one instance serves every adapter.
	 */
	private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

	/**
	 * Backing rows. Index 0 is the root post, seeded by setThread, clearItems or replaceRootPost,
	 * and Post2 replies and PostDraft placeholders follow it. The field is final so every
	 * synchronized(items) block locks the same object.
	 */
	private final List<Object> items = new ArrayList<Object>();

	/**
	 * Receives tapped link text from AppUtils.setLinkText and from the media grids; the
	 * constructor builds it.
	 */
	ValueListener linkListener;
	/**
	 * When false, bindArticleItem hides the watch button, although its click listener is still
	 * attached.
	 */
	boolean showWatchButton = false;

	/**
	 * Ids of posts, or their parents, whose like is still in flight. onItemSelected adds them for
	 * anonymous drafts and onItemFavouriteChanged removes them. bindReplyItem shows a spinner
	 * instead of the date on these rows. setThread swaps in a fresh list.
	 */
	List<Long> pendingLikeIds = new ArrayList<>();

	AbstractActivity activity;
	/**
	 * Holds the reply currently chosen as the target of a new reply. While it is null, reply
	 * buttons do nothing and their icon is not updated.
	 */
	ItemSelectionListener replyTargetListener;
	/**
	 * Used only to smooth-scroll after a row is appended or when a reply jumps to the post it
	 * answers.
	 */
	AmazingListView listView;

	/**
	 * Fallback source of a group id in bindArticleItem when the root post has neither a group nor
	 * an owner.
	 */
	Room forum;

	/**
	 * Root post of the thread. loadPage, removeItem and clearItems read it, and bindArticleItem
	 * reads it to decide whether reposting is allowed.
	 */
	Post2 rootPost;
	/**
	 * Read once in the constructor and used by toggleLike and toggleDislike to build score sheets,
	 * which dereference it. The bind methods read the user from preferences again instead.
	 */
	Contact currentUser = null;

	/**
	 * Receives onMatchSelected(contact, null) when an author's or reposter's name, picture or
	 * header is tapped.
	 */
	private ItemActionListener postActionListener;
	/**
	 * Set through setEditListener and called with the post and 0 when "edit_post" is chosen in the
	 * options menu.
	 */
	private LinkListener editListener;
	/**
	 * The single page load in flight. cancelLoad interrupts it before a new page starts or the
	 * thread is replaced.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;

	private LayoutInflater inflater;

	/**
	 * View type ids. They must stay within 0..getViewTypeCount()-1 so the ListView can keep one
	 * recycle bin per type.
	 */
	private final int TYPE_ARTICLE = 0;
	private final int TYPE_REPLY = 1;
	private final int TYPE_CARD = 2;

	/**
	 * Stores the activity, forum, root post and listeners, and builds the link listener. It does
	 * not put the root post into items, so setThread must seed the list before rows are drawn. The
	 * linkAdapter argument becomes postActionListener.
	 */
	public ForumCloudThreadAdapter(AbstractActivity activity,
                                   AmazingListView listView,
                                   ItemActionListener linkAdapter,
                                   Room forum,
                                   Post2 parent){

		this.linkListener = new ValueListener() {
			@Override
			public void onValueChanged(Object newValue) {

				if(newValue != null && newValue instanceof String) {

					// Trimming first keeps leading spaces from hiding a leading "@" or "#".
					String newString = ((String) newValue).trim();

					// mentions, tags and e-mail addresses are not opened as links
					if(!newString.startsWith("@")
							&& !newString.startsWith("#")
							&& !InviteSharer.isValidEmail(newString)) {

						// Only text that passed the three checks reaches this line, and it opens
						// in a custom tab tied to the hosting activity.
						AppUtils.openUrlInCustomTab(activity, newString);

					}
				}

			}


		};
		this.activity = activity;
		this.forum = forum;
		this.rootPost = parent;

		this.postActionListener = linkAdapter;

		this.listView = listView;
		
		// Inflater for all row layouts, fetched once from the activity.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentUser = AppPreferences.getCurrentUserFromContext(activity);

		cancelLoad();
	}

	/**
	 * Cancels with interruption allowed; it does nothing before the first load has started.
	 */
	private void cancelLoad() {
		if (loadTask != null)
			loadTask.cancel(true);
	}

	/**
	 * Collapses a row with ViewAnimateTask, then removes items[position] when the animation ends.
	 * The index is captured now, so the caller must make sure no row is inserted or removed in
	 * between, or a different item would be dropped.
	 */
	final void animateRemove(final View view, final int position) {


		// The lock covers only building and starting the animation. The removal in onAnimationEnd
		// runs later, outside this block.
		synchronized (items) {
			Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					// Clearing the tag makes getAmazingView() inflate a fresh view for this row instead of
					// reusing the animated one, because needsInflate is true for a null tag.
					view.setTag(null);
					// Removing by index shifts every later row up by one, so the notify that
					// follows redraws them.
					items.remove(position);
					notifyDataSetChanged();
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			};

			new ViewAnimateTask(this, view, collapseListener).execute();
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids move when rows are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Three types: the article, a reply, and a pending-reply card.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the article type whatever object is stored there. Elsewhere a PostDraft
		// gets the card type and anything else the reply type.
		if (position == 0) {
			return TYPE_ARTICLE;
		} else {
			if(getItem(position) instanceof PostDraft)
				return TYPE_CARD;
			else
				return TYPE_REPLY;
		}
	}

	/**
	 * Fetches one page of replies in ascending order with likes hidden. It uses the thread-pool
	 * executor so the load runs in parallel rather than waiting behind other AsyncTasks on the
	 * default serial executor. The page number is the task's only parameter, and results return
	 * through onMessagesLoaded or onMessagesFailed.
	 */
	private void loadPage(int page) {
		cancelLoad();
		loadTask = new ThreadMessagesTask2(activity, rootPost, null, this);
		((ThreadMessagesTask2) loadTask).setAscending(true);
		((ThreadMessagesTask2) loadTask).setHideLikes(true);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
	}


	/**
	 * Fills the non-match article layout for the root post: repost header, points, comment count,
	 * options menu, owner, watch toggle, repost button, then the parsed title, media, links and
	 * body, and finally the vote arrows.
	 */
	private void bindArticleItem(final ViewHolder holder, final Post2 post, final int position) {

		holder.setIntValue(position);
		holder.setStringValue(null);

		final int totalCount = post.getReplyCount();
		// loadedCount is replies minus unread, so remainingCount works out to the unread count. It
		// is then lowered by one and clamped at zero. For example, 10 replies with 3 unread gives
		// 7 loaded, 3 remaining, and 2 after the decrement.
		int loadedCount = post.getReplyCount() - post.getUnreadCount();

		int remainingCount = post.getReplyCount() - loadedCount;
		remainingCount--;
		if(remainingCount < 0)
			remainingCount = 0;

		final Contact author = post.getAuthor();
		final Contact reposter = post.getRepostOwner();

		// This local copy is re-read from preferences and shadows the field for the rest of the
		// method.
		Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);

		holder.fundMeButton.setVisibility(View.GONE);

		// The header shows only when the reposter differs from the author. author must be non-null
		// whenever a reposter exists.
		if(reposter != null && !reposter.getId().equals(author.getId())) {

			holder.repostHeader.setVisibility(View.VISIBLE);

			// The {name} placeholder in the string resource is replaced with the reposter's built
			// name.
			String reppostHeaderString = activity.getString(R.string.reposted_ago).replace("{name}", reposter.buildName(true)+"");
			holder.repostHeaderReposter.setText(reppostHeaderString);

			holder.repostHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(postActionListener != null) {
						postActionListener.onMatchSelected(reposter, null);
					}
				}
			});
		} else {
			holder.repostHeader.setVisibility(View.GONE);
		}

		holder.liveShot.setVisibility(View.GONE);
		holder.groupName.setVisibility(View.GONE);

		//points
		Long points = post.getTotalPoints();
		// A null total counts as 0. A single-character result is padded with a space on each side,
		// so "7" becomes " 7 ", while "12" or an abbreviated value stays as it is.
		String finalPoints = FormatUtils.abbreviateNumber((points == null) ? 0 : points) + "";

		String paddedPoints = finalPoints;
		if(paddedPoints.length() == 1)
			paddedPoints = " " + paddedPoints + " ";

		holder.pointsText.setText(paddedPoints);

		// Exactly one remaining comment uses the singular string. Any other count fills {count} in
		// the plural string, so 2 gives that template with "2".
		if(remainingCount >= 0) {
			if(remainingCount == 1)
				holder.commentsText.setText(R.string.post_comment_message);
			else {
				String comments = activity.getResources().getString(R.string.post_comments_message);
				comments = comments.replace("{count}", FormatUtils.abbreviateNumber(remainingCount)+"");
				holder.commentsText.setText(comments);
			}
		} else {
			holder.commentsText.setText(R.string.zero_post_comments_message);
		}

		//options
		holder.optionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The menu is built from the current user and this post. The key of the chosen
				// QuickAction selects delete, edit or report, and other keys do nothing.
				QuickOptionsDialogFragment optionsFragment = ActionMenus.postSpamMenu(activity,
						currentUser,
						post,
						new QuickOptionsDialogFragment.ItemClickListener() {

							@Override
							public void onItemClick(QuickAction item) {

								if(item.getKey() != null && item.getKey().length() > 0) {

									if(item.getKey().equals("delete_post")) {

										// Only onConfirm acts; cancelling or the secondary choice
										// leaves the post as it is.
										ConfirmDeleteDialogFragment confirmFrag = ConfirmDeleteDialogFragment
												.newInstance(
														R.string.delete_post_title,
														R.string.delete_post_reply_message,
														R.string.button_delete,
														R.string.button_cancel);

										confirmFrag.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {

											@Override
											public void onCancel() {

											}

											@Override
											public void onSecondaryConfirm() {

											}

											@Override
											public void onConfirm() {

												// Deletes the post in the background. After a
												// successful delete inside ForumThreadActivity, it
												// wraps the post's source and id in a Post inside a
												// ModelHolder, posts that to ActivityStatus.tracker
												// so other screens can drop the post, and closes the
												// thread screen. Inside any other activity nothing
												// follows the delete.
												DeleteThreadTask deleteTask = new DeleteThreadTask(activity,
														null,
														post,
														null,
														new DeleteThreadTask.DeleteListener() {

													@Override
													public void onDeleted(Room blogGroup, Post2 post, Draft cloudPost) {

														if(post != null && activity instanceof ForumThreadActivity) {

															ForumThreadActivity threadActivity = (ForumThreadActivity) activity;

															ModelHolder holder = new ModelHolder();
															Post feed = new Post();
															feed.setSource( post );
															feed.setId( post.getId() );

															holder.model = feed;

															ActivityStatus.tracker.post(holder);

															threadActivity.finishWithCloudThread();

														}
													}
												});
												deleteTask.setSilent(false);
												deleteTask.start();
											}
										});
										confirmFrag.showDialog(activity.getSupportFragmentManager());

									} else if(item.getKey().equals("edit_post")) {

										if(editListener != null)
											editListener.onItemClicked(post, 0);

									} else if(item.getKey().equals("mark_spam_post")) {

										Intent spamIntent = new Intent(activity, ReportContentActivity.class);
										// The report screen receives the post under this extra
										// key, and isReply=false marks it as the thread's root
										// rather than a reply.
										spamIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
										spamIntent.putExtra("isReply", false);
										activity.startActivityForResult(spamIntent, 50);
										activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

									}
								}
							}
						});

				optionsFragment.showDialog(activity.getSupportFragmentManager());

			}
		});

		//click owner
		holder.ownerContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(postActionListener != null) {
					postActionListener.onMatchSelected(author, null);
				}
			}
		});

		holder.ownerName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(postActionListener != null) {
					postActionListener.onMatchSelected(author, null);
				}
			}
		});

		// The relative-time text may contain markup, so it passes through Html.fromHtml.
		String postDateText = DateText.formatTimeAgo(activity, post.getCreatedDate());

		//post date details
		holder.postDate.setText( Html.fromHtml(postDateText) );
		holder.ownerName.setText(author.buildName(true));

		// A fallback avatar chosen from the author's id, shown until or instead of the thumbnail.
		int defaultImageResId = EntityCache.getAvatarResId(activity, author.getId());

		String cachedId = author.getThumbnailUrl();
		DraweeLoader.getInstance().loadStringWithShapeSmall(holder.ownerImage,
				cachedId,
				defaultImageResId,
				new ImageOptions2());

		if(!showWatchButton) {
			holder.watchButton.setVisibility(View.GONE);
		} else {
			// The off icon is set first so a reused view never keeps the on icon from an earlier
			// bind.
			holder.watchButton.setImageResource(R.drawable.ic_watch_off);

			if(post.isStarred()) {
				holder.watchButton.setImageResource(R.drawable.ic_watch_on);
			}

		}

		// Optimistic toggle: the starred flag flips and the row redraws before StarToggleTask
		// sends the new value. If the task fails the flag flips back and a toast is shown. Success
		// needs no work because the local state already matches.
		holder.watchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean currentWatch = post.isStarred();
				post.setStarred(!currentWatch);
				notifyDataSetChanged();

				StarToggleTask starToggle = new StarToggleTask(activity,
						post,
						post.isStarred(),

						new StarToggleTask.StarListener() {

					@Override
					public void onStarred(Entity favouriteItem, boolean star) {}

					@Override
					public void onStarFailed() {
						post.setStarred(!post.isStarred());
						notifyDataSetChanged();
						ToastUtil.showShortResource(activity, R.string.watch_thread_fail_message);
					}
				});
				starToggle.start();

			}
		});

		holder.likeWrapper.setVisibility(View.VISIBLE);

		// INVISIBLE rather than GONE keeps the space of the like controls, so the row keeps its
		// layout when no hub group is configured.
		if(AppPreferences.getHubGroup(activity) == null) {
			holder.likeWrapper.setVisibility(View.INVISIBLE);
		}

		// Reposts the post into the user's hub group with a "reposted by <name>" label, and
		// onReposted receives the result. The current user from preferences must be non-null when
		// this is tapped.
		holder.repostsWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Room hubGroup = AppPreferences.getHubGroup(activity);
				String reposter = "reposted by "+ AppPreferences.getCurrentUserFromContext(activity).buildName(true);

				RepostTask repostTask = new RepostTask(activity, reposter, hubGroup, post, ForumCloudThreadAdapter.this, false, false);
				repostTask.start();
			}
		});

		// For another user's post, the group id is taken from the root post's group, then its
		// owner, then the forum. A team forum hides the repost button. The user's own posts always
		// hide it, and with no user neither branch changes it.
		if(AppPreferences.getCurrentUserFromContext(activity) != null &&
				!AppPreferences.getCurrentUserFromContext(activity).getId().equals(author.getId())) {

			Long postGroupId = null;

			if(rootPost.getGroup() != null) {
				postGroupId = rootPost.getGroup().getId();
			}

			if(postGroupId == null) {
				Entity ownerRef = rootPost.getOwner();
				if(ownerRef == null) {
					postGroupId = forum.getId();
				} else {
					postGroupId = ownerRef.getId();
				}
			}

			if(postGroupId != null &&
					AppPreferences.isTeamForum(activity, postGroupId)) {
				//hide repost button on team forum
				holder.repostsWrapper.setVisibility(View.GONE);
			} else {
				//show repost button on forum
				holder.repostsWrapper.setVisibility(View.VISIBLE);
			}

		} else if(AppPreferences.getCurrentUserFromContext(activity) != null &&
				AppPreferences.getCurrentUserFromContext(activity).getId().equals(author.getId())) {

			//hide repost button on currentUser's own post
			holder.repostsWrapper.setVisibility(View.GONE);

		}

		// The post is parsed in plain-only mode and its blocks are sorted into media, titles and
		// HTML. LinkBlocks are dropped because links are drawn from post.getLinks() below.
		BbcodeParser bbParser = new BbcodeParser(post.getTitle(), post.getText(), post.getMediaFiles(), post);
		bbParser.setPlainOnly(true);
		List<cy.axiasoft.android.football.pandahaus.model.items.Post> blocks = bbParser.buildBlocks();

		List<cy.axiasoft.android.football.pandahaus.model.items.Post> mainBlocks = new ArrayList<>();
		List<TitleItem> titleBlocks = new ArrayList<>();
		List<HtmlBlock> htmlBlocks = new ArrayList<>();

		boolean isTrashed = false;

		for(cy.axiasoft.android.football.pandahaus.model.items.Post block : blocks) {

			// Unlike the reply and summary binds, SquareTextItem counts as media here.
			if(block instanceof YouTubeItem || block instanceof ImageBlock || block instanceof AttachmentBlock || block instanceof SquareTextItem) {

				// The check repeats for each attachment until one backed by a MediaFile reports
				// trashed, so isTrashed ends true if any attached file is trashed.
				if(isTrashed == false && block instanceof AttachmentBlock) {

					Post post2 = (AttachmentBlock) block;
					if(post2.getSource() != null &&
							post2.getSource() instanceof MediaFile) {

						isTrashed = ((MediaFile) post2.getSource()).isTrashed();
					}

				}

				mainBlocks.add(block);

			} else if(block instanceof TitleItem) {
				titleBlocks.add((TitleItem) block);
			} else if(block instanceof HtmlBlock) {
				htmlBlocks.add((HtmlBlock) block);
			} else if(block instanceof LinkBlock) {
			}
		}

		// The liveShot view is shown whenever any attachment is trashed.
		if(isTrashed == true) {

			holder.liveShot.setVisibility(View.VISIBLE);

		} else {

			holder.liveShot.setVisibility(View.GONE);

		}

		// Expanded mode lets the grid measure its full height inside a list row instead of
		// scrolling on its own.
		holder.mediaGrid.setExpanded(true);
		holder.mediaGrid.setVisibility(View.GONE);

		if(mainBlocks.size() > 0) {

			PostItemAdapter gridAdapter = new PostItemAdapter(activity, linkListener, post, mainBlocks);
			// Only the article grid gets this adapter as its action listener, so long clicks and
			// selections on its media reach onItemLongClick and onItemSelected.
			gridAdapter.setActionListener(this);

			holder.mediaGrid.setAdapter(gridAdapter);
			holder.mediaGrid.setFocusable(false);
			holder.mediaGrid.setExpanded(true);
			holder.mediaGrid.setVisibility(View.VISIBLE);
		}

		holder.titleText.setVisibility( View.GONE );
		String title = null;
		// Only the first title block is shown. The same text is passed to PostLinkAdapter below.
		if(titleBlocks.size() > 0) {

			title = titleBlocks.get(0).getText();
			holder.titleText.setVisibility(View.VISIBLE);
			AppUtils.setLinkText(activity, title, holder.titleText, linkListener);

		}

		holder.linksList.setExpanded( true );
		holder.linksList.setVisibility(View.GONE);

		//process the postlinks
		List<LinkPreview> postLinks = post.getLinks();

		if(postLinks != null && postLinks.size() > 0) {

			// Each LinkPreview is wrapped as an items.Post whose parent is this post, so the link
			// rows can refer back to it.
			List<cy.axiasoft.android.football.pandahaus.model.items.Post> linkedPosts = new ArrayList<>();

			for(LinkPreview link : postLinks) {
				cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post( link );
				item.setParent(post);

				linkedPosts.add( item );
			}

			PostLinkAdapter linkAdapter = new PostLinkAdapter(activity, title, this);
			// Link thumbnails are turned off when the media grid already shows images.
			boolean showThumbnails = true;
			if(mainBlocks.size() > 0) {
				showThumbnails = false;
			}
			linkAdapter.setShowThumbnails(showThumbnails);

			holder.linksList.setAdapter( linkAdapter );

			// The list becomes visible only when setItems reports that it accepted something to
			// show.
			if(linkAdapter.setItems( linkedPosts ))
				holder.linksList.setVisibility(View.VISIBLE);

		} else {

			holder.linksList.setVisibility(View.GONE);

		}

		//body
		holder.bodyText.setVisibility( View.GONE );
		String body = "";
		// The first non-blank HTML block is kept untrimmed, and later ones are trimmed and joined
		// with "<br/>". For example, " a", "" and "b " become " a<br/>b".
		if(htmlBlocks.size() > 0) {

			for(Post block : htmlBlocks) {

				HtmlBlock htmlBlock = (HtmlBlock) block;
				if(htmlBlock.getHtml() != null && htmlBlock.getHtml().trim().length() > 0) {

					if(body.trim().length() <= 0) {
						body = htmlBlock.getHtml();
					} else {
						body = body + "<br/>" + htmlBlock.getHtml().trim();
					}

				}
			}

			if(body.trim().length() > 0) {

				holder.bodyText.setVisibility( View.VISIBLE );
				AppUtils.setLinkText(activity, body, holder.bodyText, linkListener);

			}

		}

		//like states
		holder.arrowDown.setImageResource(R.drawable.ic_arrow_down_off);
		holder.arrowUp.setImageResource(R.drawable.ic_arrow_up_off);
		holder.pointsText.setTextColor(0xFFC9C9C9);

		if(post.hasLikesOrComments(currentUser)) {
			holder.arrowUp.setImageResource(R.drawable.ic_arrow_up_on);
			holder.pointsText.setTextColor(0xFF22D84C);
		} else if(post.hasNegativeScore(currentUser)) {
			holder.arrowDown.setImageResource(R.drawable.ic_arrow_down_on);
			holder.pointsText.setTextColor(0xFF0BC0DC);
		}

		// One listener serves both arrows and tells them apart by view id. false marks this as a
		// vote on the root post, not a reply.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.id_arrow_down) {
					toggleDislike(post, false);
				} else if(v.getId() == R.id.id_arrow_up) {
					toggleLike(post, false);
				}
			}
		};

		holder.arrowDown.setOnClickListener(listener);
		holder.arrowUp.setOnClickListener(listener);

	}

	/**
	 * Fills the match layout for a root post that carries a FutbolMatch: comment count, teams,
	 * score and status, and taps that open team, match or highlight screens.
	 */
	private void bindMatchItem(final ViewHolder holder, final Post2 match, final int position) {

		holder.setIntValue(position);
		holder.setStringValue(null);

		// Same count as in bindArticleItem: unread replies minus one, never below zero.
		int loadedCount = match.getReplyCount() - match.getUnreadCount();

		int remainingCount = match.getReplyCount() - loadedCount;
		remainingCount--;

		if(remainingCount < 0)
			remainingCount = 0;

		Long points = match.getTotalPoints();

		holder.matchDetailsText.setText(Html.fromHtml( activity.getResources().getString(R.string.match_details_parenthesis) ));

		if(remainingCount >= 0) {

			if(remainingCount == 1) {
				holder.commentsText.setText(R.string.post_comment_message);
			} else {

				String comments = activity.getResources().getString(R.string.post_comments_message);
				comments = comments.replace("{count}", FormatUtils.abbreviateNumber(remainingCount)+"");
				holder.commentsText.setText(comments);

			}

		} else {
			holder.commentsText.setText(R.string.zero_post_comments_message);
		}

		// With no match entity, only the highlights button is hidden. Team names and score keep
		// whatever the view last showed.
		final FutbolMatch futMatch = match.getEntity(FutbolMatch.class);

		holder.lastEventWrapper.setVisibility( View.GONE );

		if(futMatch == null) {
			holder.videoHighlights.setVisibility( View.GONE );
		} else {

			final FutbolTeam homeTeam = futMatch.getHomeTeam();
			final FutbolTeam awayTeam = futMatch.getAwayTeam();

			// homeTeam and awayTeam are used directly, so a match entity must carry both teams.
			holder.homeTeamName.setText( homeTeam.getName() );
			holder.awayTeamName.setText( awayTeam.getName() );

			AppUtils.loadFutbolTeamLogo(activity, homeTeam, holder.homeTeamImage, true);
			AppUtils.loadFutbolTeamLogo(activity, awayTeam, holder.awayTeamImage, true);

			// Played or ongoing games show the score. The status is half time with the arc at 45
			// and "HT", "FT" or "Pen" once played, the minute on the arc while ongoing, or the raw
			// status text otherwise.
			if(futMatch.isPlayedOrOngoing()) {

				String scoreText = futMatch.getScoreText();
				holder.matchScore.setText(scoreText);

				// The arc's override text is cleared first so "HT" from an earlier bind does not
				// stick.
				holder.matchProgress.setProgressOverride("");
				if(futMatch.isHalfTime() ) {

					holder.matchProgress.setProgress(45);
					holder.matchProgress.setProgressOverride("HT");
					holder.matchProgress.setVisibility(View.VISIBLE);
					holder.matchStatus.setVisibility( View.GONE );
					holder.matchStatus.setText("HT");

				} else if(futMatch.isPlayed() ) {

					if(futMatch.isFinishedInPenalties()) {
						holder.matchStatus.setText("Pen");
					} else {
						holder.matchStatus.setText("FT");
					}
					holder.matchProgress.setVisibility(View.GONE);
					holder.matchStatus.setVisibility( View.VISIBLE );

				} else if(futMatch.isOngoing()) {

					// The status minute is stripped of its apostrophe, parsed and capped at 90 for
					// the arc. "67'" gives 67. "90+3'" becomes "90+3", which Integer.valueOf
					// rejects, so the catch shows the raw status text instead of the arc.
					String plain = futMatch.getStatusStr().replace("'", "");

					try {

						int progressValue = Integer.valueOf(plain.trim());
						if(progressValue > 90)
							progressValue = 90;

						holder.matchProgress.setProgress(progressValue);
						holder.matchProgress.setVisibility(View.VISIBLE);
						holder.matchStatus.setText( futMatch.getStatusStr() );
						holder.matchStatus.setVisibility( View.GONE );

					} catch (Exception e) {

						holder.matchStatus.setText( futMatch.getStatusStr() );
						holder.matchProgress.setVisibility(View.GONE);
						holder.matchStatus.setVisibility( View.VISIBLE );

					}

				} else {
					holder.matchStatus.setText( futMatch.getStatusStr() );
					holder.matchProgress.setVisibility(View.GONE);
					holder.matchStatus.setVisibility( View.VISIBLE );
				}

			} else if(futMatch.isScheduledForPlay()) {

				holder.matchProgress.setVisibility(View.GONE);
				holder.matchStatus.setVisibility( View.VISIBLE );

				holder.matchScore.setText("---");
				holder.matchStatus.setText("---");

				// Both time and date start as "---". The score slot shows the formatted kick-off
				// time only when a time exists, and the status shows the relative day only when a
				// date exists.
				if(futMatch.getTime() != null) {
					String matchTime = DateText.formatTime(activity, futMatch.getDate());
					holder.matchScore.setText(matchTime);
				}

				if(futMatch.getDate() != null) {
					String datePlayed = DateText.formatRelativeDay(activity, futMatch.getDate());
					holder.matchStatus.setText(datePlayed);
				}

			} else if(futMatch.isPostponed()) {

				holder.matchProgress.setVisibility(View.GONE);
				holder.matchStatus.setVisibility( View.VISIBLE );

				// A postponed game still shows its kick-off time when known, with the postponed
				// abbreviation as its status.
				if(futMatch.getTime() != null) {
					String matchTime = DateText.formatTime(activity, futMatch.getDate());
					holder.matchScore.setText(matchTime);
				} else {
					holder.matchScore.setText("---");
				}

				String postponed = activity.getResources().getString(R.string.postponed_abbr);
				holder.matchStatus.setText(postponed);

			} else {

				holder.matchProgress.setVisibility(View.GONE);
				holder.matchStatus.setVisibility( View.VISIBLE );

				holder.matchScore.setText("---");
				holder.matchStatus.setText("---");

			}

			// Loads the home team by its id. The result becomes a FutbolBaseTeam. When that base
			// team has its own id, TeamLoadTask2 fetches the full version first. Either way the
			// team is cached under "team_" plus its available id and TeamDetailsActivity opens
			// with that same id. A null result opens nothing.
			holder.homeTeamWrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					TeamLoadTask teamLoad = new TeamLoadTask(activity, futMatch.getHomeTeam().getId() ,
							new TeamLoadTask.TeamCallback() {

								@Override
								public void onTeamLoaded(FutbolTeam futTeam) {

									if(futTeam != null) {

										FutbolBaseTeam fbTeam = futTeam.getCoreTeam();
										if(fbTeam == null) {
											fbTeam = new FutbolBaseTeam();
										}

										fbTeam.setFutbolTeam(futTeam);
										fbTeam.setExternalId(futTeam.getId());

										if(fbTeam.getId() != null) {

											TeamLoadTask2 teamLoad2 = new TeamLoadTask2(activity, true,
													fbTeam.getId(), new TeamLoadTask2.TeamCallback() {
												@Override
												public void onTeamLoaded(FutbolBaseTeam baseTeam) {

													baseTeam.setFutbolTeam(futTeam);
													baseTeam.setExternalId(futTeam.getId());

													R360Application.putCached("team_" + baseTeam.getAvailebleId(), baseTeam);

													Intent teamIntent = new Intent(activity, TeamDetailsActivity.class);
													teamIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", baseTeam.getAvailebleId());
													activity.startActivityForResult(teamIntent, 59);
												}
											});
											teamLoad2.start();

										} else {

											R360Application.putCached("team_" + fbTeam.getAvailebleId(), fbTeam);
											Intent teamIntent = new Intent(activity, TeamDetailsActivity.class);
											teamIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", fbTeam.getAvailebleId());
											activity.startActivityForResult(teamIntent, 59);

										}

									}

								}
							});
					// setQuiet(false) is called before the load starts.
					teamLoad.setQuiet(false);
					teamLoad.start();

				}
			});

			// Mirrors the home-team handler for the away team.
			holder.awayTeamWrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					TeamLoadTask teamLoad = new TeamLoadTask(activity, futMatch.getAwayTeam().getId() ,
							new TeamLoadTask.TeamCallback() {

								@Override
								public void onTeamLoaded(FutbolTeam futTeam) {

									if(futTeam != null) {

										FutbolBaseTeam fbTeam = futTeam.getCoreTeam();
										if(fbTeam == null) {
											fbTeam = new FutbolBaseTeam();
										}

										fbTeam.setFutbolTeam(futTeam);
										fbTeam.setExternalId(futTeam.getId());

										if(fbTeam.getId() != null) {

											TeamLoadTask2 teamLoad2 = new TeamLoadTask2(activity, true,
													fbTeam.getId(), new TeamLoadTask2.TeamCallback() {
												@Override
												public void onTeamLoaded(FutbolBaseTeam baseTeam) {

													baseTeam.setFutbolTeam(futTeam);
													baseTeam.setExternalId(futTeam.getId());

													R360Application.putCached("team_" + baseTeam.getAvailebleId(), baseTeam);

													Intent teamIntent = new Intent(activity, TeamDetailsActivity.class);
													teamIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", baseTeam.getAvailebleId());
													activity.startActivityForResult(teamIntent, 59);
												}
											});
											teamLoad2.start();

										} else {

											R360Application.putCached("team_" + fbTeam.getAvailebleId(), fbTeam);
											Intent teamIntent = new Intent(activity, TeamDetailsActivity.class);
											teamIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", fbTeam.getAvailebleId());
											activity.startActivityForResult(teamIntent, 59);

										}

									}

								}
							});
					teamLoad.setQuiet(false);
					teamLoad.start();

				}
			});

			// Fetches the latest match data and caches it under "match_" plus the match id. If the
			// fetch returns null, the match already bound is cached instead, so the details screen
			// opens with that id either way.
			holder.matchWrapper.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					MatchTask matchTask = new MatchTask(activity,
							futMatch.getId(),
							false,
							new MatchTask.MatchCallback() {

						@Override
						public void onMatchLoaded(FutbolMatch fetchedMatch) {

							if(fetchedMatch != null) {
								R360Application.putCached("match_" + futMatch.getId(), fetchedMatch);
							} else {
								R360Application.putCached("match_" + futMatch.getId(), futMatch);
							}

							Intent matchIntent = new Intent(activity, MatchDetailsActivity.class);
							matchIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", futMatch.getId());
							activity.startActivityForResult(matchIntent, 61);
						}

					});
					matchTask.start();

				}
			});

			// Several highlights open a chooser menu, and a single one opens directly.
			if(futMatch.hasVideoHighlights()) {

				holder.videoHighlights.setVisibility(View.VISIBLE);
				holder.videoHighlights.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(futMatch.getMatchVideoHighlights().getCount() > 1) {

							QuickOptionsDialogFragment optionsFragment = ActionMenus.videoHighlightsMenu(activity, futMatch.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {

										@Override
										public void onItemClick(QuickAction item) {

											// Menu items without a key or without a
											// FutbolMatchVideoHighlight are ignored.
											if(item.getKey() != null && item.getHighlight() != null) {
												if(item.getHighlight() instanceof FutbolMatchVideoHighlight) {
													AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight) item.getHighlight());
												}
											}
										}
									});

							optionsFragment.showDialog(activity.getSupportFragmentManager());


						} else {

							AppUtils.openVideoHighlight(activity, futMatch.getMatchVideoHighlights().getFirstHighlight());

						}

					}
				});

			} else {
				holder.videoHighlights.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Fills the reply layout for a reply still being sent. The draft's payload must be a Post2.
	 * The date, options, reply button, in-reply-to block and votes are hidden and a spinner is
	 * shown, until onItemFavouriteChanged swaps in the posted reply.
	 */
	private void bindSummaryItem(final ViewHolder holder, final PostDraft card, final int position) {

		holder.setIntValue(position);
		holder.setStringValue(null);

		final Post2 post = (Post2) card.getPayload();
		final Contact author = post.getAuthor();

		holder.replyButton.setVisibility(View.GONE);
		holder.progressView.setVisibility(View.VISIBLE);
		holder.postDate.setVisibility(View.GONE);
		holder.optionsButton.setVisibility(View.GONE);
		holder.inReplyToWrapper.setVisibility(View.GONE);
		holder.likeWrapper.setVisibility(View.GONE);

		// Drafts show the full name, while posted rows use buildName(true).
		holder.ownerName.setText(author.getFullName());
		int defaultImageResId = EntityCache.getAvatarResId(activity, author.getId());
		String cachedId = author.getThumbnailUrl();
		DraweeLoader.getInstance().loadStringWithShapeSmall(holder.ownerImage, cachedId, defaultImageResId, new ImageOptions2());

		OnClickListener profileListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(postActionListener != null) {
					postActionListener.onMatchSelected(author, null);
				}
			}
		};

		holder.ownerImage.setOnClickListener(profileListener);
		holder.ownerName.setOnClickListener(profileListener);

		// Same parsing as the article. Here only YouTube, image and attachment blocks count as
		// media.
		BbcodeParser bbParser = new BbcodeParser(post.getTitle(), post.getText(), post.getMediaFiles(), post);
		bbParser.setPlainOnly(true);
		List<Post> blocks = bbParser.buildBlocks();

		List<cy.axiasoft.android.football.pandahaus.model.items.Post> mainBlocks = new ArrayList<>();
		List<TitleItem> titleBlocks = new ArrayList<>();
		List<HtmlBlock> htmlBlocks = new ArrayList<>();
		List<Post> quoteBlocks = new ArrayList<>();

		for(Post block : blocks) {

			if(block instanceof YouTubeItem || block instanceof ImageBlock || block instanceof AttachmentBlock) {

				mainBlocks.add(block);

			} else if(block instanceof TitleItem) {
				titleBlocks.add((TitleItem) block);
			} else if(block instanceof HtmlBlock) {
				htmlBlocks.add((HtmlBlock) block);
			} else if(block instanceof LinkBlock) {
			} else if(block instanceof QuoteBlock) {
				quoteBlocks.add(block);
			}

		}

		holder.mediaGrid.setExpanded(true);
		holder.mediaGrid.setVisibility(View.GONE);

		if(mainBlocks.size() > 0) {

			// No action listener is set on this grid, so its media do not report long clicks or
			// selections to the adapter.
			PostItemAdapter gridAdapter = new PostItemAdapter(activity, linkListener, post, mainBlocks);

			holder.mediaGrid.setAdapter(gridAdapter);
			holder.mediaGrid.setFocusable(false);
			holder.mediaGrid.setExpanded(true);
			holder.mediaGrid.setVisibility(View.VISIBLE);
		}

		holder.bodyText.setVisibility( View.GONE );
		String body = "";
		if(htmlBlocks.size() > 0) {

			for(Post block : htmlBlocks) {

				HtmlBlock htmlBlock = (HtmlBlock) block;
				if(htmlBlock.getHtml() != null && htmlBlock.getHtml().trim().length() > 0) {

					if(body.trim().length() <= 0) {
						body = htmlBlock.getHtml();
					} else {
						body = body + "<br/>" + htmlBlock.getHtml().trim();
					}
				}
			}

			if(body.trim().length() > 0) {

				holder.bodyText.setVisibility( View.VISIBLE );
				AppUtils.setLinkText(activity, body, holder.bodyText, linkListener);

			}

		}

	}

	/**
	 * Fills a posted reply's row: its ordinal number, a pending spinner or the date, points and
	 * votes, the quoted parent, the reply-target button, the options menu, the owner, then media
	 * and body.
	 */
	private void bindReplyItem(final View view,
                               final ViewHolder holder,
                               final Post2 post,
                               final int position) {

		holder.setIntValue(position);
		holder.setStringValue(null);

		final Contact author = post.getAuthor();

		// The options menu is offered to the repost owner when there is one, otherwise to the
		// author.
		Entity owner = post.getRepostOwner();
		if(owner == null)
			owner = author;

		final Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);

		boolean showOptions = false;
		if(currentUser != null) {
			if(owner != null && owner.getId().equals(currentUser.getId())) {
				showOptions = true;
			}
		}

		//reply number
		holder.replyNumber.setVisibility(View.VISIBLE);

		// The number counts from the first posted reply. With [root, draft, reply, reply],
		// getHeaderCount is 1, so position 2 shows "#1" and position 3 shows "#2". The minimum is
		// 1.
		int ordinalNumber = position - getHeaderCount();
		if(ordinalNumber < 1)
			ordinalNumber = 1;

		holder.replyNumber.setText("#"+ordinalNumber);

		Long id = post.getId();

		// While a like on this post is pending, the spinner replaces the date and the options
		// button is hidden but keeps its space.
		if(id != null && pendingLikeIds.contains(id)) {

			holder.progressView.setVisibility(View.VISIBLE);
			holder.postDate.setVisibility(View.GONE);
			holder.optionsButton.setVisibility(View.INVISIBLE);

		} else {

			holder.postDate.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.GONE);

			String postDateText = DateText.formatTimeAgo(activity, post.getCreatedDate());

			//post date details
			holder.postDate.setText( Html.fromHtml(postDateText) );

			if(showOptions) {
				holder.optionsButton.setVisibility(View.VISIBLE);
			} else {
				holder.optionsButton.setVisibility(View.INVISIBLE);
			}

		}

		// Null points count as 0, padded as in the article: "3" becomes " 3 ".
		Long points = post.getTotalPoints();
		if(points == null)
			points = 0L;

		String finalPoints = FormatUtils.abbreviateNumber( points )+"" ;

		String paddedPoints = finalPoints;
		if(paddedPoints.length() == 1) {
			paddedPoints = " "+paddedPoints+" ";
		}
		holder.pointsText.setText( paddedPoints );

		holder.likeWrapper.setVisibility(View.VISIBLE);

		if(AppPreferences.getHubGroup(activity) == null) {
			holder.likeWrapper.setVisibility(View.INVISIBLE);
		}

		//like states
		holder.arrowDown.setImageResource(R.drawable.ic_arrow_down_off);
		holder.arrowUp.setImageResource(R.drawable.ic_arrow_up_off);
		holder.pointsText.setTextColor(0xFFC9C9C9);

		// Same vote-state rules as the article. The reset above matters because reply rows are
		// heavily recycled.
		if(post.hasLikesOrComments(currentUser)) {
			holder.arrowUp.setImageResource(R.drawable.ic_arrow_up_on);
			holder.pointsText.setTextColor(0xFF22D84C);
		} else if(post.hasNegativeScore(currentUser)) {
			holder.arrowDown.setImageResource(R.drawable.ic_arrow_down_on);
			holder.pointsText.setTextColor(0xFF0BC0DC);
		}

		// true marks these votes as comment votes, which selects the BlogComment point types in
		// toggleLike and toggleDislike.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(v.getId() == R.id.id_arrow_down) {
					toggleDislike(post, true);
				} else if(v.getId() == R.id.id_arrow_up) {
					toggleLike(post, true);
				}
			}
		};

		holder.arrowDown.setOnClickListener(listener);
		holder.arrowUp.setOnClickListener(listener);

		// Shows the quoted parent with its text, author and age, plus a jump link that scrolls to
		// the parent when it is loaded.
		if(post.getParentReply() != null) {

			final Draft replyDraft = post.getParentReply();

			holder.inReplyToWrapper.setVisibility(View.VISIBLE);

			holder.goToReply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// A probe Post2 holding only the parent's id is passed to items.indexOf, so
					// the jump depends on Post2.equals matching listed posts by id. When nothing
					// matches, nothing happens.
					Post2 findItem = new Post2();
					findItem.setId(replyDraft.getId());

					final int index = items.indexOf(findItem);
					if(index >= 0) {

						// The scroll is posted on the main looper after 200 ms.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.smoothScrollToPosition( index );
							}
						}, 200);
					}
				}

			} );

			String body = replyDraft.getBody();
			if(body != null && body.trim().length() > 0) {

				holder.inReplyToText.setVisibility(View.VISIBLE);
				AppUtils.setLinkText(activity, body, holder.inReplyToText, linkListener);

			} else  {
				holder.inReplyToText.setVisibility(View.GONE);
			}

			String wroteAgoTemplate = activity.getResources().getString(R.string.reply_to_reply_wrote_ago);

			String wroteAgoDateText = "";

			if(replyDraft.getCreatedDate() != null) {
				wroteAgoDateText = DateText.formatTimeAgo(activity, replyDraft.getCreatedDate());
			}

			// getAuthor() of the parent draft must be non-null. With no created date, {ago}
			// becomes an empty string.
			wroteAgoTemplate = wroteAgoTemplate.replace("{username}", replyDraft.getAuthor().buildName(true));
			wroteAgoTemplate = wroteAgoTemplate.replace("{ago}", wroteAgoDateText);

			holder.inReplyToWroteAgo.setText(wroteAgoTemplate);

		} else {

			holder.inReplyToWrapper.setVisibility(View.GONE);

		}

		holder.replyButton.setVisibility(View.VISIBLE);
		holder.replyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the button of the reply that is already the target clears it with (null,
				// -1). Otherwise a Draft with this post's id becomes the target at this position.
				// Every row then redraws so only one icon stays active.
				if(replyTargetListener != null) {
					if(replyTargetListener.getCurrentItem() != null &&
							replyTargetListener.getCurrentItem().getId().equals(post.getId())) {

						replyTargetListener.onItemAdded(null, -1);

					} else {

						Draft replyTarget = new Draft( post );
						replyTarget.setId(post.getId());

						replyTargetListener.onItemAdded(replyTarget, position);

					}
					notifyDataSetChanged();
				}

			}
		});

		// The active icon shows only when the listener is not selectable and its current item is
		// this post. With no listener the icon is left unchanged.
		if(replyTargetListener != null) {
			if(!replyTargetListener.isSelectable() &&
					replyTargetListener.getCurrentItem() != null &&
					replyTargetListener.getCurrentItem().getId().equals(post.getId())) {

				holder.replyButton.setImageResource(R.drawable.ic_reply_active);

			} else {
				holder.replyButton.setImageResource(R.drawable.ic_reply_inactive);
			}
		}


		//options
		holder.optionsButton.setOnClickListener( new PostClickListener( this, currentUser, post, view, position) );


		holder.ownerName.setText(author.buildName(true));

		int defaultImageResId = EntityCache.getAvatarResId(activity, author.getId());

		String cachedId = author.getThumbnailUrl();
		DraweeLoader.getInstance().loadStringWithShapeSmall(holder.ownerImage, cachedId, defaultImageResId, new ImageOptions2());

		OnClickListener profileListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(postActionListener != null) {
					postActionListener.onMatchSelected(author, null);
				}
			}
		};

		holder.ownerImage.setOnClickListener(profileListener);
		holder.ownerName.setOnClickListener(profileListener);

		// Same block split as the summary. TitleItems are collected but not shown in replies.
		BbcodeParser bbParser = new BbcodeParser(post.getTitle(), post.getText(), post.getMediaFiles(), post);
		bbParser.setPlainOnly(true);
		List<Post> blocks = bbParser.buildBlocks();

		List<cy.axiasoft.android.football.pandahaus.model.items.Post> mainBlocks = new ArrayList<>();
		List titleBlocks = new ArrayList<>();
		List htmlBlocks = new ArrayList<>();
		List quoteBlocks = new ArrayList<>();

		for(Post block : blocks) {

			if(block instanceof YouTubeItem || block instanceof ImageBlock || block instanceof AttachmentBlock) {

				mainBlocks.add(block);

			} else if(block instanceof TitleItem) {
				titleBlocks.add((TitleItem) block);
			} else if(block instanceof HtmlBlock) {
				htmlBlocks.add((HtmlBlock) block);
			} else if(block instanceof LinkBlock) {
			} else if(block instanceof QuoteBlock) {
				quoteBlocks.add(block);
			}

		}

		holder.mediaGrid.setExpanded(true);
		holder.mediaGrid.setVisibility(View.GONE);

		if(mainBlocks.size() > 0) {

			PostItemAdapter gridAdapter = new PostItemAdapter(activity, linkListener, post, mainBlocks);

			holder.mediaGrid.setAdapter(gridAdapter);
			holder.mediaGrid.setFocusable(false);
			holder.mediaGrid.setExpanded(true);
			holder.mediaGrid.setVisibility(View.VISIBLE);
		}

		holder.bodyText.setVisibility(View.GONE);
		String body = "";
		if(htmlBlocks.size() > 0) {

			for(Post block : (List<Post>) htmlBlocks) {

				HtmlBlock htmlBlock = (HtmlBlock) block;

				if(htmlBlock.getHtml() != null && htmlBlock.getHtml().trim().length() > 0) {

					if(body != null && body.trim().length() > 0) {
						body = body + "<br/>"+htmlBlock.getHtml().trim();
					} else {
						body = htmlBlock.getHtml();
					}

				}
			}

			// Inside the HTML branch, if every block was blank and the post is liked, the
			// placeholder text "Liked this!" is shown.
			if((body == null || body.trim().length() <= 0) && post.isLiked())
				body = "Liked this!";

			if(body.trim().length() > 0) {

				holder.bodyText.setVisibility( View.VISIBLE );
				AppUtils.setLinkText(activity, body, holder.bodyText, linkListener);

			}

		}

	}

	/**
	 * Linear scan under the items lock. It skips drafts, returns the first Post2 with an equal id,
	 * and returns null for a null id or when nothing matches.
	 */
	private Post2 findItemById(Long id) {

		synchronized (items) {
			for(Object item : items) {
				if(id != null && item instanceof Post2) {
					Post2 find = (Post2) item;
					if (id.equals(find.getId())) {
						return find;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Inflates a layout only when convertView carries no ViewHolder tag, which includes views
	 * whose tag animateRemove cleared. It then binds the Post2 or PostDraft at this position, and
	 * a row holding neither is returned without binding.
	 */
	@Override
	public View getAmazingView(final int position, View convertView, final ViewGroup parent) {
		Post2 item = null;
		PostDraft cloudItem = null;

		if(getItem(position) instanceof Post2){
			item = (Post2) getItem(position);
		} else if(getItem(position) instanceof PostDraft) {
			cloudItem = (PostDraft) getItem(position);
		}

		int type = getItemViewType(position);


		boolean needsInflate = convertView == null
				|| convertView.getTag() == null
				|| !(convertView.getTag() instanceof ViewHolder);

		if(needsInflate) {

			ViewHolder holder = new ViewHolder(position);

			switch (type) {
				case TYPE_ARTICLE:

					// This entity check matches the one at bind time, so a match layout, whose
					// holder lacks the owner and like views, is only ever passed to bindMatchItem.
					if (item.getEntity(FutbolMatch.class) != null) {

						convertView = inflater.inflate(R.layout.article_item_layout_match, null, false);

						holder.commentsText = (TextView) convertView.findViewById(R.id.comments_text);
						holder.homeTeamImage = (ImageView) convertView.findViewById(R.id.home_team_image);
						holder.homeTeamName = (TextView) convertView.findViewById(R.id.home_team_name);
						holder.awayTeamImage = (ImageView) convertView.findViewById(R.id.away_team_image);
						holder.awayTeamName = (TextView) convertView.findViewById(R.id.away_team_name);
						holder.matchWrapper = convertView.findViewById(R.id.match_wrapper);
						holder.homeTeamWrapper = convertView.findViewById(R.id.home_team_wrapper);
						holder.awayTeamWrapper = convertView.findViewById(R.id.away_team_wrapper);

						holder.matchScore = (TextView) convertView.findViewById(R.id.match_score);
						holder.matchStatus = (TextView) convertView.findViewById(R.id.match_status);

						holder.matchDetailsText = (TextView) convertView.findViewById(R.id.match_details_text);
						holder.videoHighlights = convertView.findViewById(R.id.video_hightlights);

						holder.matchProgress = (ArcProgress) convertView.findViewById(R.id.match_progress);
						holder.lastEventWrapper = convertView.findViewById(R.id.last_event_wrapper);
						holder.substitutionWrapper = convertView.findViewById(R.id.match_substitution_item_wrapper);
						holder.goalWrapper = convertView.findViewById(R.id.match_goal_item_wrapper);

					} else {

						convertView = inflater.inflate(R.layout.article_item_layout_rate, null, false);

						holder.ownerName = (TextView) convertView.findViewById(R.id.id_article_owner_name);
						holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
						holder.postDate = (TextView) convertView.findViewById(R.id.post_date);
						holder.optionsButton = convertView.findViewById(R.id.id_btn_options);
						holder.repostsButton = (ImageView) convertView.findViewById(R.id.id_btn_reposts);
						holder.watchButton = (ImageView) convertView.findViewById(R.id.id_btn_watch);
						holder.ownerImage = (ImageView) convertView.findViewById(R.id.id_article_owner_img);
						holder.ownerContainer = convertView.findViewById(R.id.id_article_owner_container);

						holder.repostsWrapper = convertView.findViewById(R.id.id_btn_reposts_wrapper);
						holder.repostHeader = convertView.findViewById(R.id.repost_header);
						holder.repostHeaderReposter = (TextView) convertView.findViewById(R.id.repost_header_reposter);

						holder.commentsText = (TextView) convertView.findViewById(R.id.comments_text);
						holder.likeWrapper = convertView.findViewById(R.id.id_btn_like_wrapper);
						holder.pointsText = (TextView) convertView.findViewById(R.id.points_text);
						holder.arrowDown = (ImageView) convertView.findViewById(R.id.id_arrow_down);
						holder.arrowUp = (ImageView) convertView.findViewById(R.id.id_arrow_up);

						holder.mediaGrid = (ExpandableHeightGridView) convertView.findViewById(R.id.media_post_content);
						holder.linksList = (ExpandableHeightGridView) convertView.findViewById(R.id.post_links_list);

						holder.titleText = (TextView) convertView.findViewById(R.id.id_title);
						holder.bodyText = (TextView) convertView.findViewById(R.id.id_body);

						holder.liveShot = convertView.findViewById(R.id.live_shot);
						holder.fundMeButton = convertView.findViewById(R.id.fund_me_button);

					}
					break;

				case TYPE_REPLY:
				// Replies and drafts share one layout. The holder is given every view either bind
				// method uses.
				case TYPE_CARD:

					convertView = inflater.inflate(R.layout.forum_cloud_thread_reply_item, null);
					holder.ownerImage = (ImageView) convertView.findViewById(R.id.id_article_owner_img);
					holder.postDate = (TextView) convertView.findViewById(R.id.post_date);
					holder.mediaGrid = (ExpandableHeightGridView) convertView.findViewById(R.id.media_post_content);
					holder.bodyText = (TextView) convertView.findViewById(R.id.id_body);
					holder.optionsButton = convertView.findViewById(R.id.id_btn_options);
					holder.ownerName = (TextView) convertView.findViewById(R.id.id_article_owner_name);
					holder.replyNumber = (TextView) convertView.findViewById(R.id.number);
					holder.progressView = convertView.findViewById(R.id.progress);

					holder.replyButton = (ImageView) convertView.findViewById(R.id.id_btn_reply);

					holder.inReplyToWrapper = convertView.findViewById(R.id.in_reply_to_wrapper);
					holder.inReplyToWroteAgo = (TextView) convertView.findViewById(R.id.in_reply_to_wrote_ago);
					holder.goToReply = convertView.findViewById(R.id.go_to_reply);
					holder.inReplyToText = (TextView) convertView.findViewById(R.id.in_reply_to_text);

					holder.likeWrapper = convertView.findViewById(R.id.id_btn_like_wrapper);
					holder.pointsText = (TextView) convertView.findViewById(R.id.points_text);
					holder.arrowDown = (ImageView) convertView.findViewById(R.id.id_arrow_down);
					holder.arrowUp = (ImageView) convertView.findViewById(R.id.id_arrow_up);
					break;

				default:
					break;
			}

			// The holder is kept as the tag so later calls for this view skip findViewById.
			convertView.setTag(holder);
			
		}

		// Binding runs on every call, whether the view was reused or freshly inflated.
		if (item != null) {

			ViewHolder holder = (ViewHolder) convertView.getTag();

			switch (type) {
				case TYPE_ARTICLE:

					if (item.getEntity(FutbolMatch.class) != null) {
						bindMatchItem(holder, item, position);
					} else {
						bindArticleItem(holder, item, position);
					}
					break;

				default:
					bindReplyItem(convertView, holder, item, position);
					break;
			}
		} else if(cloudItem != null) {

			ViewHolder holder = (ViewHolder) convertView.getTag();
			bindSummaryItem(holder, cloudItem, position);

		}

		return convertView;
	}

	/**
	 * The thread has no sections, so the header and section hooks are empty. -1 marks every
	 * position as having no section.
	 */
	@Override
	protected void bindSectionHeader(View view, int position, boolean deleteButtonVisible) {

	}

	@Override
	public void configurePinnedHeader(View convertView, int position, int scrollState) {

	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return -1;
	}

	@Override
	public String[] getSections() {
		return null;
	}

	/**
	 * Superset of the views across all three layouts. Fields a layout does not contain stay null,
	 * so each bind method may touch only what its layout provides.
	 */
	static class ViewHolder extends ValueHolder {
		ImageView ownerImage, arrowUp, arrowDown, replyButton,
				homeTeamImage, awayTeamImage, watchButton, repostsButton;

		TextView awayTeamName,
				commentsText, pointsText, homeTeamName, titleText, bodyText,
				groupName, repostHeaderReposter, postDate,
				matchScore, matchStatus, matchDetailsText, replyNumber,
				inReplyToWroteAgo, inReplyToText, ownerName;

		ArcProgress matchProgress;

		ExpandableHeightGridView mediaGrid, linksList;
		public ViewHolder(int position) {
			super(position);
		}

		View inReplyToWrapper, goToReply, repostHeader,

				optionsButton, likeWrapper, ownerContainer,
				homeTeamWrapper, awayTeamWrapper, lastEventWrapper, matchWrapper,
				repostsWrapper, videoHighlights, substitutionWrapper, goalWrapper,

				liveShot, fundMeButton,

				progressView;
	}

	public Post2 getThread() {
		return rootPost;
	}

	/**
	 * Replaces the thread: stops any load, forgets pending likes, and leaves items holding only
	 * the new root post. With one item the initial page is 0, and resetPage restarts the base
	 * adapter's paging from there.
	 */
	public void setThread(Post2 post, Room forumRef) {
		cancelLoad();
		this.forum = forumRef;
		this.rootPost = post;
		pendingLikeIds = new ArrayList<>();
		items.clear();
		items.add(post);

		if(items.size() > 0)
			setInitialPage(0);
		else
			setInitialPage(1);

		resetPage();

		notifyDataSetChanged();

		if(items.size() <= 0)
			loadPage(1);
	}

	/**
	 * Called when a draft finishes sending. A non-anonymous draft is a reply, so its placeholder
	 * is removed by id, the posted reply from getMainLocation is appended and the list scrolls to
	 * it. An anonymous draft is a like, so its ids leave pendingLikeIds, and when isAddedNew the
	 * listed post receives the new title, media and text.
	 */
	@Override
	public void onItemFavouriteChanged(boolean isAddedNew,
                                       PostDraft itemRef) {

		if(!itemRef.isAnonymous()) {

			//replace the pending item in the list with the posted one
			synchronized (items) {

				int findIndex = -1;
				for(int idx = 0; idx < items.size(); idx++) {

					Object thisItem = items.get(idx);

					if(thisItem instanceof PostDraft ) {

						PostDraft cloudItem = (PostDraft) thisItem;
						if(itemRef.getId().equals(cloudItem.getId())) {
							findIndex = idx;
							break;
						}

					}
				}

				// If no placeholder matches the id, the posted reply is still appended.
				if(findIndex >= 0) {
					items.remove(findIndex);
					notifyDataSetChanged();
				}

				if(itemRef.getMainLocation() != null) {

					// Inserting at index size() appends after every current row.
					items.add(items.size(), itemRef.getMainLocation());
					notifyDataSetChanged();

					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							// The scroll targets the new size, one past the appended row's index.
							listView.smoothScrollToPosition( items.size() );
						}
					}, 200);

				}
			}
		} else {

			//remove from pending list
			Long tempReply = null;
			synchronized (pendingLikeIds) {

				// tempReply ends as the visibility id when present, else the alternate id when
				// non-null, else its parent id. That id picks the post updated below, and every id
				// seen is removed from the pending set.
				if(itemRef.getAlternateLocation() != null) {
					tempReply = itemRef.getAlternateLocation().getId();
					pendingLikeIds.remove(itemRef.getAlternateLocation().getId());
					if(itemRef.getAlternateLocation().getParentId() != null) {
						pendingLikeIds.remove(itemRef.getAlternateLocation().getParentId());
						tempReply = itemRef.getAlternateLocation().getParentId();
					}

					if(itemRef.getAlternateLocation().getId() != null) {
						pendingLikeIds.remove(itemRef.getAlternateLocation().getId());
						tempReply = itemRef.getAlternateLocation().getId();
					}
				}

				if(itemRef.getVisibility() != null) {
					pendingLikeIds.remove(itemRef.getVisibility().getId());
					tempReply = itemRef.getVisibility().getId();
				}

			}

			if(isAddedNew && tempReply != null) {

				Post2 findItem = findItemById(tempReply);
				if(findItem != null) {

					//copy the updated content into the listed post
					Object payload = itemRef.getPayload();
					// Only title, media and text are copied. The refresh repaints the row that
					// holds the same object.
					if(payload != null && payload instanceof Post2) {

						Post2 contentItem = (Post2) payload;

						findItem.setTitle(contentItem.getTitle());
						findItem.setMediaFiles(contentItem.getMediaFiles());
						findItem.setText(contentItem.getText());

						refreshItem( findItem );

					}

				}

			}

			notifyDataSetChanged();
		}

	}

	/**
	 * Appends a loaded page and advances the page counter for page 1 and above. When there are no
	 * more pages and only the root post is listed, an activity that implements EmptyThreadListener
	 * is told the thread is empty. Any exception, such as a null result, is logged instead of
	 * crashing the list.
	 */
	@Override
	public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int page, int offset, int limit) {
		try {
			items.addAll(result.second);
			if (page >= 1) {
				nextPage();
			}
			notifyDataSetChanged();

			if (result.first.booleanValue()) {
				notifyMayHaveMorePages();
			} else {
				notifyNoMorePages();
				if (items.size() == 1) {
					AbstractActivity threadActivity = activity;
					if (threadActivity instanceof EmptyThreadListener) {
						((EmptyThreadListener) threadActivity).onThreadEmpty();
					}
				}
			}
		} catch (Exception e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onMessagesFailed() {
		try {
			this.notifyNoMorePages();
		} catch (Exception e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Puts the same object back at its own index only to trigger a repaint. If the post is not
	 * listed, nothing happens.
	 */
	public void refreshItem(Post2 msg) {
		synchronized (items) {
			int idx = items.indexOf(msg);
			if (idx >= 0) {
				items.set(idx, msg);
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * Removing the root post also finishes the activity, though the list is still updated.
	 * rootPost must have a non-null id here.
	 */
	public void removeItem(Post2 msg) {
		if(rootPost != null && rootPost.getId().equals(msg.getId())) {
			activity.finish();
		}
		synchronized (items) {
			int idx = items.indexOf(msg);
			if (idx >= 0) {
				items.remove(idx);
			}
			notifyDataSetChanged();
		}
	}

	public void setEditListener(LinkListener listener) {
		this.editListener = listener;
	}

	public void setReplyTargetListener(ItemSelectionListener replyTargetListener) {
		this.replyTargetListener = replyTargetListener;
	}

	/**
	 * Requires the list to be non-empty, because set(0) on an empty list throws; setThread or
	 * clearItems keep the root in front.
	 */
	public void replaceRootPost(Post2 newRootPost) {

		this.rootPost = newRootPost;
		synchronized (items) {
			items.set(0, newRootPost);
			notifyDataSetChanged();
		}

	}

	/**
	 * Drops every loaded reply and keeps the root post in front, so replaceRootPost still finds
	 * it at position 0.
	 */
	public void clearItems() {
		synchronized (items) {
			items.clear();
			if (rootPost != null)
				items.add(rootPost);
			notifyDataSetChanged();
		}
	}

	/**
	 * Three cases: the post is currently disliked, currently liked, or neither. Each updates the
	 * score sheets locally, sets the liked flag, and starts a task whose callback repaints the row
	 * when the server returns a post. The refresh at the end repaints at once. The field
	 * currentUser must be non-null.
	 */
	public void toggleLike(Post2 item, boolean isReplyLike) {

		if(item.hasNegativeScore( currentUser )) {

			//undo the dislike and make like
			if(isReplyLike) {

				// Switching a reply from dislike to like uses one sheet that carries both the
				// comment-like and comment-dislike entries at the positive flag value.
				ScoreSheet sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()) );
				points.add( new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue()) );


				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );



			} else {

				ScoreSheet sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );


				item.addScore( sheet );



			}
			item.setLiked(true);


			// CommentLikeTask is started with both trailing flags true, which sets it apart from
			// the dislike-undo call in toggleDislike that passes false last.
			new CommentLikeTask(activity,
					item,
					isReplyLike,
					new LikeMessageTask.OnMessageLikedListener() {
						@Override
						public void onMessageLiked(Post2 _item) {
							if (_item != null)
								refreshItem(item);
						}
					}, true, true).start();

		} else if(item.hasLikesOrComments( currentUser )) {

			// Already liked: a sheet of the same type is removed and the post is marked unliked
			// before MessageLikeTask syncs the change.
			if(isReplyLike) {

				ScoreSheet sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()) );


				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.removeScore( sheet );

			} else {

				ScoreSheet sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.removeScore( sheet );




			}

			item.setLiked(false);

			MessageLikeTask likeTask = new MessageLikeTask(activity,
					item,
					isReplyLike,
					new LikeMessageTask.OnMessageLikedListener() {
						@Override
						public void onMessageLiked(Post2 _item) {
							if (_item != null)
								refreshItem(item);
						}
					}, true);
			likeTask.start();

		} else {

			// Not voted yet: a positive sheet of the matching type is added and LikeMessageTask
			// syncs the new like.
			if(isReplyLike) {

				ScoreSheet sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );

			} else {

				ScoreSheet sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );



			}

			item.setLiked( true );

			new LikeMessageTask(activity,
					item,
					isReplyLike,
					new LikeMessageTask.OnMessageLikedListener() {
						@Override
						public void onMessageLiked(Post2 _item) {
							if (_item != null)
								refreshItem(item);
						}
					}, true).start();

		}

		//apply state to screen
		refreshItem( item );

	}

	/**
	 * Mirrors toggleLike for the down arrow. A current dislike is undone with a positive sheet. A
	 * current like loses its sheet and, on replies, gains a negative comment-dislike sheet. With
	 * no vote, a negative sheet is added. Each case ends marked unliked, with a background sync
	 * and a repaint.
	 */
	public void toggleDislike(final Post2 item, boolean isReplyDislike)  {

		ScoreSheet sheet;

		if(item.hasNegativeScore( currentUser )) {

			//undo the dislike
			if(isReplyDislike) {

				sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );

			} else {

				sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );


			}

			item.setLiked( false );

			// CommentLikeTask is started with false as its last flag, which sets this undo apart
			// from the like path.
			CommentLikeTask dislikeTask = new CommentLikeTask(activity,
					item,
					isReplyDislike,
					new LikeMessageTask.OnMessageLikedListener() {
						@Override
						public void onMessageLiked(Post2 _item) {
							if (_item != null)
								refreshItem(item);
						}
					}, true, false);
			dislikeTask.start();

		} else if(item.hasLikesOrComments( currentUser )) {

			if(isReplyDislike) {

				sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.removeScore( sheet );

				sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );

			} else {

				sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.removeScore( sheet );
				item.removeScore( sheet );




			}

			item.setLiked( false );
			MessageLikeTask likeTask = new MessageLikeTask(activity,
					item,
					isReplyDislike,
					new LikeMessageTask.OnMessageLikedListener() {
						@Override
						public void onMessageLiked(Post2 _item) {
							if (_item != null)
								refreshItem(item);
						}
					}, true);

			// The same task class as for unliking, switched to dislike mode before it starts.
			likeTask.setDislike(true);
			likeTask.start();

		} else {

			if(isReplyDislike) {

				sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				points.add( new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );



			} else {

				sheet = new ScoreSheet();
				sheet.setContactId( currentUser.getId() );

				List<PointEntry> points = new ArrayList();
				// A root-post dislike is stored as a Like entry with the negated flag value.
				points.add( new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()) );

				sheet.setPoints( points );

				sheet.setScoreText( currentUser.buildName(true) );
				sheet.setLabel( currentUser.getThumbnailUrl() );

				item.addScore( sheet );


			}

			item.setLiked( false );

			new CommentDislikeTask(activity,
					item,
					isReplyDislike,
					new LikeMessageTask.OnMessageLikedListener() {
						@Override
						public void onMessageLiked(Post2 _item) {
							if (_item != null)
								refreshItem(item);
						}
					}, true).start();

		}

		//apply state to screen
		refreshItem( item );

	}

	/**
	 * Counts the rows between the root and the first Post2 reply, which are the pending drafts.
	 * [root, draft, draft, reply] gives 2, and a list with no reply after index 0 gives 0.
	 */
	private int getHeaderCount() {

		int headerCount = 0;
		if(items.size() > 1) {

			for(int idx = 1; idx < items.size(); idx++) {

				Object item = items.get(idx);
				if(item instanceof Post2 ) {
					headerCount = idx - 1;
					break;
				}

			}

		}

		return headerCount;

	}

	/**
	 * After a repost, the four home feeds are flagged so they reload on their next visit.
	 */
	@Override
	public void onReposted(Post2 original, Post2 repost) {

		RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");

	}

	/**
	 * The base adapter's request for the next page becomes a load of that page.
	 */
	@Override
	public void onNextPageRequested(int page) {
		// call another page
		loadPage(page);
	}

	/**
	 * Ignores posts the user has already liked or scored above zero. A swipe plays a like-burst
	 * animation on the row's ivLike and vBgLike views, and LikeAnimationEndListener finishes the
	 * like. Otherwise the like is applied at once and synced with LikeMessageTask.
	 */
	@Override
	public void onItemLongClick(Post2 item, View view, boolean swipe) {

		Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
		if(item.hasLikesOrComments(currentUser)) {

			//already voted

		} else if(item.getScoreOf(currentUser) > 0) {

			//already voted

		} else {

			if(swipe) {
				ImageView likeIcon = (ImageView) view.findViewById(R.id.ivLike);
				View bg = view.findViewById(R.id.vBgLike);

				// Rows without both burst views are left untouched.
				if(likeIcon == null || bg == null) {
					//something is wrong, simply return
					return;
				}

				bg.setVisibility(View.VISIBLE);
				likeIcon.setVisibility(View.VISIBLE);
				// Both views start at a tenth of their size so the burst grows from the center.
				bg.setScaleY(0.1f);
				bg.setScaleX(0.1f);
				bg.setAlpha(1f);
				likeIcon.setScaleY(0.1f);
				likeIcon.setScaleX(0.1f);

				AnimatorSet animatorSet = new AnimatorSet();

				// Timeline: the background grows over 200 ms and fades from 150 ms to 350 ms, the
				// icon grows over 300 ms, then shrinks over another 300 ms, so the set ends at 600
				// ms.
				ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(bg, "scaleY", 0.1f, 1f);
				bgScaleYAnim.setDuration(200);
				bgScaleYAnim.setInterpolator(decelerateInterpolator);
				ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(bg, "scaleX", 0.1f, 1f);
				bgScaleXAnim.setDuration(200);
				bgScaleXAnim.setInterpolator(decelerateInterpolator);
				ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0f);
				bgAlphaAnim.setDuration(200);
				bgAlphaAnim.setStartDelay(150);
				bgAlphaAnim.setInterpolator(decelerateInterpolator);

				ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(likeIcon, "scaleY", 0.1f, 1f);
				imgScaleUpYAnim.setDuration(300);
				imgScaleUpYAnim.setInterpolator(decelerateInterpolator);
				ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(likeIcon, "scaleX", 0.1f, 1f);
				imgScaleUpXAnim.setDuration(300);
				imgScaleUpXAnim.setInterpolator(decelerateInterpolator);

				ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1f, 0f);
				imgScaleDownYAnim.setDuration(300);
				imgScaleDownYAnim.setInterpolator(accelerateInterpolator);
				ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1f, 0f);
				imgScaleDownXAnim.setDuration(300);
				imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

				animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
				// The shrink is chained after the icon's grow-in, so it starts at 300 ms.
				animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);

				animatorSet.addListener(new LikeAnimationEndListener(this, bg, likeIcon, currentUser, item));

				animatorSet.start();


			} else {

				//add like directly
				item.setLiked(true);

				// With no signed-in user only the liked flag changes and no score sheet is added.
				if(currentUser != null) {

					ScoreSheet sheet = new ScoreSheet();
					sheet.setContactId( currentUser.getId() );

					List<PointEntry> points = new ArrayList();
					points.add( new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()) );

					sheet.setPoints( points );

					sheet.setScoreText( currentUser.buildName(true) );
					sheet.setLabel( currentUser.getThumbnailUrl() );

					item.addScore( sheet );

				}

				notifyDataSetChanged();

				new LikeMessageTask(activity,
						item,
						new LikeMessageTask.OnMessageLikedListener() {
							@Override
							public void onMessageLiked(Post2 msg) {
								if (msg != null) {
									// The server's copy gets its liked flag from the local vote
									// state before it replaces the listed row.
									msg.setLiked(item.hasLikesOrComments(currentUser));
									refreshItem(msg);
								}
							}
						}, true).start();

				return;

			}

		}

	}

	/**
	 * An anonymous draft is a like: its ids are marked pending so the affected reply rows show a
	 * spinner. Any other draft is a reply: it is appended as a card and the list scrolls to it,
	 * and onItemFavouriteChanged later replaces it by id.
	 */
	@Override
	public void onItemSelected(PostDraft cloudItem) {

		if(cloudItem.isAnonymous()) {

			//just a like, don't create a new item

			if(cloudItem.getAlternateLocation() != null) {

				pendingLikeIds.add(cloudItem.getAlternateLocation().getId());

				if(cloudItem.getAlternateLocation().getParentId() != null) {
					pendingLikeIds.add(cloudItem.getAlternateLocation().getParentId());
				}

			}

			if(cloudItem.getVisibility() != null)
				pendingLikeIds.add(cloudItem.getVisibility().getId());

			notifyDataSetChanged();

		} else {

			synchronized (items) {

				// Inserting at index size() appends the card after every current row.
				items.add( items.size(), cloudItem );
				notifyDataSetChanged();

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.smoothScrollToPosition( items.size() );
					}
				}, 200);
			}

		}
	}

}
