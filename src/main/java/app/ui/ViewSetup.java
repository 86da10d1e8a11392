package app.ui;

import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

/**
 * The look the app gives the row presenters of its TV screens: unselected rows are not dimmed
 * and list rows draw no shadows under their cards.
 */
public final class ViewSetup {
    private ViewSetup() {
    }

    public static void setup(Presenter presenter) {
        if (presenter instanceof RowPresenter) {
            ((RowPresenter) presenter).setSelectEffectEnabled(false);
        }
        if (presenter instanceof ListRowPresenter) {
            ((ListRowPresenter) presenter).setShadowEnabled(false);
        }
    }

    /** Sets up every presenter of the selector. */
    public static void setupSelector(ClassPresenterSelector selector) {
        for (Presenter presenter : selector.getPresenters()) {
            setup(presenter);
        }
    }
}
