package app.modules;

import presenters.PresenterSelector;

/**
 * A PresenterSelector which uses the same Presenter for any item.
 */
public final class SinglePresenterSelector implements PresenterSelector {

  public final ModulePresenter presenter;

  public SinglePresenterSelector(ModulePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final ModulePresenter getPresenter(Object item) {
    // The item is ignored, so every position shares the same presenter and the same view type.
    return presenter;
  }
}
