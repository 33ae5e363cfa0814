// Stand-in for DataFixerUpper (outside library, not served here): codecs over Gson JSON values, only what AlriTix and its example call.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** One named field of a JSON object. */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final A defaultValue;
    private final boolean optional;

    MapCodec(String name, Codec<A> codec, A defaultValue, boolean optional) {
        this.name = name;
        this.codec = codec;
        this.defaultValue = defaultValue;
        this.optional = optional;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public A decode(JsonObject object) {
        if (!object.has(name)) {
            if (optional) return defaultValue;
            throw new IllegalArgumentException("No key " + name + " in " + object);
        }
        return codec.decode(object.get(name));
    }

    public void encode(A value, JsonObject object) {
        object.add(name, codec.encode(value));
    }
}
