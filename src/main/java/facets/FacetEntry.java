package facets;

/**
 * One value of a search facet (e.g. a network) with the number of hits that have it.
 */
public class FacetEntry {

    public String name;
    public int count;
    public boolean enabled;
    /** False for the single unnamed entry that only counts the hits. */
    public boolean hasName = true;

    public FacetEntry(String name, int count, boolean enabled) {
        this.name = name;
        this.count = count;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "FacetEntry(" + name + ", " + count + ")";
    }
}
