package selection;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the on-demand inventories (or series) to look up together.
 */
public class SeriesChannelSelection {

    public final List<String> ids;

    public SeriesChannelSelection(List<String> ids) {
        this.ids = ids != null ? ids : new ArrayList<>();
    }

    @Override
    public String toString() {
        return "SeriesChannelSelection" + ids;
    }
}
