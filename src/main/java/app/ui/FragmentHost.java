package app.ui;

/** A screen whose content loads in pages: told when a page load is over, so it can show the result. */
public interface FragmentHost {
    /** A page load finished (with or without new content). */
    void refresh();
}
