package net.minecraft.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the game's fixed-size list without nulls (1.12 names), e.g. an inventory. */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> items;

    private NonNullList(List<E> items) { this.items = items; }

    /** 1.12 name withSize: a list of the given size filled with the given element. */
    public static <E> NonNullList<E> func_191197_a(int size, E fill) {
        Object[] all = new Object[size];
        Arrays.fill(all, fill);
        @SuppressWarnings("unchecked")
        List<E> list = new ArrayList<>((List<E>) Arrays.asList(all));
        return new NonNullList<>(list);
    }

    @Override public E get(int index) { return items.get(index); }

    @Override public E set(int index, E element) { return items.set(index, element); }

    @Override public int size() { return items.size(); }
}
