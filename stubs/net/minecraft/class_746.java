// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's player and its connection.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_634 field_3944;

    public class_746(class_1661 inventory, class_634 networkHandler) {
        super(inventory);
        this.field_3944 = networkHandler;
    }
}
