// Stand-in for Minecraft's ServerPlayerEntity (class_3222): the server's player, mirroring the
// client's; a container screen it opens shows on the client once the client runs its tasks.
package net.minecraft;

import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    private int syncId;

    public class_3222(MinecraftServer server, class_1661 inventory) {
        super(inventory);
        this.field_13995 = server;
    }

    public OptionalInt method_17355(class_747 factory) {
        class_1707 handler = factory.factory().createMenu(++syncId, inventory, this);
        class_310 client = class_310.method_1551();
        client.execute(() -> client.method_1507(new class_476(handler, inventory, factory.name())));
        return OptionalInt.of(syncId);
    }
}
