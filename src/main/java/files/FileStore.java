package files;

/**
 * Stored event files are named with the prefix "event" and a ten-digit counter, so that the first
 * {@link #PREFIX_LENGTH} characters order them oldest first.
 */
public final class FileStore {

    public static final int PREFIX_LENGTH = "event".length() + 10;
}
