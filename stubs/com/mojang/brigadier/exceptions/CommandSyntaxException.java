// Stand-in for Brigadier's CommandSyntaxException: an unknown or malformed command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
