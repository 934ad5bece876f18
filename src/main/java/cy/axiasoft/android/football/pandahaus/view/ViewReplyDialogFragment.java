/*
 * Shows one Draft reply inside a StyledAlertDialog. onCreateDialog takes the reply from saved
 * state or arguments and parses its body with BbcodeParser into blocks. HTML blocks become text in
 * id_body under a poster header; YouTube, attachment and image blocks go into a horizontal
 * RecyclerView. Tapping a listed item reaches onItemRangeChanged, which opens a video player
 * activity, a file preview or a custom tab. onStart stretches the window and its view ancestors to
 * match parent, and a view click dismisses the dialog.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.CamLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RecyclerSimpleFilesAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class ViewReplyDialogFragment extends BaseDialogFragment implements View.OnClickListener, OnItemRangeListener {

    public static final String TAG = ViewReplyDialogFragment.class.getSimpleName();

    @BindView(R.id.id_body)
    TextView id_body;
    @BindView(R.id.images)
    RecyclerView images;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    View contentView;
    /**
     * Filled in onCreateDialog and written back out in onSaveInstanceState, under the same key in
     * both places.
     */
    private Draft reply;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key onCreateDialog reads from, so a recreated dialog restores the reply from saved
        // state.
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY", reply);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        // contentView is attached by now, so this call widens its ancestors; the call in
        // onCreateDialog runs before it has a parent.
        this.expandToMatchParent(this.contentView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Saved state takes priority over the arguments. One of the two must supply the reply,
        // since its body, dates and owner are read below.
        if (savedInstanceState != null) {

            this.reply = (Draft) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY");

        } else if (this.getArguments() != null) {

            this.reply = (Draft) this.getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY");

        }

        StyledAlertDialog builder = new StyledAlertDialog(this.getActivity());
        builder.setPositiveTextColor(this.getResources().getColor(R.color.default_dark_grey_color));

        final String close = this.getResources().getString(R.string.button_close);

        contentView = this.getHostActivity().getLayoutInflater().inflate(R.layout.view_reply_dialog_fragment, null, false);
        this.expandToMatchParent(this.contentView);

        ButterKnife.bind(this, this.contentView);

        // Padding is 25 dp left and right and 10 dp top and bottom, converted to pixels for the
        // current display.
        int paddingLeft = AppUtils.dpToPx(getResources(), 25);
        int paddingTop = AppUtils.dpToPx(getResources(), 10);
        int paddingRight = paddingLeft;
        int paddingBottom = paddingTop;
        builder.setView(this.contentView, paddingLeft, paddingTop, paddingRight, paddingBottom);

        // The positive button only carries the close label here; its own listener does nothing.
        builder.setButton(DialogInterface.BUTTON_POSITIVE, close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        String body = this.reply.getBody();

        boolean showImages = true;
        // The body is parsed together with the reply's attachments, and true asks for image blocks
        // to be produced.
        BbcodeParser parser = new BbcodeParser(body, "", this.reply.getAttachments(), showImages);

        List<Post> joinedBlocks = new ArrayList<Post>();

        List<Post> posts = parser.buildBlocks();
        List<HtmlBlock> htmlBlocks = new ArrayList<HtmlBlock>();

        int count = posts.size();
        // Keeps block order. Video, attachment and image blocks go to the list, HTML blocks are
        // gathered for the text, and any other Post type is dropped.
        for (int i = 0; i < count; i++) {

            Post post = posts.get(i);

            if (post instanceof YouTubeItem || post instanceof AttachmentBlock || post instanceof ImageBlock) {

                joinedBlocks.add(post);

            } else if (post instanceof HtmlBlock) {

                htmlBlocks.add((HtmlBlock) post);

            }

        }

        String timeAgo = DateText.formatTimeAgoShort(this.getHostActivity(), this.reply.getCreatedDate(), true);
        Contact contact = this.reply.getOwner();
        // The second nickname is preferred; the full name is used only when it is null, not when
        // it is empty.
        String displayName = contact.getNickname2();
        if (displayName == null) {
            displayName = contact.getFullName();
        }

        // Html.fromHtml returns a Spanned, and String.replace turns it into plain text, so any
        // markup in the date is dropped.
        String topText = this.getHostActivity().getResources().getString(R.string.forum_poster_title).replace("{username}",
                displayName.trim()).replace("{date}", Html.fromHtml(timeAgo));

        if (htmlBlocks.size() > 0) {

            // The first non-blank block is kept untrimmed, and later non-blank blocks are trimmed
            // and joined with "<br/>". Null or blank blocks are skipped. Example: "a", " ", " b "
            // becomes "a<br/>b".
            String html = "";
            count = htmlBlocks.size();
            for (int i = 0; i < count; i++) {
                HtmlBlock htmlBlock = htmlBlocks.get(i);
                if (htmlBlock.getHtml() != null && htmlBlock.getHtml().trim().length() > 0) {
                    if (html.trim().length() <= 0) {
                        html = htmlBlock.getHtml();
                    } else {
                        html = html + "<br/>" + htmlBlock.getHtml().trim();
                    }
                }
            }

            // When every HTML block is blank, id_body is left with whatever the layout gave it.
            if (html.trim().length() > 0) {

                topText = topText.replace("{title}", "").replace("{body}", html);
                AppUtils.setLinkText(this.getHostActivity(), topText, this.id_body, null);

            }

        } else {

            // Without HTML blocks the raw body fills the template, and a null body becomes empty
            // text.
            topText = topText.replace("{title}", "").replace("{body}", body == null ? "" : body);
            this.id_body.setText(Html.fromHtml(topText));

        }

        if (joinedBlocks.size() > 0) {

            // A horizontal, non-reversed list; clicks on its items come back through
            // onItemRangeChanged.
            CamLinearLayoutManager layoutManager = new CamLinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);

            RecyclerSimpleFilesAdapter adapter = new RecyclerSimpleFilesAdapter(joinedBlocks);
            adapter.setItemClickListener(this);

            images.setHasFixedSize(true);
            images.setAdapter(adapter);
            images.setLayoutManager(layoutManager);
            images.setVisibility(View.VISIBLE);

        } else {

            this.images.setVisibility(View.GONE);

        }


        // Scrolls back to the top 100 ms later, once the text and list set above have had a layout
        // pass. Handler() binds to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewReplyDialogFragment.this.scrollView.scrollTo(0, 0);
            }
        }, 100);

        builder.setCustomTitle(null);

        builder.setCancelable(true);
        builder.setButtonsClickable(false);
        // Back presses and touches outside the dialog both cancel it.
        builder.setCanceledOnTouchOutside(true);
        builder.setButtonClickListener(this);

        return builder;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Every view click this dialog listens to closes it.
        this.dismiss();
    }

    /**
     * Same parent walk as ViewRepliesDialogFragment: MATCH_PARENT on each View ancestor, stopping
     * at the first non-View parent, then a layout request.
     */
    protected void expandToMatchParent(View view) {
        do {
            ViewParent parent = view.getParent();
            if (parent != null) {
                try {
                    view = (View) parent;
                } catch (ClassCastException ex) {
                    break;
                }
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } while (view.getParent() != null);
        view.requestLayout();
    }

    /**
     * Used as the click callback of the file list; only the item is read, and positionStart and
     * itemCount are ignored.
     */
    @Override
    public void onItemRangeChanged(Object item, int positionStart, int itemCount) {

        if (item != null) {

            if (item instanceof Post) {

                if (item instanceof YouTubeItem) {

                    Intent intent;
                    String packageName = this.getHostActivity().getPackageName();
                    // The component is the app's package name plus the activity's simple name, so
                    // it resolves only if the activity sits directly in that package.
                    String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    String id = ((YouTubeItem) item).getVideoId();

                    intent = new Intent();
                    intent.setPackage(packageName);
                    // The video id travels under the "youtubeToken" extra.
                    intent.putExtra("youtubeToken", id);
                    intent.setComponent(new ComponentName(packageName, className));

                    this.getHostActivity().startActivity(intent);
                    this.getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                } else if (item instanceof AttachmentBlock) {

                    // The attachment's source must be a MediaFile, or this cast throws.
                    MediaFile media = (MediaFile) ((AttachmentBlock) item).getSource();

                    Intent intent = new Intent(this.getHostActivity(), PreviewFileActivity.class);

                    // Media types 1 and 2 open PreviewFileActivity; every other type opens
                    // PreviewFileActivity.
                    if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                        intent = new Intent(this.getHostActivity(), PreviewFileActivity.class);
                    }

                    // The chosen preview receives the media file under this extra key.
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);

                    // REORDER_TO_FRONT brings an existing instance of the activity to the front
                    // instead of starting a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    this.getHostActivity().startActivity(intent);
                    this.getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                } else if (item instanceof ImageBlock) {

                    String url = ((ImageBlock) item).getUrl();

                    // Any exception from opening the tab becomes a short toast instead of crashing
                    // the dialog.
                    try {
                        AppUtils.openUrlInCustomTab(this.getHostActivity(), url);
                    } catch (Exception e) {
                        ToastUtil.showShortText(getHostActivity(), "Could not open link");
                    }

                }

            }

        }

    }

}
