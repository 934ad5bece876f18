/*
 * An activity that runs a media capture and pick flow and hands one result back to its caller. On
 * a fresh launch it reads options from the intent extras. A background AsyncTask copies those
 * options into SharedPrefs, and only then is the pager fragment placed in the fragment container.
 * The hosted fragments call back into it: showImage and showImageBytes keep the current still in
 * an in-memory Bundle and show FilterFragment, and the two video handlers build a MediaClip and
 * pass it to showPost. returnResult packs the clip, texts, entities, group ids and post flags into
 * an OK result and finishes. Back from the filter returns to the pager, and the shared prefs are
 * cleared once the activity is finishing.
 */
package cy.axiasoft.android.core.cam;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cy.axiasoft.android.core.cam.util.FileUri;
import cy.axiasoft.android.core.cam.util.ImageParameters;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.r360.core.base.BaseActivity;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each option field keeps its initializer unless an intent extra or a saved-state key replaces it.
 * Most options are also mirrored into SharedPrefs by the startup task and written by
 * onSaveInstanceState. A new option therefore needs handling in both branches of onCreate, in the
 * task and in onSaveInstanceState if it must survive both launch and recreation.
 */
public class CameraActivity extends BaseActivity {
    public static final String LOG_TAG = CameraActivity.class.getSimpleName();

    /**
     * Clip given to the pager that onCreate adds on first launch. On the saved-state path it is
     * read back with getSerializable under the same key.
     */
    MediaClip galleryItem;
    /**
     * Passed to the pager in every CamPagerFragment.newInstance call here (showPost, onBackPressed
     * and the startup task). It is replaced through setReturnLink.
     */
    LinkPreview returnLink;

    /**
     * The "R" default holds only until onCreate. The intent path assigns getString("folderName")
     * without a hasExtra check, so a launch without that extra leaves it null. The saved-state
     * path behaves the same for a missing key.
     */
    String folderName = "R";
    boolean isForForum = false;
    boolean isForCompanyHaus = false;
    boolean showPostInForum = false;
    boolean showPostInHaus = false;
    /**
     * Unlike the other options, it is not written to the saved bundle. On recreation onCreate
     * takes it from SharedPrefs, with the current field value as the fallback.
     */
    boolean checkPostInForum = false;
    boolean mandatoryMedia = false;
    boolean disableDiffbot = false;
    boolean canSelectDirectContacts = false;
    /**
     * These default labels stay in force when no text extra is given. The startup task writes them
     * to SharedPrefs along with the other strings.
     */
    String showPostInHausText = "Post this in your HAUS as well";
    String showPostInForumText = "Post this in the forum as well";
    String showPostInForumDescr = "";
    String showPostInHausDescr = "";
    String titleString = "";
    String titleImageUrl = "";
    String titleImageExtUrl = "";
    /**
     * -1 is both this initializer and the getInt fallback used on both onCreate paths, so a
     * missing value reads the same everywhere.
     */
    int titleImageDrawable = -1;
    String textTitleString = "";
    boolean mandatoryTopic = false;
    boolean hideTitle = false;
    boolean showShareWithText = true;
    boolean titleNotMandatoryWhenLinkPresent = false;
    String editTextTitleHintOptional = "";
    String editTextTitleHintMandatory = "";
    String editTextHintText = "";
    boolean editTextHintAlignTop = true;

    /**
     * Each extra room (promo, pitches, benefactors, Calgary stampede) has its own flag, label and
     * description triple. All three parts travel together through onCreate, the startup task and
     * onSaveInstanceState.
     */
    boolean showPostInPromo = false;
    String showPostInPromoText = "Post this in the promo room as well";
    String showPostInPromoDescr = "";

    /**
     * The startup task stores each Tag as its toString inside a string set. Two tags with equal
     * strings therefore collapse into one stored entry, and a null list removes the pref instead.
     */
    ArrayList<Tag> postGeoItems = new ArrayList<>();

    boolean showPostInPitches = false;
    String showPostInPitchesText = "Post this in the pitches room as well";
    String showPostInPitchesDescr = "";

    boolean showPostInBenefactors = false;
    String showPostInBenefactorsText = "Post this in the benefactors room as well";
    String showPostInBenefactorsDescr = "";

    boolean showPostInCalgaryStampede = false;
    String showPostInCalgaryStampedeText = "Post this in the Calgary stampede room as well";
    String showPostInCalgaryStampedeDescr = "";

    /**
     * Stays 0 unless an extra sets it. returnResult sends the copy the startup task stored in
     * SharedPrefs, not this field.
     */
    long forumGroupId = 0;
    long hubGroupId = 0;
    /**
     * 2 is both this default and the getInt fallback on both onCreate paths.
     */
    int topicLines = 2;
    /**
     * Stored in SharedPrefs by the startup task. returnResult reads that stored copy and may
     * rewrite its attachments before returning it.
     */
    String editThreadJson = null;
    boolean showPostAsText = true;
    boolean hideImageHolder = false;

    /**
     * Ids from the caller that returnResult places ahead of any group ids chosen in the flow.
     */
    long[] passThroughGroupPostIds = null;

    /**
     * Returned unchanged as the postOption extra on every OK result. It is -1 unless the caller
     * supplied one.
     */
    int postOption = -1;
    /**
     * Holds the startup task so that onCreate can cancel an earlier one and onPause can cancel it
     * when the activity finishes.
     */
    AsyncTask<Void, Void, Void> pendingTask = null;
    /**
     * When any of forProfile, onlyCamera or noText is true, showPost returns the clip at once.
     * selfie is only passed on to the pager.
     */
    boolean forProfile = false;
    boolean onlyCamera = false;
    boolean selfie = false;
    boolean noText = false;

    /**
     * In-memory holder for the current still image. It holds either a Bitmap under BITMAP_IMAGE or
     * raw bytes under BITMAP_KEY. onSaveInstanceState does not copy it, so the image is not
     * carried across recreation.
     */
    private Bundle state = new Bundle();

    /**
     * The cancel result carries the launching intent whenever getSafeIntent returns one. The
     * keyboard is hidden from the root view before finish.
     */
    private void cancelAndFinish() {
        if (getSafeIntent() == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_CANCELED, getSafeIntent());
        }
        hideKeyboard(findViewById(ViewIds.rootView));
        finish();
    }

    /**
     * Only valid while the pager is added under CamPagerFragment.TAG. The fragment found by tag is
     * cast and used without a null check.
     */
    public void forwardFragmentText(String fragmentText, int targetPageIndex) {
        CamPagerFragment pager = (CamPagerFragment) getSupportFragmentManager().findFragmentByTag(CamPagerFragment.TAG);
        pager.openFolder(fragmentText, targetPageIndex);
    }

    /**
     * Same precondition as forwardFragmentText. It passes the target page and the item index the
     * pager should begin selecting from.
     */
    public void forwardFragmentInts(int targetPageIndex, int startSelectPageItemIndex) {
        CamPagerFragment pager = (CamPagerFragment) getSupportFragmentManager().findFragmentByTag(CamPagerFragment.TAG);
        pager.selectPage(targetPageIndex, startSelectPageItemIndex);
    }


    /**
     * Returns null when no bitmap is stored. That happens after showImageBytes fed an existing
     * FilterFragment, or after back was pressed from the filter.
     */
    public Bitmap getImageBitmap() {
        return state.getParcelable("BITMAP_IMAGE");
    }

    /**
     * Returns null when only a bitmap is stored, or after back from the filter cleared both keys.
     */
    public byte[] getImageBytes() {
        return state.getByteArray("BITMAP_KEY");
    }

    /**
     * In profile, no-text or camera-only mode, the clip goes straight to returnResult. Every post
     * flag is false, and there is no text, entity list or group id list apart from the
     * pass-through ids. Otherwise the pager is rebuilt at page index 2 around the clip, with the
     * current returnLink.
     */
    public void showPost(MediaClip mediaClip) {
        if (forProfile || noText || onlyCamera) {
            returnResult(null, mediaClip, null, null, false, false, false, false, false, false, null, null, null);
            return;
        }
        //return result does not reach here
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, CamPagerFragment.newInstance(folderName, forProfile, onlyCamera, selfie, noText, 2, mediaClip, returnLink), CamPagerFragment.TAG).commit();
    }


    /**
     * The bitmap is put into state before either branch runs, so getImageBitmap already returns it
     * when a new FilterFragment is committed.
     */
    public void showImage(Bitmap bitmap, String sharedText) {
        storeBitmap(bitmap);
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (fragment == null || !(fragment instanceof FilterFragment)) {
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, FilterFragment.newInstance(sharedText), FilterFragment.TAG).commit();
        } else {
            // An already shown FilterFragment gets the bitmap passed in directly. Stored bytes are
            // dropped so that only the new image form stays in state.
            state.remove("BITMAP_KEY");
            FilterFragment filterFragment = (FilterFragment) fragment;
            filterFragment.setFolderArguments(sharedText, bitmap);
            filterFragment.loadImage();
        }
    }

    /**
     * Counterpart of showImage for raw camera bytes. The bytes are stored first. A new
     * FilterFragment receives orientation, capture size, imageParams.copy() and the view size as
     * arguments.
     */
    public void showImageBytes(byte[] photoBytes, int captureSize, int orientation, String sharedText, ImageParameters imageParams, int viewWidth, int viewHeight) {
        storeImageBytes(photoBytes);

        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (fragment == null || !(fragment instanceof FilterFragment)) {
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, FilterFragment.newLiveShotInstance(orientation, sharedText, captureSize, imageParams.copy(), viewWidth, viewHeight), FilterFragment.TAG).commit();
        } else {
            // The reverse of showImage: a shown FilterFragment gets the bytes directly, and any
            // stored bitmap is removed.
            state.remove("BITMAP_IMAGE");
            FilterFragment filterFragment = (FilterFragment) fragment;
            filterFragment.setLiveShotArguments(orientation, sharedText, photoBytes, captureSize, imageParams.copy(), viewWidth, viewHeight);
            filterFragment.loadImage();
        }
    }

    /**
     * Finds the video in MediaStore by the uri's last path segment. For example, a uri ending in
     * "/42" queries _ID = "42". If the cursor is null or empty, or has no _ID column, nothing is
     * shown and no result is set.
     */
    public void handleVideoUri(Uri uri) {
        String[] videoUriProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoUriProjection, MediaStore.Video.Media._ID + "=? ", new String[]{uri.getLastPathSegment()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            if (idColumnIndex >= 0) {
                int videoId;
                int duration;
                videoId = cursor.getInt(idColumnIndex);
                // DURATION is in the projection, so getColumnIndexOrThrow finds it whenever the
                // query honoured the projection.
                duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // The cursor is closed here, before the clip is built and shown, on the path that
                // found an id column.
                cursor.close();

                // The uri is rebuilt from the numeric id, so the clip carries a uri under
                // EXTERNAL_CONTENT_URI rather than the uri it was given. For example, id 42 is
                // appended to that base uri.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);

                MediaClip mediaClip = new MediaClip(false, contentUri.toString());
                mediaClip.setDurationMillis(duration);
                // The clip's path holds the MediaStore id as a decimal string, such as "42", not a
                // file system path.
                mediaClip.setPath(videoId + "");
                // Ready and locked are both set before showPost, just as the two saved-video
                // branches do.
                mediaClip.setReady(true);
                mediaClip.setLocked(true);
                showPost(mediaClip);
            }
        }
    }


    /**
     * A null file, a missing file or a directory shows a toast and produces no clip or result. Any
     * other file goes to the media scanner, and the clip is built in the scan callback.
     */
    public void handleSavedVideo(final File sharedFile) {
        if (sharedFile == null || !sharedFile.exists() || sharedFile.isDirectory()) {
            Toast.makeText(getApplicationContext(), "Could not process saved video!", Toast.LENGTH_LONG).show();
            return;
        }

        MediaScannerConnection.scanFile(
                getApplicationContext(),
                new String[]{sharedFile.getAbsolutePath()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // The scan callback may arrive off the main thread. That is why both branches
                    // post showPost with runOnUiThread instead of calling it directly, since
                    // showPost commits fragments or finishes the activity.
                    @Override
                    public void onScanCompleted(String path, Uri scanUri) {
                        Cursor cursor = null;
                        try {
                            // Images.Media._ID and the video columns share the standard _id column
                            // name, so this reads the scanned row's id.
                            String[] videoUriProjection = {MediaStore.Images.Media._ID, MediaStore.Video.VideoColumns.DURATION};
                            cursor = getContentResolver().query(scanUri,
                                    videoUriProjection,
                                    null,
                                    null,
                                    null);

                            // Any failure in building the clip drops into the fallback below,
                            // including a null scan uri or a missing row.
                            int columnIndex_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                            int columnIndex_duration = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
                            cursor.moveToFirst();
                            // The row id read here becomes the clip path, matching how
                            // handleVideoUri sets the path.
                            String videoPath = cursor.getString(columnIndex_id);
                            int duration = cursor.getInt(columnIndex_duration);


                            // Unlike handleVideoUri, the clip uri comes from FileUri.getFileUri
                            // for the file itself, not from the MediaStore id.
                            Uri contentUri = FileUri.getFileUri(getApplicationContext(), sharedFile);
                            MediaClip mediaClip = new MediaClip(false, contentUri.toString());
                            mediaClip.setDurationMillis(duration);
                            mediaClip.setPath(videoPath);
                            mediaClip.setReady(true);
                            mediaClip.setLocked(true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPost(mediaClip);
                                }
                            });

                        } catch (Exception e) {
                            // The fallback reads the duration straight from the file. If
                            // extraction returns null or a non-number, the parse fails and the
                            // duration stays 0.
                            int duration = 0;
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(sharedFile.getAbsolutePath());
                            try {
                                String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                duration = Integer.parseInt(dur);
                            } catch (Exception ex) {
                                //do nothing
                            }

                            // The clip is built the same way as on success, except that setPath is
                            // never called because no MediaStore row id is known.
                            Uri contentUri = FileUri.getFileUri(getApplicationContext(), sharedFile);
                            MediaClip mediaClip = new MediaClip(false, contentUri.toString());
                            mediaClip.setDurationMillis(duration);
                            mediaClip.setReady(true);
                            mediaClip.setLocked(true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPost(mediaClip);
                                }
                            });
                        } finally {
                            // Runs after both the success path and the fallback. The cursor is
                            // still null here if the query threw or returned null.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                });
    }

    /**
     * Replaces any earlier bytes. A stored bitmap is left in place.
     */
    public void storeImageBytes(final byte[] imageBytes) {
        state.putByteArray("BITMAP_KEY", imageBytes);
    }

    /**
     * Replaces any earlier bitmap. Stored bytes are left in place.
     */
    public void storeBitmap(final Bitmap bitmap) {
        state.putParcelable("BITMAP_IMAGE", bitmap);
    }


    /**
     * Builds the OK result from the arguments and the stored prefs, sets it on this activity or
     * its parent, hides the keyboard and finishes. Null arguments are left out of the extras. The
     * six booleans are always written.
     */
    public void returnResult(LinkPreview cloudLink, MediaClip mediaClip, String shareWithText, String shareText, boolean doPostInForum, boolean doPostInHaus, boolean doPostInPromo, boolean doPostInPitches, boolean doPostInBenefactors, boolean doPostInCalgaryStampede, ArrayList<Entity> groupEntitiesAr, ArrayList<Entity> contactEntitiesAr, ArrayList<Long> groupIds) {
        Intent result = new Intent();
        // Taken from the prefs copy that the startup task stored from the editThreadJson extra,
        // not from the field.
        String rEditThreadJson = SharedPrefs.getString("editThreadJson", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());

        if (mediaClip != null) {
            // Only when a clip is returned and the stored JSON is not blank: the thread's
            // attachments key is set to an empty array, and every other key is kept. If the string
            // does not parse, the JSONException is printed and the original string is returned
            // unchanged.
            if (rEditThreadJson != null && rEditThreadJson.trim().length() > 0) {
                //remove the attachments
                try {
                    JSONObject editThreadJsonObj = new JSONObject(rEditThreadJson);
                    editThreadJsonObj.put("attachments", new JSONArray());
                    rEditThreadJson = editThreadJsonObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // setFlags replaces any earlier flags, so the read grant is the first flag set. The
            // persistable grant is added only from API 19 on.
            result.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                result.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }
            // The data uri is set only when the clip has one. The clip itself is always added as
            // selectedItem.
            if (mediaClip.getUri() != null) {
                result.setData(Uri.parse(mediaClip.getUri()));
            }
            result.putExtra("selectedItem", mediaClip);
        }

        if (shareWithText != null) {
            result.putExtra("title", shareWithText);
        }

        if (shareText != null) {
            result.putExtra("text", shareText);
        }

        if (groupEntitiesAr != null) {
            result.putExtra("groupEntities", groupEntitiesAr);
        }

        if (contactEntitiesAr != null) {
            result.putExtra("contactEntities", contactEntitiesAr);
        }

        if (cloudLink != null) {
            result.putExtra("cloudLink", cloudLink);
        }

        // Merges the group ids with pass-through ids first, then the ones chosen in the flow. For
        // example, {5,7} and [9] give [5,7,9]. Duplicates are kept, and if both sources are null
        // or empty no groupIds extra is added at all.
        ArrayList<Long> passedGroupIds = null;
        if (passThroughGroupPostIds != null && passThroughGroupPostIds.length > 0) {
            passedGroupIds = new ArrayList<>();
            for (long passedGroupId : passThroughGroupPostIds) {
                passedGroupIds.add(passedGroupId);
            }
        }
        if (groupIds != null && groupIds.size() > 0) {
            if (passedGroupIds == null) {
                passedGroupIds = new ArrayList<>();
            }
            passedGroupIds.addAll(groupIds);
        }
        if (passedGroupIds != null && passedGroupIds.size() > 0) {
            result.putExtra("groupIds", passedGroupIds);
        }
        // The six post flags, both group ids, editThreadJson and postOption are added to every
        // result, including false, -1 or null values.
        result.putExtra("doPostInForum", doPostInForum);
        result.putExtra("doPostInHAUS", doPostInHaus);
        result.putExtra("doPostInPromo", doPostInPromo);
        result.putExtra("doPostInPitches", doPostInPitches);
        result.putExtra("doPostInBenefactors", doPostInBenefactors);
        result.putExtra("doPostInCalgaryStampede", doPostInCalgaryStampede);
        // Both group ids come from SharedPrefs as the startup task wrote them, not from the fields
        // set in onCreate.
        result.putExtra("forumGroupId", SharedPrefs.getLong("forumGroupId", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext()));
        result.putExtra("hubGroupId", SharedPrefs.getLong("hubGroupId", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext()));
        result.putExtra("editThreadJson", rEditThreadJson);
        result.putExtra("postOption", postOption);

        // When this activity is embedded in a parent activity, the result is set on the parent,
        // since the parent is the one that returns to the caller.
        if (getParent() == null) {
            setResult(RESULT_OK, result);
        } else {
            getParent().setResult(RESULT_OK, result);
        }

        // Hidden before finish so the soft keyboard does not remain over the next screen.
        hideKeyboard(findViewById(ViewIds.rootView));
        finish();
    }

    public void setReturnLink(LinkPreview link) {
        returnLink = link;
    }

    /**
     * A null view is ignored. Otherwise hideSoftInputFromWindow is called twice on the view's
     * window token, first with flags 0 and then with HIDE_IMPLICIT_ONLY.
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) CameraActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The view is given focus first, because showSoftInput works on the view that should receive
     * input. The input service is looked up through the given context.
     */
    public void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onBackPressed() {
        // Back from FilterFragment returns to the pager and keeps the activity open. With no
        // fragment, or with any other fragment including the pager, the activity is cancelled with
        // cancelAndFinish.
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (fragment == null) {
            cancelAndFinish();
        } else if (fragment instanceof FilterFragment) {
            // Uses the same page rule as onCreate: 1 unless the launching intent carried
            // initialPage.
            int initialPage = 1;
            if (getSafeIntent() != null && getSafeIntent().hasExtra("initialPage")) {
                initialPage = getSafeIntent().getExtras().getInt("initialPage");
            }
            // Both image keys are cleared, so getImageBitmap and getImageBytes return null until a
            // new image is stored.
            state.remove("BITMAP_KEY");
            state.remove("BITMAP_IMAGE");
            // The rebuilt pager gets a null clip, unlike the one onCreate adds with galleryItem.
            fragment = CamPagerFragment.newInstance(folderName, forProfile, onlyCamera, selfie, noText, initialPage, null, returnLink);
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment, CamPagerFragment.TAG).commit();
        } else {
            cancelAndFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden whenever the theme supplies one. Without one there is nothing
        // to hide.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The description and title drafts in SharedPrefs are reset to empty strings on every
        // creation, recreation included, before any option is read.
        String descr = "";
        SharedPrefs.putStringWithExtra("cam_etDescription", descr, "CTF CamAct", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
        String title = "";
        SharedPrefs.putString("cam_etTitle", title, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
        setContentView(LayoutIds.cameraActivity);
        getWindow().setBackgroundDrawable(null);
        // Recreation path: options come from the saved bundle and the FragmentManager restores the
        // fragments, so no pager is added and no startup task runs. The prefs written on first
        // launch are not rewritten here.
        if (savedInstanceState != null) {
            galleryItem = (MediaClip) savedInstanceState.getSerializable("galleryItem");
            returnLink = (LinkPreview) savedInstanceState.getSerializable("returnLink");
            folderName = savedInstanceState.getString("folderName");
            showPostInForum = savedInstanceState.getBoolean("showPostInForum");
            mandatoryMedia = savedInstanceState.getBoolean("mandatoryMedia");
            disableDiffbot = savedInstanceState.getBoolean("disableDiffbot");
            canSelectDirectContacts = savedInstanceState.getBoolean("canSelectDirectContacts");
            showPostInHaus = savedInstanceState.getBoolean("showPostInHaus");
            isForForum = savedInstanceState.getBoolean("isForForum");
            isForCompanyHaus = savedInstanceState.getBoolean("isForCompanyHaus");
            mandatoryTopic = savedInstanceState.getBoolean("mandatoryTopic");
            hideTitle = savedInstanceState.getBoolean("hideTitle");
            showShareWithText = savedInstanceState.getBoolean("showShareWithText");
            titleNotMandatoryWhenLinkPresent = savedInstanceState.getBoolean("titleNotMandatoryWhenLinkPresent");
            forumGroupId = savedInstanceState.getLong("forumGroupId");
            hubGroupId = savedInstanceState.getLong("hubGroupId");
            // These fallbacks (2, -1 and -1) match the field initializers, so a missing key
            // behaves as on a fresh launch.
            topicLines = savedInstanceState.getInt("topicLines", 2);
            titleImageDrawable = savedInstanceState.getInt("titleImageDrawable", -1);
            passThroughGroupPostIds = savedInstanceState.getLongArray("passThroughGroupPostIds");
            postOption = savedInstanceState.getInt("postOption", -1);
            editThreadJson = savedInstanceState.getString("editThreadJson");
            showPostAsText = savedInstanceState.getBoolean("showPostAsText");
            hideImageHolder = savedInstanceState.getBoolean("hideImageHolder");
            // Read from SharedPrefs, with the current field value as the fallback, because
            // onSaveInstanceState does not save this flag.
            checkPostInForum = SharedPrefs.getBoolean("checkPostInForum", checkPostInForum, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
            showPostInForumText = savedInstanceState.getString("showPostInForumText");
            showPostInHausText = savedInstanceState.getString("showPostInHausText");
            showPostInForumDescr = savedInstanceState.getString("showPostInForumDescr");
            showPostInHausDescr = savedInstanceState.getString("showPostInHausDescr");
            titleString = savedInstanceState.getString("titleString");
            titleImageUrl = savedInstanceState.getString("titleImageUrl");
            titleImageExtUrl = savedInstanceState.getString("titleImageExtUrl");
            textTitleString = savedInstanceState.getString("textTitleString");
            editTextTitleHintMandatory = savedInstanceState.getString("editTextTitleHintMandatory");
            editTextTitleHintOptional = savedInstanceState.getString("editTextTitleHintOptional");
            editTextHintText = savedInstanceState.getString("editTextHintText");
            editTextHintAlignTop = savedInstanceState.getBoolean("editTextHintAlignTop");
            showPostInPromo = savedInstanceState.getBoolean("showPostInPromo");
            showPostInPromoText = savedInstanceState.getString("showPostInPromoText");
            showPostInPromoDescr = savedInstanceState.getString("showPostInPromoDescr");
            // Restored as the same ArrayList that onSaveInstanceState stored with putSerializable.
            // A missing key gives null.
            postGeoItems = (ArrayList<Tag>) savedInstanceState.getSerializable("postGeoItems");
            showPostInCalgaryStampede = savedInstanceState.getBoolean("showPostInCalgaryStampede");
            showPostInCalgaryStampedeText = savedInstanceState.getString("showPostInCalgaryStampedeText");
            showPostInCalgaryStampedeDescr = savedInstanceState.getString("showPostInCalgaryStampedeDescr");
            showPostInPitches = savedInstanceState.getBoolean("showPostInPitches");
            showPostInPitchesText = savedInstanceState.getString("showPostInPitchesText");
            showPostInPitchesDescr = savedInstanceState.getString("showPostInPitchesDescr");
            showPostInBenefactors = savedInstanceState.getBoolean("showPostInBenefactors");
            showPostInBenefactorsText = savedInstanceState.getString("showPostInBenefactorsText");
            showPostInBenefactorsDescr = savedInstanceState.getString("showPostInBenefactorsDescr");
            // These four are read only when their key exists, so a missing key keeps the field's
            // current value.
            if (savedInstanceState.containsKey("forProfile")) {
                forProfile = savedInstanceState.getBoolean("forProfile");
            }
            if (savedInstanceState.containsKey("onlyCamera")) {
                onlyCamera = savedInstanceState.getBoolean("onlyCamera");
            }
            if (savedInstanceState.containsKey("selfie")) {
                selfie = savedInstanceState.getBoolean("selfie");
            }
            if (savedInstanceState.containsKey("noText")) {
                noText = savedInstanceState.getBoolean("noText");
            }
        } else {
            // First-launch path. Without extras nothing is read, no task starts and no pager is
            // added, so the container stays empty until a fragment is placed by other means.
            if (getSafeIntent() != null && getSafeIntent().getExtras() != null) {
                galleryItem = (MediaClip) getSafeIntent().getExtras().getSerializable("galleryItem");
                returnLink = (LinkPreview) getSafeIntent().getExtras().getSerializable("returnLink");
                folderName = getSafeIntent().getExtras().getString("folderName");

                // The connection values are only passed on to SharedPrefs by the startup task.
                // port is 0 and the strings are null when absent. The task captures these locals.
                String host = getSafeIntent().getExtras().getString("host");
                int port = getSafeIntent().getExtras().getInt("port");
                String scheme = getSafeIntent().getExtras().getString("scheme");
                String cookie = getSafeIntent().getExtras().getString("cookie");


                // Each option below is read only when its extra is present, so any missing extra
                // keeps the field default.
                if (getSafeIntent().hasExtra("showPostInForum")) {
                    showPostInForum = getSafeIntent().getExtras().getBoolean("showPostInForum");
                }
                if (getSafeIntent().hasExtra("mandatoryMedia")) {
                    mandatoryMedia = getSafeIntent().getExtras().getBoolean("mandatoryMedia");
                }
                if (getSafeIntent().hasExtra("disableDiffbot")) {
                    disableDiffbot = getSafeIntent().getExtras().getBoolean("disableDiffbot");
                }
                if (getSafeIntent().hasExtra("canSelectDirectContacts")) {
                    canSelectDirectContacts = getSafeIntent().getExtras().getBoolean("canSelectDirectContacts");
                }
                if (getSafeIntent().hasExtra("showPostInHaus")) {
                    showPostInHaus = getSafeIntent().getExtras().getBoolean("showPostInHaus");
                }
                if (getSafeIntent().hasExtra("isForForum")) {
                    isForForum = getSafeIntent().getExtras().getBoolean("isForForum");
                }
                // A forum launch stores checkPostInHAUS, which is true when that extra is absent.
                // A company-haus launch then forces it true. For example, isForForum with
                // checkPostInHAUS=false plus isForCompanyHaus=true ends with true stored.
                if (isForForum) {
                    boolean checkPostInHAUS = getSafeIntent().getExtras().getBoolean("checkPostInHAUS", true);
                    SharedPrefs.putBoolean("checkPostInHAUS", checkPostInHAUS, "cy.axiasoft.android.core.cam.util.Prefs", this);
                }
                if (getSafeIntent().hasExtra("isForCompanyHaus")) {
                    isForCompanyHaus = getSafeIntent().getExtras().getBoolean("isForCompanyHaus");
                }
                if (isForCompanyHaus) {
                    SharedPrefs.putBoolean("checkPostInHAUS", true, "cy.axiasoft.android.core.cam.util.Prefs", this);
                }
                if (getSafeIntent().hasExtra("mandatoryTopic")) {
                    mandatoryTopic = getSafeIntent().getExtras().getBoolean("mandatoryTopic");
                }
                // mandatoryTopic, hideTitle, showShareWithText and
                // titleNotMandatoryWhenLinkPresent are written here only when true. The startup
                // task writes all four again later with their actual values.
                if (mandatoryTopic) {
                    SharedPrefs.putBoolean("mandatoryTopic", true, "cy.axiasoft.android.core.cam.util.Prefs", this);
                }
                if (getSafeIntent().hasExtra("hideTitle")) {
                    hideTitle = getSafeIntent().getExtras().getBoolean("hideTitle");
                }
                if (hideTitle) {
                    SharedPrefs.putBoolean("hideTitle", true, "cy.axiasoft.android.core.cam.util.Prefs", this);
                }
                if (getSafeIntent().hasExtra("showShareWithText")) {
                    showShareWithText = getSafeIntent().getExtras().getBoolean("showShareWithText");
                }
                // showShareWithText starts true, so this write happens unless the extra explicitly
                // sets it false.
                if (showShareWithText) {
                    SharedPrefs.putBoolean("showShareWithText", true, "cy.axiasoft.android.core.cam.util.Prefs", this);
                }
                if (getSafeIntent().hasExtra("titleNotMandatoryWhenLinkPresent")) {
                    titleNotMandatoryWhenLinkPresent = getSafeIntent().getExtras().getBoolean("titleNotMandatoryWhenLinkPresent");
                }
                if (titleNotMandatoryWhenLinkPresent) {
                    SharedPrefs.putBoolean("titleNotMandatoryWhenLinkPresent", true, "cy.axiasoft.android.core.cam.util.Prefs", this);
                }
                if (getSafeIntent().hasExtra("forumGroupId")) {
                    forumGroupId = getSafeIntent().getExtras().getLong("forumGroupId");
                }
                if (getSafeIntent().hasExtra("hubGroupId")) {
                    hubGroupId = getSafeIntent().getExtras().getLong("hubGroupId");
                }
                if (getSafeIntent().hasExtra("topicLines")) {
                    // getInt's fallback of 2 only matters when the extra exists but is not an int.
                    topicLines = getSafeIntent().getExtras().getInt("topicLines", 2);
                }
                if (getSafeIntent().hasExtra("titleImageDrawable")) {
                    titleImageDrawable = getSafeIntent().getExtras().getInt("titleImageDrawable", -1);
                }
                if (getSafeIntent().hasExtra("passThroughGroupPostIds")) {
                    passThroughGroupPostIds = getSafeIntent().getExtras().getLongArray("passThroughGroupPostIds");
                }
                if (getSafeIntent().hasExtra("postOption")) {
                    postOption = getSafeIntent().getExtras().getInt("postOption", -1);
                }
                if (getSafeIntent().hasExtra("editThreadJson")) {
                    editThreadJson = getSafeIntent().getExtras().getString("editThreadJson");
                }
                if (getSafeIntent().hasExtra("showPostAsText")) {
                    showPostAsText = getSafeIntent().getExtras().getBoolean("showPostAsText");
                }
                if (getSafeIntent().hasExtra("hideImageHolder")) {
                    hideImageHolder = getSafeIntent().getExtras().getBoolean("hideImageHolder");
                }
                if (getSafeIntent().hasExtra("showPostInForumText")) {
                    showPostInForumText = getSafeIntent().getExtras().getString("showPostInForumText");
                }
                if (getSafeIntent().hasExtra("showPostInHausText")) {
                    showPostInHausText = getSafeIntent().getExtras().getString("showPostInHausText");
                }
                if (getSafeIntent().hasExtra("showPostInForumDescr")) {
                    showPostInForumDescr = getSafeIntent().getExtras().getString("showPostInForumDescr");
                }
                if (getSafeIntent().hasExtra("showPostInHausDescr")) {
                    showPostInHausDescr = getSafeIntent().getExtras().getString("showPostInHausDescr");
                }
                if (getSafeIntent().hasExtra("titleString")) {
                    titleString = getSafeIntent().getExtras().getString("titleString");
                }
                if (getSafeIntent().hasExtra("titleImageUrl")) {
                    titleImageUrl = getSafeIntent().getExtras().getString("titleImageUrl");
                }
                if (getSafeIntent().hasExtra("titleImageExtUrl")) {
                    titleImageExtUrl = getSafeIntent().getExtras().getString("titleImageExtUrl");
                }
                if (getSafeIntent().hasExtra("textTitleString")) {
                    textTitleString = getSafeIntent().getExtras().getString("textTitleString");
                }
                if (getSafeIntent().hasExtra("editTextTitleHintMandatory")) {
                    editTextTitleHintMandatory = getSafeIntent().getExtras().getString("editTextTitleHintMandatory");
                }
                if (getSafeIntent().hasExtra("editTextTitleHintOptional")) {
                    editTextTitleHintOptional = getSafeIntent().getExtras().getString("editTextTitleHintOptional");
                }
                if (getSafeIntent().hasExtra("editTextHintText")) {
                    editTextHintText = getSafeIntent().getExtras().getString("editTextHintText");
                }
                if (getSafeIntent().hasExtra("editTextHintAlignTop")) {
                    editTextHintAlignTop = getSafeIntent().getExtras().getBoolean("editTextHintAlignTop");
                }
                if (getSafeIntent().hasExtra("showPostInPromo")) {
                    showPostInPromo = getSafeIntent().getExtras().getBoolean("showPostInPromo");
                }
                if (getSafeIntent().hasExtra("showPostInPromoText")) {
                    showPostInPromoText = getSafeIntent().getExtras().getString("showPostInPromoText");
                }
                if (getSafeIntent().hasExtra("showPostInPromoDescr")) {
                    showPostInPromoDescr = getSafeIntent().getExtras().getString("showPostInPromoDescr");
                }
                if (getSafeIntent().hasExtra("postGeoItems")) {
                    postGeoItems = (ArrayList<Tag>) getSafeIntent().getExtras().getSerializable("postGeoItems");
                }
                if (getSafeIntent().hasExtra("showPostInCalgaryStampede")) {
                    showPostInCalgaryStampede = getSafeIntent().getExtras().getBoolean("showPostInCalgaryStampede");
                }
                if (getSafeIntent().hasExtra("showPostInCalgaryStampedeText")) {
                    showPostInCalgaryStampedeText = getSafeIntent().getExtras().getString("showPostInCalgaryStampedeText");
                }
                if (getSafeIntent().hasExtra("showPostInCalgaryStampedeDescr")) {
                    showPostInCalgaryStampedeDescr = getSafeIntent().getExtras().getString("showPostInCalgaryStampedeDescr");
                }
                if (getSafeIntent().hasExtra("showPostInPitches")) {
                    showPostInPitches = getSafeIntent().getExtras().getBoolean("showPostInPitches");
                }
                if (getSafeIntent().hasExtra("showPostInPitchesText")) {
                    showPostInPitchesText = getSafeIntent().getExtras().getString("showPostInPitchesText");
                }
                if (getSafeIntent().hasExtra("showPostInPitchesDescr")) {
                    showPostInPitchesDescr = getSafeIntent().getExtras().getString("showPostInPitchesDescr");
                }
                if (getSafeIntent().hasExtra("showPostInBenefactors")) {
                    showPostInBenefactors = getSafeIntent().getExtras().getBoolean("showPostInBenefactors");
                }
                if (getSafeIntent().hasExtra("showPostInBenefactorsText")) {
                    showPostInBenefactorsText = getSafeIntent().getExtras().getString("showPostInBenefactorsText");
                }
                if (getSafeIntent().hasExtra("showPostInBenefactorsDescr")) {
                    showPostInBenefactorsDescr = getSafeIntent().getExtras().getString("showPostInBenefactorsDescr");
                }
                if (getSafeIntent().hasExtra("forProfile")) {
                    forProfile = getSafeIntent().getExtras().getBoolean("forProfile");
                }
                if (getSafeIntent().hasExtra("onlyCamera")) {
                    onlyCamera = getSafeIntent().getExtras().getBoolean("onlyCamera");
                }
                if (getSafeIntent().hasExtra("selfie")) {
                    selfie = getSafeIntent().getExtras().getBoolean("selfie");
                }
                if (getSafeIntent().hasExtra("noText")) {
                    noText = getSafeIntent().getExtras().getBoolean("noText");
                }
                if (getSafeIntent().hasExtra("checkPostInForum")) {
                    checkPostInForum = getSafeIntent().getExtras().getBoolean("checkPostInForum");
                }

                // Index of the pager page shown first. It is 1 unless the extra names another
                // page.
                int initialPage = 1;
                if (getSafeIntent().hasExtra("initialPage")) {
                    initialPage = getSafeIntent().getExtras().getInt("initialPage");
                }

                // Cancels any task still held in the field before a new one replaces it.
                if (pendingTask != null) {
                    pendingTask.cancel(true);
                }

                // Copied into a final local so the anonymous task can capture it.
                final int pageIndex = initialPage;
                // Writes the options to SharedPrefs off the main thread. After that, onPostExecute
                // adds the pager with the clip, link and start page.
                pendingTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // postGeoItems can be null here when the extra exists but holds null.
                        if (postGeoItems != null) {
                            Set<String> postGeoItemStrings = new HashSet<>();
                            for (Tag tag : postGeoItems) {
                                postGeoItemStrings.add(tag.toString());
                            }

                            SharedPrefs.putStringSet("postGeoItems", postGeoItemStrings, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                        } else {
                            SharedPrefs.removePref("postGeoItems", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                        }

                        // Each key list is index-aligned with its value list: key i goes with
                        // value i. Every key added must be followed by exactly one matching value.
                        List<String> keys_boolean = new ArrayList<>();
                        List<Boolean> values_boolean = new ArrayList<>();
                        List<String> keys_string = new ArrayList<>();
                        List<String> values_string = new ArrayList<>();

                        // Cancellation is checked between stages. A cancel stops the task before
                        // the batch writes, but the port, group ids, topicLines and
                        // titleImageDrawable written earlier stay written.
                        if (isCancelled()) {
                            return null;
                        }

                        // These five values are written one at a time, before the string and
                        // boolean batches.
                        SharedPrefs.putInt("port", port, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                        SharedPrefs.putLong("forumGroupId", forumGroupId, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                        SharedPrefs.putLong("hubGroupId", hubGroupId, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                        SharedPrefs.putInt("topicLines", topicLines, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                        SharedPrefs.putInt("titleImageDrawable", titleImageDrawable, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                        // The connection strings join the string batch. A missing extra
                        // contributes a null value for its key.
                        keys_string.add("host");
                        values_string.add(host);
                        keys_string.add("scheme");
                        values_string.add(scheme);
                        keys_string.add("cookie");
                        values_string.add(cookie);

                        if (isCancelled()) {
                            return null;
                        }

                        // Every boolean option whose value came from an extra or its default is
                        // queued here, regardless of whether its extra was present.
                        keys_boolean.add("showPostInForum");
                        values_boolean.add(showPostInForum);
                        keys_boolean.add("mandatoryMedia");
                        values_boolean.add(mandatoryMedia);
                        keys_boolean.add("disableDiffbot");
                        values_boolean.add(disableDiffbot);
                        keys_boolean.add("canSelectDirectContacts");
                        values_boolean.add(canSelectDirectContacts);
                        keys_boolean.add("showPostInHaus");
                        values_boolean.add(showPostInHaus);
                        keys_boolean.add("isForForum");
                        values_boolean.add(isForForum);
                        keys_boolean.add("isForCompanyHaus");
                        values_boolean.add(isForCompanyHaus);
                        keys_boolean.add("mandatoryTopic");
                        values_boolean.add(mandatoryTopic);
                        keys_boolean.add("hideTitle");
                        values_boolean.add(hideTitle);
                        keys_boolean.add("showShareWithText");
                        values_boolean.add(showShareWithText);
                        keys_boolean.add("titleNotMandatoryWhenLinkPresent");
                        values_boolean.add(titleNotMandatoryWhenLinkPresent);
                        keys_string.add("editThreadJson");
                        values_string.add(editThreadJson);

                        if (isCancelled()) {
                            return null;
                        }

                        // The checkPostInForum flag is written from the field on launch. On
                        // recreation it is read back from this same pref.
                        keys_boolean.add("checkPostInForum");
                        values_boolean.add(checkPostInForum);
                        keys_string.add("showPostInForumText");
                        values_string.add(showPostInForumText);
                        keys_string.add("showPostInHausText");
                        values_string.add(showPostInHausText);
                        keys_string.add("showPostInForumDescr");
                        values_string.add(showPostInForumDescr);
                        keys_string.add("showPostInHausDescr");
                        values_string.add(showPostInHausDescr);
                        keys_string.add("titleString");
                        values_string.add(titleString);
                        keys_string.add("titleImageUrl");
                        values_string.add(titleImageUrl);
                        keys_string.add("titleImageExtUrl");
                        values_string.add(titleImageExtUrl);
                        keys_string.add("textTitleString");
                        values_string.add(textTitleString);
                        keys_string.add("editTextTitleHintMandatory");
                        values_string.add(editTextTitleHintMandatory);
                        keys_string.add("editTextTitleHintOptional");
                        values_string.add(editTextTitleHintOptional);
                        keys_string.add("editTextHintText");
                        values_string.add(editTextHintText);
                        keys_boolean.add("forProfile");
                        values_boolean.add(forProfile);
                        keys_boolean.add("onlyCamera");
                        values_boolean.add(onlyCamera);
                        keys_boolean.add("selfie");
                        values_boolean.add(selfie);
                        keys_boolean.add("noText");
                        values_boolean.add(noText);
                        keys_boolean.add("showPostAsText");
                        values_boolean.add(showPostAsText);
                        keys_boolean.add("hideImageHolder");
                        values_boolean.add(hideImageHolder);

                        if (isCancelled()) {
                            return null;
                        }

                        // The promo, Calgary stampede, pitches and benefactors groups are each
                        // queued as a flag plus label and description strings, with a cancel check
                        // after each group.
                        keys_boolean.add("showPostInPromo");
                        values_boolean.add(showPostInPromo);
                        keys_boolean.add("editTextHintAlignTop");
                        values_boolean.add(editTextHintAlignTop);
                        keys_string.add("showPostInPromoText");
                        values_string.add(showPostInPromoText);
                        keys_string.add("showPostInPromoDescr");
                        values_string.add(showPostInPromoDescr);

                        if (isCancelled()) {
                            return null;
                        }

                        keys_boolean.add("showPostInCalgaryStampede");
                        values_boolean.add(showPostInCalgaryStampede);
                        keys_string.add("showPostInCalgaryStampedeText");
                        values_string.add(showPostInCalgaryStampedeText);
                        keys_string.add("showPostInCalgaryStampedeDescr");
                        values_string.add(showPostInCalgaryStampedeDescr);

                        if (isCancelled()) {
                            return null;
                        }

                        keys_boolean.add("showPostInPitches");
                        values_boolean.add(showPostInPitches);
                        keys_string.add("showPostInPitchesText");
                        values_string.add(showPostInPitchesText);
                        keys_string.add("showPostInPitchesDescr");
                        values_string.add(showPostInPitchesDescr);

                        if (isCancelled()) {
                            return null;
                        }

                        keys_boolean.add("showPostInBenefactors");
                        values_boolean.add(showPostInBenefactors);
                        keys_string.add("showPostInBenefactorsText");
                        values_string.add(showPostInBenefactorsText);
                        keys_string.add("showPostInBenefactorsDescr");
                        values_string.add(showPostInBenefactorsDescr);

                        if (isCancelled()) {
                            return null;
                        }

                        // Both refresh flags are queued as true on every first launch, alongside
                        // the options.
                        keys_boolean.add("REFRESH_CLOUDS");
                        values_boolean.add(true);
                        keys_boolean.add("REFRESH_PEOPLE");
                        values_boolean.add(true);

                        if (isCancelled()) {
                            return null;
                        }

                        // Strings are written before booleans. A cancel between the two writes
                        // leaves the strings stored without the booleans.
                        SharedPrefs.putStrings(keys_string, values_string, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());

                        if (isCancelled()) {
                            return null;
                        }

                        SharedPrefs.putBooleans(keys_boolean, values_boolean, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void unused) {
                        // The pager is created on the main thread only after both batches are
                        // written. A cancelled run never adds it.
                        Fragment fragment = CamPagerFragment.newInstance(folderName, forProfile, onlyCamera, selfie, noText, pageIndex, galleryItem, returnLink);
                        // commitAllowingStateLoss is used because onPostExecute may run after
                        // onSaveInstanceState, where commit() would throw IllegalStateException.
                        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment, CamPagerFragment.TAG).commitAllowingStateLoss();
                    }
                };

                // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing
                // it behind them on the default serial executor.
                pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Adds nothing. Cancelling and clearing happen in onPause.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a pause that ends in finishing cancels the startup task and asks SharedPrefs to
        // clear this prefs name. A pause for a configuration change or another activity on top
        // leaves both alone, so recreation can read the prefs back.
        if (isFinishing()) {
            if (pendingTask != null) {
                pendingTask.cancel(true);
            }

            // Runs after the result has been set in returnResult or cancelAndFinish, since those
            // methods call finish first.
            SharedPrefs.clearPrefs("cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the options that onCreate reads back on recreation. checkPostInForum is left to
        // SharedPrefs, and the image held in state is not saved.
        savedInstanceState.putString("folderName", folderName);
        savedInstanceState.putBoolean("showPostInForum", showPostInForum);
        savedInstanceState.putBoolean("mandatoryMedia", mandatoryMedia);
        savedInstanceState.putBoolean("disableDiffbot", disableDiffbot);
        savedInstanceState.putBoolean("canSelectDirectContacts", canSelectDirectContacts);
        savedInstanceState.putBoolean("showPostInHaus", showPostInHaus);
        savedInstanceState.putBoolean("isForForum", isForForum);
        savedInstanceState.putBoolean("isForCompanyHaus", isForCompanyHaus);
        savedInstanceState.putBoolean("mandatoryTopic", mandatoryTopic);
        savedInstanceState.putBoolean("hideTitle", hideTitle);
        savedInstanceState.putBoolean("showShareWithText", showShareWithText);
        savedInstanceState.putBoolean("titleNotMandatoryWhenLinkPresent", titleNotMandatoryWhenLinkPresent);
        savedInstanceState.putLong("forumGroupId", forumGroupId);
        savedInstanceState.putLong("hubGroupId", hubGroupId);
        savedInstanceState.putInt("topicLines", topicLines);
        savedInstanceState.putInt("titleImageDrawable", titleImageDrawable);
        savedInstanceState.putInt("postOption", postOption);
        savedInstanceState.putLongArray("passThroughGroupPostIds", passThroughGroupPostIds);
        savedInstanceState.putString("showPostInForumText", showPostInForumText);
        savedInstanceState.putString("showPostInHausText", showPostInHausText);
        savedInstanceState.putString("showPostInForumDescr", showPostInForumDescr);
        savedInstanceState.putString("showPostInHausDescr", showPostInHausDescr);
        savedInstanceState.putString("titleString", titleString);
        savedInstanceState.putString("titleImageUrl", titleImageUrl);
        savedInstanceState.putString("titleImageExtUrl", titleImageExtUrl);
        savedInstanceState.putString("textTitleString", textTitleString);
        savedInstanceState.putString("editTextTitleHintMandatory", editTextTitleHintMandatory);
        savedInstanceState.putString("editTextTitleHintOptional", editTextTitleHintOptional);
        savedInstanceState.putString("editTextHintText", editTextHintText);
        savedInstanceState.putBoolean("forProfile", forProfile);
        savedInstanceState.putBoolean("onlyCamera", onlyCamera);
        savedInstanceState.putBoolean("selfie", selfie);
        savedInstanceState.putBoolean("noText", noText);
        savedInstanceState.putString("editThreadJson", editThreadJson);
        savedInstanceState.putBoolean("showPostAsText", showPostAsText);
        savedInstanceState.putBoolean("hideImageHolder", hideImageHolder);
        savedInstanceState.putString("showPostInPromoDescr", showPostInPromoDescr);
        savedInstanceState.putBoolean("showPostInPromo", showPostInPromo);
        savedInstanceState.putBoolean("editTextHintAlignTop", editTextHintAlignTop);
        savedInstanceState.putString("showPostInPromoText", showPostInPromoText);
        // postGeoItems is saved as a Serializable, and onCreate casts it back to ArrayList<Tag>.
        savedInstanceState.putSerializable("postGeoItems", postGeoItems);
        savedInstanceState.putString("showPostInCalgaryStampedeDescr", showPostInCalgaryStampedeDescr);
        savedInstanceState.putBoolean("showPostInCalgaryStampede", showPostInCalgaryStampede);
        savedInstanceState.putString("showPostInCalgaryStampedeText", showPostInCalgaryStampedeText);
        savedInstanceState.putString("showPostInPitchesDescr", showPostInPitchesDescr);
        savedInstanceState.putBoolean("showPostInPitches", showPostInPitches);
        savedInstanceState.putString("showPostInPitchesText", showPostInPitchesText);
        savedInstanceState.putString("showPostInBenefactorsDescr", showPostInBenefactorsDescr);
        savedInstanceState.putBoolean("showPostInBenefactors", showPostInBenefactors);
        savedInstanceState.putString("showPostInBenefactorsText", showPostInBenefactorsText);
        // The superclass call comes after the fields are stored, so the fragment state it adds
        // goes into the same bundle.
        super.onSaveInstanceState(savedInstanceState);
    }

}
