// Stand-in for Minecraft's ServerCommandSource (class_2168): a command run as a player.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer method_9211() {
        return player.field_13995;
    }

    public class_3218 method_9225() {
        return player.field_13995.method_30002();
    }
}
