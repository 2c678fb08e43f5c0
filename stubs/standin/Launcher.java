// The launcher: plays the game's part for the stand-in. It loads the entrypoints named in
// fabric.mod.json as Fabric Loader does (main, then client), starts the integrated server, joins
// one player, then plays the lines of standard input (see README.md) and prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    public static Consumer<String> out = System.out::println;
    public static class_310 client;
    public static MinecraftServer server;
    private static class_1657[] players;
    private static class_1937[] worlds;
    private static int mouseX = -1, mouseY = -1;

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                play(line.trim());
            } catch (RuntimeException e) {
                print("error: " + e);
            }
        }
    }

    public static void print(String line) {
        out.accept(line);
    }

    public static void start() throws Exception {
        String json = new String(Launcher.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        for (String name : entrypoints(json, "main")) ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
        for (String name : entrypoints(json, "client")) ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
        client = new class_310();
        client.field_1687 = new class_638();
        server = new MinecraftServer(client.field_1687);
        // One inventory object serves both players, so a change on either side shows on the other
        // at once; in the game each side keeps its own copy, kept in step by packets.
        class_1661 inventory = new class_1661();
        class_3222 serverPlayer = new class_3222(server, inventory);
        server.players.add(serverPlayer);
        client.field_1724 = new class_746(inventory, new class_634(serverPlayer));
        players = new class_1657[]{client.field_1724, serverPlayer};
        worlds = new class_1937[]{client.field_1687, server.method_30002()};
    }

    /**
     * Takes every quoted string in the list as a class name, where Fabric Loader also accepts
     * entries written as objects with an adapter, and Class::member references.
     */
    private static List<String> entrypoints(String json, String kind) {
        List<String> names = new ArrayList<>();
        Matcher list = Pattern.compile("\"" + kind + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (list.find()) {
            Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1));
            while (name.find()) names.add(name.group(1));
        }
        return names;
    }

    public static void play(String line) {
        act(line);
        // What the server answered reaches the client on its next tick, as it would in the game.
        while (client.hasTasks()) tick(1);
    }

    private static void act(String line) {
        String[] words = line.split(" ");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "tp" -> { for (class_1657 p : players) p.blockPos = pos(words, 1); }
            case "hold" -> {
                class_1799 stack = words[1].equals("none") ? class_1799.field_8037 : new class_1799(item(words[1]));
                for (class_1657 p : players) {
                    if (words.length > 2 && words[2].equals("off")) p.offHand = stack;
                    else p.mainHand = stack;
                }
            }
            case "give" -> insert(players[0].inventory, item(words[1]), Integer.parseInt(words[2]));
            case "sneak" -> { for (class_1657 p : players) p.sneaking = words[1].equals("on"); }
            case "look" -> client.field_1765 = words[1].equals("air") ? new class_239(class_239.class_240.field_1333) : new class_3965(pos(words, 1));
            case "attack" -> click(client.field_1690.field_1886, true);
            case "use" -> click(client.field_1690.field_1904, false);
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "render" -> render();
            case "press" -> {
                for (class_339 widget : screen.method_25396()) {
                    if (widget instanceof class_4185 button && button.method_25369().getString().equals(rest)) {
                        button.method_25306();
                        return;
                    }
                }
                print("no button " + rest);
            }
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                screen.method_25402(mouseX, mouseY, 0);
            }
            case "type" -> {
                if (screen.method_25399() instanceof class_342 field) field.method_1852(field.method_1882() + rest);
            }
            case "key" -> screen.method_25404(new class_11908(Integer.parseInt(words[1])));
            case "scroll" -> screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(words[1]));
            case "close" -> screen.method_25419();
            case "store" -> {
                class_1792 item = item(words[1]);
                insert(((class_476) screen).method_17577().method_7629(), item, take(players[0].inventory, item, Integer.parseInt(words[2])));
            }
            case "setblock" -> worlds[1].method_8501(pos(words, 1), class_7923.field_41175.method_63535(class_2960.method_60654(words[4])).method_9564());
            case "spawn" -> {
                class_1297 entity = switch (words[1]) {
                    case "item_frame" -> new class_1533();
                    case "painting" -> new class_1534();
                    case "boat" -> new class_10255();
                    default -> new class_1688();
                };
                entity.blockPos = pos(words, 2);
                worlds[1].entities.add(entity);
            }
            case "tooltip" -> {
                class_1799 stack = players[0].method_6047();
                List<class_2561> lines = new ArrayList<>(List.of(stack.method_7964()));
                // The list starts from the name alone and the context and type are null, where the
                // game also adds lines such as enchantments and passes both arguments.
                ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
                for (class_2561 text : lines) print("tooltip: " + text.getString());
            }
            case "cmd" -> client.field_1724.field_3944.method_45730(rest);
            default -> print("unknown line: " + line);
        }
    }

    /**
     * One attack or use click: the key is down for one tick, then up for one. On a block the client's callbacks run,
     * then the server's unless the client's failed; an attack that both sides pass breaks the
     * block, and a use goes on to the item callbacks, per hand, until one side accepts it.
     */
    private static void click(class_304 key, boolean attack) {
        key.method_23481(true);
        class_3965 hit = client.field_1765 instanceof class_3965 block ? block : null;
        if (attack) {
            if (hit != null && !accepted((p, w) -> AttackBlockCallback.EVENT.invoker().interact(p, w, class_1268.field_5808, hit.method_17777(), class_2350.field_11036))) {
                // Breaks the block at once, where the game, outside creative mode, breaks most
                // blocks only after the attack is held for several ticks.
                worlds[1].method_8501(hit.method_17777(), class_2246.field_10124.method_9564());
            }
        } else {
            for (class_1268 hand : class_1268.values()) {
                if (hit != null && accepted((p, w) -> UseBlockCallback.EVENT.invoker().interact(p, w, hand, hit))) break;
                // Runs even for an empty hand, where the game tries item use only when that hand
                // holds an item.
                if (accepted((p, w) -> UseItemCallback.EVENT.invoker().interact(p, w, hand))) break;
            }
        }
        tick(1);
        key.method_23481(false);
        tick(1);
    }

    private static boolean accepted(BiFunction<class_1657, class_1937, class_1269> callback) {
        class_1269 onClient = callback.apply(players[0], worlds[0]);
        if (onClient == class_1269.field_5814) return true;
        return callback.apply(players[1], worlds[1]) != class_1269.field_5811 || onClient != class_1269.field_5811;
    }

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.runTasks();
            worlds[0].time[0]++;
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    private static void render() {
        client.field_1769.lines.clear();
        client.method_1541().rendered.clear();
        int[] vertices = {0};
        class_4588 counter = new class_4588() {
            public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
                vertices[0]++;
                return this;
            }

            public class_4588 method_39415(int color) {
                return this;
            }
        };
        WorldRenderContext context = new WorldRenderContext(new class_4587(), layer -> counter);
        WorldRenderEvents.BEFORE_DEBUG_RENDER.invoker().render(context);
        WorldRenderEvents.END_MAIN.invoker().render(context);
        print("world: lines=" + client.field_1769.lines.size() + " faces=" + vertices[0] / 4 + " blocks=" + client.method_1541().rendered.size());
        Map<Integer, Integer> colors = new LinkedHashMap<>();
        for (class_12180 line : client.field_1769.lines) colors.merge(line.color, 1, Integer::sum);
        StringBuilder text = new StringBuilder("colors:");
        colors.forEach((color, count) -> text.append(String.format(" %08x=%d", color, count)));
        print(text.toString());
        if (client.field_1755 == null) return;
        class_332 drawContext = new class_332();
        client.field_1755.method_25394(drawContext, mouseX, mouseY, 0);
        drawContext.drawn.forEach(Launcher::print);
    }

    private static class_2338 pos(String[] words, int from) {
        return new class_2338(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static class_1792 item(String id) {
        return class_7923.field_41178.method_63535(class_2960.method_60654(id));
    }

    private static void insert(class_1263 inventory, class_1792 item, int count) {
        for (int slot = 0; slot < inventory.method_5439() && count > 0; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960() && stack.method_7909() != item) continue;
            // Fills every stack up to 64, where the game stops at each item's own maximum, such as
            // 16 or 1.
            int put = Math.min(64 - stack.method_7947(), count);
            inventory.method_5447(slot, new class_1799(item, stack.method_7947() + put));
            count -= put;
        }
    }

    private static int take(class_1263 inventory, class_1792 item, int count) {
        int taken = 0;
        for (int slot = 0; slot < inventory.method_5439() && taken < count; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_31574(item)) continue;
            int part = Math.min(stack.method_7947(), count - taken);
            stack.method_7934(part);
            taken += part;
        }
        return taken;
    }
}
