// Stand-in for Beyond Dimensions' KeyAmount (not the real mod code): a stored key and how many of it.
package com.wintercogs.beyonddimensions.api.storage.key;

public record KeyAmount(Object key, long amount) {
}
