// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.annotation.Nullable;

// A capability value resolved on first use, until invalidated.
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    @Nullable
    private final Supplier<? extends T> supplier;
    private T value;
    private boolean resolved;
    private boolean valid = true;
    private final List<Consumer<LazyOptional<T>>> listeners = new ArrayList<>();

    private LazyOptional(@Nullable Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    @Nullable
    private T getValue() {
        if (!valid || supplier == null) return null;
        if (!resolved) {
            value = supplier.get();
            if (value == null) throw new IllegalStateException("LazyOptional supplier returned null");
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() {
        return getValue() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = getValue();
        if (v != null) consumer.accept(v);
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(getValue());
    }

    // The listener runs once, when this optional is invalidated.
    public void addListener(Consumer<LazyOptional<T>> listener) {
        // On the empty optional the listener is dropped and never runs, whereas Forge, which
        // checks isPresent, runs it at once.
        if (supplier == null) return;
        if (valid) listeners.add(listener);
        else listener.accept(this);
    }

    public void invalidate() {
        if (!valid || supplier == null) return;
        valid = false;
        List<Consumer<LazyOptional<T>>> toRun = new ArrayList<>(listeners);
        listeners.clear();
        toRun.forEach(l -> l.accept(this));
    }
}
