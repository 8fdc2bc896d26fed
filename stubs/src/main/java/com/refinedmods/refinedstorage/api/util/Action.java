// Stand-in for Refined Storage's Action (not the real mod code): do it for real, or only ask.
package com.refinedmods.refinedstorage.api.util;

public enum Action {
    PERFORM, SIMULATE
}
