/*
 * Error consumer for the presenter's page load: kind 0 just shows the error, and any other kind
 * logs it with the throwable's string form appended and then shows it on the presenter's view.
 */
package app.vending;

import com.symerex.client.connect.core.log.Logger2;

public final class PageErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final SeriesPresenter presenter;

    public PageErrorConsumer(SeriesPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        SeriesPresenter presenter = this.presenter;
        switch (kind) {
            case 0:
                Throwable throwable = (Throwable) obj;
                presenter.view.showError(throwable);
                break;
            default:
                Throwable error = (Throwable) obj;
                presenter.getClass();
                Logger2.getInstance().error("j", "Failed to Load Page with exception:" + error);
                // Kind 1 is the onError of subscribeLoad, so a failure in any stage of the page
                // chain ends here.
                presenter.view.showError(error);
                break;
        }
    }
}
