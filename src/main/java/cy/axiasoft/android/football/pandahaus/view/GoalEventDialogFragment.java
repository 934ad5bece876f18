/*
 * Lets the user record a new goal for a football match, or edit an existing one, and sends it with
 * a background task. One of two factories puts the match in the arguments, plus either the scoring
 * side ("local" or "visitor") or the goal being edited. onCreateDialog reads them, picks the team,
 * fills in the score, minute and player, and builds the dialog with two horizontal minute pickers.
 * The pickers and the player field write into shared fields that buildResultBundle reads when
 * onClick handles the positive button. The task callback then shows a toast, tells the listener
 * and dismisses the dialog.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.core.cam.CamLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SelectTeamPlayerActivity;
import cy.axiasoft.android.football.pandahaus.tasks2.GoalNotificationTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolGoal;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoalEventDialogFragment extends BaseDialogFragment implements View.OnClickListener{


    private static final String TAG = GoalEventDialogFragment.class.getSimpleName();

    /**
     * Argument keys are prefixed with the class's simple name.
     */
    private static final String KEY_MATCH = TAG + ".KEY_FUTBOL_MATCH";
    private static final String KEY_SCORE_TEAM = TAG + ".KEY_SCORE_TEAM";
    private static final String KEY_EDIT_GOAL_EVENT = TAG + ".KEY_EDIT_GOAL_EVENT";


    /**
     * Non-null only for an edit instance, and its presence selects the edit branch throughout
     * onCreateDialog.
     */
    FutbolGoal goal;

    FutbolMatch match;
    /**
     * For new goals, "local" or "visitor"; any other value leaves the team null, and the dialog
     * dismisses itself.
     */
    String scoreTeam;
    TextView minuteView, extraMinuteView;
    CheckBox sendNotificationBox;
    EditText playerEditText;
    /**
     * Set from the edited goal's player or from the player picker result; while null, the result
     * bundle carries no playerId.
     */
    Long playerId;
    String playerName;
    View selectPlayerView;

    GoalEventListener listener = null;

    /**
     * -1 means no minute chosen, and buildResultBundle rejects any value of 0 or below; an
     * extraMinute of 0 means none and shows as "n/a" in its picker.
     */
    int minute = -1;
    int extraMinute = 0;
    /**
     * Both stay -1 until filled in, and a negative score makes buildResultBundle return null
     * without a toast.
     */
    int homeScore = -1;
    int awayScore = -1;

    /**
     * Decides which team block is shown, which score is raised for a new goal, and the "team"
     * value sent.
     */
    boolean isLocalTeam = false;

    /**
     * Edit mode: stores the match and the goal, and no scoring side; the side is worked out from
     * the goal's team.
     */
    public static GoalEventDialogFragment newEditInstance(FutbolMatch match, FutbolGoal goal) {
        GoalEventDialogFragment f = new GoalEventDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable(KEY_MATCH, match);
        b.putSerializable(KEY_EDIT_GOAL_EVENT, goal );
        f.setArguments(b);
        return f;
    }

    /**
     * Returns null, so nothing is sent, when no minute is picked (with a toast) or a score is
     * unknown (silently). For example, homeScore 2 and awayScore 1 give result "[2 - 1]".
     */
    private Bundle buildResultBundle(){

        Bundle b = new Bundle();

        if(minute<=0){
            ToastUtil.showShortResource(getHostActivity(), R.string.please_select_the_minute_of_the_goal);
            return null;
        }

        b.putInt("minute", minute );
        b.putInt("extraMinute", extraMinute );

        if(homeScore<0 || awayScore<0){
            return null;
        }

        //set result
        b.putString("result", "[" + homeScore + " - " + awayScore + "]");

        if(playerId != null){
            b.putLong("playerId", playerId);
        }

        // A name that is only whitespace is left out of the bundle.
        if(playerName!=null && playerName.trim().length()>0){
            b.putString("playerName", playerName);
        }

        if(isLocalTeam){
            b.putString("team", "local");
        } else {
            b.putString("team", "visitor");
        }

        // The box is read at send time, so the user's change to the default counts.
        b.putBoolean("sendNotification", sendNotificationBox.isChecked());

        return b;
    }

    /**
     * New-goal mode: scoreTeam must be "local" or "visitor" for the dialog to stay open.
     */
    public static GoalEventDialogFragment newNewInstance(FutbolMatch match, String scoreTeam) {
        GoalEventDialogFragment f = new GoalEventDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable(KEY_MATCH, match);
        b.putString(KEY_SCORE_TEAM, scoreTeam);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if(getArguments().containsKey(KEY_EDIT_GOAL_EVENT))
            goal = (FutbolGoal) getArguments().getSerializable(KEY_EDIT_GOAL_EVENT);

        if(getArguments().containsKey(KEY_SCORE_TEAM))
            scoreTeam = getArguments().getString(KEY_SCORE_TEAM);

        match = (FutbolMatch) getArguments().getSerializable(KEY_MATCH);

        // The same object is configured as a builder and returned as the Dialog.
        StyledAlertDialog builder = new StyledAlertDialog(getActivity());

        builder.setNeutralTextColor(getResources().getColor(R.color.default_dark_grey_color));

        String sendBtnLabel = getResources().getString(R.string.button_send);

        String cancelLabel = getResources().getString(R.string.button_cancel);

        View v = getInflater().inflate(R.layout.goal_event_dialog, null, false);


        int padXLeft = AppUtils.dpToPx(getResources(), 25);
        int padXRight = AppUtils.dpToPx(getResources(), 25);
        int padYTop = AppUtils.dpToPx(getResources(), 10);
        int padYBottom = AppUtils.dpToPx(getResources(), 10);

        builder.setView(v, padXLeft, padYTop, padXRight, padYBottom);

        //show goal details

        View homeTeamWrapper = v.findViewById(R.id.home_team_wrapper);
        ImageView homeTeamImage = (ImageView) v.findViewById(R.id.home_team_image);
        TextView homeTeamName = (TextView) v.findViewById(R.id.home_team_name);

        View awayTeamWrapper = v.findViewById(R.id.away_team_wrapper);
        ImageView awayTeamImage = (ImageView) v.findViewById(R.id.away_team_image);
        TextView awayTeamName = (TextView) v.findViewById(R.id.away_team_name);

        TextView homeTeamScore = (TextView) v.findViewById(R.id.home_score);
        TextView awayTeamScore = (TextView) v.findViewById(R.id.away_score);

        TextView newScoreText = (TextView) v.findViewById(R.id.new_score_text);

        extraMinuteView = (TextView) v.findViewById(R.id.extra_minute);
        minuteView = (TextView) v.findViewById(R.id.minute);

        sendNotificationBox = (CheckBox) v.findViewById(R.id.checkbox_send_notification);

        playerEditText = (EditText) v.findViewById(R.id.player_edit_text);

        // playerName follows every edit, so a typed name is sent even when no player is picked
        // from the list.
        playerEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                playerName = playerEditText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        selectPlayerView = v.findViewById(R.id.select_player);

        RecyclerView minuteRecycler = (RecyclerView) v.findViewById(R.id.minute_recycler);
        RecyclerView extraMinuteRecycler = (RecyclerView) v.findViewById(R.id.extra_minute_recycler);

        FutbolTeam team = null;

        if(goal != null){

            //existing goal - this will be an EDIT

            newScoreText.setText(R.string.score_cap);

            //determine if local team or visitor team
            if(match.isHomeTeam(goal.getTeam().getId())){
                team = match.getHomeTeam();
                isLocalTeam = true;
            } else {
                team = match.getAwayTeam();
            }

            // Edits default to not notifying, while new goals with a known side default to
            // notifying.
            sendNotificationBox.setChecked(false);

            if(goal.getPlayer() != null)
                playerId = goal.getPlayer().getId();

            playerName = goal.getPlayerName("");
        } else {

            //NEW GOAL
            newScoreText.setText(R.string.new_score_cap);

            if("local".equals(scoreTeam)){
                team = match.getHomeTeam();

                isLocalTeam = true;
                sendNotificationBox.setChecked(true);
            } else {
                if("visitor".equals(scoreTeam)){
                    team = match.getAwayTeam();
                    sendNotificationBox.setChecked(true);
                }
            }
        }

        // Only reachable in the new-goal branch, when scoreTeam matched neither "local" nor
        // "visitor".
        if(team==null){
            //this will only happen if there's a problem with the data - this should NOT happen
            //self dismiss this fragment
            ToastUtil.showShortText(getHostActivity(), "There was an error processing your request");
            dismissAllowingStateLoss();
            return builder;
        }


        // Setting the text fires the TextWatcher, which copies the same text back into playerName.
        playerEditText.setText(playerName!=null?playerName:"");

        if(goal != null){
            //EDIT BRANCH

            sendBtnLabel = getResources().getString(R.string.button_edit);

            builder.setTitle(R.string.fast_score_nnative_notifications_edit_title);

            // If either score fails to parse, the scores stay at -1 and buildResultBundle will
            // return null.
            try {
                homeScore = Integer.valueOf(goal.getScoreHome());
                awayScore = Integer.valueOf(goal.getScoreAway());

                homeTeamScore.setText("" + homeScore);
                awayTeamScore.setText("" + awayScore);
            } catch(Exception ignore){}


            String minStr = goal.getMinute();

            if(minStr==null) minStr = "";

            String exMinStr = "0 ";

            // A minute such as "45+2" splits into 45 and 2. A string starting with "+" is not
            // split, fails to parse, and leaves the minute at -1. Without a "+", the default "0 "
            // fails to parse because of its space, and the catch sets extraMinute to 0.
            if(minStr.indexOf("+")>0){
                String[] arr = minStr.split("\\+");
                if(arr.length>=2){
                    minStr = arr[0];
                    exMinStr = arr[1];
                }
            }

            // For example "90" gives 90, while an empty or non-numeric string gives -1.
            try {
                minute = Integer.valueOf(minStr);
            } catch(Exception ex){
                minute = -1;
            }

            try {
                extraMinute = Integer.valueOf(exMinStr);
            } catch (Exception e) {
                extraMinute = 0;
            }

        } else {
            //NEW BRANCH

            builder.setTitle(R.string.fast_score_nnative_notifications_title);

            // The scoring side gets the current score plus one and larger text. For example, 1-0
            // with a home goal shows 2-0.
            homeScore = match.getHomeTeamScore();

            awayScore = match.getAwayTeamScore();

            if(isLocalTeam){
                homeScore++;
                homeTeamScore.setText("" + homeScore);
                awayTeamScore.setText("" + awayScore);
                homeTeamScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_dim_32sp));

            } else {
                awayScore++;
                homeTeamScore.setText("" + homeScore);
                awayTeamScore.setText("" + awayScore);
                awayTeamScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_dim_32sp));

            }

            // The default minute is 90 once played and 45 at half time. Otherwise the status with
            // apostrophes removed is parsed, e.g. "67'" gives 67, capped at 90; a failed parse
            // leaves -1, so the user must pick.
            if(match.isPlayed()){
                minute = 90;
            } else {
                if(match.isHalfTime()){
                    minute = 45;
                } else {
                    String statusStr = match.getStatusStr().replace("'", "");

                    try {
                        minute = Integer.valueOf(statusStr.trim());
                        if(minute>90) minute = 90;
                    } catch (Exception e) {

                    }
                }
            }

        }

        //show stuff
        if(isLocalTeam){

            homeTeamWrapper.setVisibility(View.VISIBLE);
            awayTeamWrapper.setVisibility(View.GONE);

            AppUtils.loadFutbolTeamLogo(getHostActivity(), team, homeTeamImage, true);

            homeTeamName.setText(team.getName());

        }else{

            awayTeamWrapper.setVisibility(View.VISIBLE);
            homeTeamWrapper.setVisibility(View.GONE);

            AppUtils.loadFutbolTeamLogo(getHostActivity(), team, awayTeamImage, true);

            awayTeamName.setText(team.getName());
        }

        // Unset values show as blank rather than -1 or +0.
        if(minute<0) minuteView.setText("");
        else minuteView.setText("" + minute);

        if(extraMinute<=0) extraMinuteView.setText("");
        else extraMinuteView.setText("+" + extraMinute);

        // The main picker lists minutes 1 to 90 at positions 0 to 89, and the extra picker lists 0
        // to 20.
        CamLinearLayoutManager llvr = new CamLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        MinuteAdapter minuteAdapter = new MinuteAdapter(false);
        minuteRecycler.setHasFixedSize(true);
        minuteRecycler.setAdapter(minuteAdapter);
        minuteRecycler.setLayoutManager(llvr);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Position p shows minute p+1, so minute - 1 brings the chosen minute into view
                // after the 200 ms delay.
                minuteRecycler.scrollToPosition(minute - 1);
            }
        }, 200);


        llvr = new CamLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        minuteAdapter = new MinuteAdapter(true);
        extraMinuteRecycler.setHasFixedSize(true);
        extraMinuteRecycler.setAdapter(minuteAdapter);
        extraMinuteRecycler.setLayoutManager(llvr);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // In the extra picker the position equals the value, so no offset is needed.
                extraMinuteRecycler.scrollToPosition(extraMinute);
            }
        }, 200);


        // team is reassigned above, so the anonymous listener needs this final copy.
        final FutbolTeam finalTeam = team;
        selectPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A team without an id cannot be passed to the player picker, so the tap is
                // ignored.
                if(finalTeam.getId() == null) return;

                Intent intent = new Intent(getHostActivity(), SelectTeamPlayerActivity.class);

                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", finalTeam.getId());

                // Request code 37 is matched in onActivityResult; starting from the fragment sends
                // the result back here.
                startActivityForResult(intent, 37);

            }
        });


        // The listeners given here are empty; button presses are handled by this class's onClick,
        // registered below.
        builder.setButton(Dialog.BUTTON_POSITIVE, sendBtnLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        builder.setButton(Dialog.BUTTON_NEUTRAL, cancelLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setOnDismissListener(null);
        builder.setCancelable(true);
        builder.setButtonsClickable(false);
        // Touching outside does not close the dialog, but since it is cancelable, back still does.
        builder.setCanceledOnTouchOutside(false);

        builder.setButtonClickListener(this);

        return builder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so backing out of the picker leaves the current player
        // unchanged.
        switch(resultCode){
            case Activity.RESULT_OK:
                switch(requestCode){
                    case 37:

                        if(data!=null && data.getExtras()!=null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY")){
                            Entity entity = (Entity) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");

                            if(entity!=null && entity instanceof FutbolPlayer){
                                FutbolPlayer selectedPlayer = (FutbolPlayer) entity;
                                playerId = selectedPlayer.getId();
                                // The assignment updates the field and the text together; the
                                // TextWatcher then stores the same name again.
                                playerEditText.setText(playerName = selectedPlayer.getDisplayName());
                            }
                        }
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(final View v) {

        // The positive button is recognised by view id; any other button, here the cancel one,
        // just dismisses.
        if(v.getId() == ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).getId()){

            Bundle results = buildResultBundle();

            if(results != null){

                // Disabling the button stops repeat sends while the task runs; it is not enabled
                // again, because the dialog closes after the result.
                v.setEnabled(false);

                new GoalNotificationTask(getHostActivity(), match.getId(), results, new GoalNotificationTask.ResultCallback() {

                    @Override
                    public void onResult(boolean result) {

                        if(result){

                            // The toast wording depends on whether a notification was requested,
                            // read from the box when the result arrives.
                            if(sendNotificationBox.isChecked()){
                                ToastUtil.showShortResource(getHostActivity(), R.string.notification_sent_success);
                            } else {
                                ToastUtil.showShortResource(getHostActivity(), R.string.event_saved);
                            }

                        } else {

                            if(sendNotificationBox.isChecked()){
                                ToastUtil.showShortResource(getHostActivity(), R.string.notification_sent_error);
                            } else {
                                ToastUtil.showShortResource(getHostActivity(), R.string.event_save_error);
                            }

                        }


                        if(listener != null)
                            listener.onEventResult(result);

                        // The dismissal is delayed 200 ms, and it allows state loss in case the
                        // host has already saved its state.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                dismissAllowingStateLoss();
                            }
                        }, 200);
                    }
                }).start();
            }
        } else {
            dismiss();
        }
    }

    public void setListener(GoalEventListener listener) {
        this.listener = listener;
    }

    /**
     * Serializable, so an implementation can be put in a Bundle.
     */
    public interface GoalEventListener extends Serializable{
        void onEventResult(boolean result);
    }

    class MinuteViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public MinuteViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

    }

    /**
     * Labels come from the position, and the list only sets the count. Highlighting compares
     * against the outer minute or extraMinute. A tap updates that field and its header text, then
     * rebinds every item, so only the chosen one stays green.
     */
    class MinuteAdapter extends RecyclerView.Adapter<MinuteViewHolder> {

        List<Integer> minutes = new ArrayList<Integer>();
        boolean extraMode = false;

        public MinuteAdapter(boolean extraMode){

            this.extraMode = extraMode;

            if(extraMode){
                for(int i=0;i<21;i++){
                    minutes.add(i);
                }
            } else {
                for(int i=0;i<90;i++){
                    minutes.add(i);
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(MinuteViewHolder holder, int position) {

            if(extraMode){

                // Position 0 means no extra time and is labelled "n/a"; position 3 is "+3".
                final Integer value = position;

                if(value == 0){
                    holder.textView.setText("n/a");
                }else {
                    holder.textView.setText("+" + value );
                }

                if(value == extraMinute){
                    holder.textView.setBackgroundResource(R.drawable.btn_green_dark);
                    holder.textView.setTextColor(Color.WHITE);
                } else {
                    holder.textView.setBackgroundResource(R.drawable.btn_grey_stroke);
                    holder.textView.setTextColor(Color.BLACK);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        extraMinute =  value;
                        if(value <= 0)
                            extraMinuteView.setText("");
                        else
                            extraMinuteView.setText("+" + String.valueOf(value));
                        notifyDataSetChanged();
                    }
                });

            } else {

                // Shifted by one so the list starts at minute 1; for example, position 44 binds
                // minute 45.
                final Integer value = (position+1);

                holder.textView.setText("" + value );

                if(value == minute){
                    holder.textView.setBackgroundResource(R.drawable.btn_green_dark);
                    holder.textView.setTextColor(Color.WHITE);
                } else {
                    holder.textView.setBackgroundResource(R.drawable.btn_grey_stroke);
                    holder.textView.setTextColor(Color.BLACK);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        minute =  value;
                        minuteView.setText("" + String.valueOf(value));
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public MinuteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.minute_item, parent, false);
            return new MinuteViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return minutes.size();
        }
    }


}
