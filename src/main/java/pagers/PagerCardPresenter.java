package pagers;

import app.modules.CardModulePresenter;

/** The card presenter of a carousel pager: makes and binds the card of each page. */
public interface PagerCardPresenter extends CardModulePresenter {
}
