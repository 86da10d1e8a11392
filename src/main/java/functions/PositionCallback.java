package functions;

/** Told which item of a list was selected, and where: {@code position} in the list of {@code item}. */
public interface PositionCallback<P, T> {
    void onSelected(P position, T item);
}
