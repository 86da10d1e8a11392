package app.modules;

/**
 * An item of a module list together with the presenter that shows it. PresenterAdapter asks its
 * selector with the wrapper and binds the presenter with {@link #value} only.
 */
public class ModuleWrapper {
    public final Object value;
    public final ModulePresenter presenter;

    public ModuleWrapper(Object value, ModulePresenter presenter) {
        this.value = value;
        this.presenter = presenter;
    }
}
