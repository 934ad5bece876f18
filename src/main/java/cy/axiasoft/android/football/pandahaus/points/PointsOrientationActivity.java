/*
 * Shows a ten-page swipeable guide on earning points, and fades a grey background between pages as
 * the user swipes. The entity list it receives is kept through state saves and returned to the
 * caller on back. setupViews reads the entity list, inflates the layout and attaches the adapter
 * and indicator. It then builds the per-page colours and registers the scroll listener that blends
 * them. The colour array must exist before the first scroll callback, and it is sized from the
 * adapter.
 */
package cy.axiasoft.android.football.pandahaus.points;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.OutsideActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.pager.CircleIndicator;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.view.CustomViewPager;

import java.util.ArrayList;

public class PointsOrientationActivity extends OutsideActivity implements View.OnClickListener, OnIndexSelectedListener {
    public static final String TAG = PointsOrientationActivity.class.getSimpleName();
    private CustomViewPager viewPager;
    private PointsPagerAdapter pagerAdapter;
    View background;
    /**
     * One colour per pager page, filled by buildBackgroundColors; the scroll listener indexes it
     * directly, so it must not stay null once paging starts.
     */
    Integer[] backgroundColors = null;
    ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Starts empty rather than null, so it is still empty if neither the saved state nor the
     * intent carries the entity list key.
     */
    ArrayList<Entity> entities = new ArrayList<>();

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Saved state takes priority over the launching intent, so a list changed before a
        // configuration change is not replaced by the original extras.
        if(savedInstanceState!=null){
            if(savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST")){
                entities = (ArrayList<Entity>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");
            }
        }else if(getIntent()!=null && getIntent().getExtras()!=null){
            if(getIntent().getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST")){
                entities = (ArrayList<Entity>) getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");
            }
        }
        setContentView(R.layout.activity_points_orientation);

        background = findViewById(R.id.bg_color);
        viewPager = (CustomViewPager) findViewById(R.id.orientation_pager);
        // The adapter must be created before buildBackgroundColors runs, because the colour count
        // comes from pagerAdapter.getCount().
        pagerAdapter = new PointsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        CircleIndicator orientIndicator = (CircleIndicator) findViewById(R.id.orientation_pager_indicator);
        orientIndicator.setViewPager(viewPager);

        buildBackgroundColors();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blends from the current page's colour toward the next one by positionOffset. For
                // example, position 2 at offset 0.5 mixes grey 127 with grey 85, giving about 106.
                // On the last page there is no next colour, so it falls back to the final shade.
                if(position < (pagerAdapter.getCount() -1) && position < (backgroundColors.length - 1)){
                    int blendedColor = (Integer)colorEvaluator.evaluate(positionOffset, backgroundColors[position], backgroundColors[position + 1]);
                    background.setBackgroundColor(blendedColor);
                }else{
                    background.setBackgroundColor(backgroundColors[backgroundColors.length -1]);
                }

            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void selectPage(int index){
        viewPager.setCurrentItem(index);
    }

    // one grey shade per page, darker for later pages
    private void buildBackgroundColors(){
        int numPages = pagerAdapter.getCount();
        int tempColor = 255;
        Integer[] newColors = new Integer[numPages];
        for(int count = 0; count < numPages; count++){
            // Integer division gives 255, 255, 127, 85, 63, 51, 42, 36, 31, 28 for ten pages.
            // Pages 0 and 1 therefore share the same white, and count 0 is skipped to avoid
            // dividing by zero.
            if(count > 0) tempColor = 255/count;
            newColors[count] = Color.argb(255, tempColor, tempColor, tempColor);
        }
        backgroundColors = newColors;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.left_arrow_white, R.string.back_cap, true);
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public void onClick(View v){

    }

    @Override
    public void onIndexSelected(int index) {
        // Lets an outside index picker jump straight to a page through the same ViewPager that
        // drives the background blending.
        selectPage(index);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(getCurrentFocus());
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Writes the entity list back onto the launching intent and returns that intent as the
        // RESULT_OK data, so the caller gets the list back under the same key.
        if(entities!=null){
            getIntent().putExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", entities);
        }
        setResult(Activity.RESULT_OK,getIntent());
        finish();
    }

    @Override
    public void  onSaveInstanceState(Bundle savedInstanceState){
        // Stored before calling super so the list is part of the bundle that setupViews reads on
        // recreation.
        if(entities!=null) savedInstanceState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", entities);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Has a fixed page count of ten. Each page is the same layout with a 1-based page number, so
     * position 0 becomes page 1.
     */
    protected class PointsPagerAdapter extends FragmentPagerAdapter {

        public PointsPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return HowToGetPointsFragment.newInstance(R.layout.fragment_points_orientation_one, position + 1);
        }

        @Override
        public int getCount() {
            return 10;
        }
    }

}
