// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Builds the store model: the entities with their ids and properties. The in-memory store does
 * not read the model (it takes the entities from the registered {@link EntityInfo}s); {@link #build}
 * returns the model written out as UTF-8 text, one entity or property a line.
 */
public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    public ModelBuilder() {
    }

    public EntityBuilder entity(String name) {
        model.append("entity ").append(name).append('\n');
        return new EntityBuilder();
    }

    public ModelBuilder lastEntityId(int id, long uid) {
        model.append("lastEntityId ").append(id).append(':').append(uid).append('\n');
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        model.append("lastIndexId ").append(id).append(':').append(uid).append('\n');
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        model.append("lastRelationId ").append(id).append(':').append(uid).append('\n');
        return this;
    }

    public byte[] build() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Describes one entity; {@link #entityDone} ends it. */
    public class EntityBuilder {
        EntityBuilder() {
        }

        public EntityBuilder id(int id, long uid) {
            model.append("  id ").append(id).append(':').append(uid).append('\n');
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            model.append("  lastPropertyId ").append(id).append(':').append(uid).append('\n');
            return this;
        }

        /** Adds a property of a {@link io.objectbox.model.PropertyType} type. */
        public PropertyBuilder property(String name, int type) {
            model.append("  property ").append(name).append(" type ").append(type).append('\n');
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            model.append("end\n");
            return ModelBuilder.this;
        }
    }

    /** Describes the property last added to an entity. */
    public class PropertyBuilder {
        PropertyBuilder() {
        }

        public PropertyBuilder id(int id, long uid) {
            model.append("    id ").append(id).append(':').append(uid).append('\n');
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            model.append("    indexId ").append(id).append(':').append(uid).append('\n');
            return this;
        }

        /** Sets {@link io.objectbox.model.PropertyFlags} flags. */
        public PropertyBuilder flags(int flags) {
            model.append("    flags ").append(flags).append('\n');
            return this;
        }
    }
}
