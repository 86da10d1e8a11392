// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.objectbox.Property;

/**
 * The values of one property of the objects a query finds.
 */
public class PropertyQuery {
    private final Query<?> query;
    private final Property<?> property;

    PropertyQuery(Query<?> query, Property<?> property) {
        this.query = query;
        this.property = property;
    }

    /** The values of the string property, in the order of the objects; null values are left out. */
    public String[] findStrings() {
        Field field = QueryBuilder.field(property);
        List<String> values = new ArrayList<>();
        for (Object entity : query.find()) {
            Object value = QueryBuilder.read(field, entity);
            if (value != null) {
                values.add((String) value);
            }
        }
        return values.toArray(new String[0]);
    }
}
