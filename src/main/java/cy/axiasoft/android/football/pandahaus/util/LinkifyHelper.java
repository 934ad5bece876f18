/*
 * Turns an HTML string into tappable text in a TextView and reports taps to a listener. linkify
 * converts the HTML to spans, runs four link patterns over the plain text and marks each match
 * with a PatternClickableSpan in the given color, then installs LinkTouchMovement. That movement
 * method feeds every touch to a gesture detector for long presses and, on finger-up, looks up the
 * span under the finger and calls onLinkClick, or onEmptyTap when none is there. A long press
 * suppresses the click its own finger-up would otherwise give.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import cy.axiasoft.android.football.pandahaus.view.PatternClickableSpan;
import cy.axiasoft.android.r360.core.util.LinkPatterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkifyHelper {

    public static void linkify(TextView textView, String html, final int color, final LinkListener linkListener) {
        // A null or empty string leaves the TextView as it was, old text and movement method
        // included.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // HTML anchors arrive in this builder as URLSpan objects, next to the pattern spans added
        // below.
        SpannableStringBuilder spannable = new SpannableStringBuilder(
                Html.fromHtml(html, new HtmlImageGetter(textView, textView.getContext()), null));

        Pattern emailPattern = LinkPatterns.emailPattern;
        Pattern mentionPattern = LinkPatterns.mentionPattern;
        Pattern hashtagPattern = LinkPatterns.hashtagPattern;
        Pattern urlPattern = LinkPatterns.urlPattern;

        //Finding the links
        Matcher emailMatcher = emailPattern.matcher(spannable.toString());
        // All matchers read the same plain text as the builder, and adding spans never changes its
        // characters, so every match offset is a valid builder index.
        Matcher hashtagMatcher = hashtagPattern.matcher(spannable.toString());
        Matcher mentionMatcher = mentionPattern.matcher(spannable.toString());
        Matcher urlMatcher = urlPattern.matcher(spannable.toString());

        LinkListener listener = linkListener;

        // Hashtags
        while (hashtagMatcher.find()) {
            // Matches are not checked against each other, so text fitting two patterns carries two
            // spans; the touch handler acts only on the first one returned at the touched offset.
            PatternClickableSpan span = new PatternClickableSpan(hashtagMatcher.group(), "#", color, hashtagPattern);
            spannable.setSpan(span, hashtagMatcher.start(), hashtagMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Mentions
        while (mentionMatcher.find()) {
            PatternClickableSpan span = new PatternClickableSpan(mentionMatcher.group(), "@", color, mentionPattern);
            spannable.setSpan(span, mentionMatcher.start(), mentionMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Emails
        while (emailMatcher.find()) {
            PatternClickableSpan span = new PatternClickableSpan(emailMatcher.group(), null, color, emailPattern);
            spannable.setSpan(span, emailMatcher.start(), emailMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // URLs
        while (urlMatcher.find()) {
            PatternClickableSpan span = new PatternClickableSpan(urlMatcher.group(), null, color, urlPattern);
            spannable.setSpan(span, urlMatcher.start(), urlMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // After all spans are applied, set spannable text
        textView.setText(spannable, TextView.BufferType.SPANNABLE);

        // Set link movement method
        textView.setMovementMethod(new LinkTouchMovement(textView.getContext(), listener));

    }

    public interface LinkListener {
        void onLinkLongPress();

        void onLinkClick(String item);

        void onEmptyTap();
    }


    /**
     * longPressed is set by the gesture detector and cleared on each finger-up; linkPressed and
     * pressedUrl hold the result of the last finger-up.
     */
    static class LinkTouchMovement extends LinkMovementMethod {
        final LinkListener listener;
        private GestureDetectorCompat gestureDetector;
        private boolean linkPressed;
        private String pressedUrl;
        private boolean longPressed;

        public LinkTouchMovement(Context context, LinkListener linkListener) {
            listener = linkListener;
            // Only onLongPress does work; the detector times long presses from the down event it
            // is fed, so the flag is set while the finger is still held.
            gestureDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (listener != null) {
                        listener.onLinkLongPress();
                    }
                    longPressed = true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Feeding the detector first means a long press is already recorded when its ACTION_UP
            // is handled below.
            gestureDetector.onTouchEvent(event);

            if (action == MotionEvent.ACTION_UP) {
                linkPressed = false;
                pressedUrl = null;

                // Converts the touch into layout coordinates: a touch at y 200 with 20 top padding
                // and 50 scroll reads layout y 230.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // Any other ClickableSpan type, or a long press, skips both branches, so
                    // linkPressed stays false and false is returned.
                    if (!longPressed && link[0] instanceof PatternClickableSpan) {
                        PatternClickableSpan clickableSpan = (PatternClickableSpan) link[0];
                        // The result of matchAndClick becomes the method's return value; the
                        // listener hears about the text either way.
                        boolean matchAndClickable = clickableSpan.matchAndClick(widget);
                        linkPressed = matchAndClickable;
                        pressedUrl = clickableSpan.getText();
                        if (listener != null) {
                            listener.onLinkClick(clickableSpan.getText());
                        }

                    } else if (!longPressed && link[0] instanceof URLSpan) {
                        URLSpan urlSpan = (URLSpan) link[0];
                        // An HTML anchor always counts as handled; its URL reaches only the
                        // listener, because super.onTouchEvent is not called on this path.
                        linkPressed = true;
                        pressedUrl = urlSpan.getURL();
                        if (listener != null) {
                            listener.onLinkClick(urlSpan.getURL());
                        }

                    }
                    longPressed = false;
                    return linkPressed;
                } else {
                    if (!longPressed) {
                        if (listener != null) {
                            listener.onEmptyTap();
                        }
                    }
                }
                super.onTouchEvent(widget, buffer, event);
                longPressed = false;
                return false;
            }
            // For all actions but ACTION_UP the parent may intercept again, the base class gets
            // the event, and false is returned.
            widget.getParent().requestDisallowInterceptTouchEvent(false);
            super.onTouchEvent(widget, buffer, event);
            return false;
        }
    }


}
