/*
 * Turns forum-style bracket markup into a list of Android views: HTML text for runs of ordinary
 * content, and separate views for quotes, images, videos, links and reposts. parse drives a single
 * left-to-right scan over text using the cursor pos, and hands each construct to a tag, URL,
 * mention or hashtag reader. Each open tag is an OpenTag on a parent-linked stack, and its content
 * is the builder that was current when it opened, while output always points at the builder now
 * receiving text. Closing a tag either wraps its text into the parent's builder or adds a view.
 * Tags that become their own view first flush pending HTML into a QuoteTextView, which keeps views
 * in reading order; pos is never reset, so the cursor state belongs to one parse.
 */
package cy.axiasoft.android.football.pandahaus.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.view.content.ClickableIconView;
import cy.axiasoft.android.football.pandahaus.view.content.EmptyImageView;
import cy.axiasoft.android.football.pandahaus.view.content.LinkTextView;
import cy.axiasoft.android.football.pandahaus.view.content.PlaceholderView;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteBlockView;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteTextView;
import cy.axiasoft.android.football.pandahaus.view.content.RemoteImageView;
import cy.axiasoft.android.football.pandahaus.view.content.SpacerView;
import cy.axiasoft.android.football.pandahaus.view.content.YouTubeThumbnailView;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BbcodeParser {
    /**
     * Tag names that parseTag accepts; any other bracketed word stays as literal text. Names with
     * no case in OpenTag.close are still accepted, but their inner text is dropped when they
     * close.
     */
    private static final String[] knownTags = {"b", "i", "u", "s", "p",
            "quote", "color", "font", "center", "size", "url", "img", "indent", "link", "list", "*",
            "media", "head", "repost", "blastchannel", "forum", "assoctxttext", "assocttext", "description",
            "duration", "sms", "maxshows", "assoctxtdelaybeforeshowingtextinmillis",
            "assoctxtfontcolor", "assoctxtfontsize", "assoctxtbgcolor", "assoctxtscrollspeed", "assoctxtfontshadowcolor", "assoctxtfontfamily",
            "preventimagedisplayinsmallformfactor"};
    private BaseActivity host;
    /**
     * Cursor into text, moved by next, stepBack and parseTag's rewinds.
     */
    private int pos = 0;
    private Context context;
    private String text;
    /**
     * Enables the quoted-paragraph, "##", bullet and "[[image]]" syntaxes in parse; with it off,
     * those characters pass through as text.
     */
    private boolean blockMarkup = false;
    private boolean tagsEnabled = true;
    /**
     * Top of the open-tag stack, or null when no tag is open.
     */
    private OpenTag currentTag = null;
    /**
     * Builder receiving text right now. parseTag swaps in a fresh builder for each tag's inner
     * text, and OpenTag.close swaps the parent's builder back.
     */
    private StringBuilder output = new StringBuilder();
    /**
     * Set by newlines so that the next pass of the parse loop checks for line-start constructs
     * before reading characters.
     */
    private boolean atLineStart = true;
    /**
     * Suppresses the <br/> at a line start. It starts true so the text does not begin with a
     * break, and the first ordinary character clears it.
     */
    private boolean skipBreak = true;
    /**
     * Whether a blockMarkup bullet list is open, so that the next bullet closes the previous <li>
     * instead of opening a new <ul>.
     */
    private boolean inList = false;
    /**
     * Views in document order; parse attaches them to the containers at end of input.
     */
    private List<View> views = new ArrayList<View>();
    private int maxWidth;
    private boolean autoPlay = false;
    private String ringtoneUrl;
    private String ringtone;
    ValueListener listener;
    private long repostId;

    /**
     * One open tag: its name, its raw attributes, the enclosing tag, and the builder that was
     * current when it opened, which receives the rendered result.
     */
    private class OpenTag {
        public String name = null;
        public OpenTag parent = null;
        public Map<String, String> attributes = null;
        public StringBuilder content = null;

        public OpenTag(OpenTag parent, String name, Map<String, String> attributes, StringBuilder content) {
            this.parent = parent;
            this.name = name;
            this.attributes = attributes;
            this.content = content;
        }

        /**
         * Returns "" for a missing map and for a missing key alike, so callers can call replace on
         * the result without null checks.
         */
        private String getAttribute(String key) {
            if (attributes == null) {
                return "";
            } else {
                String value = attributes.get(key);
                if (value == null) {
                    return "";
                } else {
                    return value;
                }
            }
        }

        /**
         * Renders this tag with str as its inner text, writes the HTML into content or adds a
         * view, makes content the parser's output again, and returns the parent as the new stack
         * top. When the closing name does not match, this tag's text is merged unwrapped into
         * content and the close is retried on the parent. For example, "[b]x[i]y[/b]" gives
         * "<b>xy</b>" and the i tag vanishes. With no matching ancestor it returns null, which
         * empties the stack.
         */
        public OpenTag close(String currentTagName, StringBuilder str) {
            // Restores the builder the tag opened with before anything is written into it.
            output = content;
            if (currentTagName != null && !name.equals(currentTagName)) {
                // unclosed/misnested tags
                content.append(str);
                if (null != parent) {
                    return parent.close(currentTagName, content);
                } else {
                    return parent;
                }
            }
            String tagName = currentTagName;
            // "[*]" items become <li>.
            if ("*".equals(currentTagName) || "li".equals(currentTagName)) {
                tagName = "li";
            } else if ("list".equals(currentTagName)) {
                // Only the argument "1" gives an ordered list; any other argument, or none, gives
                // <ul>.
                String listType = getAttribute("list").replace("\"", "");
                if ("1".equals(listType))
                    tagName = "ol";
                else
                    tagName = "ul";
            } else if ("ul".equals(currentTagName) || "ol".equals(currentTagName)
                    || "b".equals(currentTagName) || "i".equals(currentTagName) || "u".equals(currentTagName)
                    || "s".equals(currentTagName) || "p".equals(currentTagName) || "font".equals(currentTagName)) {
                tagName = currentTagName;
            } else if ("quote".equals(currentTagName)) {
                // A quote becomes its own view, and nothing is written into content.
                views.add(new QuoteBlockView(context, str.toString()));
                return parent;
            } else if ("color".equals(currentTagName)) {
                String color = getAttribute("color").replace("\"", "");
                // Six hex digits without a hash get one, so "ff0000" becomes "#ff0000"; names such
                // as "red" stay as written.
                if(isHexColor(color) && !color.startsWith("#")) {
                    color = "#" + color;
                }
                content.append("<span style=\"color: ")
                        .append(TextUtils.htmlEncode(color))
                        .append("\" >")
                        .append(str)
                        .append("</span>");
                return parent;
            } else if ("link".equals(currentTagName)) {
                String link = getAttribute("link").replace("\"", "");
                String url = link;
                if (!link.startsWith("http:") && !link.startsWith("https:")) {
                    url = "http://" + link;
                }
                // The label is the inner text plus a trailing &raquo; entity; the view holds the
                // link and nothing is written to the HTML.
                views.add(new LinkTextView(host, str + " &raquo;", url));
                return parent;
            } else if ("repost".equals(currentTagName)) {
                String emailId = getAttribute("repost").replace("\"", "");

                try {
                    // getAttribute yields "" when there is no id attribute, which fails parsing
                    // and leaves repostId unchanged; the catch absorbs that case and non-numeric
                    // ids.
                    String seqId = getAttribute("id");
                    if (seqId != null) {
                        repostId = Long.parseLong(seqId);
                    }
                } catch (Exception e) {
                    // ignore
                }

                views.add(new PlaceholderView(context, emailId, str.toString()));
                return parent;
            } else if ("blastchannel".equals(currentTagName)) {
                String channel = getAttribute("blastchannel").replace("\"", "");
                views.add(new ClickableIconView(context, channel));
                return parent;
            } else if ("center".equals(currentTagName)) {
                tagName = currentTagName;
            } else if ("size".equals(currentTagName)) {
                // The argument is used as a pixel count, so "[size=14]" gives font-size: 14px.
                String fontPx = getAttribute("size").replace("\"", "");
                content.append("<span style=\"font-size: ")
                        .append(TextUtils.htmlEncode(fontPx))
                        .append("px\" >")
                        .append(str)
                        .append("</span>");
                return parent;
            } else if ("url".equals(currentTagName)) {
                content.append("<a rel=\"nofollow\" target=\"_blank\" href=\"");
                // "[url]address[/url]" uses the inner text as both target and label, while
                // "[url=address]label[/url]" takes the target from the attribute and keeps the
                // inner HTML as the label.
                if (this.attributes == null) {
                    content.append(TextUtils.htmlEncode(withRingtone(normalizeUrl(str.toString()))));
                    content.append("\">");
                    content.append(toText(str));
                } else {
                    content.append(TextUtils.htmlEncode(withRingtone(normalizeUrl(getAttribute("url")))));
                    content.append("\">");
                    content.append(str);
                }

                content.append("</a>");
                return parent;
            } else if ("img".equals(currentTagName)) {
                // A blank image source adds no view.
                String url = normalizeUrl(str.toString());
                if (url != null && url.length() > 0) {
                    views.add(new RemoteImageView(host, url, maxWidth));
                }
                return parent;
            } else if ("media".equals(currentTagName)) {
                // Media text goes through the same classification as a bare URL, so it becomes a
                // video thumbnail, an image or a link.
                String url = normalizeUrl(str.toString().trim());
                appendUrl(url);
                return parent;
            } else if ("head".equals(currentTagName)) {
                // The argument goes into the heading tag, so "[head=2]" gives <h2>.
                String headSize = TextUtils.htmlEncode(getAttribute("head").replace("\"", ""));
                content.append("<h").append(headSize)
                        .append(">")
                        .append(str)
                        .append("</h").append(headSize)
                        .append(">");
                return parent;
            } else if ("indent".equals(currentTagName)) {
                String indentSize = getAttribute("indent").replace("\"", "");
                content.append("<span style=\"margin-left:")
                        .append(TextUtils.htmlEncode(indentSize))
                        .append("px\" >")
                        .append(str)
                        .append("</span>");
                return parent;
            } else {
                return parent;
            }

            // Simple tags arrive here with tagName set and are wrapped as plain HTML elements.
            content.append("<").append(tagName).append(">")
                    .append(str)
                    .append("</").append(tagName).append(">");
            return parent;
        }

    }


    /**
     * Stores the inputs only; host and context are set later, in parse.
     */
    public BbcodeParser(String text, String ringtoneUrl, String ringtone, List<MediaFile> mediaFiles, int maxWidth, ValueListener listener) {
        if (null != text) {
            this.text = text;
        } else {
            this.text = text;
        }
        this.ringtoneUrl = ringtoneUrl;
        this.ringtone = ringtone;
        this.maxWidth = maxWidth;
        this.listener = listener;
    }

    /**
     * Pops one level, or several on misnesting, and installs the builder left by close as output.
     */
    private void closeTag(String tagName) {
        currentTag = currentTag.close(tagName, output);
    }

    /**
     * Checks the source text just before the cursor; parse uses it to leave URLs already inside
     * src="..." as plain text.
     */
    private boolean precededBy(String str) {
        int startPos = pos - str.length();
        if (startPos >= 0 && text.startsWith(str, startPos)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A count of zero or less appends nothing, so callers can pass skipWhitespace() - 1 even when
     * no line break was skipped.
     */
    private void appendBreaks(int count) {
        for (int i = 0; i < count; i++) {
            output.append("<br/>");
        }
    }

    /**
     * Pushes a tag whose content is the current output. For tags rendered as separate views, all
     * open tags are closed first so rendered HTML reaches the root builder. That builder becomes a
     * QuoteTextView if it holds more than whitespace or a lone break. The previous stack is then
     * reinstated and a new builder is started, so the text view precedes the block view in views.
     */
    private void openTag(String tagName, Map<String, String> attributes) {
        boolean breakTag = "img".equals(tagName)
                || "quote".equals(tagName)
                || "blastchannel".equals(tagName)
                || "link".equals(tagName)
                || "media".equals(tagName)
                || "repost".equals(tagName);

        if (breakTag) {
            OpenTag theTag = currentTag;
            while (currentTag != null) {
                closeTag(currentTag.name);
            }

            if (output.length() > 0 && output.toString().trim().length() > 0 && !"<br/>".equals(output.toString())) {
                views.add(new QuoteTextView(context, output.toString(), listener));
            }
            output.setLength(0);
            currentTag = theTag;

            // Starting a new text div since view(s) created above.
            output = new StringBuilder();
        }

        currentTag = new OpenTag(currentTag, tagName, attributes, output);
    }

    private String toText(CharSequence source) {
        return source.toString();
    }

    /**
     * Returns the character and advances, or returns -1 at end without moving; peek does the same
     * without advancing.
     */
    private int next() {
        if (pos < text.length()) {
            return text.charAt(pos++);
        } else {
            return -1;
        }
    }

    private int peek() {
        if (pos < text.length()) {
            return text.charAt(pos);
        } else {
            return -1;
        }
    }

    private String rest() {
        return text.substring(pos);
    }

    private boolean lookingAt(String str) {
        return text.startsWith(str, pos);
    }

    private void appendChar(int c) {
        appendCharTo(output, c);
    }

    /**
     * Casts back to char; every caller has already ruled out -1 before passing a value.
     */
    private void appendCharTo(StringBuilder builder, int c) {
        builder.append((char) c);
    }

    /**
     * The href gets the ringtone suffix, while the visible text stays the plain address; both are
     * HTML-encoded.
     */
    private void appendLink(String url) {
        output.append("<a href=\"");
        output.append(TextUtils.htmlEncode(withRingtone(url)));
        output.append("\">");
        output.append(TextUtils.htmlEncode(url));
        output.append("</a>");
    }

    /**
     * Append raw url to view within a controlled view (anchor tag)
     */
    private void appendUrl(String src) {
        if (src == null || "".equals(src.trim())) {
            return;
        }
        if (src.startsWith("www.")) {
            src = "http://" + src;
        }
        // Trailing periods and commas count as sentence punctuation. Each one is cut off and the
        // cursor is stepped back over it, so the main loop reads it again as text; an address
        // ending in "page.," keeps "page" and the cursor moves back two places.
        if (src.endsWith(".") || src.endsWith(",")) {
            for (int i = src.length() - 1; i > 0; i--) {
                char c = src.charAt(i);
                if (c == '.' || c == ',') {
                    stepBack();
                } else {
                    src = src.substring(0, i + 1);
                    break;
                }
            }
        }

        boolean isYouTube = AppUtils.isYoutubeUrl(src);
        boolean isVimeo = src.startsWith("http://vimeo.com") || src.startsWith("http://www.vimeo.com") ||
                src.startsWith("https://vimeo.com") || src.startsWith("https://www.vimeo.com");
        String srcLower = src.toLowerCase();
        boolean isImage = (srcLower.endsWith(".jpg") || srcLower.endsWith(".jpeg") ||
                srcLower.endsWith(".png") || srcLower.endsWith(".gif"));

        // The order matters: Vimeo first, then YouTube, then image extensions matched
        // case-insensitively. Anything else becomes both a LinkTextView and an anchor in the HTML.
        if (isVimeo) {
            appendNumericUrl(src);
        } else if (isYouTube) {
            String youtubeId = extractYoutubeId(src);
            views.add(new YouTubeThumbnailView(host, youtubeId, maxWidth, autoPlay));
        } else if (isImage) {
            views.add(new RemoteImageView(host, src, maxWidth));
        } else {
            if (src != null && !"".equals(src.trim())) {
                views.add(new LinkTextView(host, src, src));
                appendLink(src);
            }
        }
    }

    /**
     * Adds a view for a link whose path is a numeric id, such as a Vimeo clip;
     * otherwise appends it as a plain link.
     */
    private void appendNumericUrl(String url) {
        // A purely numeric path, such as "/12345" giving clip "12345", adds a SpacerView for that
        // clip. Any other path becomes a link view plus an anchor, an empty path adds nothing, and
        // a malformed URL is dropped.
        try {
            URL inUrl = new URL(url);
            String path = inUrl.getPath();
            if (path != null && path.length() > 0) {
                String clip = path.substring(1);
                try {
                    Long.parseLong(clip);
                    views.add(new SpacerView(context, clip));
                } catch (Exception e) {
                    if (url != null && !"".equals(url.trim())) {
                        views.add(new LinkTextView(host, url, url));
                        appendLink(url);
                    }
                }
            }
        } catch (Exception mue) {
            // swallow -- simply don't convert the link
        }
    }

    /**
     * Consumes c only when it comes next, so callers can test for optional syntax.
     */
    private boolean acceptChar(char c) {
        if (peek() == c) {
            next();
            return true;
        } else {
            return false;
        }
    }

    private boolean acceptCharAndSkipSpace(char c) {
        if (peek() == c) {
            next();
            skipWhitespace();
            return true;
        } else {
            return false;
        }
    }

    private void stepBack() {
        if (this.pos > 0) {
            this.pos--;
        }
    }

    /**
     * Reads letters and '*', so "[*]" is a tag name but names containing digits are not; returns
     * whether anything was read.
     */
    private boolean readWord(StringBuilder builder) {
        boolean hasReadAny = false;

        for (; ; ) {
            int c = peek();
            if (Character.isLetter(c) || (c == '*')) {
                next();
                appendCharTo(builder, c);
                hasReadAny = true;
            } else {
                return hasReadAny;
            }
        }
    }

    /**
     * A quoted value runs to the closing quote, a newline or the end, and the quotes are dropped.
     * An unquoted shortcut value ("[tag=...]", escaped true) may contain spaces and stops at a
     * bracket. An unquoted value in the name=value form also stops at a space.
     */
    private boolean readValue(StringBuilder builder, boolean escaped) {
        boolean hasReadAny = false;

        int c = peek();
        if (c == '\"') {
            next();
            for (; ; ) {
                c = peek();
                if (c == '\"' || c == -1 || c == '\n') break;
                next();
                appendCharTo(builder, c);
                hasReadAny = true;
            }
            if (c == '\"') next();
        } else if (escaped) {
            for (; ; ) {
                c = peek();
                if (c == ']' || c == '[' || c == -1 || c == '\n') break;
                next();
                appendCharTo(builder, c);
                hasReadAny = true;
            }
        } else {
            for (; ; ) {
                c = peek();
                if (c == ' ' || c == ']' || c == '[' || c == -1 || c == '\n') break;
                next();
                appendCharTo(builder, c);
                hasReadAny = true;
            }
        }

        return hasReadAny;
    }

    /**
     * Skips all whitespace and returns how many newline or carriage-return characters it passed,
     * so "\r\n" counts as two; passing any line break also sets atLineStart.
     */
    private int skipWhitespace() {
        int count = 0;
        int c;
        for (; ; ) {
            c = peek();
            if (!Character.isWhitespace(c)) {
                return count;
            }
            if (c == '\n' || c == '\r') {
                atLineStart = true;
                ++count;
            }
            next();
        }
    }

    /**
     * Clears both containers, scans text to the end and returns the views, or returns null for
     * null text. Each loop pass handles either a line start or one construct at the cursor; end of
     * input closes everything and attaches the views.
     */
    public List<View> parse(BaseActivity activity, ViewGroup contentView, ViewGroup bottomView) {
        host = activity;
        context = host.getBaseContext();
        if (contentView != null) {
            contentView.removeAllViews();
        }
        if (bottomView != null) {
            bottomView.removeAllViews();
        }
        if (text == null) {
            return null;
        }

        // Non-breaking space entities become plain spaces before scanning.
        text = text.replaceAll("&nbsp;", " ");

        for (; ; ) {
            int c = peek();

            if (atLineStart) {
                atLineStart = false;
                // Line-start checks look past leading whitespace in the remaining text.
                String rest = rest().trim();
                // A line starting with four dashes becomes a rule; the loop eats every following
                // dash and whitespace character, newlines included.
                if (rest.startsWith("----")) {
                    output.append("<br/>");
                    while (Character.isWhitespace((c = peek())) || c == '-') next();
                    output.append("<hr/>");
                } else if (rest.startsWith("____")) {
                    while (Character.isWhitespace((c = peek())) || c == '_') next();
                    output.append("<hr/>");
                } else if (blockMarkup && rest.startsWith("\"")) {
                    appendBreaks(skipWhitespace());
                    StringBuilder para = new StringBuilder();
                    appendCharTo(para, '\"');
                    next();
                    while ((c = next()) != ('\"') && c != (-1)) {
                        appendCharTo(para, c);
                    }
                    if (c == '\"') appendCharTo(para, c);
                    output.append("<div>").append(para.toString()).append("</div>");
                    // The first line break only ends the paragraph; each further blank line
                    // becomes a break.
                    appendBreaks(skipWhitespace() - 1);
                } else if (blockMarkup && rest.startsWith("##")) {
                    skipBreak = true;
                    appendBreaks(skipWhitespace() - 1);
                    StringBuilder para = new StringBuilder();
                    next();
                    next();
                    while ((c = peek()) != ('\n') && c != (-1)) {
                        next();
                        appendCharTo(para, c);
                    }
                    output.append("<div>").append(para.toString()).append("</div>");
                    appendBreaks(skipWhitespace() - 1);
                } else if (blockMarkup && (lookingAt("- ") || lookingAt("* "))) {
                    next();
                    if (inList) {
                        output.append("</li>");
                    } else {
                        output.append("<ul>");
                        inList = true;
                    }
                    output.append("<li>");
                } else {
                    if (inList) {
                        output.append("</li></ul>");
                        inList = false;
                    } else if (!skipBreak) {
                        output.append("<br/>");
                    }
                }
            } else {
                skipBreak = false;

                // parseTag rewinds and returns false for anything that is not a well-formed known
                // tag, so the '[' falls through and is written as text.
                if (tagsEnabled && c == '[' && parseTag()) {
                    // tag consumed
                } else if ((lookingAt("http:") || lookingAt("https:") || lookingAt("ftp:") || lookingAt("www.") || lookingAt("mailto:"))
                        && !precededBy("src=\"")) {
                    parseBareUrl();
                } else if (blockMarkup && lookingAt("[[")) {
                    parseImage();
                } else if (c == '\n') {
                    next();
                    atLineStart = true;
                    if (Character.isWhitespace(peek())) {
                        while (Character.isWhitespace(c = peek())) {
                            if (c == '\n') break;
                            next();
                        }
                        appendChar(' ');
                    }
                } else if (c == '@') {
                    parseEmail();
                } else if (c == '#') {
                    parseHashtag();
                } else if (c == -1) {
                    // Unclosed tags lose their markup: each level's text is appended unwrapped to
                    // its parent's builder until the root builder holds everything.
                    while (currentTag != null) {
                        // Close all open tags.
                        currentTag.content.append(output);
                        output = currentTag.content;
                        currentTag = currentTag.parent;
                    }

                    if (output.length() > 0) {
                        views.add(new QuoteTextView(context, output.toString(), listener));
                    }

                    // With only contentView, every view goes in, in order. With bottomView, images
                    // and video thumbnails go to bottomView and quote, link and text views go to
                    // contentView, while placeholders, icons and spacers are attached to neither.
                    if (contentView != null && (bottomView == null)) {
                        // Add all views in order
                        for (View view : views) {
                            contentView.addView(view);
                        }
                    } else {
                        if (bottomView != null) {
                            for (View view : views) {
                                if (view instanceof YouTubeThumbnailView || view instanceof RemoteImageView || view instanceof EmptyImageView) {
                                    bottomView.addView(view);
                                }
                            }
                        }

                        if (contentView != null) {
                            for (View view : views) {
                                if (view instanceof QuoteBlockView || view instanceof LinkTextView || view instanceof QuoteTextView) {
                                    contentView.addView(view);
                                }
                            }
                        }
                    }

                    break;
                } else {
                    appendChar(c);
                    next();
                }
            }
        }
        return views;
    }

    /**
     * Consumes "@" and the following letters, digits and "-_.@" characters, then writes them back
     * as they were, so mentions pass through as plain text.
     */
    private void parseEmail() {
        StringBuilder email = new StringBuilder();
        next();
        while (true) {
            int c = peek();
            if (Character.isLetterOrDigit(c) || "-_.@".indexOf(c) != -1) {
                next();
                appendCharTo(email, c);
            } else {
                break;
            }
        }
        String emailAddr = email.toString();
        if (emailAddr.indexOf('.') != -1 && !emailAddr.endsWith(".corp.example") &&
                !(emailAddr.endsWith("@corp.example") && !emailAddr.equals("@corp.example"))) {
            output.append("@").append(emailAddr);
        } else {
            // Just the "@" if no attached email address
            output.append("@");
            if (emailAddr.length() != 0) {
                output.append(emailAddr);
            }
        }
    }

    /**
     * Consumes "#" and the following letters, digits, '_' and '-', then re-emits them unchanged; a
     * lone "#" stays "#".
     */
    private void parseHashtag() {
        StringBuilder hashtag = new StringBuilder();
        next();
        while (true) {
            int c = peek();
            if (Character.isLetterOrDigit(c) || "_-".indexOf(c) != -1) {
                next();
                appendCharTo(hashtag, c);
            } else {
                break;
            }
        }
        String tag = hashtag.toString();

        // Just the "#" if no attached hashtag
        output.append("#");
        if (tag.length() != 0) {
            output.append(tag);
        }
    }

    /**
     * Reads one tag at the cursor, restoring pos and returning false on an unknown name, a missing
     * ']' or a closing tag with nothing open. "=value" stores one attribute keyed by the tag name,
     * so "[color=red]" gives {color=red}, while ":" starts a run of name=value pairs.
     */
    private boolean parseTag() {
        int startPos = pos;
        next();
        boolean isEndTag = acceptChar('/');
        char currentChar = (char) peek();
        StringBuilder builder = new StringBuilder();
        if (!readWord(builder)) {
            pos = startPos;
            return false;
        }

        String tagName = builder.toString();

        if (!isKnownTag(tagName)) {
            pos = startPos;
            return false;
        }

        builder.setLength(0);
        skipWhitespace();
        currentChar = (char) peek();

        // Stays null when the tag has no arguments; close relies on this to tell "[url]" apart
        // from "[url=...]".
        Map<String, String> attributes = null;
        if (acceptCharAndSkipSpace('=')) {
            // Shortcut version, like in bbcode
            attributes = new androidx.collection.ArrayMap<String, String>();
            if (readValue(builder, true)) {
                attributes.put(tagName, builder.toString());
            }
        } else if (acceptCharAndSkipSpace(':')) {
            // Extended attributes as name=value pairs
            for (; ; ) {
                builder.setLength(0);
                if (!readWord(builder)) {
                    break;
                }
                String wordName = builder.toString();

                if (!acceptCharAndSkipSpace('=')) {
                    break;
                }
                builder.setLength(0);
                if (!readValue(builder, false)) {
                    break;
                }
                String tagValue = builder.toString();
                if (attributes == null) {
                    attributes = new androidx.collection.ArrayMap<String, String>();
                }
                attributes.put(wordName, tagValue);
                skipWhitespace();
            }
        }

        skipWhitespace();

        currentChar = (char) peek();
        if (currentChar != ']') {
            pos = startPos;
            return false;
        }

        next();

        if (isEndTag) {
            if (currentTag == null) {
                pos = startPos;
                return false;
            }
            closeTag(tagName);
            return true;
        }

        openTag(tagName, attributes);
        builder.setLength(0);
        // The new tag's inner text collects in a fresh builder.
        output = builder;

        // For these tags the inner text is taken raw up to the next "[/", so the characters inside
        // are not parsed as markup; the recursive parseTag then reads the closing tag. A '[' that
        // is not followed by '/' is kept as a literal character.
        if (tagName.equals("url") && attributes == null
                || tagName.equals("img")
                || tagName.equals("media")) {
            // Simple <url> or <img/>
            for (; ; ) {
                int c = peek();
                // At end of input the recursive call finds no tag, so the raw text stays in the
                // open tag and the end-of-input fold in parse emits it.
                if (c == -1) {
                    parseTag();
                    return true;
                } else if (c == '[') {
                    int nextPos = pos;
                    next();
                    skipWhitespace();
                    if (peek() == '/') {
                        pos = nextPos;
                        parseTag();
                        return true;
                    } else {
                        pos = nextPos + 1;
                        builder.append('[');
                    }
                } else {
                    builder.append((char) next());
                }
            }
        }
        return true;
    }

    /**
     * Returns the value after "v=" in the first decoded query parameter containing it, so query
     * "v=abc&t=10" gives "abc". Failing that, for youtu.be addresses it returns the path after the
     * host, cut at '?' or '#'. Otherwise, or on any exception, it returns the whole URL.
     */
    private String extractYoutubeId(String url) {
        try {
            final URL youtubeUrl = new URL(url);
            final String query = youtubeUrl.getQuery();
            if (query != null) {
                for (String param : URLDecoder.decode(query, "utf-8").split("&")) {
                    int vIdx = param.indexOf("v=");
                    if (vIdx > -1) {
                        return param.substring(vIdx + 2);
                    }
                }
            }
            int idx = url.indexOf("youtu.be");
            if (idx >= 0) {
                int slashIdx = idx + "youtu.be".length();
                String id = url.substring(slashIdx + 1);
                int endIdx = id.indexOf('?');
                if (endIdx < 0) {
                    endIdx = id.indexOf('#');
                }
                return endIdx >= 0 ? id.substring(0, endIdx) : id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private boolean isKnownTag(String tagName) {
        for (String t : knownTags) {
            if (t.equals(tagName))
                return true;
        }
        return false;
    }

    /**
     * A '#' plus six more characters counts as a color without checking them; otherwise exactly
     * six hex digits are required.
     */
    private boolean isHexColor(String color) {
        if (color.startsWith("#") && color.length() == 7) {
            return true;
        }
        if (color.length() != 6) {
            return false;
        }
        for (int i = 0; i < color.length(); i++) {
            char c = color.charAt(i);
            if (c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F') {
                continue;
            }
            return false;
        }
        return true;
    }

    private String normalizeUrl(String input) {
        String ascii = UrlUtils.toAsciiUrl(input);
        if (ascii == null) {
            return "";
        }
        String lowerCase = ascii.toLowerCase();
        if (!lowerCase.startsWith("http:") && !lowerCase.startsWith("https:") && !lowerCase.startsWith("ftp:") && !lowerCase.startsWith("ftps:") && !lowerCase.startsWith("mailto:")) {
            return "http://" + ascii;
        }

        return ascii;
    }

    private void parseImage() {
        next();
        next();
        StringBuilder content = new StringBuilder();
        while (true) {
            int c = next();
            if (c == ']' || c == -1) {
                break;
            } else if (c == '\n') {
                break;
            } else {
                appendCharTo(content, c);
            }
        }
        if (peek() == ']') {
            next();
        }
        String src = content.toString().trim();
        output.append("<img src=\"");
        if (src.length() > 0 && Character.isDigit(src.charAt(0))) {
            output.append("/media/proxy/coil-web/rest/files/contents/");
        } else if (!src.startsWith("http:") && !src.startsWith("https:") && !src.startsWith("ftp:")) {
            src = "http://" + src;
        }
        output.append(src);
        output.append("\" />");
    }

    /**
     * Takes the run of URL characters at the cursor, punctuation such as ",;{}" included, and
     * hands it to appendUrl, which may give trailing dots and commas back.
     */
    private void parseBareUrl() {
        StringBuilder url = new StringBuilder();
        while (true) {
            int c = peek();
            if (Character.isLetterOrDigit(c) || "=.%:/@_-+!?&#~,{};".indexOf(c) != -1) {
                next();
                appendCharTo(url, c);
            } else {
                break;
            }
        }
        String bareUrl = url.toString();

        appendUrl(bareUrl);
    }

    /**
     * When ringtone is set, ";ring=" and its value are appended to the URL; when only ringtoneUrl
     * is set, the URL comes back unchanged.
     */
    private String withRingtone(String url) {
        if ((this.ringtoneUrl != null) || (this.ringtone != null)) {
            StringBuilder sb = new StringBuilder();
            try {
                sb.append(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.ringtone != null) {
                sb.append(";ring=")
                        .append(this.ringtone);
            }

            return sb.toString();
        }
        return url;
    }

}
