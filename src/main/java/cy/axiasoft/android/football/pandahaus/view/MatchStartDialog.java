/*
 * Dialog for recording the start of a match's second half. It shows both teams, a horizontal row
 * of minutes 45 to 90 and a send-notification checkbox. The row and the large minute label share
 * the minute field, an offset from 0 to 45 that is displayed with 45 added. The positive button
 * runs a NotificationTask of type match_ht_start with the match id, the offset and the checkbox
 * state. Its callback shows one of four toasts, passes the result to the optional listener and
 * dismisses after 200 ms; other buttons only dismiss.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.core.cam.CamLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks2.NotificationTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchStartDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = MatchStartDialog.class.getSimpleName();
    /**
     * Built from TAG, so the key reads MatchStartDialog.KEY_FUTBOL_MATCH.
     */
    private static final String ARG_FUTBOL_MATCH = TAG + ".KEY_FUTBOL_MATCH";
    TextView minuteText;
    TextView scoreText;
    /**
     * Read back from the arguments in onCreateDialog, so the dialog must be created through
     * newInstance.
     */
    FutbolMatch match;
    MatchStartDialog.OnMatchEventListener listener = null;
    CheckBox notifyCheckBox;
    /**
     * Offset past minute 45, not the clock minute: 0 displays 45 and 15 displays 60. This raw
     * offset is what NotificationTask receives.
     */
    int minute = 0;

    /**
     * Creates new instance of the dialog for the given match.
     *
     * @return The newly created instance of {@code MatchStartDialog}.
     */
    public static MatchStartDialog newInstance(FutbolMatch match) {
        MatchStartDialog frag = new MatchStartDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_FUTBOL_MATCH, match);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        match = (FutbolMatch) getArguments().getSerializable(ARG_FUTBOL_MATCH);

        final StyledAlertDialog builder = new StyledAlertDialog(getActivity());
        builder.setNeutralTextColor(getResources().getColor(R.color.default_dark_grey_color));

        String sendConfirmLabel = getResources().getString(R.string.button_send);
        String cancelText = getResources().getString(R.string.button_cancel);

        LayoutInflater inflater = getInflater();
        View view = inflater.inflate(R.layout.match_start_event_dialog, null, false);
        int paddingLR = AppUtils.dpToPx(getResources(), 25);
        int paddingTB = AppUtils.dpToPx(getResources(), 10);
        builder.setView(view, paddingLR, paddingTB, paddingLR, paddingTB);

        //get references
        final View homeTeamWrapper = view.findViewById(R.id.home_team_wrapper);
        final ImageView homeTeamImage = (ImageView) view.findViewById(R.id.home_team_image);
        final TextView homeTeamName = (TextView) view.findViewById(R.id.home_team_name);
        final View awayTeamWrapper = view.findViewById(R.id.away_team_wrapper);
        final ImageView awayTeamImage = (ImageView)view.findViewById(R.id.away_team_image);
        final TextView awayTeamName = (TextView)view.findViewById(R.id.away_team_name);

        minuteText = (TextView)view.findViewById(R.id.minute);
        scoreText = (TextView)view.findViewById(R.id.new_score_text);
        // The score label is reused to show the second-half title.
        scoreText.setText(R.string.start_the_match_second_half_title);

        notifyCheckBox = (CheckBox)view.findViewById(R.id.checkbox_send_notification);
        // Sending a notification is on by default.
        notifyCheckBox.setChecked(true);

        final RecyclerView minuteRecycler = (RecyclerView)view.findViewById(R.id.minute_recycler);
        final CamLinearLayoutManager minuteRecyclerLayoutManager;
        minuteRecyclerLayoutManager = new CamLinearLayoutManager(getContext(), CamLinearLayoutManager.HORIZONTAL, false);

        homeTeamWrapper.setVisibility(View.VISIBLE);
        awayTeamWrapper.setVisibility(View.VISIBLE);

        // The match must carry both teams, since their names are read directly.
        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getHomeTeam(), homeTeamImage, true);
        homeTeamName.setText(match.getHomeTeam().getName());

        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getAwayTeam(), awayTeamImage, true);
        awayTeamName.setText(match.getAwayTeam().getName());

        // A negative offset leaves the label empty; otherwise the label is the offset plus 45, so
        // the starting 0 shows 45.
        if(minute < 0) {
            minuteText.setText("");
        }
        else {
            minuteText.setText(""+(minute + 45));
        }

        // The adapter lists offsets 0 to 45 in order, so each position equals its offset.
        MinuteAdapter minuteAdapter = new MinuteAdapter(false);
        minuteRecycler.setHasFixedSize(true);
        minuteRecycler.setAdapter(minuteAdapter);
        minuteRecycler.setLayoutManager(minuteRecyclerLayoutManager);

        // After 200 ms the row scrolls to the selected offset's position; the Handler posts to the
        // thread that builds the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                minuteRecycler.scrollToPosition(minute);
            }
        }, 200);

        // Both button listeners are empty. Clicks reach this.onClick through
        // setButtonClickListener, and with auto-dismiss off the dialog stays open until dismiss
        // runs.
        builder.setButton(DialogInterface.BUTTON_POSITIVE, sendConfirmLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }
        );

        builder.setButton(DialogInterface.BUTTON_NEUTRAL, cancelText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                    }
                }
        );

        builder.setCustomTitle(null);
        builder.setCancelable(true);
        builder.setAutoDismiss(false);
        // Outside touches do not cancel the dialog, but setCancelable(true) still lets back cancel
        // it.
        builder.setCanceledOnTouchOutside(false);
        builder.setButtonClickListener(this);

        return builder;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Only the positive button starts the task. Any other button just calls dismiss().
        if (v.getId() == ((androidx.appcompat.app.AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getId()) {
            // The minute offset and the checkbox state are read when the task is built, that is,
            // at the moment of the click.
            new NotificationTask(getHostActivity(), match.getId(), minute, notifyCheckBox.isChecked(), Notification3.NotificationType.match_ht_start, new NotificationTask.NotificationCallback() {
                @Override
                public void onResult(boolean notificationSent) {
                    // Toasts use the host activity when available and fall back to getActivity(). With
                    // neither, no toast is shown, but the listener and dismiss() still run.
                    if(getHostActivity() != null) {
                        // There are four outcomes: sent and checked shows
                        // notification_sent_success, sent and unchecked shows event_saved, failed
                        // and checked shows notification_sent_error, and failed and unchecked
                        // shows event_save_error. The checkbox is read again here rather than
                        // taken from the click.
                        if (notificationSent) {
                            if(notifyCheckBox.isChecked()) {
                                ToastUtil.showShortResource(getHostActivity(), R.string.notification_sent_success);
                            }
                            else {
                                ToastUtil.showShortResource(getHostActivity(), R.string.event_saved);
                            }
                        } else {
                            if(notifyCheckBox.isChecked()) {
                                ToastUtil.showShortResource(getHostActivity(), R.string.notification_sent_error);
                            }
                            else {
                                ToastUtil.showShortResource(getHostActivity(), R.string.event_save_error);
                            }
                        }
                    }
                    else if(getActivity() != null) {
                        if (notificationSent) {
                            if(notifyCheckBox.isChecked()) {
                                ToastUtil.showShortResource(getActivity(), R.string.notification_sent_success);
                            }
                            else {
                                ToastUtil.showShortResource(getActivity(), R.string.event_saved);
                            }
                        } else {
                            if(notifyCheckBox.isChecked()) {
                                ToastUtil.showShortResource(getActivity(), R.string.notification_sent_error);
                            }
                            else {
                                ToastUtil.showShortResource(getActivity(), R.string.event_save_error);
                            }
                        }
                    }

                    // The listener gets the same notificationSent flag whether or not a toast was
                    // shown.
                    if(listener != null) {
                        listener.onFinished(notificationSent);
                    }

                    // Dismissal waits 200 ms after the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                }
            }).start();
        } else {
            dismiss();
        }
    }

    /**
     * The listener is kept only in this field; it is not put into the arguments.
     */
    public void setListener(MatchStartDialog.OnMatchEventListener listener) {
        this.listener = listener;
    }

    /**
     * Its single callback receives the task's notificationSent result.
     */
    public interface OnMatchEventListener extends Serializable {
        void onFinished(boolean feedDeleted);
    }

    /**
     * Binds one selectable label per offset and writes a tapped offset back to the dialog's minute
     * field.
     */
    class MinuteAdapter extends RecyclerView.Adapter<MinuteViewHolder> {
        List<Integer> minutes = new ArrayList<>();

        public MinuteAdapter(boolean highlightFirst) {
            // The bound is inclusive: 46 entries, 0 through 45, displayed as 45 through 90.
            for(int i = 0; i <= 45; ++i) {
                minutes.add(i);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(MinuteViewHolder holder, int position) {
            final Integer index = position;
            // The label is the offset plus 45, so position 10 shows 55.
            holder.label.setText(""+(index + 45));

            // Only the entry equal to the current minute gets the dark green background and white
            // text. Every other entry is reset to grey stroke and black text, which matters
            // because holders are recycled.
            if(index == minute) {
                holder.label.setBackgroundResource(R.drawable.btn_green_dark);
                holder.label.setTextColor(Color.WHITE);
            }
            else {
                holder.label.setBackgroundResource(R.drawable.btn_grey_stroke);
                holder.label.setTextColor(Color.BLACK);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap stores the offset, updates the large label and rebinds every item, so
                    // the highlight moves to the tapped entry.
                    minute = index;
                    minuteText.setText(""+(index + 45));

                    MinuteAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public MinuteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.minute_item, parent, false);

            return new MinuteViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return minutes.size();
        }
    }

    /**
     * Holds the label TextView, looked up once at creation so binding does not search the item
     * view again.
     */
    class MinuteViewHolder extends RecyclerView.ViewHolder  {
        public TextView label;

        public MinuteViewHolder(View itemView) {
            super(itemView);
            label = (TextView)itemView.findViewById(R.id.text);
        }
    }
}
