/*
 * Walks the given posts, splits each into display blocks with BbcodeParser, and updates the image
 * loader's cache for the media blocks it finds. Only YouTube, image, attachment, square text and
 * local file blocks are collected; each collected block is then dispatched by its PostType code.
 * Attachments and attachment videos prefetch their playback source, images evict their URL from
 * the loader, and YouTube items evict both thumbnail URLs. Collected blocks of other types get no
 * action, and the task reports nothing back to the caller.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.net.Uri;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.PostType;
import cy.axiasoft.android.football.pandahaus.model.items.SquareTextItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

import java.util.ArrayList;
import java.util.List;

public class OpenMediaTask extends ApiTask {

    List<Post2> posts;

    /**
     * A single post is wrapped in a one-element list so both constructors feed the same loop.
     */
    public OpenMediaTask(AbstractActivity activity, Post2 post) {
        super(activity);
        posts = new ArrayList<Post2>();
        posts.add(post);
    }

    /**
     * The list is used as given; a null or empty list makes runInBackground do nothing.
     */
    public OpenMediaTask(AbstractActivity activity, List<Post2> posts) {
        super(activity);
        this.posts = posts;
    }


    private void openAttachment(Post postItem) {
        // The block's source is read as a MediaFile; when it has no playback source, the prefetch
        // receives a null URL along with the size 400.
        MediaFile mediaFile = (MediaFile) postItem.getSource();
        MediaFile2 info = mediaFile.getPlaybackSource();
        String mediaUrl = null;
        if (info != null) {
            mediaUrl = info.getUrl();
        }
        DraweeLoader.getInstance().prefetchString(mediaFile, mediaUrl, 400);
    }

    private void openLink(Post postItem) {
        // Image-typed blocks are read as ImageBlock, and their URL is evicted so the next display
        // loads it fresh.
        String url = ((ImageBlock) postItem).getUrl();
        DraweeLoader.getInstance().evictUri(Uri.parse(url));
    }


    private void openYouTube(Post postItem) {
        YouTubeItem other = (YouTubeItem) postItem;
        String videoId = other.getVideoId();
        String highResThumbUrl = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
        String stdResThumbUrl = "http://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
        if (highResThumbUrl != null) {
            DraweeLoader.getInstance().evictUris(Uri.parse(highResThumbUrl), Uri.parse(stdResThumbUrl));
        }
    }

    @Override
    protected void runInBackground() {
        if (posts != null && posts.size() > 0) {
            List<Post> list = new ArrayList<Post>();
            for (Post2 post : posts) {
                // The parser gets two null arguments, the post's media files and the post itself,
                // and may return null, which is skipped.
                List<Post> postItems = new BbcodeParser(null, null, post.getMediaFiles(), post).buildBlocks();
                if (postItems != null) {
                    for (int i = 0, size = postItems.size(); i < size; i++) {
                        Post item = postItems.get(i);
                        if (item instanceof YouTubeItem || item instanceof ImageBlock ||
                                item instanceof AttachmentBlock || item instanceof SquareTextItem
                                || item instanceof LocalFileBlock) {
                            list.add(item);
                        }
                    }
                }
            }
            if (list.size() > 0) {
                for (Post postItem : list) {

                    // Attachment and AttachmentVideo share one handler; the type code decides the
                    // action, not the block's class.
                    PostType pt = PostType.fromCode(postItem.getTypeCode());
                    if (PostType.Attachment.equals(pt)) {
                        openAttachment(postItem);
                    } else if (PostType.AttachmentVideo.equals(pt)) {
                        openAttachment(postItem);
                    } else if (PostType.Image.equals(pt)) {
                        openLink(postItem);
                    } else if (PostType.YouTube.equals(pt)) {
                        openYouTube(postItem);
                    }
                }
            }
        }

    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


}
