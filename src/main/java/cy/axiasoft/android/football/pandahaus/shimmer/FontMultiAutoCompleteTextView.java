/*
 * Gives an emoji-capable multi-autocomplete text field a named typeface, and passes image content
 * committed by the keyboard to a listener. The constructor reads the font name from XML attributes
 * and applies it through setFont. onCreateInputConnection advertises the four image types in
 * mimeTypes only when a CommitListener is set. It also wraps the connection so that committed
 * content goes through handleContent, which picks a URI and hands it to the listener. The listener
 * is checked when the connection is created, so setCommitListener has to run before that for image
 * input to be offered.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.StyleableIds;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.r360.coreemoji.helper.EmojiconMultiAutoCompleteTextView;

public class FontMultiAutoCompleteTextView extends EmojiconMultiAutoCompleteTextView {

    /**
     * Last non-null name passed to setFont, returned by getFontName; it stays null until setFont
     * receives a name.
     */
    private String fontName = null;
    private FontMultiAutoCompleteTextView.CommitListener commitListener;
    /**
     * Used both as the types declared to the keyboard and as the accept list in handleContent, so
     * a type added here is offered and accepted at once.
     */
    final String [] mimeTypes = {"image/png", "image/gif", "image/jpeg", "image/webp"};

    public interface CommitListener {
        void onCommit(Uri uri);
    }

    public FontMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    /**
     * Without attributes only setUseSystemDefault(false) runs. With attributes, the string at
     * index 18 of attrIdGroup080 names the font; when it is absent the font_mavenpro_regular
     * string resource is used instead. No font is set in the layout editor.
     */
    private void initFromAttributes(AttributeSet attrs) {
        if(attrs !=  null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.attrIdGroup080);
            String value = a.getString(18);
            if (!isInEditMode()) {
                if (value != null) {
                    setFont(value);
                } else {
                    setFont(getResources().getString(R.string.font_mavenpro_regular));
                }
                a.recycle();
            }
        }
        setUseSystemDefault(false);
    }

    /**
     * Returns true only when the content's description matches one of supportedMimeTypes, at least
     * one URI exists and a listener is set. The link URI wins over the content URI, so content
     * carrying both produces onCommit(linkUri). flags and opts are not consulted.
     */
    private boolean handleContent(InputContentInfoCompat contentInfo, int flags, Bundle opts, String[] supportedMimeTypes) {
        boolean supported = false;
        for (String mimeType : supportedMimeTypes) {
            if (contentInfo.getDescription().hasMimeType(mimeType)) {
                supported = true;
                break;
            }
        }
        if (!supported) {
            return false;
        }
        Uri linkUri = contentInfo.getLinkUri();
        Uri contentUri = contentInfo.getContentUri();
        if(linkUri == null && contentUri == null) {
            return false;
        }

        if (linkUri != null && commitListener != null) {
            commitListener.onCommit(linkUri);
            return true;
        } else if (contentUri != null && commitListener != null) {
            commitListener.onCommit(contentUri);
            return true;
        }
        return false;
    }

    public String getFontName() {
        return fontName;
    }

    @Override
    public InputConnection onCreateInputConnection(final EditorInfo editorInfo) {

        // Rich content from the keyboard is only accepted while a listener is set
        if (commitListener == null) {
            return super.onCreateInputConnection(editorInfo);
        }

        // The base connection is created first so that the compat wrapper can delegate ordinary
        // text input to it.
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Declares the accepted types on the EditorInfo so the keyboard can offer content of those
        // types for this field.
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes);
        final InputConnectionCompat.OnCommitContentListener callback =
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {

                        // On API 25 and later, when the keyboard grants read access, the temporary
                        // URI permission is requested before the content is used. If the request
                        // throws, the content is refused by returning false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                            try {
                                inputContentInfo.requestPermission();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }

                        return handleContent(inputContentInfo, flags, opts, mimeTypes);

                    }
                };
        // The wrapper sends commitContent calls to callback and passes every other call through to
        // ic.
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }

    /**
     * Replaces any earlier listener. With null, connections created afterwards are not wrapped,
     * and handleContent on an already wrapped connection returns false.
     */
    public void setCommitListener(FontMultiAutoCompleteTextView.CommitListener listener) {
        commitListener = listener;
    }

    /**
     * A null name is ignored, leaving both the typeface and fontName unchanged.
     */
    public void setFont(String font) {
        if(font != null) {
            fontName = font;
            // If ActivityStatus has no typeface for this name, load it from the assets
            Typeface face = ActivityStatus.getTypeface(font);
            if (face == null) {
                face = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
            }
            setTypeface(face);
        }
    }

}
