package app.result;

/**
 * A listener for the results of a content source.
 */
public interface SourceResult {
}
