// Stand-in for Minecraft's Entity (class_1297): a block position, sneaking and an id.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    public class_2338 blockPos = new class_2338(0, 64, 0);
    public boolean sneaking;

    public class_2338 method_24515() {
        return blockPos;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public UUID method_5667() {
        return uuid;
    }
}
