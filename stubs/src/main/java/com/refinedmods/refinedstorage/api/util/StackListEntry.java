// Stand-in for Refined Storage's StackListEntry (not the real mod code): one stack in a stack list.
package com.refinedmods.refinedstorage.api.util;

public class StackListEntry<T> {
    private final T stack;

    public StackListEntry(T stack) { this.stack = stack; }

    public T getStack() { return stack; }
}
