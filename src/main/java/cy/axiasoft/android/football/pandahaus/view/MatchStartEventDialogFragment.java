/*
 * Records the start of a football match at a chosen minute. The dialog shows both teams, a
 * horizontal row of minutes 0 to 45 and a send-notification checkbox. The match arrives in the
 * arguments bundle, and the chosen minute lives in the minute field, which the list's item clicks,
 * the minute label and the send action share. Dialog button presses reach onClick(View). Send
 * starts a NotificationTask whose callback shows a toast for the outcome, informs the
 * OnEventSentListener and dismisses after 200 ms; any other button simply dismisses.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.core.cam.CamLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.tasks2.NotificationTask;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that allows to send the start event of a match.
 *
 */
public class MatchStartEventDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = MatchStartEventDialogFragment.class.getSimpleName();

    /**
     * Key under which newInstance stores the serialized match.
     */
    private static final String KEY_MATCH = TAG + ".KEY_FUTBOL_MATCH";

    /**
     * Set from the arguments in onCreateDialog and read by onClick, so sending relies on the
     * dialog having been created.
     */
    FutbolMatch match;

    /**
     * Both views are bound in onCreateDialog; the adapter's item clicks write minuteView, and the
     * send path reads the checkbox.
     */
    TextView minuteView;
    CheckBox sendNotificationBox;

    OnEventSentListener listener = null;

    /**
     * Chosen minute, starting at 0, which the first list item matches; it is not kept in the
     * arguments, so recreation resets it to 0.
     */
    int minute = 0;

    public MatchStartEventDialogFragment() {
    }

    public static MatchStartEventDialogFragment newInstance(FutbolMatch match) {
        MatchStartEventDialogFragment fragment = new MatchStartEventDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_MATCH, match);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The match and its home and away teams are dereferenced below without null checks, so the
        // arguments must hold a complete match.
        match = (FutbolMatch) getArguments().getSerializable(KEY_MATCH);

        StyledAlertDialog dialog = new StyledAlertDialog(getContext());
        dialog.setNeutralTextColor(getResources().getColor(R.color.default_dark_grey_color));

        String okShow = getResources().getString(R.string.button_send);
        String okHide = getResources().getString(R.string.button_cancel);

        final View headerWrapper = getInflater().inflate(R.layout.match_start_event_dialog, null, false);

        int _25dip = AppUtils.dpToPx(getResources(), 25);
        int _10dip = AppUtils.dpToPx(getResources(), 10);
        dialog.setView(headerWrapper, _25dip, _10dip, _25dip, _10dip);

        View homeTeamWrapper = headerWrapper.findViewById(R.id.home_team_wrapper);
        ImageView homeTeamImageView = (ImageView) headerWrapper.findViewById(R.id.home_team_image);
        TextView homeTeamNameView = (TextView) headerWrapper.findViewById(R.id.home_team_name);

        View awayTeamWrapper = headerWrapper.findViewById(R.id.away_team_wrapper);
        ImageView awayTeamImageView = (ImageView) headerWrapper.findViewById(R.id.away_team_image);
        TextView awayTeamNameView = (TextView) headerWrapper.findViewById(R.id.away_team_name);

        minuteView = (TextView) headerWrapper.findViewById(R.id.minute);

        sendNotificationBox = (CheckBox)headerWrapper.findViewById(R.id.checkbox_send_notification);
        // Checked by default, so sending a notification is opt-out.
        sendNotificationBox.setChecked(true);

        final RecyclerView minuteListView = (RecyclerView)headerWrapper.findViewById(R.id.minute_recycler);

        homeTeamWrapper.setVisibility(View.VISIBLE);
        awayTeamWrapper.setVisibility(View.VISIBLE);

        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getHomeTeam(), homeTeamImageView, true);
        homeTeamNameView.setText(match.getHomeTeam().getName());

        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getAwayTeam(), awayTeamImageView, true);
        awayTeamNameView.setText(match.getAwayTeam().getName());

        // A negative minute shows an empty label; otherwise the number is shown, for example "0"
        // on first open.
        if(minute < 0) {
            minuteView.setText("");
        } else {
            minuteView.setText(minute + "");
        }

        CamLinearLayoutManager llm = new CamLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        final MinuteAdapter minuteAdapter = new MinuteAdapter(false);

        minuteListView.setHasFixedSize(true);
        minuteListView.setAdapter(minuteAdapter);
        minuteListView.setLayoutManager(llm);

        // Scrolls 200 ms later, after the list has had a chance to lay out; the position equals
        // the minute because item i shows minute i.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                minuteListView.scrollToPosition(minute);
            }
        }, 200);

        // Both listeners are intentionally empty; the real handling is in onClick(View),
        // registered as the button click listener below.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, okShow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //empty
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, okHide, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //empty
            }
        });

        dialog.setCustomTitle(null);

        dialog.setCancelable(true);
        dialog.setButtonsClickable(false);
        // Back press may cancel, but touching outside may not, so a stray tap doesn't lose the
        // chosen minute.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonClickListener(this);

        //Button clicks are handled in onClick

        return dialog;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }


    @Override
    public void onClick(View v) {
        // Only the positive button's id starts a send; any other id dismisses without sending.
        int id = v.getId();

        AlertDialog parent = ((AlertDialog)getDialog());

        if(id == parent.getButton(AlertDialog.BUTTON_POSITIVE).getId()) {
            // Sends the match id, the chosen minute, whether to push a notification and the
            // match_started type.
            NotificationTask task = new NotificationTask(
                    getHostActivity(),
                    match.getId(),
                    minute,
                    sendNotificationBox.isChecked(),
                    Notification3.NotificationType.match_started,
                    new NotificationTask.NotificationCallback() {
                @Override
                public void onResult(boolean success) {
                    // The message is picked from success and the checkbox, with the checkbox read
                    // at callback time. For example, a failure with the box unchecked shows
                    // event_save_error.
                    if(success) {
                        if(sendNotificationBox.isChecked()) {
                            ToastUtil.showShortResource(getHostActivity(), R.string.notification_sent_success);
                        } else {
                            ToastUtil.showShortResource(getHostActivity(), R.string.event_saved);
                        }
                    } else {
                        if(sendNotificationBox.isChecked()) {
                            ToastUtil.showShortResource(getHostActivity(), R.string.notification_sent_error);
                        } else {
                            ToastUtil.showShortResource(getHostActivity(), R.string.event_save_error);
                        }
                    }

                    // The listener hears the outcome whether it succeeded or failed.
                    if(listener != null) {
                        listener.onEventSent(success);
                    }

                    // Dismissal waits 200 ms after the toast and listener call.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                }
            });

            // In this branch the dialog closes only from the callback, so it stays open while the
            // task runs.
            task.start();
        } else {
            dismiss();
        }
    }

    public void setListener(OnEventSentListener listener) {
        this.listener = listener;
    }

    /**
     * Serializable, so implementations can be stored alongside the fragment's serialized data.
     */
    public interface OnEventSentListener extends Serializable {

        void onEventSent(boolean success);
    }


    /**
     * Holds the single text view of a minute_item row.
     */
    class MinuteViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public MinuteViewHolder(View view) {
            super(view);
            textView = (TextView)view.findViewById(R.id.text);
        }
    }

    /**
     * Lists minutes 0 to 45, so each position equals the minute it shows, and the chosen one is
     * highlighted.
     */
    class MinuteAdapter extends RecyclerView.Adapter<MinuteViewHolder> {

        List<Integer> minutes = new ArrayList<>();

        public MinuteAdapter(boolean preMatchAllow) {
            // minutes 0 to 45
            for(int i = 0; i < 46; i++) {
                minutes.add(i);
            }

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(MinuteViewHolder holder, int position) {
            // Uses the position directly as the minute, which matches minutes.get(position)
            // because the list holds 0 to 45 in order.
            final Integer minuteValue = position;
            holder.textView.setText(minuteValue + "");

            // Integer compared with int unboxes, so values are compared. Only the chosen item gets
            // the green background with white text.
            if(minuteValue == minute) {
                holder.textView.setBackgroundResource(R.drawable.btn_green_dark);
                holder.textView.setTextColor(0xffffffff);
            } else {
                holder.textView.setBackgroundResource(R.drawable.btn_grey_stroke);
                holder.textView.setTextColor(0xff000000);
            }

            // Tapping item 12 sets minute to 12, sets the label to "12" and rebinds all items, so
            // item 12 turns green and the previous choice turns grey.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    minute = minuteValue;
                    minuteView.setText(String.valueOf(minute + ""));
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public MinuteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.minute_item, parent, false);
            return new MinuteViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Always 46 items, minutes 0 through 45.
            return minutes.size();
        }
    }
}
