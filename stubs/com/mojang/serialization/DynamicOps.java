// Stand-in for DataFixerUpper's DynamicOps: marker for a serialized format (only JSON is supported).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
