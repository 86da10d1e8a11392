package app.modules;

/**
 * A module list item of a known value type, shown by its own presenter.
 */
public class ModuleItem<T> extends ModuleWrapper {

    public ModuleItem(T value, ModulePresenter presenter) {
        super(value, presenter);
    }
}
