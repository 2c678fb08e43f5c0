// Stand-in for Brigadier's StringArgumentType: a word of 0-9, A-Z, a-z, _, -, . and +, or the
// greedy rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public String parse(String text) {
        // Bad words throw IllegalArgumentException, unlike Brigadier, which throws
        // CommandSyntaxException.
        if (!greedy && !text.matches("[0-9A-Za-z_\\-.+]+")) throw new IllegalArgumentException("Invalid word: " + text);
        return text;
    }

    public boolean greedy() {
        return greedy;
    }
}
