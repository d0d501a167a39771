// Stand-in for DataFixerUpper's Codec: decodes and encodes over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.*;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> read(JsonElement json);

    DataResult<JsonElement> write(A value);

    Codec<Integer> INT = prim("number", JsonPrimitive::isNumber, JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Long> LONG = prim("number", JsonPrimitive::isNumber, JsonPrimitive::getAsLong, JsonPrimitive::new);
    Codec<Float> FLOAT = prim("number", JsonPrimitive::isNumber, JsonPrimitive::getAsFloat, JsonPrimitive::new);
    Codec<String> STRING = prim("string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);

    private static <A> Codec<A> prim(String kind, Function<JsonPrimitive, Boolean> is, Function<JsonPrimitive, A> get, Function<A, JsonElement> put) {
        return of(j -> j instanceof JsonPrimitive p && is.apply(p) ? DataResult.success(get.apply(p))
                : DataResult.error(() -> "Not a " + kind + ": " + j), a -> DataResult.success(put.apply(a)));
    }

    private static <A> Codec<A> of(Function<JsonElement, DataResult<A>> reader, Function<A, DataResult<JsonElement>> writer) {
        return new Codec<>() {
            public DataResult<A> read(JsonElement json) {
                return reader.apply(json);
            }

            public DataResult<JsonElement> write(A value) {
                return writer.apply(value);
            }
        };
    }

    private static <T> DataResult<T> fail(DataResult<?> result) {
        return DataResult.error(() -> result.error().get().message());
    }

    /**
     * The ops argument is ignored and the input is cast to JsonElement, so any format other than
     * JSON fails with a ClassCastException. DataFixerUpper decodes through the given DynamicOps
     * instead.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read((JsonElement) input);
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return (DataResult<T>) (DataResult<?>) write(value);
    }

    default Codec<List<A>> listOf() {
        return of(j -> {
            if (!(j instanceof JsonArray array)) return DataResult.error(() -> "Not a list: " + j);
            List<A> list = new ArrayList<>();
            for (JsonElement e : array) {
                DataResult<A> r = read(e);
                if (r.isError()) return fail(r);
                list.add(r.result().orElse(null));
            }
            return DataResult.success(Collections.unmodifiableList(list));
        }, list -> {
            JsonArray array = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = write(a);
                if (r.isError()) return r;
                array.add(r.result().get());
            }
            return DataResult.success(array);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(obj -> obj.has(name) ? read(obj.get(name)).mapError(m -> name + ": " + m)
                : DataResult.error(() -> "No key " + name + " in " + obj), (a, obj) -> put(obj, name, a));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(obj -> obj.get(name) == null || obj.get(name).isJsonNull() ? DataResult.success(Optional.empty())
                : read(obj.get(name)).map(Optional::of).mapError(m -> name + ": " + m),
                (o, obj) -> o.isPresent() ? put(obj, name, o.get()) : DataResult.success(obj));
    }

    /**
     * On write the value is always put, even when it equals the default. DataFixerUpper's version
     * leaves the field out in that case.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return MapCodec.of(obj -> optional.read(obj).map(o -> o.orElse(defaultValue)), (a, obj) -> put(obj, name, a));
    }

    private DataResult<JsonObject> put(JsonObject obj, String name, A value) {
        return write(value).mapError(m -> name + ": " + m).map(j -> {
            obj.add(name, j);
            return obj;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(j -> read(j).map(to), s -> write(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(j -> read(j).flatMap(a -> to.apply(a).<S>map(s -> s)), s -> from.apply(s).<A>map(a -> a).flatMap(this::write));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(j -> {
            if (!(j instanceof JsonObject obj)) return DataResult.error(() -> "Not a map: " + j);
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                DataResult<K> k = keyCodec.read(new JsonPrimitive(e.getKey()));
                DataResult<V> v = elementCodec.read(e.getValue());
                if (k.isError() || v.isError()) return fail((k.isError() ? k : v).mapError(m -> e.getKey() + ": " + m));
                map.put(k.result().orElse(null), v.result().orElse(null));
            }
            return DataResult.success(Collections.unmodifiableMap(map));
        }, map -> {
            JsonObject obj = new JsonObject();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<JsonObject> r = keyCodec.write(e.getKey()).flatMap(k -> elementCodec.fieldOf(k.getAsString()).write(e.getValue(), obj));
                if (r.isError()) return fail(r);
            }
            return DataResult.success(obj);
        });
    }

    static <T> Codec<T> withAlternative(Codec<T> primary, Codec<? extends T> alternative) {
        return of(j -> {
            DataResult<T> first = primary.read(j), second = first.isSuccess() ? first : alternative.read(j).map(t -> t);
            return second.isSuccess() ? second : DataResult.error(() -> first.error().get().message() + "; " + second.error().get().message());
        }, primary::write);
    }
}
