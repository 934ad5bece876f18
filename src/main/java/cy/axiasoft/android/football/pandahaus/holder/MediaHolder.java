/*
 * Binds one item to a list row that may hold an inline video, and runs that row's video overlays.
 * bind or bindWithPayload stores the item, calls the subclass hooks prepareBinding and onBind,
 * then builds a MediaSource from a Post's video MediaFile or its primary-action file and hands it
 * to the player base class. Player callbacks then switch the row between a thumbnail wrapper with
 * a pulsing buffering view, a remaining-time countdown during the first four seconds, and a volume
 * overlay that fades after two seconds. The view helpers return early when their view is null,
 * since layouts without R.id.mVideoView leave those fields unset.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2.ExoPlayerView;
import cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2.MediaSourceBuilder;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Generic MediaHolder for abstract subclasses
 */

public abstract class MediaHolder<T> extends BasePlayerHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Static, so every MediaHolder shares these two animations; setBufferingVisible sets their
     * timing and listeners for whichever holder calls it last.
     */
    static final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    static final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    /**
     * One bandwidth meter for all holders, handed to createDataSourceFactory each time a source is
     * built.
     */
    private static final DefaultBandwidthMeter dataSourceFactory = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager;

    static {
         cookieManager = new CookieManager();
         cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * bind calls prepareBinding and then onBind before the media source is built; onItemClick runs
     * for clicks on itemView.
     */
    protected abstract void prepareBinding();
    protected abstract void onBind(T postItem, int position, Contact contact, Room login);
    protected abstract void  onItemClick(View v, T item);

    /**
     * The default returns false, so the long click is not consumed; onLongClick passes the bound
     * item here.
     */
    protected boolean onItemLongClick(View v, T item) {
        return false;
    }

    /**
     * The item from the last bind call; the click handlers, buildMediaSource and getMediaId read
     * it.
     */
    private T boundItem;
    private int position;
    /**
     * updateProgress posts this on itemView to run itself again; removing callbacks before each
     * post keeps at most one run pending.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * These stay null unless the inflated layout has R.id.mVideoView; the constructor looks them
     * all up together.
     */
    ImageView thumbnail;
    View videoWrapper;
    View bufferProgress;
    TextView durationText;
    TextView playFullText;
    View volumeWrapper;
    ImageView volumeIcon;
    TextView volumeText;
    protected ExoPlayerView videoView;

    protected MediaHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        ButterKnife.bind(this, itemView);
        if (itemView.findViewById(R.id.mVideoView) != null){
            thumbnail = itemView.findViewById(R.id.id_image_thumbnail);
            videoWrapper = itemView.findViewById(R.id.video_image_wrapper);
            bufferProgress = itemView.findViewById(R.id.buffer_progress);
            durationText = itemView.findViewById(R.id.duration);
            playFullText = itemView.findViewById(R.id.play_full_video);
            volumeWrapper = itemView.findViewById(R.id.volume_wrapper);
            volumeIcon = itemView.findViewById(R.id.volume_image);
            volumeText = itemView.findViewById(R.id.volume_text);
            videoView = itemView.findViewById(R.id.mVideoView);
        }
        itemView.setOnClickListener(this);
        // With a player view the row starts with the thumbnail wrapper shown and no buffering
        // indicator.
        if (playerView!=null){
            setVideoWrapperVisible(false);
            setBufferingVisible(false);
        }
    }

    /**
     * Showing stops the buffering pulse and sets the text at once; hiding fades over 250 ms, then
     * sets GONE and restores alpha 1 so the next show is fully opaque.
     */
    private void showDurationText(final boolean show, String text){
        if(durationText!=null){
            if (show) {
                setBufferingVisible(false);
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(text);
            } else{
                durationText.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        durationText.setVisibility(View.GONE);
                        durationText.setAlpha(1.0f);
                    }
                }).start();

            }
        }
    }

    /**
     * After the base class flips the mute flag, the overlay flashes the icon for the new state:
     * volume-off when muted, volume-up when not.
     */
    @Override
    protected void toggleVolume() {
        super.toggleVolume();
        showVolumeOverlay(isMuted(), true);
    }

    protected T getItem(){
        return boundItem;
    }

    /**
     * Returns null unless the bound item is a Post and playerView is set. A MediaFile attachment gives a
     * source only when it is playable. Otherwise the associated file is used.
     */
    public MediaSource buildMediaSource(){
        MediaSource mediaSource=null;
        if(boundItem!=null && (boundItem instanceof Post) &&  playerView!=null){
            Post item = (Post) boundItem;
            // A MediaFile source that is not a video leaves the result null and does not fall
            // through to the primary-action branch.
            if (item.getSource() != null && (item.getSource() instanceof MediaFile)) {
                MediaFile mediaFile = (MediaFile)item.getSource();
                if (mediaFile.isVideo()) {
                    String lastSlash = "";
                    Object value = ApiClientHolder.getClient(itemView.getContext()).buildUri(lastSlash, false);
                    String url = mediaFile.resolveLocalPath(value.toString(), true);
                    // The factory comes from the Application, so the context must be an Activity
                    // whose Application implements ActivityStatus, or the casts throw.
                    mediaSource = MediaSourceBuilder.buildMediaSource(itemView.getContext(), Uri.parse(url), ((ActivityStatus) ((Activity)itemView.getContext()).getApplication()).createDataSourceFactory(dataSourceFactory), itemView.getHandler(), null);
                }
            } else if (item.getPrimaryAction()!=null){
                // The primary-action file drives the thumbnail, the play-full label and the
                // stream; the thumbnail URL is null when it has no thumbnail source, and the
                // extension icon is passed alongside it.
                MediaFile associatedFile = item.getPrimaryAction();
                MediaFile2 associatedFile2 = associatedFile.getThumbnailSource();
                String url = associatedFile2!=null? associatedFile2.getUrl(): null;
                if(thumbnail!=null){
                    int icon = FileTypes.getIconForExtension(FileUtils.getExtension(associatedFile.getName()));

                    DraweeLoader.getInstance().loadCachedString(associatedFile, thumbnail, url, 400, icon);
                }

                if(playFullText!=null){
                    // The duration is read as milliseconds; zero or less hides the label.
                    int time = associatedFile.getDurationDelta();
                    if(time>0){
                        playFullText.setVisibility(View.VISIBLE);
                        //Time part
                        String provideString = itemView.getContext().getResources().getString(R.string.play_full);
                        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                        // Example: 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, appended
                        // as "2 min, 05 sec"; 45000 ms has zero minutes and gives "45 sec".
                        if (timeUnit.toMinutes(time)>0){
                            provideString+=" "+String.format(Locale.getDefault(), "%d min, %02d sec",
                                    timeUnit.toMinutes(time),
                                    timeUnit.toSeconds(time)-TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes(time))
                            );
                        } else{
                            provideString+=" "+String.format(Locale.getDefault(), "%d sec",
                                    timeUnit.toSeconds(time));
                        }
                        playFullText.setText(Html.fromHtml(provideString));
                        // Tapping the label opens PreviewFileActivity with the file as an extra,
                        // plus a slide transition when the context is an Activity.
                        playFullText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(itemView.getContext(), PreviewFileActivity.class);

                                // File types 1 and 2 open PreviewFileActivity. Any other type
                                // opens PreviewFileActivity.
                                if(associatedFile.getMediaType()==2 || associatedFile.getMediaType()==1)
                                    intent = new Intent(itemView.getContext(), PreviewFileActivity.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile",associatedFile);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                itemView.getContext().startActivity(intent);
                                if(itemView.getContext() instanceof Activity){
                                    ((Activity)itemView.getContext()).overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                                }
                            }
                        });
                    } else
                        playFullText.setVisibility(View.GONE);
                }
                // The thumbnail wrapper shows and the buffering pulse starts before the stream is
                // even built.
                setVideoWrapperVisible(false);
                setBufferingVisible(true);

                String lastSlash = "";
                Object value = ApiClientHolder.getClient(itemView.getContext()).buildUri(lastSlash, false);
                String url2 = item.getPrimaryAction().resolveLocalPath(value.toString(), true);
                // This branch takes the factory from ActivityStatus.getInstance() rather than from
                // the Activity's Application.
                mediaSource = MediaSourceBuilder.buildMediaSource(itemView.getContext(), Uri.parse(url2), ActivityStatus.getInstance().createDataSourceFactory(dataSourceFactory), itemView.getHandler(), null);
            }

        }
        return mediaSource;
    }

    /**
     * Order matters: boundItem is set first so the hooks and getItem see the new item, and
     * buildMediaSource runs last because it reads boundItem. No Room is passed to onBind.
     */
    public final void bind(T item, int position, Contact login) {
        boundItem = item;
        this.position = position;
        prepareBinding();
        onBind(item, position, login, null);
        setMediaSource(buildMediaSource());
    }

    /**
     * Same sequence as bind, but the thread Room reaches onBind.
     */
    public final void bindWithPayload(T item, int position, Contact login, Room thread) {
        boundItem = null;
        boundItem = item;
        this.position = position;
        prepareBinding();
        onBind(item, position, login, thread);
        setMediaSource(buildMediaSource());
    }

    /**
     * true hides the duration text and starts an endless pulse: fadeIn and fadeOut each run 800 ms
     * after a 500 ms offset, and each one's end starts the other. false detaches both listeners
     * before cancelling, so an ending animation cannot restart the loop, then clears all
     * animations and hides the view.
     */
    public void setBufferingVisible(boolean visible) {
        if (bufferProgress != null) {
            if(visible){
                showDurationText(false, "");
                fadeIn.setDuration(800);
                fadeIn.setStartOffset(500);
                fadeOut.setDuration(800);
                fadeOut.setStartOffset(500);

                bufferProgress.setVisibility(View.VISIBLE);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        bufferProgress.startAnimation(fadeOut);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bufferProgress.startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bufferProgress.startAnimation(fadeIn);

            }else{

                fadeIn.setAnimationListener(null);
                fadeOut.setAnimationListener(null);
                fadeIn.cancel();
                fadeOut.cancel();
                if (bufferProgress.getAnimation()!=null)
                    bufferProgress.getAnimation().cancel();
                bufferProgress.clearAnimation();
                bufferProgress.animate().cancel();
                bufferProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With skipAnimation false the volume-off icon and the text label show whatever visible is;
     * with it true the label hides and visible picks the icon, true giving volume-off. Either way
     * the overlay appears at full alpha, waits 2000 ms, fades over 250 ms and ends GONE.
     * volumeIcon and volumeText are used unchecked, so they must exist whenever volumeWrapper
     * does.
     */
    public void showVolumeOverlay(boolean visible, boolean skipAnimation) {
        if(volumeWrapper==null)
            return;
        if(!skipAnimation){
            volumeIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
            volumeText.setVisibility(View.VISIBLE);
        } else {
            volumeText.setVisibility(View.GONE);
            if(visible) volumeIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
            else volumeIcon.setImageResource(R.drawable.ic_volume_up_white_24dp);
        }
        // Cancelling the running fade first makes each call restart the two-second wait.
        volumeWrapper.animate().cancel();
        volumeWrapper.setAlpha(1.0f);
        volumeWrapper.setVisibility(View.VISIBLE);
        volumeWrapper.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                volumeWrapper.setVisibility(View.GONE);
                volumeWrapper.setAlpha(1.0f);
            }
        }).setStartDelay(2000).start();


    }

    /**
     * true hides the wrapper by fading it out over 250 ms, then setting GONE and restoring alpha
     * 1; false shows it at once without animation.
     */
    public void setVideoWrapperVisible(boolean visible) {
        if (videoWrapper != null) {
            if(visible){
                videoWrapper.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        videoWrapper.setVisibility(View.GONE);
                        videoWrapper.setAlpha(1.0f);
                    }
                }).start();
            } else
                videoWrapper.setVisibility(View.VISIBLE);

        }
    }

    /**
     * A self-rescheduling loop that runs while the position is within the first 4000 ms, showing
     * the remaining time as m:ss. Example: duration 65000 and position 3000 leave 62000 ms, shown
     * as "1:02". Past 4000 ms, or at a negative position, the text fades and nothing is
     * rescheduled.
     */
    public void updateProgress() {
        // Without a player view any pending run is dropped and nothing else happens.
        if(playerView==null){
            itemView.removeCallbacks(progressRunnable);
            return;
        }

        long position = getCurrentPosition();
        long progressTillEnd = getDuration()-position;
        if(0<=position){
            if(0 <= position && position <=4000)
                showDurationText(true, String.format(Locale.getDefault(), "%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(progressTillEnd),
                        TimeUnit.MILLISECONDS.toSeconds(progressTillEnd) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progressTillEnd))
                ));
            else
                showDurationText(false, "");
        } else
            showDurationText(false, "");


        itemView.removeCallbacks(progressRunnable);
        if(0<=position && position <=4000) {

            int playbackState;
            // A null player counts as idle, which also guards the getPlayer() call below, since
            // only non-idle states reach it.
            if (playerView.getPlayer() == null) {
                playbackState = ExoPlayer.STATE_IDLE;
            } else {
                playbackState = playerView.getPlayer().getPlaybackState();
            }
            if (playbackState != ExoPlayer.STATE_IDLE && playbackState != ExoPlayer.STATE_ENDED) {
                boolean inViewport = playerView.getPlayer().getPlayWhenReady();
                long delayMs;
                // When ready with playWhenReady set, the next tick lands on the next whole second:
                // position 2300 waits 700 ms, while 2900 would wait 100, under 200, so it waits
                // 1100. Any other live state waits 1000 ms.
                if (inViewport && playbackState == ExoPlayer.STATE_READY) {
                    delayMs = 1000 - (position % 1000);
                    if (delayMs < 200) {
                        delayMs += 1000;
                    }
                }  else
                    delayMs = 1000;


                itemView.postDelayed(progressRunnable, delayMs);
            }
        }
    }

    /**
     * The base class resets to muted at volume 0 when a player view exists; the overlay then
     * flashes the matching icon.
     */
    @Override
    public void onVideoPrepared() {
        super.onVideoPrepared();
        showVolumeOverlay(isMuted(), true);
    }

    @Override
    public String getMediaId() {
        String lastSlash = "";
        if(boundItem!=null && (boundItem instanceof Post) &&  playerView!=null){
            Post post = (Post) boundItem;
            if (post.getSource() != null && (post.getSource() instanceof MediaFile)) {
                MediaFile mediaFile = (MediaFile)post.getSource();
                if (mediaFile.isVideo()) {
                    Object value = ApiClientHolder.getClient(itemView.getContext()).buildUri(lastSlash, false);
                    String url = mediaFile.resolveLocalPath(value.toString(), true);
                    return url+"@"+getAdapterPosition();
                }
            } else if(post.getPrimaryAction()!=null) {
                Object value = ApiClientHolder.getClient(itemView.getContext()).buildUri(lastSlash, false);
                MediaFile mediaFile = post.getPrimaryAction();
                return mediaFile.resolveLocalPath(value.toString(), true)+"@"+getAdapterPosition();
            }
        }
        return null;
    }

    @Override
    public void seekTo(long seekPosition) {
        super.seekTo(seekPosition);
    }

    @Override
    public long getCurrentPosition() {

        // Without playerView, the position reads 0 and the duration reads -1.
        return playerView!=null? super.getCurrentPosition(): 0L;
    }

    @Override
    public long getDuration() {
        return playerView!=null? super.getDuration(): -1L;
    }

    @Override
    public boolean wantsToPlay() {

        // True when visibleAreaOffset() is at least 0.45.
        return visibleAreaOffset()>=0.45;
    }

    @Override
    public boolean isPlaying() {
        return playerView!=null && super.isPlaying();
    }

    /**
     * A duration of zero or less, including the -1 given without a player view, is treated as
     * still loading: the thumbnail stays and the buffering pulse runs. Otherwise the thumbnail
     * fades, the pulse stops, the volume icon flashes and the countdown loop starts, all before
     * the base class is notified.
     */
    @Override
    public void onPlaybackStarted() {
        if(getDuration()<=0){
            setVideoWrapperVisible(false);
            setBufferingVisible(true);
        } else{
            setVideoWrapperVisible(true);
            setBufferingVisible(false);

            showVolumeOverlay(isMuted(), true);
            updateProgress();
        }
        super.onPlaybackStarted();

    }

    @Override
    public void onPlaybackPaused() {
        setBufferingVisible(false);
        super.onPlaybackPaused();
    }

    /**
     * Final, so subclasses react through onItemClick, which receives the bound item, null before
     * the first bind.
     */
    @Override
    public final void onClick(View v) {
        onItemClick(v,boundItem);
    }

    @Override
    public final boolean onLongClick(View v) {
        return onItemLongClick(v,boundItem);
    }

    /**
     * Without a player view nothing happens; otherwise the thumbnail wrapper is shown again after
     * pausing.
     */
    @Override
    public void pause() {
        if(playerView!=null) {
            super.pause();
            setVideoWrapperVisible(false);
        }
    }

    @Override
    public void releasePlayer() {
        super.releasePlayer();
        // Stops the progress loop after super.releasePlayer().
        itemView.removeCallbacks(progressRunnable);
    }

    @Override
    public void start() {
        if (playerView != null) {
            super.start();
        }
    }

    /**
     * Hands the base class videoView, which is null for layouts without R.id.mVideoView.
     */
    @Override
    protected ExoPlayerView findPlayerView(View root) {
        return videoView;
    }
  }
