// Stand-in for Brigadier's ArgumentType: parses one word of the command line, or all the rest of
// it when greedy.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String text);

    default boolean greedy() {
        return false;
    }
}
