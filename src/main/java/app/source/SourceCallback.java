package app.source;

/**
 * A callback that a {@link ContentSource} runs on the executor it was added with.
 */
public interface SourceCallback {
}
