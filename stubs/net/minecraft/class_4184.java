// Stand-in for Minecraft's Camera (class_4184): at the player's eyes.
package net.minecraft;

public class class_4184 {
    public class_243 method_71156() {
        class_2338 feet = class_310.method_1551().field_1724.method_24515();
        return new class_243(feet.method_10263() + 0.5, feet.method_10264() + 1.62, feet.method_10260() + 0.5);
    }
}
