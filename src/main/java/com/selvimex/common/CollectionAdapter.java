/*
 * Gson serializer for collections: a null or empty one becomes null so Gson can omit it, and
 * anything else becomes a JSON array.
 */
package com.selvimex.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Purpose:Custom Adapter to convert collection to json
 */
public class CollectionAdapter implements JsonSerializer<Collection<?>>
{
    @Override
    public JsonElement serialize(Collection<?> src, Type typeOfSrc, JsonSerializationContext context)
    {
        if (src == null || src.isEmpty()){ // exclusion is made here
            return null;
        }
        JsonArray array = new JsonArray();
        for (Object child : src)
        {
            // Each element goes through the context, so adapters registered on the same Gson
            // instance apply to it.
            JsonElement element = context.serialize(child);
            array.add(element);
        }
        return array;
    }
}
