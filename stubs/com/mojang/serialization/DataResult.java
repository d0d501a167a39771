// Stand-in for DataFixerUpper's DataResult: either a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    public record Error<R>(String message) {
    }

    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * Unlike DataFixerUpper, the supplier runs at once and an error never holds a partial value,
     * so result and resultOrPartial give empty on every error.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, String.valueOf(message.get()));
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message)) : Optional.empty();
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (isError()) throw exceptionSupplier.apply(message);
        return value;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(message);
        return result();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return isError() ? new DataResult<>(null, message) : success(function.apply(value));
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        return isError() ? new DataResult<>(null, message) : function.apply(value);
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return isError() ? new DataResult<>(null, function.apply(message)) : this;
    }
}
