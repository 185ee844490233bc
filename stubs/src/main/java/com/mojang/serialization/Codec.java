// Stand-in for DataFixerUpper's Codec: encodes values to NBT tags and back (NbtOps is the only format here).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<String> STRING = of(value -> DataResult.success(StringTag.valueOf(value)),
            tag -> tag instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + tag));
    Codec<Integer> INT = of(value -> DataResult.success(IntTag.valueOf(value)),
            tag -> tag instanceof NumericTag n ? DataResult.success(n.getAsInt()) : DataResult.error(() -> "Not a number: " + tag));

    DataResult<Tag> encodeStart(NbtOps ops, A value);

    DataResult<A> parse(NbtOps ops, Tag tag);

    /** Stand-in helper: a codec from its two directions. */
    static <A> Codec<A> of(Function<? super A, DataResult<Tag>> encoder, Function<Tag, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<Tag> encodeStart(NbtOps ops, A value) {
                // The ops argument is ignored and each value is encoded straight to an NBT tag;
                // parse ignores it the same way. In DataFixerUpper, the DynamicOps passed in
                // decides the format instead.
                return encoder.apply(value);
            }

            @Override
            public DataResult<A> parse(NbtOps ops, Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max
                ? DataResult.success(value) : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(value -> ((DataResult<A>) from.apply(value)).flatMap(a -> encodeStart(NbtOps.INSTANCE, a)),
                tag -> parse(NbtOps.INSTANCE, tag).flatMap(a -> (DataResult<S>) to.apply(a)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A value : values) {
                DataResult<Tag> result = encodeStart(NbtOps.INSTANCE, value);
                if (!result.isSuccess()) {
                    return result;
                }
                list.add(result.getOrThrow());
            }
            return DataResult.success(list);
        }, tag -> {
            List<A> values = new ArrayList<>();
            // A tag that is not a ListTag is decoded here as a one-element list. DataFixerUpper
            // with NbtOps fails on such a tag with a not-a-list error.
            for (Tag element : tag instanceof ListTag list ? list : List.<Tag>of(tag)) {
                DataResult<A> result = parse(NbtOps.INSTANCE, element);
                if (!result.isSuccess()) {
                    return result.map(List::of);
                }
                values.add(result.getOrThrow());
            }
            return DataResult.success(List.copyOf(values));
        });
    }
}
