/*
 * Renders a list of Post items as Android list rows. getView turns each post's type code into a
 * PostType, inflates the matching layout and passes the view to one bind method that fills it. The
 * bind methods share the adapter's state: the rounded flag picks shaped or plain image loading,
 * section goes to every single-tap callback, and weak references hold the activity and both
 * listeners. Square tiles (attachments, YouTube, images and square text) handle gestures through
 * SquareFrameLayout, where a single tap reports to the action listener and a double tap opens the
 * item. Link rows use a plain click listener instead.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.listeners.GestureCallbacks;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.PostType;
import cy.axiasoft.android.football.pandahaus.model.items.QuoteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.SquareTextItem;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.view.SquareFrameLayout;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostItemAdapter extends ArrayAdapter<Post>
{
	private Post2 section;
	/**
	 * Holds the same list that is given to the superclass constructor; getCount and getItem read
	 * it directly, so later edits the caller makes to that list are seen here.
	 */
	private List<Post> items = new ArrayList<Post>();
	/**
	 * Weak, so the adapter does not keep the activity alive; every context.get() call returns null
	 * once the activity has been collected.
	 */
	final WeakReference<AbstractActivity> context;
	/**
	 * Stays null until setActionListener is called; each single-tap handler checks it for null
	 * before forwarding.
	 */
	WeakReference<OnItemLongClickListener> actionListener;
	WeakReference<ValueListener> linkListener;
	/**
	 * When true, images load through the shape variants with fresh ImageOptions and YouTube rows
	 * use their rounded layout; the shorter constructor sets it to false.
	 */
	boolean rounded = false;

	public PostItemAdapter(AbstractActivity context, ValueListener listener, Post2 section, List<Post> items)
	{
		this(context, false, listener, section, items);
	}

	public PostItemAdapter(AbstractActivity context, boolean rounded, ValueListener listener, Post2 section, List<Post> items)
	{
		// Resource ids of 0 are passed because getView is overridden and inflates its own layouts
		// rather than using ArrayAdapter's.
		super(context, 0, 0, items);
		this.rounded = rounded;
		this.items = items;
		this.section = section;
		// The listener is wrapped even when it is null, so linkListener.get() later yields either
		// the listener or null.
		this.linkListener = new WeakReference<>(listener);
		this.context = new WeakReference<>(context);
	}

	public void setActionListener(OnItemLongClickListener listener)
	{
		actionListener = new WeakReference<>(listener);
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}


	@Override
	public Post getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * Returns the post's raw type code, the same value that getView converts into a PostType.
	 */
	@Override
	public int getItemViewType(int position)
	{
		Post post = getItem(position);
		return post.getTypeCode();
	}


	/**
	 * Loads the section's banner resource, found through EntityCache by section id, behind the
	 * post's text, and makes the whole tile report single taps.
	 */
	private void bindSquareText(final View itemView, Post post)
	{
		final SquareFrameLayout layout = (SquareFrameLayout) itemView.findViewById(R.id.text_with_bg);
		TextView textView = (TextView) itemView.findViewById(R.id.text_with_bg_text);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.bg_image);

		if(rounded)
		{
			DraweeLoader.getInstance().loadResourceWithShape(imageView, 520, EntityCache.getBannerResId(section.getId()), new ImageOptions());
		}
		else
		{
			DraweeLoader.getInstance().loadResourceWithFocus(imageView, 520, EntityCache.getBannerResId(section.getId()));
		}

		final SquareTextItem squareTextItem = (SquareTextItem) post;
		String text = squareTextItem.getText();

		// setLinkText receives the link listener, so taps on links inside the text go to it; the
		// else branch passes null instead.
		if(this.linkListener != null)
		{
			AppUtils.setLinkText(context.get(), text, textView, linkListener.get());
		}
		else
		{
			AppUtils.setLinkText(context.get(), text, textView, null);
		}

		layout.setBackground(null);

		layout.setInterceptTouchEvents(true);
		// The root view itself must be a SquareFrameLayout. The gesture listener is set on this
		// root, not on the inner text layout.
		final SquareFrameLayout rootLayout = (SquareFrameLayout) itemView;
		rootLayout.setDoubleTapListener(new GestureCallbacks()
		{
			@Override
			public void onSingleTap()
			{
				if(actionListener != null)
				{
					// A single tap reports the section and the tapped root view to
					// onItemLongClick, with true as the third argument; the attachment, YouTube
					// and image binders make the same call.
					actionListener.get().onItemLongClick(section, rootLayout, true);
				}
			}

			@Override
			public void onDoubleTap()
			{

			}

			@Override
			public void onLongTap()
			{

			}
		});
	}

	/**
	 * Fills an attachment tile from the post's MediaFile source. The thumbnail loads from the
	 * playback source's URL when there is one, and an icon chosen by the file name's extension
	 * serves as the empty placeholder.
	 */
	private void bindAttachment(final View itemView, Post post)
	{
		ImageView fileImage = (ImageView) itemView.findViewById(R.id.id_image_thumbnail);
		View playButton = itemView.findViewById(R.id.id_play_button);
		// The processing overlay is optional in the layout, so each use is null-checked; it is
		// hidden first and shown only for a type 1 or 2 file that is still processing.
		final View processingWrapper = itemView.findViewById(R.id.processing_wrapper);
		if(processingWrapper != null)
		{
			processingWrapper.setVisibility(View.GONE);
		}

		final MediaFile media = (MediaFile) post.getSource();
		MediaFile2 video = media.getPlaybackSource();

		// Stays null when the media has no playback source; the loader then receives a null URL
		// together with the media object.
		String videoSrc = null;
		if(video != null)
		{
			videoSrc = video.getUrl();
		}

		int emptyResId = FileTypes.getIconForExtension(FileUtils.getExtension(media.getName()));

		playButton.setVisibility(View.GONE);
		// media types 1 and 2 are playable
		if(media.getMediaType() == 1 || media.getMediaType() == 2)
		{
			playButton.setVisibility(View.VISIBLE);
			boolean isProcessing = media.isVideoProcessing();
			if(processingWrapper != null && isProcessing)
			{
				processingWrapper.setVisibility(View.VISIBLE);
			}
		}

		if(rounded)
		{
			DraweeLoader.getInstance().loadStringWithShape(media, fileImage, videoSrc, 400, emptyResId, new ImageOptions());
		}
		else
		{
			DraweeLoader.getInstance().loadCachedString(media, fileImage, videoSrc, 400, emptyResId);
		}

		final SquareFrameLayout layout = (SquareFrameLayout) itemView;
		layout.setDoubleTapListener(new GestureCallbacks()
		{
			@Override
			public void onSingleTap()
			{
				if(actionListener != null)
				{
					actionListener.get().onItemLongClick(section, layout, true);
				}
			}

			@Override
			public void onDoubleTap()
			{
				// The default target is PreviewFileActivity. Media types 1 and 2 use
				// PreviewFileActivity, the same test that shows the play button.
				Intent intent = new Intent(context.get(), PreviewFileActivity.class);
				if(media.getMediaType() == 2 || media.getMediaType() == 1)
				{
					intent = new Intent(context.get(), PreviewFileActivity.class);
				}

				// The MediaFile itself goes into the intent under this key, so it must be
				// Parcelable or Serializable for putExtra to accept it.
				intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
				// REORDER_TO_FRONT brings an existing preview activity in the task forward instead
				// of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.get().startActivity(intent);
			}

			@Override
			public void onLongTap()
			{

			}
		});
	}


	/**
	 * Shows a thumbnail for a file on the device, taken from the AttachedFile source. Unlike the
	 * other tile binders it sets no gesture listener, and the play button is always hidden.
	 */
	private void bindLocalFile(final View itemView, Post post)
	{
		ImageView fileImage = (ImageView) itemView.findViewById(R.id.id_image_thumbnail);
		View playButton = itemView.findViewById(R.id.id_play_button);
		final AttachedFile media = (AttachedFile) post.getSource();
		int emptyResId = FileTypes.getIconForExtension(FileUtils.getExtension(media.getTitle()));

		playButton.setVisibility(View.GONE);
		if(rounded)
		{
			if(media.getFileName() != null)
			{
				Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + media.getFileName());

				DraweeLoader.getInstance().loadImageWithShape(fileImage, 580, uri, emptyResId, new ImageOptions());
			}
			else
			{
				Uri uri = media.getLocalUri();
				DraweeLoader.getInstance().loadUriWithShape(uri, fileImage, 580, emptyResId, new ImageOptions());
			}
		}
		else
		{
			if(media.getFileName() != null)
			{
				Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + media.getFileName());
				DraweeLoader.getInstance().loadImage(fileImage, 580, uri, emptyResId);
			}
			else
			{
				Uri uri = media.getLocalUri();
				DraweeLoader.getInstance().loadUriWithFallback(uri, fileImage, 580, emptyResId);
			}
		}
	}

	/**
	 * Shows a YouTube video's thumbnail built from its video id, and opens the player activity on
	 * a double tap.
	 */
	private void bindYouTube(final View itemView, Post post)
	{
		ImageView view = (ImageView) itemView.findViewById(R.id.id_image);
		final YouTubeItem yt = (YouTubeItem) post;

		final String videoId = yt.getVideoId();
		// For a video id abc, the loader gets .../vi/abc/hqdefault.jpg as its first URI and
		// .../vi/abc/sddefault.jpg as its second, plus the image_fallback drawable.
		final String url = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
		final String url2 = "http://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
		if(url != null)
		{
			final Uri uri = Uri.parse(url);
			final Uri uri2 = Uri.parse(url2);
			DraweeLoader.getInstance().loadUriSmallWithFallback(view, uri, uri2, R.drawable.image_fallback);
		}

		final SquareFrameLayout layout = (SquareFrameLayout) itemView;
		layout.setDoubleTapListener(new GestureCallbacks()
		{
			@Override
			public void onSingleTap()
			{
				if(actionListener != null)
				{
					actionListener.get().onItemLongClick(section, layout, true);
				}
			}

			@Override
			public void onDoubleTap()
			{
				String pkg = context.get().getPackageName();
				// The component name is the package name plus the activity's simple class name, so
				// it resolves only while the application package equals the Java package that
				// holds YouTubePlayerActivity.
				String activityName = pkg + "." + YouTubePlayerActivity.class.getSimpleName();
				Intent intent = new Intent();
				intent.setPackage(pkg);
				intent.putExtra("youtubeToken", videoId);
				intent.setComponent(new ComponentName(pkg, activityName));
				context.get().startActivity(intent);
				// Called right after startActivity so that the slide animations replace the
				// default transition.
				context.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
			}

			@Override
			public void onLongTap()
			{

			}
		});
	}

	/**
	 * Sets the title through AppUtils.setLinkText, the same path used by bindHtml and
	 * bindSquareText, so links in titles reach the link listener.
	 */
	private void bindTitle(final View itemView, Post post)
	{
		final TitleItem titlePost = (TitleItem) post;
		TextView textView = (TextView) itemView.findViewById(R.id.id_title);
		String text = titlePost.getText();

		if(this.linkListener != null)
		{
			AppUtils.setLinkText(context.get(), text, textView, linkListener.get());
		}
		else
		{
			AppUtils.setLinkText(context.get(), text, textView, null);
		}
	}


	private void bindHtml(final View itemView, Post post)
	{
		TextView textView = (TextView) itemView.findViewById(R.id.id_body);
		final HtmlBlock htmlPost = (HtmlBlock) post;
		String text = htmlPost.getHtml();

		if(this.linkListener != null)
		{
			AppUtils.setLinkText(context.get(), text, textView, linkListener.get());
		}
		else
		{
			AppUtils.setLinkText(context.get(), text, textView, null);
		}
	}

	/**
	 * Parses the quote as HTML and italicises all of it with one span from 0 to the parsed length;
	 * an empty quote gives a zero-length span.
	 */
	private void bindQuote(final View itemView, Post post)
	{
		TextView textView = (TextView) itemView.findViewById(R.id.id_body);
		final QuoteBlock quotePost = (QuoteBlock) post;
		String text = quotePost.getQuote();

		SpannableString spanne = new SpannableString(Html.fromHtml(text));
		spanne.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanne.length(), 0);
		textView.setText(spanne);
	}

	/**
	 * Loads the image block's URL in the small variant with image_fallback as the placeholder; a
	 * double tap opens the same URL in a custom tab.
	 */
	private void bindImage(final View itemView, Post post)
	{
		ImageView view = (ImageView) itemView.findViewById(R.id.id_image);
		final ImageBlock imagePost = (ImageBlock) post;
		final String url = imagePost.getUrl();
		if(rounded)
		{
			DraweeLoader.getInstance().loadUriWithShapeSmall(view, Uri.parse(url), R.drawable.image_fallback, new ImageOptions());
		}
		else
		{
			DraweeLoader.getInstance().loadUriSmall(view, Uri.parse(url), R.drawable.image_fallback);
		}

		final SquareFrameLayout layout = (SquareFrameLayout) itemView;
		layout.setDoubleTapListener(new GestureCallbacks()
		{
			@Override
			public void onSingleTap()
			{
				if(actionListener != null)
				{
					actionListener.get().onItemLongClick(section, layout, true);
				}
			}

			@Override
			public void onDoubleTap()
			{
				AppUtils.openUrlInCustomTab(context.get(), url);
			}

			@Override
			public void onLongTap()
			{

			}
		});
	}

	/**
	 * Unlike the tile binders, a link row uses an ordinary click listener on the whole row, so one
	 * tap opens the URL in a custom tab. The text shown is the link text parsed as HTML.
	 */
	private void bindLink(View itemView, Post post)
	{
		TextView linkView = (TextView) itemView.findViewById(R.id.id_link);
		final LinkBlock linkPost = (LinkBlock) post;
		final String text = linkPost.getText();
		final String url = linkPost.getUrl();

		linkView.setText(Html.fromHtml(text));
		itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AppUtils.openUrlInCustomTab(context.get(), url);
			}
		});

	}

	/**
	 * Inflates a fresh layout for each of the ten matched types and uses convertView only as the
	 * return value when no branch matches. For example, a type code that maps to none of the
	 * branches returns convertView unchanged, which may be null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		Post post = getItem(position);
		PostType postType = PostType.fromCode(post.getTypeCode());

		if(PostType.LocalFile.equals(postType))
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_attachment, parent, false);
			bindLocalFile(itemView, post);
		}
		else if(PostType.Attachment.equals(postType))
		{
			// Attachment and AttachmentVideo share both the layout and bindAttachment;
			// post_attachment also serves local files.
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_attachment, parent, false);
			bindAttachment(itemView, post);
		}
		else if(PostType.AttachmentVideo.equals(postType))
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_attachment, parent, false);
			bindAttachment(itemView, post);
		}
		else if(PostType.Html.equals(postType))
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.html_recycler_item, parent, false);
			bindHtml(itemView, post);
		}
		else if(PostType.Title.equals(postType))
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_recycler_item, parent, false);
			bindTitle(itemView, post);
		}
		else if(PostType.Image.equals(postType))
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycler_item, parent, false);
			bindImage(itemView, post);
		}
		else if(PostType.Link.equals(postType))
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_recycler_item, parent, false);
			bindLink(itemView, post);
		}
		else if(PostType.Quote.equals(postType))
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_recycler_item, parent, false);
			bindQuote(itemView, post);
		}
		else if(PostType.SquareTextBg.equals(postType))
		{
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.squaretextbg_recycler_item, parent, false);
			bindSquareText(itemView, post);
		}
		else if(PostType.YouTube.equals(postType))
		{
			// YouTube is the only type whose layout changes with the rounded flag; for the other
			// types the flag changes only how images load.
			if(rounded)
			{
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_recycler_item_rounded, parent, false);
			}
			else
			{
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_recycler_item, parent, false);
			}
			bindYouTube(itemView, post);
		}

		return itemView;
	}
}
