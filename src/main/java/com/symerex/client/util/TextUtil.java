package com.symerex.client.util;

import java.util.Collection;

/**
 * Text helpers: emptiness checks, joining lists for query parameters and hex encoding.
 */
public final class TextUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True when the text holds something other than whitespace. */
    public static boolean hasText(CharSequence s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasItems(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    /** The items joined with commas, skipping nulls; an empty or null collection gives "". */
    public static String join(Collection<?> items) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (item == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /** Lower-case hex of the bytes, two digits per byte. */
    public static String encodeBytes(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }
}
