/*
 * Keeps an ordered list of SliderItem objects as the only data behind a ViewPagerEx, plus an
 * optional timer that advances the pager one page at a time on the main thread. The adapter reads
 * the list on each call, so addSlider and removeAllSliders must notify it, and every change
 * rebuilds all pages. Page listeners of the slider's own type are wrapped in ViewPager listeners,
 * with a map from each to its wrapper so it can be removed later.
 */
package cy.axiasoft.android.r360.coreimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pager of slides that can move on to the next slide by itself every duration milliseconds.
 */
public class SliderLayout extends RelativeLayout {

    /**
     * Page transition styles; the pager shows every style as a plain slide.
     */
    public enum Transformer {
        Default,
        Accordion,
        Background2Foreground,
        CubeIn,
        DepthPage,
        Fade,
        FlipHorizontal,
        FlipPage,
        Foreground2Background,
        RotateDown,
        RotateUp,
        Stack,
        Tablet,
        ZoomIn,
        ZoomOutSlide,
        ZoomOut
    }

    private final ViewPagerEx pager;
    private final List<SliderItem> sliders = new ArrayList<SliderItem>();
    private final Map<ViewPagerEx.OnPageChangeListener, ViewPager.OnPageChangeListener> listeners =
            new HashMap<ViewPagerEx.OnPageChangeListener, ViewPager.OnPageChangeListener>();
    /**
     * Bound to the main looper, so the cycle task always touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 4000;
    private boolean cycling = false;
    private Transformer transformer = Transformer.Default;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Guards a run that was already dequeued when stopAutoCycle cleared the flag;
            // returning here also ends the chain of reposts.
            if (!cycling) return;
            int count = sliders.size();
            if (count > 1) {
                // Wraps to the first page after the last: with 3 slides, page 2 goes to (2 + 1) %
                // 3 = 0. With 0 or 1 slides the pager is not moved, but the task still reposts.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            // Reposting with the current duration means a setDuration call takes effect from the
            // next scheduled step.
            handler.postDelayed(this, duration);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view comes from getView each time a page is created and is the key object
            // returned to the pager.
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so cleared or appended slides show at once.
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(SliderItem slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * The slide on screen, or null when there is none.
     */
    public SliderItem getCurrentSlider() {
        int position = pager.getCurrentItem();
        // Covers an empty list, where the pager still reports position 0.
        if (position < 0 || position >= sliders.size()) return null;
        return sliders.get(position);
    }

    public void setDuration(long duration) {
        // Durations under 500 ms are ignored, and the previous value is kept.
        if (duration >= 500) {
            this.duration = duration;
        }
    }

    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void startAutoCycle() {
        // Removing first keeps repeated starts from stacking several chains of the task.
        handler.removeCallbacks(cycleTask);
        cycling = true;
        handler.postDelayed(cycleTask, duration);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    public void addOnPageChangeListener(final ViewPagerEx.OnPageChangeListener listener) {
        // Null and already-added listeners are ignored, so each listener has at most one wrapper
        // in the pager.
        if (listener == null || listeners.containsKey(listener)) return;
        ViewPager.OnPageChangeListener wrapper = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        listeners.put(listener, wrapper);
        pager.addOnPageChangeListener(wrapper);
    }

    public void removeOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        // Looks up the wrapper made by addOnPageChangeListener; a listener never added finds none,
        // and nothing is removed.
        ViewPager.OnPageChangeListener wrapper = listeners.remove(listener);
        if (wrapper != null) {
            pager.removeOnPageChangeListener(wrapper);
        }
    }
}
