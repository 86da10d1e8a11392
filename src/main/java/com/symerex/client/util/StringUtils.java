package com.symerex.client.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe checks and joins for strings, lists and arrays.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(Object[] a) {
        return !isEmpty(a);
    }

    /** True when the map holds at least one entry. */
    public static boolean isNotEmpty(java.util.Map<?, ?> m) {
        return m != null && !m.isEmpty();
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean hasText(CharSequence s) {
        return isNotBlank(s);
    }

    public static boolean hasValue(CharSequence s) {
        return isNotEmpty(s);
    }

    public static boolean hasContent(CharSequence s) {
        return isNotBlank(s);
    }

    /** True for a collection that holds at least one element. */
    public static boolean hasContent(Collection<?> c) {
        return isNotEmpty(c);
    }

    public static boolean isValid(CharSequence s) {
        return isNotBlank(s) && !"null".equalsIgnoreCase(s.toString().trim());
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isNotNullOrEmpty(CharSequence s) {
        return isNotEmpty(s);
    }

    public static boolean isEmptyString(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isNotEmptyString(CharSequence s) {
        return isNotEmpty(s);
    }

    public static boolean hasItems(Collection<?> c) {
        return isNotEmpty(c);
    }

    public static boolean hasItems(Object[] a) {
        return isNotEmpty(a);
    }

    /** True for a non-empty collection, array or map, or any other non-null value. */
    public static boolean hasItems(Object o) {
        if (o instanceof Collection) {
            return !((Collection<?>) o).isEmpty();
        }
        if (o instanceof Object[]) {
            return ((Object[]) o).length > 0;
        }
        if (o instanceof java.util.Map) {
            return !((java.util.Map<?, ?>) o).isEmpty();
        }
        return o != null;
    }

    public static boolean hasElements(Collection<?> c) {
        return isNotEmpty(c);
    }

    public static boolean isEmptyList(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isNotEmptyList(Collection<?> c) {
        return isNotEmpty(c);
    }

    public static boolean isListEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isListNotEmpty(Collection<?> c) {
        return isNotEmpty(c);
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return isEmpty(c);
    }

    /** True when no argument is null. */
    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static boolean allNotNull(Object... values) {
        if (values == null) {
            return false;
        }
        for (Object v : values) {
            if (v == null) {
                return false;
            }
        }
        return true;
    }

    /** Joins the items with the separator; null items are skipped. */
    public static String listToString(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (item == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** Comma separated, without spaces. */
    public static String join(Collection<?> items) {
        return listToString(items, ",");
    }

    public static String join(Object[] items) {
        return items == null ? "" : join(Arrays.asList(items));
    }

    /**
     * Spoken text put together from its pieces: the non-empty parts separated by spaces; the
     * callers pass their own separators (such as ":") as parts.
     */
    public static String join(Object first, Object second, Object... rest) {
        Object[] parts = new Object[rest.length + 2];
        parts[0] = first;
        parts[1] = second;
        System.arraycopy(rest, 0, parts, 2, rest.length);
        return joinParts(" ", parts);
    }

    public static String listToCSV(Collection<?> items) {
        return join(items);
    }

    public static String csv(Collection<?> items) {
        return join(items);
    }

    /** Comma separated in natural string order. */
    public static String listToSortedCSV(Collection<?> items) {
        if (items == null) {
            return "";
        }
        List<String> sorted = new ArrayList<>();
        for (Object item : items) {
            if (item != null) {
                sorted.add(item.toString());
            }
        }
        Collections.sort(sorted);
        return join(sorted);
    }

    /** Space separated, empty parts skipped. */
    public static String listToSpacedString(Object... parts) {
        return joinParts(" ", parts);
    }

    /** Joins the non-empty parts with the separator given first. */
    public static String joinWithSeparator(Object... parts) {
        return joinParts(", ", parts);
    }

    /** Accessibility text: the non-empty parts, separated by commas. */
    public static String describe(Object... parts) {
        return joinParts(", ", parts);
    }

    public static String concat(Object... parts) {
        return joinParts(", ", parts);
    }

    public static String combine(Object... parts) {
        return joinParts(", ", parts);
    }

    /** Accessibility text for a heading: the text followed by its role label. */
    public static String heading(Object... parts) {
        return joinParts(", ", parts);
    }

    private static String joinParts(String separator, Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts == null) {
            return "";
        }
        for (Object part : parts) {
            if (part instanceof Collection) {
                for (Object item : (Collection<?>) part) {
                    appendPart(sb, separator, item);
                }
            } else {
                appendPart(sb, separator, part);
            }
        }
        return sb.toString();
    }

    private static void appendPart(StringBuilder sb, String separator, Object part) {
        if (part == null) {
            return;
        }
        String s = part.toString();
        if (s.trim().isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(separator);
        }
        sb.append(s);
    }

    /** Splits a comma separated string into trimmed, non-empty items. */
    public static List<String> splitToList(String csv) {
        List<String> result = new ArrayList<>();
        if (csv == null) {
            return result;
        }
        for (String part : csv.split(",")) {
            String t = part.trim();
            if (!t.isEmpty()) {
                result.add(t);
            }
        }
        return result;
    }

    public static List<String> splitList(String csv) {
        return splitToList(csv);
    }

    public static List<String> split(String csv) {
        return splitToList(csv);
    }

    public static List<String> csvToList(String csv) {
        return splitToList(csv);
    }

    /** Trimmed and lower-cased; null stays null. */
    public static String normalize(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.US);
    }

    /**
     * The entries as one comma-separated text, each as {@link #normalize(String)} makes it (empty
     * entries left out), e.g. [" Sports", "News "] gives "sports,news"; null stays null.
     */
    public static String normalize(List<String> values) {
        if (values == null) {
            return null;
        }
        List<String> normalized = new ArrayList<>(values.size());
        for (String value : values) {
            String entry = normalize(value);
            if (entry != null && !entry.isEmpty()) {
                normalized.add(entry);
            }
        }
        return join(normalized);
    }
}
