/*
 * Sorts file extensions into documents, images, video and audio and maps them to icon drawables. A
 * single unmodifiable map built at class load backs icon lookup, while the list getters and
 * is-checks build fresh collections on every call, so callers may change returned lists freely.
 * Lookups expect bare extensions without a dot, and only some methods lowercase their input.
 */
package cy.axiasoft.android.football.pandahaus.util;

import cy.axiasoft.android.football.pandahaus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Helpers for file extensions and the icons associated with them.
 * 
 */
public class FileTypes {

	/**
	 * Built once when the class loads; because it is wrapped by unmodifiableMap, any later put
	 * throws UnsupportedOperationException.
	 */
	private static final Map<String, Integer> extensionIcons = buildIconMap();

	private static Map<String, Integer> buildIconMap() {

		Map<String, Integer> resultValue = new androidx.collection.ArrayMap<String, Integer>();

		// Add each supported extension as well as the icon to associate it with.
		resultValue.put("doc", R.drawable.doc);
		resultValue.put("docx", R.drawable.doc);
		resultValue.put("xls", R.drawable.xls);
		resultValue.put("xlsx", R.drawable.xls);
		resultValue.put("csv", R.drawable.xls);
		resultValue.put("ppt", R.drawable.ppt);
		resultValue.put("pptx", R.drawable.ppt);
		resultValue.put("pdf", R.drawable.pdf);
		resultValue.put("odt", R.drawable.txt);
		resultValue.put("txt", R.drawable.txt);
		resultValue.put("log", R.drawable.txt);
		resultValue.put("png", R.drawable.image);
		resultValue.put("jpg", R.drawable.image);
		resultValue.put("jpeg", R.drawable.image);
		resultValue.put("gif", R.drawable.image);
		resultValue.put("bmp", R.drawable.image);
		resultValue.put("tiff", R.drawable.image);

		resultValue.put("avi", R.drawable.video);
		resultValue.put("mpeg", R.drawable.video);
		resultValue.put("mpg", R.drawable.video);
		resultValue.put("mkv", R.drawable.video);
		resultValue.put("mp4", R.drawable.video);
		resultValue.put("m4v", R.drawable.video);
		resultValue.put("mov", R.drawable.video);
		resultValue.put("wmv", R.drawable.video);
		resultValue.put("3gp", R.drawable.video);
		resultValue.put("3gpp", R.drawable.video);
		resultValue.put("3g2", R.drawable.video);
		resultValue.put("webm", R.drawable.video);
		resultValue.put("divx", R.drawable.video);
		resultValue.put("flv", R.drawable.flv);

		resultValue.put("mp3", R.drawable.audio);
		resultValue.put("wma", R.drawable.audio);
		resultValue.put("wav", R.drawable.audio);
		// "mpeg" was already put as video above, and this later put replaces it, so mpeg gets the
		// audio icon while isVideoExtension still reports it as video.
		resultValue.put("mpeg", R.drawable.audio);
		resultValue.put("mp2", R.drawable.audio);
		resultValue.put("amr", R.drawable.audio);
		resultValue.put("ogg", R.drawable.audio);

		resultValue.put("rar", R.drawable.compress);
		resultValue.put("jar", R.drawable.compress);
		resultValue.put("zip", R.drawable.compress);
		resultValue.put("gz", R.drawable.compress);
		resultValue.put("bz2", R.drawable.compress);
		resultValue.put("tar", R.drawable.compress);
		resultValue.put("apk", R.drawable.compress);

		return Collections.unmodifiableMap(resultValue);
	}

	/**
	 * Returns a new list on each call; its six entries match the image keys of the icon map.
	 */
	public static ArrayList<String> getImageExtensions() {
		ArrayList<String> resultValue = new ArrayList<String>();
		resultValue.add("png");
		resultValue.add("jpg");
		resultValue.add("jpeg");
		resultValue.add("gif");
		resultValue.add("bmp");
		resultValue.add("tiff");

		return resultValue;
	}

	/**
	 * Images followed by video, in the same order as getImageExtensions and getVideoExtensions;
	 * audio is left out.
	 */
	public static ArrayList<String> getPreviewExtensions() {
		ArrayList<String> resultValue = new ArrayList<String>();
		resultValue.add("png");
		resultValue.add("jpg");
		resultValue.add("jpeg");
		resultValue.add("gif");
		resultValue.add("bmp");
		resultValue.add("tiff");

		resultValue.add("avi");
		resultValue.add("mpeg");
		resultValue.add("mpg");
		resultValue.add("mkv");
		resultValue.add("mp4");
		resultValue.add("m4v");
		resultValue.add("mov");
		resultValue.add("wmv");
		resultValue.add("3gp");
		resultValue.add("3gpp");
		resultValue.add("3g2");
		resultValue.add("webm");
		resultValue.add("divx");
		resultValue.add("flv");

		return resultValue;
	}

	/**
	 * Images, then video, then audio; mpeg appears once, in the video part, even though the icon
	 * map files it under audio.
	 */
	public static ArrayList<String> getPlayableExtensions() {
		ArrayList<String> resultValue = new ArrayList<String>();
		resultValue.add("png");
		resultValue.add("jpg");
		resultValue.add("jpeg");
		resultValue.add("gif");
		resultValue.add("bmp");
		resultValue.add("tiff");

		resultValue.add("avi");
		resultValue.add("mpeg");
		resultValue.add("mpg");
		resultValue.add("mkv");
		resultValue.add("mp4");
		resultValue.add("m4v");
		resultValue.add("mov");
		resultValue.add("wmv");
		resultValue.add("3gp");
		resultValue.add("3gpp");
		resultValue.add("3g2");
		resultValue.add("webm");
		resultValue.add("divx");
		resultValue.add("flv");

		resultValue.add("mp3");
		resultValue.add("wma");
		resultValue.add("wav");
		resultValue.add("mp2");
		resultValue.add("amr");
		resultValue.add("ogg");

		return resultValue;
	}

	/**
	 * Lowercases before lookup, so "PDF" gets the pdf icon and "Mp4" the video icon. An unknown
	 * extension, including one with a leading dot, gets the generic files icon, and a null
	 * extension throws.
	 */
	public static Integer getIconForExtension(String extension) {

		extension = extension.toLowerCase();

		if (extensionIcons.containsKey(extension)) {

			return extensionIcons.get(extension);
		} else {
			// Default to the generic file icon
			return R.drawable.files;
		}
	}

	/**
	 * The same fourteen entries as the video part of getPreviewExtensions, in the same order.
	 */
	public static ArrayList<String> getVideoExtensions() {
		ArrayList<String> resultValue = new ArrayList<String>();

		resultValue.add("avi");
		resultValue.add("mpeg");
		resultValue.add("mpg");
		resultValue.add("mkv");
		resultValue.add("mp4");
		resultValue.add("m4v");
		resultValue.add("mov");
		resultValue.add("wmv");
		resultValue.add("3gp");
		resultValue.add("3gpp");
		resultValue.add("3g2");
		resultValue.add("webm");
		resultValue.add("divx");
		resultValue.add("flv");

		return resultValue;
	}

	/**
	 * Builds a fresh map on each call and compares the extension as given, without lowercasing, so
	 * "pdf" is true but "PDF" is false; the drawable values are never read.
	 */
	public static boolean isDocumentExtension(String extension) {

		Map<String, Integer> resultValue = new androidx.collection.ArrayMap<String, Integer>();
		resultValue.put("doc", R.drawable.doc);
		resultValue.put("docx", R.drawable.doc);
		resultValue.put("xls", R.drawable.xls);
		resultValue.put("xlsx", R.drawable.xls);
		resultValue.put("csv", R.drawable.xls);
		resultValue.put("ppt", R.drawable.ppt);
		resultValue.put("pptx", R.drawable.ppt);
		resultValue.put("pdf", R.drawable.pdf);
		resultValue.put("odt", R.drawable.txt);
		resultValue.put("txt", R.drawable.txt);
		resultValue.put("log", R.drawable.txt);

		return resultValue.containsKey(extension);
	}

	/**
	 * Null is rejected first, and the check then ignores case, so "PNG" is true.
	 */
	public static boolean isImageExtension(String extension) {

		if (extension == null) {
			return false;
		}

		Map<String, Integer> resultValue = new androidx.collection.ArrayMap<String, Integer>();

		resultValue.put("png", R.drawable.image);
		resultValue.put("jpg", R.drawable.image);
		resultValue.put("jpeg", R.drawable.image);
		resultValue.put("gif", R.drawable.image);
		resultValue.put("bmp", R.drawable.image);
		resultValue.put("tiff", R.drawable.image);

		return resultValue.containsKey(extension.toLowerCase());
	}

	/**
	 * Case-insensitive like isImageExtension; flv and mpeg are included, so both count as video
	 * here whatever icon getIconForExtension gives them.
	 */
	public static boolean isVideoExtension(String extension) {

		if (extension == null) {
			return false;
		}

		Map<String, Integer> resultValue = new androidx.collection.ArrayMap<String, Integer>();

		resultValue.put("avi", R.drawable.video);
		resultValue.put("mpeg", R.drawable.video);
		resultValue.put("mpg", R.drawable.video);
		resultValue.put("mkv", R.drawable.video);
		resultValue.put("mp4", R.drawable.video);
		resultValue.put("m4v", R.drawable.video);
		resultValue.put("mov", R.drawable.video);
		resultValue.put("wmv", R.drawable.video);
		resultValue.put("3gp", R.drawable.video);
		resultValue.put("3gpp", R.drawable.video);
		resultValue.put("3g2", R.drawable.video);
		resultValue.put("webm", R.drawable.video);
		resultValue.put("divx", R.drawable.video);
		resultValue.put("flv", R.drawable.flv);

		return resultValue.containsKey(extension.toLowerCase());
	}
}
