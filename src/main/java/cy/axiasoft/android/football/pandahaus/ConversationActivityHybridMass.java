package cy.axiasoft.android.football.pandahaus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;
import java.util.Timer;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SyncConfig;

/**
 * Team chat and team forum rooms (AppUtils.openConversationActivity): the hybrid conversation
 * screen plus the room's points game. Every tick (ConversationActivityHybridMassTickTask ->
 * RefreshRunnable) the active game of the room is fetched; a game shows a floating image at a
 * random place, hidden again after three ticks without a click, and a click plays the image's
 * animation and then opens the game (FetchCallback, ItemClickListener, AnimationEndListener).
 */
public class ConversationActivityHybridMass extends ConversationActivityHybrid {

    public static final String TAG = ConversationActivityHybridMass.class.getSimpleName();

    /** Time between two ticks of the game check. */
    private static final long TICK_PERIOD = 10000L;

    /** The room whose game is looked up (its id is the game's group and session id). */
    Room currentMatch;
    SyncConfig activeGame;
    int tickCount;
    ViewGroup container;
    ImageView floatingImage;
    /** Pulses the floating image while it is shown. */
    Animator overlay;
    FloatingAnimationHelper animationHelper = new FloatingAnimationHelper();
    final Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer;

    /**
     * Plays the click animation of the floating image (a grow-and-fade) and reports its end.
     */
    static class FloatingAnimationHelper {
        private Animator running;

        void animateView(View view, Animator.AnimatorListener endListener) {
            stop();
            ObjectAnimator grow = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.6f);
            grow.setDuration(300L);
            grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    view.setScaleY(scale);
                    view.setAlpha(Math.max(0f, 1.6f - scale));
                }
            });
            grow.addListener(endListener);
            running = grow;
            grow.start();
        }

        void stop() {
            if (running != null) {
                running.removeAllListeners();
                running.cancel();
                running = null;
            }
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        if (savedInstanceState != null) {
            currentMatch = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            currentMatch = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }

        container = (ViewGroup) findViewById(android.R.id.content);
        floatingImage = new ImageView(this);
        floatingImage.setImageResource(R.drawable.ic_launcher);
        floatingImage.setVisibility(View.GONE);
        int size = Math.round(64 * getResources().getDisplayMetrics().density);
        container.addView(floatingImage, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));

        ObjectAnimator pulse = ObjectAnimator.ofFloat(floatingImage, View.ALPHA, 0.6f, 1f);
        pulse.setDuration(600L);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        overlay = pulse;
        floatingImage.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                overlay.cancel();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new ConversationActivityHybridMassTickTask(this), TICK_PERIOD, TICK_PERIOD);
    }

    @Override
    public void onPause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    /**
     * Puts "@username " into the message field at the cursor.
     */
    public void insertMention(Member member, String username) {
        if (username == null) {
            return;
        }
        View field = findViewById(R.id.id_conversation_text_field);
        if (field instanceof EditText) {
            EditText editText = (EditText) field;
            int pos = Math.max(editText.getSelectionStart(), 0);
            editText.getText().insert(pos, "@" + username + " ");
            editText.requestFocus();
        }
    }

    /**
     * The room was saved with new settings: the screen continues with the new room.
     */
    public void updateConversation(Room room) {
        if (room == null) {
            return;
        }
        currentMatch = room;
        getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
        invalidateOptionsMenu();
    }

    /**
     * Search results of the room's messages: an empty result is reported to the user.
     */
    public void showFilteredItems(List<Post> items) {
        if (items == null || items.isEmpty()) {
            ToastUtil.showShortResource(getApplicationContext(), R.string.filter_no_results);
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }
}
