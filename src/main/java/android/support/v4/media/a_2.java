package android.support.v4.media;

/**
 * Shrinker-made string concatenation helper of the app (it sits under a library package name but
 * is no library's API).
 */
public final class a_2 {
    private a_2() {
    }

    /** The three texts joined in order. */
    public static String f(String first, String second, String third) {
        return first + second + third;
    }
}
