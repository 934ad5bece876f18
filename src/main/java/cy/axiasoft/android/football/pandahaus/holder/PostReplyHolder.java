/*
 * Binds one reply post into a list row: author avatar and names, a relative date or a pending
 * state, the body text with link URLs taken out, and attachments and links sorted into image,
 * video, audio, document and link sections. When the post quotes a parent reply, that parent is
 * rendered in the same way in its own wrapper, with shorter media previews. All the binding
 * happens in onBind, which reads the context, selection state and a size value from the
 * SelectableHolder passed to the constructor. The options sheet, the reply button and the author
 * views hand work back to that host: delete starts a DeleteThreadTask and rebinds the row, while
 * edit and reply reach the host's ItemSelectionListener as a Draft. Media sections are built only
 * once host.getPinnedCount() is positive; before that, a one-shot layout listener reports the
 * width of the image container to host.setSortOrder.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PostReplyHolder extends MediaHolder<Post> {

    /**
     * Views from here down to parent_live_shot belong to the quoted parent reply and are filled
     * only when the post has a parent; the views after them show the reply itself.
     */
    @BindView(R.id.id_parent_owner_username)
    TextView id_parent_owner_username;
    @BindView(R.id.parent_post_date)
    TextView parent_post_date;
    @BindView(R.id.parent_post_owner)
    TextView parent_post_owner;
    @BindView(R.id.parent_reply_wrapper)
    View parent_reply_wrapper;
    @BindView(R.id.parent_image_items)
    LinearLayoutCompat parent_image_items;
    @BindView(R.id.parent_audio_items)
    LinearLayoutCompat parent_audio_items;
    @BindView(R.id.parent_video_items)
    LinearLayoutCompat parent_video_items;
    @BindView(R.id.parent_rest_items)
    LinearLayoutCompat parent_rest_items;
    @BindView(R.id.parent_link_items)
    LinearLayoutCompat parent_link_items;
    @BindView(R.id.parent_id_title)
    TextView parent_id_title;
    @BindView(R.id.parent_live_shot)
    View parent_live_shot;
    /**
     * Shows the post body after link URLs are removed, and is hidden when nothing but whitespace
     * is left.
     */
    @BindView(R.id.id_title)
    TextView id_title;
    @BindView(R.id.id_article_owner_img)
    ImageView ownerThumbnail;
    @BindView(R.id.id_article_owner_img_wrapper)
    View ownerThumbnailWrapper;
    @BindView(R.id.post_owner)
    TextView post_owner;
    @BindView(R.id.post_date)
    TextView post_date;
    @BindView(R.id.id_article_owner_username)
    TextView id_article_owner_username;
    @BindView(R.id.id_btn_options)
    View id_btn_options;
    @BindView(R.id.image_items)
    LinearLayoutCompat image_items;
    @BindView(R.id.audio_items)
    LinearLayoutCompat audio_items;
    @BindView(R.id.rest_items)
    LinearLayoutCompat rest_items;
    @BindView(R.id.video_items)
    LinearLayoutCompat video_items;
    @BindView(R.id.link_items)
    LinearLayoutCompat link_items;
    /**
     * Both connecting lines are set INVISIBLE on every bind, so they keep their space in the
     * layout but never draw in this holder.
     */
    @BindView(R.id.connecting_line_top)
    View connecting_line_top;
    @BindView(R.id.connecting_line_bottom)
    View connecting_line_bottom;
    /**
     * Hidden while the post is a draft or is selected in the host, and visible otherwise; a tap
     * asks the host's ItemSelectionListener to add a reply to this post.
     */
    @BindView(R.id.reply)
    View reply;
    /**
     * Shown only in the pending state, that is for drafts and for posts whose id the host reports
     * as selected.
     */
    @BindView(R.id.progress)
    View progress;
    /**
     * Hidden at the start of each bind and shown again only when at least one attachment reports
     * isTrashed().
     */
    @BindView(R.id.live_shot)
    View live_shot;
    /**
     * Every callback uses the host for its context and fragment manager (host.get()), selection
     * state, the size value behind media heights, and the routes back for rebinding, reordering
     * and item events.
     */
    SelectableHolder host;

    /**
     * Inflates the post_reply_full layout through MediaHolder; the view fields above are bound
     * from that layout.
     */
    public PostReplyHolder(ViewGroup parent, SelectableHolder host) {
        super(parent, R.layout.post_reply_full);
        this.host = host;
    }

    /**
     * Defers to MediaHolder, so long-press behaviour is whatever the base holder provides.
     */
    @Override
    protected boolean onItemLongClick(View view, Post item) {
        return super.onItemLongClick(view, item);
    }

    @Override
    protected void prepareBinding() {
    }

    @Override
    protected void onItemClick(View view, Post item) {
    }

    /**
     * Views are recycled, so every branch sets each view's visibility and text, and clears a
     * container before refilling it; otherwise a row would keep state from the post it showed
     * before.
     */
    @Override
    protected void onBind(final Post item, int position, Contact user, Room room) {
        // This listener does nothing, but textAction.onAction triggers it through
        // itemView.performClick(), so it is the point where a tap on the text would be handled.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The row shows a Post2. A published post is its own source, while a PostDraft carries its
        // Post2 as the payload and puts the row into the pending state.
        Post2 t = null;
        boolean isDraft = false;
        Entity source = item.getSource();
        if (source instanceof Post2) {
            isDraft = false;
            t = (Post2) source;
        } else if (source instanceof PostDraft) {
            // The payload is cast straight to Post2, so a PostDraft shown here has to carry a
            // Post2 payload.
            t = (Post2) ((PostDraft) source).getPayload();
            isDraft = true;
        }
        // The author is captured as final so the three profile click listeners below can open it
        // later.
        final Contact author = t.getAuthor();
        boolean me;
        // me is true only when a user is signed in, the post has an author and the two ids are
        // equal; it decides whether the options button is offered.
        Entity activeUser = AppPreferences.getCurrentUserFromContext(host.get());
        if (activeUser != null) {
            me = author != null && author.getId().equals(activeUser.getId());

        } else {
            me = false;
        }
        if (author != null) {
            // The fallback avatar resource is picked per author id by EntityCache, so an author
            // with no thumbnail URL still gets a fixed placeholder.
            int defaultAvatar = EntityCache.getAvatarResId(host.get(), author.getId());
            String avatarUrl = author.getThumbnailUrl();
            // DraweeLoader loads the URL when it can and otherwise shows the resource; 75 is the
            // size handed to the loader for this thumbnail.
            DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, avatarUrl, defaultAvatar);
        } else {
            // Clearing the drawable stops a recycled row from showing the previous author's avatar
            // on a post with no author.
            ownerThumbnail.setImageDrawable(null);
        }
        // The avatar, display name and nickname all open the same author's contact details, so
        // each of the three gives the same tap result.
        ownerThumbnailWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openContactDetails(host.get(), author, null);
            }
        });
        post_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openContactDetails(host.get(), author, null);
            }
        });
        id_article_owner_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openContactDetails(host.get(), author, null);
            }
        });
        // With no author both name views get an empty string instead of the text of a previous
        // bind.
        post_owner.setText(author != null ? author.getDisplayName() : "");
        id_article_owner_username.setText(author != null ? author.getNickname2() : "");
        // A draft has not been published yet, so the row shows "..." in place of a date, a
        // progress indicator, and neither options nor reply.
        if (isDraft) {
            post_date.setText("...");
            id_btn_options.setVisibility(View.GONE);
            reply.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {
            // getId() returns a Long that may be null; a post with no id skips the selection check
            // and always goes to the normal branch.
            Long postId = t.getId();
            // A selected post is shown exactly like a draft: progress on, date "...", options and
            // reply hidden.
            if (postId != null && host.isSelected(postId)) {
                progress.setVisibility(View.VISIBLE);
                post_date.setText("...");
                id_btn_options.setVisibility(View.GONE);
                reply.setVisibility(View.GONE);
            } else {
                // The normal state: a relative date from DateText, options only on the user's own
                // posts, and reply always available.
                progress.setVisibility(View.GONE);
                String date = DateText.formatTimeAgo(host.get(), t.getCreatedDate());
                post_date.setText(date);
                if (me) {
                    id_btn_options.setVisibility(View.VISIBLE);

                } else {
                    id_btn_options.setVisibility(View.GONE);
                }
                reply.setVisibility(View.VISIBLE);
            }

        }
        // t was assigned more than once above, so this final copy is what the anonymous listeners
        // below capture.
        final Post2 finalT = t;
        // The options listener is set in every state, but it only matters when id_btn_options is
        // visible, which is the non-pending state of the user's own post.
        id_btn_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is read again at tap time, so the sheet is built for whoever is
                // signed in when it opens, not when the row was bound.
                BottomSheetListFragment sheet = PopupOptions.postOptions(host.get(), AppPreferences.getCurrentUserFromContext(host.get()), finalT);
                // Options are told apart by their action key string; delete_post, edit_post and
                // mark_spam_post are checked here, and a key that matches none of them does
                // nothing.
                sheet.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String tag, QuickAction action) {
                        if (action.getKey().equals("delete_post")) {
                            // Delete needs a confirmation dialog; the title, message and two
                            // button labels come from string resources.
                            final ConfirmDeleteDialogFragment confirmDialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title,
                                    R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                            confirmDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                @Override
                                public void onConfirm() {
                                    // The delete task takes a Draft built from the post, with the
                                    // post id copied over so it refers to this post.
                                    Draft draft = new Draft(finalT);
                                    draft.setId(finalT.getId());
                                    // Both null arguments and the empty onDeleted callback mean
                                    // the row learns nothing from the task when it finishes.
                                    DeleteThreadTask deleteTask = new DeleteThreadTask(host.get(), null, null, draft,
                                            new DeleteThreadTask.DeleteListener() {
                                                @Override
                                                public void onDeleted(Room t, Post2 q, Draft r) {
                                                }
                                            });
                                    // In silent mode the task runs without its own user-facing
                                    // feedback, so the pending state of the rebound row is the
                                    // only sign of progress.
                                    deleteTask.setSilent(true);
                                    // start() begins the delete, and the rebind below follows
                                    // straight after without waiting for it.
                                    deleteTask.start();
                                    // Rebinding at once lets the host redraw the row, for example
                                    // in the pending state if it now marks the post as selected.
                                    host.bindData(item, getAdapterPosition());
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSecondaryConfirm() {

                                }
                            });
                            // The dialog is shown through the host's support fragment manager,
                            // which means host.get() has to be an activity with one.
                            confirmDialog.showDialog(host.get().getSupportFragmentManager());
                        } else if (action.getKey().equals("edit_post")) {
                            // castTo returns null when the host has no ItemSelectionListener, and
                            // then edit does nothing.
                            ItemSelectionListener selectionListener = host.castTo(ItemSelectionListener.class);
                            if (selectionListener != null) {
                                Draft draft = new Draft(finalT);
                                draft.setId(finalT.getId());
                                // Edit sends a Draft of the post, with its id, to onItemUpdated
                                // along with the current adapter position.
                                selectionListener.onItemUpdated(draft, getAdapterPosition());
                            }
                        } else if (action.getKey().equals("mark_spam_post")) {

                        }
                    }
                });
                sheet.showSheet(host.get().getSupportFragmentManager());
            }
        });
        // A null body becomes empty so that the URL removal and trimming below never work on null.
        String body = t.getBody();
        if (body == null) {
            body = "";
        }
        // live_shot starts hidden on each bind and is set again after the attachments have been
        // scanned.
        live_shot.setVisibility(View.GONE);
        // Each bucket collects items for one section: images, videos (from attachments and from
        // video links), audio, other files, and plain link previews.
        List<Post> images = new ArrayList<>();
        List<Post> videos = new ArrayList<>();
        List<Post> audios = new ArrayList<>();
        List<Post> rest = new ArrayList<>();
        List<LinkPreview> links = new ArrayList<>();
        // Becomes true, and then stays true, as soon as one attachment reports isTrashed().
        boolean liveShot = false;
        // Each link with a URL is used in two ways: its URL is taken out of the body, and the link
        // turns into a video item or a link preview.
        if (t.getLinks() != null && t.getLinks().size() > 0) {
            for (LinkPreview lnk : t.getLinks()) {
                // A link with a null URL is skipped completely: it stays in the body text and gets
                // no preview.
                if (lnk.getUrl() == null) {
                    continue;
                }
                // the link is shown as a preview, so drop it from the text
                if (lnk.getUrl().trim().length() > 0) {
                    // String.replace removes every occurrence of the trimmed URL. For a body "see
                    // U and U" and link U, the result is "see  and ", which the trim check later
                    // treats as non-empty.
                    body = body.replace(lnk.getUrl().trim(), "");
                }
                // A video link becomes a YouTubeItem only when a non-blank video id can be pulled
                // from it; if not, the link is dropped, so it ends up neither as a video nor as a
                // link preview.
                if (AppUtils.isYoutubeContent(lnk)) {
                    String videoId = AppUtils.extractVideoId(lnk.getUrl());
                    if (videoId != null && videoId.trim().length() > 0) {
                        videos.add(new YouTubeItem(videoId, lnk.getUrl()));
                    }
                } else if (AppUtils.isBitchuteContent(lnk)) {
                    // A link that AppUtils.isBitchuteContent recognises is wrapped whole as a
                    // BitChuteBlock and joins the video section.
                    videos.add(new BitChuteBlock(lnk));
                } else {
                    // Anything that is not a recognised video becomes a link preview, and only the
                    // first four of these are shown later.
                    links.add(lnk);
                }
            }
        }
        // One callback is shared by the post body and the parent body, so taps on text in the
        // quote behave the same as taps in the reply.
        final ActionCallbackBase textAction = new ActionCallbackBase() {
            @Override
            public void onAction() {
                // A plain tap on the text is forwarded to the row's own click listener.
                itemView.performClick();
            }

            @Override
            public void onValueChanged(Object value) {
                // Only String values are handled; null and any other type are ignored.
                if (value == null || !(value instanceof String)) {
                    return;
                }
                String text = (String) value;
                text = text.trim();
                // mentions, hashtags and e-mail addresses are not opened as URLs
                if (!text.startsWith("@") && !text.startsWith("#") && !InviteSharer.isValidEmail(text)) {
                    // Whatever opening the custom tab throws is swallowed, so a bad URL in the
                    // text only means nothing opens.
                    try {
                        AppUtils.openUrlInCustomTab(host.get(), text);
                    } catch (Exception e) {

                    }
                }
            }
        };
        // After the URLs are removed the body can be pure whitespace; the text view is then hidden
        // rather than left showing blank lines.
        if (body != null && body.trim().length() > 0) {
            String text = body;
            // One leading "\n" is removed first and then one leading "<br>". "\n<br>Hi" therefore
            // becomes "Hi", but "<br>\nHi" keeps its "\n".
            if (text.startsWith("\n")) {
                text = text.replaceFirst("\n", "");
            }
            if (text.startsWith("<br>")) {
                text = text.replaceFirst("<br>", "");
            }
            // setLinkText draws the text with clickable spans that report through textAction; the
            // tapped text arrives in onValueChanged.
            id_title.setVisibility(View.VISIBLE);
            AppUtils.setLinkText(host.get(), text, id_title, textAction);
        } else {
            id_title.setVisibility(View.GONE);
        }

        // Attachments are sorted and then routed into buckets, so within each section items appear
        // in ascending id order.
        List<MediaFile> attachments = t.getAttachments();
        if (attachments != null) {
            // Sorting and iterating happen while the list's monitor is held, which keeps out any
            // other code that synchronizes on the same list object.
            synchronized (attachments) {
                // The comparator orders by ascending id, so ids 7, 3, 5 are sorted to 3, 5, 7. The
                // sort happens in place on the list returned by getAttachments().
                Collections.sort(attachments, new Comparator<MediaFile>() {
                    @Override
                    public int compare(MediaFile o1, MediaFile o2) {
                        return (int) (o1.getId() - o2.getId());
                    }
                });
                for (MediaFile attachment : attachments) {
                    // The flag latches: once it is true, later attachments are not checked again.
                    if (!liveShot) {
                        liveShot = attachment.isTrashed();
                    }
                    // Routing goes in a fixed order. Media type 1 goes to audio and type 2 to
                    // video; any other type goes to the file list when isMedia() is false, and to
                    // images otherwise.
                    if (attachment.getMediaType() == 1) {
                        audios.add(new AttachmentBlock(attachment));
                    } else if (attachment.getMediaType() == 2) {
                        videos.add(new AttachmentBlock(attachment));
                    } else if (!attachment.isMedia()) {
                        rest.add(new AttachmentBlock(attachment));
                    } else {
                        images.add(new AttachmentBlock(attachment));
                    }
                }

            }
        }
        // The indicator reflects the scan above: visible if any attachment reported isTrashed().
        if (liveShot) {
            live_shot.setVisibility(View.VISIBLE);
        } else {
            live_shot.setVisibility(View.GONE);
        }

        // the width is not known yet: measure it on the first layout pass
        if (host.getPinnedCount() <= 0) {
            // This branch builds no media sections at all. It only asks for one layout callback so
            // that the width can be measured.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so one bind triggers one
                    // measurement and not one per layout pass.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The width of image_items is read once layout has happened, when getWidth()
                    // returns the real size and no longer 0.
                    int measuredWidth = image_items.getWidth();
                    host.setSortOrder(measuredWidth);
                }
            });
        } else {
            // The image and video sections share this build: up to four items in one grid view
            // chosen by count, with a height derived from host.getPinnedCount().
            if (images.size() > 0) {
                image_items.setVisibility(View.VISIBLE);
                // The container is emptied before the new grid goes in, so a recycled row never
                // stacks grids from earlier binds.
                image_items.removeAllViews();
                int imageCount = images.size();
                // Only the first four images are shown. With 6 images maxPhotos is 4 and
                // post_image_four is used; images 5 and 6 are not displayed.
                int maxPhotos = (imageCount > 4) ? 4 : imageCount;
                // The grid is as wide as its parent and 3/5 of host.getPinnedCount() tall in
                // integer maths, e.g. 1080 * 3 / 5 = 648.
                LinearLayoutCompat.LayoutParams ip = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);
                // LayoutParams margins are in pixels, so this gap is 15 px whatever the screen
                // density.
                ip.topMargin = 15;
                // The count picks the layout: 1 uses post_image, 2 to 4 use post_image_two, _three
                // or _four, each with its own play button, image and wrapper ids.
                if (maxPhotos == 1) {
                    Post p = images.get(0);
                    View view = View.inflate(host.get(), R.layout.post_image, null);
                    image_items.addView(view, ip);
                    // bindMediaPreview fills the play button, image and wrapper of one slot for
                    // item p, using the host's current selection.
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button),
                            view.findViewById(R.id.image),
                            view.findViewById(R.id.image_wrapper),
                            p,
                            host.getSelection()
                    );
                    // Only a single YouTubeItem or BitChuteBlock gets the caption and copy-link
                    // strip; grids of two or more show previews alone.
                    if (p instanceof YouTubeItem || p instanceof BitChuteBlock) {
                        View copyLinkBtn = view.findViewById(R.id.copy_link);
                        View wrapper = view.findViewById(R.id.link_text_wrapper);
                        TextView textView = view.findViewById(R.id.link_text);
                        wrapper.setVisibility(View.VISIBLE);
                        // The description is used for two things: the caption, shown as HTML after
                        // its entities are fixed, and the plain text that copy puts on the
                        // clipboard.
                        String override = p.getDescription();
                        Spanned text = Html.fromHtml(UrlUtils.fixHtmlEntities(override));
                        textView.setText(text);
                        // Copying uses the raw description as both the clip label and its text,
                        // then confirms with a short toast.
                        copyLinkBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(override, override);
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);
                            }
                        });
                    }
                } else if (maxPhotos == 2) {
                    // Two items: the first goes into slot one and the second into slot two of
                    // post_image_two.
                    Post p = images.get(0);
                    Post p1 = images.get(1);
                    View view = View.inflate(host.get(), R.layout.post_image_two, null);
                    image_items.addView(view, ip);
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button),
                            view.findViewById(R.id.image_one),
                            view.findViewById(R.id.image_one_wrapper),
                            p,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_two),
                            view.findViewById(R.id.image_two),
                            view.findViewById(R.id.image_two_wrapper),
                            p1,
                            host.getSelection()
                    );
                } else if (maxPhotos == 3) {
                    // Three items fill the three slots of post_image_three in list order.
                    Post p = images.get(0);
                    Post p1 = images.get(1);
                    Post p2 = images.get(2);
                    View view = View.inflate(host.get(), R.layout.post_image_three, null);
                    image_items.addView(view, ip);
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button),
                            view.findViewById(R.id.image_one),
                            view.findViewById(R.id.image_one_wrapper),
                            p,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_two),
                            view.findViewById(R.id.image_two),
                            view.findViewById(R.id.image_two_wrapper),
                            p1,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_three),
                            view.findViewById(R.id.image_three),
                            view.findViewById(R.id.image_three_wrapper),
                            p2,
                            host.getSelection()
                    );
                } else if (maxPhotos == 4) {
                    // Four items fill post_image_four. The cap on maxPhotos means list positions 0
                    // to 3 are the only ones read.
                    Post p = images.get(0);
                    Post p1 = images.get(1);
                    Post p2 = images.get(2);
                    Post p3 = images.get(3);
                    View view = View.inflate(host.get(), R.layout.post_image_four, null);
                    image_items.addView(view, ip);
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button),
                            view.findViewById(R.id.image_one),
                            view.findViewById(R.id.image_one_wrapper),
                            p,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_two),
                            view.findViewById(R.id.image_two),
                            view.findViewById(R.id.image_two_wrapper),
                            p1,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_three),
                            view.findViewById(R.id.image_three),
                            view.findViewById(R.id.image_three_wrapper),
                            p2,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_four),
                            view.findViewById(R.id.image_four),
                            view.findViewById(R.id.image_four_wrapper),
                            p3,
                            host.getSelection()
                    );
                }

            } else {
                // With no images the section is hidden and emptied, so an earlier post's grid does
                // not come back when it is made visible again.
                image_items.setVisibility(View.GONE);
                image_items.removeAllViews();
            }

            // Videos use the same grid scheme as images, taking their items from the videos list,
            // where link-based videos and type 2 attachments are mixed.
            if (videos.size() > 0) {
                video_items.setVisibility(View.VISIBLE);
                video_items.removeAllViews();
                int imageCount = videos.size();
                // Videos are capped at four too; with 5 the first four are shown in
                // post_image_four.
                int maxPhotos = (imageCount > 4) ? 4 : imageCount;
                // The video grid has the same height as the image grid: 3/5 of
                // host.getPinnedCount().
                LinearLayoutCompat.LayoutParams ip = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);
                ip.topMargin = 15;
                // A single video from a recognised link also gets the caption and copy-link strip
                // below its preview.
                if (maxPhotos == 1) {
                    Post p = videos.get(0);
                    View view = View.inflate(host.get(), R.layout.post_image, null);
                    video_items.addView(view, ip);
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button),
                            view.findViewById(R.id.image),
                            view.findViewById(R.id.image_wrapper),
                            p,
                            host.getSelection()
                    );
                    // This check can match here, because link-based videos are added to the videos
                    // list as YouTubeItem or BitChuteBlock.
                    if (p instanceof YouTubeItem || p instanceof BitChuteBlock) {
                        View copyLinkBtn = view.findViewById(R.id.copy_link);
                        View wrapper = view.findViewById(R.id.link_text_wrapper);
                        TextView textView = view.findViewById(R.id.link_text);
                        wrapper.setVisibility(View.VISIBLE);
                        String override = p.getDescription();
                        Spanned text = Html.fromHtml(UrlUtils.fixHtmlEntities(override));
                        textView.setText(text);
                        copyLinkBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(override, override);
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);
                            }
                        });
                    }
                } else if (maxPhotos == 2) {
                    // Two videos use post_image_two, in the same order as the list.
                    Post p = videos.get(0);
                    Post p1 = videos.get(1);
                    View view = View.inflate(host.get(), R.layout.post_image_two, null);
                    video_items.addView(view, ip);
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button),
                            view.findViewById(R.id.image_one),
                            view.findViewById(R.id.image_one_wrapper),
                            p,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_two),
                            view.findViewById(R.id.image_two),
                            view.findViewById(R.id.image_two_wrapper),
                            p1,
                            host.getSelection()
                    );
                } else if (maxPhotos == 3) {
                    Post p = videos.get(0);
                    Post p1 = videos.get(1);
                    Post p2 = videos.get(2);
                    View view = View.inflate(host.get(), R.layout.post_image_three, null);
                    video_items.addView(view, ip);
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button),
                            view.findViewById(R.id.image_one),
                            view.findViewById(R.id.image_one_wrapper),
                            p,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_two),
                            view.findViewById(R.id.image_two),
                            view.findViewById(R.id.image_two_wrapper),
                            p1,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_three),
                            view.findViewById(R.id.image_three),
                            view.findViewById(R.id.image_three_wrapper),
                            p2,
                            host.getSelection()
                    );
                } else if (maxPhotos == 4) {
                    Post p = videos.get(0);
                    Post p1 = videos.get(1);
                    Post p2 = videos.get(2);
                    Post p3 = videos.get(3);
                    View view = View.inflate(host.get(), R.layout.post_image_four, null);
                    video_items.addView(view, ip);
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button),
                            view.findViewById(R.id.image_one),
                            view.findViewById(R.id.image_one_wrapper),
                            p,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_two),
                            view.findViewById(R.id.image_two),
                            view.findViewById(R.id.image_two_wrapper),
                            p1,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_three),
                            view.findViewById(R.id.image_three),
                            view.findViewById(R.id.image_three_wrapper),
                            p2,
                            host.getSelection()
                    );
                    AppUtils.bindMediaPreview(
                            host.get(),
                            view.findViewById(R.id.id_play_button_four),
                            view.findViewById(R.id.image_four),
                            view.findViewById(R.id.image_four_wrapper),
                            p3,
                            host.getSelection()
                    );
                }
            } else {
                // With no videos the section is hidden and its old views removed.
                video_items.setVisibility(View.GONE);
                video_items.removeAllViews();
            }

            // Audio items are listed one under another, one post_audio row each, and are not laid
            // out as a grid.
            if (audios.size() > 0) {
                audio_items.setVisibility(View.VISIBLE);
                audio_items.removeAllViews();
                int audioCount = audios.size();
                // Audio is capped at four rows; a fifth audio attachment is not shown.
                int maxAudios = (audioCount > 4) ? 4 : audioCount;
                // Audio rows are full width and wrap their content, so their height does not
                // depend on host.getPinnedCount().
                LinearLayoutCompat.LayoutParams ap = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                ap.topMargin = 15;
                // Each row is inflated, added to the container and then bound, so
                // bindAttachmentItem works on a view that is already attached.
                for (int v = 0; v < maxAudios; v++) {
                    Post ba = audios.get(v);
                    View audioView = View.inflate(host.get(), R.layout.post_audio, null);
                    audio_items.addView(audioView, ap);
                    // bindAttachmentItem fills the audio row for attachment ba.
                    AppUtils.bindAttachmentItem(host.get(), audioView, ba);
                }
            } else {
                audio_items.setVisibility(View.GONE);
                audio_items.removeAllViews();
            }
            // Files that are neither audio nor video nor media go into post_document rows.
            if (rest.size() > 0) {
                rest_items.setVisibility(View.VISIBLE);
                rest_items.removeAllViews();
                int restCount = rest.size();
                // Unlike the other sections there is no cap here, so every such file gets a row.
                int maxBinaries = restCount;
                LinearLayoutCompat.LayoutParams ta = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                ta.topMargin = 15;
                for (int v = 0; v < maxBinaries; v++) {
                    Post fa = rest.get(v);
                    View view = View.inflate(host.get(), R.layout.post_document, null);
                    rest_items.addView(view, ta);
                    // The file row is bound through bindFileItemWithImage, one per attachment.
                    AppUtils.bindFileItemWithImage(host.get(), view, fa);
                }
            } else {
                rest_items.setVisibility(View.GONE);
                rest_items.removeAllViews();
            }
            // Non-video links become horizontal link previews under the post.
            if (links.size() > 0) {
                link_items.setVisibility(View.VISIBLE);
                link_items.removeAllViews();
                int linkCount = links.size();
                // Only the first four link previews are shown, in the order the post returns its
                // links.
                int maxLinks = linkCount > 4 ? 4 : linkCount;
                LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 15;
                for (int b = 0; b < maxLinks; b++) {
                    LinkPreview l = links.get(b);
                    View view = View.inflate(host.get(), R.layout.post_link_horizontal, null);
                    link_items.addView(view, lp);
                    // bindLinkPreview fills one preview row from its LinkPreview.
                    AppUtils.bindLinkPreview(host.get(), view, l);
                }
            } else {
                link_items.setVisibility(View.GONE);
                link_items.removeAllViews();
            }
        }
        // Both lines are set on every bind, whatever the post holds.
        connecting_line_top.setVisibility(View.INVISIBLE);
        connecting_line_bottom.setVisibility(View.INVISIBLE);
        // Reply sends a Draft of this post, with its id, to the host's onItemAdded; the host
        // decides what adding means, and nothing happens without an ItemSelectionListener.
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSelectionListener selectionListener = host.castTo(ItemSelectionListener.class);
                if (selectionListener != null) {
                    Draft draft = new Draft(finalT);
                    draft.setId(finalT.getId());
                    // getAdapterPosition() is read at tap time, so the position is current even if
                    // the list has moved since the bind.
                    selectionListener.onItemAdded(draft, getAdapterPosition());
                }
            }
        });

        // The quoted parent comes as a Draft; getting null hides the whole quote block.
        Draft parent = t.getParentReply();
        // Hiding the wrapper is enough here; the parent's child containers keep their last
        // contents but are not visible.
        if (parent == null) {
            parent_reply_wrapper.setVisibility(View.GONE);
        } else {
            // The parent's author views open that author's contact details, the same as the
            // reply's own author views.
            parent_reply_wrapper.setVisibility(View.VISIBLE);
            // parent is captured directly by these listeners, so they open the author of the
            // parent bound in this pass.
            parent_post_owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(host.get(), parent.getAuthor(), null);
                }
            });
            id_parent_owner_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(host.get(), parent.getAuthor(), null);
                }
            });
            // The parent always shows its relative creation date; it has no pending state.
            parent_post_date.setText(DateText.formatTimeAgo(host.get(), parent.getCreatedDate()));
            parent_post_owner.setText(parent.getAuthor().getDisplayName());
            id_parent_owner_username.setText(parent.getAuthor().getNickname2());
            // A null parent body becomes empty before URL removal, as with the reply's body.
            String parentBody = parent.getBody();
            if (parentBody == null) {
                parentBody = "";
            }
            // The parent indicator is reset here and set again after the parent's attachments have
            // been scanned.
            parent_live_shot.setVisibility(View.GONE);

            List<Post> parentImages = new ArrayList<>();
            List<Post> parentVideos = new ArrayList<>();
            List<Post> parentAudios = new ArrayList<>();
            List<Post> parentRest = new ArrayList<>();
            List<LinkPreview> parentLinks = new ArrayList<>();
            boolean parentLiveShot = false;
            // Parent links go through the same processing as the reply's: URLs are taken out of
            // the text, recognised videos become video items, and the rest become link previews.
            if (parent.getLinks() != null && parent.getLinks().size() > 0) {
                for (LinkPreview lnk : parent.getLinks()) {
                    if (lnk.getUrl() == null) {
                        continue;
                    }
                    if (lnk.getUrl().trim().length() > 0) {
                        parentBody = parentBody.replace(lnk.getUrl().trim(), "");
                    }
                    if (AppUtils.isYoutubeContent(lnk)) {
                        String videoId = AppUtils.extractVideoId(lnk.getUrl());
                        if (videoId != null && videoId.trim().length() > 0) {
                            parentVideos.add(new YouTubeItem(videoId, lnk.getUrl()));
                        }
                    } else if (AppUtils.isBitchuteContent(lnk)) {
                        parentVideos.add(new BitChuteBlock(lnk));
                    } else {
                        parentLinks.add(lnk);
                    }
                }
            }
            // For the parent only one leading "<br>" is removed; a leading "\n" is kept, unlike in
            // the reply body.
            if (parentBody != null && parentBody.trim().length() > 0) {
                String text = parentBody;
                if (text.startsWith("<br>")) {
                    text = text.replaceFirst("<br>", "");
                }
                parent_id_title.setVisibility(View.VISIBLE);
                // Links in the parent text go to the shared textAction, so they open in the same
                // way as links in the reply.
                AppUtils.setLinkText(host.get(), text, parent_id_title, textAction);
            } else {
                parent_id_title.setVisibility(View.GONE);
            }

            // Parent attachments are sorted ascending by id under the list's monitor, then routed
            // with the same type rules as the reply's attachments.
            List<MediaFile> parentAttachments = parent.getAttachments();
            if (parentAttachments != null) {
                synchronized (parentAttachments) {
                    Collections.sort(parentAttachments, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile o1, MediaFile o2) {
                            return (int) (o1.getId() - o2.getId());
                        }
                    });
                }
                // Routing is the same as for the reply: type 1 to audio, type 2 to video,
                // non-media to files, everything else to images.
                for (MediaFile attachment : parentAttachments) {
                    if (!parentLiveShot) {
                        parentLiveShot = attachment.isTrashed();
                    }
                    if (attachment.getMediaType() == 1) {
                        parentAudios.add(new AttachmentBlock(attachment));
                    } else if (attachment.getMediaType() == 2) {
                        parentVideos.add(new AttachmentBlock(attachment));
                    } else if (!attachment.isMedia()) {
                        parentRest.add(new AttachmentBlock(attachment));
                    } else {
                        parentImages.add(new AttachmentBlock(attachment));
                    }
                }
            }
            // The parent's indicator is visible when any of its attachments reports isTrashed().
            if (parentLiveShot) {
                parent_live_shot.setVisibility(View.VISIBLE);
            } else {
                parent_live_shot.setVisibility(View.GONE);
            }
            // Parent media are built only once host.getPinnedCount() is positive. No measurement
            // is started here; the listener registered for the reply's section covers that.
            if (host.getPinnedCount() > 0) {
                if (parentImages.size() > 0) {
                    parent_image_items.setVisibility(View.VISIBLE);
                    parent_image_items.removeAllViews();
                    int imageCount = parentImages.size();
                    int maxPhotos = (imageCount > 4) ? 4 : imageCount;
                    // Parent grids are shorter than the reply's: half of host.getPinnedCount(),
                    // e.g. 1080 / 2 = 540 against 648 for the reply.
                    LinearLayoutCompat.LayoutParams ip = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, (host.getPinnedCount() * 1) / 2);
                    ip.topMargin = 15;
                    // One to four parent images pick the same layouts as the reply's images, and a
                    // single one may carry the copy-link strip.
                    if (maxPhotos == 1) {
                        Post p = parentImages.get(0);
                        View view = View.inflate(host.get(), R.layout.post_image, null);
                        parent_image_items.addView(view, ip);
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button),
                                view.findViewById(R.id.image),
                                view.findViewById(R.id.image_wrapper),
                                p,
                                host.getSelection()
                        );
                        // As in the reply, only one link-based video item gets the caption and
                        // copy button.
                        if (p instanceof YouTubeItem || p instanceof BitChuteBlock) {
                            View copyLinkBtn = view.findViewById(R.id.copy_link);
                            View wrapper = view.findViewById(R.id.link_text_wrapper);
                            TextView textView = view.findViewById(R.id.link_text);
                            wrapper.setVisibility(View.VISIBLE);
                            String override = p.getDescription();
                            Spanned text = Html.fromHtml(UrlUtils.fixHtmlEntities(override));
                            textView.setText(text);
                            copyLinkBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(override, override);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(host.get(), R.string.link_copied);
                                }
                            });
                        }
                    } else if (maxPhotos == 2) {
                        Post p = parentImages.get(0);
                        Post p1 = parentImages.get(1);
                        View view = View.inflate(host.get(), R.layout.post_image_two, null);
                        parent_image_items.addView(view, ip);
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button),
                                view.findViewById(R.id.image_one),
                                view.findViewById(R.id.image_one_wrapper),
                                p,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_two),
                                view.findViewById(R.id.image_two),
                                view.findViewById(R.id.image_two_wrapper),
                                p1,
                                host.getSelection()
                        );
                    } else if (maxPhotos == 3) {
                        Post p = parentImages.get(0);
                        Post p1 = parentImages.get(1);
                        Post p2 = parentImages.get(2);
                        View view = View.inflate(host.get(), R.layout.post_image_three, null);
                        parent_image_items.addView(view, ip);
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button),
                                view.findViewById(R.id.image_one),
                                view.findViewById(R.id.image_one_wrapper),
                                p,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_two),
                                view.findViewById(R.id.image_two),
                                view.findViewById(R.id.image_two_wrapper),
                                p1,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_three),
                                view.findViewById(R.id.image_three),
                                view.findViewById(R.id.image_three_wrapper),
                                p2,
                                host.getSelection()
                        );
                    } else if (maxPhotos == 4) {
                        Post p = parentImages.get(0);
                        Post p1 = parentImages.get(1);
                        Post p2 = parentImages.get(2);
                        Post p3 = parentImages.get(3);
                        View view = View.inflate(host.get(), R.layout.post_image_four, null);
                        parent_image_items.addView(view, ip);
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button),
                                view.findViewById(R.id.image_one),
                                view.findViewById(R.id.image_one_wrapper),
                                p,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_two),
                                view.findViewById(R.id.image_two),
                                view.findViewById(R.id.image_two_wrapper),
                                p1,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_three),
                                view.findViewById(R.id.image_three),
                                view.findViewById(R.id.image_three_wrapper),
                                p2,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_four),
                                view.findViewById(R.id.image_four),
                                view.findViewById(R.id.image_four_wrapper),
                                p3,
                                host.getSelection()
                        );
                    }
                } else {
                    parent_image_items.setVisibility(View.GONE);
                    parent_image_items.removeAllViews();
                }

                // The parent's video section works like the reply's, with the shorter half-size
                // height.
                if (parentVideos.size() > 0) {
                    parent_video_items.setVisibility(View.VISIBLE);
                    parent_video_items.removeAllViews();
                    int imageCount = parentVideos.size();
                    int maxPhotos = (imageCount > 4) ? 4 : imageCount;
                    // Same half-size height as the parent image grid.
                    LinearLayoutCompat.LayoutParams ip = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, (host.getPinnedCount() * 1) / 2);
                    ip.topMargin = 15;
                    // A single parent video from a link gets the caption and copy-link strip.
                    if (maxPhotos == 1) {
                        Post p = parentVideos.get(0);
                        View view = View.inflate(host.get(), R.layout.post_image, null);
                        parent_video_items.addView(view, ip);
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button),
                                view.findViewById(R.id.image),
                                view.findViewById(R.id.image_wrapper),
                                p,
                                host.getSelection()
                        );
                        // The copy button puts the item's raw description on the clipboard and
                        // shows the link_copied toast.
                        if (p instanceof YouTubeItem || p instanceof BitChuteBlock) {
                            View copyLinkBtn = view.findViewById(R.id.copy_link);
                            View wrapper = view.findViewById(R.id.link_text_wrapper);
                            TextView textView = view.findViewById(R.id.link_text);
                            wrapper.setVisibility(View.VISIBLE);
                            String override = p.getDescription();
                            Spanned text = Html.fromHtml(UrlUtils.fixHtmlEntities(override));
                            textView.setText(text);
                            copyLinkBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(override, override);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(host.get(), R.string.link_copied);
                                }
                            });
                        }
                    } else if (maxPhotos == 2) {
                        Post p = parentVideos.get(0);
                        Post p1 = parentVideos.get(1);
                        View view = View.inflate(host.get(), R.layout.post_image_two, null);
                        parent_video_items.addView(view, ip);
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button),
                                view.findViewById(R.id.image_one),
                                view.findViewById(R.id.image_one_wrapper),
                                p,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_two),
                                view.findViewById(R.id.image_two),
                                view.findViewById(R.id.image_two_wrapper),
                                p1,
                                host.getSelection()
                        );
                    } else if (maxPhotos == 3) {
                        Post p = parentVideos.get(0);
                        Post p1 = parentVideos.get(1);
                        Post p2 = parentVideos.get(2);
                        View view = View.inflate(host.get(), R.layout.post_image_three, null);
                        parent_video_items.addView(view, ip);
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button),
                                view.findViewById(R.id.image_one),
                                view.findViewById(R.id.image_one_wrapper),
                                p,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_two),
                                view.findViewById(R.id.image_two),
                                view.findViewById(R.id.image_two_wrapper),
                                p1,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_three),
                                view.findViewById(R.id.image_three),
                                view.findViewById(R.id.image_three_wrapper),
                                p2,
                                host.getSelection()
                        );
                    } else if (maxPhotos == 4) {
                        Post p = parentVideos.get(0);
                        Post p1 = parentVideos.get(1);
                        Post p2 = parentVideos.get(2);
                        Post p3 = parentVideos.get(3);
                        View view = View.inflate(host.get(), R.layout.post_image_four, null);
                        parent_video_items.addView(view, ip);
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button),
                                view.findViewById(R.id.image_one),
                                view.findViewById(R.id.image_one_wrapper),
                                p,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_two),
                                view.findViewById(R.id.image_two),
                                view.findViewById(R.id.image_two_wrapper),
                                p1,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_three),
                                view.findViewById(R.id.image_three),
                                view.findViewById(R.id.image_three_wrapper),
                                p2,
                                host.getSelection()
                        );
                        AppUtils.bindMediaPreview(
                                host.get(),
                                view.findViewById(R.id.id_play_button_four),
                                view.findViewById(R.id.image_four),
                                view.findViewById(R.id.image_four_wrapper),
                                p3,
                                host.getSelection()
                        );
                    }

                } else {
                    parent_video_items.setVisibility(View.GONE);
                    parent_video_items.removeAllViews();
                }

                // Parent audio rows follow the reply's audio rules: at most four, full width,
                // wrapped height.
                if (parentAudios.size() > 0) {
                    parent_audio_items.setVisibility(View.VISIBLE);
                    parent_audio_items.removeAllViews();
                    int audioCount = parentAudios.size();
                    // Capped at four, like the reply's audio.
                    int maxAudios = (audioCount > 4) ? 4 : audioCount;
                    LinearLayoutCompat.LayoutParams ap = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    ap.topMargin = 15;
                    for (int v = 0; v < maxAudios; v++) {
                        Post ba = parentAudios.get(v);
                        View audioView = View.inflate(host.get(), R.layout.post_audio, null);
                        parent_audio_items.addView(audioView, ap);
                        AppUtils.bindAttachmentItem(host.get(), audioView, ba);
                    }
                } else {
                    parent_audio_items.setVisibility(View.GONE);
                    parent_audio_items.removeAllViews();
                }
                // Parent files are shown without a cap, one post_document row each.
                if (parentRest.size() > 0) {
                    parent_rest_items.setVisibility(View.VISIBLE);
                    parent_rest_items.removeAllViews();
                    int restCount = parentRest.size();
                    // No limit: every parent file gets a row.
                    int maxBinaries = restCount;
                    LinearLayoutCompat.LayoutParams ta = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    ta.topMargin = 15;
                    for (int v = 0; v < maxBinaries; v++) {
                        Post fa = parentRest.get(v);
                        View restView = View.inflate(host.get(), R.layout.post_document, null);
                        parent_rest_items.addView(restView, ta);
                        AppUtils.bindFileItemWithImage(host.get(), restView, fa);
                    }
                } else {
                    parent_rest_items.setVisibility(View.GONE);
                    parent_rest_items.removeAllViews();
                }
                // Parent link previews are capped at four, like the reply's.
                if (parentLinks.size() > 0) {
                    parent_link_items.setVisibility(View.VISIBLE);
                    parent_link_items.removeAllViews();
                    int linkCount = parentLinks.size();
                    int maxLinks = linkCount > 4 ? 4 : linkCount;
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = 15;
                    for (int b = 0; b < maxLinks; b++) {
                        LinkPreview l = parentLinks.get(b);
                        View linkView = View.inflate(host.get(), R.layout.post_link_horizontal, null);
                        parent_link_items.addView(linkView, lp);
                        AppUtils.bindLinkPreview(host.get(), linkView, l);
                    }
                } else {
                    parent_link_items.setVisibility(View.GONE);
                    parent_link_items.removeAllViews();
                }
            }
        }

    }

    /**
     * Payload-only updates change nothing in this row; only a full onBind refreshes it.
     */
    @Override
    public void bindPayloads(List<Object> payloads) {

    }

}
