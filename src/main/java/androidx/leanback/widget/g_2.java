package androidx.leanback.widget;

/**
 * Told when an item of a row is clicked, for any kind of row; the name the details screens were
 * recovered with for {@link BaseOnItemViewClickedListener}.
 */
public interface g_2 extends BaseOnItemViewClickedListener<Object> {
}
