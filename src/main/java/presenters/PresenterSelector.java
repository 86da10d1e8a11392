package presenters;

import app.modules.ModulePresenter;

/**
 * Picks the {@link ModulePresenter} of an item of a module list (app.modules.PresenterAdapter
 * asks it for each item and view type).
 */
public interface PresenterSelector {
    /** The presenter that makes and binds the view of item. */
    ModulePresenter getPresenter(Object item);
}
