/*
 * Answers role questions about a member in a room or record: each check uses the explicit
 * MemberRole when one is given, otherwise the type code of the member's subscription whose record
 * id matches, found by getRoleName. A missing member, record id, subscription set or match yields
 * an empty string, which hasRole counts as no role.
 */
package cy.axiasoft.android.r360.core.util;

import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;

import java.util.Set;

public class RoleUtils {

    public static boolean hasInviteRole(Member currentUser, Room room, MemberRole role) {
        String actualRole = role != null ? role.getValue() : getRoleName(currentUser, room.getId());
        // Inviting needs a room that is not subscribed, not a support room and not a conversation,
        // plus one of five roles.
        return !room.isSubscribed() && !room.isSupportRoom() && !room.isConversation() && actualRole != null &&
                (actualRole.equals(MemberRole.MODERATOR.getValue()) || actualRole.equals(MemberRole.MANAGER.getValue()) ||
                        actualRole.equals(MemberRole.OWNER.getValue()) || actualRole.equals(MemberRole.ADVANCED_MEMBER.getValue()) ||
                        actualRole.equals(MemberRole.READ_ONLY_CAN_INVITE.getValue()));
    }


    public static boolean canReply(Member member, Long roomId, MemberRole role) {
        if (role == null) {
            role = getRole(member, roomId);
        }
        // Roles rank by level: REPLY_ONLY and any role of equal or higher level may reply, while a
        // null role from the lookup denies.
        return role != null && role.getLevel() >= MemberRole.REPLY_ONLY.getLevel();
    }

    public static MemberRole getRole(Member member, Long roomId) {
        return MemberRole.fromValue(getRoleName(member, roomId));
    }

    // Role code of the member's subscription to the given record, or an empty string
    private static String getRoleName(Member currentUser, Long roomId) {
        if (currentUser == null || roomId == null) {
            return "";
        }
        Set<Subscription3> subscriptions = currentUser.getMembers();
        if (subscriptions == null || subscriptions.size() == 0) {
            return "";
        }
        // Iterates while holding the set's own monitor, so writers that synchronize on the same
        // set cannot change it mid-loop; the first subscription with a matching record id decides
        // the result.
        synchronized (subscriptions) {
            for (Subscription3 subscription : subscriptions) {
                if (roomId.equals(subscription.getRecordId())) {
                    if (subscription.getTypeCode() != null) {
                        return subscription.getTypeCode();
                    }
                    return "";
                }
            }
            return "";
        }
    }

    public static boolean isOwnerOrManager(String actualRole){
        return actualRole != null && (actualRole.equals(MemberRole.OWNER.getValue()) || actualRole.equals(MemberRole.MANAGER.getValue()));
    }

    /**
     * Owner or manager of the room, by the role given or else by the member's subscription to it.
     */
    public static boolean isAdminOrManager(Member currentUser, Room room, MemberRole role) {
        String actualRole = role != null ? role.getValue() : getRoleName(currentUser, room.getId());
        return isOwnerOrManager(actualRole);
    }

	public static boolean hasRole(Member currentUser, Long recordId, MemberRole role) {
		String actualRole = role != null ? role.getValue() : getRoleName(currentUser, recordId);
		// Any non-empty code counts, whether it comes from the explicit role or from the
		// subscription.
		return actualRole != null && actualRole.length() > 0;
	}

	public static boolean isOwner(Member currentUser, Long recordId, MemberRole role) {
		String actualRole = role != null ? role.getValue() : getRoleName(currentUser, recordId);
		// Comparing from the constant side keeps a null role value from throwing.
		return MemberRole.OWNER.getValue().equals(actualRole);
	}
}
