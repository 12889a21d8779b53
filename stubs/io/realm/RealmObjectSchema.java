// Stand-in for Realm (RealmObjectSchema): the fields of one class and their attributes.
package io.realm;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    private final Map<String, Class<?>> fieldTypes = new LinkedHashMap<>();
    private final Map<String, Set<FieldAttribute>> fieldAttributes = new LinkedHashMap<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fieldTypes.containsKey(fieldName)) throw new IllegalArgumentException("Field already exists: " + fieldName);
        // Any field type is accepted here; Realm throws IllegalArgumentException for unsupported
        // types.
        fieldTypes.put(fieldName, fieldType);
        Set<FieldAttribute> attrs = EnumSet.noneOf(FieldAttribute.class);
        attrs.addAll(Arrays.asList(attributes));
        fieldAttributes.put(fieldName, attrs);
        return this;
    }
}
