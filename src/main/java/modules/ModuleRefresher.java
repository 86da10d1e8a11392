package modules;

/**
 * Reloads a module's content each time a refresh is asked for; {@link #source} does the reload.
 */
public final class ModuleRefresher {

    /** What a module reloads from; the result is what the refresh emits. */
    public interface Source {
        Object reload();
    }

    public final Source source;

    public ModuleRefresher(Source source) {
        this.source = source;
    }
}
