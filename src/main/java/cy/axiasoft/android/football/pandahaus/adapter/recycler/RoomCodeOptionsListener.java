/*
 * Reacts to the room-code bottom sheet shown from the header's edit button. The action key picks
 * the path: "change" and "disable" each open a confirmation dialog whose listener later starts a
 * GroupJoinCodeTask with enable set to true or false. Any other key does nothing. The header, room
 * and team flag kept here are read afterwards by those listeners and their callbacks.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Room;

class RoomCodeOptionsListener implements BottomSheetListFragment.OnOptionSelectedListener {
    final RoomDetailsAdapter.ViewHolderHeader header;
    final Room room;
    /**
     * Taken from room.isSubscribed() when the header was tapped, and passed on to the join-code
     * request.
     */
    final boolean isTeam;

    RoomCodeOptionsListener(final RoomDetailsAdapter.ViewHolderHeader header, final Room room, final boolean isTeam) {
        this.header = header;
        this.room = room;
        this.isTeam = isTeam;
    }

    @Override
    public void onOptionSelected(String key, QuickAction action) {
        if ("change".equals(action.getKey())) {
            ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.room_code_change_title, R.string.room_code_change_info, R.string.button_change, R.string.button_cancel);

            dialog.setListener(new ChangeCodeDialogListener(this));
            dialog.showDialog(header.adapter.activity.getSupportFragmentManager());
        } else if ("disable".equals(action.getKey())) {
            // The disable dialog reuses the change dialog's info text; only the title and button
            // differ.
            ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.disable_pin_code, R.string.room_code_change_info, R.string.button_disable, R.string.button_cancel);

            dialog.setListener(new DisableCodeDialogListener(this));

            dialog.showDialog(header.adapter.activity.getSupportFragmentManager());
        }
    }
}
