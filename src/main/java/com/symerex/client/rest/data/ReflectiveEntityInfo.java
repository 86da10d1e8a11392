/*
 * Gives ObjectBox an entity description built by reflection over the public fields of a data
 * class. The constructor resolves the named fields, maps each Java type to a store type and
 * derives the property ids and uids from each field's position. addTo writes those same ids into
 * the model, and EntityCursor.put uses them again when it writes values, so all three must agree.
 * The first name is the id field: the IdGetter and the cursor read it, and the id returned by a
 * put is written back into it.
 */
package com.symerex.client.rest.data;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.EntityInfo;
import io.objectbox.ModelBuilder;
import io.objectbox.Property;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * The ObjectBox description of one of the stored data classes (what the ObjectBox code generator
 * writes as Entity_ classes): its properties are the public fields named at construction, the
 * first being the long id. Values are read and written through those fields.
 *
 * @param <T> the data class
 */
public class ReflectiveEntityInfo<T> implements EntityInfo<T> {

    final Class<T> entityClass;
    final String entityName;
    final int entityId;
    final long entityUid;
    /**
     * These are parallel arrays indexed by field position i; the property id of position i is
     * always i + 1.
     */
    final Field[] fields;
    final int[] types;
    final long[] uids;
    final Property<T>[] properties;

    /**
     * Needs at least one name, and the first must name a primitive long field used as the id.
     * getField only finds public fields, so a missing or non-public name fails with
     * IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    protected ReflectiveEntityInfo(Class<T> entityClass, int entityId, long entityUid, String... fieldNames) {
        this.entityClass = entityClass;
        this.entityName = entityClass.getSimpleName();
        this.entityId = entityId;
        this.entityUid = entityUid;
        this.fields = new Field[fieldNames.length];
        this.types = new int[fieldNames.length];
        this.uids = new long[fieldNames.length];
        this.properties = new Property[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            try {
                fields[i] = entityClass.getField(fieldNames[i]);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException(entityName + " has no field " + fieldNames[i], e);
            }
            types[i] = typeOf(fields[i]);
            // Field i gets the uid entityUid * 100 + i + 1, so FavoriteData_'s channelId (i = 1)
            // gets entityUid * 100 + 2.
            uids[i] = entityUid * 100 + i + 1;
            // The ordinal is i and the id is i + 1, the same id that addTo and put use; only index
            // 0 is marked as the id property.
            properties[i] = new Property<>(this, i, i + 1, fields[i].getType(), fieldNames[i], i == 0);
        }
    }

    /**
     * Accepts long, int, boolean, their boxed forms, String, and a List whose type argument is
     * exactly String. Anything else, including a raw List or a List<? extends String>, throws,
     * which fails the constructor.
     */
    static int typeOf(Field field) {
        Class<?> type = field.getType();
        if (type == long.class || type == Long.class) {
            return PropertyType.Long;
        }
        if (type == int.class || type == Integer.class) {
            return PropertyType.Int;
        }
        if (type == boolean.class || type == Boolean.class) {
            return PropertyType.Bool;
        }
        if (type == String.class) {
            return PropertyType.String;
        }
        if (List.class.isAssignableFrom(type) && field.getGenericType() instanceof ParameterizedType
                && ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] == String.class) {
            return PropertyType.StringVector;
        }
        throw new IllegalArgumentException("Field " + field.getName() + " of type " + type + " cannot be stored");
    }

    /**
     * @return the property of the named field.
     */
    protected final Property<T> property(String fieldName) {
        // Searches the properties by name one after another; an unknown name throws
        // IllegalArgumentException, which stops a subclass from loading if it happens in a static
        // initializer.
        for (Property<T> property : properties) {
            if (property.name.equals(fieldName)) {
                return property;
            }
        }
        throw new IllegalArgumentException(entityName + " has no property " + fieldName);
    }

    /**
     * Adds this entity to the store model.
     */
    void addTo(ModelBuilder modelBuilder) {
        // Registers the entity under its simple class name, with the field count and the last uid
        // as its last property, then adds one property per field with id i + 1; entityDone closes
        // the entity after all of its properties.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity(entityName);
        entityBuilder.id(entityId, entityUid).lastPropertyId(fields.length, uids[fields.length - 1]);
        for (int i = 0; i < fields.length; i++) {
            ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property(fields[i].getName(), types[i]);
            propertyBuilder.id(i + 1, uids[i]);
            // Only the first field gets a flag, the ID flag, so no field is indexed, which matches
            // lastIndexId(0) in the model.
            if (i == 0) {
                propertyBuilder.flags(PropertyFlags.ID);
            }
        }
        entityBuilder.entityDone();
    }

    /**
     * getLong works only on a primitive field, so a boxed Long id field throws
     * IllegalArgumentException; access failures become IllegalStateException.
     */
    long readId(T entity) {
        try {
            return fields[0].getLong(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * setLong needs a primitive long field, because an int field does not accept a long value.
     */
    void writeId(T entity, long id) {
        try {
            fields[0].setLong(entity, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getEntityName() {
        return entityName;
    }

    /**
     * The store name is the simple class name, as in addTo, so renaming the data class changes the
     * entity's name in the model.
     */
    @Override
    public String getDbName() {
        return entityName;
    }

    @Override
    public Class<T> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public Property<T>[] getAllProperties() {
        return properties;
    }

    /**
     * The id property is always the first name given to the constructor.
     */
    @Override
    public Property<T> getIdProperty() {
        return properties[0];
    }

    /**
     * Method reference to readId, so ObjectBox reads ids through the same reflective field 0.
     */
    @Override
    public IdGetter<T> getIdGetter() {
        return this::readId;
    }

    /**
     * Each cursor handle the store opens gets its own EntityCursor, all sharing this description.
     */
    @Override
    public CursorFactory<T> getCursorFactory() {
        return (tx, cursorHandle, boxStore) -> new EntityCursor<>(tx, cursorHandle, this, boxStore);
    }

    /**
     * Writes an entity's field values into the store.
     */
    static final class EntityCursor<T> extends Cursor<T> {
        /**
         * The description whose field, type and id arrays put walks through.
         */
        private final ReflectiveEntityInfo<T> info;

        EntityCursor(Transaction tx, long cursor, ReflectiveEntityInfo<T> info, BoxStore boxStore) {
            super(tx, cursor, info, boxStore);
            this.info = info;
        }

        /**
         * Uses the same field 0 as the IdGetter.
         */
        @Override
        protected long getId(T entity) {
            return info.readId(entity);
        }

        /**
         * Writes one entity through a chain of native collect calls. Non-null values are grouped;
         * strings go four per call, each string list gets its own call, and numbers go four per
         * call. The first call carries PUT_FLAG_FIRST, and the last carries PUT_FLAG_COMPLETE and
         * the entity's id. For a FavoriteData with both strings set, 2 strings and 1 number give
         * calls = 1 + 1 = 2: a string call with ids 2 and 3, then a number call with id 4.
         */
        @Override
        @SuppressWarnings("unchecked")
        public long put(T entity) {
            List<Object[]> strings = new ArrayList<>();
            List<long[]> numbers = new ArrayList<>();
            List<Object[]> stringLists = new ArrayList<>();
            try {
                // Starts at 1 because field 0 is the id, which is passed as the key rather than as
                // a value.
                for (int i = 1; i < info.fields.length; i++) {
                    Object value = info.fields[i].get(entity);
                    // Null fields are left out of the put; primitive fields come back boxed here
                    // and are never null.
                    if (value == null) {
                        continue;
                    }
                    int propertyId = i + 1;
                    switch (info.types[i]) {
                        case PropertyType.String:
                            strings.add(new Object[]{propertyId, value});
                            break;
                        case PropertyType.StringVector:
                            stringLists.add(new Object[]{propertyId, value});
                            break;
                        // Booleans are stored as 1 or 0; the default branch covers long and int,
                        // boxed or not, widened to long.
                        case PropertyType.Bool:
                            numbers.add(new long[]{propertyId, ((Boolean) value) ? 1 : 0});
                            break;
                        default:
                            numbers.add(new long[]{propertyId, ((Number) value).longValue()});
                            break;
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Ceiling division by 4: 5 strings need (5 + 3) / 4 = 2 calls, 4 need 1, and 0 need 0.
            int calls = (strings.size() + 3) / 4 + (numbers.size() + 3) / 4 + stringLists.size();
            // An entity with no non-null values still needs one call so that the put is both
            // started and completed.
            if (calls == 0) {
                calls = 1;
            }
            int call = 0;
            long id = 0;
            for (int s = 0; s < strings.size(); s += 4) {
                // New arrays are made for each group, so the unused slots of a short last group
                // keep property id 0 and a null value.
                int[] ids = new int[4];
                String[] values = new String[4];
                for (int k = 0; k < 4 && s + k < strings.size(); k++) {
                    ids[k] = (Integer) strings.get(s + k)[0];
                    values[k] = (String) strings.get(s + k)[1];
                }
                id = collect400000(cursor, keyFor(entity, call, calls), flags(call++, calls),
                        ids[0], values[0], ids[1], values[1], ids[2], values[2], ids[3], values[3]);
            }
            for (Object[] list : stringLists) {
                id = collectStringList(cursor, keyFor(entity, call, calls), flags(call++, calls),
                        (Integer) list[0], (List<String>) list[1]);
            }
            // Runs at least once, which covers the case calls = 1 with no values: base is 0, no
            // slot is filled, and that one call carries both flags and the key.
            do {
                int[] ids = new int[4];
                long[] values = new long[4];
                // Gives the index of the first number for this call, counting only number calls:
                // with 2 string groups and 1 string list, call 3 gives (3 - 2 - 1) * 4 = 0.
                int base = (call - (strings.size() + 3) / 4 - stringLists.size()) * 4;
                for (int k = 0; k < 4 && base + k < numbers.size(); k++) {
                    ids[k] = (int) numbers.get(base + k)[0];
                    values[k] = numbers.get(base + k)[1];
                }
                id = collect004000(cursor, keyFor(entity, call, calls), flags(call++, calls),
                        ids[0], values[0], ids[1], values[1], ids[2], values[2], ids[3], values[3]);
            } while (call < calls);
            // The returned id replaces field 0, so a new entity whose id is 0 learns the id the
            // store gave it.
            info.writeId(entity, id);
            return id;
        }

        /**
         * Only the last call passes the entity's id; every earlier call passes 0.
         */
        private long keyFor(T entity, int call, int calls) {
            return call == calls - 1 ? info.readId(entity) : 0;
        }

        /**
         * A single call (calls = 1) gets both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE.
         */
        private static int flags(int call, int calls) {
            int flags = 0;
            if (call == 0) {
                flags |= PUT_FLAG_FIRST;
            }
            if (call == calls - 1) {
                flags |= PUT_FLAG_COMPLETE;
            }
            return flags;
        }
    }
}
