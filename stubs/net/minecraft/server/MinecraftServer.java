// Stand-in for Minecraft's integrated server: one world, its players and the command dispatcher,
// which Fabric's command registration callback fills when the server starts.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final List<class_3222> players = new ArrayList<>();
    private final class_3218 world;

    public MinecraftServer(class_1937 clientWorld) {
        this.world = new class_3218(clientWorld);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    public class_3218 method_30002() {
        return world;
    }
}
