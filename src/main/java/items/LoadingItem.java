package items;

import rows.SpinnerItem;

/**
 * The loading item of a catch-up row: it sits at the end of the row while the next page of
 * programs loads, and the row's class presenter selector shows it with SpinnerCardPresenter.
 */
public class LoadingItem extends SpinnerItem {
}
