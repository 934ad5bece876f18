/*
 * Shows a group's pending invitations in a RecyclerView, one row per invitation, with one trailing
 * placeholder row that reports loading, empty, error or load-more state. reload(groupId) clears
 * the rows and calls loadPage, which shows the placeholder as loading, cancels any running task
 * and starts an InvitationsTask with this adapter as its listener. Results come back through the
 * onResult and onEmpty/onLoaded callbacks, which append rows, set hasMore and either remove the
 * placeholder or switch its state. Scrolling near the end calls loadNextPage for further pages.
 * Accept, reject and cancel buttons confirm in a dialog and then run an InvitationResponseTask;
 * when it succeeds the row is removed, and once no real rows remain a GroupPendingRequestsActivity
 * is finished with its result.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.GroupPendingRequestsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupListTask;
import cy.axiasoft.android.football.pandahaus.tasks.InvitationResponseTask;
import cy.axiasoft.android.football.pandahaus.tasks.InvitationsTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the adapter and as the listener of its own load tasks, so the paging fields below
 * are written by the task callbacks and read by the scroll listener and the bind code.
 */
public class PendingRequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, GroupListTask.GroupListListener {
	/**
	 * The running InvitationsTask, or null after a result or empty callback; cancelLoad cancels it
	 * before a new page starts so two pages are never requested at once through this field.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
	/**
	 * Drives which child of the placeholder row is visible; it starts as loading because the first
	 * page is requested right after construction through reload.
	 */
	private ListItemState state = ListItemState.STATE_LOADING;
	/**
	 * Activity, layout manager, recycler and refresh layout are held weakly, so the adapter does
	 * not keep them alive; most uses call get() without a null check and so expect them to still
	 * exist.
	 */
	final WeakReference<AbstractActivity> activityRef;
	final WeakReference<LinearLayoutManager> layoutManagerRef;
	final WeakReference<RecyclerView> recyclerRef;
	final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
	/**
	 * Single Post marked as a placeholder, created by initPlaceholder; it is found by indexOf and
	 * kept at most once in items.
	 */
	Post placeholderItem;
	/**
	 * Negative id given to the placeholder Post.
	 */
	Long placeholderId = -300L;
	/**
	 * One-based page number of the last page requested; reload resets it to 1 and loadNextPage or
	 * the load-more click advance it.
	 */
	int page = 1;
	private List<Post> items = new ArrayList<>();
	/**
	 * hasMore is set only when a result reports more pages; loading is true while a page request
	 * is in flight, and both gate the scroll trigger.
	 */
	private boolean hasMore = false, loading = false;

	/**
	 * Group whose invitations are requested; null until reload sets it.
	 */
	Long groupId = null;
	ItemActionListener itemListener;
	/**
	 * Starts the next page once the user scrolls close to the end of the list.
	 */
	private
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
	    // Number of rows before the end at which the next page is requested.
	    private int loadThreshold = 5;

	    @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

	    @Override
	    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		    super.onScrolled(recyclerView, dx, dy);
		    // The sum of the child count and the first visible position is compared with the row
		    // count minus loadThreshold; for example 3 children, first visible position 12 and 20
		    // rows give 15 >= 15, so a load starts.
		    int firstVisibleItem = layoutManagerRef.get().getChildCount();
		    int totalItemCount = getItemCount();
		    int visibleItemCount = layoutManagerRef.get().findFirstVisibleItemPosition();
		    // Requests nothing while a page is loading or after the last result said no more pages
		    // exist, so repeated scroll events do not start duplicate loads.
		    if (!loading && hasMore
				    && (firstVisibleItem + visibleItemCount) >= totalItemCount - loadThreshold) {
			    // End has been reached
			    final Handler handler = new Handler();
			    // Posting the load defers adapter changes until after the scroll callback has
			    // returned.
			    handler.post(new Runnable() {

				    @Override
				    public void run() {
					    loadNextPage();
				    }
			    });
		    }
	    }
    };

    /**
     * The scroll listener is attached here, so paging works as soon as the adapter exists;
     * recyclerView must be non-null because its reference is read at once.
     */
    public PendingRequestsAdapter(AbstractActivity activity, RecyclerView recyclerView, LinearLayoutManager layoutManager, SwipeRefreshLayout refreshLayout) {
        super();
        this.activityRef = new WeakReference<>(activity);
        this.layoutManagerRef = new WeakReference<>(layoutManager);
	    this.recyclerRef = new WeakReference<>(recyclerView);
        this.refreshLayoutRef = new WeakReference<>(refreshLayout);
        this.recyclerRef.get().addOnScrollListener(scrollListener);
	    // The placeholder must exist before any load, because loadPage and the bind code look it
	    // up in items.
	    initPlaceholder();
    }

	/**
	 * Shows the placeholder with the current state: if it is already in the list its row is
	 * rebound, otherwise it is appended as the last row.
	 */
	private void updatePlaceholder() {
		// The Handler uses the looper of the calling thread, so the list change happens in a later
		// message on that thread rather than during the current call.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				// indexOf returns -1 when the placeholder has been removed, which is the case
				// after a page that reported more data.
				int placeholderPosition = items.indexOf(placeholderItem);
				if (placeholderPosition >= 0) {
					notifyItemChanged(placeholderPosition);
				} else {
					items.add(placeholderItem);
					notifyItemInserted(getItemCount() - 1);
				}
			}
		});
	}

	/**
	 * Cancelling with interruption stops a running request; the field is not cleared here, only in
	 * the result callbacks.
	 */
	private void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	/**
	 * All four state views are hidden first, so a recycled holder never shows two states at once;
	 * STATE_EMPTY, STATE_LOAD_MORE, STATE_LOADING and STATE_WARN each show exactly one, and any
	 * other state leaves the row blank.
	 */
	private void bindLoadingViewHolder(LoadingViewHolder2 holder) {
		holder.emptyView.setVisibility(View.INVISIBLE);
		holder.errorView.setVisibility(View.INVISIBLE);
		holder.loadMoreView.setVisibility(View.INVISIBLE);
		holder.loadingView.setVisibility(View.INVISIBLE);
		if (ListItemState.STATE_EMPTY.equals(state)) {
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.errorText.setText(R.string.filter_no_results);
		} else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
			holder.loadMoreView.setVisibility(View.VISIBLE);
			holder.loadMoreView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Load more advances the page counter before requesting, e.g. from page 2 it
					// asks for page 3.
					loadPage(++page);
				}
			});
		} else if (ListItemState.STATE_LOADING.equals(state)) {
			holder.loadingView.setVisibility(View.VISIBLE);
		} else if (ListItemState.STATE_WARN.equals(state)) {
			holder.errorView.setVisibility(View.VISIBLE);
			holder.errorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The error view retries the same page number without advancing it.
					loadPage(page);
				}
			});
		}
	}

	/**
	 * Binds a row the user can answer: accept and reject are shown, cancel is hidden, and the text
	 * and image come from the invitation's room and invitee.
	 */
	private void bindIncomingRequest(RoomViewHolder roomViewHolder, final Post item) {
		// The source of every non-placeholder Post is expected to be an Invitation; rows built in
		// onResult take whatever entities the task returns.
		final Invitation invitation = (Invitation) item.getSource();
		roomViewHolder.cancelButton.setVisibility(View.GONE);
		roomViewHolder.acceptButton.setVisibility(View.VISIBLE);
		roomViewHolder.rejectButton.setVisibility(View.VISIBLE);
		roomViewHolder.requestWrapper.setVisibility(View.VISIBLE);
		roomViewHolder.followWrapper.setVisibility(View.GONE);
		roomViewHolder.statusIcon.setVisibility(View.GONE);
		roomViewHolder.descText.setVisibility(View.VISIBLE);
		// A subscribed room uses the team wording, any other room the room wording; the room's
		// display name replaces the {name} token in either string.
		if (invitation.getRoom().isSubscribed())
			roomViewHolder.descText.setText(activityRef.get().getString(R.string.to_join_team_received)
					.replace("{name}", invitation.getRoom().getDisplayName()));
		else
			roomViewHolder.descText.setText(activityRef.get().getString(R.string.to_join_room_received)
					.replace("{name}", invitation.getRoom().getDisplayName()));
		roomViewHolder.nameText.setText(invitation.getInvitee().getLabel(true));
		roomViewHolder.subtitleText.setVisibility(View.GONE);
		// The subtitle is shown only when the built name is non-blank and the invitee has a
		// username; otherwise it stays hidden from the reset above.
		if (invitation.getInvitee().buildName(false) != null
				&& invitation.getInvitee().buildName(false).trim().length() > 0
				&& invitation.getInvitee().getUsername() != null) {
			roomViewHolder.subtitleText.setVisibility(View.VISIBLE);
			String subtext = invitation.getInvitee().buildName(false);
			if (invitation.getInvitee().isVerified()) {
				// The text goes through Html.fromHtml so the &#8226; entity renders as a bullet.
				// The name itself is parsed as HTML too.
				subtext += " &#8226; " + activityRef.get().getString(R.string.following);
			}
			roomViewHolder.subtitleText.setText(Html.fromHtml(subtext));
		}
		// The room image is the default, but it is replaced by the invitee's thumbnail whenever an
		// invitee exists, so the room image is used only without an invitee.
		String imageUrl = invitation.getRoom().getImageUrl();
		if (invitation.getInvitee() != null) {
			imageUrl = invitation.getInvitee().getThumbnailUrl();
		}
		// With an invitee the fallback is a cached per-entity avatar resource and ImageOptions2;
		// without one it is the home tab icon and ImageOptions.
		if (invitation.getInvitee() != null) {
			int avatarRes = EntityCache.getAvatarResId(activityRef.get(), invitation.getInvitee().getId());
			DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(roomViewHolder.imageView,
					200, imageUrl, avatarRes, new ImageOptions2());
		} else {
			DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(roomViewHolder.imageView,
					200, imageUrl, R.drawable.ic_tab_home, new ImageOptions());
		}
		// One listener serves both buttons and picks the action and its four messages from the
		// clicked view's id; any other id leaves the action null and every message 0.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String action = null;
				int successMessage = 0;
				int buttonMessage = 0;
				int failMessage = 0;
				int popupMessage = 0;
				if (v.getId() == R.id.accept_request) {
					action = "accept";
					successMessage = R.string.accept_group_request_success_message;
					buttonMessage = R.string.accept_group_request_button_message;
					failMessage = R.string.accept_group_request_fail_message;
					popupMessage = R.string.accept_group_request_popup_message;
				} else if (v.getId() == R.id.reject_request) {
					action = "reject";
					successMessage = R.string.reject_group_request_success_message;
					buttonMessage = R.string.reject_group_request_button_message;
					failMessage = R.string.reject_group_request_fail_message;
					popupMessage = R.string.reject_group_request_popup_message;
				}
				// Nothing is sent until the user confirms in the dialog; cancelling does nothing.
				ConfirmDialogFragment2 newInstance = ConfirmDialogFragment2.newInstance(popupMessage,
						R.string.button_empty, buttonMessage, R.string.button_cancel);
				// Copied into final locals so the anonymous callbacks below can capture them.
				final String innerAction = action;
				final int innerSuccess = successMessage;
				final int innerFail = failMessage;
				newInstance.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {

					@Override
					public void onConfirm() {
                        // The response task gets the chosen action and reports back through the
                        // callback, which edits the list when it succeeds.
                        new InvitationResponseTask(activityRef.get(), false, invitation, innerAction,
                                new InvitationResponseTask.InvitationResponseCallback() {

                            @Override
                            public void onFailure(Invitation invitation, int errorCode) {
                                // Both outcomes clear the stored filterPeople string before
                                // showing the toast.
                                AppPreferences.getBundleP().putString("filterPeople", null);
                                ToastUtil.showShortResource(activityRef.get().getApplicationContext(), innerFail);
                            }

                            @Override
                            public void onSuccess(Invitation invitation) {
                                AppPreferences.getBundleP().putString("filterPeople", null);
                                ToastUtil.showShortResource(activityRef.get().getApplicationContext(), innerSuccess);
                                // Flags the team and request people lists so other screens refresh
                                // after the change.
                                RefreshFlags.markRefresh(activityRef.get(),
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                // The row is found again by indexOf because its position may have
                                // changed while the request ran; if it is no longer present
                                // nothing is removed.
                                synchronized (items) {
                                    int position = items.indexOf(item);
                                    if (position >= 0) {
                                        items.remove(position);
                                        notifyItemRemoved(position);
                                        // When the removed row was the last real one, a
                                        // GroupPendingRequestsActivity closes itself through
                                        // finishWithResult; other activities stay open on an empty
                                        // list.
                                        if (getRealItemCount() <= 0) {
                                            if (activityRef != null && activityRef.get() != null) {
                                                if (activityRef.get() instanceof GroupPendingRequestsActivity) {
                                                    ((GroupPendingRequestsActivity) activityRef.get()).finishWithResult();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }).start();
					}

					@Override
					public void onCancel() {
					}
				});
				newInstance.showDialog(activityRef.get().getSupportFragmentManager());
			}
		};
		roomViewHolder.acceptButton.setOnClickListener(clickListener);
		roomViewHolder.rejectButton.setOnClickListener(clickListener);
		// A long press is consumed only when an item listener is set; returning false otherwise
		// lets default long-click handling run.
		roomViewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (itemListener != null) {
					itemListener.onContactClick(invitation.getInvitee(), v);
					return true;
				}
				return false;
			}
		});
		roomViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onContactLongClick(invitation.getInvitee(), v);
				}
			}
		});
	}

	/**
	 * Binds a row for a request that can only be withdrawn: cancel is shown, accept and reject are
	 * hidden, and the sent wording is used instead of the received one.
	 */
	private void bindOutgoingRequest(RoomViewHolder roomViewHolder, final Post item) {
		final Invitation invitation = (Invitation) item.getSource();
		roomViewHolder.cancelButton.setVisibility(View.VISIBLE);
		roomViewHolder.acceptButton.setVisibility(View.GONE);
		roomViewHolder.rejectButton.setVisibility(View.GONE);
		roomViewHolder.requestWrapper.setVisibility(View.VISIBLE);
		roomViewHolder.followWrapper.setVisibility(View.GONE);
		roomViewHolder.statusIcon.setVisibility(View.GONE);
		roomViewHolder.descText.setVisibility(View.VISIBLE);
		if (invitation.getRoom().isSubscribed())
			roomViewHolder.descText.setText(activityRef.get().getString(R.string.to_join_team_sent)
					.replace("{name}", invitation.getRoom().getDisplayName()));
		else
			roomViewHolder.descText.setText(activityRef.get().getString(R.string.to_join_room_sent)
					.replace("{name}", invitation.getRoom().getDisplayName()));
		roomViewHolder.nameText.setText(invitation.getInvitee().getLabel(true));
		roomViewHolder.subtitleText.setVisibility(View.GONE);
		if (invitation.getInvitee().buildName(false) != null
				&& invitation.getInvitee().buildName(false).trim().length() > 0
				&& invitation.getInvitee().getUsername() != null) {
			roomViewHolder.subtitleText.setVisibility(View.VISIBLE);
			String subtext = invitation.getInvitee().buildName(false);
			if (invitation.getInvitee().isVerified()) {
				subtext += " &#8226; " + activityRef.get().getString(R.string.following);
			}
			roomViewHolder.subtitleText.setText(Html.fromHtml(subtext));
		}
		String imageUrl = invitation.getRoom().getImageUrl();
		if (invitation.getInvitee() != null) {
			imageUrl = invitation.getInvitee().getThumbnailUrl();
		}
		if (invitation.getInvitee() != null) {
			int avatarRes = EntityCache.getAvatarResId(activityRef.get(), invitation.getInvitee().getId());
			DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(roomViewHolder.imageView,
					200, imageUrl, avatarRes, new ImageOptions2());
		} else {
			DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(roomViewHolder.imageView,
					200, imageUrl, R.drawable.ic_tab_home, new ImageOptions());
		}
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String action = null;
				int successMessage = 0;
				int buttonMessage = 0;
				int failMessage = 0;
				int popupMessage = 0;
				// Only the cancel button carries this listener, so the action is always
				// ContactRequestTask.ACTION_CANCEL when the id matches.
				if (v.getId() == R.id.cancel_request) {
					action = ContactRequestTask.ACTION_CANCEL;
					successMessage = R.string.cancel_link_request_success_message;
					buttonMessage = R.string.cancel_link_request_button_message;
					failMessage = R.string.cancel_link_request_fail_message;
					popupMessage = R.string.cancel_link_request_popup_message;
				}
				ConfirmDialogFragment2 newInstance = ConfirmDialogFragment2.newInstance(popupMessage,
						R.string.button_empty, buttonMessage, R.string.button_cancel);
				final String innerAction = action;
				final int innerSuccess = successMessage;
				final int innerFail = failMessage;
				newInstance.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {

					@Override
					public void onConfirm() {
                        new InvitationResponseTask(activityRef.get(), false, invitation, innerAction,
                                new InvitationResponseTask.InvitationResponseCallback() {

                            @Override
                            public void onFailure(Invitation invitation, int errorCode) {
                                AppPreferences.getBundleP().putString("filterPeople", null);
                                ToastUtil.showShortResource(activityRef.get().getApplicationContext(), innerFail);
                            }

                            @Override
                            public void onSuccess(Invitation invitation) {
                                AppPreferences.getBundleP().putString("filterPeople", null);
                                ToastUtil.showShortResource(activityRef.get().getApplicationContext(), innerSuccess);
                                RefreshFlags.markRefresh(activityRef.get(),
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                // Removal follows the same rule as for incoming rows: drop the row
                                // if still present and finish a GroupPendingRequestsActivity once
                                // no real rows remain.
                                synchronized (items) {
                                    int position = items.indexOf(item);
                                    if (position >= 0) {
                                        items.remove(position);
                                        notifyItemRemoved(position);
                                        if (getRealItemCount() <= 0) {
                                            if (activityRef != null && activityRef.get() != null) {
                                                if (activityRef.get() instanceof GroupPendingRequestsActivity) {
                                                    ((GroupPendingRequestsActivity) activityRef.get()).finishWithResult();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }).start();
					}

					@Override
					public void onCancel() {
					}
				});
				newInstance.showDialog(activityRef.get().getSupportFragmentManager());
			}
		};
		roomViewHolder.cancelButton.setOnClickListener(clickListener);
		roomViewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (itemListener != null) {
					itemListener.onContactClick(invitation.getInvitee(), v);
					return true;
				}
				return false;
			}
		});
		roomViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onContactLongClick(invitation.getInvitee(), v);
				}
			}
		});

	}

	/**
	 * Counts the placeholder too; onResult uses it as the start of the inserted range.
	 */
	private int getDataCount() {
		return items.size();
	}

	/**
	 * Leaves the placeholder out; e.g. three invitations plus the placeholder give 3, and the
	 * placeholder alone gives 0.
	 */
	private int getRealItemCount() {
		int count = items.size();
		if (count > 0) {
			if (items.indexOf(placeholderItem) >= 0) {
				count--;
			}
		}
		return count;
	}

	/**
	 * loading is set before the page counter moves, so scroll events arriving before the request
	 * starts do not call this again.
	 */
	private void loadNextPage() {
		this.loading = true;
		page++;
		loadPage(page);
	}

    /**
     * Posted like updatePlaceholder, so removal runs after any earlier posted insert of the
     * placeholder.
     */
    private void removePlaceholder() {
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                int placeholderPosition = items.indexOf(placeholderItem);
                if (placeholderPosition >= 0) {
                    items.remove(placeholderPosition);
                    notifyItemRemoved(placeholderPosition);
                }
            }
        });
    }

	/**
	 * The parameter shadows the field, so this never changes the page counter; callers advance it
	 * first.
	 */
	private void loadPage(int page) {
		this.state = ListItemState.STATE_LOADING;
		updatePlaceholder();
		// The old task is cancelled before the new one replaces it in loadTask, and this adapter
		// is registered both as the task's callback and as its BaseTask listener.
		cancelLoad();
		((BaseTask) (this.loadTask = new InvitationsTask(activityRef.get(), groupId, this))).setListener(this);
		this.loading = true;
		// The thread pool executor lets this request run in parallel with other AsyncTasks; the
		// page number is the task's only argument.
		this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
	}

	/**
	 * Treats this callback as an empty result: paging stops and the placeholder switches to the
	 * empty state.
	 */
	@Override
	public void onLoaded() {
		hasMore = false;
		loading = false;
		this.state = ListItemState.STATE_EMPTY;
		updatePlaceholder();
		// The refresh spinner is stopped 100 ms later, after the placeholder change has been
		// posted; the Runnable reads the weak reference again when it runs.
		if (refreshLayoutRef.get() != null) {
			final Handler refreshHandler = new Handler();
			refreshHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshLayoutRef.get().setRefreshing(false);
				}
			}, 100);
		}
	}

	/**
	 * Treats this callback as a failed load: paging stops and the placeholder shows the retryable
	 * error view.
	 */
	@Override
	public void onEmpty() {
		try {
			hasMore = false;
			loading = false;
			this.state = ListItemState.STATE_WARN;
			updatePlaceholder();
			if (refreshLayoutRef.get() != null) {
				final Handler refreshHandler = new Handler();
				refreshHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshLayoutRef.get().setRefreshing(false);
					}
				}, 100);
			}
		} finally {
			// Clearing the task in finally marks that no load is running, even if an update above
			// throws.
			loadTask = null;
		}
	}

	/**
	 * Returns null for any position outside the list instead of throwing.
	 */
	public Post getItem(int location) {
		if (location >= 0 && location < items.size()) {
			return items.get(location);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * The placeholder uses view type 1 and every invitation row type 0; onCreateViewHolder and
	 * onBindViewHolder rely on this mapping.
	 */
	@Override
	public int getItemViewType(int position) {
		Post item = getItem(position);
		if (item.isPlaceholder()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Builds a new placeholder Post but does not insert it; updatePlaceholder adds it on the next
	 * state change.
	 */
	public void initPlaceholder() {
		this.placeholderItem = new Post();
		this.placeholderItem.setPlaceholder(true);
		this.placeholderItem.setId(placeholderId);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the row whose Post matches a fresh Post built from the entity; the match depends on
	 * how Post defines equality through indexOf.
	 */
	public void updateItem(Entity member) {
        Post updatePost = new Post();
        updatePost.setSource(member);
        updatePost.setId(member.getId());
		int position = items.indexOf(updatePost);
		if (position >= 0) {
			items.set(position, updatePost);
		} else if (member instanceof Room) {
            // When no row matches and the entity is a Room, the first Member source whose work
            // item has the same id gets the new Room as its work item.
            Room room = (Room) member;
			for (Post post : items) {
				if (post.getSource() != null) {
					if (post.getSource() instanceof Member) {
						if (((Member) post.getSource()).getWorkItem() != null
								&& ((Member) post.getSource()).getWorkItem().getId().equals(room.getId())) {
							((Member) post.getSource()).setWorkItem(room);
							break;
						}
					}
				}
			}
		}
		// Rebinds all rows, as either branch may have changed displayed data.
		notifyDataSetChanged();
	}

	// Clears the list and loads the first page for the given group
	public void reload(Long groupId) {
		// The running load is cancelled first so a late result for the old group is not appended
		// to the cleared list.
		cancelLoad();
		this.groupId = groupId;
		page = 1;
		activityRef.get().invalidateOptionsMenu();
		// Clearing also drops the placeholder; loadPage appends it again in the loading state.
		items.clear();
		notifyDataSetChanged();
		loadPage(page);
	}

	/**
	 * Placeholder rows get the state view; each other row is bound as incoming when its invitation
	 * is pending and as outgoing otherwise.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Post post = getItem(position);
		// The holder's own view type is checked rather than the Post, which matches because both
		// come from getItemViewType.
		if (holder.getItemViewType() != 1) {
			Invitation invitation = (Invitation) post.getSource();
			if (invitation.isPending()) {
				bindIncomingRequest((RoomViewHolder) holder, post);
			} else {
				bindOutgoingRequest((RoomViewHolder) holder, post);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else {
			bindLoadingViewHolder((LoadingViewHolder2) holder);
		}
	}

	/**
	 * View type 1 inflates the loading layout and every other type the request row layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			// LOADING VIEW
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recycler_loading_view, parent, false);
			return new LoadingViewHolder2(itemView);
		} else {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recycler_sqimage_normal, parent, false);
			return new RoomViewHolder(itemView);
		}
	}

	public void setItemListener(ItemActionListener itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * Holds the four mutually exclusive state views of the placeholder row plus the text shown in
	 * the empty state.
	 */
	public class LoadingViewHolder2 extends RecyclerView.ViewHolder
	{
		public View loadMoreView;
		public View loadingView;
		public View emptyView;
		public View errorView;
		public TextView errorText;

		public LoadingViewHolder2(View v)
		{
			super(v);
			loadingView = v.findViewById(R.id.loading);
			loadMoreView = v.findViewById(R.id.load_more);
			emptyView = v.findViewById(R.id.empty);
			errorText = v.findViewById(R.id.empty_text);
			errorView = v.findViewById(R.id.error);
		}
	}

	/**
	 * Holds the views of a request row; the connect, disconnect and badge views are looked up but
	 * not used by the bind code.
	 */
	public class RoomViewHolder extends RecyclerView.ViewHolder {
		TextView descText;
		TextView nameText;
		TextView subtitleText;
		ImageView imageView;
		ImageView statusIcon;
		ImageView badgeImage;
		View requestWrapper;
		View followWrapper;
		View acceptButton;
		View rejectButton;
		View cancelButton;

		View connectButton;
		View disconnectButton;

		public RoomViewHolder(View itemView) {
			super(itemView);
			descText = itemView.findViewById(R.id.room_desc);
			nameText = itemView.findViewById(R.id.room_name);
			subtitleText = itemView.findViewById(R.id.room_sub_title);
			imageView = itemView.findViewById(R.id.room_image);
			statusIcon = itemView.findViewById(R.id.status_icon);
			badgeImage = (ImageView) itemView.findViewById(R.id.room_image_badge);
			requestWrapper = itemView.findViewById(R.id.request_wrapper);
			followWrapper = itemView.findViewById(R.id.follow_wrapper);
			acceptButton = itemView.findViewById(R.id.accept_request);
			rejectButton = itemView.findViewById(R.id.reject_request);
			cancelButton = itemView.findViewById(R.id.cancel_request);

			connectButton = itemView.findViewById(R.id.id_do_connect);
			disconnectButton = itemView.findViewById(R.id.id_do_diconnect);
		}
	}

	/**
	 * A text result from a task is handled as an error: paging stops and the placeholder shows the
	 * retry view.
	 */
	@Override
	public void onResult(String result, String text) {
		hasMore = false;
		loading = false;
		this.state = ListItemState.STATE_WARN;
		updatePlaceholder();
		if (refreshLayoutRef.get() != null) {
			final Handler refreshHandler = new Handler();
			refreshHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshLayoutRef.get().setRefreshing(false);
				}
			}, 100);
		}
	}

	/**
	 * Appends one Post per returned entity, decides from result.first whether more pages exist and
	 * then removes the placeholder or shows it as empty.
	 */
	@Override
	public void onResult(Pair<Boolean, List<Entity>> result, int page, int max) {
		try {
			loading = false;
			// Previous size, placeholder included, is where the new rows start; e.g. a list
			// holding only the placeholder and 10 results notifies an insert of 10 rows at
			// position 1.
			int count = getDataCount();
			int size = result.second.size();
			boolean dataAdded = false;
			for (Entity curr : result.second) {
				Post newPost = new Post();
				newPost.setSource(curr);
				newPost.setId(curr.getId());
				items.add(newPost);
				dataAdded = true;
			}
			if (dataAdded) {
				// No notification is sent for an empty result, avoiding a zero-length range.
				notifyItemRangeInserted(count, size);
			}
			// After the first page the list scrolls back to the top 50 ms later, using the
			// fast-scroll jump when that layout manager is in use.
			if (page <= 1) {
				final Handler forwardHandler = new Handler();
				forwardHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (layoutManagerRef.get() instanceof FastScrollLinearLayoutManager) {
							((FastScrollLinearLayoutManager) layoutManagerRef.get()).jumpToTop();
						} else {
							layoutManagerRef.get().scrollToPosition(0);
						}
					}
				}, 50);
			}
			// With more pages the placeholder is removed and the scroll listener requests the next
			// page; without more it stays only to report an empty first page.
			if (result.first) {
				hasMore = true;
                removePlaceholder();
			} else {
				hasMore = false;
				// Empty state is shown only for page 1 with no real rows; an empty later page just
				// removes the placeholder.
				if (page == 1 && getRealItemCount() <= 0) {
					// empty
					this.state = ListItemState.STATE_EMPTY;
					updatePlaceholder();
				} else {
                    removePlaceholder();
				}
			}
			// Stops the refresh spinner 100 ms later, after the posted placeholder change, as the
			// other callbacks do.
			if (refreshLayoutRef.get() != null) {
				final Handler refreshHandler = new Handler();
				refreshHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshLayoutRef.get().setRefreshing(false);
					}
				}, 100);
			}
		} finally {
			// Clears the task reference even when a step above throws, so later loads are not seen
			// as running.
			loadTask = null;
		}
	}
}
