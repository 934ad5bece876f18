/*
 * Lets a merchant set up a timed discount for an offer post and returns it to the caller. The
 * offer arrives as a serialized Post, either from saved state or from the launch extra. setupViews
 * shows the offer's title and image, builds a PaymentInfo around it with default start and end
 * times, and hooks four pickers; each picker edits one part of one time and redraws both labels.
 * Tapping the add button parses the percent, checks the order of the two times and runs
 * MerchantPromoSaveTask, and on success the PaymentInfo goes back with RESULT_OK. Throughout, the
 * start time is kept in expiry and the end time in created.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.tasks.MerchantPromoSaveTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.DatePickerDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TimePickerFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.PaymentInfo;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MerchantPromotionActivity extends OutsideActivity implements View.OnClickListener {

    /**
     * TAG also serves as the screen name returned by getScreenName.
     */
    public static final String TAG = MerchantPromotionActivity.class.getSimpleName();
    @Override
    public String getScreenName() {
        return TAG;
    }

    @BindView(R.id.promotion_image) ImageView promotion_image;
    @BindView(R.id.promotion_title) TextView promotion_title;
    @BindView(R.id.percent) EditText percent;

    @BindView(R.id.start_date) View start_date;
    @BindView(R.id.start_time) View start_time;
    @BindView(R.id.start_string) TextView start_string;

    @BindView(R.id.end_date) View end_date;
    @BindView(R.id.end_time) View end_time;
    @BindView(R.id.end_string) TextView end_string;

    @BindView(R.id.add_promotion) View add_promotion;

    /**
     * Shows day-month-year and 24-hour time to the minute; seconds in the stored times are not
     * displayed.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    /**
     * The promotion being edited. It stays null when no offer arrived, and every picker and the
     * add handler rely on setupViews having filled it.
     */
    private PaymentInfo promotion = null;
    /**
     * The offer post the promotion is built on; onSaveInstanceState writes it back under Post's
     * simple class name.
     */
    private Post offer;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_merchant_promotion);
        ButterKnife.bind(this);
        // A cancelled result is set up front, so leaving by any path other than finishWithResult
        // reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED, getIntent());

        // Saved state wins over the launch extra. Saved state uses Post's simple class name as the
        // key, the one onSaveInstanceState writes; the profile's offer card sends "Merchant".
        if(savedInstanceState != null)
            offer = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        else if(getIntent() != null && getIntent().getExtras() != null)
            offer = (Post) getIntent().getExtras().getSerializable("Merchant");

        // This runs before the null check; loadPromotionHeader returns early by itself when there
        // is no offer.
        loadPromotionHeader();

        // Without an offer the screen closes, and none of the listeners below are attached.
        if(offer == null) finish();
        else {
            getIntent().removeExtra(Post.class.getSimpleName());

            // The PaymentInfo wraps the offer through setPayment; the percent and the times are
            // added to it later.
            promotion = new PaymentInfo();
            promotion.setPayment(offer);

            // Defaults: the start is the current moment and the end is exactly one day later, so a
            // screen opened at 14:30 shows an end of 14:30 on the next day.
            Calendar now = Calendar.getInstance();
            promotion.setExpiry(now.getTime());

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            promotion.setCreated(calendar.getTime());

            // Restored times replace the defaults only when both were saved, since
            // onSaveInstanceState writes them as a pair or not at all.
            if(savedInstanceState != null && savedInstanceState.containsKey("promotion_start")
                    && savedInstanceState.containsKey("promotion_end")) {
                promotion.setExpiry(new Date(savedInstanceState.getLong("promotion_start")));
                promotion.setCreated(new Date(savedInstanceState.getLong("promotion_end")));
            }

            // Both labels are drawn now, because the pickers only redraw after a change.
            refreshDateStrings();

            // Each of the four handlers below opens a picker seeded from the current stored value
            // and, on confirm, rebuilds that value by changing only the picked fields.
            start_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(getCurrentFocus());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(promotion.getExpiry());

                    DatePickerDialogFragment dateFragment = DatePickerDialogFragment.newInstance(
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    // Only year, month and day are replaced, so the start keeps its hour and
                    // minute. Month is zero-based as in Calendar, so picking March passes 2.
                    dateFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(promotion.getExpiry());
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            promotion.setExpiry(calendar.getTime());
                            refreshDateStrings();
                        }
                    });
                    // The start and end date pickers are shown under the same fragment tag.
                    dateFragment.show(getSupportFragmentManager(), "dateppicker");
                }
            });

            start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(getCurrentFocus());

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(promotion.getExpiry());

                    TimePickerFragment timeFragment = TimePickerFragment
                            .newInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

                    // Only hour and minute change; the date, seconds and milliseconds of the start
                    // stay as they were.
                    timeFragment.setListener(new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker timePicker, int h, int m) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(promotion.getExpiry());
                            calendar.set(Calendar.HOUR_OF_DAY, h);
                            calendar.set(Calendar.MINUTE, m);
                            promotion.setExpiry(calendar.getTime());
                            refreshDateStrings();
                        }
                    });
                    timeFragment.show(getSupportFragmentManager(), "timepicker");
                }
            });

            // Same as the start handlers, but reads and writes created, which holds the end time.
            end_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(getCurrentFocus());

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(promotion.getCreated());

                    DatePickerDialogFragment dateFragment = DatePickerDialogFragment.newInstance(
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    dateFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(promotion.getCreated());
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            promotion.setCreated(calendar.getTime());
                            refreshDateStrings();
                        }
                    });
                    dateFragment.show(getSupportFragmentManager(), "dateppicker");
                }
            });


            end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(getCurrentFocus());

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(promotion.getCreated());

                    TimePickerFragment timeFragment = TimePickerFragment
                            .newInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

                    timeFragment.setListener(new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker timePicker, int h, int m) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(promotion.getCreated());
                            calendar.set(Calendar.HOUR_OF_DAY, h);
                            calendar.set(Calendar.MINUTE, m);
                            promotion.setCreated(calendar.getTime());
                            refreshDateStrings();
                        }
                    });
                    timeFragment.show(getSupportFragmentManager(), "timepicker");
                }
            });

            // The activity itself handles the add button, in onClick.
            add_promotion.setOnClickListener(this);
        }
    }


    /**
     * Redraws both labels from the stored times; promotion must already be set.
     */
    private void refreshDateStrings() {
        start_string.setText(dateFormat.format(promotion.getExpiry()));
        end_string.setText(dateFormat.format(promotion.getCreated()));
    }

    @Override
    public void onClick(View v) {
        // Only the add button is routed to this handler.
        if(v.getId() == R.id.add_promotion) {
            try  {
                // trim allows surrounding spaces, so " 15 " becomes 15; an empty or non-numeric
                // entry throws NumberFormatException and lands in the catch below.
                int percent_int = Integer.parseInt(percent.getText().toString().trim());
                // The discount percent is stored in the attempts field of the PaymentInfo.
                promotion.setAttempts(percent_int);

                // Equal start and end pass this check. Only a start strictly later than the end is
                // refused, and in that case nothing is saved.
                if(promotion.getExpiry().after(promotion.getCreated()))
                    showMessageDialogSimple("Start date must be before end date", "", R.drawable.ic_v_tfc);
                else {
                    // The listener gets null on success, which closes the screen with the result.
                    // Any other string is shown as a message, and the screen stays open for
                    // another try.
                    new MerchantPromoSaveTask(getActivity(), promotion, new MerchantPromoSaveTask.SaveListener() {
                        @Override
                        public void onResult(String message) {
                            if(message != null)
                                showMessageDialogSimple(message, "", R.drawable.ic_v_tfc);
                            else finishWithResult();
                        }
                    }).execute();
                }
            } catch (Exception e) {
                // The catch covers any exception thrown in the block, not only a bad number, and
                // always shows the same percent prompt.
                showMessageDialogSimple("Please specify discount %", "", R.drawable.ic_v_tfc);
            }
        }
    }

    /**
     * Returns the edited PaymentInfo under its simple class name, reusing the launch intent so its
     * original extras go back too.
     */
    private void finishWithResult() {
        hideKeyboard(getCurrentFocus());
        getIntent().putExtra(PaymentInfo.class.getSimpleName(), promotion);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(getCurrentFocus());
        super.onBackPressed();
    }

    /**
     * Reads the offer the same way setupViews does, with saved state taking precedence over the
     * "Merchant" extra, then puts a back arrow in the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null)
            offer = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        else if(getIntent() != null && getIntent().getExtras() != null)
            offer = (Post) getIntent().getExtras().getSerializable("Merchant");

        setToolbarBackButton(R.drawable.actionbar_back_arrow, R.string.back_cap, true);
    }

    @Override
    protected void onTitleClicked() {

    }

    /**
     * Every menu item is reported as handled; only home acts, by cancelling and closing the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                hideKeyboard(getCurrentFocus());
                finish();
                break;
        }
        return true;
    }

    /**
     * Logs every result, but hands only RESULT_OK results to the superclass; all others stop here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
        switch (resultCode) {
            case RESULT_OK:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Saves the offer and, when both times are set, saves them as epoch milliseconds under the
     * keys setupViews reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(Post.class.getSimpleName(), offer);
        if(promotion != null && promotion.getExpiry() != null && promotion.getCreated() != null) {
            outState.putLong("promotion_start", promotion.getExpiry().getTime());
            outState.putLong("promotion_end", promotion.getCreated().getTime());
        }
       super.onSaveInstanceState(outState);
    }

    /**
     * Fills the title from the offer's message and loads an image into promotion_image.
     */
    public void loadPromotionHeader() {
        if(offer == null) return;
        promotion_title.setText(offer.getMessage());
        String url = null;
        // The image URL is taken from the cover's playback source, when both the cover and the
        // source exist.
        MediaFile media = offer.getCover();
        if(media != null) {
            MediaFile2 mf = media.getPlaybackSource();
            if(mf != null) url = mf.getUrl();
        }
        // without a cover, fall back to the contact's avatar
        int id;
        // With no cover URL and a contact present, the contact's thumbnail and the contact's
        // avatar resource are used. Otherwise the avatar resource comes from the offer's own id,
        // even when the URL stays null.
        if(url == null && offer.getContact() != null) {
            url = offer.getContact().getThumbnailUrl();
            id = EntityCache.getAvatarResId(getActivity(), offer.getContact().getId());
        } else id = EntityCache.getAvatarResId(getActivity(), offer.getId());

        // The avatar resource id is passed along with the URL, which can still be null at this
        // point.
        DraweeLoader.getInstance().loadStringWithShapeTop(promotion_image, 300, url, id, new ImageOptions());
    }
}
