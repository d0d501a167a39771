// Stand-in for DataFixerUpper's Products: typed groups of record fields awaiting a constructor.
package com.mojang.datafixers;

import static com.mojang.serialization.codecs.RecordCodecBuilder.build;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mojang.serialization.codecs.RecordCodecBuilder.Instance;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only P1 to P6 and P11 exist here, unlike DataFixerUpper's P1 to P16. Each apply ignores its inst
 * argument and calls build directly, where DataFixerUpper combines the fields through that
 * Applicative.
 */
public final class Products {
    @SuppressWarnings("unchecked")
    private static <T> T g(Object[] a, int i) {
        return (T) a[i];
    }

    public record P1<O, T1>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function<T1, O> f) { return build(fields, a -> f.apply(g(a, 0))); }
    }
    public record P2<O, T1, T2>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, BiFunction<T1, T2, O> f) { return build(fields, a -> f.apply(g(a, 0), g(a, 1))); }
    }
    public record P3<O, T1, T2, T3>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function3<T1, T2, T3, O> f) { return build(fields, a -> f.apply(g(a, 0), g(a, 1), g(a, 2))); }
    }
    public record P4<O, T1, T2, T3, T4>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function4<T1, T2, T3, T4, O> f) { return build(fields, a -> f.apply(g(a, 0), g(a, 1), g(a, 2), g(a, 3))); }
    }
    public record P5<O, T1, T2, T3, T4, T5>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function5<T1, T2, T3, T4, T5, O> f) { return build(fields, a -> f.apply(g(a, 0), g(a, 1), g(a, 2), g(a, 3), g(a, 4))); }
    }
    public record P6<O, T1, T2, T3, T4, T5, T6>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function6<T1, T2, T3, T4, T5, T6, O> f) { return build(fields, a -> f.apply(g(a, 0), g(a, 1), g(a, 2), g(a, 3), g(a, 4), g(a, 5))); }
    }
    public record P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, O> f) { return build(fields, a -> f.apply(g(a, 0), g(a, 1), g(a, 2), g(a, 3), g(a, 4), g(a, 5), g(a, 6), g(a, 7), g(a, 8), g(a, 9), g(a, 10))); }
    }
}
