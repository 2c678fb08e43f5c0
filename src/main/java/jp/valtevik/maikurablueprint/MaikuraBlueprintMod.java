/*
 * Runs the server half of a blueprint tool. Players mark two corners with the wand and save the
 * blocks and certain entities between them to a text file under the game directory. They load a
 * file back as a turned or mirrored preview, then anchor it as a build site that places one block
 * per server tick from its own 27-slot storage. Item-click callbacks and the /mbp command tree
 * feed the same static helpers, and each change the client must show goes out as a registered
 * server-to-client payload, mostly as delimited text. Data flows from capture to writeBlueprint,
 * back through readBlueprint and LoadedBlueprint.turned, into a BuildSite that survey, status and
 * tickSites read afresh each time.
 */
package jp.valtevik.maikurablueprint;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10255;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1533;
import net.minecraft.class_1534;
import net.minecraft.class_1688;
import net.minecraft.class_1707;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Common side of the blueprint mod. It registers the items, the payloads and the /mbp command,
 * answers the item clicks on the server, reads and writes blueprint files and runs build sites.
 * Static maps hold each player's corners, loaded blueprint and lock, and the sites, while the
 * server runs.
 */
public class MaikuraBlueprintMod implements ModInitializer {
    /**
     * Namespace of the three items and of every payload id, applied through item and payloadId.
     */
    public static final String MOD_ID = "maikura_blueprint";

    /**
     * These registrations run in the static initializers when the class is first loaded, so they
     * happen before onInitialize and in field order.
     */
    public static final class_1792 BLUEPRINT_WAND = item("blueprint_wand");
    public static final class_1792 BLUEPRINT_CATALOG = item("blueprint_catalog");
    public static final class_1792 BLUEPRINT_ANCHOR_ITEM = item("blueprint_anchor");

    /**
     * Manual targets are held by these ids: the two fluid blocks, then the entity kinds. The index
     * plus 4 is the ghost type the client reads, and MANUAL_ITEMS names the item that places each.
     */
    private static final List<String> MANUAL_KINDS = List.of("minecraft:lava", "minecraft:water", "item_frame", "painting", "boat", "minecart");
    /**
     * Parallel to MANUAL_KINDS by index, so both lists must keep the same order and length. For
     * example "minecraft:water" at index 1 maps to "water_bucket", and manualText and ghostBlocks
     * both depend on that index.
     */
    private static final List<String> MANUAL_ITEMS = List.of("lava_bucket", "water_bucket", "item_frame", "painting", "boat", "minecart");
    /**
     * Written as the first line of every saved file. readBlueprint keeps whatever first line it
     * finds without comparing it to this value, and the catalog shows that line in its last
     * column.
     */
    private static final String FORMAT = "mbp1";

    /** Index 0 is the start corner, 1 the end corner. */
    private static final Map<UUID, class_2338[]> selections = new HashMap<>();
    /**
     * The client half's click rules, kept per player: the last accepted block click of each corner,
     * and the ticks of those clicks followed by the tick that ends the anchor-attack window.
     */
    private static final Map<UUID, class_2338[]> lastCornerClicks = new HashMap<>();
    /**
     * Filled lazily by clickTicks with zeros. The attack check only blocks while the current tick
     * is below index 2, so a fresh array blocks no tick at or above zero.
     */
    private static final Map<UUID, long[]> clickTicks = new HashMap<>();
    /**
     * Set by load, rotate and flip through setLoaded, and removed when a site this player anchored
     * completes.
     */
    private static final Map<UUID, LoadedBlueprint> loadedBlueprints = new HashMap<>();
    /**
     * anchor falls back to the feet block when no lock is set and then stores that block here, so
     * after anchoring the player stays locked at the site's origin.
     */
    private static final Map<UUID, class_2338> lockOrigins = new HashMap<>();
    /**
     * Keyed by posText of the origin, e.g. "10,64,-3", which is the text the builder, storage,
     * build and previewmode commands take. Insertion order decides which site siteAt returns when
     * boxes overlap, and it decides the order of frames. Replacing a key keeps its old position.
     */
    private static final Map<String, BuildSite> sites = new LinkedHashMap<>();

    @Override
    public void onInitialize() {
        // All nine payloads travel from server to client only, so each is registered in the play
        // S2C registry and none in the other direction.
        PayloadTypeRegistry.playS2C().register(BlueprintPreviewPayload.ID, BlueprintPreviewPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClearBlueprintPreviewPayload.ID, ClearBlueprintPreviewPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BlueprintAnchorPayload.ID, BlueprintAnchorPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SelectionPayload.ID, SelectionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BuildingFramesPayload.ID, BuildingFramesPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BuilderScreenPayload.ID, BuilderScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CatalogScreenPayload.ID, CatalogScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WandSaveScreenPayload.ID, WandSaveScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WandSaveOverwritePayload.ID, WandSaveOverwritePayload.CODEC);

        // The player events fire on both sides; the client half answers on the client and these
        // answer on the server. Wand, catalog and anchor-item attacks are consumed, so the block
        // does not break.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // The client-side call and any player that is not a server player return field_5811,
            // the same result the other-item branch below gives.
            if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
            class_1799 held = player.method_5998(hand);
            // The tick comes from the event's world, so the window and the corner debounce compare
            // times from that world's clock.
            long tick = world.method_75260();
            long[] ticks = clickTicks(serverPlayer);
            // As on the client, block attacks with any item do nothing for six ticks after an
            // anchor-item attack, in the world where it was armed.
            if (tick < ticks[2] && ticks[2] - tick <= 6L) return class_1269.field_5812;
            // A wand attack sets or clears the start corner (index 0). Using the wand on a block,
            // handled in the next callback, does the same for the end corner.
            if (held.method_31574(BLUEPRINT_WAND)) {
                toggleCorner(serverPlayer, 0, pos.method_10062(), tick);
            } else if (held.method_31574(BLUEPRINT_ANCHOR_ITEM)) {
                // Arms the window. An anchor-item attack at tick 100 stores 106, so later attacks
                // at ticks 100 to 105 hit the early return above, and tick 106 is handled normally
                // again.
                ticks[2] = tick + 6L;
                // The site is found by position alone: the first entry in sites whose box holds
                // the clicked block.
                BuildSite site = siteAt(pos);
                if (site == null) chat(serverPlayer, "ここには建築地がありません。");
                else sendBuilderScreen(serverPlayer, site, world);
            } else if (!held.method_31574(BLUEPRINT_CATALOG)) {
                // Any item other than the three leaves the attack to normal handling. Catalog
                // attacks skip every branch and reach the consuming return below.
                return class_1269.field_5811;
            }
            return class_1269.field_5812;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
            // A sneaking use with the wand is left to UseItemCallback, which opens the save
            // prompt. A plain use on a block sets or clears the end corner (index 1).
            if (!player.method_5998(hand).method_31574(BLUEPRINT_WAND) || player.method_5715()) return class_1269.field_5811;
            toggleCorner(serverPlayer, 1, hitResult.method_17777().method_10062(), world.method_75260());
            return class_1269.field_5812;
        });

        // Sneaking wand use asks for a name; catalog use opens the catalog, or anchors while
        // sneaking.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
            class_1799 held = player.method_5998(hand);
            // Checks both corners so the name prompt only opens when a save can succeed. save
            // checks again because /mbp save can also be typed directly.
            if (held.method_31574(BLUEPRINT_WAND) && player.method_5715()) {
                class_2338[] corners = corners(serverPlayer);
                if (corners[0] == null || corners[1] == null) chat(serverPlayer, "始点と終点を設定してください。");
                else ServerPlayNetworking.send(serverPlayer, new WandSaveScreenPayload());
                return class_1269.field_5812;
            }
            if (!held.method_31574(BLUEPRINT_CATALOG)) return class_1269.field_5811;
            // A sneaking catalog use anchors in the event's world, exactly as /mbp anchor does
            // from the command source.
            if (player.method_5715()) anchor(serverPlayer, world);
            else ServerPlayNetworking.send(serverPlayer, new CatalogScreenPayload(catalogLines()));
            return class_1269.field_5812;
        });

        // Runs once at the end of every server tick over all sites, so each building site places
        // at most one block per tick.
        ServerTickEvents.END_SERVER_TICK.register(MaikuraBlueprintMod::tickSites);

        // Site keys are "x,y,z", which a word argument does not take, so they are read as the rest
        // of the line.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("mbp")
                        .then(class_2170.method_9247("pos1").executes(c -> setCornerAtFeet(c, 0)))
                        .then(class_2170.method_9247("pos2").executes(c -> setCornerAtFeet(c, 1)))
                        .then(class_2170.method_9247("save").then(class_2170.method_9244("name", StringArgumentType.word())
                                .executes(c -> save(c, false))
                                .then(class_2170.method_9247("force").executes(c -> save(c, true)))))
                        .then(class_2170.method_9247("load").then(class_2170.method_9244("name", StringArgumentType.word()).executes(MaikuraBlueprintMod::load)))
                        .then(class_2170.method_9247("rotate").then(class_2170.method_9244("degrees", IntegerArgumentType.integer()).executes(MaikuraBlueprintMod::rotate)))
                        .then(class_2170.method_9247("flip")
                                .then(class_2170.method_9247("horizontal").executes(c -> flip(c, true)))
                                .then(class_2170.method_9247("vertical").executes(c -> flip(c, false))))
                        .then(class_2170.method_9247("lock").executes(c -> lock(c, true)))
                        .then(class_2170.method_9247("unlock").executes(c -> lock(c, false)))
                        .then(class_2170.method_9247("anchor").executes(c -> anchor(c.getSource().method_44023(), c.getSource().method_9225())))
                        .then(class_2170.method_9247("builder").then(class_2170.method_9244("key", StringArgumentType.greedyString()).executes(MaikuraBlueprintMod::builder)))
                        .then(class_2170.method_9247("storage").then(class_2170.method_9244("key", StringArgumentType.greedyString()).executes(MaikuraBlueprintMod::storage)))
                        .then(class_2170.method_9247("build")
                                .then(class_2170.method_9247("start").then(class_2170.method_9244("key", StringArgumentType.greedyString()).executes(c -> build(c, true))))
                                .then(class_2170.method_9247("stop").then(class_2170.method_9244("key", StringArgumentType.greedyString()).executes(c -> build(c, false)))))
                        .then(class_2170.method_9247("previewmode").then(class_2170.method_9244("mode", StringArgumentType.word())
                                .then(class_2170.method_9244("key", StringArgumentType.greedyString()).executes(MaikuraBlueprintMod::previewMode))))
        ));
    }

    private static class_1792 item(String path) {
        // Creates an item with default settings and registers it under MOD_ID:path in field_41178,
        // the same registry sendBuilderScreen reads item ids from. The registered instance is what
        // the fields keep.
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, path), new class_1792(new class_1792.class_1793()));
    }

    private static <T extends class_8710> class_8710.class_9154<T> payloadId(String path) {
        // Example id: "maikura_blueprint:selection" for the path "selection".
        return new class_8710.class_9154<>(class_2960.method_60655(MOD_ID, path));
    }

    private static void chat(class_3222 player, String message) {
        // Feedback goes only to this one player, as literal text rather than a translation key.
        player.method_7353(class_2561.method_43470(message), false);
    }

    private static class_2338[] corners(class_3222 player) {
        // The two-slot array is created on first use, so callers always get a non-null array whose
        // slots may still be null.
        return selections.computeIfAbsent(player.method_5667(), id -> new class_2338[2]);
    }

    private static long[] clickTicks(class_3222 player) {
        return clickTicks.computeIfAbsent(player.method_5667(), id -> new long[3]);
    }

    /**
     * Clicking the corner that is already set clears it. Either way both corners are echoed, so
     * the client's copy follows the server's. As in the client's shouldAcceptClientWandClick, a
     * second click on the same position within six ticks of the last accepted one is ignored,
     * unless the clock is behind that click's, as in another world.
     */
    private static void toggleCorner(class_3222 player, int index, class_2338 pos, long tick) {
        // The last accepted positions are kept apart from the corners because clearing a corner
        // sets it to null, while the debounce must still recognise a repeat on the same block.
        class_2338[] last = lastCornerClicks.computeIfAbsent(player.method_5667(), id -> new class_2338[2]);
        long[] ticks = clickTicks(player);
        // Example: position P is accepted at tick 200. P again at 203 returns here. At 206 it
        // passes and, since P is the set corner, clears it. A tick below 200, as after moving to a
        // world with an earlier clock, also passes.
        if (pos.equals(last[index]) && tick >= ticks[index] && tick - ticks[index] < 6L) return;
        last[index] = pos;
        ticks[index] = tick;
        class_2338[] corners = corners(player);
        corners[index] = pos.equals(corners[index]) ? null : pos;
        // Ignored clicks return before this point, so the client is only told about accepted
        // changes.
        sendSelection(player);
    }

    private static int setCornerAtFeet(CommandContext<class_2168> c, int index) {
        class_3222 player = c.getSource().method_44023();
        // Unlike the wand, the command always sets the corner to the player's feet block and never
        // clears it.
        corners(player)[index] = player.method_24515();
        sendSelection(player);
        return 1;
    }

    /**
     * "x,y,z|x,y,z" with an empty side for a missing corner, as parseSelectionPayload reads it.
     */
    private static void sendSelection(class_3222 player) {
        class_2338[] corners = corners(player);
        ServerPlayNetworking.send(player, new SelectionPayload(posText(corners[0]) + "|" + posText(corners[1])));
    }

    private static String posText(class_2338 pos) {
        // A null corner gives an empty side, e.g. only a start at (1,2,3) gives "1,2,3|".
        return pos == null ? "" : pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
    }

    private static String sizeText(class_2338 size) {
        return size.method_10263() + " x " + size.method_10264() + " x " + size.method_10260();
    }

    private static class_2248 block(String id) {
        // Looks a block up by its full id text, such as "minecraft:stone", as capture stores it.
        return class_7923.field_41175.method_63535(class_2960.method_60654(id));
    }

    private static class_2338 cellPos(class_2338 origin, Entry entry) {
        // The world position of an entry is the origin plus the entry's offset. Offsets are always
        // relative to the minimum corner of the turned blueprint.
        return origin.method_10069(entry.offset().method_10263(), entry.offset().method_10264(), entry.offset().method_10260());
    }

    private static Path blueprintDir() {
        // Folder "blueprints" in the game directory; catalogLines lists it and blueprintFile
        // resolves names inside it.
        return FabricLoader.getInstance().getGameDir().resolve("blueprints");
    }

    private static Path blueprintFile(String name) {
        return blueprintDir().resolve(name + ".txt");
    }

    /**
     * Names come from the client's sanitizeName, so they hold only a-z, 0-9, _ and -. A name that
     * is saved already is only written again with force; otherwise the overwrite prompt is sent
     * with the saved blueprint's details.
     */
    private static int save(CommandContext<class_2168> c, boolean force) {
        class_3222 player = c.getSource().method_44023();
        String name = StringArgumentType.getString(c, "name");
        class_2338[] corners = corners(player);
        // The pattern is checked again because the command can be typed, so a name with a slash or
        // dot never reaches blueprintFile.
        if (!name.matches("[a-z0-9_\\-]+")) {
            chat(player, "名前に使えるのは a-z, 0-9, _ と - です。");
        } else if (corners[0] == null || corners[1] == null) {
            chat(player, "始点と終点を設定してください。");
        } else if (!force && Files.exists(blueprintFile(name))) {
            // An existing but unreadable file still brings up the overwrite prompt, with empty
            // info.
            Blueprint saved = readBlueprint(name);
            ServerPlayNetworking.send(player, new WandSaveOverwritePayload(name, saved == null ? "" : overwriteInfo(saved)));
        } else {
            try {
                // capture reads the world the command ran in, so the corners are taken to lie in
                // that world.
                writeBlueprint(blueprintFile(name), capture(c.getSource().method_9225(), corners[0], corners[1]));
                chat(player, "Blueprintを保存しました: " + name);
            } catch (IOException e) {
                chat(player, "保存できませんでした: " + e.getMessage());
            }
        }
        // Every branch returns 1 and reports problems in chat, so the command itself never fails.
        return 1;
    }

    /**
     * Every non-air block in the box, with its offset from the minimum corner, then the item
     * frames, paintings, boats and minecarts standing in it. Fluids keep their block id and count
     * as manual targets through MANUAL_KINDS.
     */
    private static Blueprint capture(class_1937 world, class_2338 a, class_2338 b) {
        // Corners may come in any order; min and max normalise them. For example (5,64,10) and
        // (2,66,10) give min (2,64,10) and max (5,66,10).
        class_2338 min = new class_2338(Math.min(a.method_10263(), b.method_10263()), Math.min(a.method_10264(), b.method_10264()), Math.min(a.method_10260(), b.method_10260()));
        class_2338 max = new class_2338(Math.max(a.method_10263(), b.method_10263()), Math.max(a.method_10264(), b.method_10264()), Math.max(a.method_10260(), b.method_10260()));
        List<Entry> entries = new ArrayList<>();
        // Y is outermost and X innermost, so blocks are stored layer by layer. anchor sorts the
        // entries again, so the build order does not rely on this loop.
        for (int y = min.method_10264(); y <= max.method_10264(); y++) {
            for (int z = min.method_10260(); z <= max.method_10260(); z++) {
                for (int x = min.method_10263(); x <= max.method_10263(); x++) {
                    class_2680 state = world.method_8320(new class_2338(x, y, z));
                    // Air is never stored, so an air cell of the blueprint is neither cleared nor
                    // checked when building.
                    if (state.method_26215()) continue;
                    String id = class_7923.field_41175.method_10221(state.method_26204()).toString();
                    entries.add(new Entry(new class_2338(x - min.method_10263(), y - min.method_10264(), z - min.method_10260()), id));
                }
            }
        }
        // The box ends one past max on each axis so that it covers the whole of the last cells.
        class_238 box = new class_238(min.method_10263(), min.method_10264(), min.method_10260(), max.method_10263() + 1, max.method_10264() + 1, max.method_10260() + 1);
        for (class_1297 entity : world.method_8335(null, box)) {
            String kind = entityKind(entity);
            // Only the entity's block position is stored, so an entity keeps its cell but not its
            // exact spot or facing.
            class_2338 pos = entity.method_24515();
            if (kind != null) entries.add(new Entry(new class_2338(pos.method_10263() - min.method_10263(), pos.method_10264() - min.method_10264(), pos.method_10260() - min.method_10260()), kind));
        }
        // Sizes count cells inclusively: the corners in the example above give 4 x 3 x 1.
        class_2338 size = new class_2338(max.method_10263() - min.method_10263() + 1, max.method_10264() - min.method_10264() + 1, max.method_10260() - min.method_10260() + 1);
        return new Blueprint(FORMAT, size, entries);
    }

    private static String entityKind(class_1297 entity) {
        // Maps the four entity classes to their manual kind names. Any other entity returns null
        // and is not captured.
        if (entity instanceof class_1533) return "item_frame";
        if (entity instanceof class_1534) return "painting";
        if (entity instanceof class_10255) return "boat";
        if (entity instanceof class_1688) return "minecart";
        return null;
    }

    /**
     * Plain text: the format word, then "sx sy sz", then one "dx dy dz ID" line per entry.
     */
    private static void writeBlueprint(Path file, Blueprint blueprint) throws IOException {
        // A saved file looks like "mbp1", then "4 3 1", then lines such as "0 0 0
        // minecraft:stone".
        List<String> lines = new ArrayList<>();
        lines.add(blueprint.format());
        lines.add(blueprint.size().method_10263() + " " + blueprint.size().method_10264() + " " + blueprint.size().method_10260());
        for (Entry entry : blueprint.entries()) {
            lines.add(entry.offset().method_10263() + " " + entry.offset().method_10264() + " " + entry.offset().method_10260() + " " + entry.id());
        }
        // The folder is created first, for the very first save. Files.write then creates or
        // truncates the file, so a forced save replaces it entirely.
        Files.createDirectories(file.getParent());
        Files.write(file, lines);
    }

    /**
     * Null when the file is missing or cannot be read; lines that are not four fields are skipped.
     */
    private static Blueprint readBlueprint(String name) {
        try {
            List<String> lines = Files.readAllLines(blueprintFile(name));
            List<Entry> entries = new ArrayList<>();
            // Entries begin on the third line. A file with fewer than two lines throws out of
            // subList and is caught below.
            for (String line : lines.subList(2, lines.size())) {
                // A line with extra spaces splits into more than four parts and is dropped. A bad
                // number in a four-field line throws instead, and the whole file then reads as
                // null.
                String[] parts = line.trim().split(" ");
                if (parts.length != 4) continue;
                entries.add(new Entry(new class_2338(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])), parts[3]));
            }
            String[] size = lines.get(1).trim().split(" ");
            return new Blueprint(lines.get(0).trim(), new class_2338(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Integer.parseInt(size[2])), entries);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Blocks per material item, in entry order. Manual targets are left out.
     */
    private static Map<class_1792, Integer> materials(Blueprint blueprint) {
        // The LinkedHashMap keeps items in the order they first appear among the entries.
        Map<class_1792, Integer> counts = new LinkedHashMap<>();
        for (Entry entry : blueprint.entries()) {
            // Each non-manual entry adds one to its block's item, so five stone entries count as
            // five of that item.
            if (!MANUAL_KINDS.contains(entry.id())) counts.merge(block(entry.id()).method_8389(), 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Example: "water_bucket 2, item_frame 3", the item that places each kind and its count.
     */
    private static String manualText(Blueprint blueprint) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Entry entry : blueprint.entries()) {
            int kind = MANUAL_KINDS.indexOf(entry.id());
            // Unknown ids give index -1 and are skipped; each manual kind is counted under its
            // placing item.
            if (kind >= 0) counts.merge(MANUAL_ITEMS.get(kind), 1, Integer::sum);
        }
        List<String> parts = new ArrayList<>();
        counts.forEach((item, count) -> parts.add(item + " " + count));
        return String.join(", ", parts);
    }

    private static int total(Map<class_1792, Integer> materials) {
        // Sums every count, e.g. stone 5 and planks 3 give 8.
        return materials.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * At most three lines, which is what WandSaveOverwriteScreen shows.
     */
    private static String overwriteInfo(Blueprint blueprint) {
        Map<class_1792, Integer> materials = materials(blueprint);
        String manual = manualText(blueprint);
        // The third line appears only when manualText is non-empty, so a blueprint without manual
        // targets gives two lines.
        return "サイズ: " + sizeText(blueprint.size())
                + "\n素材: " + materials.size() + "種 / " + total(materials) + "個"
                + (manual.isEmpty() ? "" : "\n手動配置: " + manual);
    }

    /**
     * One "name\tsize\ttypes\ttotal\tmanual\tformat" line per saved blueprint, sorted by name, as
     * BlueprintCatalogScreen reads them. Files that cannot be read are left out.
     */
    private static String catalogLines() {
        List<String> names;
        // Files.list on a missing folder throws and is caught below, so the catalog stays empty
        // until the first save.
        try (Stream<Path> files = Files.list(blueprintDir())) {
            // Strips the four characters of ".txt". The sort uses String order, so "b10" comes
            // before "b2".
            names = files.map(file -> file.getFileName().toString()).filter(file -> file.endsWith(".txt"))
                    .map(file -> file.substring(0, file.length() - 4)).sorted().toList();
        } catch (IOException e) {
            return "";
        }
        List<String> lines = new ArrayList<>();
        for (String name : names) {
            Blueprint blueprint = readBlueprint(name);
            if (blueprint == null) continue;
            Map<class_1792, Integer> materials = materials(blueprint);
            // Example line: "house\t4 x 3 x 1\t2\t8\twater_bucket 1\tmbp1"; the manual column is
            // empty when there are no manual targets.
            lines.add(name + "\t" + sizeText(blueprint.size()) + "\t" + materials.size() + "\t" + total(materials)
                    + "\t" + manualText(blueprint) + "\t" + blueprint.format());
        }
        return String.join("\n", lines);
    }

    private static LoadedBlueprint loadedOrTell(class_3222 player) {
        LoadedBlueprint loaded = loadedBlueprints.get(player.method_5667());
        // The message is sent here, so a caller only has to stop on null.
        if (loaded == null) chat(player, "Blueprintが読み込まれていません。");
        return loaded;
    }

    private static int load(CommandContext<class_2168> c) {
        class_3222 player = c.getSource().method_44023();
        String name = StringArgumentType.getString(c, "name");
        Blueprint blueprint = readBlueprint(name);
        if (blueprint == null) {
            chat(player, "Blueprintが見つかりません: " + name);
            return 1;
        }
        // A fresh load resets rotation and both mirrors. Any lock origin stays in place.
        setLoaded(player, new LoadedBlueprint(name, blueprint, 0, false, false));
        return 1;
    }

    private static void setLoaded(class_3222 player, LoadedBlueprint loaded) {
        loadedBlueprints.put(player.method_5667(), loaded);
        // The preview is built from the turned copy, with the turned size. ghostBlocks needs no
        // world or origin in shape mode, so nulls are passed.
        Blueprint turned = loaded.turned();
        ServerPlayNetworking.send(player, new BlueprintPreviewPayload(turned.size().method_10263(), turned.size().method_10264(), turned.size().method_10260(),
                loaded.rotation(), "shape", ghostBlocks(turned, "shape", null, null)));
    }

    /**
     * Turns clockwise by whole quarter turns of the given degrees.
     */
    private static int rotate(CommandContext<class_2168> c) {
        class_3222 player = c.getSource().method_44023();
        LoadedBlueprint loaded = loadedOrTell(player);
        if (loaded == null) return 1;
        // Integer division truncates toward zero. 135 adds 90, -135 adds -90 and 45 adds nothing.
        // floorMod keeps the result in 0 to 270, so 0 plus -90 gives 270.
        int rotation = Math.floorMod(loaded.rotation() + IntegerArgumentType.getInteger(c, "degrees") / 90 * 90, 360);
        setLoaded(player, new LoadedBlueprint(loaded.name(), loaded.blueprint(), rotation, loaded.flipX(), loaded.flipZ()));
        return 1;
    }

    /**
     * Horizontal mirrors X and vertical mirrors Z; each is a toggle.
     */
    private static int flip(CommandContext<class_2168> c, boolean horizontal) {
        class_3222 player = c.getSource().method_44023();
        LoadedBlueprint loaded = loadedOrTell(player);
        if (loaded == null) return 1;
        // XOR toggles only the chosen axis: horizontal flips flipX and leaves flipZ, and vertical
        // does the reverse.
        setLoaded(player, new LoadedBlueprint(loaded.name(), loaded.blueprint(), loaded.rotation(),
                loaded.flipX() ^ horizontal, loaded.flipZ() ^ !horizontal));
        return 1;
    }

    private static int lock(CommandContext<class_2168> c, boolean lock) {
        class_3222 player = c.getSource().method_44023();
        if (loadedOrTell(player) == null) return 1;
        if (lock) {
            // The lock origin is the player's feet block. The anchor payload with 1 pins the
            // preview at those coordinates.
            class_2338 origin = player.method_24515();
            lockOrigins.put(player.method_5667(), origin);
            ServerPlayNetworking.send(player, new BlueprintAnchorPayload(1, origin.method_10263(), origin.method_10264(), origin.method_10260()));
        } else {
            lockOrigins.remove(player.method_5667());
            // Unlocking sends 0 with zero coordinates, and the loaded blueprint stays.
            ServerPlayNetworking.send(player, new BlueprintAnchorPayload(0, 0, 0, 0));
        }
        return 1;
    }

    /**
     * The site takes the loaded blueprint as turned now, at the lock origin or else the feet
     * block, and the player's preview is locked there. A site on the same origin is replaced,
     * and its storage goes on in the new one.
     */
    private static int anchor(class_3222 player, class_1937 world) {
        LoadedBlueprint loaded = loadedOrTell(player);
        if (loaded == null) return 1;
        // getOrDefault followed by put leaves an unlocked player locked at the feet block, so
        // later previews use this origin.
        class_2338 origin = lockOrigins.getOrDefault(player.method_5667(), player.method_24515());
        lockOrigins.put(player.method_5667(), origin);
        // turned returns a fresh list, so the sort below reorders only the site's copy and not the
        // loaded blueprint.
        Blueprint turned = loaded.turned();
        // 下の層から順に施工する。
        turned.entries().sort(Comparator.comparingInt((Entry entry) -> entry.offset().method_10264())
                .thenComparingInt(entry -> entry.offset().method_10260())
                .thenComparingInt(entry -> entry.offset().method_10263()));
        // The site keeps the already turned entries and the rotation only as a number, so it never
        // turns them again.
        BuildSite site = new BuildSite(loaded.name(), origin, loaded.rotation(), turned, player.method_5667(), world);
        // An existing site on the same key drops out of sites and is no longer ticked. The new
        // site starts neither started nor building.
        BuildSite replaced = sites.put(posText(origin), site);
        if (replaced != null) {
            // Fills each of the new site's slots with the stack from the same slot of the old
            // site; both storages have 27 slots.
            for (int slot = 0; slot < site.storage.method_5439(); slot++) site.storage.method_5447(slot, replaced.storage.method_5438(slot));
        }
        ServerPlayNetworking.send(player, new BlueprintAnchorPayload(1, origin.method_10263(), origin.method_10264(), origin.method_10260()));
        // The builder screen is surveyed straight away, so the player sees the new site's counts
        // and status.
        sendBuilderScreen(player, site, world);
        return 1;
    }

    private static BuildSite siteOrTell(CommandContext<class_2168> c) {
        // The key comes from the greedy argument and must match posText exactly, e.g. "10,64,-3"
        // with no spaces.
        String key = StringArgumentType.getString(c, "key");
        BuildSite site = sites.get(key);
        if (site == null) chat(c.getSource().method_44023(), "建築地が見つかりません: " + key);
        return site;
    }

    private static BuildSite siteAt(class_2338 pos) {
        for (BuildSite site : sites.values()) {
            class_2338 from = site.origin;
            class_2338 size = site.blueprint.size();
            // Boxes are half-open. Origin (10,64,10) with size 3 x 2 x 4 covers x 10 to 12, y 64
            // to 65 and z 10 to 13.
            if (pos.method_10263() >= from.method_10263() && pos.method_10263() < from.method_10263() + size.method_10263()
                    && pos.method_10264() >= from.method_10264() && pos.method_10264() < from.method_10264() + size.method_10264()
                    && pos.method_10260() >= from.method_10260() && pos.method_10260() < from.method_10260() + size.method_10260()) {
                return site;
            }
        }
        return null;
    }

    private static int builder(CommandContext<class_2168> c) {
        BuildSite site = siteOrTell(c);
        if (site != null) sendBuilderScreen(c.getSource().method_44023(), site, c.getSource().method_9225());
        return 1;
    }

    private static int storage(CommandContext<class_2168> c) {
        BuildSite site = siteOrTell(c);
        if (site != null) {
            // Opens a container screen on the site's storage, titled with the site's name. Items
            // put here are the ones tickSites takes and status counts.
            c.getSource().method_44023().method_17355(new class_747(
                    (syncId, inventory, player) -> class_1707.method_19245(syncId, inventory, site.storage),
                    class_2561.method_43470("ストレージ: " + site.name)));
        }
        return 1;
    }

    private static int build(CommandContext<class_2168> c, boolean start) {
        BuildSite site = siteOrTell(c);
        if (site == null) return 1;
        if (start) {
            // Status is checked only when starting; a stop always goes through.
            String status = status(site, survey(site, c.getSource().method_9225()));
            // WAITING_MATERIALS may still start. The first tick that finds an item short pauses
            // the site again.
            if (status.equals("BLOCKED") || status.equals("MISSING") || status.equals("COMPLETE")) {
                chat(c.getSource().method_44023(), "施工を開始できません: " + status);
                return 1;
            }
            // started stays true after a stop, so the frame is then sent as paused rather than
            // removed.
            site.started = true;
        }
        site.building = start;
        // Frames go to every online player, not only the one who ran the command.
        sendBuildingFrames(c.getSource().method_9211());
        return 1;
    }

    private static int previewMode(CommandContext<class_2168> c) {
        BuildSite site = siteOrTell(c);
        if (site == null) return 1;
        class_3222 player = c.getSource().method_44023();
        // The mode is stored on the site, so it is shared by everyone who opens its builder
        // screen. A word other than manual, obstacle or missing draws as shape.
        site.mode = StringArgumentType.getString(c, "mode");
        class_2338 size = site.blueprint.size();
        // The anchor payload is sent first, so the preview that follows sits at the site's origin.
        ServerPlayNetworking.send(player, new BlueprintAnchorPayload(1, site.origin.method_10263(), site.origin.method_10264(), site.origin.method_10260()));
        // Uses the site's already turned blueprint and stored rotation, not the player's loaded
        // blueprint.
        ServerPlayNetworking.send(player, new BlueprintPreviewPayload(size.method_10263(), size.method_10264(), size.method_10260(), site.rotation,
                site.mode, ghostBlocks(site.blueprint, site.mode, c.getSource().method_9225(), site.origin)));
        return 1;
    }

    /**
     * "dx,dy,dz,type[,rawStateId]" entries joined by ";", as parseGhostBlocks reads them. Shape
     * sends every block as type 0 with its default state's raw id and the manual targets as 4 to
     * 9; manual sends the manual targets, as 1 once placed; obstacle sends the obstacle cells (2);
     * missing sends the missing (3) and completed (1) cells.
     */
    private static String ghostBlocks(Blueprint blueprint, String mode, class_1937 world, class_2338 origin) {
        List<String> ghosts = new ArrayList<>();
        for (Entry entry : blueprint.entries()) {
            // Offsets stay relative to the origin, e.g. "1,0,2," before the type.
            String at = posText(entry.offset()) + ",";
            int manual = MANUAL_KINDS.indexOf(entry.id());
            switch (mode) {
                case "manual" -> {
                    // Example: water at offset 0,0,0 has index 1. It sends "0,0,0,5" while
                    // unplaced and "0,0,0,1" once the cell holds water.
                    if (manual >= 0) ghosts.add(at + (isManualPlaced(world, cellPos(origin, entry), entry.id()) ? 1 : 4 + manual));
                }
                case "obstacle" -> {
                    if (manual < 0 && cellType(world, origin, entry) == 2) ghosts.add(at + 2);
                }
                case "missing" -> {
                    // Manual targets get type 0, so missing mode never lists them.
                    int type = manual < 0 ? cellType(world, origin, entry) : 0;
                    if (type == 1 || type == 3) ghosts.add(at + type);
                }
                // Example: stone at (1,0,2) gives "1,0,2,0," followed by the raw id of stone's
                // default state.
                default -> ghosts.add(at + (manual >= 0 ? 4 + manual
                        : "0," + class_2248.field_10651.method_10206(block(entry.id()).method_9564())));
            }
        }
        return String.join(";", ghosts);
    }

    private static boolean isManualPlaced(class_1937 world, class_2338 pos, String kind) {
        // Fluid kinds carry the "minecraft:" prefix and are compared as blocks. The other kinds
        // are searched as entities in the one-cell box.
        if (kind.startsWith("minecraft:")) return world.method_8320(pos).method_26204() == block(kind);
        class_238 cell = new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
        return world.method_8335(null, cell).stream().anyMatch(entity -> kind.equals(entityKind(entity)));
    }

    /**
     * 1 when the blueprint's block already stands in the cell, 3 (missing) for air or a
     * replaceable block, 2 (obstacle) for any other block.
     */
    private static int cellType(class_1937 world, class_2338 origin, Entry entry) {
        class_2680 state = world.method_8320(cellPos(origin, entry));
        // Only the block is compared, not its state, so the right block with other properties
        // still counts as done.
        if (state.method_26204() == block(entry.id())) return 1;
        return state.method_26215() || state.method_45474() ? 3 : 2;
    }

    /**
     * Walks the site's blocks in build order. Cells not completed, obstacles included, are left
     * to place and count as needed for their item; every material item of the site is listed.
     */
    private static Survey survey(BuildSite site, class_1937 world) {
        List<Entry> left = new ArrayList<>();
        int completed = 0, clearable = 0, obstacles = 0;
        Map<class_1792, Integer> needed = new LinkedHashMap<>();
        for (Entry entry : site.blueprint.entries()) {
            // Manual targets are skipped, so they never hold up a build or appear in needed.
            if (MANUAL_KINDS.contains(entry.id())) continue;
            class_1792 item = block(entry.id()).method_8389();
            // putIfAbsent lists every material, at 0 once all its cells are done, which keeps it
            // on the builder screen.
            needed.putIfAbsent(item, 0);
            int type = cellType(world, site.origin, entry);
            if (type == 1) {
                completed++;
                continue;
            }
            left.add(entry);
            needed.merge(item, 1, Integer::sum);
            // Example: ten blocks with 6 done, 1 obstacle, 1 replaceable non-air cell and 2 air
            // cells give left 4, completed 6, obstacles 1 and clearable 1.
            if (type == 2) obstacles++;
            else if (!world.method_8320(cellPos(site.origin, entry)).method_26215()) clearable++;
        }
        return new Survey(left, completed, clearable, obstacles, needed);
    }

    /**
     * The first that holds wins: MISSING, BUILDING, COMPLETE, BLOCKED, WAITING_MATERIALS, READY.
     */
    private static String status(BuildSite site, Survey survey) {
        // MISSING checks only the file. The site builds from its blueprint in memory, so a deleted
        // file stops new starts but not a build already running.
        if (!Files.exists(blueprintFile(site.name))) return "MISSING";
        if (site.building) return "BUILDING";
        if (survey.left().isEmpty()) return "COMPLETE";
        if (survey.obstacles() > 0) return "BLOCKED";
        // Each item's remaining count is compared with its total in storage; an item at 0 always
        // passes.
        for (Map.Entry<class_1792, Integer> need : survey.needed().entrySet()) {
            if (countIn(site.storage, need.getKey()) < need.getValue()) return "WAITING_MATERIALS";
        }
        return "READY";
    }

    private static int countIn(class_1277 storage, class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < storage.method_5439(); slot++) {
            // Sums the counts of every slot holding the item, e.g. 64 and 10 in two slots give 74.
            if (storage.method_5438(slot).method_31574(item)) count += storage.method_5438(slot).method_7947();
        }
        return count;
    }

    /**
     * Lines by index as BlueprintBuilderScreen reads them, then one
     * "itemId\tname\tneeded\tsupplied" line per material.
     */
    private static void sendBuilderScreen(class_3222 player, BuildSite site, class_1937 world) {
        Survey survey = survey(site, world);
        // The total is completed plus left, so air and manual targets are not counted. The
        // eleventh line is the site's key in the form sites uses.
        List<String> lines = new ArrayList<>(List.of(
                site.name,
                site.origin.method_10263() + ", " + site.origin.method_10264() + ", " + site.origin.method_10260(),
                Integer.toString(site.rotation),
                sizeText(site.blueprint.size()),
                Integer.toString(survey.completed() + survey.left().size()),
                Integer.toString(survey.left().size()),
                Integer.toString(survey.completed()),
                Integer.toString(survey.clearable()),
                Integer.toString(survey.obstacles()),
                status(site, survey),
                posText(site.origin),
                site.mode));
        // Each material line gives the item's registry id and display name. The supplied count is
        // the current storage total and may exceed the needed count.
        survey.needed().forEach((item, needed) -> lines.add(class_7923.field_41178.method_10221(item) + "\t"
                + item.method_63680().getString() + "\t" + needed + "\t" + countIn(site.storage, item)));
        ServerPlayNetworking.send(player, new BuilderScreenPayload(String.join("\n", lines)));
    }

    /**
     * Each building site places its next cell in its own world, lowest layer first, with one item
     * from its storage. It stops at an obstacle or when the storage is short of the item, and
     * completes when no cell is left.
     */
    private static void tickSites(MinecraftServer server) {
        for (BuildSite site : sites.values()) {
            if (!site.building) continue;
            class_1937 world = site.world;
            // A fresh survey on every tick picks up cells that players changed since the last
            // tick.
            Survey survey = survey(site, world);
            if (survey.left().isEmpty()) {
                completeSite(server, site);
                continue;
            }
            // left keeps the order anchor sorted, so the first cell is on the lowest unfinished
            // layer, then at the lowest Z and X.
            Entry next = survey.left().get(0);
            class_2248 block = block(next.id());
            // The obstacle test runs first, so no item is taken for a cell that cannot be placed.
            if (cellType(world, site.origin, next) == 2 || !takeOne(site.storage, block.method_8389())) {
                // Pausing keeps started, so the frame turns to paused, and build start must be
                // sent again.
                site.building = false;
                sendBuildingFrames(server);
                continue;
            }
            // Places the block's default state, since an entry keeps only the block id. The item
            // was already taken by the check above.
            world.method_8501(cellPos(site.origin, next), block.method_9564());
        }
    }

    private static boolean takeOne(class_1277 storage, class_1792 item) {
        // Shrinks the first stack of the item by one, and reports whether any stack was found.
        for (int slot = 0; slot < storage.method_5439(); slot++) {
            if (storage.method_5438(slot).method_31574(item)) {
                storage.method_5438(slot).method_7934(1);
                return true;
            }
        }
        return false;
    }

    /**
     * The frame goes, and the player who anchored the site loses the loaded blueprint and the lock
     * on both sides.
     */
    private static void completeSite(MinecraftServer server, BuildSite site) {
        site.building = false;
        // Clearing started removes the frame. The site itself stays in sites, so later builder
        // screens show it as COMPLETE.
        site.started = false;
        sendBuildingFrames(server);
        // The owner's state is removed even if the owner has since loaded another blueprint or
        // locked elsewhere.
        loadedBlueprints.remove(site.owner);
        lockOrigins.remove(site.owner);
        // Only an online owner is told. An offline owner just loses the server-side state.
        for (class_3222 player : PlayerLookup.all(server)) {
            if (player.method_5667().equals(site.owner)) ServerPlayNetworking.send(player, new ClearBlueprintPreviewPayload());
        }
    }

    /**
     * "x,y,z,sx,sy,sz,paused" per started site, joined by ";", to every player.
     */
    private static void sendBuildingFrames(MinecraftServer server) {
        List<String> frames = new ArrayList<>();
        for (BuildSite site : sites.values()) {
            // Example: origin (10,64,10), size 3 x 2 x 4, paused gives "10,64,10,3,2,4,1"; 0 would
            // mean building.
            if (site.started) frames.add(posText(site.origin) + "," + posText(site.blueprint.size()) + "," + (site.building ? 0 : 1));
        }
        for (class_3222 player : PlayerLookup.all(server)) {
            // With no started site the text is empty, and it is still sent to every player.
            ServerPlayNetworking.send(player, new BuildingFramesPayload(String.join(";", frames)));
        }
    }

    /**
     * Entries hold a block id, or a manual kind from MANUAL_KINDS, at an offset from the minimum
     * corner.
     */
    private record Blueprint(String format, class_2338 size, List<Entry> entries) {
    }

    /**
     * The offset is relative to the minimum corner; the id is a block id or a manual kind.
     */
    private record Entry(class_2338 offset, String id) {
    }

    /**
     * left holds the cells still to place, in build order. needed maps each material item to how
     * many of its cells remain.
     */
    private record Survey(List<Entry> left, int completed, int clearable, int obstacles, Map<class_1792, Integer> needed) {
    }

    /**
     * rotation is 0, 90, 180 or 270 as load and rotate set it. The flips refer to the stored,
     * unturned blueprint.
     */
    private record LoadedBlueprint(String name, Blueprint blueprint, int rotation, boolean flipX, boolean flipZ) {
        /**
         * Mirrors first, then turns clockwise seen from above, a quarter turn at a time: (x, z)
         * goes to (depth - 1 - z, x), so offsets stay within the size, whose X and Z swap on odd
         * quarter turns.
         */
        private Blueprint turned() {
            int sizeX = blueprint.size().method_10263();
            int sizeZ = blueprint.size().method_10260();
            int turns = rotation / 90;
            List<Entry> entries = new ArrayList<>();
            for (Entry entry : blueprint.entries()) {
                // Mirrors use the unturned size: x becomes sizeX - 1 - x, so 0 in a width of 3
                // becomes 2.
                int x = flipX ? sizeX - 1 - entry.offset().method_10263() : entry.offset().method_10263();
                int z = flipZ ? sizeZ - 1 - entry.offset().method_10260() : entry.offset().method_10260();
                for (int i = 0; i < turns; i++) {
                    // The depth before this turn: Z's size, then X's, alternately.
                    int turnedX = (i % 2 == 0 ? sizeZ : sizeX) - 1 - z;
                    z = x;
                    x = turnedX;
                }
                // Y is never changed by mirrors or turns.
                entries.add(new Entry(new class_2338(x, entry.offset().method_10264(), z), entry.id()));
            }
            class_2338 size = turns % 2 == 0 ? blueprint.size() : new class_2338(sizeZ, blueprint.size().method_10264(), sizeX);
            return new Blueprint(blueprint.format(), size, entries);
        }
    }

    /**
     * A blueprint anchored at an origin of a world as it was turned then, with the storage it
     * builds from. Its key is the origin's "x,y,z".
     */
    private static final class BuildSite {
        private final String name;
        private final class_2338 origin;
        private final int rotation;
        private final Blueprint blueprint;
        private final UUID owner;
        private final class_1937 world;
        /**
         * 27 slots, held only in memory by this object.
         */
        private final class_1277 storage = new class_1277(27);
        /**
         * True from build start until completion, paused time included; sendBuildingFrames lists
         * only these sites.
         */
        private boolean started;
        /**
         * True while tickSites places blocks. A stop, a pause or completion clears it.
         */
        private boolean building;
        /**
         * Last mode set by previewmode, sent back as the builder screen's last fixed line.
         */
        private String mode = "shape";

        private BuildSite(String name, class_2338 origin, int rotation, Blueprint blueprint, UUID owner, class_1937 world) {
            this.name = name;
            this.origin = origin;
            this.rotation = rotation;
            this.blueprint = blueprint;
            this.owner = owner;
            this.world = world;
        }
    }

    public record BlueprintPreviewPayload(int sizeX, int sizeY, int sizeZ, int rotation, String mode, String ghostBlocks) implements class_8710 {
        public static final class_8710.class_9154<BlueprintPreviewPayload> ID = payloadId("blueprint_preview");
        /**
         * The codec's field order must match the record: four ints, then the mode and ghostBlocks
         * strings.
         */
        public static final class_9139<class_9129, BlueprintPreviewPayload> CODEC = class_9139.method_58025(
                class_9135.field_49675, BlueprintPreviewPayload::sizeX, class_9135.field_49675, BlueprintPreviewPayload::sizeY,
                class_9135.field_49675, BlueprintPreviewPayload::sizeZ, class_9135.field_49675, BlueprintPreviewPayload::rotation,
                class_9135.field_48554, BlueprintPreviewPayload::mode, class_9135.field_48554, BlueprintPreviewPayload::ghostBlocks,
                BlueprintPreviewPayload::new);

        @Override
        public class_8710.class_9154<BlueprintPreviewPayload> method_56479() {
            return ID;
        }
    }

    /**
     * Carries no fields and is sent only to an online owner when the site completes.
     */
    public record ClearBlueprintPreviewPayload() implements class_8710 {
        public static final class_8710.class_9154<ClearBlueprintPreviewPayload> ID = payloadId("clear_blueprint_preview");
        public static final class_9139<class_9129, ClearBlueprintPreviewPayload> CODEC = class_9139.method_56431(new ClearBlueprintPreviewPayload());

        @Override
        public class_8710.class_9154<ClearBlueprintPreviewPayload> method_56479() {
            return ID;
        }
    }

    /**
     * locked is 1 to pin at x, y, z and 0 to release, in which case the coordinates are zeros.
     */
    public record BlueprintAnchorPayload(int locked, int x, int y, int z) implements class_8710 {
        public static final class_8710.class_9154<BlueprintAnchorPayload> ID = payloadId("blueprint_anchor");
        public static final class_9139<class_9129, BlueprintAnchorPayload> CODEC = class_9139.method_56905(
                class_9135.field_49675, BlueprintAnchorPayload::locked, class_9135.field_49675, BlueprintAnchorPayload::x,
                class_9135.field_49675, BlueprintAnchorPayload::y, class_9135.field_49675, BlueprintAnchorPayload::z,
                BlueprintAnchorPayload::new);

        @Override
        public class_8710.class_9154<BlueprintAnchorPayload> method_56479() {
            return ID;
        }
    }

    /**
     * data is the "x,y,z|x,y,z" corner text built by sendSelection.
     */
    public record SelectionPayload(String data) implements class_8710 {
        public static final class_8710.class_9154<SelectionPayload> ID = payloadId("selection");
        public static final class_9139<class_9129, SelectionPayload> CODEC = class_9139.method_56434(class_9135.field_48554, SelectionPayload::data, SelectionPayload::new);

        @Override
        public class_8710.class_9154<SelectionPayload> method_56479() {
            return ID;
        }
    }

    /**
     * frames is the ";"-joined text from sendBuildingFrames, empty when no site is started.
     */
    public record BuildingFramesPayload(String frames) implements class_8710 {
        public static final class_8710.class_9154<BuildingFramesPayload> ID = payloadId("building_frames");
        public static final class_9139<class_9129, BuildingFramesPayload> CODEC = class_9139.method_56434(class_9135.field_48554, BuildingFramesPayload::frames, BuildingFramesPayload::new);

        @Override
        public class_8710.class_9154<BuildingFramesPayload> method_56479() {
            return ID;
        }
    }

    /**
     * data is the newline-joined text from sendBuilderScreen: twelve fixed lines, then the
     * material lines.
     */
    public record BuilderScreenPayload(String data) implements class_8710 {
        public static final class_8710.class_9154<BuilderScreenPayload> ID = payloadId("builder_screen");
        public static final class_9139<class_9129, BuilderScreenPayload> CODEC = class_9139.method_56434(class_9135.field_48554, BuilderScreenPayload::data, BuilderScreenPayload::new);

        @Override
        public class_8710.class_9154<BuilderScreenPayload> method_56479() {
            return ID;
        }
    }

    /**
     * Carries the whole tab-separated catalog text from catalogLines, one line per blueprint, not
     * only the names.
     */
    public record CatalogScreenPayload(String names) implements class_8710 {
        public static final class_8710.class_9154<CatalogScreenPayload> ID = payloadId("catalog_screen");
        public static final class_9139<class_9129, CatalogScreenPayload> CODEC = class_9139.method_56434(class_9135.field_48554, CatalogScreenPayload::names, CatalogScreenPayload::new);

        @Override
        public class_8710.class_9154<CatalogScreenPayload> method_56479() {
            return ID;
        }
    }

    /**
     * Has no fields; it is sent only when both corners are set.
     */
    public record WandSaveScreenPayload() implements class_8710 {
        public static final class_8710.class_9154<WandSaveScreenPayload> ID = payloadId("wand_save_screen");
        public static final class_9139<class_9129, WandSaveScreenPayload> CODEC = class_9139.method_56431(new WandSaveScreenPayload());

        @Override
        public class_8710.class_9154<WandSaveScreenPayload> method_56479() {
            return ID;
        }
    }

    /**
     * info is empty when the existing file could not be read; otherwise it holds overwriteInfo's
     * text.
     */
    public record WandSaveOverwritePayload(String name, String info) implements class_8710 {
        public static final class_8710.class_9154<WandSaveOverwritePayload> ID = payloadId("wand_save_overwrite");
        public static final class_9139<class_9129, WandSaveOverwritePayload> CODEC = class_9139.method_56435(
                class_9135.field_48554, WandSaveOverwritePayload::name, class_9135.field_48554, WandSaveOverwritePayload::info,
                WandSaveOverwritePayload::new);

        @Override
        public class_8710.class_9154<WandSaveOverwritePayload> method_56479() {
            return ID;
        }
    }
}
