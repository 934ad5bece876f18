/*
 * Acts on the option picked in the add-highlight bottom sheet, switching on the chosen menu item
 * id. Picking a previously uploaded file opens the library screen with the allowed video
 * extensions. Uploading opens the system picker for videos. A link opens a URL prompt whose
 * VideoLinkInputListener continues the chain, keeping this listener so later steps can reach the
 * activity and match.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class HighlightOptionListener implements DialogInterface.OnClickListener {
    final HighlightOptionsClickListener optionsClickListener;

    HighlightOptionListener(HighlightOptionsClickListener listener) {
        this.optionsClickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        // The value of i is compared against menu item ids, and an id matching no case does
        // nothing.
        switch (i) {
            case R.id.from_previously_uploaded:
                intent = new Intent(optionsClickListener.activity.getBaseContext(), SelectFileFromLibraryActivity.class);

                // The video extensions from FileTypes are handed to the library screen under this
                // extra key.
                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list", FileTypes.getVideoExtensions());

                // The activity gets the picked file back in onActivityResult under request code
                // 18.
                optionsClickListener.activity.startActivityForResult(intent, 18);
                break;
            case R.id.upload:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    optionsClickListener.activity.startActivityForResult(intent, 8);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    optionsClickListener.activity.startActivityForResult(intent, 8);
                }
                break;
            case R.id.link:
                TextPromptDialogFragment videoUrlPrompt = TextPromptDialogFragment.newInstance(
                        R.string.add_video_highlights,
                        R.string.video_link
                );
                // The link listener gets this object so it can later reach the activity and match
                // through optionsClickListener.
                videoUrlPrompt.setListener(new VideoLinkInputListener(this));
                videoUrlPrompt.showDialog(optionsClickListener.activity.getSupportFragmentManager());
                break;
        }
    }
}
