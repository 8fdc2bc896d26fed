// Stand-in for Refined Storage's IStackList (not the real mod code): a list of stacks.
package com.refinedmods.refinedstorage.api.util;

import java.util.Collection;

public interface IStackList<T> {
    Collection<StackListEntry<T>> getStacks();
}
