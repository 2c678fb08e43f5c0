// Stand-in for Minecraft's MinecraftClient (class_310): the player, world, options, crosshair
// target and open screen of the one client; tasks given to execute (what the server sends) run
// at the start of the client's next tick.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import standin.Launcher;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_239 field_1765 = new class_239(class_239.class_240.field_1333);
    public class_437 field_1755;
    public final class_761 field_1769 = new class_761();
    public final class_757 field_1773 = new class_757();
    public final class_327 field_1772 = new class_327();
    private final class_776 blockRenderManager = new class_776();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen == null) {
            Launcher.print("screen: none");
            return;
        }
        screen.method_25423(this, 427, 240);
        Launcher.print("screen: " + screen.getClass().getSimpleName() + " \"" + screen.method_25440().getString() + "\"");
    }

    public class_776 method_1541() {
        return blockRenderManager;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
