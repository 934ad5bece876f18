/*
 * Static helpers behind the app's Android screens. They turn country, team, player and group data
 * into flag and logo images through the shared DraweeLoader, tint selector drawables with team
 * colours, and decide which activity opens for a room, conversation, file, match or contact. The
 * navigation helpers chain: openConversationActivity falls back to joinRoom, which either calls
 * openRoomDelayed directly or runs JoinGroupTask2 first and opens the returned room from its
 * callback. Web links go through openUrlInCustomTab. The only static state is a lazily created
 * main-thread Handler and formatCount's suffix table; the rest reads or writes per-user
 * preferences or registers the push token on a background task.
 */
package cy.axiasoft.android.football.pandahaus.util;

import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ActivityBuySell;
import cy.axiasoft.android.football.pandahaus.ContactDetailsActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityFansChat;
import cy.axiasoft.android.football.pandahaus.ConversationActivityFeed;
import cy.axiasoft.android.football.pandahaus.ConversationActivityForum;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybrid;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridMass;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.NFtsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.PreviewLinkImageActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SalleDePresseActivity;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.SupportActivity;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.ThreadCommentsActivityChat;
import cy.axiasoft.android.football.pandahaus.WorldNewsActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.customtabs.CustomTabsFallback;
import cy.axiasoft.android.football.pandahaus.customtabs.CustomTabsHelper;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.DeviceIdentifier;
import cy.axiasoft.android.football.pandahaus.model.Platform;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.AuthTokenTask;
import cy.axiasoft.android.football.pandahaus.tasks.FetchWebringGroupsTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask2;
import cy.axiasoft.android.football.pandahaus.tasks.OpenMediaTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.model.Photo;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.RoomType;
import cy.axiasoft.android.r360.core.model.SelectableItem;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayerPosition;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.shape.ImageShape;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Static helpers shared across the app.
 */
public class AppUtils {

    /**
     * Main-looper handler created on the first getUiHandler call and reused afterwards;
     * getUiHandler is the only method that reads or writes it.
     */
    private static Handler uiHandler;

    /**
     * Simple class name, used as the tag for the push registration log lines and returned by
     * getTag.
     */
    private static final String logTag = AppUtils.class.getSimpleName();

    /**
     * Regexes that extractVideoId tries in this order on the URL after stripYoutubePrefix has cut
     * off the scheme and host; the first one that finds a match supplies group 1 as the id.
     * Example: the remainder "abc123?t=1" of a short link fails the first three, since "?v=",
     * "watch?", "embed/" and "v/" are all absent, and the last, anchored at the start and taking
     * letters, digits and hyphens, returns "abc123".
     */
    static final String[]
            videoIdPatterns = {
    "\\?vi?=([^&]*)", "watch\\?.*v=([^&]*)", "(?:embed|vi?)/([^/?]*)", "^([A-Za-z0-9\\-]*)"
    };

    /**
     * Suffix table for formatCount, keyed by the smallest value that earns each suffix, so
     * floorEntry picks the largest threshold not above the value: 2,500,000 finds 1,000,000 and
     * gets "M".
     */
    private static final NavigableMap<Long, String> countSuffixes = new TreeMap<>();
    static {
        // Thresholds rise by a factor of 1000 and nothing sits above 10^15, so every larger value
        // up to Long.MAX_VALUE is written in "Q" with a growing number part, for example "9223Q"
        // for the maximum.
        countSuffixes.put(1000L, "K");
        countSuffixes.put(1_000_000L, "M");
        countSuffixes.put(1_000_000_000L, "B");
        countSuffixes.put(1_000_000_000_000L, "T");
        countSuffixes.put(1_000_000_000_000_000L, "Q");
    }

    /*
     * Prevent default constructor from being called
     */
    private AppUtils() {
    }

    /**
     * Package-private read of the log tag for other classes in this package.
     */
    static String getTag() {
        return logTag;
    }

    /**
     * Returns a localized label for each of the five known positions, singular or plural as asked;
     * a null position or any other value gets the n_a string.
     */
    public static String getPositionName(Context context, FutbolPlayerPosition position, boolean plural){
        if (position == null){
            return context.getString(R.string.n_a);
        }
        if (FutbolPlayerPosition.GOALKEEPER.equals(position)){
            if (plural){
                return context.getString(R.string.player_pos_goalkeepers);
            }
            return context.getString(R.string.player_pos_goalkeeper);
        }
        if (FutbolPlayerPosition.DEFENSE.equals(position)){
            if (plural){
                return context.getString(R.string.player_pos_defenders);
            }
            return context.getString(R.string.player_pos_defense);
        }
        if (FutbolPlayerPosition.MIDFIELDER.equals(position)){
            if (plural){
                return context.getString(R.string.player_pos_midfielders);
            }
            return context.getString(R.string.player_pos_midfielder);
        }
        if (FutbolPlayerPosition.ATTACKER.equals(position)){
            if (plural){
                return context.getString(R.string.player_pos_attackers);
            }
            return context.getString(R.string.player_pos_attacker);
        }
        if (FutbolPlayerPosition.FORWARD.equals(position)){
            if (plural){
                return context.getString(R.string.player_pos_forwards);
            }
            return context.getString(R.string.player_pos_forward);
        }
        return context.getString(R.string.n_a);
    }

    /**
     * Builds a drawable name from the country, rewrites known aliases to the names the drawables
     * use, lets a Great Britain state code pick a home-nation flag, and resolves the name at
     * runtime with getIdentifier. A name with no matching drawable returns the world flag instead
     * of 0. Example: "Czechia" becomes "flag_czechia", then "flag_cz".
     */
    public static int getFlagDrawableId(Context context, String country, String state){

        int resId = R.drawable.flag_worldwide;
        // A null, empty or whitespace-only country stops here before any resource lookup.
        if (country == null || "".equalsIgnoreCase(country.trim())){
            return resId;
        }

        Resources res = context.getResources();

        // Lowercases the country and turns each space into an underscore, so "Costa Rica" gives
        // "flag_costa_rica" and "UAE" gives "flag_uae", which the chain below maps to "flag_ae".
        String flagId = "flag_"+ country.toLowerCase().replace(" ","_");
        // At most one alias applies because the branches are exclusive, and a name produced by an
        // alias is not checked again; "flag_gb" ends at "flag_uk" here and only the state check
        // below can move it further.
        if ("flag_usa".equals(flagId)){
            flagId = "flag_us";
        } else if ("flag_world".equals(flagId) || "flag_europe".equals(flagId)){
            flagId = "flag_international";
        } else if ("flag_czechia".equals(flagId)){
            flagId = "flag_cz";
        } else if ("flag_intl".equals(flagId)){
            flagId = "flag_international";
        } else if ("flag_holland".equals(flagId)){
            flagId = "flag_nl";
        } else if ("flag_azerbaidjan".equals(flagId)){
            flagId = "flag_az";
        } else if ("flag_fj".equals(flagId)){
            flagId = "flag_fiji_football_league";
        } else if ("flag_ci".equals(flagId)){
            flagId = "flag_cote_divoire";
        } else if ("flag_uae".equals(flagId)){
            flagId = "flag_ae";
        } else if ("flag_gb".equals(flagId) || "flag_england".equals(flagId)){
            flagId = "flag_uk";
        } else if ("flag_bs".equals(flagId)){
            flagId = "flag_bahamas_championship";
        }

        // Runs after the aliases and overrides them: with country "GB" in any case and state
        // "SCT", "ENG", "NIR" or "WLS", the name becomes that home-nation flag, while any other
        // state keeps "flag_uk". A country written as "England" never enters this block and
        // reaches "flag_uk" through the alias.
        if (state != null && state.trim().length() > 0 && "GB".equalsIgnoreCase(country)){
            if ("SCT".equalsIgnoreCase(state)){
                flagId = "flag_scotland";
            } else if ("ENG".equalsIgnoreCase(state)){
                flagId = "flag_england";
            } else if ("NIR".equalsIgnoreCase(state)){
                flagId = "flag_northern_ireland";
            } else if ("WLS".equalsIgnoreCase(state)){
                flagId = "flag_wales";
            }
        }

        // getIdentifier returns 0 when the app package has no drawable of that name; that zero is
        // the only cue for the fallback, since the built name is not checked beforehand.
        int id = res.getIdentifier(flagId, "drawable", context.getPackageName());
        if (id != 0){
            return id;
        }
        return resId;
    }

    /**
     * Variant used for thumbnails: the same name building and aliases, but Scotland is the only
     * state honoured, and "GB" or "England" map to the England flag instead of the UK one.
     * Example: ("GB", "WLS") gives "flag_gb" and then "flag_england", while getFlagDrawableId
     * returns the Wales flag for the same input.
     */
    public static int getFlagDrawableIdSimple(Context context, String country, String state){

        int resId = R.drawable.flag_worldwide;
        if (country == null || "".equalsIgnoreCase(country.trim())){
            return resId;
        }

        Resources res = context.getResources();

        String flagId = "flag_"+ country.toLowerCase().replace(" ","_");
        // Checked before the alias chain; "flag_scotland" matches no alias, so it passes through
        // unchanged.
        if (state != null && state.trim().length() > 0 && "GB".equalsIgnoreCase(country) && "SCT".equalsIgnoreCase(state)){
            flagId = "flag_scotland";
        }
        if ("flag_usa".equals(flagId)){
            flagId = "flag_us";
        } else if ("flag_world".equals(flagId) || "flag_europe".equals(flagId)){
            flagId = "flag_international";
        } else if ("flag_czechia".equals(flagId)){
            flagId = "flag_cz";
        } else if ("flag_intl".equals(flagId)){
            flagId = "flag_international";
        } else if ("flag_holland".equals(flagId)){
            flagId = "flag_nl";
        } else if ("flag_azerbaidjan".equals(flagId)){
            flagId = "flag_az";
        } else if ("flag_fj".equals(flagId)){
            flagId = "flag_fiji_football_league";
        } else if ("flag_ci".equals(flagId)){
            flagId = "flag_cote_divoire";
        } else if ("flag_uae".equals(flagId)){
            flagId = "flag_ae";
        } else if ("flag_gb".equals(flagId) || "flag_england".equals(flagId)){
            // Unlike getFlagDrawableId, both spellings end on "flag_england" here.
            flagId = "flag_england";
        } else if ("flag_bs".equals(flagId)){
            flagId = "flag_bahamas_championship";
        }

        // Same fallback rule: a zero id from getIdentifier means no such drawable and returns the
        // world flag.
        int id = res.getIdentifier(flagId, "drawable", context.getPackageName());
        if (id != 0){
            return id;
        }
        return resId;
    }

    /**
     * thumb only selects which name mapping is used; the width handed to the loader stays 400 in
     * both cases.
     */
    public static void loadFlagImage(Context context, ImageView imageView, String country, String state, boolean thumb){
        if (thumb){
            DraweeLoader.getInstance().loadResourceDefault(imageView, 400, getFlagDrawableIdSimple(context, country, state));
        } else {
            DraweeLoader.getInstance().loadResourceDefault(imageView, 400, getFlagDrawableId(context, country, state));
        }
    }

    /**
     * Same choice of mapping as loadFlagImage, but loaded through loadResourceWithFocus instead of
     * loadResourceDefault.
     */
    public static void loadFlagImageWithTransition(Context context, ImageView imageView, String country, String state, boolean thumb){
        if (thumb){
            DraweeLoader.getInstance().loadResourceWithFocus(imageView, 400, getFlagDrawableIdSimple(context, country, state));
        } else {
            DraweeLoader.getInstance().loadResourceWithFocus(imageView, 400, getFlagDrawableId(context, country, state));
        }
    }

    /**
     * Picks the first available player image in a fixed order: the uploaded logo file, then the
     * external image URL, then an icon resource that EntityCache assigns to the player id, which
     * also serves as placeholder and fallback for the remote loads. thumb lowers the width from
     * 400 to 100 and, for a logo file, switches from the playback URL to the thumbnail URL. The
     * player must not be null, since its id is read first.
     */
    public static void loadPlayerImage(Context context, FutbolPlayer player, ImageView imageView, boolean thumb){
        int imgResId = EntityCache.getIconResId(context, player.getId());

        int width = 400;
        if (thumb){
            width = 100;
        }

        if (player.getLogoFile() != null){
            if (thumb) {
                DraweeLoader.getInstance().loadStringOrResourceCentered(imageView, player.getLogoFile().getThumbnailUrl(), imgResId, width);
            } else {
                // A logo file without a playback source leaves logoUrl null; the loader still
                // receives the file itself and the icon resource.
                MediaFile2 fileProperty = player.getLogoFile().getPlaybackSource();
                String logoUrl = null;
                if (fileProperty != null){
                    logoUrl = fileProperty.getUrl();
                }
                DraweeLoader.getInstance().loadStringWithFallback(player.getLogoFile(), imageView, logoUrl, imgResId, width);
            }
        } else {
            if (player.getExternalImageUrl() != null){
                // A Uri.parse failure drops to the icon through the plain resource loader, not the
                // alt one used when no image exists at all.
                try {
                    Uri uri = Uri.parse(player.getExternalImageUrl());
                    DraweeLoader.getInstance().loadImage(imageView, width, uri, imgResId);
                } catch (Exception e){
                    DraweeLoader.getInstance().loadResourceDefault(imageView, width, imgResId);
                }
            } else {
                // No logo file and no external URL: only the cached icon resource is shown.
                DraweeLoader.getInstance().loadResourceAlt(imageView, width, imgResId);
            }
        }
    }

    /**
     * Same source order and widths as loadPlayerImage, but each remote or parse-failure load goes
     * through the loader's shape-aware calls with a fresh default ImageOptions2; the final
     * no-image case uses the same loadResourceAlt call.
     */
    public static void loadPlayerImageWithCallback(Context context, FutbolPlayer player, ImageView imageView, boolean thumb){
        int imgResId = EntityCache.getIconResId(context, player.getId());

        int width = 400;
        if (thumb){
            width = 100;
        }

        if (player.getLogoFile() != null){
            if (thumb) {
                DraweeLoader.getInstance().loadStringWithShapeAndDefault(imageView, player.getLogoFile().getThumbnailUrl(), imgResId, width, new ImageOptions2());
            } else {
                MediaFile2 fileProperty = player.getLogoFile().getPlaybackSource();
                String logoUrl = null;
                if (fileProperty != null){
                    logoUrl = fileProperty.getUrl();
                }
                DraweeLoader.getInstance().loadStringWithShape(player.getLogoFile(), imageView, logoUrl, width, imgResId, new ImageOptions2());
            }
        } else {
            if (player.getExternalImageUrl() != null){
                try {
                    Uri uri = Uri.parse(player.getExternalImageUrl());
                    DraweeLoader.getInstance().loadImageWithShapeAndDefault(imageView, width, uri, imgResId, new ImageOptions2());
                } catch (Exception e){
                    DraweeLoader.getInstance().loadResourceWithShapeAndDefault(imageView, width, imgResId, new ImageOptions2());
                }
            } else {
                DraweeLoader.getInstance().loadResourceAlt(imageView, width, imgResId);
            }
        }
    }

    /**
     * A group's image from its URL, with the group's own icon while it loads or when there is none.
     */
    public static void loadGroupImage(Context context, ImageView imageView, Long groupId, String imageUrl, boolean thumb){
        // Width is 100 for thumbnails and 200 otherwise, half of the full size used for players
        // and teams; the placeholder is the group's own icon chosen by RoomPermissions from its
        // id, and a fresh default core ImageOptions is passed for the shape.
        DraweeLoader.getInstance().loadStringOrResourceWithShape(imageView, thumb ? 100 : 200, imageUrl,
                RoomPermissions.getRoomIconForId(context, groupId), new cy.axiasoft.android.r360.core.imaging.ImageOptions());
    }
    public static void loadTeamLogo(Context context, FutbolBaseTeam team, ImageView imageView, boolean thumb){
        // Passes a null shape, so every branch of loadTeamLogoWithCallback takes its unshaped
        // loader call.
        loadTeamLogoWithCallback(context, team, imageView, thumb, null);
    }
    /**
     * Tries team image sources in a fixed priority and loads the first one present: the linked
     * football team's external URL, the team's own external URL, the team's logo file, the linked
     * football team's logo file, the logoPrev string, and finally the team_image_default drawable.
     * Each branch has a shaped and an unshaped call chosen by imageShape, and every remote load
     * uses team_image_default as placeholder. Example: a team whose linked football team has an
     * external URL shows that URL even when the team has its own logo file.
     */
    public static void loadTeamLogoWithCallback(Context context, FutbolBaseTeam team, ImageView imageView, boolean thumb, ImageShape imageShape){
        int width = 400;
        if (thumb){
            width = 100;
        }
        // A null team shows the default drawable at the requested width and stops.
        if (team == null){
            if (imageShape != null){
                DraweeLoader.getInstance().loadResourceWithShape(imageView, width, R.drawable.team_image_default, imageShape);
            } else {
                DraweeLoader.getInstance().loadResourceDefault(imageView, width, R.drawable.team_image_default);
            }
            return;
        }

        if (team.getFutbolTeam() != null && team.getFutbolTeam().getExternalImageUrl() != null){
            try {
                Uri uri = Uri.parse(team.getFutbolTeam().getExternalImageUrl());
                if (imageShape != null){
                    DraweeLoader.getInstance().loadImageWithShape(imageView, width, uri, R.drawable.team_image_default, imageShape);
                } else {
                    DraweeLoader.getInstance().loadImage(imageView, width, uri, R.drawable.team_image_default);
                }
            } catch (Exception e){
                // A Uri.parse failure falls back to the default drawable; the unshaped fallback
                // here uses the focus loader.
                if (imageShape != null){
                    DraweeLoader.getInstance().loadResourceWithShape(imageView, width, R.drawable.team_image_default, imageShape);
                } else {
                    DraweeLoader.getInstance().loadResourceWithFocus(imageView, width, R.drawable.team_image_default);
                }
            }
        } else if (team.getExternalImageUrl() != null){
            try {
                Uri uri = Uri.parse(team.getExternalImageUrl());
                if (imageShape != null){
                    DraweeLoader.getInstance().loadImageWithShape(imageView, width, uri, R.drawable.team_image_default, imageShape);
                } else {
                    DraweeLoader.getInstance().loadImage(imageView, width, uri, R.drawable.team_image_default);
                }
            } catch (Exception e){
                if (imageShape != null){
                    DraweeLoader.getInstance().loadResourceWithShape(imageView, width, R.drawable.team_image_default, imageShape);
                } else {
                    DraweeLoader.getInstance().loadResourceWithFocus(imageView, width, R.drawable.team_image_default);
                }
            }
        } else if (team.getLogoFile() != null){
            // For a logo file, thumb loads the file's thumbnail URL; otherwise the playback source
            // URL, which may be null, is passed together with the file.
            if (thumb) {
                if (imageShape != null){
                    DraweeLoader.getInstance().loadStringOrResourceWithShapeCentered(imageView, team.getLogoFile().getThumbnailUrl(), R.drawable.team_image_default, width, imageShape);
                } else {
                    DraweeLoader.getInstance().loadStringOrResource(imageView, width, team.getLogoFile().getThumbnailUrl(), R.drawable.team_image_default);
                }
            } else {
                MediaFile2 fileProperty = team.getLogoFile().getPlaybackSource();
                String logoUrl = null;
                if (fileProperty != null){
                    logoUrl = fileProperty.getUrl();
                }
                if (imageShape != null){
                    DraweeLoader.getInstance().loadStringWithShapeDefault(team.getLogoFile(), imageView, logoUrl, R.drawable.team_image_default, width, imageShape);
                } else {
                    DraweeLoader.getInstance().loadStringWithFallback(team.getLogoFile(), imageView, logoUrl, R.drawable.team_image_default, width);
                }
            }
        } else if (team.getFutbolTeam() != null && team.getFutbolTeam().getLogoFile() != null){
            if (thumb) {
                if (imageShape != null){
                    DraweeLoader.getInstance().loadStringOrResourceWithShapeCentered(imageView, team.getFutbolTeam().getLogoFile().getThumbnailUrl(), R.drawable.team_image_default, width, imageShape);
                } else {
                    DraweeLoader.getInstance().loadStringOrResourceFocused(imageView, width, team.getFutbolTeam().getLogoFile().getThumbnailUrl(), R.drawable.team_image_default);
                }
            } else {
                MediaFile2 fileProperty = team.getFutbolTeam().getLogoFile().getPlaybackSource();
                String logoUrl = null;
                if (fileProperty != null){
                    logoUrl = fileProperty.getUrl();
                }
                if (imageShape != null){
                    DraweeLoader.getInstance().loadStringWithShapeDefault(team.getFutbolTeam().getLogoFile(), imageView, logoUrl, R.drawable.team_image_default, width, imageShape);
                } else {
                    DraweeLoader.getInstance().loadStringWithFallback(team.getFutbolTeam().getLogoFile(), imageView, logoUrl, R.drawable.team_image_default, width);
                }
            }
        } else if (team.getLogoPrev() != null){
            // logoPrev is passed as a URL string straight to the loader, with the default drawable
            // as placeholder.
            if (imageShape != null){
                DraweeLoader.getInstance().loadStringWithShapeOrResource(imageView, team.getLogoPrev(), R.drawable.team_image_default, width, imageShape);
            } else {
                DraweeLoader.getInstance().loadStringOrResourceCentered(imageView, team.getLogoPrev(), R.drawable.team_image_default, width);
            }
        } else {
            // Nothing to show: the default drawable is loaded at width 400 whatever thumb says.
            if (imageShape != null){
                DraweeLoader.getInstance().loadResourceWithShape(imageView, 400, R.drawable.team_image_default, imageShape);
            } else {
                DraweeLoader.getInstance().loadResourceAlt(imageView, 400, R.drawable.team_image_default);
            }
        }
    }

    /**
     * Load the image for the football team.
     *
     * @param context
     * @param futbolTeam      football team record
     * @param imageView       the view to store the image in
     * @param thumb           use thumb or full image
     */
    public static void loadFutbolTeamLogo(Context context, FutbolTeam futbolTeam, ImageView imageView, boolean thumb) {

        // Reuses the core team already linked to this football team or creates an empty one,
        // copies the logo file and external URL only where the core team lacks them, and links the
        // two records to each other before delegating. The link stays in place, so the passed
        // futbolTeam keeps the core team afterwards. Example: a football team with an external URL
        // and no core team gets a new core team; loadTeamLogo then matches its first branch
        // through getFutbolTeam() and loads that URL.
        FutbolBaseTeam team = futbolTeam.getCoreTeam();
        if (team == null){
            team = new FutbolBaseTeam();
        }

        if (team.getLogoFile() == null){
            team.setLogoFile(futbolTeam.getLogoFile());
        }
        if (team.getExternalImageUrl() == null){
            team.setExternalImageUrl(futbolTeam.getExternalImageUrl());
        }
        team.setFutbolTeam(futbolTeam);
        futbolTeam.setCoreTeam(team);
        loadTeamLogo(context, team, imageView, thumb);
    }

    public static void loadNftImage(SimpleDraweeView imageView, JSONObject asset, int width, final View container){
        // Uses no badge view and goes through loadNftImageWithBadge for the default backup
        // drawable.
        loadNftImageWithBadge(imageView, asset, width, container, null);
    }

    public static void loadNftImageWithBadge(SimpleDraweeView imageView, JSONObject asset, int width, final View container, ImageView badge){
        // Supplies ic_v_nft as the backup drawable, shown directly when no URL is found and handed
        // to the loader as its fallback otherwise.
        loadNftImageFull(imageView, asset, width, container, badge, R.drawable.ic_v_nft);
    }

    /**
     * Collects up to three candidate image URIs from the asset JSON in priority order: the cached
     * path resolved by DraweeLoader.resolveUrl, the cached image URL, then the original "image"
     * value. The list goes to the loader with the backup drawable and a listener that resizes the
     * view. A value that is missing, blank or fails to parse is left out; with no candidates the
     * backup drawable is set directly and no listener is attached.
     */
    public static void loadNftImageFull(final SimpleDraweeView imageView, JSONObject asset, int width, final View container, ImageView badge, int backupImageRes){
        List<Uri> uriList = new ArrayList<>();

        // optString returns an empty string for a missing key, so the blank check covers both
        // missing and whitespace-only values.
        String cachedImagePath = asset.optString("cachedImagePath");
        if (cachedImagePath.trim().length() > 0) {
            try {
                uriList.add(Uri.parse(DraweeLoader.resolveUrl(cachedImagePath)));
            } catch (Exception e) {
            }
        }

        String cachedImage = asset.optString("cachedImage");
        if (cachedImage.trim().length() > 0) {
            try {
                uriList.add(Uri.parse(cachedImage));
            } catch (Exception e) {
            }
        }

        String eachValue = asset.optString("image");
        if (eachValue.trim().length() > 0) {
            try {
                eachValue = eachValue.replaceAll("ipfs://", "https://ipfs.infura.io/ipfs/");
                uriList.add(Uri.parse(eachValue));
            } catch (Exception e) {
            }
        }

        if (uriList.size() > 0){
            // The listener's backup URL is the rewritten "image" value, so a failure can retry
            // only that source through Glide; when "image" is absent that value is blank and no
            // retry happens.
            DraweeLoader.getInstance().loadUriListWithFallback(imageView, width, uriList, backupImageRes, null, createNftImageListener(imageView, container, badge, eachValue));
        } else {
            imageView.setImageResource(backupImageRes);
        }
    }

    /**
     * Builds the listener for the NFT loaders. On failure it loads the backup URL with Glide,
     * caching all variants on disk, centre-cropped with 30 px rounded corners, provided the URL is
     * not blank. When the final image arrives it gives the view the image's aspect ratio and
     * resizes its layout params to fill the container along one side.
     */
    private static BaseControllerListener<ImageInfo> createNftImageListener(final SimpleDraweeView imageView, final View container, final ImageView badge, final String backupUrl){
        return new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (backupUrl != null && backupUrl.trim().length() > 0) {
                    Glide.with(imageView).load(backupUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transform(new RoundedCorners(30)) // radius of rounded corner
                            .into(imageView);
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                if (info != null) {
                    // The aspect ratio is stored first because the size calculations below read it
                    // back from the view.
                    imageView.setAspectRatio((float) info.getWidth() / info.getHeight());
                    // Square images take the landscape path. Landscape example: container 600 px
                    // wide, image 800x400, ratio 2.0, so the view becomes 600 wide and 600 / 2.0 -
                    // 10 = 290 high.
                    if (info.getWidth() >= info.getHeight()) // landscape
                    {
                        int containerWidth = container.getWidth();
                        int imageHeight = (int) (containerWidth / imageView.getAspectRatio()) - 10;
                        imageView.getLayoutParams().height = imageHeight;
                        imageView.getLayoutParams().width = containerWidth;
                    } else {
                        // Portrait example: container 510 px high and image 300x600, ratio 0.5;
                        // the height becomes 510 - 10 = 500 and the width 500 x 0.5 = 250. The 10
                        // px is taken off before the multiplication here, but after the division
                        // in the landscape case.
                        int containerHeight = container.getHeight() - 10;
                        int imageWidth = (int) (containerHeight * imageView.getAspectRatio());
                        imageView.getLayoutParams().height = containerHeight;
                        imageView.getLayoutParams().width = imageWidth;
                    }
                }
            }
        };
    }

    /**
     * Returns the light grey stroke selector with the stroke of its third state child recoloured
     * to color. The loop reaches index 2 and returns the tinted selector if that child is a
     * GradientDrawable; a child of another type stops the loop and a null child lets it end. Every
     * case that does not tint, including color 0, returns a freshly loaded untinted selector.
     */
    public static Drawable getStrokeButtonDrawable(final Context context, int color){
        if (color != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_lgrey_stroke);
            if (drawable != null && drawable instanceof StateListDrawable) {
                StateListDrawable selectorDrawable = (StateListDrawable) drawable;
                DrawableContainer.DrawableContainerState drawableContainerState =
                        (DrawableContainer.DrawableContainerState) selectorDrawable.getConstantState();
                if (drawableContainerState != null){
                    Drawable[] children = drawableContainerState.getChildren();
                    if (children != null){
                        // Only index 2 is ever inspected; earlier children are skipped, and a
                        // selector with fewer than three children falls through to the untinted
                        // copy.
                        for (int i = 0; i < children.length; i++) {
                            Drawable child = children[i];
                            if (child != null) {
                                if (i == 2) {
                                    if (child instanceof GradientDrawable) {
                                        GradientDrawable shape = (GradientDrawable) child;
                                        // The stroke width comes from the custom_dim_3dp dimension
                                        // converted to whole pixels.
                                        shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp), color);
                                        return drawable;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
        return ContextCompat.getDrawable(context, R.drawable.btn_lgrey_stroke);
    }

    /**
     * Fills the third state of btn_team_color with the team colour from
     * AppPreferences.getUnsetColor, where the default 0 means no colour is known. Only a team with
     * a non-null, non-zero id is considered; every other outcome, including a team without a
     * colour, returns the dark green button.
     */
    public static Drawable getTeamButtonDrawable(final Context context, final FutbolBaseTeam team){
        if (team != null && team.getId() != null && team.getId() != 0){
            int color = AppPreferences.getUnsetColor(team, 0, context);
            if (color != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_team_color);
                if (drawable != null && drawable instanceof StateListDrawable) {
                    StateListDrawable selectorDrawable = (StateListDrawable) drawable;
                    DrawableContainer.DrawableContainerState drawableContainerState =
                            (DrawableContainer.DrawableContainerState) selectorDrawable.getConstantState();
                    if (drawableContainerState != null){
                        Drawable[] children = drawableContainerState.getChildren();
                        if (children != null){
                            for (int i = 0; i < children.length; i++) {
                                Drawable child = children[i];
                                if (child != null) {
                                    if (i == 2) {
                                        if (child instanceof GradientDrawable) {
                                            GradientDrawable shape = (GradientDrawable) child;
                                            shape.setColor(color);
                                            return drawable;
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            return ContextCompat.getDrawable(context, R.drawable.btn_green_dark);
        }
        return ContextCompat.getDrawable(context, R.drawable.btn_green_dark);
    }

    /**
     * Oval form of getTeamButtonDrawable. A valid team whose colour is 0 or whose third child
     * cannot be filled gets the rectangular btn_green_dark, while a missing team or zero id gets
     * btn_green_dark_oval.
     */
    public static Drawable getTeamOvalButtonDrawable(final Context context, final FutbolBaseTeam team){
        if (team != null && team.getId() != null && team.getId() != 0){
            int color = AppPreferences.getUnsetColor(team, 0, context);
            if (color != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_team_color_oval);
                if (drawable != null && drawable instanceof StateListDrawable) {
                    StateListDrawable selectorDrawable = (StateListDrawable) drawable;
                    DrawableContainer.DrawableContainerState drawableContainerState =
                            (DrawableContainer.DrawableContainerState) selectorDrawable.getConstantState();
                    if (drawableContainerState != null){
                        Drawable[] children = drawableContainerState.getChildren();
                        if (children != null){
                            for (int i = 0; i < children.length; i++) {
                                Drawable child = children[i];
                                if (child != null) {
                                    if (i == 2) {
                                        if (child instanceof GradientDrawable) {
                                            GradientDrawable shape = (GradientDrawable) child;
                                            shape.setColor(color);
                                            return drawable;
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            return ContextCompat.getDrawable(context, R.drawable.btn_green_dark);
        }
        return ContextCompat.getDrawable(context, R.drawable.btn_green_dark_oval);
    }

    /**
     * Badge form: a null context returns null before any lookup, a valid team with a colour fills
     * the third state of new_messages_count_badge, a valid team without a usable colour gets
     * btn_green_dark, and a missing team or zero id gets the untinted badge.
     */
    public static Drawable getTeamBadgeDrawable(final Context context, final FutbolBaseTeam team){
        if (context == null){
            return null;
        }
        if (team != null && team.getId() != null && team.getId() != 0){
            int color = AppPreferences.getUnsetColor(team, 0, context);
            if (color != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.new_messages_count_badge);
                if (drawable != null && drawable instanceof StateListDrawable) {
                    StateListDrawable selectorDrawable = (StateListDrawable) drawable;
                    DrawableContainer.DrawableContainerState drawableContainerState =
                            (DrawableContainer.DrawableContainerState) selectorDrawable.getConstantState();
                    if (drawableContainerState != null){
                        Drawable[] children = drawableContainerState.getChildren();
                        if (children != null){
                            for (int i = 0; i < children.length; i++) {
                                Drawable child = children[i];
                                if (child != null) {
                                    if (i == 2) {
                                        if (child instanceof GradientDrawable) {
                                            GradientDrawable shape = (GradientDrawable) child;
                                            shape.setColor(color);
                                            return drawable;
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            return ContextCompat.getDrawable(context, R.drawable.btn_green_dark);
        }
        return ContextCompat.getDrawable(context, R.drawable.new_messages_count_badge);
    }

    /**
     * Same fill as getTeamButtonDrawable but with a colour supplied by the caller; 0 means none
     * and returns the dark green button.
     */
    public static Drawable getTeamColorButton(final Context context, int color){
        if (color != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_team_color);
            if (drawable != null && drawable instanceof StateListDrawable) {
                StateListDrawable selectorDrawable = (StateListDrawable) drawable;
                DrawableContainer.DrawableContainerState drawableContainerState =
                        (DrawableContainer.DrawableContainerState) selectorDrawable.getConstantState();
                if (drawableContainerState != null){
                    Drawable[] children = drawableContainerState.getChildren();
                    if (children != null){
                        for (int i = 0; i < children.length; i++) {
                            Drawable child = children[i];
                            if (child != null) {
                                if (i == 2) {
                                    if (child instanceof GradientDrawable) {
                                        GradientDrawable shape = (GradientDrawable) child;
                                        shape.setColor(color);
                                        return drawable;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
        return ContextCompat.getDrawable(context, R.drawable.btn_green_dark);
    }

    /**
     * Like getTeamButtonDrawable, but the fill comes from AppPreferences.getTeamDominantColor;
     * both the no-colour and the no-team cases return btn_green_dark.
     */
    public static Drawable getTeamColorDrawable(final Context context, final FutbolBaseTeam team){
        if (team != null && team.getId() != null && team.getId() != 0){
            int color = AppPreferences.getTeamDominantColor(team, context);
            if (color != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_team_color);
                if (drawable != null && drawable instanceof StateListDrawable) {
                    StateListDrawable selectorDrawable = (StateListDrawable) drawable;
                    DrawableContainer.DrawableContainerState drawableContainerState =
                            (DrawableContainer.DrawableContainerState) selectorDrawable.getConstantState();
                    if (drawableContainerState != null){
                        Drawable[] children = drawableContainerState.getChildren();
                        if (children != null){
                            for (int i = 0; i < children.length; i++) {
                                Drawable child = children[i];
                                if (child != null) {
                                    if (i == 2) {
                                        if (child instanceof GradientDrawable) {
                                            GradientDrawable shape = (GradientDrawable) child;
                                            shape.setColor(color);
                                            return drawable;
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            return ContextCompat.getDrawable(context, R.drawable.btn_green_dark);
        }
        return ContextCompat.getDrawable(context, R.drawable.btn_green_dark);
    }

    /**
     * Fills the third state of the no-stroke team selector with the given colour, returning
     * btn_green_dark for 0 or when that child cannot be filled.
     */
    public static Drawable getTeamNoStrokeDrawable(final Context context, int color){
        if (color != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_team_color_no_stroke);
            if (drawable != null && drawable instanceof StateListDrawable) {
                StateListDrawable selectorDrawable = (StateListDrawable) drawable;
                DrawableContainer.DrawableContainerState drawableContainerState =
                        (DrawableContainer.DrawableContainerState) selectorDrawable.getConstantState();
                if (drawableContainerState != null){
                    Drawable[] children = drawableContainerState.getChildren();
                    if (children != null){
                        for (int i = 0; i < children.length; i++) {
                            Drawable child = children[i];
                            if (child != null) {
                                if (i == 2) {
                                    if (child instanceof GradientDrawable) {
                                        GradientDrawable shape = (GradientDrawable) child;
                                        shape.setColor(color);
                                        return drawable;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
        return ContextCompat.getDrawable(context, R.drawable.btn_green_dark);
    }

    /**
     * The tab background is a single GradientDrawable rather than a selector, so the whole shape
     * takes the colour; colour 0 or another drawable type returns a freshly loaded copy.
     */
    public static Drawable getTabTeamBackground(Context context, int color){
        if (color != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.tab_team_background_selected);
            if (drawable instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) drawable;
                shape.setColor(color);
                return drawable;
            }
        }
        return ContextCompat.getDrawable(context, R.drawable.tab_team_background_selected);
    }

    public static View inflateLinkView(Context context, LinkPreview link){
        // Previews whose image is wider than 500 px get post_link, the rest post_link_horizontal;
        // 640 picks the first, exactly 500 the second. The view is inflated without a parent, so
        // the caller attaches it.
        if (link.getImageWidth() > 500){
            return View.inflate(context, R.layout.post_link, null);
        }
        return View.inflate(context, R.layout.post_link_horizontal, null);
    }

    /**
     * Fills the name and size text views of an attachment row and makes the whole row open the
     * file preview; items of any other type leave the view untouched. The item's source is read as
     * a MediaFile, and the click passes a thread only when that same source is also a Post2.
     */
    public static void bindAttachmentItem(final AbstractActivity activity, final View view, final Post item){
        if (item instanceof AttachmentBlock){
            final MediaFile mediaFile = (MediaFile)item.getSource();
            ((TextView)view.findViewById(R.id.name)).setText(mediaFile.getName());
            ((TextView)view.findViewById(R.id.size)).setText(mediaFile.getSizeText());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Post2 thread = null;
                    if (item.getSource() != null && item.getSource() instanceof Post2){
                        thread = (Post2)item.getSource();
                    }
                    // The row itself is the shared element for the preview transition.
                    openFilePreview(activity, mediaFile, thread, view, 47);
                }
            });
        }
    }

    public static void openLinkImagePreview( final AbstractActivity activity, final String imageLink, final String webLink){
        // Both links travel as extras; REORDER_TO_FRONT brings an existing preview activity in the
        // task forward instead of stacking a second one, and the slide animation replaces the
        // default transition.
        Intent intent  = new Intent(activity, PreviewLinkImageActivity.class);
        intent.putExtra("imageLink", imageLink);
        intent.putExtra("webLink", webLink);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide );
    }

    /**
     * Like bindAttachmentItem, but the size line also shows where the file lives and an optional
     * image view shows a preview. Example: size "1.2 MB" with path "/docs/a.pdf" gives "1.2 MB -
     * /docs/a.pdf"; without a size the path alone is shown, and without either the text is set to
     * null.
     */
    public static void bindFileItemWithImage(final AbstractActivity activity, final View view, final Post item){
        if (item instanceof AttachmentBlock){
            final MediaFile mediaFile = (MediaFile)item.getSource();
            String size = mediaFile.getSizeText();
            ((TextView)view.findViewById(R.id.name)).setText(mediaFile.getName());
            // The stored path is preferred; the original path is used only when no stored path
            // exists.
            String path = mediaFile.getPath();
            if (path == null){
                path = mediaFile.getOriginalPath();
            }
            if (path != null){
                if (size == null){
                    size = path;
                } else {
                    size += " - " + path;
                }
            }
            ((TextView)view.findViewById(R.id.size)).setText(size);

            // The layout may lack an image view, in which case only the texts and the click are
            // bound. The icon for the file's extension, from FileTypes, is the placeholder and
            // fallback for the playback URL.
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            if (imageView != null) {
                MediaFile2 property = mediaFile.getPlaybackSource();
                String fileUrl = null;
                if (property != null){
                    fileUrl = property.getUrl();
                }
                String ext = FileUtils.getExtension(mediaFile.getName());
                int iconId = FileTypes.getIconForExtension(ext);
                DraweeLoader.getInstance().loadCachedString(mediaFile, imageView, fileUrl, 400, iconId);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Post2 thread = null;
                    if (item.getSource() != null && item.getSource() instanceof Post2){
                        thread = (Post2)item.getSource();
                    }
                    openFilePreview(activity, mediaFile, thread, view, 47);
                }
            });
        }
    }

    public static void bindMediaPreview(final AbstractActivity activity, ImageView imageView, ImageView play, final View imageContainer, final Post item, final Post2 thread){
        // Full-size variant: thumb is false, so attachments load through the cached loader rather
        // than the centre-crop one.
        bindMediaPreviewFull(activity, imageView, play, imageContainer, item, thread, false);
    }

    /**
     * Binds a media preview according to the item's type: an attachment shows its file image, with
     * a play overlay for media types 1 and 2; a YouTube item its video still; a BitChute block its
     * link image; a local file its media store or local URI. Attachments, YouTube and BitChute
     * items also attach a click on imageContainer when it is given; local files get no click. Any
     * other item type leaves the views as they were.
     */
    public static void bindMediaPreviewFull(final AbstractActivity activity, final ImageView imageView, ImageView play, final View imageContainer, final Post item, final Post2 thread, boolean thumb){
        int width = 400;
        if (item instanceof AttachmentBlock){
            final MediaFile mediaFile = (MediaFile)item.getSource();
            MediaFile2 fileProperty = mediaFile.getPlaybackSource();
            String fileUrl = null;
            if (fileProperty != null){
                fileUrl = fileProperty.getUrl();
            }
            String ext = FileUtils.getExtension(mediaFile.getName());
            int iconId = FileTypes.getIconForExtension(ext);
            // thumb picks the centre-crop loader; both calls use width 400 and the extension icon
            // as fallback.
            if (thumb) {
                DraweeLoader.getInstance().loadStringCenterCrop(mediaFile, imageView, fileUrl, width, iconId);
            } else {
                DraweeLoader.getInstance().loadCachedString(mediaFile, imageView, fileUrl, width, iconId);
            }

            // Media types 1 and 2 get a play overlay. openFilePreview routes the same two types to
            // PreviewFileActivity.
            if (mediaFile.getMediaType() == 1 ||
                    mediaFile.getMediaType() == 2) {
                if (play != null) {
                    play.setVisibility(View.VISIBLE);
                    play.setImageResource(R.drawable.ic_play_video);
                }
            } else {
                if (play != null) {
                    play.setVisibility(View.GONE);
                }
            }

            // The image view, not the container, is the shared element handed to openFilePreview.
            if (imageContainer != null) {
                imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFilePreview(activity, mediaFile, thread, imageView, 47);
                    }
                });
            }
        } else if (item instanceof YouTubeItem){
            // Builds the high-quality still address from the video id with the standard-definition
            // still as the loader's fallback, and always shows the link play icon.
            final String youtubeId = ((YouTubeItem)item).getVideoId();
            String fileUrl = "http://img.youtube.com/vi/"+youtubeId+"/hqdefault.jpg";
            String fallbackUrl = "http://img.youtube.com/vi/"+youtubeId+"/sddefault.jpg";
            if (play != null) {
                play.setVisibility(View.VISIBLE);
                play.setImageResource(R.drawable.ic_play_link);
            }
            if (fileUrl != null) {
                DraweeLoader.getInstance().loadUriSmallWithFallback(imageView, Uri.parse(fileUrl), Uri.parse(fallbackUrl), R.drawable.image_fallback);
            }
            if (imageContainer != null) {
                imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launches the player through an explicit component built from the runtime
                        // package name plus the activity's simple class name, so it resolves only
                        // while that string is the activity's fully qualified name; the video id
                        // travels as "youtubeToken".
                        final String packageName = activity.getPackageName();
                        final String youTubeActivityClass = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                        Intent intent = new Intent();
                        intent.setPackage(packageName);
                        intent.putExtra("youtubeToken", youtubeId);
                        intent.setComponent(new ComponentName(packageName, youTubeActivityClass));
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    }
                });
            }
        } else if (item instanceof BitChuteBlock){
            // For these blocks the link preview's description holds the thumbnail URL, while its
            // URL is the page opened on tap.
            final LinkPreview link = ((BitChuteBlock)item).getLinkPreview();
            String fileUrl = link.getDescription();
            final String linkUrl = link.getUrl();
            if (play != null) {
                play.setVisibility(View.VISIBLE);
                play.setImageResource(R.drawable.ic_play_youtube);
            }
            Uri uri = null;
            // A parse failure leaves uri null; the loader is still called with the media fallback
            // drawable.
            try {
                uri = Uri.parse(fileUrl);
            } catch (Exception e){}
            DraweeLoader.getInstance().loadUriWithFallbackCentered(imageView, 400, uri, R.drawable.media_image_fallback);

            if (imageContainer != null) {
                imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank or null page URL makes the tap do nothing.
                        if (linkUrl != null && linkUrl.trim().length() > 0) {
                            openUrlInCustomTab(activity, linkUrl);
                        }
                    }
                });
            }
        } else if (item instanceof LocalFileBlock){
            // Local files are shown from the video media store collection when a file name is
            // known, by appending that name to the collection URI; otherwise the stored local URI
            // is loaded. The extension icon comes from the attachment's title, not its file name.
            final AttachedFile attachedFile = (AttachedFile)item.getSource();
            String ext = FileUtils.getExtension(attachedFile.getTitle());
            int iconId = FileTypes.getIconForExtension(ext);
            if (attachedFile.getFileName() != null){
                String pathUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + attachedFile.getFileName();
                DraweeLoader.getInstance().loadUriWithFallbackCentered(imageView, 400, Uri.parse(pathUri), iconId);
            } else {
                DraweeLoader.getInstance().loadUriWithFallback(attachedFile.getLocalUri(), imageView, 400, iconId);
            }
        }
    }

    /**
     * Fills a link preview card: host text and copy button from the URL, a description from the
     * title, and an image from the description field, which carries the image URL. Tapping the
     * text area always opens the URL in a custom tab, while tapping elsewhere on the card opens
     * Instagram URLs in the in-app image preview instead. The layout must contain link, desc,
     * image and copy_link views; text_holder is optional.
     */
    public static void bindLinkPreview(final AbstractActivity activity, final View layout, final LinkPreview link){
        final String url = link.getUrl();
        String title = link.getName();
        final String imageUrl = link.getDescription();
        TextView hostView = (TextView) layout.findViewById(R.id.link);
        TextView desc = (TextView) layout.findViewById(R.id.desc);
        ImageView imageView = (ImageView) layout.findViewById(R.id.image);
        View textHolder = layout.findViewById(R.id.text_holder);
        View copy = layout.findViewById(R.id.copy_link);

        // A blank URL hides the host and copy button with INVISIBLE, which keeps their space in
        // the layout.
        if (url != null && url.trim().length() > 0){
            // The host string is parsed as HTML before display.
            hostView.setText(Html.fromHtml(UrlUtils.getHost(url)));
            hostView.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is both the clip label and the copied text.
                    ClipData clip = ClipData.newPlainText(url, url);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(activity, R.string.link_copied);
                }
            });
        } else {
            hostView.setVisibility(View.INVISIBLE);
            copy.setVisibility(View.INVISIBLE);
        }
        if (title != null && title.trim().length() > 0) {
            // Titles longer than 200 characters are cut to 200 and given the HTML entity for an
            // ellipsis, which the HTML parse below renders as one character; a 250-character title
            // shows its first 200 plus the ellipsis.
            if (title.length() > 200){
                title = title.substring(0, 200)+"&#8230;";
            }
            desc.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.INVISIBLE);
        }
        Uri uri = null;
        try {
            uri = Uri.parse(imageUrl);
        } catch (Exception e){}
        DraweeLoader.getInstance().loadUriWithFallbackCentered(imageView, 400, uri, R.drawable.link_preview_fallback);
        if (textHolder != null) {
            textHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read again from the LinkPreview at tap time, so the tap follows
                    // the record's current value rather than the one captured when binding.
                    String url = link.getUrl();
                    if (url == null) {
                        return;
                    }
                    openUrlInCustomTab(activity, url);
                }
            });
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = link.getUrl();
                if (url == null) {
                    return;
                }
                // A case-insensitive substring test: any URL containing "instagram" anywhere opens
                // the image preview with the card's image URL and the page link.
                if (url.toLowerCase().indexOf("instagram") >= 0){
                    openLinkImagePreview( activity, imageUrl, url);
                } else {
                    openUrlInCustomTab(activity, url);
                }
            }
        });
    }

    /**
     * Returns the input unchanged when it has no YouTube prefix. Otherwise the patterns are tried
     * on the remainder and the first match's group wins; if none matches, the full input comes
     * back. Example: a watch URL leaves "watch?v=abc&list=x", the first pattern finds "?v=abc" and
     * the result is "abc"; the remainder "embed/xyz?start=3" fails the first two and yields "xyz"
     * from the third.
     */
    public static String extractVideoId(String url) {
        final String youTubeId = stripYoutubePrefix(url);
        if (youTubeId == null) {
            return url;
        }
        String videoId = url;
        for (String pattern : videoIdPatterns) {
            // Each pattern is compiled again on every call.
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(youTubeId);
            if (matcher.find()) {
                videoId = matcher.group(1);
                break;
            }
        }
        return videoId;
    }


    private static String stripYoutubePrefix(String url) {
        String youTubePrefix = "(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";
        Pattern pattern = Pattern.compile('^' + youTubePrefix);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return url.replace(matcher.group(), "");
        } else {
            return null;
        }
    }

    /**
     * YouTube links and highlights flagged as embedded open in a custom tab with the green toolbar
     * and slide animations; any other URL is handed to PreviewFileActivity as "extUrl". A null
     * highlight or URL does nothing.
     */
    public static void openVideoHighlight(final AbstractActivity activity, FutbolMatchVideoHighlight highlight){
        if (highlight != null && highlight.getUrl() != null){
            String playItem = highlight.getUrl();
            String videoId = null;
            // videoId is set only when the YouTube prefix matches, so its null check doubles as
            // the YouTube test for the branch below.
            if (stripYoutubePrefix(playItem) != null) {
                videoId = extractVideoId(playItem);
            }
            if (highlight.isEmbedded() || videoId != null){
                CustomTabsIntent.Builder customTabIntent = new CustomTabsIntent.Builder();
                customTabIntent.setShowTitle(true);
                customTabIntent.setToolbarColor(0xFF669900);
                customTabIntent.setSecondaryToolbarColor(0xFF669900);
                customTabIntent.setStartAnimations(activity, R.anim.slide_left_reveal, R.anim.slide_left_hide);
                customTabIntent.setExitAnimations(activity, R.anim.slide_right_reveal, R.anim.slide_right_hide);
                CustomTabsIntent customTabs = customTabIntent.build();
                if (playItem.toLowerCase().startsWith("http")) {
                    CustomTabsHelper.openCustomTab(activity, customTabs, Uri.parse(playItem), new CustomTabsFallback());
                } else {
                    CustomTabsHelper.openCustomTab(activity, customTabs, Uri.parse("http://" + playItem), new CustomTabsFallback());
                }
            } else {
                Intent intent = new Intent(activity, PreviewFileActivity.class);
                intent.putExtra("extUrl", playItem);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide );
            }
        }
    }

    /**
     * Posts the routing decision to the main thread after delay ms; joinRoom passes 0, 100, 200,
     * 400 or 1000. Inside, the checks run in a fixed order and the first match wins: buy/sell,
     * journalist, custom description (opens nothing), loaded room, leaderboard, moderator, team
     * chat or any room with members, team forum, news, and finally the plain conversation screen.
     * Screens are started for result with 48, except leaderboard with 60 and team details with 59.
     */
    public static void openRoomDelayed( final AbstractActivity activity, final Room room, int delay){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RoomPermissions.isBuySellRoom(room.getId())){
                    // Marks this room for refresh under a key ending in its id before opening the
                    // buy/sell screen.
                    RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_"+room.getId());
                    Intent intent = new Intent(activity, ActivityBuySell.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                    activity.startActivityForResult(intent, 48);
                } else if (RoomPermissions.isJournalistRoomId(activity, room.getId())){
                    // Press rooms are resolved through FetchWebringGroupsTask with this room as
                    // the only, preselected input; each loaded room is given its team by
                    // AppPreferences before the list goes to SalleDePresseActivity. No results
                    // give a toast and no screen.
                    List<SelectableItem> groups = new ArrayList<SelectableItem>();
                    SelectableItem item = new SelectableItem(room, 0);
                    item.setSelected(true);
                    groups.add(item);

                    new FetchWebringGroupsTask(activity, groups, new FetchWebringGroupsTask.WebringCallback() {
                        @Override
                        public void onGroupsLoaded(List<SelectableItem> loadedGroups) {
                            for (SelectableItem selectableItem : loadedGroups){
                                Room room = selectableItem.getItem();
                                AppPreferences.attachTeamToRoom(activity, room);
                                selectableItem.setItem(room);
                            }
                            Intent intent = new Intent(activity, SalleDePresseActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.Groups", (ArrayList<SelectableItem>) loadedGroups);
                            activity.startActivityForResult(intent, 48);
                        }

                        @Override
                        public void onNoResults() {
                            ToastUtil.showShortResource(activity, R.string.failed_to_get_press_rooms);
                        }
                    }).execute(1);
                } else if (RoomPermissions.hasCustomDescription(room)){
                    // these rooms are not opened from here
                } else if (RoomPermissions.hasLoadedRoom(room)){
                    Intent intent = new Intent(activity, ConversationActivityHybrid.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                    activity.startActivityForResult(intent, 48);
                } else if (RoomPermissions.isLeaderboardRoom(room.getId())){
                    // The league comes from the selected team; with no selected team nothing
                    // opens.
                    FutbolBaseTeam team = AppPreferences.getSelectedTeam(activity);
                    if (team != null) {
                        Intent intent = new Intent(activity, LeagueDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", team.getExternalLeagueId());
                        activity.startActivityForResult(intent, 60);
                    }
                } else if (RoomPermissions.isModeratorRoom(room.getId())){
                    FutbolBaseTeam team = AppPreferences.getSelectedTeam(activity);
                    if (team != null) {
                        // The team is cached under "team_" plus the same id that goes into the
                        // extra, before the details screen starts.
                        R360Application.putCached("team_" + team.getAvailebleId(), team);
                        Intent intent = new Intent(activity, TeamDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                        activity.startActivityForResult(intent, 59);
                    }
                } else if (AppPreferences.isTeamChatRoom(activity, room.getId()) || room.getMembers() != null){
                    Intent intent = new Intent(activity, ConversationActivityFansChat.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                    activity.startActivityForResult(intent, 48);
                } else if (AppPreferences.isTeamForum(activity, room.getId()) || room.getMembers() != null){
                    Intent intent = new Intent(activity, ConversationActivityFansChat.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                    activity.startActivityForResult(intent, 48);
                } else if (RoomPermissions.isNewsRoomId(room.getId())){
                    // News rooms open a two-tab news screen; with no selected team nothing opens.
                    // A synthetic "All" team with id -100, carrying the selected team's league and
                    // its ads room for the current language, is stored as the last message of the
                    // worldwide and transfer news rooms.
                    FutbolBaseTeam team = AppPreferences.getSelectedTeam(activity);
                    if (team == null){
                        return;
                    }
                    FutbolBaseTeam allTeam = new FutbolBaseTeam();
                    allTeam.setId(-100L);
                    allTeam.setName(activity.getResources().getString(R.string.all));
                    allTeam.setExternalLeagueId(team.getExternalLeagueId());
                    allTeam.setAdsRoom(team.getAdsRoom(R360Application.getLanguage()));

                    List<Long> ids = new ArrayList<Long>();
                    Room worldwideRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.worldwideNewsRoomId);
                    Room transferRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.transferNewsRoomId);
                    if (worldwideRoom != null){
                        worldwideRoom.setLastMessage(allTeam);
                        ids.add(worldwideRoom.getId());
                    }
                    if (transferRoom != null){
                        transferRoom.setLastMessage(allTeam);
                        ids.add(transferRoom.getId());
                    }
                    // Items are numbered in the order added, so a missing worldwide room gives the
                    // transfer room index 0; the item whose room id equals the opened room is the
                    // one marked selected.
                    ArrayList<SelectableItem> results = new ArrayList<SelectableItem>();
                    int i = 0;
                    if (worldwideRoom != null) {
                        worldwideRoom.setLastMessage(allTeam);
                        SelectableItem worldwideItem = new SelectableItem(worldwideRoom, i);
                        worldwideItem.setSelected(room.getId().equals(worldwideRoom.getId()));
                        results.add(worldwideItem);
                        i++;
                    }
                    if (transferRoom != null) {
                        transferRoom.setLastMessage(allTeam);
                        SelectableItem transferItem = new SelectableItem(transferRoom, i);
                        transferItem.setSelected(room.getId().equals(transferRoom.getId()));
                        results.add(transferItem);
                    }

                    Intent intent = new Intent(activity, WorldNewsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.Groups", results);
                    activity.startActivityForResult(intent, 48);
                } else {
                    // Everything unmatched opens the standard conversation screen.
                    Intent intent = new Intent(activity, ConversationActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                    activity.startActivityForResult(intent, 48);
                }
            }
        }, delay);
    }

    /**
     * Decides whether a room opens directly, needs a join first or is refused. Rooms with an image
     * open their primary media URL in a custom tab; leaderboard, moderator and news rooms open
     * after 100 ms; a member with a role opens at once. Otherwise the room kind decides: kinds
     * that need a join run JoinGroupTask2 and open the returned room after 400 ms, or 1000 ms for
     * a blocked room, while backed, restricted, out-of-app journalist and team chat rooms open
     * without a join. A room matching none of these shows the cannot-join dialog.
     */
    public static void joinRoom(final AbstractActivity activity, final Room room){

        if (RoomPermissions.hasImage(room)){
            openUrlInCustomTab(activity, room.getPrimaryMediaUrl());
            return;
        }

        if (RoomPermissions.isLeaderboardRoom(room.getId()) || RoomPermissions.isModeratorRoom(room.getId())) {
            openRoomDelayed(activity, room, 100);
            return;
        }

        if (RoomPermissions.isNewsRoomId(room.getId())){
            openRoomDelayed(activity, room, 100);
            return;
        }

        Contact contact = AppPreferences.getCurrentUserFromContext(activity);
        // isMember is read after applyRole has applied the current user's role to the room.
        MemberRole memberRole = AppPreferences.getRoleForUser(contact, room.getId());
        room.applyRole(contact, memberRole);
        if (room.isMember() && memberRole != null){
            openRoomDelayed(activity, room, 0);
        } else {
            // A room already known in any cached list is joined, and its attachments are copied
            // onto the joined room before opening.
            if (RoomPermissions.findRoomAnywhere(room.getId()) != null) {

                JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                    @Override
                    public void onGroupJoined(Room newRoom) {
                        newRoom.setJoined(true);
                        newRoom.setAttachments(room.getAttachments());
                        openRoomDelayed(activity, newRoom, 400);
                    }
                });
                joinTask.start();

            } else if (RoomPermissions.isBoutiqueOrVendorRoom(room.getId())) {

                JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                    @Override
                    public void onGroupJoined(Room newRoom) {
                        newRoom.setJoined(true);
                        openRoomDelayed(activity, newRoom, 400);
                    }
                });
                joinTask.start();

            } else if (RoomPermissions.isPandaGiveBackRoom(room.getId())) {

                JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                    @Override
                    public void onGroupJoined(Room newRoom) {
                        newRoom.setJoined(true);
                        openRoomDelayed(activity, newRoom, 400);
                    }
                });
                joinTask.start();

            } else if (RoomPermissions.isBackedRoom(room.getId())){

                openRoomDelayed(activity, room, 400);

            } else if (RoomPermissions.isBuySellRoom(room.getId())){

                JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                    @Override
                    public void onGroupJoined(Room newRoom) {
                        newRoom.setJoined(true);
                        openRoomDelayed(activity, newRoom, 400);
                    }
                });
                joinTask.start();

            } else if (RoomPermissions.isJournalistRoomId(activity, room.getId())) {

                if (RoomPermissions.isJournalistRoomInApp(room.getId())){
                    JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                        @Override
                        public void onGroupJoined(Room newRoom) {
                            newRoom.setJoined(true);
                            openRoomDelayed(activity, newRoom, 400);
                        }
                    });
                    joinTask.start();
                } else {
                    openRoomDelayed(activity, room, 400);
                }

            } else if (RoomPermissions.isRestrictedRoom(room.getId())){

                openRoomDelayed(activity, room, 400);

            } else if (RoomPermissions.hasCustomDescription(room)){

                JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                    @Override
                    public void onGroupJoined(Room newRoom) {
                        newRoom.setJoined(true);
                        openRoomDelayed(activity, newRoom, 400);
                    }
                });
                joinTask.start();

            } else if (RoomPermissions.isPrivateRoom(room)){

                JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                    @Override
                    public void onGroupJoined(Room newRoom) {
                        newRoom.setJoined(true);
                        openRoomDelayed(activity, newRoom, 400);
                    }
                });
                joinTask.start();

            } else if (AppPreferences.isTeamChatRoom(activity, room.getId())){

                openRoomDelayed(activity, room, 200);

            } else {
                // A blocked room is joined and then opened after the longest delay, 1000 ms.
                if (room.isBlocked()){

                    JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                        @Override
                        public void onGroupJoined(Room newRoom) {
                            newRoom.setJoined(true);
                            openRoomDelayed(activity, newRoom, 1000);
                        }
                    });
                    joinTask.start();

                } else {
                    String title = activity.getResources().getString(R.string.room_cannot_join_title);
                    String message = activity.getResources().getString(R.string.room_cannot_join_message);
                    // The dialog text has a {name} placeholder that takes the room's display name.
                    message = message.replace("{name}", room.getDisplayName());
                    ConfirmDialogFragment.newInstanceWithText(title,
                            message, R.string.button_ok).showDialog(activity.getSupportFragmentManager());
                }
            }
        }
    }

    public static void openConversation(final AbstractActivity activity, Room room, Entity subjectEntity){
        // Shortcut with fromNotification false.
        openConversationActivity(activity, room, subjectEntity, false);
    }

    /**
     * Opens the right conversation screen for a room or, when room is null, for a subject entity.
     * Country rooms, public forums, team chats, team forums and rooms with a members list use the
     * hybrid mass screen, team chats and forums after a fresh fetch. Other known rooms and rooms
     * with a custom description go to joinRoom; personal rooms open the feed or a contact profile;
     * support rooms open SupportActivity, joining first unless the id is 1. Each conversation
     * screen started here gets the initiating tab, the fromNotification flag and REORDER_TO_FRONT,
     * with request code 25.
     */
    public static void openConversationActivity(final AbstractActivity activity, final Room room, final Entity subjectEntity, final boolean fromNotification){

        if (room != null && room.getId() != null) {
            // The notification id is the room id as an int, so opening a room clears its pending
            // notification.
            NotificationHelper.cancelNotification(activity, room.getId().intValue());
        }

        boolean opened = false;
        if (room != null) {
            if (RoomType.country_room.equals(room.getCreator()) || ForumType.PUBLIC.equals(room.getRoomType())) {
                opened = true;
            }
        }
        if (!opened && room != null) {
            opened = false;
            if (AppPreferences.isTeamChatRoom(activity, room.getId())){
                opened = true;
            } else if (AppPreferences.isTeamForum(activity, room.getId())){
                opened = true;
            }
            if (opened == true) {
                // Team chats and forums are fetched through a silent GroupFetchTask and opened
                // with the fetched group; a null result opens nothing, and this method returns
                // without waiting for the fetch.
                GroupFetchTask task = new GroupFetchTask(activity, room.getId(), new GroupFetchTask.GroupListener() {
                    @Override
                    public void onGroupLoaded(Room group) {
                        if (group != null) {
                            Intent intent = new Intent(activity, ConversationActivityHybridMass.class);
                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                            int activeTab = AppPreferences.getActiveTab(activity);
                            // An initiating tab carried by the current activity's intent overrides
                            // the saved active tab when positive and is removed afterwards, so it
                            // is used once. Example: an extra of 3 sends 3; an extra of 0 or -1
                            // sends the saved tab and is still removed.
                            if (activity.getIntent() != null && activity.getIntent().getExtras() != null && activity.getIntent().hasExtra("EXTRA_CONVERSATION_INITIATING_TAB")) {
                                int initiatingTab = activity.getIntent().getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                                if (initiatingTab > 0){
                                    activeTab = initiatingTab;
                                }
                                activity.getIntent().removeExtra("EXTRA_CONVERSATION_INITIATING_TAB");
                            }
                            intent.putExtra("EXTRA_CONVERSATION_INITIATING_TAB", activeTab);
                            intent.putExtra("fromNotification", fromNotification);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivityForResult(intent, 25);
                        }
                    }
                });
                task.setSilent(true);
                task.start();
                return;
            }
        }
        if (!opened && room != null){
            // Any room with a members list counts as openable in the hybrid mass screen.
            opened = (room.getMembers() != null);
        }
        if (opened == true){
            Intent intent = new Intent(activity, ConversationActivityHybridMass.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
            int activeTab = AppPreferences.getActiveTab(activity);
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null && activity.getIntent().hasExtra("EXTRA_CONVERSATION_INITIATING_TAB")){
                int initiatingTab = activity.getIntent().getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                if (initiatingTab > 0){
                    activeTab = initiatingTab;
                }
                activity.getIntent().removeExtra("EXTRA_CONVERSATION_INITIATING_TAB");
            }
            intent.putExtra("EXTRA_CONVERSATION_INITIATING_TAB", activeTab);
            intent.putExtra("fromNotification", fromNotification);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, 25);
        } else {
            // Rooms needing a membership decision go through joinRoom and stop here.
            if (room != null && room.getId() != null && RoomPermissions.isKnownRoom(room.getId())) {
                joinRoom(activity, room);
                return;
            }
            if (room != null && RoomPermissions.hasCustomDescription(room)) {
                joinRoom(activity, room);
                return;
            }
            if (room != null && room.getMembers() != null) {
                joinRoom(activity, room);
                return;
            }
            boolean isFeed = false;
            // Personal rooms: the user's own hub group opens as a feed; any other personal room
            // opens the profile of the member whose id is the room's latest id.
            if (room != null && room.isPersonal()){
                if (room.equals(AppPreferences.getHubGroup(activity))){
                    isFeed = true;
                } else {
                    Member contact = new Member();
                    contact.setId(room.getLatestId());
                    openContactDetails(activity, contact, null);
                    return;
                }
            }
            Intent intent = new Intent(activity, ConversationActivity.class);
            if (isFeed){
                intent = new Intent(activity, ConversationActivityFeed.class);
            } else if (subjectEntity == null && room != null && ForumType.SUPPORT.equals(room.getRoomType())){

                // Room id 1 opens SupportActivity directly with the extras set below; other
                // support rooms are joined first, and the screen is started from the join callback
                // with the room given to this method.
                if (Long.valueOf(1).equals(room.getId())){
                    intent = new Intent(activity, SupportActivity.class);
                } else {

                    JoinGroupTask2 joinTask = new JoinGroupTask2(activity, false, room, new JoinGroupTask2.GroupJoinListener() {
                        @Override
                        public void onGroupJoined(Room newRoom) {
                            if (activity == null){
                                return;
                            }
                            newRoom.setJoined(true);
                            newRoom.setAttachments(room.getAttachments());
                            Intent intent = new Intent(activity, SupportActivity.class);
                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.SUBJECT_ENTITY", subjectEntity);
                            intent.putExtra("fromNotification", fromNotification);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivityForResult(intent, 25);
                        }
                    });
                    joinTask.start();

                    return;
                }
            } else if (subjectEntity == null && room != null && room.getId() != null && room.getRoomType() != null && !RoomPermissions.isKnownRoom(room.getId()) &&
                    (ForumType.PRIVATE.equals(room.getRoomType()) || ForumType.PUBLIC.equals(room.getRoomType()) || ForumType.WELCOME.equals(room.getRoomType()))){
                // Unknown private, public or welcome rooms choose the screen by their creator
                // type: private feeds open the feed screen, private forums the forum screen after
                // marking the home list for refresh, and the rest the hybrid screen.
                if (RoomType.feed_private.equals(room.getCreator())){
                    intent = new Intent(activity, ConversationActivityFeed.class);
                } else if (RoomType.forum_private.equals(room.getCreator())){
                    RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
                    intent = new Intent(activity, ConversationActivityForum.class);
                } else {
                    intent = new Intent(activity, ConversationActivityHybrid.class);
                }
            }
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
            intent.putExtra("cy.axiasoft.android.r360.core.model.SUBJECT_ENTITY", subjectEntity);
            // With no room but a member as subject, the conversation is flagged as one to one.
            if (room == null && subjectEntity != null && subjectEntity instanceof Member){
                intent.putExtra("EXTRA_PEOPLE_ONE_TO_ONE_CONVERSATION", true);
            }
            int activeTab = AppPreferences.getActiveTab(activity);
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null && activity.getIntent().hasExtra("EXTRA_CONVERSATION_INITIATING_TAB")){
                int initiatingTab = activity.getIntent().getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                if (initiatingTab > 0){
                    activeTab = initiatingTab;
                }
                activity.getIntent().removeExtra("EXTRA_CONVERSATION_INITIATING_TAB");
            }
            intent.putExtra("EXTRA_CONVERSATION_INITIATING_TAB", activeTab);
            intent.putExtra("fromNotification", fromNotification);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, 25);
        }
    }

    public static void setLinkText(Context context, String itemText, TextView textView, final ValueListener valueListener) {
        // Uses the default darker green for links and passes makeAll as false.
        setLinkTextWithColor(context, itemText, textView, valueListener, R.color.default_green_darker_color);
    }

    public static void setLinkTextWithColor(Context context, String itemText, TextView textView, final ValueListener valueListener, int color) {
        setLinkTextWithListener(context, itemText, textView, valueListener, color, false);
    }

    /**
     * Colours the links in the text and maps the helper's events onto the listener: a link tap
     * reports the tapped text through onValueChanged, while a tap outside links and a long press
     * call onAction and onDismiss, which only an ActionCallbackBase listener receives. A null
     * listener makes every event a no-op.
     */
    public static void setLinkTextWithListener(Context context, String itemText, TextView textView, final ValueListener valueListener, int color, boolean makeAll) {
        LinkifyHelper.linkify(textView, itemText, ContextCompat.getColor(context, color), new LinkifyHelper.LinkListener() {
            @Override
            public void onEmptyTap() {
                if (valueListener != null && valueListener instanceof ActionCallbackBase) {
                    ((ActionCallbackBase) valueListener).onAction();
                }
            }

            @Override
            public void onLinkClick(String text) {
                if (valueListener != null) {
                    valueListener.onValueChanged(text);
                }
            }

            @Override
            public void onLinkLongPress() {
                if (valueListener != null && valueListener instanceof ActionCallbackBase) {
                    ((ActionCallbackBase) valueListener).onDismiss();
                }
            }
        });
    }

    /**
     * The standard still of a YouTube video, or null when the URL is not a YouTube link.
     */
    public static String getYouTubeThumbnail(String url) {
        if (url == null || !isYoutubeUrl(url)) {
            return null;
        }
        // Example: an id of "abc" gives the "/vi/abc/0.jpg" still on the YouTube image host; an id
        // that comes back blank gives null.
        String videoId = extractVideoId(url);
        if (videoId == null || videoId.trim().length() == 0) {
            return null;
        }
        return "https://img.youtube.com/vi/" + videoId + "/0.jpg";
    }

    /**
     * Whether the points screen opens in its upgraded form; a per-user preference, off unless set.
     */
    public static boolean useUpgradedPoints(Context context) {
        return AppPreferences.isUserPrefTrue(context, "useUpgradedPoints");
    }

    /**
     * Always false, so registerGcmToken always reports the Android platform.
     */
    public static boolean isBlackBerry(){
        return false;
    }

    /**
     * Version name of the installed package; a failed package lookup is rethrown unchecked rather
     * than returned as null.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return the version code of the installed app.
     */
    public static Long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // On Android P and later the long version code is used; earlier versions widen the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                return packageInfo.getLongVersionCode();
            } else {
                return (long) packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Reads the package name back from this app's own PackageInfo; a lookup failure is rethrown
     * unchecked like in the version helpers.
     */
    public static String getAppPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Runtime API level check against Lollipop; the same pattern follows for Q, R and Jelly Bean
     * MR1.
     */
    public static boolean isLollipopOrLater(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    public static boolean isQOrLater(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return false;
    }

    public static boolean isROrLater(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return false;
    }

    public static boolean isJellyBeanMr1OrLater(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        return false;
    }

    /**
     * Returns a File named fileName in a futbolApp folder under the app's external pictures
     * directory, creating that one folder level when missing; the file itself is not created.
     */
    public static File getFutbolAppFile(Context context, String fileName) {
        String mPath = context.getExternalFilesDir( Environment.DIRECTORY_PICTURES).toString();
        File mFolder = new File(mPath + File.separator + "futbolApp" + File.separator);
        if (!mFolder.exists()) {
            mFolder.mkdir();
        }
        return new File(mPath, File.separator + "futbolApp" + File.separator + fileName);
    }

    /**
     * Creates the futbolApp folder with any missing parents and lets FileUtils.uniqueFile choose
     * the file in it from the requested name.
     */
    public static File getFutbolAppPictureFile(Context context, String fileName) {
        String mPath = context.getExternalFilesDir( Environment.DIRECTORY_PICTURES).getAbsolutePath();
        mPath += File.separator+"futbolApp"+File.separator;
        File mFolder = new File(mPath);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        return FileUtils.uniqueFile(fileName, mPath);
    }

    /**
     * On Android Q and later a plain file URI is returned; earlier versions go through the app's
     * FileProvider, whose authority is the package name plus ".provider.GenericFileProvider" and
     * must match the provider the app declares. A FileProvider failure, such as a file outside its
     * configured paths, is printed and gives null.
     */
    public static Uri getFileUri(final Context context, final File file){
        if (AppUtils.isQOrLater()) {
            return Uri.fromFile(file);
        } else {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName()+".provider.GenericFileProvider", file);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the fetch-teams action through LocalBroadcastManager, so only receivers registered in
     * this process see it; a null context does nothing.
     */
    public static void sendFetchTeamsBroadcast(Context context) {
        if (context == null){
            return;
        }
        Intent i = new Intent();
        i.setAction("cy.axiasoft.android.football.pandahaus.service.FETCH_TEAMS_RECEIVER");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /////////////// PUSH NOTIFICATIONS /////////////////

    public static void registerGcmToken(final Context context, final String regId){
        // Registration needs a signed-in user; without one it logs and returns. The push token is
        // sent only when a device id is available, together with the username, version name and
        // package name.
        final Contact currentUser = AppPreferences.getCurrentUserFromContext(context);
        if (currentUser == null) {
            Logger.logInfo(logTag, "checkPlayServicesAndRegister NULL USER");
            Logger.logInfo(logTag, "///////////////////// SEND GCM TOKEN TO BACKEND:  NULL USER");
            return;
        }
        final String username = currentUser.getUsername();
        final String deviceId = DeviceIdentifier.getDeviceId(context);
        Platform platformName = Platform.ANDROID;
        if (AppUtils.isBlackBerry()){
            platformName = Platform.BLACKBERRY;
        }

        final Platform platform = platformName;

        if (deviceId != null) {
            final String versionName = getVersionName(context);
            final String packageName = getAppPackageName(context);
            registerDeviceToken(context, username, regId, versionName, packageName, deviceId, platform);
        }
    }

    /**
     * Sends the token registration on an AsyncTask as a form post to "devices/register" with
     * token, platform, version, device id, app name and a production flag. When the response's
     * "success" is true the token, username and version are saved and the token is marked as sent.
     * Any exception, including a missing "success" key, is logged as a warning, and the finally
     * block clears the "sending" flag whatever the outcome.
     */
    public static void registerDeviceToken(final Context context, final String username, final String regId, final String versionName, final String packageName, final String deviceId, final Platform platform){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Logger.logInfo(logTag, "checkPlayServicesAndRegister sendRegistrationIdToBackend");
                Session client = ApiClientHolder.getClient(context);
                List<Pair<String, String>> requestParams = new ArrayList<>();
                requestParams.add(new Pair<String, String>("token", regId));
                requestParams.add(new Pair<String, String>("deviceType", platform.toString()));
                requestParams.add(new Pair<String, String>("deviceVersion", versionName));
                requestParams.add(new Pair<String, String>("deviceId", deviceId));
                requestParams.add(new Pair<String, String>("appName", packageName));
                requestParams.add(new Pair<String, String>("production", "true"));

                boolean success = false;
                try {
                    JSONObject response = client.postFormObject("devices/register", requestParams, false);
                    success = response.getBoolean("success");
                    Logger.logInfo(logTag, "sendRegistrationIdToBackend username= " + username + "   deviceId= " + deviceId + "  appVersionName=" + versionName);
                    Logger.logInfo(logTag, "sendRegistrationIdToBackend success=" + success);
                    if (success) {
                        saveUserCredentials(context, regId, username);//rewrite cached token with new one that worked
                        AppPreferences.saveSentTokenToServer(true, context);
                    }
                } catch(Exception e){
                    Logger.logWarning("SystemUtils", e.getMessage(), e);
                } finally {
                    AppPreferences.saveSendingTokenToServer(false, context);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Stores the accepted token with its username and the current version code.
     */
    public static void saveUserCredentials(Context context, String regId, String username){
        Long appVersion = getVersionCode(context);
        AppPreferences.saveRegistrationId(regId, username, context);
        AppPreferences.saveAppVersion(appVersion, context);
    }

    /**
     * Blocks posting in a team for eight days by storing the end time, in epoch ms, under a key
     * built from the team id in the current user's preference file. The external id is preferred
     * and the internal id used when it is missing; without a team or signed-in user nothing is
     * stored. Example: a call at noon on one day stores noon eight days later.
     */
    public static void setCanPostInTeam(final Context context, final FutbolBaseTeam team){
        if (team == null){
            return;
        }
        final Contact contact = AppPreferences.getCurrentUserFromContext(context);
        if (contact != null){
            Long teamId = team.getExternalId();
            if (teamId == null){
                teamId = team.getId();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 8);
            PrefsStore.putLong("setCanPostInTeam_"+teamId, calendar.getTimeInMillis(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"+contact.getNickname2(), context);
        }
    }

    /**
     * Stores the flag in the same per-user file; without a signed-in user nothing is stored.
     */
    public static void setCanPostInNextTeam(final Context context, boolean canPost){
        final Contact contact = AppPreferences.getCurrentUserFromContext(context);
        if (contact != null){
            PrefsStore.putBooleanWithContext("setCanPostInNextSelectedTeam", canPost, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"+contact.getNickname2(), context);
        }
    }

    /**
     * An unset flag and a missing user both read as true.
     */
    public static boolean canPostInNextSelectedTeam(final Context context){
        final Contact contact = AppPreferences.getCurrentUserFromContext(context);
        if (contact != null){
            return PrefsStore.getBooleanWithContext("setCanPostInNextSelectedTeam", true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"+contact.getNickname2(), context);
        }
        return true;
    }

    /**
     * Turns the stored cooldown end for a team into a remaining-time text of days, hours and
     * minutes, each part starting with a space and singular for 1. Example: 1 day 2 h 30 min 15 s
     * left gives " 1 day 2 hours 30 minutes", with the words from string resources; seconds are
     * dropped, so under a minute left gives an empty string rather than null. An expired or
     * missing cooldown is removed from the preferences and gives null, as does a missing team or
     * user.
     */
    public static String getPostCooldownText(final Context context, final FutbolBaseTeam team){
        if (team == null){
            return null;
        }
        final Contact contact = AppPreferences.getCurrentUserFromContext(context);
        // Same id choice as setCanPostInTeam, so both build the same key.
        Long teamId = team.getExternalId();
        if (teamId == null){
            teamId = team.getId();
        }
        if (contact != null){
            Long postCooldown = PrefsStore.getLong("setCanPostInTeam_"+teamId, 0L, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"+contact.getNickname2(), context);
            if (postCooldown != null && postCooldown > 0){
                long now = new Date().getTime();
                long timeLeft = postCooldown - now;
                if (timeLeft <= 0){
                    PrefsStore.removePrefWithContext("setCanPostInTeam_"+teamId, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"+contact.getNickname2(), context);
                    return null;
                }
                long daysLeft = timeLeft / DateUtils.DAY_IN_MILLIS;
                long dayRemainder = timeLeft % DateUtils.DAY_IN_MILLIS;
                long hoursLeft = dayRemainder / DateUtils.HOUR_IN_MILLIS;
                long hoursRemainder = dayRemainder % DateUtils.HOUR_IN_MILLIS;
                long minutesLeft = hoursRemainder / DateUtils.MINUTE_IN_MILLIS;
                String result = "";
                if (daysLeft > 0){
                    if (daysLeft == 1){
                        result = " 1 "+context.getResources().getString(R.string.day);
                    } else {
                        result = " "+daysLeft+" "+context.getResources().getString(R.string.days);
                    }
                }
                if (hoursLeft > 0){
                    if (hoursLeft == 1){
                        result += " 1 "+context.getResources().getString(R.string.hour);
                    } else {
                        result += " "+hoursLeft+" "+context.getResources().getString(R.string.hours);
                    }
                }
                if (minutesLeft > 0){
                    if (minutesLeft == 1){
                        result += " 1 "+context.getResources().getString(R.string.minute);
                    } else {
                        result += " "+minutesLeft+" "+context.getResources().getString(R.string.minutes);
                    }
                }

                return result;
            } else {
                // A stored value of 0 or less, including the 0 default for a missing key, is
                // removed.
                PrefsStore.removePrefWithContext("setCanPostInTeam_"+teamId, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"+contact.getNickname2(), context);
            }
        }
        return null;
    }

    /**
     * A room is promoted when it is flagged featured or its id is one of two fixed ids; a null
     * room or id is never promoted.
     */
    public static boolean isPromotedRoom(Room room){
        return room != null && room.getId() != null
                && (room.isFeatured() || Long.valueOf(1204519L).equals(room.getId()) || Long.valueOf(343044L).equals(room.getId()));
    }

    /**
     * True only for two fixed ids, one of which is shared with isPromotedRoom; a null id gives
     * false.
     */
    public static boolean isFeaturedRoomId(Long roomId){
        if (roomId == null){
            return false;
        }
        return Long.valueOf(1204519L).equals(roomId) || Long.valueOf(2594607L).equals(roomId);
    }

    /**
     * The room form of isFeaturedRoomId; a null room gives false.
     */
    public static boolean isFeaturedRoom(Room room){
        return room != null && isFeaturedRoomId(room.getId());
    }

    /**
     * A role qualifies when its level is at least the MANAGER level, so higher levels pass too;
     * null never does. isAtLeastManager and hasManagerRole below apply the same test.
     */
    public static boolean hasManagerRights(MemberRole role){
        if (role == null){
            return false;
        }
        return role.getLevel() >= MemberRole.MANAGER.getLevel();
    }

    public static boolean isAtLeastManager(MemberRole role){
        if (role == null){
            return false;
        }
        return role.getLevel() >= MemberRole.MANAGER.getLevel();
    }

    public static boolean hasManagerRole(MemberRole role){
        if (role == null){
            return false;
        }
        return role.getLevel() >= MemberRole.MANAGER.getLevel();
    }

    /**
     * Writing needs a signed-in contact, a role in this room and a room that is not a news room;
     * conversation rooms and support rooms are never writable here. Otherwise the role is applied
     * to the room and writing follows its reply-allowed flag unless the room is locked. The room
     * must not be null, since its id is read first.
     */
    public static boolean canWriteInRoom(Contact contact, Room room){
        MemberRole role = AppPreferences.getRoleForUser(contact, room.getId());
        boolean canWrite = false;
        if (contact != null && role != null && !RoomPermissions.isNewsRoomId(room.getId())){
            if (room.getRoomType() != null && ForumType.CONVERSATION.equals(room.getRoomType())){
                return false;
            }
            room.applyRole(contact, role);
            RoomPermissions.isKnownRoom(room.getId());
            boolean writable = room.isReplyAllowed() && !room.isLocked();
            if (!ForumType.SUPPORT.equals(room.getRoomType())){
                canWrite = writable;
            }
        }
        return canWrite;
    }

    /**
     * Accepts either a Post2 or a Post whose source is a Post2 and opens its media through
     * OpenMediaTask; any other source, or null, does nothing.
     */
    public static void openThreadMedia(Object source, AbstractActivity activity){
        Post2 post;
        if (source != null){
            if (source instanceof Post2){
                post = (Post2) source;
            } else if (source instanceof Post){
                Post item = (Post) source;
                if (item.getSource() != null && item.getSource() instanceof Post2){
                    post = (Post2) item.getSource();
                } else {
                    post = null;
                }
            } else {
                post = null;
            }
        } else {
            post = null;
        }
        if (post != null){
            new OpenMediaTask(activity, post).start();
        }
    }

    /**
     * Shows a contact's profile. The current user is sent to the profile tab: inside ShareActivity
     * the screen refreshes and switches its card to the requested tab, marking the card for
     * refresh when that tab is predictions; elsewhere ShareActivity is brought to the top on the
     * profile tab. Anyone else opens ContactDetailsActivity with the tab as "vcardType" and
     * request code 37.
     */
    public static void openContactProfile(final AbstractActivity activity, cy.axiasoft.android.r360.core.model.ContactInfo contact, int tab){
        if (contact == null || activity == null){
            return;
        }
        if (AppPreferences.isCurrentUser(activity, contact)){
            AppPreferences.saveActiveTab(R.id.TAB_PROFILE, activity);
            if (activity instanceof ShareActivity){
                activity.onRefresh();
                if (VCardFragment.TYPE_PREDICTIONS == tab){
                    RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                }
                ((ShareActivity) activity).updateVCard(tab);
            } else {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("fromRegister", false);
                intent.putExtra("activeTab", R.id.TAB_PROFILE);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, ContactDetailsActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
            intent.putExtra("vcardType", tab);
            activity.startActivityForResult(intent, 37);
            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide );
        }
    }

    /**
     * Loads the match through a non-silent MatchTask with fresh data requested, caches it under
     * "match_" plus the id, then opens match details at the given page with request code 61. A
     * failed load shows a toast instead.
     */
    public static void openMatchDetails(final AbstractActivity activity, final Long matchId, final int itemIndex) {
        MatchTask matchTask = new MatchTask(activity, matchId, true, new MatchTask.MatchCallback() {
            @Override
            public void onMatchLoaded(FutbolMatch futbolMatch) {
                if (futbolMatch != null){
                    R360Application.putCached("match_"+ String.valueOf(matchId), futbolMatch);
                    Intent intent = new Intent(activity, MatchDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);
                    intent.putExtra("currentItem", itemIndex);
                    intent.putExtra("getNew", true);
                    activity.startActivityForResult(intent, 61);
                } else {
                    ToastUtil.showShortResource(activity, R.string.loading_match_error);
                }
            }
        });
        matchTask.setSilent(false);
        matchTask.start();
    }

    /**
     * Picks which side of a match counts as the user's team, returning that team's external id.
     * The selected team wins when it plays and is known locally by its external id; otherwise the
     * home team when known locally, else the away team when known. Null when neither is known, or
     * for a null context or match. Example: the selected team plays away and is known, so the away
     * id is returned even if the home team is also known.
     */
    public static Long getPreferredTeamMatchId(final Context context, final FutbolMatch futbolMatch){
        if (context == null || futbolMatch == null){
            return null;
        }
        Entity teamHome = futbolMatch.getHomeTeam();
        Entity teamAway = futbolMatch.getAwayTeam();
        FutbolBaseTeam preferredTeam = AppPreferences.getSelectedTeam(context);
        Long preferredId = null;
        if (preferredTeam != null && preferredTeam.getExternalId() != null){
            if (teamHome != null && teamHome.getId().equals(preferredTeam.getExternalId())){
                FutbolBaseTeam team = AppPreferences.findTeamByExternalId(context, teamHome.getId());
                if (team != null){
                    preferredId = teamHome.getId();
                }
            } else if (teamAway != null && teamAway.getId().equals(preferredTeam.getExternalId())){
                FutbolBaseTeam team = AppPreferences.findTeamByExternalId(context, teamAway.getId());
                if (team != null){
                    preferredId = teamAway.getId();
                }
            }
        }
        if (preferredId == null){
            if (teamHome != null){
                FutbolBaseTeam team = AppPreferences.findTeamByExternalId(context, teamHome.getId());
                if (team != null){
                    preferredId = teamHome.getId();
                } else if (teamAway != null){
                    team = AppPreferences.findTeamByExternalId(context, teamAway.getId());
                    if (team != null){
                        preferredId = teamAway.getId();
                    }
                }
            } else if (teamAway != null){
                FutbolBaseTeam team = AppPreferences.findTeamByExternalId(context, teamAway.getId());
                if (team != null){
                    preferredId = teamAway.getId();
                }
            }
        }
        return preferredId;
    }

    /**
     * Opens PreviewFileActivity for a file, with the thread when one is given. With a shared view
     * on Lollipop or later the launch uses a scene transition whose shared element name is "zoom",
     * so the preview's matching view must carry that name. A non-negative requestCode starts the
     * screen for a result; a negative one starts it plainly. A null activity does nothing.
     */
    public static void openFilePreview(final AbstractActivity activity, final MediaFile mediaFile, final Post2 thread, final View sharedView, final int requestCode){
        if (activity == null){
            return;
        }
        Intent intent  = new Intent(activity, PreviewFileActivity.class);
        if (mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
            intent  = new Intent(activity, PreviewFileActivity.class);
        }
        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
        if (thread != null){
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (sharedView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    sharedView, "zoom");
            if (requestCode >= 0){
                activity.startActivityForResult(intent, 47, options.toBundle());
            } else {
                activity.startActivity(intent, options.toBundle());
            }
        } else {
            if (requestCode >= 0){
                activity.startActivityForResult(intent, 47);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Opens the thread comments screen. hideKeyboard is the inverse of keyboard, and the edit
     * extra is added only when sharing. A null post does nothing.
     */
    public static void startThreadComments(AbstractActivity activity, Post2 post, boolean sharing, boolean keyboard, int requestCode) {
        if (post == null){
            return;
        }

        Intent intent = new Intent(activity, ThreadCommentsActivityChat.class);
        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
        if (keyboard){
            intent.putExtra("hideKeyboard", false);
        } else {
            intent.putExtra("hideKeyboard", true);
        }

        if (sharing) {
            intent.putExtra("edit", true);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    public static void openThreadCommentsWithEdit(AbstractActivity activity, Post2 post, boolean sharing, int requestCode) {
        // Comments screen without the keyboard.
        startThreadComments(activity, post, sharing, false, requestCode);
    }

    public static void openThreadComments(AbstractActivity activity, Post2 post, int requestCode) {
        // Plain comments screen: no edit mode and no keyboard.
        openThreadCommentsWithEdit(activity, post, false, requestCode);
    }

    /**
     * Acts only when the user's featured NFT record matches this team id; otherwise nothing
     * happens. A primary record fetches an auth token and opens a page built from the username,
     * token and team id; a record with a non-blank medium URL opens that URL; any other record
     * opens NFtsActivity for the team, first marking ShareActivity for a refresh when it is the
     * caller.
     */
    public static void openNftForTeam(final AbstractActivity activity, final Long teamId, final boolean fromMenu){
        if (activity == null || teamId == null){
            return;
        }
        Photo nft = AppPreferences.getFeaturedNftTeam(activity);
        if (nft != null && nft.matchesMediaId(teamId)){
            if (nft.isPrimary()){
                new AuthTokenTask(activity, new AuthTokenTask.TokenCallback2() {
                    @Override
                    public void onTokenResult(String token, String username) {
                        if (activity == null || token == null || username == null){
                            return;
                        }
                        String url = "https://app.example/nft/auth/" + username + "/" + token + "/team/"+String.valueOf(teamId);
                        openUrlInCustomTab(activity, url);
                    }
                }).setSilent(false).start();
            } else if (nft.getMediumUrl() != null && nft.getMediumUrl().trim().length() > 0){
                String promo = nft.getMediumUrl().trim();
                openUrlInCustomTab(activity, promo);
            } else {
                Intent intent = new Intent(activity, NFtsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
                if (activity instanceof ShareActivity) {
                    ((ShareActivity)activity).markPendingRefresh();
                }
                activity.startActivity(intent);
            }
        }
    }

    public static boolean shouldShowMyTeamSection(final Context context){
        // Shown when the section is switched on in the default shared preferences, which default
        // to off, or when any team is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_my_team_section", false) || AppPreferences.hasTeams(context);
    }

    /**
     * Verified rooms show "n" only when highlighted and never a count; unverified rooms with a
     * positive badge count show the abbreviated count, padded with a space on each side when it is
     * one or two characters, so 7 becomes " 7 ". A null room gives null.
     */
    public static String getRoomBadgeText(Context context, Room room) {
        if (room == null){
            return null;
        }
        String badgeText = null;
        if (room.isVerified()){
            if (room.isHighlighted()){
                badgeText = "n";
            }
        } else if (room.getBadgeCount() > 0) {
            badgeText = FormatUtils.abbreviateNumber(room.getBadgeCount());
            if (badgeText.length() <= 2){
                badgeText = " "+badgeText+" ";
            }
        }
        return badgeText;
    }

    public static void openUrlInCustomTab(final AbstractActivity activity, final String itemText){
        CustomTabsIntent.Builder customTabIntent = new CustomTabsIntent.Builder(activity.getCustomTabsSession());
        customTabIntent.setShowTitle(true);
        customTabIntent.setToolbarColor(0xFF669900);
        customTabIntent.setSecondaryToolbarColor(0xFF669900);
        customTabIntent.setStartAnimations(activity, R.anim.slide_left_reveal, R.anim.slide_left_hide);
        customTabIntent.setExitAnimations(activity, R.anim.slide_right_reveal, R.anim.slide_right_hide);
        try {
            CustomTabsIntent customTabs = customTabIntent.build();
            if (itemText.toLowerCase().startsWith("http")) {
                CustomTabsHelper.openCustomTab(activity, customTabs, Uri.parse(itemText), new CustomTabsFallback());
            } else {
                CustomTabsHelper.openCustomTab(activity, customTabs, Uri.parse("http://" + itemText), new CustomTabsFallback());
            }
        } catch (Exception e){}
    }

    /**
     * Same as openMatchDetails, but the caller decides whether fresh data is fetched and no start
     * page is passed.
     */
    public static void openMatchDetailsWithNew(final AbstractActivity activity, final Long matchId, final boolean getNew) {
        MatchTask matchTask = new MatchTask(activity, matchId, getNew, new MatchTask.MatchCallback() {
            @Override
            public void onMatchLoaded(FutbolMatch futbolMatch) {
                if (futbolMatch != null){
                    R360Application.putCached("match_"+ String.valueOf(matchId), futbolMatch);
                    Intent intent = new Intent(activity, MatchDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);
                    intent.putExtra("getNew", getNew);
                    activity.startActivityForResult(intent, 61);
                } else {
                    ToastUtil.showShortResource(activity, R.string.loading_match_error);
                }
            }
        });
        matchTask.setSilent(false);
        matchTask.start();
    }

    /**
     * Lazy main-thread handler shared by all callers.
     */
    public static Handler getUiHandler(){
        if (uiHandler == null){
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static int scaleByDensity(final Context context, float value){
        // Scales by densityDpi over the 160 dpi baseline and truncates; 10 at 480 dpi gives 30,
        // and 10 at 420 dpi gives 26 from 26.25.
        return (int)(value * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static int dpToPx(Resources res, int dp){
        // Converts through the display density and truncates; 8 dp at a density of 2.625 gives 21.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Height in pixels reported by the default display's metrics.
     */
    public static int getScreenHeight(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Opens a member's profile unless it is the currentContact already shown. The current user
     * goes to the profile tab of ShareActivity, refreshing it in place when already there; others
     * open ContactDetailsActivity with request code 37.
     */
    public static void openContactDetails(AbstractActivity activity, Member contact, Member currentContact) {
        if (contact == null || activity == null){
            return;
        }
        if (currentContact != null && currentContact.getId().equals(contact.getId())){
            return;
        }
        if (AppPreferences.isCurrentUser(activity, contact)){
            AppPreferences.saveActiveTab(R.id.TAB_PROFILE, activity);
            if (activity instanceof ShareActivity){
                activity.onRefresh();
            } else {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("fromRegister", false);
                intent.putExtra("activeTab", R.id.TAB_PROFILE);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, ContactDetailsActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
            activity.startActivityForResult(intent, 37);
            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide );
        }
    }

    public static boolean isYoutubeContent(Entity item) {
        if (item == null || !(item instanceof LinkPreview)){
            return false;
        }
        String link = ((LinkPreview) item).getUrl();
        if (link == null){
            return false;
        }
        if (link.startsWith("www.")){
            link = "http://"+link;
        }
        return isYoutubeUrl(link);
    }

    public static boolean isYoutubeUrl(String link) {
        if (link == null){
            return false;
        }
        String lower = link.toLowerCase();
        return (lower.startsWith("http://youtube.com") ||
                lower.startsWith("http://www.youtube.com") ||
                lower.startsWith("http://youtu.be") ||
                lower.startsWith("http://www.youtu.be") ||
                lower.startsWith("https://youtube.com") ||
                lower.startsWith("https://www.youtube.com") ||
                lower.startsWith("https://youtu.be") ||
                lower.startsWith("https://www.youtu.be") ||
                lower.startsWith("http://m.youtube.com") ||
                lower.startsWith("https://m.youtube.com")) && (!(lower.contains("youtube.com/user/")
                ||lower.contains("youtu.be/user/")));
    }

    public static boolean isBitchuteUrl(String link) {
        // A case-insensitive substring test, so the host can appear anywhere in the text.
        String lower = link.toLowerCase();
        return (lower.indexOf("bitchute.com") >= 0);
    }


    /**
     * Only link previews with a URL are tested.
     */
    public static boolean isBitchuteContent(Entity item) {
        if (item == null || !(item instanceof LinkPreview)){
            return false;
        }
        String link = ((LinkPreview) item).getUrl();
        if (link == null){
            return false;
        }
        return isBitchuteUrl(link);
    }

    /**
     * Checks the signed-in user against the stored subscription through isPremiumUser.
     */
    public static boolean isActiveUser(Context context){
        Contact contact = AppPreferences.getCurrentUserFromContext(context);
        Subscription2 subscription = AppPreferences.getStripeSubscription(context);
        return isPremiumUser(context, contact, subscription);
    }

    /**
     * A missing contact or subscription is loaded from preferences; with no user the answer is
     * false. The contact's premium flag is the starting value, a stored subscription replaces it
     * with whether that subscription is ACTIVE, and a separate stored payment record makes the
     * user paid regardless. Example: a premium contact with a cancelled subscription and no
     * payment record is not paid.
     */
    public static boolean isPremiumUser(Context context, Contact contact, Subscription2 subscription) {
        if (contact == null) {
            contact = AppPreferences.getCurrentUserFromContext(context);
        }
        if (subscription == null) {
            subscription = AppPreferences.getStripeSubscription(context);
        }
        if (contact == null){
            return false;
        }
        boolean paid = contact.isPremium();
        if (subscription != null){
            paid = Subscription2.Status2.ACTIVE.equals(subscription.getStatus());
        }
        Subscription stellarPayment = AppPreferences.getStellarSubscription(context);
        if (stellarPayment != null){
            paid = true;
        }
        return paid;
    }


    /**
     * Administrators always qualify; others must be premium under isPremiumUser.
     */
    public static boolean isPrivilegedUser(Context context, Contact contact) {
        if (contact == null){
            return false;
        }
        if (contact.isAdministrator()){
            return true;
        }
        if (isPremiumUser(context, contact, null)) {
            return true;
        }
        return false;
    }


    /**
     * Access is granted by an ACTIVE subscription or by any non-null payment record.
     */
    public static boolean hasAccess(Context context, Contact contact, Subscription2 subscription, Subscription payment) {
        boolean validSubscription = false;
        if (subscription != null && Subscription2.Status2.ACTIVE.equals(subscription.getStatus())) {
            validSubscription = true;
        }
        if (validSubscription) {
            return true;
        }
        if (payment != null) {
            return true;
        }
        return false;
    }

    public static void setTitleText(AbstractActivity cmp, String title) {
        // Passes the text on to the activity's openUrl.
        cmp.openUrl(title);
    }

    /**
     * Case-insensitive code lookup; "eur" gives the euro sign, and an unknown or null code gives
     * "C$", the same as CAD.
     */
    public static String getCurrencySymbol(String currency){

        if ("CAD".equalsIgnoreCase(currency)) return "C$";
        if ("USD".equalsIgnoreCase(currency)) return "$";
        if ("EUR".equalsIgnoreCase(currency)) return "\u20ac";
        if ("GBP".equalsIgnoreCase(currency)) return "\u00a3";
        if ("RUB".equalsIgnoreCase(currency)) return "\u20bd";
        if ("TFC".equalsIgnoreCase(currency)) return "TFC";

        return "C$";
    }


    /**
     * Up to 100 the amount is rounded half-up to 9 decimals, trailing zeros are stripped and the
     * plain form avoids exponents: 0.1234567895 gives "0.12345679" and 50 gives "50". Above 100
     * the fraction is dropped and formatCount abbreviates the rest, so 1234.9 gives "1.2K".
     */
    public static String formatAmount(BigDecimal amount){
        if (amount.compareTo(BigDecimal.ONE) <= 0) {
            return amount.setScale(9, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } else if (amount.compareTo(BigDecimal.valueOf(100L)) <= 0) {
            return amount.setScale(9, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } else {
            return formatCount(amount.longValue());
        }
    }

    /**
     * Abbreviates a count with K, M, B, T or Q and at most one decimal. Long.MIN_VALUE is nudged
     * up by one because negating it overflows, and negatives recurse on their absolute value
     * behind a minus sign. Examples: 999 stays "999", 1500 gives "1.5K", 2000 "2K", 15300 "15K"
     * and -1500 "-1.5K".
     */
    public static String formatCount(long value) {

        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // floorEntry cannot be null here because the value is at least 1000, the smallest key.
        Map.Entry<Long, String> e = countSuffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit: 1500 / 100 = 15, meaning 1.5
        // units.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // The decimal is shown only below 10 units and when the tenths digit is not zero: 15 shows
        // "1.5", 20 shows "2", and 153 shows "15" with the tenth dropped.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Loads an image URL into the view with team_image_default as placeholder, at width 100 for
     * thumbnails or 400 otherwise; a blank URL or a parse failure shows that drawable directly. A
     * non-null shape selects the shaped loader calls.
     */
    public static void loadImageWithCallback(final ImageView imageView, String imageUrl, boolean thumb, final ImageShape imageShape) {
        int width = 400;
        if (thumb){
            width = 100;
        }
        if (imageUrl != null && imageUrl.trim().length() > 0){
            try {
                Uri uri = Uri.parse(imageUrl);
                if (imageShape != null){
                    DraweeLoader.getInstance().loadImageWithShape(imageView, width, uri, R.drawable.team_image_default, imageShape);
                } else {
                    DraweeLoader.getInstance().loadImage(imageView, width, uri, R.drawable.team_image_default);
                }
            } catch (Exception e){
                if (imageShape != null){
                    DraweeLoader.getInstance().loadResourceWithShape(imageView, width, R.drawable.team_image_default, imageShape);
                } else {
                    DraweeLoader.getInstance().loadResourceWithFocus(imageView, width, R.drawable.team_image_default);
                }
            }
        } else {
            if (imageShape != null){
                DraweeLoader.getInstance().loadResourceWithShape(imageView, width, R.drawable.team_image_default, imageShape);
            } else {
                DraweeLoader.getInstance().loadResourceDefault(imageView, width, R.drawable.team_image_default);
            }
        }
    }

    /**
     * Opens merchant registration in a custom tab set up like openUrlInCustomTab, passing the API
     * session id URL-encoded as a query parameter. Without a session id nothing happens, and
     * launch exceptions are swallowed.
     */
    public static void openMerchantRegistration(final AbstractActivity activity) {
        String sid = ApiClientHolder.getClient(activity).getSessionId();
        if (sid == null || "".equals(sid.trim())) {
            return;
        }
        String url = "https://leaderboard.example/register-merchant?jsessionid=" + EntityCache.urlEncode(sid);
        CustomTabsIntent.Builder customTabIntent = new CustomTabsIntent.Builder(activity.getCustomTabsSession());
        customTabIntent.setShowTitle(true);
        customTabIntent.setToolbarColor(0xFF669900);
        customTabIntent.setSecondaryToolbarColor(0xFF669900);
        customTabIntent.setStartAnimations(activity, R.anim.slide_left_reveal, R.anim.slide_left_hide);
        customTabIntent.setExitAnimations(activity, R.anim.slide_right_reveal, R.anim.slide_right_hide);
        try {
            CustomTabsIntent customTabs = customTabIntent.build();
            if (url.toLowerCase().startsWith("http")) {
                CustomTabsHelper.openCustomTab(activity, customTabs, Uri.parse(url), new CustomTabsFallback());
            } else {
                CustomTabsHelper.openCustomTab(activity, customTabs, Uri.parse("http://" + url), new CustomTabsFallback());
            }
        } catch (Exception e){}
    }
}
