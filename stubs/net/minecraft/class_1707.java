// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): a chest-like container.
package net.minecraft;

public class class_1707 {
    private final class_1263 inventory;

    private class_1707(class_1263 inventory) {
        this.inventory = inventory;
    }

    /**
     * Minecraft needs 27+ slots; unchecked here.
     */
    public static class_1707 method_19245(int syncId, class_1661 playerInventory, class_1263 inventory) {
        return new class_1707(inventory);
    }

    public class_1263 method_7629() {
        return inventory;
    }
}
