/*
 * Static factories that each assemble a list of QuickAction items for one screen context
 * (contacts, posts, messages, rooms, profiles, file sharing, match video highlights and
 * next-scorer predictions) and wrap it in a QuickOptionsDialogFragment. Each builder chooses items
 * from the models it is given, the current user's role from AppPreferences and the RoomPermissions
 * and RoleUtils checks, then passes the list to newInstance and attaches the click listener when
 * one is supplied. No state is shared between calls. Inside a method, order matters: a Room must
 * have applyRole called before its permission flags are read. The nextScorerMenu, messageMenu and
 * roomActionsMenu builders can return null instead of a dialog, so their callers must check the
 * result.
 */
package cy.axiasoft.android.football.pandahaus.options;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.JoinPolicy;
import cy.axiasoft.android.r360.core.model.Listing;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.RoleUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlights;
import cy.axiasoft.android.r360.core.model.futbol.NextScorerPrediction;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so every call builds a new item list and a new fragment and no QuickAction object
 * is shared between two dialogs. Listeners tell items apart by string keys such as "delete_post".
 * Several builders reuse the same key for different labels (for example "Remove repost" and
 * "Delete post"), so changing a key here means changing every handler that matches it.
 */
public class ActionMenus {

    /**
     * Always returns the same three contact actions, in a fixed order and with the same icon. The
     * listener separates them only by the keys addContact, newContact and importContacts.
     */
    public static QuickOptionsDialogFragment contactOptionsMenu(Context context, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();

        QuickAction addContact = new QuickAction(context, R.drawable.btn_invite_members, R.string.add_contact_title);
        addContact.setKey("addContact");
        menuItems.add(addContact);
        QuickAction newContact = new QuickAction(context, R.drawable.btn_invite_members, R.string.people_create_contact);
        newContact.setKey("newContact");
        menuItems.add(newContact);
        QuickAction importContacts = new QuickAction(context, R.drawable.btn_invite_members, R.string.people_import_contacts);
        importContacts.setKey("importContacts");
        menuItems.add(importContacts);
        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        // With a null listener the fragment keeps whatever listener newInstance gave it. Every
        // builder in this class ends with this same guard.
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Chooses post actions from whether the user wrote the post, reposted it, or neither. A
     * manager-level role adds listing moderation on top. A null user leaves both ownership flags
     * false, so that user only gets the spam action from the first block.
     */
    public static QuickOptionsDialogFragment postOwnershipMenu(Context context, Contact user, Post2 post, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        boolean isOwner = false;
        boolean isRepost = false;
        if (user != null) {
            Entity author = post.getAuthor();
            Entity reposter = post.getOriginalOwner();
            // A repost is detected by comparing the post's original owner id with the user's id.
            // When the user is both author and original owner, both flags become true. Example:
            // user id 7, author 7, original owner 7 gives "remove repost" and then "edit". Author
            // 7 with original owner null gives "delete" and then "edit".
            if (reposter != null && reposter.getId().equals(user.getId())) {
                isRepost = true;
            } else {
                isRepost = false;
            }
            if (author != null && author.getId().equals(user.getId())) {
                isOwner = true;
            }
        }
        // Anyone who neither wrote nor reposted the post can only report it as spam from this
        // block.
        if (!isOwner && !isRepost) {
            QuickAction spam = new QuickAction(context, R.drawable.ic_action_mark_spam, R.string.mark_spam_post);
            spam.setKey("mark_spam_post");
            menuItems.add(spam);
        } else {
            // When the post is a repost, the delete_post key is labelled "remove repost". Edit is
            // only offered if the same user is also the author.
            if (isRepost) {
                QuickAction removeRepost = new QuickAction(context, R.drawable.ic_action_delete, R.string.remove_repost);
                removeRepost.setKey("delete_post");
                menuItems.add(removeRepost);
                if (isOwner) {
                    QuickAction edit = new QuickAction(context, R.drawable.ic_news_left_action, R.string.button_edit);
                    edit.setKey("edit_post");
                    menuItems.add(edit);
                }
            } else {
                QuickAction delete = new QuickAction(context, R.drawable.ic_action_delete, R.string.delete_post);
                delete.setKey("delete_post");
                menuItems.add(delete);
                QuickAction edit = new QuickAction(context, R.drawable.ic_news_left_action, R.string.button_edit);
                edit.setKey("edit_post");
                menuItems.add(edit);
            }
        }

        // The role is looked up by the post's group id. A null role, or a post with no listing,
        // skips the whole moderation block.
        MemberRole role = AppPreferences.getRoleForUser(user, post.getGroupId());
        Listing listing = post.getListing();
        // The comparison is on numeric level, so every role whose level is at least MANAGER's
        // passes, not only MANAGER itself.
        if (listing != null && role != null && role.getLevel() >= MemberRole.MANAGER.getLevel()) {
            QuickAction delete = new QuickAction(context, R.drawable.ic_action_delete, R.string.delete_post);
            delete.setKey("delete_post");
            menuItems.add(delete);
            // Only one of feature or unfeature is offered, matching the listing's current featured
            // state, so the listener can treat both keys as a toggle.
            if (listing.isFeatured()) {
                QuickAction unfeature = new QuickAction(context, R.drawable.ic_action_unstar, R.string.unfeature);
                unfeature.setKey("unfeature");
                menuItems.add(unfeature);
            } else {
                QuickAction feature = new QuickAction(context, R.drawable.ic_action_star, R.string.feature);
                feature.setKey("feature");
                menuItems.add(feature);
            }
        }

        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * member must be non-null, because its name, pinned flag and contact flag are all read
     * directly. The first item is a non-selectable header carrying the member's name, and the
     * member is attached through setHighlight.
     */
    public static QuickOptionsDialogFragment userMenu(Context context, final Member member, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();

        QuickAction info = new QuickAction(context, R.drawable.ic_action_view, R.string.view_thread);
        info.setInfo(true);
        info.setText(member.buildName(true));
        info.setHighlight(member);
        menuItems.add(info);
        // The pinned flag decides which of the two block keys is shown, so only one of blockUser
        // and unblockUser appears at a time. Both items are built with a 0 resource and an empty
        // string, and get their visible text only from setText.
        if(member.isPinned()){
            QuickAction unblock = new QuickAction(context, 0, "");
            unblock.setKey("unblockUser");
            unblock.setText("Unblock User");
            menuItems.add(unblock);
        } else {
            QuickAction block = new QuickAction(context, 0, "");
            block.setKey("blockUser");
            block.setText("Block User");
            menuItems.add(block);
        }
        // disconnect is only added for direct contacts. It uses the string-resource form of the
        // constructor, the same form conversationMenu uses for the same key.
        if (member.isDirectContact()) {
            menuItems.add(new QuickAction(context, R.string.menu_disconnect, "disconnect"));
        }

        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }


    /**
     * Offers a fixed list of six currencies in the order TFC, CAD, USD, EUR, GBP, RUB. All six
     * share one string resource, so what sets them apart is the three-letter code argument and the
     * label set through setText.
     */
    public static QuickOptionsDialogFragment currencyMenu(Context context, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        QuickAction tfc = new QuickAction(context, R.string.configure_mail_address, "TFC");
        tfc.setText("TFC");
        menuItems.add(tfc);
        QuickAction cad = new QuickAction(context, R.string.configure_mail_address, "CAD");
        cad.setText("Canadian Dollar (C$)");
        menuItems.add(cad);
        QuickAction usd = new QuickAction(context, R.string.configure_mail_address, "USD");
        usd.setText("USD Dollar ($)");
        menuItems.add(usd);
        QuickAction eur = new QuickAction(context, R.string.configure_mail_address, "EUR");
        eur.setText("Euro (€)");
        menuItems.add(eur);
        QuickAction gbp = new QuickAction(context, R.string.configure_mail_address, "GBP");
        gbp.setText("British Pound (£)");
        menuItems.add(gbp);
        QuickAction rub = new QuickAction(context, R.string.configure_mail_address, "RUB");
        rub.setText("Russian Ruble (₽)");
        menuItems.add(rub);

        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Builds a share sheet for a media file: copy link, the app's own share, then one row for each
     * installed ACTION_SEND handler from a short allow-list of package names. mediaFile must be
     * non-null because its shared flag is read immediately.
     */
    public static QuickOptionsDialogFragment shareMenu(MediaFile mediaFile, Context context, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        QuickAction copyLinkButton = new QuickAction(context, R.string.file_share_option_copy_link, "FILE_SHARE_QA_COPY_LINK");
        QuickAction appShareButton = new QuickAction(context, R.string.file_share_option_direct_share, "FILE_SHARE_QA_DIRECT_SHARE");
        // For a file that is already shared, every row (the two fixed rows here and each app row
        // further down) is flagged with setInfo(true). So isShared changes the style of the whole
        // menu, not just one entry.
        if (mediaFile.isShared()) {
            copyLinkButton.setInfo(true);
            appShareButton.setInfo(true);
        }
        // Icons are assigned through the public leftIcon field here, while other builders call
        // setLeftIcon. Both are used after construction, so they override any icon the constructor
        // set.
        copyLinkButton.leftIcon = R.drawable.link_preview_fallback;
        appShareButton.leftIcon = R.drawable.ic_action_app_share;
        menuItems.add(copyLinkButton);
        menuItems.add(appShareButton);

        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "TEXXXXXXXT");
        // queryIntentActivities returns one ResolveInfo per matching activity. If an allowed
        // package has two ACTION_SEND activities, it therefore produces two rows with the same
        // package key and different class names in the description.
        List<ResolveInfo> shareApps = packageManager.queryIntentActivities(intent, 0);
        if(shareApps.size() > 0){
            for (final ResolveInfo app : shareApps) {
                final String packageName = app.activityInfo.packageName;
                final String className = app.activityInfo.name;
                // Only these four exact package names pass the filter; every other share target is
                // dropped. If none is installed, the menu holds just the two fixed rows.
                if(packageName.equals("com.android.bluetooth")
                        || packageName.equals("com.android.email")
                        || packageName.equals("com.google.android.gm")
                        || packageName.equals("com.android.mms")
                        ){
                    // The package name is the item's key, and the activity class name is stored as
                    // its description. A handler needs both values to aim an explicit intent at
                    // that exact activity.
                    QuickAction shareAppOption = new QuickAction(context, R.string.file_share_option_direct_share, packageName);
                    shareAppOption.setDescription(className);
                    shareAppOption.setText(packageName);
                    // The text starts as the package name and is only replaced when the
                    // application label can be resolved. A NameNotFoundException is logged, and
                    // the package name stays as the visible text.
                    try {
                        shareAppOption.setText( packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if(mediaFile.isShared()){
                        shareAppOption.setInfo(true);
                    }
                    menuItems.add(shareAppOption);
                }
            }
        }
        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }



    /**
     * Always offers three photo sources in a fixed order: camera (take_picture), the device
     * gallery (gallery_file) and the in-app library (library_file).
     */
    public static QuickOptionsDialogFragment photoSourceMenu(Context context, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        QuickAction takePicture = new QuickAction(context, R.drawable.btn_post_select_take_picture_small, R.string.rdrive_upload_take_picture);
        takePicture.setKey("take_picture");
        menuItems.add(takePicture);
        QuickAction galleryFile = new QuickAction(context, R.drawable.btn_post_select_attach_gallery_small, R.string.rdrive_upload_attach_gallery_file);
        galleryFile.setKey("gallery_file");
        menuItems.add(galleryFile);
        QuickAction libraryFile = new QuickAction(context, R.drawable.btn_post_select_attach_rdrive_small, R.string.rdrive_upload_attach_rdrive_file);
        libraryFile.setKey("library_file");
        menuItems.add(libraryFile);


        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Builds the long-press menu for a thread message. View and reply are always added first, copy
     * depends on the body, and pin, star, moderation and ownership actions follow. The current
     * user is read from AppPreferences, not passed in, so a null user means no ownership actions
     * but moderation can still apply.
     */
    public static QuickOptionsDialogFragment threadPostMenu(Context context, Room room, BaseDiscussion post, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        Contact user = AppPreferences.getCurrentUserFromContext(context);
        QuickAction viewThread = new QuickAction(context, R.drawable.ic_v_eye, R.string.view_thread);
        viewThread.setKey("view_thread");
        menuItems.add(viewThread);
        QuickAction reply = new QuickAction(context, R.drawable.ic_v_reply, R.string.button_reply);
        reply.setKey("reply");
        menuItems.add(reply);

        // A non-null body is enough for copy, even if it is empty. messageMenu, by contrast,
        // requires non-whitespace text.
        if (post.getBody() != null) {
            QuickAction copy = new QuickAction(context, R.drawable.ic_v_copy, R.string.button_copy);
            copy.setKey("copy");
            menuItems.add(copy);
        }
        // the forward option is built but not shown
        new QuickAction(context, R.drawable.ic_v_send_arrow, R.string.forward_message).setKey("forward");


        boolean isOwner = false;
        boolean isRepost = false;
        boolean isManager = false;
        boolean isRoomOwner = false;
        // With no room passed in, the post's own room is used. Its id is overwritten with the
        // post's group id only when that id is positive. Example: group id 42 sets the room id to
        // 42, while a group id of 0 or null keeps the room's own id.
        if (room == null) {
            room = post.getRoom();
            if (room != null && post.getGroupId() != null && post.getGroupId() > 0) {
                room.setId(post.getGroupId());
            }
        }
        if (room != null) {
            // applyRole must run before canManage, isManager and isOwner are read, because those
            // flags are read from the room after the role is applied. It acts on the caller's room
            // or on the room returned by the post.
            MemberRole role = AppPreferences.getRoleForUser(user, room.getId());
            room.applyRole(user, role);
            // Pin and unpin are exclusive: the current pinned state of the post decides which key
            // appears, and only room managers see either one.
            if (room.canManage()) {
                if (post.isPinned()) {
                    QuickAction unpin = new QuickAction(context, R.drawable.ic_v_pin, R.string.unpin_button_title);
                    unpin.setKey("unpin");
                    menuItems.add(unpin);
                } else {
                    QuickAction pin = new QuickAction(context, R.drawable.ic_v_pin, R.string.pin_button_title);
                    pin.setKey("pin");
                    menuItems.add(pin);
                }
            }

            // These two flags are saved for the moderation block below. When no room can be found
            // they stay false, which hides manager delete and ban.
            isManager = room.isManager();
            isRoomOwner = room.isOwner();
        }

        // The star item is always added, with the key starPost in both states. Only the icon and
        // label change, so the handler has to check the post's starred flag itself to know which
        // way to toggle.
        QuickAction starAction = new QuickAction(context, R.drawable.ic_v_star_o, R.string.thread_more_options_star);
        if(post.isStarred()){
            starAction = new QuickAction(context, R.drawable.ic_v_star, R.string.button_unstar);
        }
        starAction.setKey("starPost");
        menuItems.add(starAction);

        // Same ownership test as in postOwnershipMenu: the original owner's id marks a repost and
        // the author's id marks authorship. Both can be true at once.
        if (user != null) {
            Entity author = post.getAuthor();
            Entity reposter = post.getOriginalOwner();
            if (reposter != null && reposter.getId().equals(user.getId())) {
                isRepost = true;
            } else {
                isRepost = false;
            }
            if (author != null && author.getId().equals(user.getId())) {
                isOwner = true;
            }
        }
        if (!isOwner && !isRepost) {
            // For someone else's post, a room manager gets delete before spam. Ordinary members
            // only get spam.
            if(isManager){
                QuickAction delete = new QuickAction(context, R.drawable.ic_v_trash, R.string.delete_post);
                delete.setKey("delete_post");
                menuItems.add(delete);
            }
            QuickAction spam = new QuickAction(context, R.drawable.ic_v_ban, R.string.mark_spam_post);
            spam.setKey("mark_spam_post");
            menuItems.add(spam);
            // The room owner may always ban. A manager may ban only when the author's role is
            // known and its level is at or below MANAGER's. A null author role blocks managers but
            // not the owner.
            if(isRoomOwner || (isManager && post.getAuthorRole() != null && post.getAuthorRole().getLevel() <= MemberRole.MANAGER.getLevel())){
                QuickAction ban = new QuickAction(context, R.drawable.ic_v_ban, R.string.cloud_user_ban_user);
                ban.setKey("ban_user");
                menuItems.add(ban);
            }
        } else {
            // In this menu, edit comes before delete or remove repost, which is the reverse of the
            // order used in postOwnershipMenu and postSpamMenu.
            if (isRepost) {
                if (isOwner) {
                    QuickAction edit = new QuickAction(context, R.drawable.ic_v_edit, R.string.button_edit);
                    edit.setKey("edit_post");
                    menuItems.add(edit);
                }

                QuickAction removeRepost = new QuickAction(context, R.drawable.ic_v_trash, R.string.remove_repost);
                removeRepost.setKey("delete_post");
                menuItems.add(removeRepost);
            } else {
                QuickAction edit = new QuickAction(context, R.drawable.ic_v_edit, R.string.button_edit);
                edit.setKey("edit_post");
                menuItems.add(edit);
                QuickAction delete = new QuickAction(context, R.drawable.ic_v_trash, R.string.delete_post);
                delete.setKey("delete_post");
                menuItems.add(delete);
            }
        }



        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }


    /**
     * A reduced version of threadPostMenu with only view, reply and copy. It needs no room or
     * role. Copy depends only on the body being non-null.
     */
    public static QuickOptionsDialogFragment simplePostMenu(Context context, BaseDiscussion post, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        AppPreferences.getCurrentUserFromContext(context);
        QuickAction viewThread = new QuickAction(context, R.drawable.ic_v_eye, R.string.view_thread);
        viewThread.setKey("view_thread");
        menuItems.add(viewThread);
        QuickAction reply = new QuickAction(context, R.drawable.ic_v_reply, R.string.button_reply);
        reply.setKey("reply");
        menuItems.add(reply);
        if (post.getBody() != null) {
            QuickAction copy = new QuickAction(context, R.drawable.ic_v_copy, R.string.button_copy);
            copy.setKey("copy");
            menuItems.add(copy);
        }


        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }


    /**
     * Builds two optional sections, one for directly playable videos and one for external embeds,
     * each with a non-selectable header. An empty or null list leaves out its whole section, so
     * with neither list present the dialog has no items.
     */
    public static QuickOptionsDialogFragment videoHighlightsMenu(Context context, FutbolMatchVideoHighlights videoHighlights, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        // The colour is worked out once from the selected team and then applied as the badge of
        // every video row in both sections.
        int connectorColor = AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(context), context);

        List<FutbolMatchVideoHighlight> videos = videoHighlights.getVideoHighlights();
        if (videos != null && videos.size() > 0) {
            QuickAction mainVideoIndexer = new QuickAction(context, R.string.video_hightlights, "video_hightlights");
            mainVideoIndexer.setInfo(true);
            mainVideoIndexer.setText(context.getString(R.string.video_hightlights));
            menuItems.add(mainVideoIndexer);
            // The counter goes up for every video, named or not, so a fallback title shows the
            // item's position in the list. Example: names "Goal", "", null give "Goal", then video
            // 2, then video 3.
            int counter = 1;
            for (FutbolMatchVideoHighlight video : videos) {
                QuickAction videoButton = new QuickAction(context, R.string.menu_refresh, "play_video");
                // The highlight object is attached to the row so the play_video handler gets the
                // exact video, not just its position.
                videoButton.setHighlight(video);
                String vTitle = video.getName();
                // A name made only of whitespace counts as missing, so the localized video_num
                // text is used with {num} replaced by the counter.
                if (vTitle != null && vTitle.trim().length() > 0) {
                    videoButton.setText(vTitle);
                } else {
                    videoButton.setText(context.getString(R.string.video_num).replace("{num}", counter + ""));
                }
                videoButton.setLeftIcon(R.drawable.ic_v_play_circle);
                videoButton.setBadgeRes(connectorColor);
                menuItems.add(videoButton);
                counter++;
            }
        }


        // The embed section uses its own counter starting at 1 again, and the key
        // play_external_video, so the handler can tell embeds apart from direct videos at the same
        // position.
        List<FutbolMatchVideoHighlight> embeds = videoHighlights.getEmbedHighlights();
        if (embeds != null && embeds.size() > 0) {
            QuickAction mainVideoIndexer = new QuickAction(context, R.string.external_links, "external_links");
            mainVideoIndexer.setInfo(true);
            mainVideoIndexer.setText(context.getString(R.string.external_links));
            menuItems.add(mainVideoIndexer);
            int counter = 1;
            for (FutbolMatchVideoHighlight embed : embeds) {
                QuickAction videoButton = new QuickAction(context, R.string.menu_refresh, "play_external_video");
                videoButton.setHighlight(embed);
                String vTitle = embed.getName();
                if (vTitle != null && vTitle.trim().length() > 0) {
                    videoButton.setText(vTitle);
                } else {
                    videoButton.setText(context.getString(R.string.video_num).replace("{num}", counter + ""));
                }
                videoButton.setLeftIcon(R.drawable.ic_v_play_circle);
                videoButton.setBadgeRes(connectorColor);
                menuItems.add(videoButton);
                counter++;
            }
        }


        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Lists the user's next-scorer predictions with a status subtitle for each. It returns null
     * when the match is null or has no predictions, so callers must not show a dialog in that
     * case.
     */
    public static QuickOptionsDialogFragment nextScorerMenu(Context context, FutbolMatch match, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        if (match != null) {
            List<PredictionData> predictions = match.getNextScorerPredictions();
            if (predictions != null && predictions.size() > 0) {

                for (PredictionData pdata : predictions) {
                    // Every PredictionData in this list is cast to NextScorerPrediction. Any other
                    // subtype would throw ClassCastException here.
                    NextScorerPrediction sPrediction = (NextScorerPrediction) pdata;
                    // All rows share the key no_action, so the listener cannot act on a single
                    // prediction.
                    QuickAction teamButton = new QuickAction(context, R.string.rdrive_upload_take_picture, "no_action");
                    String pTitle = context.getResources().getString(R.string.scorer_prediction_text);
                    // The team part defaults to a single space, so an unmatched or missing team id
                    // leaves the title without a bracketed team name.
                    String pTeam = " ";
                    if (sPrediction.getTeamExteranlId() != null) {
                        // The id is compared with the home team first and then the away team, so
                        // both teams must be non-null once a team id is present.
                        if (sPrediction.getTeamExteranlId().equals(match.getHomeTeam().getId())) {
                            pTeam = "(" + match.getHomeTeam().getName() + ")";
                        } else if (sPrediction.getTeamExteranlId().equals(match.getAwayTeam().getId())) {
                            pTeam = "(" + match.getAwayTeam().getName() + ")";
                        }
                    }
                    // getPlayerName must be non-null, because String.replace throws
                    // NullPointerException for a null replacement. Example: "{name} {teamName}"
                    // with Messi and the home team Inter gives "Messi (Inter)".
                    pTitle = pTitle.replace("{name}", sPrediction.getPlayerName()).replace("{teamName}", pTeam);
                    teamButton.setText(pTitle);

                    // Known results map directly to a subtitle: scorer gives correct, wrong gives
                    // wrong, unknown scorer gives insufficient data.
                    if (NextScorerPrediction.ScorerPredictionResult.PredictedScorer.equals(sPrediction.getPredictionResult())) {
                        teamButton.setSubtitle(context.getResources().getString(R.string.scorer_prediction_correct));
                    } else if (NextScorerPrediction.ScorerPredictionResult.PredictedWrong.equals(sPrediction.getPredictionResult())) {
                        teamButton.setSubtitle(context.getResources().getString(R.string.scorer_prediction_wrong));
                    } else if (NextScorerPrediction.ScorerPredictionResult.UnknownScorer.equals(sPrediction.getPredictionResult())) {
                        teamButton.setSubtitle(context.getResources().getString(R.string.scorer_prediction_insufficient));
                    } else {
                        // no prediction result
                        if (sPrediction.getPredictionResult() == null) {
                            // With no result yet, a match that is scheduled or in progress shows
                            // when the prediction was placed. A finished match with no result is
                            // shown as wrong.
                            if (match.isScheduledForPlay() || match.isOngoing()) {
                                teamButton.setSubtitle(context.getResources().getString(R.string.placed_on_date).replace("{date}", DateText.formatDate(context, sPrediction.getPredictionDate(), false)));
                            } else {
                                teamButton.setSubtitle(context.getResources().getString(R.string.scorer_prediction_wrong));
                            }

                        } else {
                            // Any other non-null result value also falls back to the "wrong" text.
                            teamButton.setSubtitle(context.getResources().getString(R.string.scorer_prediction_wrong));
                        }

                    }
                    menuItems.add(teamButton);
                }

                QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
                if (onItemClickListener != null) {
                    quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
                }
                return quickOptionsDialogFragment;
            }
        }

        return null;
    }


    /**
     * Delegates to postMenu with showViewDiscussion false and no room, so this menu never has a
     * reply item and only offers edit and delete or spam, depending on who wrote the post.
     */
    public static QuickOptionsDialogFragment ownPostMenu(Context context, Member currentUser, Post2 discussion, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        return ActionMenus.postMenu(context, false, null, currentUser, discussion, onItemClickListener);
    }

    /**
     * Offers copy and author-only edit and delete for a chat message. It returns null when no item
     * applies, so a non-author tapping a message with no text gets no dialog.
     */
    public static QuickOptionsDialogFragment messageMenu(Context context, Member currentUser, Post2 discussion, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();

        QuickAction copy = new QuickAction(context, R.drawable.ic_action_copy, R.string.copy_text);
        copy.setKey("copyText");
        // && binds more tightly than ||, so copy is shown when either the body or the title has
        // non-whitespace text. Example: body "  " and title "Hi" still add copy.
        if (discussion.getBody() != null && discussion.getBody().trim().length() > 0 || discussion.getTitle() != null && discussion.getTitle().trim().length() > 0) {
            menuItems.add(copy);
        }


        // discussion.getAuthor() and currentUser must be non-null, because the ids are compared
        // without a null check.
        if (discussion.getAuthor().getId().equals(currentUser.getId())) {
            QuickAction edit = new QuickAction(context, R.drawable.ic_news_left_action, R.string.button_edit);
            edit.setKey("editPost");
            menuItems.add(edit);
            QuickAction delete = new QuickAction(context, R.drawable.ic_action_delete, R.string.button_delete);
            delete.setKey("deletePost");
            menuItems.add(delete);
        }

        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        // The emptiness check runs after newInstance, so the fragment built for an empty list is
        // simply thrown away.
        if (menuItems.size() <= 0) {
            return null;
        }
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }


    /**
     * room must be non-null, because its display name is read before the member is checked. When a
     * member is given, that member's name and object replace the room in the header, which is how
     * one-to-one conversations are shown.
     */
    public static QuickOptionsDialogFragment conversationMenu(Context context, Room room, Member member, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        Entity highlighted = room;
        String title = room.getDisplayName();
        if(member != null){
            title = member.buildName(true);
            highlighted = member;
        }

        QuickAction info = new QuickAction(context, R.drawable.ic_like_on, R.string.view_thread);
        info.setInfo(true);
        info.setText(title);
        info.setHighlight(highlighted);
        menuItems.add(info);
        // Section headers are info items with an empty key, so they carry no action string for the
        // listener.
        QuickAction actionsHeader = new QuickAction(context, R.string.actions, "");
        actionsHeader.setInfo(true);
        menuItems.add(actionsHeader);


        menuItems.add(new QuickAction(context, R.string.mark_all_read, "mark_all_read"));

        menuItems.add(new QuickAction(context, R.string.menu_refresh, "refresh"));

        // The contact section and its disconnect action only appear for a member who is a direct
        // contact. With a null member or a non-contact, the menu ends after refresh.
        if(member != null && member.isDirectContact()){
            QuickAction contactHeader = new QuickAction(context, R.string.title_menu_contact, "");
            contactHeader.setInfo(true);
            menuItems.add(contactHeader);
            menuItems.add(new QuickAction(context, R.string.menu_disconnect, "disconnect"));
        }


        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Adds an optional reply item, then either author actions (edit, delete) or spam. The room
     * parameter is never read. Both discussion.getAuthor() and member must be non-null.
     */
    public static QuickOptionsDialogFragment postMenu(Context context, boolean showViewDiscussion, Room room, Member member, BaseDiscussion discussion, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        if (showViewDiscussion) {
            QuickAction replyTo = new QuickAction(context, R.drawable.ic_action_reply, R.string.button_reply);
            replyTo.setKey("replyTo");
            menuItems.add(replyTo);
        }

        // Ownership here only compares author and member ids. Reposts are not considered, unlike
        // postSpamMenu and threadPostMenu.
        if (discussion.getAuthor().getId().equals(member.getId())) {
            QuickAction edit = new QuickAction(context, R.drawable.ic_news_left_action, R.string.button_edit);
            edit.setKey("editPost");
            menuItems.add(edit);
            QuickAction delete = new QuickAction(context, R.drawable.ic_action_delete, R.string.button_delete);
            delete.setKey("deletePost");
            menuItems.add(delete);
        } else {
            QuickAction spam = new QuickAction(context, R.drawable.ic_action_mark_spam, R.string.mark_spam_post);
            spam.setKey("mark_spam_post");
            menuItems.add(spam);
        }


        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * The same ownership branches as postOwnershipMenu, without the listing moderation step. A
     * null user therefore always gets only the spam item.
     */
    public static QuickOptionsDialogFragment postSpamMenu(Context context,Contact user, Post2 discussion, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();

        boolean isOwner = false;
        boolean isRepost = false;
        if (user != null) {
            Entity author = discussion.getAuthor();
            Entity reposter = discussion.getOriginalOwner();
            if (reposter != null && reposter.getId().equals(user.getId())) {
                isRepost = true;
            } else {
                isRepost = false;
            }
            if (author != null && author.getId().equals(user.getId())) {
                isOwner = true;
            }
        }
        // Example: the user reposted someone else's post (original owner matches, author does
        // not), so only remove repost is added. Edit needs authorship as well.
        if (!isOwner && !isRepost) {
            QuickAction spam = new QuickAction(context, R.drawable.ic_action_mark_spam, R.string.mark_spam_post);
            spam.setKey("mark_spam_post");
            menuItems.add(spam);
        } else {
            if (isRepost) {
                QuickAction removeRepost = new QuickAction(context, R.drawable.ic_action_delete, R.string.remove_repost);
                removeRepost.setKey("delete_post");
                menuItems.add(removeRepost);
                if (isOwner) {
                    QuickAction edit = new QuickAction(context, R.drawable.ic_news_left_action, R.string.button_edit);
                    edit.setKey("edit_post");
                    menuItems.add(edit);
                }
            } else {
                QuickAction delete = new QuickAction(context, R.drawable.ic_action_delete, R.string.delete_post);
                delete.setKey("delete_post");
                menuItems.add(delete);
                QuickAction edit = new QuickAction(context, R.drawable.ic_news_left_action, R.string.button_edit);
                edit.setKey("edit_post");
                menuItems.add(edit);
            }
        }

        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Like threadPostMenu but shorter: star or unstar always comes first, then spam plus manager
     * delete, or the owner and repost actions. It uses the older ic_action icons except for the
     * manager delete.
     */
    public static QuickOptionsDialogFragment postStarMenu(Context context, Contact user, Room room, Post2 discussion, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();

        QuickAction starAction = new QuickAction(context, R.drawable.ic_action_star, R.string.thread_more_options_star);
        if(discussion.isStarred()){
            starAction = new QuickAction(context, R.drawable.ic_action_unstar, R.string.button_unstar);
        }
        starAction.setKey("starPost");
        menuItems.add(starAction);

        boolean isOwner = false;
        boolean isRepost = false;
        boolean isManager = false;
        // The room fallback works like threadPostMenu's: it takes the discussion's room and sets
        // its id only from a positive group id.
        if (room == null) {
            room = discussion.getRoom();
            if (room != null && discussion.getGroupId() != null && discussion.getGroupId() > 0) {
                room.setId(discussion.getGroupId());
            }
        }
        // applyRole must run before isManager is read. Without a room, isManager stays false and
        // the manager delete is never offered.
        if (room != null) {
            MemberRole role = AppPreferences.getRoleForUser(user, room.getId());
            room.applyRole(user, role);
            isManager = room.isManager();
            room.isOwner();
        }

        if (user != null) {
            Entity author = discussion.getAuthor();
            Entity reposter = discussion.getOriginalOwner();
            if (reposter != null && reposter.getId().equals(user.getId())) {
                isRepost = true;
            } else {
                isRepost = false;
            }
            if (author != null && author.getId().equals(user.getId())) {
                isOwner = true;
            }
        }


        if (!isOwner && !isRepost) {
            QuickAction spam = new QuickAction(context, R.drawable.ic_action_mark_spam, R.string.mark_spam_post);
            spam.setKey("mark_spam_post");
            menuItems.add(spam);
            // Here the manager delete comes after spam, the reverse of the order used in
            // threadPostMenu.
            if(isManager){
                QuickAction delete = new QuickAction(context, R.drawable.ic_v_trash, R.string.delete_post);
                delete.setKey("delete_post");
                menuItems.add(delete);
            }
        } else {
            if (isRepost) {
                QuickAction removeRepost = new QuickAction(context, R.drawable.ic_action_delete, R.string.remove_repost);
                removeRepost.setKey("delete_post");
                menuItems.add(removeRepost);
                if (isOwner) {
                    QuickAction edit = new QuickAction(context, R.drawable.ic_news_left_action, R.string.button_edit);
                    edit.setKey("edit_post");
                    menuItems.add(edit);
                }
            } else {
                QuickAction delete = new QuickAction(context, R.drawable.ic_action_delete, R.string.delete_post);
                delete.setKey("delete_post");
                menuItems.add(delete);
                QuickAction edit = new QuickAction(context, R.drawable.ic_news_left_action, R.string.button_edit);
                edit.setKey("edit_post");
                menuItems.add(edit);
            }
        }

        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }


    /**
     * Shows a header with the profile user, then view profile and filter posts, and possibly one
     * contact action. Both members must be non-null, because their ids are compared first.
     */
    public static QuickOptionsDialogFragment profileMenu(Context context, Room room, Member srcUser, Member profileUser, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        // sameUser is true when the viewer opens their own profile, which hides the contact
        // actions below.
        boolean sameUser = srcUser.getId().equals(profileUser.getId());

        // Header and view profile both start from the view_thread string, and setText replaces
        // that label afterwards.
        QuickAction info = new QuickAction(context, R.drawable.ic_action_view, R.string.view_thread);
        info.setInfo(true);
        info.setText(profileUser.buildName(true));
        info.setHighlight(profileUser);
        menuItems.add(info);

        QuickAction viewProfile = new QuickAction(context, R.drawable.ic_action_view, R.string.view_thread);
        viewProfile.setKey("viewProfile");
        viewProfile.setText(context.getResources().getString(R.string.view_profile));
        menuItems.add(viewProfile);
        QuickAction filterPosts = new QuickAction(context, R.drawable.ic_filter_posts, R.string.person_filter_title_empty);
        filterPosts.setKey("filterPosts");
        filterPosts.setText(context.getResources().getString(R.string.view_posts));
        menuItems.add(filterPosts);


        // Contact actions are left out inside conversation rooms as judged by EntityCache, and for
        // profiles flagged pinned, the same flag userMenu uses to choose Unblock over Block.
        if(!sameUser && !EntityCache.isConversation(room) && !profileUser.isPinned()){
            // A direct contact gets a private conversation action; anyone else gets connect. Only
            // one of the two appears.
            if(profileUser.isDirectContact()){
                QuickAction startConversation = new QuickAction(context, R.drawable.ic_action_start_conversation, R.string.start_1_1_conversation_title);
                startConversation.setText("Talk Privately");
                startConversation.setKey("startConversation");
                menuItems.add(startConversation);
            } else {
                QuickAction connect = new QuickAction(context, R.drawable.ic_action_connect, R.string.button_connect);
                connect.setKey("connect");
                menuItems.add(connect);
            }
        }


        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Adds a header titled with the caller's text rather than the room's own name, then
     * mark-all-read and refresh, then a notification toggle. room must be non-null.
     */
    public static QuickOptionsDialogFragment roomMenu(Context context, Room room,String roomTitle, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();

        QuickAction info = new QuickAction(context, R.drawable.ic_like_on, R.string.view_thread);
        info.setInfo(true);
        info.setText(roomTitle);
        info.setHighlight(room);
        menuItems.add(info);

        QuickAction actionsHeader = new QuickAction(context, R.string.actions, "");
        actionsHeader.setInfo(true);
        menuItems.add(actionsHeader);
        menuItems.add(new QuickAction(context, R.string.mark_all_read, "mark_all_read"));
        menuItems.add(new QuickAction(context, R.string.menu_refresh, "refresh"));


        // Rooms that RoomPermissions identifies as news rooms get no notification toggle. For
        // other rooms, a muted room offers turn-on and an unmuted room offers turn-off.
        if (!RoomPermissions.isNewsRoomId(room.getId())) {
            if (room.isMuted()) {
                menuItems.add(new QuickAction(context, R.string.turn_notifications_on, "turn_notifications_on"));
            } else {
                menuItems.add(new QuickAction(context, R.string.turn_notifications_off, "turn_notifications_off"));
            }
        }


        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Works out which room management actions the current user may take and returns null whenever
     * none apply. The guards below run in order, so a cheap check can return null before the role
     * lookup or applyRole runs.
     */
    public static QuickOptionsDialogFragment roomActionsMenu(Context context, Contact currentUser, Room room, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        // The item list is allocated before this check, but a null room still returns null before
        // anything is added.
        if(room == null){
            return null;
        }
        if(room.isBlocked()){
            return null;
        }
        // Both a role and a user are required. currentUser is passed to the lookup before its own
        // null check, and the lookup's result decides the return.
        MemberRole userRole = AppPreferences.getRoleForUser(currentUser, room.getId());
        if((userRole == null || currentUser == null)){
            return null;
        }
        // Restricted rooms and rooms tied to a team group are never managed from this menu.
        if(RoomPermissions.isRestrictedRoom(room.getId())
                || AppPreferences.isTeamWithGroup(context, room.getId())){
            return null;
        }

        if(room.getRoomType() != null && ForumType.CONVERSATION.equals(room.getRoomType())){
            return null;
        }

        // applyRole is run on the room before the permission flags are computed, matching the
        // order used elsewhere in this class.
        room.applyRole(currentUser, userRole);
        boolean isSystemRoom = RoomPermissions.isSpecialRoomId(room.getId());
        boolean isOwner = RoleUtils.isOwner(currentUser, room.getId(), userRole);
        // evaluated for its effects only; the result does not change this menu
        RoomPermissions.canPostWithoutRestriction(context, currentUser, room, userRole);

        // Invites start allowed and are turned off for locked or archived rooms. In a request-only
        // room, invites are allowed only when the room's ownerId matches the current user's id. A
        // null ownerId also disables them.
        boolean canInvite = true;
        if(room.isLocked() || room.isArchived() || RoomPermissions.isRestrictedRoom(room.getId())){
            canInvite = false;
        } else if(room.getPrivacy() != null && JoinPolicy.byRequests.equals(room.getPrivacy())){
            if(room.getOwnerId() == null || !room.getOwnerId().equals(currentUser.getId())){
                canInvite = false;
            }
        }

        boolean canLeave = false;
        boolean canEdit = false;
        boolean canDelete = false;
        // Example: a non-owner in a system room that isKnownRoom does not recognise may leave it.
        // The owner, or any member of a known system room, gets no leave action, and nobody gets
        // edit or delete in a system room.
        if(isSystemRoom){
            canLeave = !isOwner && !RoomPermissions.isKnownRoom(room.getId());
        } else if(isOwner){
            canEdit = true;
            canDelete = true;
            canLeave = false;
        } else {
            canLeave = true;
        }

        // Support rooms override the earlier decisions: no invite, edit or delete for anyone, and
        // leave for everyone except the owner. Example: the owner of a support room ends with no
        // items, so the method returns null.
        if(ForumType.SUPPORT.equals(room.getRoomType())){
            canInvite = false;
            canDelete = false;
            canEdit = false;
            canLeave = !isOwner;
        }



        // Items are added in a fixed order: invite, edit, leave, delete. Each is built with a 0
        // icon and a string resource label.
        if(canInvite){
            QuickAction invite = new QuickAction(context, 0, R.string.room_invite_title);
            invite.setKey("invite");
            menuItems.add(invite);
        }

        if(canEdit){
            QuickAction edit = new QuickAction(context, 0, R.string.room_edit_title);
            edit.setKey("menuCloudEdit");
            menuItems.add(edit);
        }

        if(canLeave){
            QuickAction leave = new QuickAction(context, 0, R.string.room_leave);
            leave.setKey("menuCloudLeave");
            menuItems.add(leave);
        }

        if(canDelete){
            QuickAction delete = new QuickAction(context, 0, R.string.room_delete);
            delete.setKey("menuCloudDelete");
            menuItems.add(delete);
        }

        // The emptiness check runs before the header is inserted, so a menu made only of the room
        // title header is never returned.
        if (menuItems.size() <= 0) {
            return null;
        }

        String roomTitle = room.getDisplayName();
        QuickAction info = new QuickAction(context, R.drawable.ic_action_view, R.string.view_thread);
        info.setInfo(true);
        info.setText(roomTitle);
        info.setHighlight(room);
        // The header goes in at index 0 so it sits above the actions it was checked after.
        menuItems.add(0, info);

        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }

    /**
     * Builds a three-part menu: filters (unread, starred, mentions), general actions, then either
     * edit actions for the room owner or leave for other members. room must be non-null.
     */
    public static QuickOptionsDialogFragment roomFilterMenu(Context context, Room room, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();

        QuickAction info = new QuickAction(context, R.drawable.ic_like_on, R.string.view_thread);
        info.setInfo(true);
        info.setText(room.getDisplayName());
        info.setHighlight(room);
        menuItems.add(info);
        QuickAction filterHeader = new QuickAction(context, R.string.filter_text_search, "");
        filterHeader.setInfo(true);
        menuItems.add(filterHeader);


        menuItems.add(new QuickAction(context, R.string.filter_on_unread, "filter_on_unread"));
        menuItems.add(new QuickAction(context, R.string.filter_on_starred, "filter_on_starred"));
        menuItems.add(new QuickAction(context, R.string.at_you, "at_you"));

        QuickAction actionsHeader = new QuickAction(context, R.string.actions, "");
        actionsHeader.setInfo(true);
        menuItems.add(actionsHeader);


        // Special rooms get no notification item. For other rooms, one item with the key
        // mute_unmute_notifications shows the current state through its icon and text, so the
        // handler has to read room.isMuted() to know which way to toggle.
        if(!RoomPermissions.isSpecialRoomId(room.getId())){
            QuickAction notificationAction = new QuickAction(context, R.string.room_notifications, "mute_unmute_notifications");

            if (room.isMuted()) {
                notificationAction.setLeftIcon(R.drawable.ic_action_notifications_off);
                notificationAction.setText(context.getResources().getString(R.string.notifications_muted));
            } else {
                notificationAction.setLeftIcon(R.drawable.ic_action_notifications_on);
                notificationAction.setText(context.getResources().getString(R.string.notifications_ummuted));
            }
            menuItems.add(notificationAction);
        }

        menuItems.add(new QuickAction(context, R.string.mark_all_read, "mark_all_read"));

        // The copy PIN item only appears when the join code has non-whitespace text.
        if(room.getJoinCode() != null && room.getJoinCode().trim().length() > 0){
            menuItems.add(new QuickAction(context, R.string.copy_pin_code, "copy_pin_code"));
        }

        menuItems.add(new QuickAction(context, R.string.menu_refresh, "refresh"));
        menuItems.add(new QuickAction(context, R.string.search_filter_info, "room_info"));

        Contact currentUser = AppPreferences.getCurrentUserFromContext(context);
        // The owner is identified by comparing the current user's id with room.getOwnerId(). A
        // null owner id never matches, so those rooms fall through to the leave branch.
        if(currentUser != null && currentUser.getId().equals(room.getOwnerId())) {
            QuickAction editHeader = new QuickAction(context, R.string.button_edit, "");
            editHeader.setInfo(true);
            menuItems.add(editHeader);
            menuItems.add(new QuickAction(context, R.string.space_edit_space, "edit_room"));
            menuItems.add(new QuickAction(context, R.string.change_set_group_description, "change_description"));
        } else if(!RoomPermissions.isSpecialRoomId(room.getId())){
            QuickAction leave = new QuickAction(context, 0, R.string.room_leave);
            leave.setKey("menuCloudLeave");
            menuItems.add(leave);
        }

        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }


    /**
     * A shorter profileMenu with no room context: header, view profile, and a private conversation
     * action only for direct contacts. There is no connect option for anyone else.
     */
    public static QuickOptionsDialogFragment profileSimpleMenu(Context context, Member srcUser, Member profileUser, QuickOptionsDialogFragment.ItemClickListener onItemClickListener) {
        ArrayList<QuickAction> menuItems = new ArrayList<QuickAction>();
        // Both members must be non-null. Viewing your own profile hides the conversation action.
        boolean sameUser = srcUser.getId().equals(profileUser.getId());

        QuickAction info = new QuickAction(context, R.drawable.ic_action_view, R.string.view_thread);
        info.setInfo(true);
        info.setText(profileUser.buildName(true));
        info.setHighlight(profileUser);
        menuItems.add(info);
        QuickAction viewProfile = new QuickAction(context, R.drawable.ic_action_view, R.string.view_thread);
        viewProfile.setKey("viewProfile");
        viewProfile.setText(context.getResources().getString(R.string.view_profile));
        menuItems.add(viewProfile);

        // The same pinned and direct-contact checks as profileMenu, without the conversation-room
        // exclusion, because no room is passed in.
        if(!sameUser  && !profileUser.isPinned()){
            if(profileUser.isDirectContact()){
                QuickAction startConversation = new QuickAction(context, R.drawable.ic_action_start_conversation, R.string.start_1_1_conversation_title);
                startConversation.setText("Talk Privately");
                startConversation.setKey("startConversation");
                menuItems.add(startConversation);
            }
        }


        QuickOptionsDialogFragment quickOptionsDialogFragment = QuickOptionsDialogFragment.newInstance(menuItems);
        if (onItemClickListener != null) {
            quickOptionsDialogFragment.setItemClickListener(onItemClickListener);
        }
        return quickOptionsDialogFragment;
    }


}
