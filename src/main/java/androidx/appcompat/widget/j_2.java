package androidx.appcompat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shrinker-made helper of the app (it sits under a library package name but is no library's
 * API): the small static helpers the first commit calls as j_2.d (inflate a layout for a parent)
 * and j_2.i (start a StringBuilder with a text).
 */
public final class j_2 {
    private j_2() {
    }

    /** Inflates layoutRes with the parent's context into root, attached when attachToRoot. */
    public static View d(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /** A StringBuilder that starts with the given text. */
    public static StringBuilder i(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }
}
