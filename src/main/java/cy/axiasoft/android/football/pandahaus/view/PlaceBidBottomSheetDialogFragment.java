/*
 * A bottom sheet that runs a two-step flow, first approving the token spend and then placing the
 * bid, driven by one shared Metadata object in state. setBidState supplies the account and state
 * and calls updateBidUi. updateBidUi reads the state's flags and strings, sets visibility and
 * enabled on the bound views, wires click handlers that start a BidTask, and starts polling while
 * getCategory() is non-blank. The poller runs on the main-thread handler and checks that category
 * with one TransactionStatusTask at a time, writing the outcome back into state before calling
 * updateBidUi again. Because updateBidUi touches the bound views, setBidState has to be called
 * after onCreateView, for example from the ViewCreatedListener callback.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.BidTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.r360.core.assets.Metadata;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.assets.Transaction2;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

/**
 * Bottom sheet that walks the user through approving the token spend and then placing a bid.
 */
public class PlaceBidBottomSheetDialogFragment extends BottomSheetDialogFragment {
	/**
	 * Used as the Bundle key under which the show tag is stored; newInstance writes it and
	 * showWithTag reads it.
	 */
	static String dialogTag = "BS_DIALOG_TAG";
	@BindView(R.id.approve_gas_fees)
	TextView approve_gas_fees;
	@BindView(R.id.approve_gas_fees_error)
	TextView approve_gas_fees_error;
	@BindView(R.id.approval_progress)
	View approval_progress;
	@BindView(R.id.approval_check)
	ImageView approval_check;
	@BindView(R.id.do_approval)
	Button do_approval;
	@BindView(R.id.bid_gas_fees)
	TextView bid_gas_fees;
	@BindView(R.id.bid_gas_fees_error)
	TextView bid_gas_fees_error;
	@BindView(R.id.bid_sign_message)
	View bid_sign_message;
	@BindView(R.id.place_bid_progress)
	View place_bid_progress;
	@BindView(R.id.place_bid_check)
	ImageView place_bid_check;
	@BindView(R.id.do_bid)
	Button do_bid;
	LayoutInflater layoutInflater;

	/**
	 * Called with the content view once it has been created.
	 */
	public interface ViewCreatedListener {
		void onContentReady(View view);
	}
	ViewCreatedListener viewCreatedListener = null;
	public interface BidCompleteListener {
		void onBidComplete();
	}
	BidCompleteListener bidCompleteListener = null;

	/**
	 * Replaced whole by each BidTask result and changed in place by the poller; every branch of
	 * updateBidUi reads it.
	 */
	Metadata state = null;
	Transaction2 account = null;

	private Product session = null;
	/**
	 * Bound to the main looper, so the poller and the view updates it triggers run on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null while a status check is running; the poller uses it so at most one check runs at a
	 * time.
	 */
	private TransactionStatusTask approvalChecker = null;

	Runnable approvalPoller = new Runnable() {
		@Override public void run() {
			try {
				// Returns early while a check is running or when there is no category to check.
				// The finally block still runs, so a busy check only pushes the next attempt back
				// by 3 seconds.
				if ((approvalChecker != null) || (state.getCategory() == null || state.getCategory().trim().length() == 0)) {
					return;
				}
				approvalChecker = new TransactionStatusTask(getHostActivity(), state.getCategory(), new TransactionStatusTask.StatusListener() {
					@Override
					public void onResult(Seller status, String msg) {
						if (getHostActivity() == null) {
							return;
						}
						try {
							// A non-null status with getVerified() true sets the done flag; with
							// false and a non-blank name it stores that name as the error. A null
							// status with a message stores the message. If getVerified() is null,
							// or false with a blank name, state is untouched and the category
							// stays set, so polling goes on.
							if (status != null) {
								if (status.getVerified() != null) {
									if (status.getVerified()) {
										// Which done flag or error field is written depends on
										// whether the running check was for the approval or for
										// the bid.
										if (approvalChecker.isApproval()) {
											state.setHidden(true); // approve token spends
											state.setCategory(null); // stop polling
										} else if (approvalChecker.isBid()) {
											state.setActive(true); // bid completed
											state.setCategory(null); // stop polling

										}
										updateBidUi();

									} else if (status.getName() != null && status.getName().trim().length() > 0) {
										if (approvalChecker.isApproval()) {
											state.setTwitter(status.getName());
											state.setCategory(null); // stop polling
										} else if (approvalChecker.isBid()) {
											state.setDocs(status.getName());
											state.setCategory(null); // stop polling
										}
										updateBidUi();
									}
								}

							} else if (msg != null) {
								if (approvalChecker.isApproval()) {
									state.setTwitter(msg);
									state.setCategory(null); // stop polling
								} else if (approvalChecker.isBid()) {
									state.setDocs(msg);
									state.setCategory(null); // stop polling
								}
								updateBidUi();
							}
						} finally {
							// Clears the guard so the next poll can start a new check.
							approvalChecker = null;
						}
					}
				});

				approvalChecker.start();
			} finally {
				// Reschedules every 3 seconds while a category is still set. Once a result has
				// cleared it, the loop ends.
				if (state.getCategory() != null && state.getCategory().trim().length() > 0) {
					handler.postDelayed(approvalPoller, (long) (3 * 1000));
				}
			}
		}
	};

	void cancelPolling() {
		// Removes only pending poller posts; a check that is already running still delivers its
		// result.
		handler.removeCallbacks(approvalPoller);
	}

	void startPolling() {
		// Removing first keeps at most one poller post pending. The first check then runs after 1
		// second.
		handler.removeCallbacks(approvalPoller);
		handler.postDelayed(approvalPoller, (long) (1 * 1000));
	}

	/**
	 * Refreshes the approval and bid controls from the current state.
	 */
	private void updateBidUi() {
		// Cancels first. Each branch that still needs polling calls startPolling again, so one
		// call never leaves two posts pending.
		cancelPolling();
		approve_gas_fees.setVisibility(View.INVISIBLE);

		// isHidden() false means the approval step is still open; true moves the flow on to the
		// bid step.
		if (!state.isHidden()) {
			// A non-blank category here means an approval transaction is pending, so the spinner
			// shows and the button stays off until the poller reports.
			if (state.getCategory() != null && state.getCategory().trim().length() > 0) {
				approval_progress.setVisibility(View.VISIBLE);
				approval_check.setVisibility(View.GONE);
				do_approval.setEnabled(false);
				startPolling();

			} else {
				// approval not requested
				ColorUtils.tintDrawable(approval_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
				// A non-blank getWebsite() blocks approval. The gas estimate is still shown when
				// one exists.
				if (state.getWebsite() != null && state.getWebsite().trim().length() > 0) {
					// error
					approve_gas_fees_error.setVisibility(View.VISIBLE);
					approve_gas_fees_error.setText(state.getWebsite());
					approval_progress.setVisibility(View.GONE);
					approval_check.setVisibility(View.VISIBLE);
					do_approval.setEnabled(false);

					if (state.getThumbnail() != null && state.getThumbnail().trim().length() > 0) {
						approve_gas_fees.setVisibility(View.VISIBLE);
						// With thumbnail "0.5" and template "U" the text reads "gas estimate 0.5
						// U".
						approve_gas_fees.setText("gas estimate " + state.getThumbnail() + " " + state.getTemplate());

					} else {
						approve_gas_fees.setVisibility(View.INVISIBLE);
					}

				} else {
					approve_gas_fees_error.setVisibility(View.INVISIBLE);
					// A non-blank thumbnail means an estimate exists, which is what enables
					// approval. An earlier approval error from getTwitter() is shown next to it.
					if (state.getThumbnail() != null && state.getThumbnail().trim().length() > 0) {
						if (state.getTwitter() != null && state.getTwitter().trim().length() > 0) {
							// error
							approve_gas_fees_error.setVisibility(View.VISIBLE);
							approve_gas_fees_error.setText(state.getTwitter());
						}

						// fee estimation complete, awaiting approval
						approve_gas_fees.setVisibility(View.VISIBLE);
						approve_gas_fees.setText("gas estimate " + state.getThumbnail() + " " + state.getTemplate());
						approval_progress.setVisibility(View.GONE);
						approval_check.setVisibility(View.VISIBLE);
						do_approval.setEnabled(true);
						// Replaces any earlier listener, so repeated updateBidUi calls do not
						// stack click handlers.
						do_approval.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								do_approval.setEnabled(false);
								approval_progress.setVisibility(View.VISIBLE);
								approval_check.setVisibility(View.GONE);
								// Clears the previous approval error so a stale message does not
								// come back after this request.
								state.setTwitter(null);
								// approval requested
								BidTask approvalTask = new BidTask(getHostActivity(), account, new BidTask.TransactionCallback() {
									@Override
									public void onBidResult(Metadata status, String err) {
										if (getHostActivity() == null) {
											return;
										}
										if (status != null) {
											// approval state updated
											state = status;
											updateBidUi();

										} else if (err != null) {
											// approval fault
											getHostActivity().showMessageDialogSimple(err, "",  R.drawable.ic_v_nft);
											do_approval.setEnabled(true);
											approval_progress.setVisibility(View.GONE);
											approval_check.setVisibility(View.VISIBLE);

										}
									}
								});
								// The approval flag picks the approval request; the bid handlers
								// use setDoBidOrder(true) instead.
								approvalTask.setApproval(true);
								approvalTask.setSilent(true);
								approvalTask.start();
							}
						});

					} else {
						// fee estimation not complete
						approve_gas_fees.setVisibility(View.INVISIBLE);
						approval_progress.setVisibility(View.GONE);
						approval_check.setVisibility(View.VISIBLE);
						do_approval.setEnabled(false);
					}
				}
			}
		} else {
			// approve token contract spends
			ColorUtils.tintDrawable(approval_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
			approval_progress.setVisibility(View.GONE);
			approval_check.setVisibility(View.VISIBLE);
			do_approval.setEnabled(false);
			approve_gas_fees_error.setVisibility(View.INVISIBLE);
			approve_gas_fees.setVisibility(View.INVISIBLE);
			if (state.isPublished()) {
				bid_sign_message.setVisibility(View.GONE);
				// isActive() is set by the poller when a bid check is verified.
				if (state.isActive()) {
					// bid completed: notify the listener after one second and close the dialog
					if (bidCompleteListener != null) {
						// The listener fires 1000 ms later, then dismissAllowingStateLoss is called. Nothing is posted
						// when no listener is set.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								bidCompleteListener.onBidComplete();
								dismissAllowingStateLoss(); // close dialog
							}
						}, 1000);
					}
					do_bid.setEnabled(false);
					ColorUtils.tintDrawable(place_bid_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
					place_bid_progress.setVisibility(View.GONE);
					place_bid_check.setVisibility(View.VISIBLE);

				} else {
					// wait for bid
					if (state.getDocs() != null && state.getDocs().trim().length() > 0) {
						bid_gas_fees_error.setVisibility(View.VISIBLE);
						bid_gas_fees_error.setText(state.getDocs());
						place_bid_progress.setVisibility(View.GONE);
						place_bid_check.setVisibility(View.VISIBLE);
						ColorUtils.tintDrawable(place_bid_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
						do_bid.setEnabled(true);

					} else if (state.getCategory() != null && state.getCategory().trim().length() > 0) {
						place_bid_progress.setVisibility(View.VISIBLE);
						place_bid_check.setVisibility(View.GONE);
						do_bid.setEnabled(false);
						startPolling();
					} else {
						ColorUtils.tintDrawable(place_bid_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
						// A non-blank getWebsite() blocks the bid, as it blocks approval above.
						if (state.getWebsite() != null && state.getWebsite().trim().length() > 0) {
							// error
							bid_gas_fees_error.setVisibility(View.VISIBLE);
							bid_gas_fees_error.setText(state.getWebsite());
							place_bid_progress.setVisibility(View.GONE);
							place_bid_check.setVisibility(View.VISIBLE);
							do_bid.setEnabled(false);

							if (state.getThumbnail() != null && state.getThumbnail().trim().length() > 0) {
								bid_gas_fees.setVisibility(View.VISIBLE);
								bid_gas_fees.setText("gas estimate " + state.getThumbnail() + " " + state.getTemplate());

							} else {
								bid_gas_fees.setVisibility(View.INVISIBLE);
							}

						} else {
							bid_gas_fees_error.setVisibility(View.INVISIBLE);
							if (state.getThumbnail() != null && state.getThumbnail().trim().length() > 0) {

								if (state.getDocs() != null && state.getDocs().trim().length() > 0) {
									// error
									bid_gas_fees_error.setVisibility(View.VISIBLE);
									bid_gas_fees_error.setText(state.getDocs());
								}
								// fee estimation complete, do bid
								bid_gas_fees.setVisibility(View.VISIBLE);
								bid_gas_fees.setText("gas estimate " + state.getThumbnail() + " " + state.getTemplate());
								place_bid_progress.setVisibility(View.GONE);
								place_bid_check.setVisibility(View.VISIBLE);
								do_bid.setEnabled(true);
								// Same flow as the approval handler: clear the old error, send the
								// order, then redraw from the result or show the error.
								do_bid.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										do_bid.setEnabled(false);
										place_bid_progress.setVisibility(View.VISIBLE);
										place_bid_check.setVisibility(View.GONE);
										// Clears the previous bid error before the new order goes
										// out.
										state.setDocs(null);
										// wait for bid
										BidTask bidTask = new BidTask(getHostActivity(), account, new BidTask.TransactionCallback() {
											@Override
											public void onBidResult(Metadata status, String err) {
												if (getHostActivity() == null) {
													return;
												}
												if (status != null) {
													// wait for bid
													state = status;
													updateBidUi();

												} else if (err != null) {
													// bid fault
													getHostActivity().showMessageDialogSimple(err, "", R.drawable.ic_v_nft);
													do_bid.setEnabled(true);
													place_bid_progress.setVisibility(View.GONE);
													place_bid_check.setVisibility(View.VISIBLE);
												}
											}
										});
										bidTask.setDoBidOrder(true);
										bidTask.setSilent(true);
										bidTask.start();
									}
								});

							} else {
								// fee estimation not complete
								bid_gas_fees.setVisibility(View.INVISIBLE);
								place_bid_progress.setVisibility(View.GONE);
								place_bid_check.setVisibility(View.VISIBLE);
								do_bid.setEnabled(false);
							}
						}
					}
				}
			} else {
				// When isPublished() is false, the sign message is shown and the fee texts are
				// removed from the layout.
				bid_sign_message.setVisibility(View.VISIBLE);
				bid_gas_fees.setVisibility(View.GONE);
				bid_gas_fees_error.setVisibility(View.GONE);
				place_bid_progress.setVisibility(View.GONE);
				place_bid_check.setVisibility(View.VISIBLE);

				// The bid error is shown as a dialog, not inline. It appears each time updateBidUi
				// reaches here while getDocs() is non-blank.
				if (state.getDocs() != null && state.getDocs().trim().length() > 0) {
					getHostActivity().showMessageDialogSimple(state.getDocs(), "", R.drawable.ic_v_nft);
				}

				// A blank getDiscord() leaves the bid open; a non-blank one is treated as a placed
				// bid.
				if (state.getDiscord() == null || state.getDiscord().trim().length() == 0) {
					do_bid.setEnabled(true);
					do_bid.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							do_bid.setEnabled(false);
							place_bid_progress.setVisibility(View.VISIBLE);
							place_bid_check.setVisibility(View.GONE);
							state.setDocs(null);
							// wait for bid
							BidTask bidTask = new BidTask(getHostActivity(), account, new BidTask.TransactionCallback() {
								@Override
								public void onBidResult(Metadata status, String err) {
									if (getHostActivity() == null) {
										return;
									}
									if (status != null) {
										// wait for bid
										state = status;
										updateBidUi();

									} else if (err != null) {
										// bid fault
										getHostActivity().showMessageDialogSimple(err, "", R.drawable.ic_v_nft);
										do_bid.setEnabled(true);
										place_bid_progress.setVisibility(View.GONE);
										place_bid_check.setVisibility(View.VISIBLE);
									}
								}
							});
							bidTask.setDoBidOrder(true);
							bidTask.setSilent(true);
							bidTask.start();
						}
					});

				} else {
					// bid has been placed: notify the listener after one second and close the dialog
					do_bid.setEnabled(false);
					ColorUtils.tintDrawable(place_bid_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.green_on_green));
					if (bidCompleteListener != null) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								bidCompleteListener.onBidComplete();
								dismissAllowingStateLoss(); // close dialog
							}
						}, 1000);
					}
				}
			}
		}
	}

	/**
	 * Creates the fragment; the given tag is kept in its arguments and used when showing it.
	 * @param dialogTag the tag to show the dialog with
	 * @return the new fragment
	 */
	public static PlaceBidBottomSheetDialogFragment newInstance(String dialogTag) {
		PlaceBidBottomSheetDialogFragment fragment = new PlaceBidBottomSheetDialogFragment();
		Bundle args = new Bundle();
		// The tag is stored in the arguments so it survives the fragment being recreated, and
		// showWithTag can read it back.
		args.putString(PlaceBidBottomSheetDialogFragment.dialogTag, dialogTag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The two getBehavior() calls run only when the dialog really is a BottomSheetDialog.
		if (dialog instanceof BottomSheetDialog) {
			BottomSheetDialog bottomSheetDialog = (BottomSheetDialog)dialog;
			bottomSheetDialog.getBehavior().setState(3);
			// With collapsing skipped, a downward drag hides the sheet instead of stopping at the
			// peek height.
			bottomSheetDialog.getBehavior().setSkipCollapsed(true);
		}
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The host check is needed because the fragment may already be detached when the dismissal
		// arrives.
		if (getHostActivity() != null) getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
		super.onDismiss(dialog);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the sheet's own theme; it has to run in onCreate, before the dialog is built.
		setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
	}

	/**
	 * The casting interface allows us to use the methods without having to
	 * do the casting elsewhere.
	 * @return the Activity in which this is hosted
	 */
	public AbstractActivity getHostActivity() {
		// Returns null when the fragment is not attached, which is why the callbacks check it
		// before touching views.
		return (AbstractActivity) super.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bottom_sheet_layout_new, container);
		// The place-bid content is inflated on its own and added to the shell's container view.
		// setPadding takes raw pixels, so 40 and 50 are not scaled by screen density.
		View childView = View.inflate(getContext(), R.layout.bottom_sheet_place_bid, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		int padding = 40;
		childView.setPadding(padding, 50, padding, 50);
		((LinearLayoutCompat)v.findViewById(R.id.container)).addView(childView, layoutParams);

		// Binding runs after the child is added so ButterKnife can find the views inside it.
		ButterKnife.bind(this, v);

		// Starting look: approval spinner on and both buttons off until setBidState supplies a
		// state.
		approval_progress.setVisibility(View.VISIBLE);
		approve_gas_fees.setVisibility(View.INVISIBLE);
		approve_gas_fees_error.setVisibility(View.INVISIBLE);
		do_approval.setEnabled(false);
		ColorUtils.tintDrawable(approval_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
		approval_check.setVisibility(View.GONE);

		place_bid_progress.setVisibility(View.GONE);
		ColorUtils.tintDrawable(place_bid_check.getDrawable(), ContextCompat.getColor(getHostActivity(), R.color.light_grey));
		do_bid.setEnabled(false);

		// Called after binding, so the listener can safely call setBidState from here.
		if (viewCreatedListener != null) {
			viewCreatedListener.onContentReady(v);
		}

		return v;
	}

	public void setBidState(Transaction2 account, Metadata state, Product session) {
		this.account = account;
		this.state = state;
		this.session = session;
		// Redraws at once; this call needs the views already bound.
		updateBidUi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the poller so it does not run against the destroyed fragment's views.
		cancelPolling();
	}

	public void setBidCompleteListener(BidCompleteListener bidCompleteListener) {
		this.bidCompleteListener = bidCompleteListener;
	}

	public void setViewCreatedListener(ViewCreatedListener viewCreatedListener) {
		this.viewCreatedListener = viewCreatedListener;
	}

	@Override
	public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
		return layoutInflater = super.onGetLayoutInflater(savedInstanceState);
	}

	public void showWithTag(FragmentManager fm) {
		// The tag comes from the arguments that newInstance set.
		super.show(fm, getArguments().getString(dialogTag));
	}
}
