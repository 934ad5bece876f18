/*
 * Shows a league slide as a countdown to one fixed kickoff moment and updates the figures once a
 * second. getView inflates the small league layout and passes it to bindView. bindView wires the
 * click to the slider listener, sets the image and computes the days, hours, minutes and seconds
 * left. While any time remains, it schedules a repeating task on refreshTimer2 that posts the same
 * calculation to the view's thread. The task captures the target Calendar, so every tick measures
 * against the same moment.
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

public class LeagueCountdownItem extends LeagueCountdownSlide {

    /**
     * Each item has one Timer, and its background thread runs every refresh task that bindView
     * schedules.
     */
    Timer refreshTimer2 = new Timer();

    /**
     * Holds the task that is currently scheduled, so a later bind can cancel it first and leave
     * only one ticking task per item.
     */
    TimerTask refreshTask2;

    FutbolLeague league2;

    public LeagueCountdownItem(Context context, FutbolLeague league) {
        super(context, league);
        league2 = league;
    }

    @Override
    protected void bindView(final View itemView, ImageView imageView){
        // Captured so the anonymous listener can pass this slide, because `this` inside the
        // listener refers to the listener itself.
        final LeagueCountdownItem item = this;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSliderClickListener != null){
                    onSliderClickListener.onSliderClick((SliderItem) item);
                }
            }
        });
        if(imageView != null){
            // Only a SimpleDraweeView gets the image, texts, countdown and timer; a null or other
            // ImageView leaves the item with just its click listener.
            if(imageView instanceof SimpleDraweeView){
                if(bindListener != null){
                    bindListener.onBind(this);
                }
                SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
                draweeView.setActualImageResource(imageResource);
                draweeView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
                // The lookup is null-checked because the inflated layout need not contain a
                // loading bar.
                if(itemView.findViewById(R.id.loading_bar) != null){
                    itemView.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
                }

                final TextView days = (TextView) itemView.findViewById(R.id.days);
                final TextView hours = (TextView) itemView.findViewById(R.id.hours);
                final TextView mins = (TextView) itemView.findViewById(R.id.mins);
                final TextView secs = (TextView) itemView.findViewById(R.id.secs);
                TextView name = (TextView) itemView.findViewById(R.id.name);
                TextView text = (TextView) itemView.findViewById(R.id.text);

                name.setText("FIFA WORLD CUP - 2018 - RUSSIA");
                text.setText("(Click here to choose your club)");

                // The target is 18:00:00.000 Moscow time on 14 June 2018; Calendar months are
                // zero-based, so 5 means June. Every field down to milliseconds is set so none of
                // the current time's values remain.
                final Calendar targetDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
                targetDate.set(Calendar.YEAR, 2018);
                targetDate.set(Calendar.MONTH, 5);
                targetDate.set(Calendar.DAY_OF_MONTH, 14);
                targetDate.set(Calendar.HOUR_OF_DAY, 18);
                targetDate.set(Calendar.MINUTE, 0);
                targetDate.set(Calendar.SECOND, 0);
                targetDate.set(Calendar.MILLISECOND, 0);

                Calendar currentDate = Calendar.getInstance();

                // Both calendars reduce to epoch milliseconds, so their different time zones do
                // not affect the difference.
                long millis = (targetDate.getTimeInMillis() - currentDate.getTimeInMillis());
                long daysLeft = TimeUnit.MILLISECONDS.toDays(millis);
                // Each unit is its total minus the larger units already counted. For millis =
                // 93,784,000: toHours gives 26, minus 24 for one day, so h = 2. toMinutes gives
                // 1563, minus 1560, so m = 3. toSeconds gives 93784, minus 93780, so s = 4.
                long h = TimeUnit.MILLISECONDS.toHours(millis) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millis));
                long m = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
                long s = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

                // Once the target has passed, millis is negative and TimeUnit truncates toward
                // zero, so each part is zero or negative; clamping turns them all into 0.
                daysLeft = (daysLeft < 0)?0:daysLeft;
                h = (h < 0)?0:h;
                m = (m < 0)?0:m;
                s = (s < 0)?0:s;

                View countdown = itemView.findViewById(R.id.countdown);
                // All four parts are zero when the target has passed or is less than a second
                // away. In that case the countdown is hidden and no task is scheduled.
                if(daysLeft == 0 && h == 0 && m == 0 && s == 0){
                    countdown.setVisibility(View.GONE);
                }else{
                    countdown.setVisibility(View.VISIBLE);
                    days.setText(""+daysLeft);
                    hours.setText(""+h);
                    mins.setText(""+m);
                    secs.setText(""+s);

                    // Cancelling the earlier task keeps repeated binds from stacking several tasks
                    // that write into the views.
                    if(refreshTask2 != null){
                        refreshTask2.cancel();
                    }
                    refreshTask2 = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so the TextView updates
                            // are posted to the thread that owns the item view.
                            itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try{

                                        Calendar currentDate = Calendar.getInstance();

                                        // Repeats the first pass's arithmetic and clamping against
                                        // the same target. Nothing is hidden here, so after the
                                        // target passes the fields simply show 0.
                                        long millis = (targetDate.getTimeInMillis() - currentDate.getTimeInMillis());
                                        long daysLeft = TimeUnit.MILLISECONDS.toDays(millis);
                                        long h = TimeUnit.MILLISECONDS.toHours(millis) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millis));
                                        long m = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
                                        long s = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

                                        daysLeft = (daysLeft < 0)?0:daysLeft;
                                        h = (h < 0)?0:h;
                                        m = (m < 0)?0:m;
                                        s = (s < 0)?0:s;

                                        days.setText(""+daysLeft);
                                        hours.setText(""+h);
                                        mins.setText(""+m);
                                        secs.setText(""+s);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }


                                }
                            });
                        }
                    };
                    // Runs first with no delay and then every 1000 ms with fixed delay. Ticks may
                    // drift, but each one reads the clock again, so the figures stay right.
                    refreshTimer2.schedule(refreshTask2, 0, 1000);
                }


            }
        }
    }

    public View getView(){
        // Inflated without a parent, then bound straight away; every call replaces the
        // refresh task on refreshTimer2.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.render_type_league_small, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.coreimageslider_slider_image);
        bindView(itemView, imageView);
        return itemView;
    }


}
