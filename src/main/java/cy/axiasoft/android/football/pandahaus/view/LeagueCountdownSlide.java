/*
 * Builds a slider page that shows a fixed banner title and a live days, hours, minutes and seconds
 * countdown to one fixed instant. getView inflates the layout and hands it to bindView, which
 * wires the click callback, sets the image on a SimpleDraweeView, fills the countdown once and, if
 * time remains, keeps it ticking. Ticking runs on the refreshTimer thread, whose tasks only post
 * an update Runnable back to the view. Tasks start when the view is or becomes attached to a
 * window and are cancelled when it is detached.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LeagueCountdownSlide extends SliderItem {

    FutbolLeague league;
    /**
     * Each slide has one timer. Every bindView call that shows the countdown schedules another
     * one-second task on it while the view is attached to a window.
     */
    Timer refreshTimer = new Timer();

    public LeagueCountdownSlide(Context context, FutbolLeague league){
        super(context);
        this.league = league;
    }

    public View getView(){
        // Inflated without a parent, so the root's layout params are not applied until the slider
        // adds the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.render_type_league,null);
        ImageView v = (ImageView)view.findViewById(R.id.coreimageslider_slider_image);

        bindView(view,v);
        return view;
    }

    private TimerTask newRefreshTask(final View view, final Runnable update){
        return new TimerTask() {
            @Override
            public void run() {
                // Timer threads must not touch views, so the task only posts the update to the
                // view's message queue.
                view.post(update);
            }
        };
    }

    /**
     * All countdown work happens only when imageView is a SimpleDraweeView; otherwise only the
     * click listener is set.
     */
    protected void bindView(final View view, ImageView imageView) {
        final LeagueCountdownSlide slide = this;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(slide.onSliderClickListener!=null){
                    slide.onSliderClickListener.onSliderClick(slide);
                }
            }
        });

        if(imageView!=null){
            if(imageView instanceof SimpleDraweeView){

                // The bind listener runs before the image resource and texts are set.
                if(this.bindListener!=null){
                    this.bindListener.onBind(this);
                }
                SimpleDraweeView sdv = (SimpleDraweeView) imageView;

                sdv.setActualImageResource(imageResource);

                sdv.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);


                if(view.findViewById(R.id.loading_bar)!=null){
                    view.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
                }

                final TextView daysTv = (TextView)view.findViewById(R.id.days);
                final TextView hoursTv = (TextView)view.findViewById(R.id.hours);
                final TextView minsTv = (TextView)view.findViewById(R.id.mins);
                final TextView secsTv = (TextView)view.findViewById(R.id.secs);

                final TextView nameTv = (TextView)view.findViewById(R.id.name);
                final TextView textTv = (TextView)view.findViewById(R.id.text);

                nameTv.setText("FIFA WORLD CUP - 2018 - RUSSIA");
                textTv.setText("(Click here to choose your club)");

                // The fields below are read in the Moscow time zone, while getTimeInMillis yields
                // an absolute instant, so the device's own zone does not change the difference.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));

                cal.set(Calendar.YEAR, 2018);
                // Calendar months count from 0.
                cal.set(Calendar.MONTH, 5);
                cal.set(Calendar.DAY_OF_MONTH, 14);
                cal.set(Calendar.HOUR_OF_DAY, 18);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                // Each field is set because getInstance starts from the current time, and any
                // field left alone would keep its current value, such as stray milliseconds.
                cal.set(Calendar.MILLISECOND, 0);

                final Calendar finalDate = cal;

                Calendar today = Calendar.getInstance();
                long diff = finalDate.getTimeInMillis() - today.getTimeInMillis();


                // Each unit is the total in that unit minus what the larger units already cover: a
                // diff of 90,061,000 ms gives days 1, hours 25-24=1, minutes 1501-1500=1 and
                // seconds 90061-90060=1.
                long days = TimeUnit.MILLISECONDS.toDays(diff);
                long hours = TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(diff));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff));

                // After the target the difference is negative and TimeUnit truncates toward zero,
                // so the parts come out zero or negative; clamping makes every part 0, e.g. a diff
                // of -5,000 ms gives seconds -5, shown as 0.
                if(days<0){
                    days = 0;
                }

                if(hours<0){
                    hours = 0;
                }

                if(minutes<0){
                    minutes = 0;
                }

                if(seconds<0){
                    seconds = 0;
                }
                final View countdownView = view.findViewById(R.id.countdown);

                // Visibility is decided only here: a past target hides the countdown and schedules
                // no task, and a positive difference under one second also counts as finished.
                if(days==0 && hours==0 && minutes==0 && seconds==0){
                    countdownView.setVisibility(View.GONE);
                }
                else{
                    countdownView.setVisibility(View.VISIBLE);

                    daysTv.setText(days+"");
                    hoursTv.setText(hours+"");
                    minsTv.setText(minutes+"");
                    secsTv.setText(seconds+"");

                            // Repeats the same split and clamping on each tick; it never hides the
                            // countdown, so once the target passes the fields settle at 0.
                            final Runnable update = new Runnable(){
                                @Override
                                public void run() {
                                    try{
                                        Calendar today = Calendar.getInstance();
                                        long diff = finalDate.getTimeInMillis() - today.getTimeInMillis();


                                        long days = TimeUnit.MILLISECONDS.toDays(diff);
                                        long hours = TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(diff));
                                        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
                                        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff));

                                        if(days<0){
                                            days = 0;
                                        }

                                        if(hours<0){
                                            hours = 0;
                                        }

                                        if(minutes<0){
                                            minutes = 0;
                                        }

                                        if(seconds<0){
                                            seconds = 0;
                                        }

                                        daysTv.setText(days+"");
                                        hoursTv.setText(hours+"");
                                        minsTv.setText(minutes+"");
                                        secsTv.setText(seconds+"");
                                    }
                                    catch(Exception ex){
                                        ex.printStackTrace();
                                    }

                                }
                            };
                            // A one-element array lets the attach listener replace the task from
                            // inside the anonymous class; null means no task is scheduled for this
                            // view.
                            final TimerTask[] task = new TimerTask[1];
                            // A window token means the view is already attached, so no attach
                            // callback will arrive for this attachment and the task starts at
                            // once, with no delay and then every 1000 ms.
                            if(view.getWindowToken()!=null){
                                task[0] = newRefreshTask(view, update);
                                refreshTimer.schedule(task[0], 0, 1000);
                            }
                            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    // The null check avoids a second task when the view is already
                                    // ticking from the immediate start above.
                                    if(task[0]==null){
                                        task[0] = newRefreshTask(view, update);
                                        refreshTimer.schedule(task[0], 0, 1000);
                                    }
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    if(task[0]!=null){
                                        // A cancelled TimerTask cannot be scheduled again, so a
                                        // fresh one is built on the next attach; purge drops
                                        // cancelled tasks from the timer's queue.
                                        task[0].cancel();
                                        task[0] = null;
                                        refreshTimer.purge();
                                    }
                                }
                            });

                }


            }
        }

    }
}
