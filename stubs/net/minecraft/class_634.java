// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): a chat command goes to the
// integrated server's dispatcher as the player; an unknown or malformed one is told to the player.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import standin.Launcher;

public class class_634 {
    private final class_3222 player;

    public class_634(class_3222 player) {
        this.player = player;
    }

    public void method_45730(String command) {
        Launcher.print("command: /" + command);
        try {
            player.field_13995.dispatcher.execute(command, new class_2168(player));
        } catch (CommandSyntaxException e) {
            player.method_7353(class_2561.method_43470(e.getMessage()), false);
        }
    }
}
