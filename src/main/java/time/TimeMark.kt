package time

/**
 * A reading of a time source. Marks read from the same source can be compared and subtracted.
 */
public interface TimeMark : Comparable<TimeMark>
