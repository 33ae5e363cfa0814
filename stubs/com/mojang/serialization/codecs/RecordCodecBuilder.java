// Stand-in for DataFixerUpper (outside library, not served here): codecs over Gson JSON values, only what AlriTix and its example call.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

/** A field of a record O: how to read it, and how to get it from an O to write it. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <T1, T2> Group2<O, T1, T2> group(RecordCodecBuilder<O, T1> first, RecordCodecBuilder<O, T2> second) {
            return new Group2<>(first, second);
        }

        public <A> A stable(A value) {
            return value;
        }
    }

    public record Group2<O, T1, T2>(RecordCodecBuilder<O, T1> first, RecordCodecBuilder<O, T2> second) {
        /** Decodes both fields into the constructor; encodes through the getters into one object. */
        public Codec<O> apply(Instance<O> instance, BiFunction<T1, T2, O> constructor) {
            return Codec.of(json -> {
                final JsonObject object = json.getAsJsonObject();
                return constructor.apply(first.field.decode(object), second.field.decode(object));
            }, value -> {
                final JsonObject object = new JsonObject();
                first.field.encode(first.getter.apply(value), object);
                second.field.encode(second.getter.apply(value), object);
                return object;
            });
        }
    }
}
