/*
 * Provides a fixed list of language choices as display name and code pairs, built lazily on the
 * first call to getLanguages and kept in one static list afterwards. The first entry, labelled as
 * a return to the original language, carries an empty code; eight common languages follow, then
 * the remaining languages in alphabetical order of display name.
 */
package cy.axiasoft.android.r360.core.util;

import cy.axiasoft.android.r360.core.model.Location2;

import java.util.ArrayList;
import java.util.List;

public class LanguageList {

	/**
	 * Shared by all callers and filled only by getLanguages; it stays empty until the first call.
	 */
	private static final List<Location2> LANGUAGES = new ArrayList<>();

	public static List<Location2> getLanguages(){
		// The isEmpty check makes later calls return the filled list without adding entries again;
		// if a caller empties the returned list, the next call refills it with all 105 entries.
		if (LANGUAGES.isEmpty()) {
			// Kept at index 0 with an empty code, ahead of every real language.
			LANGUAGES.add(new Location2("Back to Original Language", ""));
			// English, French, German, Greek, Italian, Russian, Spanish and Thai come first and
			// are not repeated in the alphabetical block below.
			LANGUAGES.add(new Location2("English", "en"));
			LANGUAGES.add(new Location2("French", "fr"));
			LANGUAGES.add(new Location2("German", "de"));
			LANGUAGES.add(new Location2("Greek", "el"));
			LANGUAGES.add(new Location2("Italian", "it"));
			LANGUAGES.add(new Location2("Russian", "ru"));
			LANGUAGES.add(new Location2("Spanish", "es"));
			LANGUAGES.add(new Location2("Thai", "th"));
			// From Afrikaans to Zulu the entries are sorted by display name.
			LANGUAGES.add(new Location2("Afrikaans", "af"));
			LANGUAGES.add(new Location2("Albanian", "sq"));
			LANGUAGES.add(new Location2("Amharic", "am"));
			LANGUAGES.add(new Location2("Arabic", "ar"));
			LANGUAGES.add(new Location2("Armenian", "hy"));
			LANGUAGES.add(new Location2("Azeerbaijani", "az"));
			LANGUAGES.add(new Location2("Basque", "eu"));
			LANGUAGES.add(new Location2("Belarusian", "be"));
			LANGUAGES.add(new Location2("Bengali", "bn"));
			LANGUAGES.add(new Location2("Bosnian", "bs"));
			LANGUAGES.add(new Location2("Bulgarian", "bg"));
			LANGUAGES.add(new Location2("Catalan", "ca"));
			// Codes are not all two letters: Cebuano, Hawaiian and Hmong use three-letter codes.
			LANGUAGES.add(new Location2("Cebuano", "ceb"));
			// The two Chinese entries share a base language and differ only by a region suffix.
			LANGUAGES.add(new Location2("Chinese (Simplified)", "zh-CN"));
			LANGUAGES.add(new Location2("Chinese (Traditional)", "zh-TW"));
			LANGUAGES.add(new Location2("Corsican", "co"));
			LANGUAGES.add(new Location2("Croatian", "hr"));
			LANGUAGES.add(new Location2("Czech", "cs"));
			LANGUAGES.add(new Location2("Danish", "da"));
			LANGUAGES.add(new Location2("Dutch", "nl"));
			LANGUAGES.add(new Location2("Esperanto", "eo"));
			LANGUAGES.add(new Location2("Estonian", "et"));
			LANGUAGES.add(new Location2("Finnish", "fi"));
			LANGUAGES.add(new Location2("Frisian", "fy"));
			LANGUAGES.add(new Location2("Galician", "gl"));
			LANGUAGES.add(new Location2("Georgian", "ka"));
			LANGUAGES.add(new Location2("Gujarati", "gu"));
			LANGUAGES.add(new Location2("Haitian Creole", "ht"));
			LANGUAGES.add(new Location2("Hausa", "ha"));
			LANGUAGES.add(new Location2("Hawaiian", "haw"));
			// Hebrew is listed as iw and Javanese as jw, not the ISO 639-1 codes he and jv.
			LANGUAGES.add(new Location2("Hebrew", "iw"));
			LANGUAGES.add(new Location2("Hindi", "hi"));
			LANGUAGES.add(new Location2("Hmong", "hmn"));
			LANGUAGES.add(new Location2("Hungarian", "hu"));
			LANGUAGES.add(new Location2("Icelandic", "is"));
			LANGUAGES.add(new Location2("Igbo", "ig"));
			LANGUAGES.add(new Location2("Indonesian", "id"));
			LANGUAGES.add(new Location2("Irish", "ga"));
			LANGUAGES.add(new Location2("Japanese", "ja"));
			LANGUAGES.add(new Location2("Javanese", "jw"));
			LANGUAGES.add(new Location2("Kannada", "kn"));
			LANGUAGES.add(new Location2("Kazakh", "kk"));
			LANGUAGES.add(new Location2("Khmer", "km"));
			LANGUAGES.add(new Location2("Korean", "ko"));
			LANGUAGES.add(new Location2("Kurdish", "ku"));
			LANGUAGES.add(new Location2("Kyrgyz", "ky"));
			LANGUAGES.add(new Location2("Lao", "lo"));
			LANGUAGES.add(new Location2("Latin", "la"));
			LANGUAGES.add(new Location2("Latvian", "lv"));
			LANGUAGES.add(new Location2("Lithuanian", "lt"));
			LANGUAGES.add(new Location2("Luxembourgish", "lb"));
			LANGUAGES.add(new Location2("Macedonian", "mk"));
			LANGUAGES.add(new Location2("Malagasy", "mg"));
			LANGUAGES.add(new Location2("Malay", "ms"));
			LANGUAGES.add(new Location2("Malayalam", "ml"));
			LANGUAGES.add(new Location2("Maltese", "mt"));
			LANGUAGES.add(new Location2("Maori", "mi"));
			LANGUAGES.add(new Location2("Marathi", "mr"));
			LANGUAGES.add(new Location2("Mongolian", "mn"));
			LANGUAGES.add(new Location2("Myanmar (Burmese)", "my"));
			LANGUAGES.add(new Location2("Nepali", "ne"));
			LANGUAGES.add(new Location2("Norwegian", "no"));
			LANGUAGES.add(new Location2("Nyanja (Chichewa)", "ny"));
			LANGUAGES.add(new Location2("Pashto", "ps"));
			LANGUAGES.add(new Location2("Persian", "fa"));
			LANGUAGES.add(new Location2("Polish", "pl"));
			// One pt entry covers both Portugal and Brazil, unlike Chinese, which gets one entry
			// per region.
			LANGUAGES.add(new Location2("Portuguese (Portugal, Brazil)", "pt"));
			LANGUAGES.add(new Location2("Punjabi", "pa"));
			LANGUAGES.add(new Location2("Romanian", "ro"));
			LANGUAGES.add(new Location2("Samoan", "sm"));
			LANGUAGES.add(new Location2("Scots Gaelic", "gd"));
			LANGUAGES.add(new Location2("Serbian", "sr"));
			LANGUAGES.add(new Location2("Sesotho", "st"));
			LANGUAGES.add(new Location2("Shona", "sn"));
			LANGUAGES.add(new Location2("Sindhi", "sd"));
			LANGUAGES.add(new Location2("Sinhala (Sinhalese)", "si"));
			LANGUAGES.add(new Location2("Slovak", "sk"));
			LANGUAGES.add(new Location2("Slovenian", "sl"));
			LANGUAGES.add(new Location2("Somali", "so"));
			LANGUAGES.add(new Location2("Sundanese", "su"));
			LANGUAGES.add(new Location2("Swahili", "sw"));
			LANGUAGES.add(new Location2("Swedish", "sv"));
			LANGUAGES.add(new Location2("Tagalog (Filipino)", "tl"));
			LANGUAGES.add(new Location2("Tajik", "tg"));
			LANGUAGES.add(new Location2("Tamil", "ta"));
			LANGUAGES.add(new Location2("Telugu", "te"));
			LANGUAGES.add(new Location2("Turkish", "tr"));
			LANGUAGES.add(new Location2("Ukrainian", "uk"));
			LANGUAGES.add(new Location2("Urdu", "ur"));
			LANGUAGES.add(new Location2("Uzbek", "uz"));
			LANGUAGES.add(new Location2("Vietnamese", "vi"));
			LANGUAGES.add(new Location2("Welsh", "cy"));
			LANGUAGES.add(new Location2("Xhosa", "xh"));
			LANGUAGES.add(new Location2("Yiddish", "yi"));
			LANGUAGES.add(new Location2("Yoruba", "yo"));
			LANGUAGES.add(new Location2("Zulu", "zu"));
		}
		// Returns the same list instance on every call, so changes made through it are seen by
		// every later caller.
		return LANGUAGES;
	}
}
