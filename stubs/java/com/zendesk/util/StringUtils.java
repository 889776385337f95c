// Stand-in for Zendesk's string utilities (not served here): emptiness checks and the line separator.
package com.zendesk.util;

public final class StringUtils {

    public static final String LINE_SEPARATOR = System.lineSeparator();

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean hasLength(String text) {
        return !isEmpty(text);
    }
}
