/*
 * An Android screen that creates a new room or edits an existing one, either as a team (when the
 * room is subscribed) or as a plain space. setupViews loads the Room from saved state or the
 * launching intent and snapshots its starting values. It then wires the form so that edits,
 * checkbox taps and style taps call refreshSaveButton, which enables saving only when hasChanges
 * finds a difference from that snapshot. saveGroup copies the form into the room, validates it and
 * runs SaveGroupTask. onSaveResult then either fetches a join code through GroupJoinCodeTask or
 * returns the room to the caller via finishWithGroup. The group field is the shared state: onPause
 * writes the form into it and onResume (through refreshViews) writes it back into the form, so
 * typed text survives leaving and returning to the screen.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.FileUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupJoinCodeTask;
import cy.axiasoft.android.football.pandahaus.tasks.ImageUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.view.ProgressDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.JoinPolicy;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.RoomType;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides the activity base class, it receives three callbacks: the save result from
 * SaveGroupTask, clicks on the three room-style buttons, and the join-code result from
 * GroupJoinCodeTask.
 */
public class CreateGroupActivity extends OutsideActivity
        implements SaveGroupTask.SaveCallback,
        View.OnClickListener,
        GroupJoinCodeTask.JoinCodeListener {
    /**
     * Used both as the log tag in onActivityResult and as the value getScreenName reports.
     */
    public static final String tagName =
            CreateGroupActivity.class
                    .getSimpleName();

    /**
     * The room being created or edited. Form handlers mutate it in place, and onJoinCodeResult may
     * replace it with the server's copy before it is handed back as the activity result.
     */
    private Room group;
    /**
     * Thumbnail URL of the last logo accepted by applyLogoFile; also read back from the intent or
     * saved state on start.
     */
    private String logoUrl;

    @BindView(R.id.id_button_save)
    TextView id_button_save;

    /**
     * When true, the back key returns the current room with RESULT_OK instead of cancelling.
     */
    boolean saveOnBack = false;

    @BindView(R.id.cloudLogo)
    ImageView cloudLogo;

    private EditText groupNameEdit;

    @BindView(R.id.team_wrapper)
    View team_wrapper;

    @BindView(R.id.description_wrapper)
    View description_wrapper;

    @BindView(R.id.scroll)
    ScrollView scroll;

    @BindView(R.id.groupNameEditCtrl)
    FontImageEditTextUnderline groupNameEditCtrl;

    @BindView(R.id.groupNameEditCtrl_wrapper)
    View groupNameEditCtrl_wrapper;

    @BindView(R.id.teamPhoneEditCtrl)
    FontImageEditTextUnderline teamPhoneEditCtrl;

    @BindView(R.id.descriptionEditCtrl)
    FontImageEditTextUnderline descriptionEditCtrl;

    @BindView(R.id.room_style)
    View room_style;

    @BindView(R.id.id_room_style_chat)
    View id_room_style_chat;

    @BindView(R.id.id_room_style_feed)
    View id_room_style_feed;

    @BindView(R.id.id_room_style_forum)
    View id_room_style_forum;

    @BindView(R.id.room_style_desciption)
    TextView room_style_description;

    @BindView(R.id.validate_team_mebers)
    CheckBox validate_team_mebers;

    @BindView(R.id.teamPhoneMessage)
    View teamPhoneMessage;

    @BindView(R.id.following_teams_check)
    CheckBox following_teams_check;

    @BindView(R.id.following_teams_wrapper)
    View following_teams_wrapper;

    @BindView(R.id.plus_icon)
    View plus_icon;

    @BindView(R.id.tv_title)
    TextView tv_title;

    EditText phoneEdit;

    private EditText descriptionEdit;

    /**
     * Read from the intent on a fresh start; decides whether a newly built room is marked
     * subscribed, which is what makes it a team throughout this screen.
     */
    boolean setAsTeam = false;

    /**
     * Set only by applyLogoFile, and counted by hasChanges as a change on its own, since the logo
     * is not part of the text comparison.
     */
    boolean logoChanged = false;

    /**
     * Optional preset name from the intent, applied to a newly built room when it is not blank.
     */
    String teamName = "";

    /**
     * Style at the moment the screen opened, stored in the room as its creator value, where null
     * means the chat style. It is captured only when the room came from the intent, so after a
     * restore from saved state it stays null.
     */
    RoomType originalStyle = null;

    /**
     * The following-team snapshot and the values below it are taken once in setupViews. hasChanges
     * compares against them, and saveGroup uses originalTeam to decide which team to unfollow.
     */
    FutbolBaseTeam originalTeam = null;

    String originalName = null;

    String originalDescription = null;

    String originalInviteCode = null;

    boolean originalValidate = false;

    /**
     * Accepts the file only when it has a thumbnail URL and media type 3; anything else is ignored
     * without feedback. It updates the room but not the views: the upload path calls refreshViews
     * itself, while the library path relies on onResume, which runs after onActivityResult.
     */
    public void applyLogoFile(
            MediaFile mediaFile
    ) {
        String thumbnailUrl = mediaFile.getThumbnailUrl();
        if (null != thumbnailUrl && 3 == mediaFile.getMediaType() && mediaFile.getThumbnailUrl() != null) {
            logoUrl = thumbnailUrl;
            group.setImageUrl(thumbnailUrl);
            logoChanged = true;
        }
    }

    /**
     * Runs only after the media permissions are granted. It then opens CameraActivity with the
     * server host, port, scheme and session cookie so that the picked or captured image can be
     * uploaded. The true argument opens the camera page (1) and false opens the gallery page (0).
     */
    public void showImageSourcePicker(final boolean fromCamera) {
        CompositePermissionListener.GrantedListener actionWrapper =
                new CompositePermissionListener.GrantedListener() {
                    @Override
                    public void onAllGranted() {
                        // The session supplies the cookie passed to the camera screen.
                        Session session =
                                ApiClientHolder.getClient(getActivity());
                        Intent forumIntent =
                                new Intent(
                                        getActivity(), CameraActivity.class);
                        forumIntent.putExtra(
                                "folderName", "futbolApp");
                        forumIntent.putExtra(
                                "host",
                                ApiClientHolder.getHost());
                        forumIntent.putExtra(
                                "port",
                                ApiClientHolder.getPort());
                        forumIntent.putExtra(
                                "scheme",
                                ApiClientHolder.getScheme());
                        forumIntent.putExtra(
                                "cookie", session.getCookie());
                        forumIntent.putExtra(
                                "showPostInForum",
                                true);
                        forumIntent.putExtra(
                                "showPostInForumText",
                                getResources()
                                        .getString(
                                                R.string.repost_in_forum_title));
                        forumIntent.putExtra(
                                "showPostInForumDescr",
                                getResources()
                                        .getString(
                                                R.string.repost_in_forum_desc));
                        forumIntent.putExtra("forProfile", true);
                        forumIntent.putExtra(
                                "mentionsJSONArray", "");
                        if (!fromCamera) {
                            forumIntent.putExtra("initialPage", 0);
                        } else {
                            forumIntent.putExtra("initialPage", 1);
                        }
                        // Request code 46 is the one handled in onActivityResult to upload the
                        // chosen image as the new logo.
                        startActivityForResult(
                                forumIntent,
                                46);
                    }
                };
        // The listener above is only invoked through onAllGranted, so nothing opens if a
        // permission is refused.
        requestMediaPermissions(actionWrapper);
    }

    /**
     * For a group with no id, only a non-blank name counts as a change. For an existing group, the
     * trimmed form text is compared with the group's values from when the screen opened, together with the validation
     * checkbox, the first member team, the logo flag and the style.
     */
    private boolean hasChanges() {
        String groupName =
                groupNameEdit.getText()
                        .toString().trim();
        String groupDescription =
                descriptionEdit.getText()
                        .toString().trim();
        // For a new room only the name matters; for example a name of three spaces trims to empty
        // and gives false, so the save button stays disabled.
        if (group == null
                || group.getId() == null) {
            if (groupName.length() > 0) {
                return true;
            } else {
                return false;
            }
        }
        // The subscribed flag decides the team-only checks: member validation and the invite code.
        boolean isTeam = group.isSubscribed();
        String teamPhone =
                phoneEdit.getText()
                        .toString().trim();
        boolean isValidateMembers =
                false;
        boolean groupIsValidate = false;
        // Toggling validation counts as a change immediately, before any text is compared.
        if (isTeam) {
            isValidateMembers =
                    validate_team_mebers.isChecked();
            groupIsValidate =
                    originalValidate;
            if (isValidateMembers != groupIsValidate) {
                // Validate team members changed
                return true;
            }
        }
        // check for team additions or modifications
        FutbolBaseTeam newTeam = null;
        // Only the first member is treated as the followed team, and it is cast to FutbolBaseTeam.
        if (group.getMembers() != null && group.getMembers().size() > 0) {
            newTeam = (FutbolBaseTeam) group.getMembers().get(0);
        }
        if (originalTeam == null && newTeam != null) {
            // Team added
            return true;
        }
        if (newTeam == null && originalTeam != null) {
            // team removed
            return true;
        }
        // Identity of the team is judged by FutbolBaseTeam.equals, so a different instance that is
        // equal counts as unchanged.
        if (originalTeam != null && newTeam != null
                && !originalTeam.equals(newTeam)) {
            // team changed
            return true;
        }
        String originalGroupName =
                originalName != null
                        ? originalName : "";
        originalGroupName = originalGroupName.trim();
        String originalGroupDescription =
                originalDescription != null
                        ? originalDescription : "";
        originalGroupDescription = originalGroupDescription.trim();
        String originalJoinCode =
                originalInviteCode != null
                        ? originalInviteCode : "";
        // For non-team rooms both sides are forced to empty, so the hidden phone field and any
        // stored invite code never register as a change.
        if (!isTeam) {
            teamPhone = "";
            originalJoinCode = "";
        }
        originalJoinCode = originalJoinCode != null
                && isTeam ? originalJoinCode : "";
        originalJoinCode = originalJoinCode.trim();
        boolean styleChanged = false;
        // The style lives in the room's creator value, and null on either side is treated as a
        // distinct chat style.
        RoomType newStyle = group.getCreator();
        if ((newStyle != null
                && originalStyle == null) || (newStyle == null
                && originalStyle != null)) {
            styleChanged = true;
        } else if (newStyle != null
                && originalStyle != null
                && !newStyle.equals(originalStyle)) {
            styleChanged = true;
        }
        // Compares trimmed texts; for example, an original name "Lions" and a typed " Lions " are
        // equal, so only a logo or style change would enable saving.
        return !teamPhone.equals(originalJoinCode)
                || !groupName.equals(originalGroupName)
                || !groupDescription.equals(originalGroupDescription)
                || logoChanged
                || styleChanged;
    }

    /**
     * Builds a default private room if there is none, then pushes the room's values into the form.
     * This overwrites the text fields, which is why onPause must copy the form into the room
     * first.
     */
    public void refreshViews() {
        if (null == group) {
            group = new Room();
            group.setRoomType(ForumType.PRIVATE);
            group.setUserRole(MemberRole.ADVANCED_MEMBER);
            group.setStarred(false);
            group.setBaseRole(MemberRole.READ_ONLY);
            group.setPinned(false);
            group.setSubscribed(setAsTeam);
            if (teamName != null && teamName.trim().length() > 0) {
                group.setName(teamName);
            }
        }

        groupNameEdit.setText(group.getName());
        descriptionEdit.setText(group.getDescription() != null ? group.getDescription() : "");
        // Teams show the team block and the invite-code field. The validation box is checked only
        // when the privacy is byRequests, matching how applyFormToGroup writes it.
        if (group.isSubscribed()) {
            room_style.setVisibility(View.GONE);
            team_wrapper.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.VISIBLE);
            if (group.getInviteCode() != null) {
                phoneEdit.setText(group.getInviteCode().trim());
            }
            if (group.getPrivacy() != null && group.getPrivacy().equals(JoinPolicy.byRequests)) {
                validate_team_mebers.setChecked(true);
            } else {
                validate_team_mebers.setChecked(false);
            }
        } else {
            // Clearing the hidden field keeps a stale code out of applyFormToGroup for non-team
            // rooms.
            team_wrapper.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.GONE);
            phoneEdit.setText("");
        }
        plus_icon.setVisibility(View.GONE);
        // Loads the logo at size 200, falling back to the team_create_logo_ic drawable when there
        // is no URL.
        if (group.getImageUrl() != null && group.getImageUrl().trim().length() > 0) {
            DraweeLoader.getInstance()
                    .loadStringOrResourceWithShape(
                            cloudLogo,
                            200,
                            group.getImageUrl(),
                            R.drawable.team_create_logo_ic,
                            new ImageOptions());
        } else {
            DraweeLoader.getInstance()
                    .loadStringOrResourceWithShape(
                            cloudLogo,
                            200,
                            group.getImageUrl(),
                            R.drawable.team_create_logo_ic,
                            new ImageOptions());
        }
        updateFollowingTeamsOptions();
        updateDescriptionVisibility();
    }

    @Override
    public String getScreenName() {
        return tagName;
    }

    @Override
    protected void onTitleClicked() {
    }

    /**
     * Restores or reads the room, snapshots its original values, then binds every view and
     * listener. groupNameEdit, descriptionEdit and phoneEdit are fetched here, and refreshViews
     * and hasChanges depend on all three.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        ButterKnife.bind(this);

        // Defaults the result to cancelled, so any exit that does not go through finishWithGroup
        // reports no room.
        setResult(RESULT_CANCELED, getIntent());

        // Saved state takes priority over the intent, so a recreated screen keeps the room as it
        // was edited rather than as it was first passed in.
        if (null != savedInstanceState) {
            // Load back-up state
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            logoUrl = savedInstanceState.getString("cy.axiasoft.android.r360.core.model.Group:Logo");
        } else {
            if (null != getIntent() && null != getIntent().getExtras()) {
                group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                logoUrl = getIntent().getExtras().getString("cy.axiasoft.android.r360.core.model.Group:Logo");
                // The team flag and preset name are read only on a fresh start; after a restore
                // they keep their field defaults.
                setAsTeam = getIntent().getBooleanExtra("setAsTeam", false);
                teamName = getIntent().getExtras().getString("teamName");
                if (group != null) {
                    originalStyle = group.getCreator();
                }
            }
        }

        id_button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroup();
            }
        });

        // The title is applied after a one-second delay, once the room below is settled.
        updateTitle();

        // Set when a new team arrives with a preset name; the name row is then hidden so that name
        // is used as given.
        boolean setDescToName = false;
        if (group == null) {
            group = new Room();
            group.setRoomType(ForumType.PRIVATE);
            group.setUserRole(MemberRole.ADVANCED_MEMBER);
            group.setStarred(false);
            group.setBaseRole(MemberRole.READ_ONLY);
            group.setPinned(false);
            group.setSubscribed(setAsTeam);
            if (teamName != null && teamName.trim().length() > 0) {
                group.setName(teamName);
                if (group.isSubscribed()) {
                    setDescToName = true;
                }
            }
        }
        // Snapshot of the starting values. It must come after the default room is built so that
        // new rooms get a snapshot too.
        if (group.getMembers() != null && group.getMembers().size() > 0) {
            originalTeam = (FutbolBaseTeam) group.getMembers().get(0);
        }
        originalName = group.getName();
        originalDescription = group.getDescription();
        originalInviteCode = group.getInviteCode();
        originalValidate = group.getPrivacy() != null && group.getPrivacy().equals(JoinPolicy.byRequests);

        // Clear group from the intent
        getIntent().removeExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");

        // The intent extra was removed just above; finishWithGroup later writes the saved room
        // back under the same key as the result.
        if (setDescToName) {
            groupNameEditCtrl_wrapper.setVisibility(View.GONE);
        }

        // The name field lives inside a compound control; its right icon is hidden because it is
        // not used here.
        groupNameEdit = groupNameEditCtrl.getCenterEt();
        groupNameEditCtrl.getRightIv().setVisibility(View.GONE);
        if (group != null && group.isSubscribed()) {
            tv_title.setText(R.string.team_edit_dialog_logo_message);
            groupNameEdit.setHint(R.string.type_team_name_here);
        } else {
            tv_title.setText(R.string.cloud_edit_dialog_logo_message);
            groupNameEdit.setHint(R.string.type_subject_here);
        }
        descriptionEdit = descriptionEditCtrl.getCenterEt();
        descriptionEditCtrl.getRightIv().setVisibility(View.GONE);
        // The logo menu offers three sources: camera and gallery go through showImageSourcePicker,
        // and the library opens a file picker limited to jpg, jpeg and png, answered under request
        // code 18.
        cloudLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionMenus.photoSourceMenu(getActivity(),
                        new QuickOptionsDialogFragment.ItemClickListener() {
                            @Override
                            public void onItemClick(QuickAction action) {
                                if (action != null && action.getKey() != null) {
                                    if ("take_picture".equals(action.getKey())) {
                                        showImageSourcePicker(true);
                                    } else if ("gallery_file".equals(action.getKey())) {
                                        showImageSourcePicker(false);
                                    } else if ("library_file".equals(action.getKey())) {
                                        Intent intent = new Intent(getBaseContext(), SelectFileFromLibraryActivity.class);
                                        ArrayList<String> extensions = new ArrayList<>();
                                        extensions.add("jpg");
                                        extensions.add("jpeg");
                                        extensions.add("png");
                                        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list", extensions);
                                        startActivityForResult(intent, 18);
                                    }
                                }
                            }
                        }
                ).showDialog(getActivity().getSupportFragmentManager());
            }
        });

        // Debounces form edits before refreshing the save button
        TextWatcher formTextWatcher =
                new TextWatcher() {
                    // Quiet period after the last keystroke before the save button is
                    // re-evaluated.
                    private final long DELAY_MS = 500;

                    // A cancelled Timer cannot be reused, so each edit swaps in a fresh one.
                    private Timer timer = new Timer();

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(
                            Editable s
                    ) {
                        // Each edit cancels the pending check and schedules a new one; for
                        // example, three keystrokes 100 ms apart produce a single refresh 500 ms
                        // after the last.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The Timer task runs off the main thread, so the refresh is
                                // posted to the main looper before it touches views.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        refreshSaveButton();
                                    }
                                });
                            }
                        }, DELAY_MS);
                    }
                };
        // One watcher instance serves the name, description and phone fields, so an edit in any of
        // them resets the same timer.
        groupNameEdit.addTextChangedListener(formTextWatcher);
        descriptionEdit.addTextChangedListener(formTextWatcher);

        // When the name field gains focus the scroll view moves to keep it in sight: below the
        // name control for teams, below the hidden style row otherwise.
        if (group.isSubscribed()) {
            room_style.setVisibility(View.GONE);
            team_wrapper.setVisibility(View.VISIBLE);
            groupNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.scrollTo(0, groupNameEditCtrl.getBottom());
                            }
                        });
                    }
                }
            });
        } else {
            team_wrapper.setVisibility(View.GONE);
            room_style.setVisibility(View.GONE);
            groupNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.scrollTo(0, room_style.getBottom());
                            }
                        });
                    }
                }
            });
        }

        updateFollowingTeamsOptions();
        updateDescriptionVisibility();
        id_room_style_chat.setOnClickListener(this);
        id_room_style_feed.setOnClickListener(this);
        id_room_style_forum.setOnClickListener(this);

        // The invite-code field scrolls to the bottom of its own control when focused and shares
        // the debounced watcher.
        phoneEdit = teamPhoneEditCtrl.getCenterEt();
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.smoothScrollTo(0, teamPhoneEditCtrl.getBottom());
                        }
                    });
                }
            }
        });
        phoneEdit.addTextChangedListener(formTextWatcher);

        // Checkbox changes refresh the button at once, without the debounce used for text.
        validate_team_mebers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshSaveButton();
            }
        });
        teamPhoneMessage.setVisibility(View.GONE);

        updateRoomStyleOptions();

        // A named team without an invite code gets focus on the phone field after 200 ms; every
        // other case opens the keyboard for the name.
        if (group != null && group.isSubscribed()
                && group.getName() != null
                && group.getName().length() > 0
                && group.getInviteCode() == null) {
            // Set focus on team phone
            phoneEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneEdit.requestFocus();
                    showKeyboardFor(getApplicationContext(), phoneEdit);
                }
            }, 200);
        } else {
            // Set focus on name
            groupNameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboardFor(getApplicationContext(), groupNameEdit);
                }
            }, 200);
        }

        // The following-teams label substitutes the first member team's name for the "{team}"
        // placeholder.
        FutbolBaseTeam fTeam = null;
        if (group.getMembers() != null && group.getMembers().size() > 0) {
            fTeam = (FutbolBaseTeam) group.getMembers().get(0);
        }
        if (fTeam != null) {
            String following_teams_desc =
                    getResources()
                            .getString(R.string.following_teams_desc)
                            .replace("{team}", fTeam.getName());
            following_teams_check.setText(following_teams_desc);
        }
        // Copied into a local so the listener holds the team that was a member when the screen
        // opened.
        FutbolBaseTeam followingTeam = fTeam;
        following_teams_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking re-adds that starting team as the sole member, and unchecking clears
                // the members. The options are then recomputed and the save check is posted.
                if (following_teams_check.isChecked()) {
                    if (followingTeam == null) {
                        group.setMembers(null);
                    } else {
                        List members = new ArrayList<>();
                        members.add(followingTeam);
                        group.setMembers(members);
                    }
                } else {
                    group.setMembers(null);
                }
                updateFollowingTeamsOptions();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        refreshSaveButton();
                    }
                });
            }
        });
    }

    /**
     * The description row is shown only for a room already saved on the server, meaning its id is
     * above zero.
     */
    private void updateDescriptionVisibility() {
        if (isGroupPersisted()) {
            description_wrapper.setVisibility(View.VISIBLE);
        } else {
            description_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables all three style buttons, then disables the one for the current style so it reads
     * as selected, and shows that style's HTML description. Any value other than forum_private or
     * feed_private, including null, counts as chat.
     */
    private void updateRoomStyleOptions() {

        id_room_style_chat.setEnabled(true);
        id_room_style_feed.setEnabled(true);
        id_room_style_forum.setEnabled(true);
        int description_res;
        if (RoomType.forum_private.equals(group.getCreator())) {
            id_room_style_forum.setEnabled(false);
            description_res = R.string.room_style_forum_desc;
        } else if (RoomType.feed_private.equals(group.getCreator())) {
            id_room_style_feed.setEnabled(false);
            description_res = R.string.room_style_feed_desc;
        } else {
            id_room_style_chat.setEnabled(false);
            description_res = R.string.room_style_chat_desc;
        }
        String text = getResources().getString(description_res);
        room_style_description.setText(Html.fromHtml(text));
    }

    /**
     * Four cases. A room with a member team shows the box checked and disabled. A new room hides
     * it. An existing room whose starting team was removed shows it unchecked so the team can be
     * re-added. Otherwise the box is hidden.
     */
    private void updateFollowingTeamsOptions() {
        if (group.getMembers() != null && group.getMembers().size() > 0) {
            following_teams_wrapper.setVisibility(View.VISIBLE);
            following_teams_check.setChecked(true);
            following_teams_check.setEnabled(false);
        } else if (group == null || group.getId() == null) {
            following_teams_wrapper.setVisibility(View.GONE);
            following_teams_check.setChecked(false);
        } else if (originalTeam != null) {
            following_teams_wrapper.setVisibility(View.VISIBLE);
            following_teams_check.setChecked(false);
        } else {
            following_teams_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the raw, untrimmed field text into the room; the alias mirrors the name. Privacy is
     * set from the validation box even for non-team rooms: byRequests when it is checked,
     * byInvitations when it is not.
     */
    private void applyFormToGroup() {
        group.setName(groupNameEdit.getText().toString());
        group.setAlias(groupNameEdit.getText().toString());
        group.setInviteCode(phoneEdit.getText().toString());
        group.setDescription(descriptionEdit.getText().toString());
        if (validate_team_mebers.isChecked()) {
            group.setPrivacy(JoinPolicy.byRequests);
        } else {
            group.setPrivacy(JoinPolicy.byInvitations);
        }
    }

    /**
     * A room counts as saved only with a positive id; null or zero means it is new.
     */
    private boolean isGroupPersisted() {
        // is group persisted
        return group != null
                && group.getId() != null
                && group.getId() > 0;
    }

    /**
     * Enables the button when hasChanges reports a difference, and disables it otherwise. The
     * green colour or the fixed 0x44777777 is passed along, but only the enabled flag changes the
     * button.
     */
    private void refreshSaveButton() {
        if (group == null
                || group.getId() == null) {
            if (hasChanges()) {
                setActionButton(
                        R.string.button_save,
                        ContextCompat.getColor(getApplicationContext(),
                                R.color.default_green_darker_color),
                        true,
                        true);
            } else {
                setActionButton(
                        R.string.button_save,
                        0x44777777,
                        true,
                        false);
            }
            return;
        }

        if (hasChanges()) {
            setActionButton(
                    R.string.button_save,
                    ContextCompat.getColor(getApplicationContext(),
                            R.color.default_green_darker_color),
                    true,
                    true);
        } else {
            setActionButton(
                    R.string.button_save,
                    0x44777777,
                    true,
                    false);
        }
    }

    /**
     * Copies the form into the room first, so that validation and the save task both see the
     * current text. The room is always updated, even when validation then stops the save with a
     * toast.
     */
    private void saveGroup() {
        applyFormToGroup();

        String name =
                group.getName();
        if (name == null
                || name.trim().length() <= 0) {
            ToastUtil.showLongResource(
                    getApplicationContext(),
                    R.string.cloud_edit_empty_name_message);
            return;
        }

        String phoneNumber =
                phoneEdit
                        .getText()
                        .toString().trim();
        // Teams need an invite code matching one of three shapes. For example, "+357 99123456"
        // matches the first, "(+357)99123456" the second and "+1-5551234567" the third; a run of 6
        // to 15 digits alone also passes.
        if (group.isSubscribed()) {
            if (phoneNumber.length() <= 0) {
                ToastUtil.showLongResource(
                        getApplicationContext(),
                        R.string.please_enter_your_team_phone_number);
                return;
            } else if (!phoneNumber.matches("^([\\+]{0,1}[\\d]{3}){0,1}\\s{0,1}\\d{6,15}$")
                    && !phoneNumber.matches("^([\\(][\\+]{0,1}[\\d]{3}[\\)]){0,1}\\s{0,1}\\d{6,15}$")
                    && !phoneNumber.matches("^([\\+]{0,1}[\\d]{1,3})-{0,1}\\s{0,1}\\d{6,15}$")) {
                ToastUtil.showLongResource(
                        getApplicationContext(),
                        R.string.please_enter_a_valid_phone_number);
                return;
            }
        }
        // A name containing '#', such as "Team #1", is rejected after the phone check.
        if (hasInvalidNameChars(name)) {
            ToastUtil.showLongResource(
                    getApplicationContext(),
                    R.string.cloud_edit_invalid_name_message);
            return;
        }
        // The original team is unfollowed when it was removed or replaced by a different team;
        // when it is unchanged, no list is set.
        SaveGroupTask task =
                new SaveGroupTask(this, group, this);
        List<Long> unfollowTeams = null;
        FutbolBaseTeam gTeam = null;
        if (group.getMembers() != null && group.getMembers().size() > 0) {
            gTeam =
                    (FutbolBaseTeam) group.getMembers().get(0);
        }
        if (gTeam == null && originalTeam != null) {
            unfollowTeams = new ArrayList<>();
            unfollowTeams.add(originalTeam.getId());
        } else if (originalTeam != null && gTeam != null
                && !originalTeam.equals(gTeam)) {
            // team changed
            unfollowTeams = new ArrayList<>();
            unfollowTeams.add(originalTeam.getId());
        }
        // Un-follow teams
        if (unfollowTeams != null) {
            task.setUnfollowTeamIds(unfollowTeams);
        }
        task.setTitleResId(R.string.saving);
        // The outcome arrives in onSaveResult.
        task.start();
    }

    /**
     * Returns true when the name contains at least one '#'. The name must not be null; saveGroup
     * checks that before calling.
     */
    public boolean hasInvalidNameChars(
            String name
    ) {
        Pattern pattern = Pattern.compile("[#]");
        Matcher matcher =
                pattern.matcher(name);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the current room to the caller under the same key it arrived with, replacing the
     * cancelled result set in setupViews.
     */
    private void finishWithGroup() {
        hideKeyboard(groupNameEdit);
        getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Toolbar action entry point; it behaves exactly like tapping the save button.
     */
    public void onActionButtonClicked() {
        saveGroup();
    }

    /**
     * Every non-OK result is dropped before the request code is examined. Code 18 takes the first
     * file from the library picker's list, and code 46 uploads the camera or gallery image.
     */
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        Log.d(tagName,
                "onActivityResult: requestCode=" + requestCode
                        + ", resultCode = " + resultCode + "\ndata=" + data);
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 18:
                if (null != data && null != data.getExtras()
                        && data.getExtras()
                        .containsKey(
                                "cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                    ArrayList<MediaFile> mediaFiles = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                    if (null != mediaFiles && mediaFiles.size() > 0) {
                        MediaFile mediaFile =
                                mediaFiles.get(0);
                        applyLogoFile(mediaFile);
                    }
                }
                break;
            case 46:
                // The camera result must carry the "selectedItem" extra and a content URI; only
                // then is the image uploaded behind a progress dialog.
                if (null != data && null != data.getExtras()
                        && data.getExtras()
                        .containsKey(
                                "selectedItem")) {

                    Uri contentUri = data.getData();
                    if (null != contentUri) {
                        final ProgressDialogFragment dialog =
                                ProgressDialogFragment.newInstance(R.string.upload_image_progress_title, R.string.upload_file_progress_message);
                        ImageUploadTask task =
                                new ImageUploadTask(
                                        getActivity(),
                                        contentUri,
                                        new FileUploadTask.FileUploadListener() {
                                            @Override
                                            public void onUploaded(
                                                    MediaFile mediaFile
                                            ) {
                                                // The dialog is dismissed whether or not a file came
                                                // back, but the logo and views change only when one
                                                // did.
                                                dialog.dismiss();
                                                if (null != mediaFile) {
                                                    applyLogoFile(mediaFile);
                                                    refreshViews();
                                                }
                                            }
                                        });
                        task.start();
                        dialog.showDialog(getActivity().getSupportFragmentManager());
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Restores the room the same way setupViews does, reading the intent only while group is still
     * null, so a room already set is kept. The save button starts disabled in both branches until
     * an edit passes hasChanges.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Load back-up state
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            logoUrl = savedInstanceState.getString("cy.axiasoft.android.r360.core.model.Group:Logo");
        } else {
            if (null == group && null != getIntent() && null != getIntent().getExtras()) {
                group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                logoUrl = getIntent().getExtras().getString("cy.axiasoft.android.r360.core.model.Group:Logo");
            }
        }
        setToolbarBackButton(R.drawable.back_btn_2,
                R.string.back_cap,
                true);

        if (group != null
                && group.getId() != null) {
            setActionButton(
                    R.string.button_save,
                    0x44777777,
                    true,
                    false);
        } else {
            setActionButton(
                    R.string.button_save,
                    0x44777777,
                    true,
                    false);
        }
    }

    /**
     * Without saveOnBack the keyboard is hidden and the default back handling runs, leaving the
     * cancelled result in place.
     */
    @Override
    public void onBackPressed() {
        if (saveOnBack) {
            finishWithGroup();
        } else {
            hideKeyboard(groupNameEdit);
            super.onBackPressed();
        }
    }

    /**
     * Home cancels and closes. Every item is reported as handled, including ones this switch
     * ignores.
     */
    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                hideKeyboard(groupNameEdit);
                this.finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Each style button stores its style in the room's creator value, with chat stored as null.
     * The style buttons are refreshed, and the save check is posted to run after the click.
     */
    @Override
    public void onClick(
            View v) {
        if (v.getId() == R.id.id_room_style_feed) {
            group.setCreator(RoomType.feed_private);
            updateRoomStyleOptions();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    refreshSaveButton();
                }
            });
        } else if (v.getId() == R.id.id_room_style_chat) {
            group.setCreator(null);
            updateRoomStyleOptions();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    refreshSaveButton();
                }
            });
        } else if (v.getId() == R.id.id_room_style_forum) {
            group.setCreator(RoomType.forum_private);
            updateRoomStyleOptions();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    refreshSaveButton();
                }
            });
        }
    }

    /**
     * The returned room replaces the local one only when present; the screen finishes in either
     * case.
     */
    @Override
    public void onJoinCodeResult(Room group, boolean ownerValidation, boolean disableSearch, String joinCode) {
        if (null != group) {
            this.group = group;
        }
        finishWithGroup();
    }

    /**
     * Writing the form into the room before pausing lets onSaveInstanceState store the typed
     * values, and lets refreshViews in onResume restore them instead of stale ones.
     */
    @Override
    public void onPause() {
        applyFormToGroup();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * Only the room is written to the bundle; the restore code reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * A null room means the save failed, and the screen stays open with a toast. isGroupPersisted
     * checks this activity's own room, not the returned one. So a room that was new when saved and
     * came back without a join code first fetches one, and onJoinCodeResult then finishes. Every
     * other case finishes at once.
     */
    @Override
    public void onSaveResult(Room group, String error) {
        if (null != group) {
            if (!isGroupPersisted() && group.getJoinCode() == null) {
                GroupJoinCodeTask task = new GroupJoinCodeTask(this, group, true, group.isSubscribed(), this);
                task.setSilent(false);
                task.start();
            } else {
                finishWithGroup();
            }
        } else {
            ToastUtil.showLongResource(getApplicationContext(), R.string.cloud_edit_save_fail_message);
        }
    }

    /**
     * Picks "create" or "edit" by whether the room has an id, and team or space wording by the
     * subscribed flag, one second after being called.
     */
    public void updateTitle() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (group == null
                        || group.getId() == null) {
                    if (group != null
                            && group.isSubscribed()) {
                        setTitle(getResources().getString(R.string.space_create_team));
                    } else {
                        setTitle(getResources().getString(R.string.space_create_space));
                    }
                    return;
                }

                if (group != null
                        && group.isSubscribed()) {
                    setTitle(getResources().getString(R.string.space_edit_team));
                } else {
                    setTitle(getResources().getString(R.string.space_edit_space));
                }
            }
        }, 1000);
    }

    /**
     * Only the enabled flag and the room's state affect the button; textId, color and isText are
     * not read. A new team shows the create-team label, and every other case shows the save label.
     */
    public void setActionButton(
            int textId,
            int color,
            boolean isText,
            boolean enabled
    ) {
        TextView saveButton = id_button_save;
        saveButton.setEnabled(enabled);
        if (group == null
                || group.getId() == null) {
            if (group != null
                    && group.getId() == null) {
                if (group.isSubscribed()) {
                    saveButton.setText(R.string.create_team_title);
                } else {
                    saveButton.setText(R.string.button_save);
                }
            } else {
                saveButton.setText(R.string.button_save);
            }
        } else {
            saveButton.setText(R.string.button_save);
        }
    }
}
