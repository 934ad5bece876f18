/*
 * Shows a bottom sheet with two rows, approval and bid, each with a button, progress view, check
 * icon and gas fee texts, and drives them from a ContactInfo state. Callers create it with
 * newInstance, show it with showDialog, and call bindData once views exist, which onViewReady
 * signals. refreshViews maps the state onto the views; a non-blank getCountry() marks a pending
 * step and schedules pollRunnable, whose TransactionStatusTask result edits the state and calls
 * refreshViews again. A button click starts a SellCheckTask whose result replaces the state and
 * re-renders in the same way. When a final state is reached, completionListener runs after one
 * second and the sheet dismisses itself.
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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.SellCheckTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.r360.core.assets.ContactInfo;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.assets.Transaction2;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

public class PlaceSellBottomSheetDialogFragment extends BottomSheetDialogFragment {

	/**
	 * **************** private members ****************
	 */

	static String dialogTag = "BS_DIALOG_TAG";

	LayoutInflater layoutInflater;

	/**
	 * Filled by ButterKnife.bind in onCreateView, so these are null before the view exists;
	 * bindData and refreshViews must not run earlier. The sell_* texts belong to the bid row.
	 */
	@BindView(R.id.sell_gas_fees)
	TextView sell_gas_fees;
	@BindView(R.id.sell_gas_fees_error)
	TextView sell_gas_fees_error;

	@BindView(R.id.do_bid)
	Button do_bid;

	@BindView(R.id.place_bid_check)
	ImageView place_bid_check;

	@BindView(R.id.place_bid_progress)
	View place_bid_progress;

	@BindView(R.id.approve_gas_fees)
	TextView approve_gas_fees;

	@BindView(R.id.approve_gas_fees_error)
	TextView approve_gas_fees_error;

	@BindView(R.id.do_approval)
	Button do_approval;

	@BindView(R.id.approval_check)
	ImageView approval_check;

	@BindView(R.id.approval_progress)
	View approval_progress;

	/**
	 * Shows the request memo, or is GONE when there is none.
	 */
	@BindView(R.id.info)
	TextView info;

	PlaceSellBottomSheetDialogFragment.ViewCreatedListener viewCreatedListener = null;
	/**
	 * Called 1000 ms after the state reaches a final case, just before the sheet dismisses; while
	 * null, the sheet stays open at that point.
	 */
	CompletionListener completionListener = null;

	/**
	 * **************** public interfaces ****************
	 */

	public interface ViewCreatedListener {
		/**
		 * Called at the end of onCreateView with the root view, after binding and the initial row
		 * states, so a listener may call bindData here.
		 */
		void onViewReady(View view);
	}

	public interface CompletionListener {
		void onComplete();
	}

	/**
	 * The parameter shadows the static field, so the class-qualified name is the bundle key and
	 * the parameter is the stored value; showDialog reads it back as the fragment tag.
	 */
	public static PlaceSellBottomSheetDialogFragment newInstance(String dialogTag) {
		final PlaceSellBottomSheetDialogFragment result = new PlaceSellBottomSheetDialogFragment();
		final Bundle arguments = new Bundle();
		arguments.putString(PlaceSellBottomSheetDialogFragment.dialogTag, dialogTag);
		result.setArguments(arguments);
		return result;
	}

	/**
	 * **************** overrides ****************
	 */

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		layoutInflater = super.onGetLayoutInflater(savedInstanceState);
		return layoutInflater;
	}

	/**
	 * The cast throws if the host is not an AbstractActivity; the result is null when detached,
	 * which the task callbacks check before touching views.
	 */
	public AbstractActivity getHostActivity() {
		return (AbstractActivity) super.getActivity();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Removing the queued poll stops a status check from starting after the sheet is
		// dismissed.
		if (getHostActivity() != null) {
			handler.removeCallbacks(pollRunnable);
			getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
		}
		super.onDismiss(dialog);
	}

	/**
	 * Polls the pending step while getCountry() is non-blank, first after 1000 ms from
	 * schedulePoll, then every 3000 ms from the finally block below.
	 */
	Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				// Only one status task runs at a time. Returning here still runs the finally,
				// which re-posts in 3000 ms while a step is pending, so the poll retries instead
				// of stopping.
				if (statusChecker != null)
					return;

				// With a blank or whitespace-only value there is nothing to poll, and the finally
				// does not re-post, which ends polling.
				if (approvalState.getCountry() == null
						|| approvalState.getCountry().trim().length() < 1)
					return;

				statusChecker = new TransactionStatusTask(
						getHostActivity(), approvalState.getCountry(),
						new TransactionStatusTask.StatusListener() {
							@Override
							public void onResult(Seller data,
									String failReason) {

								// A result that arrives after the sheet is detached is ignored.
								if (getHostActivity() == null) {
									return;
								}

								try {

									// If getVerified() is null, or false with a blank name, the
									// state is left as is and the already-posted next poll checks
									// again.
									if (data != null) {

										if (data.getVerified() != null) {
											if (data.getVerified()) {

												// Verified: the approval step marks the state sold
												// and the sale step marks it enabled. Clearing the
												// country stops polling, because refreshViews
												// reschedules only for a non-blank value.
												if (statusChecker
														.isApproval()) {
													approvalState
															.setSold(true);
													approvalState
															.setCountry(null);
												} else if (statusChecker
														.isSale()) {
													approvalState
															.setEnabled(true);
													approvalState
															.setCountry(null);
												}
												refreshViews();

											} else if (data.getName() != null
													&& data.getName().trim()
															.length() > 0) {
												// failed
												if (statusChecker
														.isApproval()) {
													// A failed check with a name records it as the
													// step's error: setName for approval, shown in
													// approve_gas_fees_error, and setFax for the sale,
													// shown in sell_gas_fees_error.
													approvalState
															.setName(data
																	.getName());
													approvalState
															.setCountry(null);
												} else if (statusChecker
														.isSale()) {
													approvalState.setFax(data
															.getName());
													approvalState
															.setCountry(null);
												}
												refreshViews();

											}
										}

									} else if (failReason != null) {
										// A failure reason with no data is recorded the same way
										// as a named failure.
										if (statusChecker.isApproval()) {
											approvalState.setName(failReason);
											approvalState.setCountry(null);
										} else if (statusChecker.isSale()) {
											approvalState.setFax(failReason);
											approvalState.setCountry(null);
										}
										refreshViews();
									}
								} finally {
									// Runs on every path after the host check, so the next poll
									// may start a new task.
									statusChecker = null;
								}
							}
						});
				statusChecker.start();

			} finally {
				// Re-posted from the finally, so an exception thrown in the try does not end
				// polling of a pending step.
				if (approvalState.getCountry() != null
						&& approvalState.getCountry().trim().length() > 0)
					handler.postDelayed(pollRunnable, 3000);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a queued poll so none starts after the fragment is destroyed.
		cancelPoll();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog result = super.onCreateDialog(savedInstanceState);
		// Opens fully expanded, and skipCollapsed makes a drag down hide the sheet instead of
		// stopping at the collapsed height.
		if (result instanceof BottomSheetDialog) {
			((BottomSheetDialog) result).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
			((BottomSheetDialog) result).getBehavior().setSkipCollapsed(true);
		}
		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * **************** public methods ****************
	 */

	public void showDialog(FragmentManager fragmentManager) {
		// Works only on instances made by newInstance; otherwise getArguments() is null.
		super.show(fragmentManager, getArguments().getString(PlaceSellBottomSheetDialogFragment.dialogTag));
	}

	/**
	 * **************** private methods ****************
	 */

	ContactInfo approvalState = null;
	/**
	 * Passed to every SellCheckTask; its memo fills info.
	 */
	Transaction2 request = null;
	private Product sheetData = null;

	/**
	 * Stores the request and state, shows the memo, then renders. approveResult must be non-null,
	 * since refreshViews reads it on every path.
	 */
	public void bindData(Transaction2 sellState, ContactInfo approveResult,
			Product data) {

		request = sellState;
		approvalState = approveResult;
		sheetData = data;

		if (request != null && request.getMemo() != null) {
			info.setText(request.getMemo());
			info.setVisibility(View.VISIBLE);
		} else {
			info.setVisibility(View.GONE);
		}

		refreshViews();
	}

	/**
	 * place a bid status poll scheduler
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Non-null while a TransactionStatusTask is running; pollRunnable starts no other task until
	 * the result callback clears it.
	 */
	private TransactionStatusTask statusChecker = null;

	void cancelPoll() {
		handler.removeCallbacks(pollRunnable);
	}

	/**
	 * Removing first keeps at most one poll queued, however often refreshViews runs.
	 */
	void schedulePoll() {
		handler.removeCallbacks(pollRunnable);
		handler.postDelayed(pollRunnable, 1000);
	}

	/**
	 * Chooses one of three cases: not sold (approval row active), sold and verified (approval
	 * done, bid row active), or sold and not verified (approval done, bid row decided by
	 * getPhone()). Blank tests trim first, so a value of "  " counts as absent.
	 */
	private void refreshViews() {

		// Cancelling first means a state that is no longer pending stops polling; branches still
		// pending call schedulePoll again.
		cancelPoll();

		// Hidden by default; only branches that have an estimate show it again.
		approve_gas_fees.setVisibility(View.INVISIBLE);

		if (approvalState.isSold() == false) {

			// The bid row's fee texts stay hidden until the state is verified.
			if (approvalState.isVerified() == false) {
				sell_gas_fees.setVisibility(View.GONE);
				sell_gas_fees_error.setVisibility(View.GONE);
			}

			// Approval pending: spinner shown, button locked, and polling resumes.
			if (approvalState.getCountry() != null
					&& approvalState.getCountry().trim().length() > 0) {
				approval_progress.setVisibility(View.VISIBLE);
				approval_check.setVisibility(View.GONE);
				do_approval.setEnabled(false);

				schedulePoll();

			} else {
				ColorUtils.tintDrawable(
						approval_check.getDrawable(),
						androidx.core.content.ContextCompat.getColor(getHostActivity(),
								R.color.light_grey));

				// A non-blank getState() is shown as an error with the button kept disabled, and
				// no click listener is set in this branch.
				if (approvalState.getState() != null
						&& approvalState.getState().trim().length() > 0) {

					approve_gas_fees_error.setVisibility(View.VISIBLE);
					approve_gas_fees_error.setText(approvalState
							.getState());

					approval_progress.setVisibility(View.GONE);
					approval_check.setVisibility(View.VISIBLE);
					do_approval.setEnabled(false);

					if (approvalState.getPostalCode() != null
							&& approvalState.getPostalCode()
									.trim().length() > 0) {
						approve_gas_fees.setVisibility(View.VISIBLE);
						// With postal code "12" and street "x" this reads "gas estimate 12 x"; a
						// null street appears as "null".
						approve_gas_fees.setText("gas estimate "
								+ approvalState.getPostalCode()
								+ " " + approvalState.getStreet());

					} else {
						approve_gas_fees.setVisibility(View.INVISIBLE);
					}

				} else {

					approve_gas_fees_error
							.setVisibility(View.INVISIBLE);

					// An estimate is the condition for enabling approval; any earlier failure
					// stored in getName() is shown above it.
					if (approvalState.getPostalCode() != null
							&& approvalState.getPostalCode()
									.trim().length() > 0) {

						if (approvalState.getName() != null
								&& approvalState.getName().trim()
										.length() > 0) {
							approve_gas_fees_error
									.setVisibility(View.VISIBLE);
							approve_gas_fees_error
									.setText(approvalState.getName());
						}

						approve_gas_fees.setVisibility(View.VISIBLE);
						approve_gas_fees.setText("gas estimate "
								+ approvalState.getPostalCode()
								+ " " + approvalState.getStreet());

						approval_progress.setVisibility(View.GONE);
						approval_check.setVisibility(View.VISIBLE);
						do_approval.setEnabled(true);

						// setOnClickListener replaces the listener set by an earlier refresh, so
						// one tap starts one task.
						do_approval
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The button is disabled before the task starts, so a
										// second tap cannot start another.
										do_approval.setEnabled(false);
										approval_progress
												.setVisibility(View.VISIBLE);
										approval_check
												.setVisibility(View.GONE);

										// Clears the last failure so a retry does not redisplay
										// it.
										approvalState.setName(null);

										SellCheckTask task = new SellCheckTask(
												getHostActivity(),
												request,
												new SellCheckTask.SellCheckListener() {
													@Override
													public void onResult(
															ContactInfo data,
															String failReason) {
														if (getHostActivity() == null)
															return;
														if (data != null) {

															// The new state takes the old street and postal
															// code, so the estimate text survives the
															// replacement.
															data.setStreet(approvalState
																	.getStreet());
															data.setPostalCode(approvalState
																	.getPostalCode());

															approvalState = data;
															refreshViews();

														} else if (failReason != null) {
															// On failure the button and check come back for a
															// retry; if both data and failReason are null, the
															// row stays in its progress state.
															getHostActivity()
																	.showMessageDialogSimple(failReason,
																			"",
																			R.drawable.ic_v_nft);

															do_approval
																	.setEnabled(true);
															approval_progress
																	.setVisibility(View.GONE);
															approval_check
																	.setVisibility(View.VISIBLE);
														}
													}
												});
										task.setApproval(true);
										task.setSilent(true);
										task.start();
									}
								});

					} else {
						// With no estimate the approval button stays disabled.
						approve_gas_fees.setVisibility(View.INVISIBLE);
						approval_progress.setVisibility(View.GONE);
						approval_check.setVisibility(View.VISIBLE);
						do_approval.setEnabled(false);
					}
				}
			}
		} else {
			// approve sold

			if (approvalState.isVerified()) {

				// Approval is done, so its row turns green and is locked; the bid row is decided
				// by isEnabled, then getFax, getCountry, getState and getPostalCode, in that
				// order.
				ColorUtils.tintDrawable(
						approval_check.getDrawable(),
						androidx.core.content.ContextCompat.getColor(getHostActivity(),
								R.color.green_on_green));

				approval_progress.setVisibility(View.GONE);
				approval_check.setVisibility(View.VISIBLE);
				do_approval.setEnabled(false);
				approve_gas_fees_error.setVisibility(View.INVISIBLE);
				approve_gas_fees.setVisibility(View.INVISIBLE);

				if (approvalState.isEnabled()) {

					if (completionListener != null) {
						// Handler() uses the looper of the thread running refreshViews; after 1000
						// ms the listener runs, then the sheet dismisses even if state was already
						// saved.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								completionListener.onComplete();
								dismissAllowingStateLoss();
							}
						}, 1000);
					}

					do_bid.setEnabled(false);
					ColorUtils.tintDrawable(
							place_bid_check.getDrawable(),
							androidx.core.content.ContextCompat.getColor(getHostActivity(),
									R.color.green_on_green));
					place_bid_progress.setVisibility(View.GONE);
					place_bid_check.setVisibility(View.VISIBLE);

				}

				else {

					// A stored sale failure is shown, and the button is enabled again for a retry.
					if (approvalState.getFax() != null
							&& approvalState.getFax().trim().length() > 0) {

						sell_gas_fees_error.setVisibility(View.VISIBLE);
						sell_gas_fees_error.setText(approvalState.getFax());

						place_bid_progress.setVisibility(View.GONE);
						place_bid_check.setVisibility(View.VISIBLE);

						ColorUtils.tintDrawable(
								place_bid_check.getDrawable(),
								androidx.core.content.ContextCompat.getColor(getHostActivity(),
										R.color.light_grey));

						do_bid.setEnabled(true);

					} else {

						// Sale pending: spinner shown, button locked, and polling resumes.
						if (approvalState.getCountry() != null
								&& approvalState.getCountry().trim().length() > 0) {
							place_bid_progress.setVisibility(View.VISIBLE);
							place_bid_check.setVisibility(View.GONE);
							do_bid.setEnabled(false);

							schedulePoll();

						} else {
							ColorUtils.tintDrawable(
									place_bid_check.getDrawable(),
									androidx.core.content.ContextCompat.getColor(getHostActivity(),
											R.color.light_grey));

							// A non-blank getState() is shown as the bid row's error, with the
							// button kept disabled.
							if (approvalState.getState() != null
									&& approvalState.getState()
											.trim().length() > 0) {

								sell_gas_fees_error
										.setVisibility(View.VISIBLE);
								sell_gas_fees_error
										.setText(approvalState.getState());

								place_bid_progress
										.setVisibility(View.GONE);
								place_bid_check
										.setVisibility(View.VISIBLE);
								do_bid.setEnabled(false);

								if (approvalState.getPostalCode() != null
										&& approvalState.getPostalCode()
												.trim().length() > 0) {
									sell_gas_fees
											.setVisibility(View.VISIBLE);
									sell_gas_fees.setText("gas estimate "
											+ approvalState
													.getPostalCode()
											+ " "
											+ approvalState.getStreet());

								} else {
									sell_gas_fees
											.setVisibility(View.INVISIBLE);
								}

							} else {

								sell_gas_fees_error
										.setVisibility(View.INVISIBLE);

								// An estimate enables the bid button; any earlier failure stored
								// in getFax() is shown above it.
								if (approvalState.getPostalCode() != null
										&& approvalState.getPostalCode()
												.trim().length() > 0) {

									if (approvalState.getFax() != null
											&& approvalState.getFax()
													.trim().length() > 0) {

										sell_gas_fees_error
												.setVisibility(View.VISIBLE);
										sell_gas_fees_error
												.setText(approvalState
														.getFax());
									}

									sell_gas_fees
											.setVisibility(View.VISIBLE);
									sell_gas_fees.setText("gas estimate "
											+ approvalState
													.getPostalCode()
											+ " "
											+ approvalState.getStreet());

									place_bid_progress
											.setVisibility(View.GONE);
									place_bid_check
											.setVisibility(View.VISIBLE);
									do_bid.setEnabled(true);

									do_bid.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											do_bid.setEnabled(false);
											place_bid_progress
													.setVisibility(View.VISIBLE);
											place_bid_check
													.setVisibility(View.GONE);
											// Clears the last sale failure before retrying.
											approvalState
													.setFax(null);

											SellCheckTask task = new SellCheckTask(
													getHostActivity(),
													request,
													new SellCheckTask.SellCheckListener() {
														@Override
														public void onResult(
																ContactInfo data,
																String failReason) {
															if (getHostActivity() == null)
																return;
															if (data != null) {
																// Here the result replaces the state as returned,
																// including its street and postal code.
																approvalState = data;
																refreshViews();

															} else if (failReason != null) {
																getHostActivity()
																		.showMessageDialogSimple(failReason,
																				"",
																				R.drawable.ic_v_nft);

																do_bid.setEnabled(true);
																place_bid_progress
																		.setVisibility(View.GONE);
																place_bid_check
																		.setVisibility(View.VISIBLE);

															}
														}
													});
											task.setSellOrder(true);
											task.setSilent(true);
											task.start();
										}
									});

								} else {

									// With no estimate the bid button stays disabled.
									sell_gas_fees
											.setVisibility(View.INVISIBLE);
									place_bid_progress
											.setVisibility(View.GONE);
									place_bid_check
											.setVisibility(View.VISIBLE);
									do_bid.setEnabled(false);
								}
							}
						}
					}
				}

			} else {

				// Sold but not verified: the fee texts are hidden, approval shows green, and the
				// bid row depends on getPhone().
				sell_gas_fees.setVisibility(View.GONE);
				sell_gas_fees_error.setVisibility(View.GONE);

				ColorUtils.tintDrawable(
						approval_check.getDrawable(),
						androidx.core.content.ContextCompat.getColor(getHostActivity(),
								R.color.green_on_green));

				approval_progress.setVisibility(View.GONE);
				approval_check.setVisibility(View.VISIBLE);
				do_approval.setEnabled(false);
				approve_gas_fees_error.setVisibility(View.INVISIBLE);
				approve_gas_fees.setVisibility(View.INVISIBLE);

				place_bid_progress.setVisibility(View.GONE);
				place_bid_check.setVisibility(View.VISIBLE);

				// A non-blank phone marks the bid as done, which triggers completion.
				if (approvalState.getPhone() != null
						&& approvalState.getPhone().trim().length() > 0) {
					do_bid.setEnabled(false);
					ColorUtils.tintDrawable(
							place_bid_check.getDrawable(),
							androidx.core.content.ContextCompat.getColor(getHostActivity(),
									R.color.green_on_green));

					if (completionListener != null) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								completionListener.onComplete();
								dismissAllowingStateLoss();
							}
						}, 1000);
					}

				} else {

					// Otherwise the bid can be placed, and the street and postal code carry over
					// into the result.
					do_bid.setEnabled(true);
					do_bid.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							do_bid.setEnabled(false);
							place_bid_progress
									.setVisibility(View.VISIBLE);
							place_bid_check
									.setVisibility(View.GONE);

							SellCheckTask task = new SellCheckTask(
									getHostActivity(), request,
									new SellCheckTask.SellCheckListener() {
										@Override
										public void onResult(
												ContactInfo data,
												String failReason) {
											if (getHostActivity() == null)
												return;
											if (data != null) {

												data.setStreet(approvalState
														.getStreet());
												data.setPostalCode(approvalState
														.getPostalCode());

												approvalState = data;
												refreshViews();

											} else if (failReason != null) {
												getHostActivity()
														.showMessageDialogSimple(failReason,
																"",
																R.drawable.ic_v_nft);

												do_bid.setEnabled(true);
												place_bid_progress
														.setVisibility(View.GONE);
												place_bid_check
														.setVisibility(View.VISIBLE);
											}
										}
									});
							task.setSellOrder(true);
							task.setSilent(true);
							task.start();
						}
					});
				}
			}
		}
	}

	/**
	 * ******************** public accessors ********************
	 */

	public void setViewCreatedListener(
			PlaceSellBottomSheetDialogFragment.ViewCreatedListener listener) {
		viewCreatedListener = listener;
	}

	/**
	 * Must be set before a final state is rendered, or no completion callback is posted.
	 */
	public void setCompletionListener(CompletionListener sellCompleteListener) {
		completionListener = sellCompleteListener;
	}

	/**
	 * ******************** fragment callbacks ********************
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				cy.axiasoft.android.football.pandahaus.R.style.BottomBSDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The outer layout supplies the container that the content view is added to.
		final View view = inflater.inflate(
				R.layout.bottom_sheet_layout_new, container);
		// Inflated without a parent so it can be added to the container with its own layout
		// params.
		final View content = View.inflate(getContext(),
				R.layout.bottom_sheet_place_sell, null);

		LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
				LinearLayoutCompat.LayoutParams.MATCH_PARENT,
				LinearLayoutCompat.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;

		// setPadding takes pixels, so this spacing changes with screen density.
		content.setPadding(40, 50, 40, 50);

		((LinearLayoutCompat) view
				.findViewById(cy.axiasoft.android.football.pandahaus.R.id.container))
				.addView(content, lp);

		// Binding runs after the content is added, because the bound ids live in
		// bottom_sheet_place_sell.
		ButterKnife.bind(this, view);

		// Until bindData renders a state, the approval row shows loading and both buttons are
		// disabled.
		approval_progress.setVisibility(View.VISIBLE);
		approve_gas_fees.setVisibility(View.INVISIBLE);
		approve_gas_fees_error.setVisibility(View.INVISIBLE);
		do_approval.setEnabled(false);
		ColorUtils.tintDrawable(
				approval_check.getDrawable(),
				androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
		approval_check.setVisibility(View.GONE);

		place_bid_progress.setVisibility(View.GONE);
		ColorUtils.tintDrawable(
				place_bid_check.getDrawable(),
				androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.light_grey));
		do_bid.setEnabled(false);

		if (viewCreatedListener != null) {
			viewCreatedListener.onViewReady(view);
		}

		return view;
	}
}
