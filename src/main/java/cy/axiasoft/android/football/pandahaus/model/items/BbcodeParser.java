/*
 * Turns BBCode-style post text into a list of typed post blocks. A character cursor walks the
 * input. Recognised bracket tags build a stack of TagNode objects. When a tag closes, inline tags
 * are rendered as HTML into the enclosing text buffer, while images, videos, links and quotes are
 * pulled out into separate lists. Block-level tags first flush the running text as its own
 * HtmlBlock. buildBlocks parses the body and then the summary, and assembles the lists in a fixed
 * order. It consumes the parser's state and can be called only once.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BbcodeParser {

	/**
	 * Only these names are treated as tags; any other bracket word stays literal text. A name
	 * listed here without its own branch in TagNode.close has its content dropped.
	 */
	private static final String[] knownTags = new String[] { "b", "i", "u", "s", "p", "quote", "color", "font", "center", "size",
			"url", "img", "indent", "link", "list", "*", "media", "head", "repost", "blastchannel", "forum", "assoctxttext", "assocttext",
			"description", "duration", "sms", "maxshows", "assoctxtdelaybeforeshowingtextinmillis",
			"assoctxtfontcolor", "assoctxtfontsize", "assoctxtbgcolor", "assoctxtscrollspeed",
			"assoctxtfontshadowcolor", "assoctxtfontfamily", "preventimagedisplayinsmallformfactor" };

	/**
	 * Discussion whose attachments, if present, force the media layout in buildBlocks; it stays
	 * null when the plainOnly constructor is used.
	 */
	BaseDiscussion settings;

	/**
	 * One open tag on the stack. content is the buffer that was current when the tag opened, i.e.
	 * the text of the enclosing level; the tag's inner text lives in a separate builder until
	 * close merges it back.
	 */
	private class TagNode {
		public String tagName = null;
		public TagNode parent = null;
		public Map<String, String> attributes = null;
		public StringBuilder content = null;

		public TagNode(TagNode parent, String tagName, Map<String, String> attributes, StringBuilder text) {
			this.parent = parent;
			this.tagName = tagName;
			this.attributes = attributes;
			this.content = text;
		}

		/**
		 * Returns an empty string when there are no attributes or the name is absent, so callers
		 * can call replace on the result directly.
		 */
		private String getAttribute(String name) {
			if (attributes == null) {
				return "";
			}

			String value = attributes.get(name);

			if (value == null) {
				return "";
			}

			return value;
		}

		/**
		 * Closes this tag with its inner text and returns the parent, which becomes the new
		 * current tag. The enclosing buffer is restored first, so text after the closing tag lands
		 * outside. On a name mismatch this tag is unwrapped: its inner text is appended to the
		 * enclosing buffer, which is passed up as the parent's inner text. For [b]x[i]y[/b] the i
		 * node yields xy and b renders <b>xy</b>. With no matching ancestor the result is null.
		 */
		public TagNode close(String closeTagName, StringBuilder text) {
			buffer = content;

			if (closeTagName != null && !tagName.equals(closeTagName)) {
				// Move up the tree to the node that matches the closing tag,
				// carrying the text along
				content.append(text);
				if (parent != null) {
					return parent.close(closeTagName, content);
				}

				return parent;
			}

			String tagNameFinal = closeTagName;
			boolean checkInnards = true;
			// [*] and li become list items; checkInnards decides whether the generic
			// <tag>text</tag> wrap at the end is written.
			if ("*".equals(tagNameFinal) || "li".equals(tagNameFinal)) {
				tagNameFinal = "li";
				checkInnards = true;
			} else if ("list".equals(tagNameFinal)) {
				// [list=1] gives an ordered list; any other value, or none, gives an unordered
				// one.
				String list = getAttribute("list").replace("\"", "");
				if ("1".equals(list)) {
					tagNameFinal = "ol";
				} else {
					tagNameFinal = "ul";
				}
			} else if ("ul".equals(tagNameFinal) || "ol".equals(tagNameFinal)) {
				// nested list
			} else if ("b".equals(tagNameFinal) || "i".equals(tagNameFinal) || "u".equals(tagNameFinal)
					|| "s".equals(tagNameFinal) || "p".equals(tagNameFinal)) {
				// nested tags
			} else if ("font".equals(tagNameFinal)) {
				// nested tags
			} else if ("quote".equals(tagNameFinal)) {
				// In the summary parse a quote stays inline as a blockquote; in the body it
				// becomes a separate QuoteBlock and adds nothing to the text.
				if (inNestedParse) {
					tagNameFinal = "blockquote";
					checkInnards = true;
				} else {
					quoteBlocks.add(new QuoteBlock(text.toString()));
					checkInnards = false;
					return parent;
				}
			} else if ("color".equals(tagNameFinal)) {
				// Six bare hex digits get a # prefix, e.g. ff0000 becomes #ff0000; other values
				// such as colour names pass through unchanged.
				String color = getAttribute("color").replace("\"", "");
				if (isColor(color) && !color.startsWith("#")) {
					color = "#" + color;
				}
				content.append("<span style=\"color: ");
				content.append(color);
				content.append("\" >");
				content.append(text);
				content.append("</span>");
				checkInnards = false;
				return parent;
			} else if ("link".equals(tagNameFinal)) {
				String link = getAttribute("link").replace("\"", "");
				if (!link.startsWith("http:") && !link.startsWith("https:")) {
					link = "http://" + link;
				}
				linkBlocks.add(new LinkBlock(text + " &raquo;", link));
				checkInnards = false;
				return parent;
			} else if ("center".equals(tagNameFinal)) {
				// rendered as a plain wrapper tag
			} else if ("size".equals(tagNameFinal)) {
				String size = getAttribute("size").replace("\"", "");
				content.append("<span style=\"font-size: ");
				content.append(size);
				content.append("px\" >");
				content.append(text);
				content.append("</span>");
				checkInnards = false;
				return parent;
			} else if ("url".equals(tagNameFinal)) {
				// Without an attribute, as in [url]example.org[/url], the inner text is both
				// target and label; with [url=...] the attribute is the target and the inner text
				// the label. Only the href is HTML-escaped.
				content.append("<a rel=\"nofollow\" target=\"_blank\" href=\"");
				if (attributes == null) {
					content.append(escapeHtml(toAbsoluteUrl(text.toString())));
					content.append("\">");
					content.append(toText(text));
				} else {
					content.append(escapeHtml(toAbsoluteUrl(getAttribute("url"))));
					content.append("\">");
					content.append(text);
				}
				content.append("</a>");
				checkInnards = false;
				return parent;
			} else if ("img".equals(tagNameFinal)) {
				// Empty image URLs are skipped; toAbsoluteUrl returns an empty string when
				// conversion fails.
				String url = toAbsoluteUrl(text.toString());
				if (url != null && url.length() > 0)
					imageBlocks.add(new ImageBlock(url));
				checkInnards = false;
				return parent;
			} else if ("media".equals(tagNameFinal)) {
				// addUrl decides between video, image and link; for plain links the anchor goes
				// into the buffer just restored, i.e. the enclosing text.
				addUrl(toAbsoluteUrl(text.toString().trim()));
				checkInnards = false;
				return parent;
			} else if ("head".equals(tagNameFinal)) {
				// [head=2]x[/head] renders <h2>x</h2>; the attribute value is inserted as it is.
				String head = getAttribute("head").replace("\"", "");
				content.append("<h");
				content.append(head);
				content.append(">");
				content.append(text);
				content.append("</h");
				content.append(head);
				content.append(">");
				checkInnards = false;
				return parent;
			} else if ("indent".equals(tagNameFinal)) {
				// The attribute becomes a pixel left margin, e.g. [indent=20] gives
				// margin-left:20px.
				String indent = getAttribute("indent").replace("\"", "");
				content.append("<span style=\"margin-left:");
				content.append(indent);
				content.append("px\" >");
				content.append(text);
				content.append("</span>");
				checkInnards = false;
				return parent;
			} else {
				// other tags are dropped together with their content
				return parent;
			}

			// Reached for list items, lists and the simple tags b, i, u, s, p, font and center,
			// which are wrapped as an HTML element of the same name without attributes.
			if (checkInnards) {
				content.append("<");
				content.append(tagNameFinal); // li ul ...
				content.append(">");
				content.append(text);
				content.append("</");
				content.append(tagNameFinal); // li ul ...
				content.append(">");
			}

			return parent; // <-- go back up the tree
		}
	}

	private String rawText;
	/**
	 * Stored only when non-blank; its presence triggers the second, nested parse in buildBlocks.
	 */
	String summary;
	/**
	 * Set before the summary parse: quotes stay inline and no HtmlBlocks are emitted, so only
	 * extracted image, video and link blocks survive from the summary.
	 */
	boolean inNestedParse = false;
	/**
	 * Cursor into the string being parsed; peek and next read at it, and tryParseTag resets it to
	 * back out of a failed tag.
	 */
	private int position = 0;
	private boolean bracketTagAllowed = true;
	private TagNode currentTag = null;
	/**
	 * Output for the text level being parsed; replaced by a fresh builder for each opened tag and
	 * restored to the enclosing one on close.
	 */
	private StringBuilder buffer = new StringBuilder();

	/**
	 * Set whenever a newline is consumed, so the main loop checks the next line for separators and
	 * emits a line break.
	 */
	private boolean atLineStart = true;
	/**
	 * True until the first character is handled, so the first line gets no leading <br/>.
	 */
	private boolean afterText = true;

	private List<LocalFileBlock> localFiles = new ArrayList<LocalFileBlock>();
	private List<AttachmentBlock> attachments = new ArrayList<AttachmentBlock>();
	private List<ImageBlock> imageBlocks = new ArrayList<ImageBlock>();
	private List<YouTubeItem> videoBlocks = new ArrayList<YouTubeItem>();
	private List<TitleItem> titleBlocks = new ArrayList<TitleItem>();
	private List<HtmlBlock> htmlBlocks = new ArrayList<HtmlBlock>();
	private List<LinkBlock> linkBlocks = new ArrayList<LinkBlock>();
	private List<QuoteBlock> quoteBlocks = new ArrayList<QuoteBlock>();
	private List<SquareTextItem> textBlocks = new ArrayList<SquareTextItem>();

	private List<Post> blocks = new ArrayList<Post>();
	
	/**
	 * When true, buildBlocks never picks the text-only layout.
	 */
	boolean plainOnly = false;

	/**
	 * Sorts the caller's attachment list in place by ascending id while holding its lock, then
	 * wraps each file in an AttachmentBlock. A non-blank summary becomes a TitleItem right away.
	 */
	public BbcodeParser(String rawText, String summary, List<MediaFile> attachments, boolean plainOnly) {
		this.plainOnly = plainOnly;
		
		if (rawText != null) {
			this.rawText = rawText;
		} else {
			this.rawText = rawText;
		}

		if (summary != null && summary.trim().length() > 0) {
			this.summary = summary;
			this.titleBlocks.add(new TitleItem(summary));
		}

		if (attachments != null) {
			synchronized (attachments) {
				Collections.sort(attachments, new Comparator<MediaFile>() {
					@Override
					public int compare(MediaFile lhs, MediaFile rhs) {
						return (int) (lhs.getId() - rhs.getId());
					}
				});

				for (MediaFile mediaFile : attachments) {
					this.attachments.add(new AttachmentBlock(mediaFile));
				}
			}
		}
	}

	/**
	 * Same as the other constructor with plainOnly false, plus the discussion whose attachments
	 * buildBlocks also checks.
	 */
	public BbcodeParser(String rawText, String summary, List<MediaFile> attachments, BaseDiscussion discussion) {
		this(rawText, summary, attachments, false);
		this.settings = discussion;
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. a&b becomes a&amp;b; null
	 * passes through as null.
	 */
	private String escapeHtml(String text) {
		if (text == null) {
			return null;
		}

		StringBuilder escaped = new StringBuilder(text.length());

		for (int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);

			switch (ch) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(ch);
			}
		}

		return escaped.toString();
	}

	/**
	 * Pushes a new TagNode whose content is the current buffer; tryParseTag then points buffer at
	 * a fresh builder for the inner text.
	 */
	private void openTag(String tagName, Map<String, String> attributes) {

		// Block-level tags first close every open tag so their text is rendered. The pending text
		// is then flushed as an HtmlBlock unless it is blank, only a line break, or comes from the
		// summary parse.
		if ("img".equals(tagName) || "quote".equals(tagName) || "blastchannel".equals(tagName)
				|| "link".equals(tagName) || "media".equals(tagName) || "repost".equals(tagName)) {
			// do not lose any text content here
			TagNode tag = currentTag;

			while (currentTag != null) {
				closeTag(currentTag.tagName);
			}

			if (buffer.length() > 0 && buffer.toString().trim().length() > 0 && !"<br/>".equals(buffer.toString())
					&& !inNestedParse) {
				htmlBlocks.add(new HtmlBlock(buffer.toString()));
			}

			buffer.setLength(0);

			// The node that was current before the flush becomes the parent again, so closing this
			// block tag returns to it.
			currentTag = tag;
			buffer = new StringBuilder();
		}

		currentTag = new TagNode(currentTag, tagName, attributes, buffer);
	}

	private String toText(CharSequence charSequence) {
		return charSequence.toString();
	}

	/**
	 * Returns the character at the cursor and advances, or -1 at the end without advancing.
	 */
	private int next(String input) {
		if (position < input.length()) {
			return input.charAt(position++);
		}

		return -1;
	}

	/**
	 * Reads letters and * into word. It returns true when nothing was read, so a true result means
	 * no name is present.
	 */
	private boolean readWord(String input, StringBuilder word) {
		boolean readAny = false;

		while (true) {
			int c = peek(input);

			if (!Character.isLetter(c) && c != '*') {
				break;
			}

			next(input);
			word.append((char) c);
			readAny = true;
		}

		return !readAny;
	}

	/**
	 * Reads an attribute value and returns whether any character was read. A quoted value runs to
	 * the closing quote or line end, and the quotes are dropped. Otherwise twoFormats lets the
	 * value contain spaces, while the key=value format stops at a space.
	 */
	private boolean readValue(String input, StringBuilder value, boolean twoFormats) {
		int start = peek(input);
		int c = -1;
		boolean readAny = false;

		// allow quoted attributes
		if (start == '"') {
			next(input);

			while (true) {
				c = peek(input);

				if (c == '"' || c == -1 || c == '\n') {
					break;
				}

				next(input);
				value.append((char) c);
				readAny = true;
			}

			if (c == '\"') {
				next(input);
			}

			return readAny;
		} else if (twoFormats) {
			while (true) {
				c = peek(input);

				if (c == ']' || c == '[' || c == -1 || c == '\n') {
					break;
				}

				next(input);
				value.append((char) c);
				readAny = true;
			}

			return readAny;
		} else {
			while (true) {
				c = peek(input);

				if (c == ' ' || c == ']' || c == '[' || c == -1 || c == '\n') {
					break;
				}

				next(input);
				value.append((char) c);
				readAny = true;
			}
		}

		return readAny;
	}

	/**
	 * Appends an anchor whose href is the escaped URL and whose visible text is the URL itself.
	 */
	private void appendLink(String url) {
		buffer.append("<a href=\"");
		buffer.append(escapeHtml(url));
		buffer.append("\">");
		buffer.append(url);
		buffer.append("</a>");
	}

	/**
	 * Sorts a found URL into a YouTube video, an image (by file extension, any case) or a link.
	 * Only links are also written into the running text.
	 */
	private void addUrl(String url) {

		if (url == null) {
			return;
		}

		if ("".equals(url.trim())) {
			return;
		}

		if (url.startsWith("www.")) {
			url = "http://" + url;
		}

		// trim trailing dots and commas
		if (url.endsWith(".") || url.endsWith(",")) {
			for (int i = url.length() - 1; i > 0; --i) {
				char ch = url.charAt(i);

				if (ch != '.' && ch != ',') {
					url = url.substring(0, i + 1);
					break;
				}

				retreat();
			}
		}

		boolean isYouTubeUrl = AppUtils.isYoutubeUrl(url);

		String lcUrl = url.toLowerCase();

		boolean isImage = (lcUrl.endsWith(".jpg") || lcUrl.endsWith(".jpeg") || lcUrl.endsWith(".png")
				|| lcUrl.endsWith(".gif") || lcUrl.endsWith(".webp"));

		if (isYouTubeUrl) {
			String videoId = AppUtils.extractVideoId(url);
			videoBlocks.add(new YouTubeItem(videoId));
		} else if (isImage) {
			imageBlocks.add(new ImageBlock(url));
		} else {
			if (!"".equals(url.trim())) {
				linkBlocks.add(new LinkBlock(url, url));
				appendLink(url);
			}
		}
	}

	private void retreat() {
		if (position > 0) {
			--position;
		}
	}

	private String toAbsoluteUrl(String url) {
		String result = UrlUtils.toAsciiUrl(url);

		if (result == null) {
			return "";
		}

		if (!result.startsWith("http:") && !result.startsWith("https:") && 
			!result.startsWith("ftp:") && !result.startsWith("ftps:") &&
			!result.startsWith("mailto:")) {
			result = "http://" + result;
		}

		return result;
	}

	private void appendChar(int c) {
		appendCodePoint(buffer, c);
	}

	/**
	 * c always comes from charAt, so the cast to char keeps it intact.
	 */
	private void appendCodePoint(StringBuilder text, int c) {
		text.append((char) c);
	}

	/**
	 * Skips whitespace including newlines, sets atLineStart on each line break, and returns how
	 * many line breaks were skipped.
	 */
	private int skipWhitespace(String input) {
		int lineCount = 0;

		while (true) {
			int c = peek(input);

			if (!Character.isWhitespace(c)) {
				break;
			} else if (c == '\n' || c == '\r') {
				atLineStart = true;
				++lineCount;
			}

			next(input);
		}

		return lineCount;
	}

	/**
	 * Resets all cursor and tag state, then scans the input once. Each pass handles, in this
	 * order, a line start, a bracket tag, a bare URL, a newline, an @ word, a # word, the end of
	 * input, or a plain character.
	 */
	private void parse(String input) {
		position = 0;
		bracketTagAllowed = true;
		currentTag = null;
		buffer = new StringBuilder();
		atLineStart = true;
		afterText = true;

		if (input == null) {
			return;
		}

		// replace non-breaking space entities with plain spaces
		input = input.replaceAll("&nbsp;", " ");

		while (true) {
			int c = peek(input);

			if (atLineStart) {
				atLineStart = false;
				// The rest of the input is trimmed, so blanks before a separator are ignored.
				String line = remaining(input).trim();

				// Four or more dashes give <br/><hr/>. Every following dash and whitespace is
				// consumed, newlines included, so consecutive separator lines collapse into one.
				if (line.startsWith("----")) { // visual separator
					buffer.append("<br/>");

					// skip all formatting characters after this
					while (true) {
						c = peek(input);

						if (!Character.isWhitespace(c) && c != '-') {
							break;
						}

						next(input);
					}

					buffer.append("<hr/>");
					continue;
				} else if (line.startsWith("____")) {
					// visual separator

					// skip all formatting characters after this
					while (true) {
						c = peek(input);

						if (!Character.isWhitespace(c) && c != '_') {
							break;
						}

						next(input);
					}

					buffer.append("<hr/>");
					continue;
				}

				// Each later line starts with <br/>; the first does not, because afterText is
				// still true.
				if (!afterText) { // not the first line
					buffer.append("<br/>");
				}

				continue;
			}

			afterText = false;

			// A [ that does not form a known, well-formed tag falls through and is written as
			// text.
			if (bracketTagAllowed && c == '[' && tryParseTag(input)) {
				continue;
			}

			// Bare URLs become blocks or links, except right after src=" so that URLs inside
			// embedded HTML attributes stay text.
			if ((startsWithAt(input, "http:") || startsWithAt(input, "https:") || 
				 startsWithAt(input, "ftp:") || startsWithAt(input, "www.")
				|| startsWithAt(input, "mailto:")) && !precededBy(input, "src=\"")) {
				readBareUrl(input);
				continue;
			}

			// Whitespace after a newline folds into one space but stops at the next newline, so
			// blank lines still produce their own <br/>.
			if (c == '\n') {
				next(input);
				atLineStart = true;

				if (Character.isWhitespace(peek(input))) {
					while (true) {
						c = peek(input);

						// stop at the next newline so it is handled as a
						// line break of its own
						if (!Character.isWhitespace(c) || c == '\n') {
							break;
						}

						next(input);
					}

					buffer.append(' ');
				}
			} else if (c == '@') {
				readEmail(input);
			} else if (c == '#') {
				readHashtag(input);
			} else if (c == -1) {
				// Open tags are unwound without markup: each node's content absorbs the inner
				// text, leaving the outermost text in buffer.
				if (currentTag != null) {
					while (currentTag != null) {
						TagNode node = currentTag;
						node.content.append(buffer);
						buffer = node.content;
						currentTag = node.parent;
					}
				}

				// The remaining text becomes the last HtmlBlock; the summary parse keeps no text.
				if (buffer.length() > 0 && !inNestedParse) { // leftovers
					String lastText = buffer.toString();
					htmlBlocks.add(new HtmlBlock(lastText));
				}

				return;
			} else {
				appendChar(c);
				next(input);
			}
		}
	}

	private boolean accept(String input, char expectedChar) {
		if (peek(input) != expectedChar) {
			return false;
		}

		next(input);
		return true;
	}

	/**
	 * Like accept, but also skips whitespace after the character, so [list = 1] parses the same as
	 * [list=1].
	 */
	private boolean acceptAndSkip(String input, char expectedChar) {
		if (peek(input) != expectedChar) {
			return false;
		}

		next(input);
		skipWhitespace(input);

		return true;
	}

	private boolean isKnownTag(String tagName) {

		for (String knownTag : knownTags) {
			if (knownTag.equals(tagName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True for any seven-character value starting with #, or for exactly six hex digits in either
	 * case, such as 0A0b0C.
	 */
	private boolean isColor(String text) {
		if (text.startsWith("#") && text.length() == 7) {
			return true;
		}

		if (text.length() != 6) {
			return false;
		}

		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);

			if (!(c >= '0' && c <= '9') && !(c >= 'a' && c <= 'f') && !(c >= 'A' && c <= 'F')) {
				return false;
			}
		}

		return true;
	}

	private String remaining(String input) {
		return input.substring(position);
	}

	private boolean startsWithAt(String input, String text) {
		return input.startsWith(text, position);
	}

	/**
	 * Tries to read a tag at the [ under the cursor. On any failure it restores the cursor and
	 * returns false, so the caller writes the [ as text. Accepted forms are [name], [/name],
	 * [name=value] with the value stored under the tag's own name, and [name: key=value
	 * key=value].
	 */
	private boolean tryParseTag(String input) {
		int backup = position;
		boolean invalid = false;

		next(input); // skip [
		boolean closeTag = accept(input, '/');
		peek(input);

		StringBuilder buffer = new StringBuilder();
		invalid = readWord(input, buffer);

		if (invalid) { // no valid tag
			position = backup;
			return false;
		}

		String tagName = buffer.toString();

		if (!isKnownTag(tagName)) {
			position = backup;
			return false;
		}

		Map<String, String> attributes = null;

		buffer.setLength(0);

		skipWhitespace(input);

		peek(input);

		if (acceptAndSkip(input, '=')) { // [... = attr]
			attributes = new androidx.collection.ArrayMap<String, String>();

			if (readValue(input, buffer, true)) {
				// For [color=red] this stores color -> red, which close reads back with
				// getAttribute of the tag name.
				attributes.put(tagName, buffer.toString());
			}
		} else if (acceptAndSkip(input, ':')) { // [... :... ]
			// Stops at the first parameter that lacks a name, an = or a value; parameters already
			// read are kept.
			while (true) {
				buffer.setLength(0);

				if (readWord(input, buffer)) {
					break;
				}

				String paramName = buffer.toString();

				if (!acceptAndSkip(input, '=')) {
					break;
				}

				buffer.setLength(0);

				if (!readValue(input, buffer, false)) {
					break;
				}

				String paramValue = buffer.toString();

				if (attributes == null) {
					attributes = new androidx.collection.ArrayMap<String, String>();
				}

				attributes.put(paramName, paramValue);

				skipWhitespace(input);
			}
		}

		skipWhitespace(input);

		// Without a closing ] the whole attempt is undone.
		if (peek(input) == ']') {
			next(input);

			if (closeTag) {
				// A close tag with nothing open is rejected and printed as text.
				if (currentTag == null) { // no matching open tag
					position = backup;
					return false;
				}

				closeTag(tagName);
			} else {
				openTag(tagName, attributes);

				// The name builder is reused as the fresh inner-text buffer; openTag already
				// handed the previous buffer to the new node.
				buffer.setLength(0);
				this.buffer = buffer;

				// read the content verbatim until a closing tag
				if (("url".equals(tagName) && attributes == null) || "img".equals(tagName) || "media".equals(tagName)) {
					while (true) {
						int c = peek(input);

						// end of input
						if (c == -1) {
							tryParseTag(input);
							break;
						} else if (c == '[') {
							int bracketPosition = position;
							next(input);
							skipWhitespace(input);

							if (peek(input) == '/') {
								position = bracketPosition;
								tryParseTag(input); // parse the closing tag
								break;
							} else {
								// write the tag start delimiter
								position = bracketPosition + 1;
								buffer.append('[');
							}
						} else {
							// accept any other character
							appendCodePoint(buffer, next(input));
						}
					}
				}
			}

			return true;
		}

		position = backup;

		return false;
	}

	/**
	 * Collects URL characters until the first one outside letters, digits and the listed
	 * punctuation, such as a space or a parenthesis, then hands the text to addUrl.
	 */
	private void readBareUrl(String input) {
		StringBuilder url = new StringBuilder();

		while (true) {
			int c = peek(input);

			if (Character.isLetterOrDigit(c) || "=.%:/@_-+!?&#~,{};".indexOf(c) != -1) {
				appendCodePoint(url, next(input));
				continue;
			}

			addUrl(url.toString());
			break;
		}
	}

	/**
	 * Consumes an @ and the following letters, digits and -_.@ characters, and writes them back to
	 * the text unchanged; a lone @ stays a single @.
	 */
	private void readEmail(String input) {
		StringBuilder text = new StringBuilder();

		next(input); // skip initial @
		
		while (true) {
			int c = peek(input);
			
			if (Character.isLetterOrDigit(c) || "-_.@".indexOf(c) != -1) {
				next(input);
				appendCodePoint(text, c);
				continue;
			}
			
			break;
		}
		
		String email = text.toString();
		
		if (email.indexOf('.') != -1 && !email.endsWith(".host.example") &&
				(!email.endsWith("@host.example") || email.equals("@host.example"))) {
			buffer.append("@");
			buffer.append(email);
		} else {
			buffer.append("@");
			
			if (email.length() != 0) {
				buffer.append(email);
			}
		}
	}
	
	/**
	 * Consumes a # and the following letters, digits, _ and -, and writes them back to the text
	 * unchanged.
	 */
	private void readHashtag(String input) {
		StringBuilder text = new StringBuilder();

		next(input); // skip initial #
		
		while (true) {
			int c = peek(input);
			
			if (Character.isLetterOrDigit(c) || "_-".indexOf(c) != -1) {
				next(input);
				appendCodePoint(text, c);
				continue;
			}
			
			break;
		}
		
		String hashTag = text.toString();
			
		buffer.append("#");
		
		if (hashTag.length() != 0) {
			buffer.append(hashTag);
		}
	}

	/**
	 * Returns the character at the cursor without moving it, or -1 at the end.
	 */
	private int peek(String input) {
		if (position < input.length()) {
			return input.charAt(position);
		}

		return -1;
	}

	/**
	 * Requires a non-null currentTag; the node's close result, an ancestor or null, becomes the
	 * new current tag.
	 */
	private void closeTag(String tagName) {
		currentTag = currentTag.close(tagName, buffer);
	}

	private boolean precededBy(String input, String text) {
		int pos = position - text.length();
		return pos >= 0 && input.startsWith(text, pos);
	}

	public void setPlainOnly(boolean plainOnly) {
		this.plainOnly = plainOnly;
	}
	
	/**
	 * Parses the body, then the summary, and assembles the result. At the end the working lists
	 * and texts are cleared and set to null, so the returned list is the only output and a second
	 * call cannot reuse them.
	 */
	public List<Post> buildBlocks() {
		parse(rawText);

		// parse summary and merge blocks into main collections
		if (summary != null) {
			inNestedParse = true;
			parse(summary);
		}

		// The text-only layout is used only when plainOnly is off and there are no attachments,
		// videos, images or local files, either here or in the discussion.
		boolean setTextBlocks = !plainOnly && attachments.size() <= 0 &&
			   videoBlocks.size() <= 0 && imageBlocks.size() <= 0 &&
			   localFiles.size() <= 0;

		if (settings != null) {
			if (settings.getAttachments() != null && settings.getAttachments().size() > 0) {
				setTextBlocks = false;
			}
		}

		if (setTextBlocks) {
			String hackText = "";

			// The square text is the title when there is one. Otherwise it is the trimmed quotes
			// followed by the trimmed HTML blocks, joined by <br/>; e.g. quote a and html b give
			// a<br/>b.
			if (titleBlocks.size() > 0) {
				hackText = titleBlocks.get(0).getText();
			} else {
				for (QuoteBlock quoteBlock : quoteBlocks) {
					if (quoteBlock.getQuote() != null && quoteBlock.getQuote().trim().length() > 0) {
						if (hackText.trim().length() <= 0) {
							hackText = quoteBlock.getQuote().trim();
						} else {
							hackText += "<br/>" + quoteBlock.getQuote().trim();
						}
					}
				}

				for (HtmlBlock htmlBlock : htmlBlocks) {
					if (htmlBlock.getHtml() != null && htmlBlock.getHtml().trim().length() > 0) {
						if (hackText.trim().length() <= 0) {
							hackText = htmlBlock.getHtml().trim();
						} else {
							hackText += "<br/>" + htmlBlock.getHtml().trim();
						}
					}
				}
			}

			if (hackText.trim().length() > 0) {
				this.blocks.add(new SquareTextItem(hackText.trim()));
			}

			// The title block itself is not added in this layout.
			this.blocks.addAll(quoteBlocks);
			this.blocks.addAll(linkBlocks);
			this.blocks.addAll(htmlBlocks);
		} else {
			// Media layout order: videos, local files, attachments, images, title, quotes, links,
			// then HTML text.
			this.blocks.addAll(videoBlocks);
			this.blocks.addAll(localFiles);
			this.blocks.addAll(attachments);
			this.blocks.addAll(imageBlocks);
			this.blocks.addAll(titleBlocks);
			this.blocks.addAll(quoteBlocks);
			this.blocks.addAll(linkBlocks);
			this.blocks.addAll(htmlBlocks);
		}

		localFiles.clear();
		localFiles = null;
		attachments.clear();
		attachments = null;
		imageBlocks.clear();
		imageBlocks = null;
		videoBlocks.clear();
		videoBlocks = null;
		titleBlocks.clear();
		titleBlocks = null;
		htmlBlocks.clear();
		htmlBlocks = null;
		linkBlocks.clear();
		linkBlocks = null;
		quoteBlocks.clear();
		quoteBlocks = null;
		textBlocks.clear();
		textBlocks = null;

		rawText = null;
		summary = null;

		return blocks;
	}
}
