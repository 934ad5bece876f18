/*
 * Static factories that build the option menus shown in bottom sheets. Each method fills a list of
 * QuickAction entries, each with an optional icon, a label from a string resource and a key
 * string, and passes the list with a tag string to BottomSheetListFragment.newInstance. The key on
 * each entry and the tag on each sheet are what tell the choices apart, so they must stay stable
 * when labels or icons change. Some menus depend on the caller's data: post options check
 * ownership and room role, merchant options check administrator rights, and the video menu adds
 * one row per highlight.
 */
package cy.axiasoft.android.football.pandahaus.options;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityFansChat;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlights;

import java.util.ArrayList;
import java.util.List;

public class PopupOptions {

	/**
	 * Same sheet as imageOptionsWithPayment with the payment entry left out.
	 */
	public static BottomSheetListFragment imageOptions(
			AbstractActivity activity, boolean includeRemote) {
		return imageOptionsWithPayment(activity, includeRemote, false);
	}

	/**
	 * Entries appear in this order: payment (optional), library file, camera, gallery, device file
	 * (optional); with both flags true the sheet has five entries, with both false it has three.
	 */
	public static BottomSheetListFragment imageOptionsWithPayment(
			AbstractActivity activity, boolean includeRemote,
			boolean includePayment) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		QuickAction takePicture = new QuickAction(activity,
				R.drawable.ic_v_camera_retro, R.string.rdrive_upload_take_picture);
		takePicture.setKey("take_picture");
		QuickAction attachImage = new QuickAction(activity,
				R.drawable.ic_v_image, R.string.rdrive_upload_attach_gallery_file);
		attachImage.setKey("gallery_file");
		QuickAction attachDrive = new QuickAction(activity,
				R.drawable.ic_rdrive_cloud, R.string.rdrive_upload_attach_rdrive_file);
		attachDrive.setKey("library_file");
		// The payment entry is added before the others so it sits first in the list.
		if (includePayment) {
			QuickAction payment = new QuickAction(activity,
					R.drawable.ic_v_tfc, R.string.send_tfc);
			payment.setKey("payment");

			actions.add(payment);
		}
		actions.add(attachDrive);
		actions.add(takePicture);
		actions.add(attachImage);
		// The device file entry is appended last, after the gallery entry.
		if (includeRemote) {
			QuickAction remoteStorageFile = new QuickAction(activity,
					R.drawable.ic_v_chain, R.string.rdrive_upload_upload_system_file);
			remoteStorageFile.setKey("device_file");
			actions.add(remoteStorageFile);
		}

		return BottomSheetListFragment.newInstance("getImageOptionsTFC", actions);
	}

	public static BottomSheetListFragment postOptions(AbstractActivity activity,
			Contact currentUser, Post2 post) {
		return postOptionsFor(activity, currentUser, null, post, false, false);
	}

	/**
	 * Builds the per-post menu from three facts worked out first (whether the current user wrote
	 * or reposted the post, and the user's role in the room), then adds pin entries; post must be
	 * non-null, while currentUser and room may be null.
	 */
	public static BottomSheetListFragment postOptionsFor(AbstractActivity activity, Contact currentUser,
			Room room, Post2 post, boolean showPinOptions,
			boolean hideFollowOptions) {

		ArrayList<QuickAction> actions = new ArrayList<QuickAction>();

		boolean isMyPost = false;
		boolean isMyRepost = false;
		Entity postAuthor = null;
		// Ownership stays false when there is no current user; ids are compared with equals, so
		// the author and original owner must carry non-null ids.
		if (currentUser != null) {
			postAuthor = post.getAuthor();
			Entity shareAuthor = post.getOriginalOwner();
			if (shareAuthor != null
					&& shareAuthor.getId().equals(currentUser.getId()))
				isMyRepost = true;
			if (postAuthor != null
					&& postAuthor.getId().equals(currentUser.getId()))
				isMyPost = true;
		}

		// A null room falls back to the post's own room, which may itself be null, leaving both
		// role flags false.
		if (room == null) {
			room = post.getRoom();
		}

		boolean isRoomManager = false;
		boolean isUserAdmin = false;
		if (room != null) {
			// The role from preferences is applied to the room before isManager and isOwner are
			// read, since those flags are taken from the room afterwards.
			room.applyRole(currentUser,
					AppPreferences.getRoleForUser(currentUser, room.getId()));
			isRoomManager = room.isManager();
			isUserAdmin = room.isOwner();
		}

		// Own content gets only edit and delete; spam and ban are offered only for other people's
		// posts.
		if (isMyPost || isMyRepost) {
			if (isMyPost) {
				QuickAction edit = new QuickAction(activity,
						R.drawable.ic_v_edit, R.string.button_edit);
				edit.setKey("edit_post");
				actions.add(edit);
			}
			// When the user is the reposter the label reads as removing the repost, even if they
			// also wrote it; either way the key is delete_post, so the handler cannot tell the two
			// apart by key.
			QuickAction delete = new QuickAction(activity,
					R.drawable.ic_v_trash, isMyRepost ? R.string.remove_repost
							: R.string.delete_post);
			delete.setKey("delete_post");
			actions.add(delete);
		} else {
			// For other people's posts, managers may delete, and every viewer may report the post
			// as spam.
			if (isRoomManager) {
				QuickAction delete = new QuickAction(activity,
						R.drawable.ic_v_trash, R.string.delete_post);
				delete.setKey("delete_post");
				actions.add(delete);
			}

			QuickAction reportUser = new QuickAction(activity,
					R.drawable.ic_v_ban, R.string.mark_spam_post);
			reportUser.setKey("mark_spam_post");
			actions.add(reportUser);

			// Owners may always ban; managers only when the author's role level is at or below the
			// manager level, so an author with a role level above MANAGER's is shielded from a
			// manager but not from the owner.
			if (isUserAdmin
					|| (isRoomManager && post.getAuthorRole() != null && post.getAuthorRole()
					.getLevel() <= MemberRole.MANAGER.getLevel())) {
				QuickAction ban = new QuickAction(activity,
						R.drawable.ic_v_ban, R.string.cloud_user_ban_user);
				ban.setKey("ban_user");
				actions.add(ban);
			}

		}

		// Pin entries need both the flag and a resolved room; users who can manage get a pin or
		// unpin toggle matching the post's current state.
		if (showPinOptions && room != null) {
			if (room.canManage()) {
				if (post.isPinned()) {
					QuickAction unpin = new QuickAction(activity,
							R.drawable.ic_v_pin, R.string.unpin_button_title);
					unpin.setKey("unpin");
					actions.add(unpin);
				} else {
					QuickAction pin = new QuickAction(activity,
							R.drawable.ic_v_pin, R.string.pin_button_title);
					pin.setKey("pin");
					actions.add(pin);
				}
			} else if (post.isPinned()) {
				QuickAction unpin = new QuickAction(activity,
						R.drawable.ic_v_pin, R.string.unpin_button_title);
				unpin.setKey("unpin_self");
				actions.add(unpin);
			}
		}

		return BottomSheetListFragment.newInstance("getPostOptions", actions);
	}

	/**
	 * Three filter entries without icons, built with the key-taking constructor.
	 */
	public static BottomSheetListFragment nftSectionOptions(AbstractActivity activity) {
		ArrayList<QuickAction> actions = new ArrayList<QuickAction>();
		actions.add(new QuickAction(activity, R.string.all, "all"));
		actions.add(new QuickAction(activity, R.string.buy_now, "buynow"));
		actions.add(new QuickAction(activity, R.string.with_offers, "offers"));
		return BottomSheetListFragment.newInstance("nftSectionOptions", actions);
	}

	public static BottomSheetListFragment merchantOptions(AbstractActivity activity, Post post) {
		ArrayList<QuickAction> actions = new ArrayList<QuickAction>();

		// With no stored current user, or one who is not an administrator, the feature toggle is
		// left out and the sheet holds only the two QR entries.
		ContactInfo currentUser = AppPreferences.getCurrentUserFromContext(activity);
		if (currentUser != null) {
			if (currentUser.isAdministrator()) {
				// The icon and key reflect the opposite of the current state: a featured post
				// offers unfeature with the filled heart.
				if (post.isFeatured()) {
					QuickAction feature = new QuickAction(activity, R.drawable.ic_v_heart, R.string.unfeature);
					feature.setKey("unfeature");
					actions.add(feature);
				} else {
					QuickAction feature = new QuickAction(activity, R.drawable.ic_v_heart_o, R.string.feature);
					feature.setKey("feature");
					actions.add(feature);
				}
			}
		}

        // The two QR entries are added for every caller, after the optional feature toggle.
        QuickAction rebateQrCode = new QuickAction(activity, R.drawable.ic_v_qr_code, R.string.rebate_qr_code);
        rebateQrCode.setKey("rebate_qrcode");
        actions.add(rebateQrCode);
		QuickAction qrCode = new QuickAction(activity, R.drawable.ic_v_qr_code, R.string.qr_code);
		qrCode.setKey("qrcode");
		actions.add(qrCode);
		return BottomSheetListFragment.newInstance("merchantOptions", actions);
	}

	/**
	 * The saved sort mode for key is read first so the matching entry can be marked selected.
	 */
	public static BottomSheetListFragment chatSortOptions(AbstractActivity activity, String key) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		MessageFeedTask.SortOrder sortOrder = AppPreferences
				.getForumSortModeEnum(activity, key);

		// Only the fans chat tag gets entries; any other key yields a sheet with an empty list.
		if (ConversationActivityFansChat.TAG.equals(key)) {
			QuickAction hot = new QuickAction(activity, R.drawable.ic_v_fire, R.string.hot);
			hot.setKey("hot");
			QuickAction recent = new QuickAction(activity, R.drawable.ic_v_clock, R.string.nnew);
			recent.setKey("recent");
			QuickAction myposts = new QuickAction(activity, R.drawable.ic_v_user, R.string.my_posts);
			myposts.setKey("my_posts");

			// At most one entry is marked; a saved order that matches none of the three leaves all
			// unselected.
			if (MessageFeedTask.SortOrder.NEW.equals(sortOrder)) {
				recent.setSelected(true);
			} else if (MessageFeedTask.SortOrder.HOT.equals(sortOrder)) {
				hot.setSelected(true);
			} else if (MessageFeedTask.SortOrder.MYPOSTS.equals(sortOrder)) {
				myposts.setSelected(true);
			}

			actions.add(hot);
			actions.add(recent);
			actions.add(myposts);
		}

		return BottomSheetListFragment.newInstance("getChatSortOptions", actions);
	}

	public static BottomSheetListFragment repostOptions(AbstractActivity activity) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		actions.add(new QuickAction(activity, R.string.repost, "repost"));
		actions.add(new QuickAction(activity, R.string.repost_with_comment, "repost_with_comment"));
		return BottomSheetListFragment.newInstance("REPOST_OPTIONS", actions);
	}

	public static BottomSheetListFragment undoRepostOptions(AbstractActivity activity) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		// Uses the delete_post key, the same one postOptionsFor gives its delete entry.
		actions.add(new QuickAction(activity, R.string.remove_repost, "delete_post"));
		return BottomSheetListFragment.newInstance("UNDO_REPOST", actions);
	}

	public static BottomSheetListFragment teamGroupOptions(AbstractActivity activity) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		QuickAction inviteMembers = new QuickAction(activity, R.drawable.ic_article_add_person, R.string.invite);
		inviteMembers.setKey("invite");
		QuickAction details = new QuickAction(activity, R.drawable.ic_article_info, R.string.details);
		details.setKey("details");
		actions.add(inviteMembers);
		actions.add(details);
		return BottomSheetListFragment.newInstance("getTeamGroupOptions", actions);
	}

	public static BottomSheetListFragment roomCodeOptions(AbstractActivity activity, Room room) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		actions.add(new QuickAction(activity, R.string.button_change, "change"));
		actions.add(new QuickAction(activity, R.string.disable_pin_code, "disable"));
		return BottomSheetListFragment.newInstance("roomCodeOptions", actions);
	}

	/**
	 * Adds one entry per non-blank name; if both names are null or whitespace the sheet is empty.
	 */
	public static BottomSheetListFragment tournamentJoinOptions(Context context,
																String wName, String bName) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		if (wName != null && wName.trim().length() > 0) {
			QuickAction wtfc = new QuickAction(context, R.string.button_empty, "wtfc");
			// The resource label is replaced, so the shown text is the name plus a fixed suffix,
			// for example "Alpha" becomes "Alpha wTFC".
			wtfc.setText(wName + " wTFC");
			actions.add(wtfc);
		}
		if (bName != null && bName.trim().length() > 0) {
			QuickAction bamboo = new QuickAction(context, R.string.button_empty, "bamboo");
			bamboo.setText(bName + " BAMBOO");
			actions.add(bamboo);
		}

		return BottomSheetListFragment.newInstance("tournamentJoinOptions", actions);
	}

	/**
	 * Builds up to two sections, direct highlights then embedded links, each led by a
	 * non-clickable header row; matchVideos must be non-null, and a section with a null or empty
	 * list is left out entirely.
	 */
	public static BottomSheetListFragment matchVideoOptions(AbstractActivity activity, FutbolMatchVideoHighlights matchVideos) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		int videoNumber = 1;
		List<FutbolMatchVideoHighlight> vids = matchVideos.getVideoHighlights();
		if (vids != null && vids.size() > 0) {
			// The resource passed here is only a placeholder; setText replaces it with the section
			// title and setInfo marks the row as a header.
			QuickAction header = new QuickAction(activity, R.string.view_thread);
			header.setInfo(true);
			header.setText(activity.getString(R.string.video_hightlights));
			actions.add(header);
			for (FutbolMatchVideoHighlight vid : vids) {
				QuickAction action = new QuickAction(activity, R.string.menu_refresh, "play_video");
				// The highlight object rides along on the entry so the click handler can find
				// which video was picked.
				action.setHighlight(vid);
				String name = vid.getName();
				// A blank name falls back to the numbered template, with the 1-based position in
				// this section put in place of {num}; the third unnamed entry gets 3.
				if (name == null || name.trim().length() <= 0) {
					name = activity.getString(R.string.video_num).replace("{num}", "" + videoNumber);
				}
				action.setText(name);
				actions.add(action);
				++videoNumber;
			}
		}
		vids = matchVideos.getEmbedHighlights();
		// Numbering restarts at 1 for the embedded section, so both sections can show the same
		// number.
		videoNumber = 1;
		if (vids != null && vids.size() > 0) {
			QuickAction header = new QuickAction(activity, R.string.view_thread);
			header.setInfo(true);
			header.setText(activity.getString(R.string.external_links));
			actions.add(header);
			for (FutbolMatchVideoHighlight vid : vids) {
				QuickAction action = new QuickAction(activity, R.string.menu_refresh, "play_external_video");
				action.setHighlight(vid);
				String name = vid.getName();
				if (name == null || name.trim().length() <= 0) {
					name = activity.getString(R.string.video_num).replace("{num}", "" + videoNumber);
				}
				action.setText(name);
				actions.add(action);
				++videoNumber;
			}
		}

		return BottomSheetListFragment.newInstance("MATCH_VID_OPTIONS", actions);
	}

	public static BottomSheetListFragment walletRequestOptions(AbstractActivity activity,
															   String wName) {
		ArrayList<QuickAction> actions = new ArrayList<>();
		QuickAction rqst = new QuickAction(activity, R.string.request_your_wallet, "request");
		actions.add(rqst);
		// The label is the create-wallet string followed by the name in parentheses; a null wName
		// appears as "null", since Java string concatenation turns null into that text.
		String label = activity.getResources().getString(R.string.create_your_wallet) +
				" (" + wName + ")";
		// The resource label is overwritten by the built label on the next line.
		QuickAction pay = new QuickAction(activity, R.string.disable_pin_code, "pay");
		pay.setText(label);
		actions.add(pay);
		return BottomSheetListFragment.newInstance("walletRequest", actions);
	}

}
