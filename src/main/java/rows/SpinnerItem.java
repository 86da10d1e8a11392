package rows;

/**
 * An item that stands in a row while more of the row's content loads; SpinnerCardPresenter shows
 * it as a loading spinner of the row's card height.
 */
public class SpinnerItem {
}
