/*
 * Text helpers for titles and log output: capping a title's length, splitting a body into
 * log-sized lines, and turning an android.util.Log level into its letter.
 */
package app.text;

import android.util.Log;

import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TextHelper {

	private static final int MAX_TITLE_SIZE = 23;
	private static final String DEFAULT_TITLE = "Zendesk";

	/**
	 * An empty title becomes "Zendesk", and titles over 23 characters keep only their first 23.
	 */
	public static String truncateTitle(String rawTitle) {
		if (StringUtils.isEmpty(rawTitle)) {
			return DEFAULT_TITLE;
		} else if (rawTitle.length() > MAX_TITLE_SIZE) {
			return rawTitle.substring(0, MAX_TITLE_SIZE);
		} else {
			return rawTitle;
		}
	}

	public static List<String> splitLines(String rawBody, int maxLogLineLength) {
		List<String> lines = new ArrayList<>();
		// A limit below 1 turns splitting off: the body, or an empty string, is returned as the
		// only line.
		if (maxLogLineLength < 1) {
			if (!StringUtils.hasLength(rawBody)) {
				lines.add("");

			} else {
				lines.add(rawBody);
			}
			return lines;
		}

		if (!StringUtils.hasLength(rawBody)) {
			lines.add("");
		} else if (rawBody.length() < maxLogLineLength) {
			lines.add(rawBody);
		} else {
			final int length = rawBody.length();

			int nextLineStart = 0;

			while (nextLineStart < length) {
				int nextBreak = rawBody.indexOf(StringUtils.LINE_SEPARATOR, nextLineStart);

				if (nextBreak == -1) {
					//no more breaks string ends without them
					nextBreak = length;
				}
				// Cuts the current line into pieces of at most maxLogLineLength, then skips one
				// separator char. For example, an 11-char body with a separator at index 8 and a
				// limit of 3 gives the pieces 0-3, 3-6, 6-8 and then 9-11. Back-to-back separators
				// produce an empty line.
				while(true) {
					int lineEnd = Math.min(nextBreak, nextLineStart + maxLogLineLength);
					lines.add(rawBody.substring(nextLineStart, lineEnd));

					nextLineStart = lineEnd;

					if (nextLineStart >= nextBreak) {
						//the whole line has been added
						//bump it up by a char to skip the line separator
						nextLineStart++;
						//back to outer loop
						break;
					}
				}
			}
		}
		return lines;
	}

	public static char toLogLetter(int debugLevel) {
		switch (debugLevel) {
			case Log.VERBOSE:
				return 'V';
			case Log.DEBUG:
				return 'D';
			case Log.INFO:
				return 'I';
			case Log.WARN:
				return 'W';
			case Log.ERROR:
				return 'E';
			case Log.ASSERT:
				return 'A';
			// Unknown levels fall back to 'I'.
			default:
				return 'I';
		}
	}
}
