// Stand-in for Brigadier's RequiredArgumentBuilder: a named argument of a type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public int read(String input, Map<String, Object> arguments) {
        String text = type.greedy() || input.indexOf(' ') < 0 ? input : input.substring(0, input.indexOf(' '));
        try {
            // Values stay even if this path later fails; Brigadier keeps each branch's arguments
            // apart.
            arguments.put(name, type.parse(text));
            return text.isEmpty() ? -1 : text.length();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
