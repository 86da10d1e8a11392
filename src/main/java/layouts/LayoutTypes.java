package layouts;

import java.util.Locale;

/**
 * The card layouts of the browse grids, and the layout a module's card template stands for.
 * The values are those the browse screens switch on: 2 poster, 5 logo, 7 card, 0 landscape.
 */
public final class LayoutTypes {
    public static final int LANDSCAPE = 0;
    public static final int POSTER = 2;
    public static final int LOGO = 5;
    public static final int CARD = 7;

    private LayoutTypes() {
    }

    /**
     * The layout of a module template id: poster templates ("poster", "poster_grid", ...) give
     * {@link #POSTER}, logo and network templates {@link #LOGO}, card templates {@link #CARD}; any
     * other id, or none, the landscape layout.
     */
    public static int fromTemplateId(String templateId) {
        if (templateId == null) {
            return LANDSCAPE;
        }
        String id = templateId.toLowerCase(Locale.ROOT);
        if (id.contains("poster")) {
            return POSTER;
        }
        if (id.contains("logo") || id.contains("network")) {
            return LOGO;
        }
        if (id.contains("card")) {
            return CARD;
        }
        return LANDSCAPE;
    }
}
