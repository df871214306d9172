/*
 * String helpers that replace text in place and turn plain text with line breaks into styled HTML
 * text.
 */
package app.util;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {
	public static void replaceAll(StringBuilder s, String search, String replace) {
		if (s == null)
			return;

		int i, searchLength, replaceLength, lastIndex;

		lastIndex = 0;
		searchLength = search.length();
		replaceLength = replace.length();

		while ((i = s.indexOf(search, lastIndex)) != -1) {
			s.replace(i, i + searchLength, replace);
			// The search resumes after the inserted text, so a replacement that contains the
			// search string is not rescanned: replacing "a" with "aa" in "a" gives "aa" and stops.
			lastIndex = i + replaceLength;
		}
	}

	public static Spanned toSpanned(String html) {
		html = html.replace("\n", "<br>"); // HTML ignores new lines, so this code sets them
		return Html.fromHtml(html);
	}
}
