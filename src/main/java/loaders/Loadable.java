package loaders;

/**
 * Something that loads its data once; the returned Completable finishes when the data is in.
 */
public interface Loadable {
    rx.Completable load();
}
