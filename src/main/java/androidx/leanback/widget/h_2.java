package androidx.leanback.widget;

/**
 * Told when an item of a row is selected, for any kind of row; the name the details screens
 * were recovered with for {@link BaseOnItemViewSelectedListener}.
 */
public interface h_2 extends BaseOnItemViewSelectedListener<Object> {
}
