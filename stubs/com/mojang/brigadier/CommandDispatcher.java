// Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes; a command line
// runs the first path of nodes that reads all of it and ends on a node that executes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = find(roots, input, arguments);
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> find(List<ArgumentBuilder<S, ?>> nodes, String input, Map<String, Object> arguments) {
        for (ArgumentBuilder<S, ?> node : nodes) {
            int read = node.read(input, arguments);
            if (read < 0) continue;
            String rest = input.substring(read);
            if (rest.isEmpty() && node.getCommand() != null) return node.getCommand();
            if (!rest.startsWith(" ")) continue;
            Command<S> found = find(node.getChildren(), rest.substring(1), arguments);
            if (found != null) return found;
        }
        return null;
    }
}
