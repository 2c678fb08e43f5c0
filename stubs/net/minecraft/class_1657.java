// Stand-in for Minecraft's PlayerEntity (class_1657): hands, inventory and chat messages.
package net.minecraft;

import standin.Launcher;

public class class_1657 extends class_1297 {
    public final class_1661 inventory;
    public class_1799 mainHand = class_1799.field_8037, offHand = class_1799.field_8037;

    public class_1657(class_1661 inventory) {
        this.inventory = inventory;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHand : offHand;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    /**
     * Ignores overlay; Minecraft shows an overlay message above the hotbar instead of chat.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        Launcher.print("chat: " + message.getString());
    }
}
