// Stand-in for DataFixerUpper's MapCodec: reads and writes one part of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Works only on Gson JsonObject values, unlike DataFixerUpper's MapCodec, which reads and writes
 * through any DynamicOps format.
 */
public interface MapCodec<A> {
    DataResult<A> read(JsonObject obj);

    DataResult<JsonObject> write(A value, JsonObject obj);

    static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> reader, BiFunction<A, JsonObject, DataResult<JsonObject>> writer) {
        return new MapCodec<>() {
            public DataResult<A> read(JsonObject obj) {
                return reader.apply(obj);
            }

            public DataResult<JsonObject> write(A value, JsonObject obj) {
                return writer.apply(value, obj);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    default Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public DataResult<A> read(JsonElement json) {
                return json instanceof JsonObject obj ? self.read(obj) : DataResult.error(() -> "Not a JSON object: " + json);
            }

            public DataResult<JsonElement> write(A value) {
                return self.write(value, new JsonObject()).map(obj -> obj);
            }
        };
    }
}
