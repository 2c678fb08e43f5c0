// Stand-in for Minecraft's Block (class_2248): one default state, its item and the state id list.
package net.minecraft;

public class class_2248 {
    public static final class_2361<class_2680> field_10651 = new class_2361<>();
    private final class_2680 state;
    class_1792 item;

    class_2248(int mapColor, boolean replaceable) {
        this.state = new class_2680(this, new class_3620(mapColor), replaceable);
        field_10651.add(state);
    }

    public class_2680 method_9564() {
        return state;
    }

    public class_1792 method_8389() {
        return item == null ? class_1802.field_8162 : item;
    }
}
