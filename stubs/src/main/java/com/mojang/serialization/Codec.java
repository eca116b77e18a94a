// Stand-in for Codec (DataFixerUpper): a typed marker, nothing here serializes through it.
package com.mojang.serialization;

public interface Codec<A> {
}
