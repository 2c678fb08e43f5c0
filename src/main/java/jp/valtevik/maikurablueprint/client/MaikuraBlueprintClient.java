/*
 * Client side of a blueprint tool. It turns wand, catalog and anchor-item input into local
 * selection corners and 'mbp' command strings. It mirrors the preview, lock, selection and
 * building-frame state that server payloads push, and draws that state in the world. Payload
 * receivers, input callbacks, the end-of-tick poll and the two world render hooks all read and
 * write the same static fields; receivers move their work onto the client through execute first.
 * The screens for saving, confirming an overwrite, browsing the catalog and running a build each
 * parse the text they are given and act only by issuing further commands.
 */
package jp.valtevik.maikurablueprint.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.valtevik.maikurablueprint.MaikuraBlueprintMod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_11908;
import net.minecraft.class_12180;
import net.minecraft.class_12249;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7923;

/**
 * Every field is static and private, so one selection and one preview exist per client process.
 * Only the hooks and payloads below change them.
 */
public class MaikuraBlueprintClient implements ClientModInitializer {
    /**
     * Selection corners, null when unset. Wand clicks set them, and clicking the same block again
     * clears them. The air shortcuts also set them, and every selection payload replaces both.
     */
    private static class_2338 pos1;
    private static class_2338 pos2;

    /**
     * Last accepted wand click and its tick for each corner. shouldAcceptClientWandClick uses them
     * to drop a repeat of the same position within six ticks.
     */
    private static class_2338 lastClientPos1Click;
    private static class_2338 lastClientPos2Click;

    private static long lastClientPos1Tick;
    private static long lastClientPos2Tick;
    /**
     * Block attacks are swallowed until this tick after an attack made while holding the anchor
     * item; see the attack callback.
     */
    private static long suppressAttackUntilTick;

    private static boolean clearKeyWasDown;
    /**
     * Key states from the previous tick, used by tickAirShortcuts so each shortcut fires once on
     * the press edge rather than on every tick the key is held.
     */
    private static boolean airPos1KeyWasDown;
    private static boolean airPos2KeyWasDown;
    private static boolean catalogAttackWasDown;

    /**
     * Preview state mirrored from the server. The preview payload sets it and the clear payload
     * resets it. The sizes stay at least 1 because the receiver clamps them.
     */
    private static boolean previewLoaded;
    private static int previewSizeX = 1, previewSizeY = 1, previewSizeZ = 1;
    private static int previewRotation = 0;
    /**
     * Lock flag and origin come from the anchor payload. While locked, the preview stays at
     * lockedPreviewOrigin instead of following the player (see previewOrigin).
     */
    private static boolean previewLocked;
    private static class_2338 lockedPreviewOrigin;
    private static final List<GhostBlock> previewGhostBlocks = new ArrayList<>();
    /**
     * Ghost filter read by shouldRenderGhost. Every payload that touches the preview puts it back
     * to ALL, and no shown code sets it to anything else.
     */
    private static PreviewMode previewMode = PreviewMode.ALL;
    /**
     * Lower-cased display mode from the preview payload. Only "shape" is tested for: it switches
     * rendering from per-ghost outlines and faces to real block models plus one bounds box.
     */
    private static String serverPreviewDisplayMode = "shape";
    /**
     * Anchor key of the builder screen to reopen once a storage screen has been shown and then
     * closed; null means nothing is pending. storageScreenSeen records that a screen other than
     * the builder has appeared since the request was made.
     */
    private static String pendingStorageReturnAnchor;
    private static boolean storageScreenSeen;
    /**
     * Frames reported by the building-frames payload, replaced wholesale each time. They are drawn
     * whenever the list is non-empty and hide a preview that sits exactly on one of them.
     */
    private static final List<BuildingFrame> buildingFrames = new ArrayList<>();

    private static final int COLOR_POS1 = -583794859;
    private static final int COLOR_POS2 = -570473404;
    private static final int COLOR_SELECTION = -1437757953;
    private static final int COLOR_GRID = 1716358655;
    private static final int COLOR_PREVIEW = -872356353;
    private static final int COLOR_BUILD_PAUSED = -570436310;
    private static final int COLOR_ORIGIN = -570436310;
    private static final int COLOR_GHOST_BLOCK = -2009078017;
    private static final int COLOR_GHOST_BLOCK_FACE = 1145038591;
    private static final int COLOR_GHOST_BLOCK_COMPLETED = -1426074326;
    private static final int COLOR_GHOST_BLOCK_OBSTACLE = -570482142;
    private static final int COLOR_GHOST_BLOCK_MISSING = -1996499670;
    private static final int COLOR_GHOST_BLOCK_LAVA = -855667712;
    private static final int COLOR_GHOST_BLOCK_WATER = -855648982;
    private static final int COLOR_GHOST_BLOCK_FRAME = -860596737;
    private static final int COLOR_GHOST_BLOCK_PAINTING = -855672884;
    private static final int COLOR_GHOST_BLOCK_BOAT = -863282645;
    private static final int COLOR_GHOST_BLOCK_MINECART = -860835664;
    private static final int COLOR_GHOST_BLOCK_LAVA_FACE = 1157598208;
    private static final int COLOR_GHOST_BLOCK_WATER_FACE = 1157616938;
    private static final int COLOR_GHOST_BLOCK_FRAME_FACE = 1152669183;
    private static final int COLOR_GHOST_BLOCK_PAINTING_FACE = 1157593036;
    private static final int COLOR_GHOST_BLOCK_BOAT_FACE = 1149983275;
    private static final int COLOR_GHOST_BLOCK_MINECART_FACE = 1152430256;
    /**
     * Limit on grid steps per axis; gridStep widens the spacing once a side of the selection is
     * longer than this.
     */
    private static final int MAX_GRID_LINES_PER_AXIS = 96;
    private static final int GHOST_FACE_STEPS = 4;

    /**
     * Registers every hook once at client start: block attack, block use and item use callbacks
     * for the held tools; an end-of-tick poll for clicks into air; one receiver per server
     * payload; tooltip lines; and two world render passes. Nothing is drawn or sent until these
     * hooks fire.
     */
    @Override
    public void onInitializeClient() {
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Only the client-side world (method_8608 true) is handled. Any other world falls
            // through with field_5811.
            if (!world.method_8608()) return class_1269.field_5811;

            class_1799 held = player.method_5998(hand);
            long tick = world.method_75260();

            // For six ticks after an anchor-item attack, a block attack with any held item is
            // consumed here. The check comes before the catalog and wand checks, so those clicks
            // are ignored in the window as well. A window armed in another world, whose clock ran
            // further, does not hold in this one.
            if (tick < suppressAttackUntilTick && suppressAttackUntilTick - tick <= 6L) {
                return class_1269.field_5812;
            }

            // A left click with the catalog is taken over entirely. With method_5715 true it asks
            // for a 90-degree rotation; otherwise it toggles the lock based on the mirrored
            // previewLocked, which changes only after the server answers with an anchor payload.
            // The click is consumed even when there is no handler to send through.
            if (isCatalog(held)) {
                class_310 client = class_310.method_1551();
                if (client != null && client.field_1724 != null && client.field_1724.field_3944 != null) {
                    if (player.method_5715()) {
                        client.field_1724.field_3944.method_45730("mbp rotate 90");
                    } else {
                        client.field_1724.field_3944.method_45730(previewLocked ? "mbp unlock" : "mbp lock");
                    }
                }
                return class_1269.field_5812;
            }

            // Attacking with the anchor item arms the six-tick window checked above. The arming
            // click itself is not consumed: the anchor is not a wand, so control reaches the
            // field_5811 return below.
            if (held.method_31574(MaikuraBlueprintMod.BLUEPRINT_ANCHOR_ITEM)) {
                suppressAttackUntilTick = tick + 6L;
            }

            if (!isWand(held)) {
                return class_1269.field_5811;
            }

            // A click that the debounce accepts toggles pos1: the same position clears it and any
            // other position replaces it. A rejected repeat leaves pos1 unchanged, and the attack
            // is still consumed.
            class_2338 next = pos.method_10062();
            if (shouldAcceptClientWandClick(1, next, tick)) {
                pos1 = next.equals(pos1) ? null : next;
            }
            return class_1269.field_5812;
        });

        // Right-clicking a block with the wand sets or toggles pos2, following the same rules as
        // pos1 on attack. Catalog use, and any use with method_5715 true, falls through with
        // field_5811.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!world.method_8608()) return class_1269.field_5811;
            class_1799 held = player.method_5998(hand);
            if (isCatalog(held)) {
                return class_1269.field_5811;
            }
            if (!isWand(held)) return class_1269.field_5811;
            if (player.method_5715()) return class_1269.field_5811;

            class_2338 next = hitResult.method_17777().method_10062();
            long tick = world.method_75260();
            if (shouldAcceptClientWandClick(2, next, tick)) {
                pos2 = next.equals(pos2) ? null : next;
            }
            return class_1269.field_5812;
        });

        // Using the wand into air puts pos2 at the player's own position (method_24515), with no
        // toggle. The callback returns field_5811 in every case.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            if (!world.method_8608()) return class_1269.field_5811;
            if (isCatalog(stack)) return class_1269.field_5811;
            if (!isWand(stack)) return class_1269.field_5811;
            if (player.method_5715()) return class_1269.field_5811;

            class_310 client = class_310.method_1551();
            // isLookingAtAir also counts a missing hit result as air.
            if (isLookingAtAir(client)) {
                class_2338 next = player.method_24515();
                long tick = world.method_75260();
                if (shouldAcceptClientWandClick(2, next, tick)) {
                    pos2 = next;
                }
            }
            return class_1269.field_5811;
        });

        ClientTickEvents.END_CLIENT_TICK.register(MaikuraBlueprintClient::tickAirShortcuts);

        // Each receiver passes its work to context.client().execute, so the static state changes
        // on the client alongside the tick and render hooks that read it.
        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.BlueprintPreviewPayload.ID, (payload, context) ->
            context.client().execute(() -> {
                // A new preview replaces the old one completely. Sizes are clamped to at least 1,
                // a null mode becomes "shape", the local filter returns to ALL, and the ghost list
                // is rebuilt from the encoded string. Rotation is stored exactly as sent.
                previewLoaded = true;
                previewSizeX = Math.max(1, payload.sizeX());
                previewSizeY = Math.max(1, payload.sizeY());
                previewSizeZ = Math.max(1, payload.sizeZ());
                previewRotation = payload.rotation();
                serverPreviewDisplayMode = payload.mode() == null ? "shape" : payload.mode().toLowerCase(Locale.ROOT);
                previewMode = PreviewMode.ALL;
                previewGhostBlocks.clear();
                previewGhostBlocks.addAll(parseGhostBlocks(payload.ghostBlocks()));
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.ClearBlueprintPreviewPayload.ID, (payload, context) ->
            context.client().execute(() -> {
                // Clearing the preview also drops any lock, so a later preview starts out
                // following the player until an anchor payload says otherwise.
                previewLoaded = false;
                previewLocked = false;
                lockedPreviewOrigin = null;
                previewGhostBlocks.clear();
                previewMode = PreviewMode.ALL;
                serverPreviewDisplayMode = "shape";
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.BlueprintAnchorPayload.ID, (payload, context) ->
            context.client().execute(() -> {
                // Any non-zero locked value counts as locked. The origin is kept only while
                // locked, so unlocking also forgets it.
                previewLocked = payload.locked() != 0;
                lockedPreviewOrigin = previewLocked ? new class_2338(payload.x(), payload.y(), payload.z()) : null;
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.SelectionPayload.ID, (payload, context) ->
            context.client().execute(() -> {
                // The server's selection replaces both corners. Either corner becomes null when
                // its side of the text is empty or malformed.
                class_2338[] parsed = parseSelectionPayload(payload.data());
                pos1 = parsed[0];
                pos2 = parsed[1];
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.BuildingFramesPayload.ID, (payload, context) ->
            context.client().execute(() -> {
                // Frames are replaced, not merged. An empty or blank string leaves no frames,
                // which also stops frame drawing.
                buildingFrames.clear();
                buildingFrames.addAll(parseBuildingFrames(payload.frames()));
            })
        );

        // Screen payloads only build the matching screen and open it on the client; each screen
        // parses its own text.
        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.BuilderScreenPayload.ID, (payload, context) ->
            context.client().execute(() -> context.client().method_1507(new BlueprintBuilderScreen(payload.data())))
        );

        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.CatalogScreenPayload.ID, (payload, context) ->
            context.client().execute(() -> context.client().method_1507(new BlueprintCatalogScreen(payload.names())))
        );

        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.WandSaveScreenPayload.ID, (payload, context) ->
            context.client().execute(() -> context.client().method_1507(new WandSaveNameScreen()))
        );

        ClientPlayNetworking.registerGlobalReceiver(MaikuraBlueprintMod.WandSaveOverwritePayload.ID, (payload, context) ->
            context.client().execute(() -> context.client().method_1507(new WandSaveOverwriteScreen(payload.name(), payload.info())))
        );

        // Adds help lines for the three tool items. For the wand it also shows the live corners
        // and, when both are set, their inclusive size from sizeText.
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            if (isWand(stack)) {
                lines.add(class_2561.method_43470("左クリック：始点を設定").method_27692(class_124.field_1080));
                lines.add(class_2561.method_43470("右クリック：終点を設定").method_27692(class_124.field_1080));
                lines.add(class_2561.method_43470("同じ場所を再クリック：選択解除").method_27692(class_124.field_1054));
                lines.add(class_2561.method_43470("Shift＋右クリック：選択範囲を保存").method_27692(class_124.field_1075));
                if (pos1 != null) lines.add(class_2561.method_43470("始点：" + format(pos1)).method_27692(class_124.field_1060));
                if (pos2 != null) lines.add(class_2561.method_43470("終点：" + format(pos2)).method_27692(class_124.field_1061));
                if (pos1 != null && pos2 != null) lines.add(class_2561.method_43470("サイズ：" + sizeText(pos1, pos2)).method_27692(class_124.field_1065));
            } else if (isCatalog(stack)) {
                lines.add(class_2561.method_43470("右クリック：ブループリントカタログを開く").method_27692(class_124.field_1080));
                lines.add(class_2561.method_43470("左クリック：Lock/Unlock切替").method_27692(class_124.field_1075));
                lines.add(class_2561.method_43470("Shift＋左クリック：Rotate 90").method_27692(class_124.field_1054));
                lines.add(class_2561.method_43470("Shift＋右クリック：Anchor設置").method_27692(class_124.field_1065));
                lines.add(class_2561.method_43470("保存済み設計図の読み込み・Lock・回転・Anchor配置に使用").method_27692(class_124.field_1080));
            } else if (stack.method_31574(MaikuraBlueprintMod.BLUEPRINT_ANCHOR_ITEM)) {
                lines.add(class_2561.method_43470("Blueprintの基準位置を示すアンカー").method_27692(class_124.field_1080));
                lines.add(class_2561.method_43470("保存・読み込み時の位置合わせに使用").method_27692(class_124.field_1080));
            }
        });

        // Filled faces and block models draw in BEFORE_DEBUG_RENDER, using that pass's matrices
        // and consumers. All line work (selection, grid, frames, ghost outlines) draws in
        // END_MAIN.
        WorldRenderEvents.BEFORE_DEBUG_RENDER.register(MaikuraBlueprintClient::renderGhostFaces);
        WorldRenderEvents.END_MAIN.register(context -> renderSelectionFrame());
    }

    /**
     * Parses "x,y,z|x,y,z" into the two corners and always returns a two-element array. The -1
     * limit keeps empty fields, so "|3,70,4" gives pos1 null and pos2 (3,70,4). A null input gives
     * two nulls.
     */
    private static class_2338[] parseSelectionPayload(String data) {
        class_2338[] result = new class_2338[]{null, null};
        if (data == null) return result;
        String[] parts = data.split("\\|", -1);
        if (parts.length > 0) result[0] = parseNullablePos(parts[0]);
        if (parts.length > 1) result[1] = parseNullablePos(parts[1]);
        return result;
    }

    /**
     * Needs exactly three comma-separated integers with no spaces. "1,64,2" parses; "1, 64,2"
     * fails in parseInt on " 64"; "1,64" has only two parts. Each failure yields null instead of
     * an exception.
     */
    private static class_2338 parseNullablePos(String text) {
        if (text == null || text.isBlank()) return null;
        String[] parts = text.split(",", -1);
        if (parts.length != 3) return null;
        try {
            return new class_2338(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Debounce per corner: index 1 uses the pos1 history, and every other index uses the pos2
     * history. A click is rejected only when it repeats the last accepted position less than six
     * ticks later, and a rejection does not refresh the timestamp. For clicks on one block at
     * ticks 100, 103 and 106, the first is accepted, the second rejected (3 < 6) and the third
     * accepted (6 is not < 6).
     */
    private static boolean shouldAcceptClientWandClick(int index, class_2338 pos, long tick) {
        if (index == 1) {
            if (pos.equals(lastClientPos1Click) && tick - lastClientPos1Tick < 6L) return false;
            lastClientPos1Click = pos;
            lastClientPos1Tick = tick;
            return true;
        }

        if (pos.equals(lastClientPos2Click) && tick - lastClientPos2Tick < 6L) return false;
        lastClientPos2Click = pos;
        lastClientPos2Tick = tick;
        return true;
    }

    /**
     * Runs at the end of every client tick. It handles presses that hit nothing, which the block
     * callbacks never see, and it reopens the builder screen after storage. Without a player or a
     * world it returns before updating any WasDown flag.
     */
    private static void tickAirShortcuts(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) return;

        boolean hasWand = isWand(client.field_1724.method_6047()) || isWand(client.field_1724.method_6079());
        boolean hasCatalogMainHand = isCatalog(client.field_1724.method_6047());
        boolean lookingAtAir = isLookingAtAir(client);

        // The catalog edge is taken on the combined condition, so it also fires when the key is
        // already held and the aim moves from a block into air. With method_5715 true it rotates;
        // otherwise it toggles the lock based on the mirrored previewLocked.
        boolean catalogAttackDown = client.field_1690.field_1886.method_1434() && hasCatalogMainHand && lookingAtAir;
        if (catalogAttackDown && !catalogAttackWasDown && client.field_1724.field_3944 != null) {
            if (client.field_1724.method_5715()) {
                client.field_1724.field_3944.method_45730("mbp rotate 90");
            } else {
                client.field_1724.field_3944.method_45730(previewLocked ? "mbp unlock" : "mbp lock");
            }
        }
        catalogAttackWasDown = catalogAttackDown;

        clearKeyWasDown = client.field_1690.field_1904.method_1434() && client.field_1724.method_5715() && hasWand;

        // The pos1 and pos2 shortcuts need method_5715 false and a wand in either hand. Unlike the
        // catalog case, air is checked only at the press edge: holding the key on a block and then
        // aiming into air does not fire, because the WasDown flag is already set. pos1 is set
        // locally before the matching 'mbp pos1' command is issued.
        boolean pos1Down = client.field_1690.field_1886.method_1434() && !client.field_1724.method_5715() && hasWand;
        if (pos1Down && !airPos1KeyWasDown && lookingAtAir) {
            pos1 = client.field_1724.method_24515();
            if (client.field_1724.field_3944 != null) {
                client.field_1724.field_3944.method_45730("mbp pos1");
            }
        }
        airPos1KeyWasDown = pos1Down;

        boolean pos2Down = client.field_1690.field_1904.method_1434() && !client.field_1724.method_5715() && hasWand;
        // Same as pos1, but on key option field_1904, setting pos2 and issuing 'mbp pos2'.
        if (pos2Down && !airPos2KeyWasDown && lookingAtAir) {
            pos2 = client.field_1724.method_24515();
            if (client.field_1724.field_3944 != null) {
                client.field_1724.field_3944.method_45730("mbp pos2");
            }
        }
        airPos2KeyWasDown = pos2Down;

        // 倉庫画面を一度表示し、それが閉じられたタイミングで建築画面へ戻す。
        if (pendingStorageReturnAnchor != null) {
            class_437 current = client.field_1755;
            // A builder screen that is still current does not count, so only some other screen
            // marks the storage step as seen.
            if (current != null && !(current instanceof BlueprintBuilderScreen)) {
                storageScreenSeen = true;
            }
            // Reopening waits for a tick with no screen at all after one was seen. If the handler
            // is missing, the request stays pending and is retried on later ticks.
            if (storageScreenSeen && current == null && client.field_1724.field_3944 != null) {
                client.field_1724.field_3944.method_45730("mbp builder " + pendingStorageReturnAnchor);
                pendingStorageReturnAnchor = null;
                storageScreenSeen = false;
            }
        }
    }

    /**
     * A null hit result counts as air, as does a result whose method_17783 type is field_1333.
     */
    private static boolean isLookingAtAir(class_310 client) {
        return client.field_1765 == null || client.field_1765.method_17783() == class_239.class_240.field_1333;
    }

    /**
     * A null stack is treated as not the tool, so callers can pass hand stacks without checking
     * them first.
     */
    private static boolean isWand(class_1799 stack) {
        return stack != null && stack.method_31574(MaikuraBlueprintMod.BLUEPRINT_WAND);
    }

    private static boolean isCatalog(class_1799 stack) {
        return stack != null && stack.method_31574(MaikuraBlueprintMod.BLUEPRINT_CATALOG);
    }

    private static String format(class_2338 pos) {
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }

    /**
     * Inclusive block counts per axis, so equal coordinates give 1. Corners (0,64,0) and (2,64,-1)
     * give "3 x 1 x 2".
     */
    private static String sizeText(class_2338 a, class_2338 b) {
        int sx = Math.abs(a.method_10263() - b.method_10263()) + 1;
        int sy = Math.abs(a.method_10264() - b.method_10264()) + 1;
        int sz = Math.abs(a.method_10260() - b.method_10260()) + 1;
        return sx + " x " + sy + " x " + sz;
    }

    /**
     * Does nothing unless a wand is in either hand, the catalog is in the main hand, a loaded
     * preview is locked, or building frames exist. Frames and the loaded preview are drawn in any
     * of those cases; the corner markers, grid and selection box are drawn only while a wand is
     * held.
     */
    private static void renderSelectionFrame() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) return;

        boolean hasWand = isWand(client.field_1724.method_6047()) || isWand(client.field_1724.method_6079());
        boolean hasCatalogMainHand = isCatalog(client.field_1724.method_6047());
        boolean hasLockedPreview = previewLoaded && previewLocked;
        boolean hasBuildingFrames = !buildingFrames.isEmpty();
        if (!hasWand && !hasCatalogMainHand && !hasLockedPreview && !hasBuildingFrames) return;

        // All line drawing happens while the resource from client.field_1769.method_75414() is
        // open. Try-with-resources closes it on every exit, including the early returns below.
        try (class_12180.class_12181 ignored = client.field_1769.method_75414()) {
            renderBuildingFrames();
            renderLoadedPreview(client);

            if (!hasWand) return;

            if (pos1 != null) drawMarker(pos1, COLOR_POS1);
            if (pos2 != null) drawMarker(pos2, COLOR_POS2);

            if (pos1 == null || pos2 == null) return;

            // The box covers whole blocks, so each max side gets +1. pos1 (0,64,0) and pos2
            // (2,66,1) give x 0..3, y 64..67 and z 0..2.
            int minX = Math.min(pos1.method_10263(), pos2.method_10263());
            int minY = Math.min(pos1.method_10264(), pos2.method_10264());
            int minZ = Math.min(pos1.method_10260(), pos2.method_10260());
            int maxX = Math.max(pos1.method_10263(), pos2.method_10263()) + 1;
            int maxY = Math.max(pos1.method_10264(), pos2.method_10264()) + 1;
            int maxZ = Math.max(pos1.method_10260(), pos2.method_10260()) + 1;

            // The grid is drawn first so the wider selection outline (width 3) lands over the
            // grid's edge lines.
            drawGrid(minX, minY, minZ, maxX, maxY, maxZ);
            drawBox(minX, minY, minZ, maxX, maxY, maxZ, COLOR_SELECTION, 3.0F);
        }
    }

    /**
     * The bounds box is drawn only in "shape" mode; in other modes each ghost gets its own outline
     * instead.
     */
    private static boolean shouldDrawPreviewBounds() {
        return "shape".equals(serverPreviewDisplayMode);
    }

    /**
     * Draws the preview's line work. In "shape" mode the per-ghost loop skips every entry, because
     * block models come from renderGhostFaces, and only the bounds box is drawn. In any other mode
     * each filtered ghost gets an outline and no bounds box is drawn. A building frame with the
     * same origin and size hides the whole preview.
     */
    private static void renderLoadedPreview(class_310 client) {
        if (!previewLoaded || client.field_1724 == null || previewMode == PreviewMode.OFF) return;

        class_2338 origin = previewOrigin(client);

        if (isPreviewCoveredByBuildingFrame(origin)) return;

        for (GhostBlock ghost : previewGhostBlocks) {
            if (!shouldRenderGhost(ghost)) continue;
            if (isShapeActualBlockPreview()) continue;
            class_2338 offset = ghost.offset();
            class_2338 ghostPos = origin.method_10069(offset.method_10263(), offset.method_10264(), offset.method_10260());
            drawGhostBlock(ghostPos, ghost.state());
        }

        if (!shouldDrawPreviewBounds()) return;

        PreviewBounds bounds = previewBounds(origin);
        drawBox(bounds.minX(), bounds.minY(), bounds.minZ(),
                bounds.maxX(), bounds.maxY(), bounds.maxZ(), COLOR_PREVIEW, 3.0F);
    }

    /**
     * Returns the block-aligned box around the ghosts at the given origin, with exclusive max
     * values. Origin (10,64,10) with offsets (0,0,0) and (2,1,-1) gives x 10..13, y 64..66 and z
     * 9..11. With no ghosts, or only null entries (minX still MAX_VALUE), it falls back to the
     * origin plus the payload sizes.
     */
    private static PreviewBounds previewBounds(class_2338 origin) {
        if (previewGhostBlocks.isEmpty()) {
            return new PreviewBounds(
                    origin.method_10263(),
                    origin.method_10264(),
                    origin.method_10260(),
                    origin.method_10263() + previewSizeX,
                    origin.method_10264() + previewSizeY,
                    origin.method_10260() + previewSizeZ
            );
        }

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (GhostBlock ghost : previewGhostBlocks) {
            if (ghost == null) continue;

            class_2338 off = ghost.offset();
            int x = origin.method_10263() + off.method_10263();
            int y = origin.method_10264() + off.method_10264();
            int z = origin.method_10260() + off.method_10260();

            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x + 1);
            maxY = Math.max(maxY, y + 1);
            maxZ = Math.max(maxZ, z + 1);
        }

        if (minX == Integer.MAX_VALUE) {
            return new PreviewBounds(
                    origin.method_10263(),
                    origin.method_10264(),
                    origin.method_10260(),
                    origin.method_10263() + previewSizeX,
                    origin.method_10264() + previewSizeY,
                    origin.method_10260() + previewSizeZ
            );
        }

        return new PreviewBounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * BLOCKED and OBSTACLE_ONLY keep only obstacles; MISSING_ONLY keeps missing and completed
     * entries; ALL keeps every entry. OFF and null entries are never drawn.
     */
    private static boolean shouldRenderGhost(GhostBlock ghost) {
        if (ghost == null) return false;
        if (previewMode == PreviewMode.OFF) return false;
        if (previewMode == PreviewMode.BLOCKED || previewMode == PreviewMode.OBSTACLE_ONLY) {
            return ghost.state() == GhostBlockState.OBSTACLE;
        }
        if (previewMode == PreviewMode.MISSING_ONLY) {
            return ghost.state() == GhostBlockState.MISSING || ghost.state() == GhostBlockState.COMPLETED;
        }
        return true;
    }

    /**
     * Outlines one ghost and skips PREVIEW-state entries. The 0.035 inset shrinks the box to 0.93
     * of a block, so outlines of neighbouring ghosts stay apart instead of sharing an edge.
     */
    private static void drawGhostBlock(class_2338 pos, GhostBlockState state) {
        if (state == GhostBlockState.PREVIEW) return;
        int edgeColor = ghostEdgeColor(state);

        double minX = pos.method_10263() + 0.035;
        double minY = pos.method_10264() + 0.035;
        double minZ = pos.method_10260() + 0.035;
        double maxX = pos.method_10263() + 0.965;
        double maxY = pos.method_10264() + 0.965;
        double maxZ = pos.method_10260() + 0.965;

        // 位置・形を伝える境界線だけを表示する。
        drawBox(minX, minY, minZ, maxX, maxY, maxZ, edgeColor, 1.35F);
    }

    /**
     * Same test as shouldDrawPreviewBounds; here it chooses between real block models and
     * outline/face drawing.
     */
    private static boolean isShapeActualBlockPreview() {
        return "shape".equals(serverPreviewDisplayMode);
    }

    /**
     * Draws each filtered ghost that has a positive rawStateId as the state that
     * class_2248.field_10651.method_10200 resolves, skipping null results and states with
     * method_26215 true. Each model is placed at the ghost position minus the camera position,
     * because the matrices are camera-relative. Every block uses the same light value, 15728880,
     * and overlay field_21444.
     */
    private static void renderShapeActualBlocks(
            WorldRenderContext context,
            class_310 client,
            class_2338 origin
    ) {
        if (!isShapeActualBlockPreview()) return;

        class_4587 matrices = context.matrices();
        class_4597 consumers = context.consumers();
        if (matrices == null || consumers == null || client.field_1687 == null) return;

        class_243 camera = client.field_1773.method_19418().method_71156();
        for (GhostBlock ghost : previewGhostBlocks) {
            if (!shouldRenderGhost(ghost)) continue;
            if (ghost.rawStateId() <= 0) continue;

            class_2680 state = class_2248.field_10651.method_10200(ghost.rawStateId());
            if (state == null || state.method_26215()) continue;

            class_2338 offset = ghost.offset();
            class_2338 ghostPos = origin.method_10069(offset.method_10263(), offset.method_10264(), offset.method_10260());

            // Push and pop bracket each block's translation. The pop sits after the try, so a
            // block that throws still restores the stack for the next one.
            matrices.method_22903();
            matrices.method_22904(
                    ghostPos.method_10263() - camera.field_1352,
                    ghostPos.method_10264() - camera.field_1351,
                    ghostPos.method_10260() - camera.field_1350
            );
            try {
                client.method_1541().method_3353(
                        state,
                        matrices,
                        consumers,
                        15728880,
                        class_4608.field_21444
                );
            } catch (Throwable ignored) {
                // 描画に失敗しても残りのブロック表示は継続する。
            }
            matrices.method_22909();
        }
    }

    /**
     * Needs a loaded, non-empty preview whose mode is not OFF, plus a wand in either hand, the
     * catalog in the main hand, or a lock. In "shape" mode it draws block models only; otherwise
     * each filtered ghost gets six translucent faces from this pass's consumers.
     */
    private static void renderGhostFaces(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) return;
        if (!previewLoaded || previewGhostBlocks.isEmpty() || previewMode == PreviewMode.OFF) return;

        boolean hasWand = isWand(client.field_1724.method_6047()) || isWand(client.field_1724.method_6079());
        boolean hasCatalogMainHand = isCatalog(client.field_1724.method_6047());
        if (!hasWand && !hasCatalogMainHand && !previewLocked) return;

        class_2338 origin = previewOrigin(client);
        if (isPreviewCoveredByBuildingFrame(origin)) return;

        class_4587 matrices = context.matrices();
        class_4597 consumers = context.consumers();
        if (matrices == null || consumers == null) return;

        class_243 camera = client.field_1773.method_19418().method_71156();
        // 形状本体をMinecraft標準ブロックとして描画する。
        renderShapeActualBlocks(context, client, origin);

        // All faces share one buffer from method_73477 for layer method_76019, together with the
        // current matrix entry, so vertices are written relative to the camera.
        class_4588 buffer = consumers.method_73477(class_12249.method_76019());
        class_4587.class_4665 entry = matrices.method_23760();

        for (GhostBlock ghost : previewGhostBlocks) {
            if (!shouldRenderGhost(ghost)) continue;
            if (isShapeActualBlockPreview()) continue;

            class_2338 offset = ghost.offset();
            class_2338 ghostPos = origin.method_10069(offset.method_10263(), offset.method_10264(), offset.method_10260());

            // Faces are inset by 0.055, slightly more than the 0.035 outline inset in
            // drawGhostBlock, so they sit just inside the edges. The camera offset is subtracted
            // in double before drawQuad casts to float, which keeps vertex values small.
            double minX = ghostPos.method_10263() + 0.055 - camera.field_1352;
            double minY = ghostPos.method_10264() + 0.055 - camera.field_1351;
            double minZ = ghostPos.method_10260() + 0.055 - camera.field_1350;
            double maxX = ghostPos.method_10263() + 0.945 - camera.field_1352;
            double maxY = ghostPos.method_10264() + 0.945 - camera.field_1351;
            double maxZ = ghostPos.method_10260() + 0.945 - camera.field_1350;

            drawSolidGhostBox(buffer, entry, minX, minY, minZ, maxX, maxY, maxZ, ghostFaceColor(ghost));
        }
    }

    /**
     * Emits six quads. Each face lists its corners in order around its perimeter, so the four
     * vertices form a rectangle rather than a crossed shape.
     */
    private static void drawSolidGhostBox(class_4588 buffer, class_4587.class_4665 entry,
                                          double minX, double minY, double minZ,
                                          double maxX, double maxY, double maxZ,
                                          int color) {
        // north
        drawQuad(buffer, entry, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, color);
        // south
        drawQuad(buffer, entry, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, color);
        // west
        drawQuad(buffer, entry, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, color);
        // east
        drawQuad(buffer, entry, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, color);
        // up
        drawQuad(buffer, entry, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, color);
        // down
        drawQuad(buffer, entry, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, color);
    }

    /**
     * Writes four vertices in one colour. Coordinates become float only here, after the camera
     * offset has already been removed.
     */
    private static void drawQuad(class_4588 buffer, class_4587.class_4665 entry,
                                 double x1, double y1, double z1,
                                 double x2, double y2, double z2,
                                 double x3, double y3, double z3,
                                 double x4, double y4, double z4,
                                 int color) {
        buffer.method_56824(entry, (float) x1, (float) y1, (float) z1).method_39415(color);
        buffer.method_56824(entry, (float) x2, (float) y2, (float) z2).method_39415(color);
        buffer.method_56824(entry, (float) x3, (float) y3, (float) z3).method_39415(color);
        buffer.method_56824(entry, (float) x4, (float) y4, (float) z4).method_39415(color);
    }

    /**
     * The switch has no default and covers every constant, so adding a GhostBlockState fails
     * compilation until a case exists here and in ghostFaceColor.
     */
    private static int ghostEdgeColor(GhostBlockState state) {
        return switch (state) {
            case PREVIEW -> COLOR_GHOST_BLOCK;
            case COMPLETED -> COLOR_GHOST_BLOCK_COMPLETED;
            case OBSTACLE -> COLOR_GHOST_BLOCK_OBSTACLE;
            case MISSING -> COLOR_GHOST_BLOCK_MISSING;
            case MANUAL_LAVA -> COLOR_GHOST_BLOCK_LAVA;
            case MANUAL_WATER -> COLOR_GHOST_BLOCK_WATER;
            case MANUAL_FRAME -> COLOR_GHOST_BLOCK_FRAME;
            case MANUAL_PAINTING -> COLOR_GHOST_BLOCK_PAINTING;
            case MANUAL_BOAT -> COLOR_GHOST_BLOCK_BOAT;
            case MANUAL_MINECART -> COLOR_GHOST_BLOCK_MINECART;
        };
    }

    /**
     * A null entry is treated as PREVIEW, and PREVIEW takes its colour from the block state the
     * entry names.
     */
    private static int ghostFaceColor(GhostBlock ghost) {
        GhostBlockState state = ghost == null ? GhostBlockState.PREVIEW : ghost.state();
        return switch (state) {
            case PREVIEW -> previewBlockFaceColor(ghost);
            case COMPLETED -> COLOR_GHOST_BLOCK_WATER_FACE;
            case OBSTACLE -> 1442783778;
            case MISSING -> 872404266;
            case MANUAL_LAVA -> COLOR_GHOST_BLOCK_LAVA_FACE;
            case MANUAL_WATER -> COLOR_GHOST_BLOCK_WATER_FACE;
            case MANUAL_FRAME -> COLOR_GHOST_BLOCK_FRAME_FACE;
            case MANUAL_PAINTING -> COLOR_GHOST_BLOCK_PAINTING_FACE;
            case MANUAL_BOAT -> COLOR_GHOST_BLOCK_BOAT_FACE;
            case MANUAL_MINECART -> COLOR_GHOST_BLOCK_MINECART_FACE;
        };
    }

    /**
     * Keeps the low 24 bits of field_16011 from method_26205 and adds alpha 0x66, so a colour of
     * 0x7F3300 becomes 0x667F3300. A missing or non-positive id, an unresolved state or one with
     * method_26215 true, a zero colour, or any Throwable gives COLOR_GHOST_BLOCK_FACE.
     * method_26205 is called with a null first argument, and the catch covers that call too.
     */
    private static int previewBlockFaceColor(GhostBlock ghost) {
        try {
            if (ghost == null || ghost.rawStateId() <= 0) return COLOR_GHOST_BLOCK_FACE;
            class_2680 state = class_2248.field_10651.method_10200(ghost.rawStateId());
            if (state == null || state.method_26215()) return COLOR_GHOST_BLOCK_FACE;

            int rgb = state.method_26205(null, class_2338.field_10980).field_16011;
            if (rgb == 0) return COLOR_GHOST_BLOCK_FACE;

            // BlockStateのMapColorを半透明面色として利用する。色取得に失敗しても既定色で続行する。
            return (0x66 << 24) | (rgb & 0xFFFFFF);
        } catch (Throwable ignored) {
            return COLOR_GHOST_BLOCK_FACE;
        }
    }

    private static void drawGhostFaces(double minX, double minY, double minZ,
                                       double maxX, double maxY, double maxZ,
                                       int color) {
        for (int i = 1; i <= GHOST_FACE_STEPS; i++) {
            double t = (double) i / (GHOST_FACE_STEPS + 1);
            double x = lerp(minX, maxX, t);
            double y = lerp(minY, maxY, t);
            double z = lerp(minZ, maxZ, t);

            drawLine(minX, minY, z, maxX, minY, z, color, 0.75F); // 下面 X移動
            drawLine(x, minY, minZ, x, minY, maxZ, color, 0.75F); // 下面 Z移動
            drawLine(minX, maxY, z, maxX, maxY, z, color, 0.75F); // 上面 X移動
            drawLine(x, maxY, minZ, x, maxY, maxZ, color, 0.75F); // 上面 Z移動
            drawLine(minX, y, minZ, maxX, y, minZ, color, 0.75F); // 北面 X移動
            drawLine(x, minY, minZ, x, maxY, minZ, color, 0.75F); // 北面 Y移動
            drawLine(minX, y, maxZ, maxX, y, maxZ, color, 0.75F); // 南面 X移動
            drawLine(x, minY, maxZ, x, maxY, maxZ, color, 0.75F); // 南面 Y移動
            drawLine(minX, y, minZ, minX, y, maxZ, color, 0.75F); // 西面 Z移動
            drawLine(minX, minY, z, minX, maxY, z, color, 0.75F); // 西面 Y移動
            drawLine(maxX, y, minZ, maxX, y, maxZ, color, 0.75F); // 東面 Z移動
            drawLine(maxX, minY, z, maxX, maxY, z, color, 0.75F); // 東面 Y移動
        }
    }

    private static double lerp(double min, double max, double t) {
        return min + ((max - min) * t);
    }

    /**
     * True only for an exact match of origin and all three sizes. A frame at (0,64,0) of 5x3x5
     * hides a preview at that origin with sizes 5, 3, 5, but not one with 5, 3, 6. Both sides
     * clamp their sizes to at least 1 before the comparison.
     */
    private static boolean isPreviewCoveredByBuildingFrame(class_2338 origin) {
        if (origin == null || buildingFrames.isEmpty()) return false;
        for (BuildingFrame frame : buildingFrames) {
            if (frame.origin().equals(origin)
                    && frame.sizeX() == previewSizeX
                    && frame.sizeY() == previewSizeY
                    && frame.sizeZ() == previewSizeZ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each frame's box spans its origin to origin plus size, drawn at width 3.5. Paused frames use
     * COLOR_BUILD_PAUSED and running frames use the preview colour.
     */
    private static void renderBuildingFrames() {
        for (BuildingFrame frame : buildingFrames) {
            int color = frame.paused() ? COLOR_BUILD_PAUSED : COLOR_PREVIEW;
            drawBox(
                    frame.origin().method_10263(), frame.origin().method_10264(), frame.origin().method_10260(),
                    frame.origin().method_10263() + frame.sizeX(),
                    frame.origin().method_10264() + frame.sizeY(),
                    frame.origin().method_10260() + frame.sizeZ(),
                    color,
                    3.5F
            );
        }
    }

    /**
     * Parses ";"-separated entries of the form "x,y,z,sx,sy,sz[,paused]". Entries with fewer than
     * six fields or a non-integer field are dropped, sizes are clamped to at least 1, and any
     * non-zero seventh value means paused. "0,64,0,5,3,5,1" yields a paused 5x3x5 frame at
     * (0,64,0); "0,64,0,0,3,5" yields a running 1x3x5 frame.
     */
    private static List<BuildingFrame> parseBuildingFrames(String value) {
        List<BuildingFrame> result = new ArrayList<>();
        if (value == null || value.isBlank()) return result;
        String[] entries = value.split(";");
        for (String entry : entries) {
            String[] parts = entry.split(",");
            if (parts.length < 6) continue;
            try {
                class_2338 origin = new class_2338(
                        Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2])
                );
                int sizeX = Math.max(1, Integer.parseInt(parts[3]));
                int sizeY = Math.max(1, Integer.parseInt(parts[4]));
                int sizeZ = Math.max(1, Integer.parseInt(parts[5]));
                boolean paused = parts.length >= 7 && Integer.parseInt(parts[6]) != 0;
                result.add(new BuildingFrame(origin, sizeX, sizeY, sizeZ, paused));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * Parses ";"-separated entries of the form "dx,dy,dz[,type[,rawStateId]]", with offsets
     * relative to the preview origin. Types 1 to 9 map to COMPLETED through MANUAL_MINECART in
     * declaration order; 0, a missing type or any other integer leaves PREVIEW. A non-integer
     * offset or type drops the whole entry, while a bad rawStateId just stays 0. "2,0,-1,3" is a
     * MISSING ghost at offset (2,0,-1) with no state id.
     */
    private static List<GhostBlock> parseGhostBlocks(String value) {
        List<GhostBlock> result = new ArrayList<>();
        if (value == null || value.isBlank()) return result;
        String[] entries = value.split(";");
        for (String entry : entries) {
            String[] parts = entry.split(",");
            if (parts.length < 3) continue;
            try {
                class_2338 offset = new class_2338(
                        Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2])
                );
                GhostBlockState state = GhostBlockState.PREVIEW;
                if (parts.length >= 4) {
                    int type = Integer.parseInt(parts[3]);
                    if (type == 1) state = GhostBlockState.COMPLETED;
                    else if (type == 2) state = GhostBlockState.OBSTACLE;
                    else if (type == 3) state = GhostBlockState.MISSING;
                    else if (type == 4) state = GhostBlockState.MANUAL_LAVA;
                    else if (type == 5) state = GhostBlockState.MANUAL_WATER;
                    else if (type == 6) state = GhostBlockState.MANUAL_FRAME;
                    else if (type == 7) state = GhostBlockState.MANUAL_PAINTING;
                    else if (type == 8) state = GhostBlockState.MANUAL_BOAT;
                    else if (type == 9) state = GhostBlockState.MANUAL_MINECART;
                }
                int rawStateId = 0;
                if (parts.length >= 5) {
                    try {
                        // Negative ids become 0, which the render code treats as having no block
                        // state.
                        rawStateId = Math.max(0, Integer.parseInt(parts[4]));
                    } catch (NumberFormatException ignored) {
                    }
                }
                result.add(new GhostBlock(offset, state, rawStateId));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * Without both a lock and an origin, the preview is anchored at the player's position
     * (method_24515) and moves with the player every frame.
     */
    private static class_2338 previewOrigin(class_310 client) {
        if (previewLocked && lockedPreviewOrigin != null) return lockedPreviewOrigin;
        return client.field_1724.method_24515();
    }

    /**
     * Marks one corner block with a box inset by 0.04 on every side and drawn at width 4, wider
     * than the selection outline's 3.
     */
    private static void drawMarker(class_2338 pos, int color) {
        double inset = 0.04D;
        drawBox(
                pos.method_10263() + inset, pos.method_10264() + inset, pos.method_10260() + inset,
                pos.method_10263() + 1.0D - inset, pos.method_10264() + 1.0D - inset, pos.method_10260() + 1.0D - inset,
                color, 4.0F
        );
    }

    /**
     * Draws three families of lines, one along each axis, through the grid points of the selection
     * box.
     */
    private static void drawGrid(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        drawXGridLines(minX, minY, minZ, maxX, maxY, maxZ);
        drawYGridLines(minX, minY, minZ, maxX, maxY, maxZ);
        drawZGridLines(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * One line along X for each (y, z) grid point. Each axis has at most 97 points, so this family
     * never exceeds 9,409 lines.
     */
    private static void drawXGridLines(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        int stepY = gridStep(maxY - minY);
        int stepZ = gridStep(maxZ - minZ);
        for (int y = minY; y <= maxY; y += stepY) {
            for (int z = minZ; z <= maxZ; z += stepZ) {
                drawLine(minX, y, z, maxX, y, z, COLOR_GRID, 1.0F);
            }
        }
    }

    private static void drawYGridLines(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        int stepX = gridStep(maxX - minX);
        int stepZ = gridStep(maxZ - minZ);
        for (int x = minX; x <= maxX; x += stepX) {
            for (int z = minZ; z <= maxZ; z += stepZ) {
                drawLine(x, minY, z, x, maxY, z, COLOR_GRID, 1.0F);
            }
        }
    }

    private static void drawZGridLines(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        int stepX = gridStep(maxX - minX);
        int stepY = gridStep(maxY - minY);
        for (int x = minX; x <= maxX; x += stepX) {
            for (int y = minY; y <= maxY; y += stepY) {
                drawLine(x, y, minZ, x, y, maxZ, COLOR_GRID, 1.0F);
            }
        }
    }

    /**
     * Spacing that keeps each side to at most 96 steps: length 10 gives 1, and length 200 gives
     * ceil(200/96) = 3. With a step above 1 the last point can fall short of max (0, 3, …, 198 for
     * length 200); the box outline still marks the edge.
     */
    private static int gridStep(int length) {
        return Math.max(1, (int) Math.ceil((double) length / MAX_GRID_LINES_PER_AXIS));
    }

    /**
     * Outlines an axis-aligned box with twelve edges: the four at minY, the four at maxY, then the
     * four verticals.
     */
    private static void drawBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ, int color, float width) {
        drawLine(minX, minY, minZ, maxX, minY, minZ, color, width);
        drawLine(maxX, minY, minZ, maxX, minY, maxZ, color, width);
        drawLine(maxX, minY, maxZ, minX, minY, maxZ, color, width);
        drawLine(minX, minY, maxZ, minX, minY, minZ, color, width);

        drawLine(minX, maxY, minZ, maxX, maxY, minZ, color, width);
        drawLine(maxX, maxY, minZ, maxX, maxY, maxZ, color, width);
        drawLine(maxX, maxY, maxZ, minX, maxY, maxZ, color, width);
        drawLine(minX, maxY, maxZ, minX, maxY, minZ, color, width);

        drawLine(minX, minY, minZ, minX, maxY, minZ, color, width);
        drawLine(maxX, minY, minZ, maxX, maxY, minZ, color, width);
        drawLine(maxX, minY, maxZ, maxX, maxY, maxZ, color, width);
        drawLine(minX, minY, maxZ, minX, maxY, maxZ, color, width);
    }

    /**
     * All line work in this class goes through this call, so colour and width are the only choices
     * made per line.
     */
    private static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, int color, float width) {
        class_12180.method_75546(
                new class_243(x1, y1, z1),
                new class_243(x2, y2, z2),
                color,
                width
        ).method_75533().method_75851(1);
    }

    /**
     * Block-aligned box whose max values lie one past the last block on each axis.
     */
    private record PreviewBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }

    /**
     * Ghost filters applied by shouldRenderGhost. The static previewMode is only ever set to ALL;
     * the builder screen cycles its own copy and sends it as a command.
     */
    private enum PreviewMode {
        ALL,
        BLOCKED,
        OBSTACLE_ONLY,
        MISSING_ONLY,
        OFF
    }

    /**
     * Per-ghost status. parseGhostBlocks decodes it from the numeric type, where the constants
     * after PREVIEW take types 1 to 9 in declaration order.
     */
    private enum GhostBlockState {
        PREVIEW,
        COMPLETED,
        OBSTACLE,
        MISSING,
        MANUAL_LAVA,
        MANUAL_WATER,
        MANUAL_FRAME,
        MANUAL_PAINTING,
        MANUAL_BOAT,
        MANUAL_MINECART
    }

    private record BuildingFrame(class_2338 origin, int sizeX, int sizeY, int sizeZ, boolean paused) {
    }

    /**
     * One preview cell: its offset from the preview origin, its status, and a block state id where
     * 0 means none.
     */
    private record GhostBlock(class_2338 offset, GhostBlockState state, int rawStateId) {
    }

    /**
     * Asks for a blueprint name and issues 'mbp save <name>'. The save payload opens it empty; the
     * overwrite screen's cancel button reopens it with the name filled in.
     */
    private static class WandSaveNameScreen extends class_437 {
        private class_342 nameField;
        private String message = "";
        private final String initialName;

        private WandSaveNameScreen() {
            this("");
        }

        private WandSaveNameScreen(String initialName) {
            super(class_2561.method_43470("Save Blueprint"));
            this.initialName = initialName == null ? "" : initialName;
        }

        /**
         * Builds a centred name field 200 pixels wide, filled from initialName each time widgets
         * are built, with save and cancel buttons 20 pixels below the centre line.
         */
        @Override
        protected void method_25426() {
            int centerX = this.field_22789 / 2;
            this.nameField = new class_342(
                    this.field_22793,
                    centerX - 100,
                    this.field_22790 / 2 - 10,
                    200,
                    20,
                    class_2561.method_43470("Blueprint Name")
            );
            this.nameField.method_1880(48);
            this.nameField.method_1852(this.initialName);
            this.method_37063(this.nameField);
            this.method_48265(this.nameField);

            this.method_37063(class_4185.method_46430(class_2561.method_43470("保存"), button -> save())
                    .method_46434(centerX - 104, this.field_22790 / 2 + 20, 96, 20)
                    .method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43470("キャンセル"), button -> this.method_25419())
                    .method_46434(centerX + 8, this.field_22790 / 2 + 20, 96, 20)
                    .method_46431());
        }

        /**
         * Only the sanitized name is sent. A name that sanitizes to empty shows a prompt and keeps
         * the screen open.
         */
        private void save() {
            String name = sanitizeName(this.nameField.method_1882());
            if (name.isBlank()) {
                this.message = "名前を入力してください";
                return;
            }
            sendSaveCommand("mbp save " + name);
            this.method_25419();
        }

        /**
         * Any form of Enter saves instead of reaching the default key handling; every other key
         * goes to the superclass.
         */
        @Override
        public boolean method_25404(class_11908 input) {
            // 257 = Enter, 335 = テンキーEnter
            if (input != null && (input.method_74230() || input.comp_4795() == 257 || input.comp_4795() == 335)) {
                save();
                return true;
            }
            return super.method_25404(input);
        }

        /**
         * Draws the title, a subtitle and the field label around the widgets. The validation
         * message appears below the buttons only when it is not blank.
         */
        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_25394(context, mouseX, mouseY, delta);
            context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 44, -1650054);
            context.method_27534(this.field_22793, class_2561.method_43470("選択範囲をBlueprintとして保存"), this.field_22789 / 2, this.field_22790 / 2 - 30, -3355444);
            context.method_27535(this.field_22793, class_2561.method_43470("名前"), this.field_22789 / 2 - 100, this.field_22790 / 2 - 24, -4466689);
            if (!this.message.isBlank()) {
                context.method_27534(this.field_22793, class_2561.method_43470(this.message), this.field_22789 / 2, this.field_22790 / 2 + 48, -171);
            }
        }

        /**
         * Lower-cases the name, turns each character outside a-z, 0-9, _ and - into _, collapses
         * runs of _, and trims _ from both ends. "My House!" becomes "my_house"; "!!!" or a name
         * with no Latin letters or digits becomes empty, and save rejects it.
         */
        private static String sanitizeName(String raw) {
            if (raw == null) return "";
            return raw.toLowerCase(Locale.ROOT)
                    .replaceAll("[^a-z0-9_\\-]", "_")
                    .replaceAll("_+", "_")
                    .replaceAll("^_+|_+$", "");
        }

        /**
         * Does nothing when the client, player or handler is missing; the callers close their
         * screen afterwards either way.
         */
        private static void sendSaveCommand(String command) {
            class_310 client = class_310.method_1551();
            if (client != null && client.field_1724 != null && client.field_1724.field_3944 != null) {
                client.field_1724.field_3944.method_45730(command);
            }
        }
    }

    /**
     * Confirms replacing an existing blueprint. Confirming, or pressing Enter, issues 'mbp save
     * <name> force'; cancel returns to the name screen with the name filled in. A null name or
     * info becomes an empty string.
     */
    private static class WandSaveOverwriteScreen extends class_437 {
        private final String name;
        private final String info;

        private WandSaveOverwriteScreen(String name, String info) {
            super(class_2561.method_43470("Overwrite Blueprint"));
            this.name = name == null ? "" : name;
            this.info = info == null ? "" : info;
        }

        @Override
        protected void method_25426() {
            int centerX = this.field_22789 / 2;
            int y = this.field_22790 / 2 + 34;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("上書きする"), button -> overwrite())
                    .method_46434(centerX - 104, y, 96, 20)
                    .method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43470("キャンセル"), button -> this.field_22787.method_1507(new WandSaveNameScreen(name)))
                    .method_46434(centerX + 8, y, 96, 20)
                    .method_46431());
        }

        private void overwrite() {
            WandSaveNameScreen.sendSaveCommand("mbp save " + name + " force");
            this.method_25419();
        }

        @Override
        public boolean method_25404(class_11908 input) {
            if (input != null && (input.method_74230() || input.comp_4795() == 257 || input.comp_4795() == 335)) {
                overwrite();
                return true;
            }
            return super.method_25404(input);
        }

        /**
         * Text starts 58 pixels above centre. Info lines begin at centre minus 6, 12 pixels apart,
         * and stop once below centre plus 24. At most three lines (centre -6, +6, +18) therefore
         * show, all above the buttons at centre +34.
         */
        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_25394(context, mouseX, mouseY, delta);
            int centerX = this.field_22789 / 2;
            int y = this.field_22790 / 2 - 58;
            context.method_27534(this.field_22793, class_2561.method_43470("同名のBlueprintが存在します"), centerX, y, -8875);
            context.method_27534(this.field_22793, class_2561.method_43470("上書きしますか？"), centerX, y + 14, -1);
            context.method_27534(this.field_22793, class_2561.method_43470(name), centerX, y + 32, -4466689);
            int lineY = y + 52;
            if (!info.isBlank()) {
                for (String line : info.split("\\n")) {
                    if (lineY > this.field_22790 / 2 + 24) break;
                    context.method_27534(this.field_22793, class_2561.method_43470(line), centerX, lineY, -3355444);
                    lineY += 12;
                }
            }
        }
    }

    /**
     * Lists saved blueprints next to a detail panel and action buttons. Standard buttons take the
     * clicks, and custom skins and labels are painted over them. Every position comes from
     * GuiEditBridge, with the built-in layout as default. Buttons are rebuilt when that layout,
     * the selection or the scroll offset changes.
     */
    private static class BlueprintCatalogScreen extends class_437 {
        /**
         * Per-name details parsed in the constructor. names keeps the given order and may hold
         * repeats; each map keeps the last value seen for a name.
         */
        private final List<String> names = new ArrayList<>();
        private final Map<String, String> sizeByName = new HashMap<>();
        private final Map<String, Integer> materialTypesByName = new HashMap<>();
        private final Map<String, Integer> materialTotalByName = new HashMap<>();
        private final Map<String, String> manualTargetsByName = new HashMap<>();
        private final Map<String, String> formatByName = new HashMap<>();
        /**
         * Copy of the action button rectangles, refilled in rebuildButtons, so their skins can be
         * drawn over the buttons during render.
         */
        private final List<ActionButtonInfo> actionButtons = new ArrayList<>();
        private int scrollOffset;
        private String selectedName;
        private String lastHoveredName;
        /**
         * Layout key plus selection as of the last rebuild. render compares against it and
         * rebuilds only when something moved or the selection changed.
         */
        private String lastButtonLayout = "";

        private static final int LIST_WIDTH = 220;
        private static final int DETAIL_WIDTH = 190;
        private static final int ROW_HEIGHT = 18;
        private static final int ROW_GAP = 2;
        private static final int TOP_Y = 48;

        /**
         * Each non-blank line is tab-separated: name, size text, material type count, material
         * total, manual targets, format. Blank fields are left out of the maps and non-integer
         * counts are skipped, so the detail panel shows "?" for them. The first name becomes the
         * selection.
         */
        private BlueprintCatalogScreen(String data) {
            super(class_2561.method_43470("Blueprint Catalog"));
            if (data != null && !data.isBlank()) {
                for (String line : data.split("\n")) {
                    String raw = line.trim();
                    if (raw.isBlank()) continue;
                    String[] parts = raw.split("\t", -1);
                    String name = parts[0].trim();
                    if (name.isBlank()) continue;
                    names.add(name);
                    if (parts.length > 1 && !parts[1].isBlank()) {
                        sizeByName.put(name, parts[1].trim());
                    }
                    if (parts.length > 2) {
                        try {
                            materialTypesByName.put(name, Integer.parseInt(parts[2].trim()));
                        } catch (Exception ignored) {
                        }
                    }
                    if (parts.length > 3) {
                        try {
                            materialTotalByName.put(name, Integer.parseInt(parts[3].trim()));
                        } catch (Exception ignored) {
                        }
                    }
                    if (parts.length > 4 && !parts[4].isBlank()) {
                        manualTargetsByName.put(name, parts[4].trim());
                    }
                    if (parts.length > 5 && !parts[5].isBlank()) {
                        formatByName.put(name, parts[5].trim());
                    }
                }
            }
            if (!names.isEmpty()) {
                selectedName = names.get(0);
            }
        }

        @Override
        protected void method_25426() {
            // The scroll is clamped for the current height before buttons are built, because a
            // resize can change the number of visible rows.
            clampScroll();
            rebuildButtons();
        }

        /**
         * Clears every widget and recreates them from the current layout. Each visible row gets a
         * button with method_43473 text that selects its name and rebuilds; drawListLabels paints
         * the row text later. Then come the five action buttons and close, with field_22763 on
         * each action set by whether currentName() is non-null. Only Load includes the name in its
         * command.
         */
        private void rebuildButtons() {
            this.setupGuiEditorLayout();
            this.method_37067();
            int listLeft = listX();
            int listTop = listY();
            int listWidth = listW();

            int rows = visibleRows();
            int end = Math.min(names.size(), scrollOffset + rows);

            int y = listTop;
            for (int i = scrollOffset; i < end; i++) {
                String name = names.get(i);
                this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
                    selectedName = name;
                    rebuildButtons();
                }).method_46434(listLeft, y, listWidth, ROW_HEIGHT).method_46431());
                y += ROW_HEIGHT + ROW_GAP;
            }

            actionButtons.clear();

            class_4185 loadButton = class_4185.method_46430(class_2561.method_43470("Load"), button -> {
                        String name = currentName();
                        if (name != null) sendCatalogCommand("mbp load " + name);
                    })
                    .method_46434(actionLoadX(), actionLoadY(), actionLoadW(), actionLoadH())
                    .method_46431();
            loadButton.field_22763 = currentName() != null;
            this.method_37063(loadButton);
            actionButtons.add(new ActionButtonInfo("Load", actionLoadX(), actionLoadY(), actionLoadW(), actionLoadH()));

            class_4185 rotateButton = class_4185.method_46430(class_2561.method_43470("Rotate 90"), button -> sendCatalogCommand("mbp rotate 90"))
                    .method_46434(actionRotateX(), actionRotateY(), actionRotateW(), actionRotateH())
                    .method_46431();
            rotateButton.field_22763 = currentName() != null;
            this.method_37063(rotateButton);
            actionButtons.add(new ActionButtonInfo("Rotate", actionRotateX(), actionRotateY(), actionRotateW(), actionRotateH()));

            class_4185 flipHButton = class_4185.method_46430(class_2561.method_43470("Flip H"), button -> sendCatalogCommand("mbp flip horizontal"))
                    .method_46434(actionFlipHX(), actionFlipHY(), actionFlipHW(), actionFlipHH())
                    .method_46431();
            flipHButton.field_22763 = currentName() != null;
            this.method_37063(flipHButton);
            actionButtons.add(new ActionButtonInfo("Flip H", actionFlipHX(), actionFlipHY(), actionFlipHW(), actionFlipHH()));

            class_4185 flipVButton = class_4185.method_46430(class_2561.method_43470("Flip V"), button -> sendCatalogCommand("mbp flip vertical"))
                    .method_46434(actionFlipVX(), actionFlipVY(), actionFlipVW(), actionFlipVH())
                    .method_46431();
            flipVButton.field_22763 = currentName() != null;
            this.method_37063(flipVButton);
            actionButtons.add(new ActionButtonInfo("Flip V", actionFlipVX(), actionFlipVY(), actionFlipVW(), actionFlipVH()));

            class_4185 anchorButton = class_4185.method_46430(class_2561.method_43470("Anchor"), button -> sendCatalogCommand("mbp anchor"))
                    .method_46434(actionAnchorX(), actionAnchorY(), actionAnchorW(), actionAnchorH())
                    .method_46431();
            anchorButton.field_22763 = currentName() != null;
            this.method_37063(anchorButton);
            actionButtons.add(new ActionButtonInfo("Anchor", actionAnchorX(), actionAnchorY(), actionAnchorW(), actionAnchorH()));

            this.method_37063(class_4185.method_46430(class_2561.method_43470("閉じる"), button -> this.method_25419())
                    .method_46434(closeX(), closeY(), closeW(), closeH())
                    .method_46431());
            // Records what this build was based on, so render can tell when a rebuild is needed.
            lastButtonLayout = layoutKey() + ":" + selectedName;
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            // The layout is registered again every frame, so changed bridge values show up
            // immediately, and the buttons are rebuilt if the key differs. Panels, skins and
            // labels are drawn after super, so they cover the default button look.
            this.setupGuiEditorLayout();
            if (!(layoutKey() + ":" + selectedName).equals(lastButtonLayout)) {
                this.rebuildButtons();
            }
            super.method_25394(context, mouseX, mouseY, delta);
            int listLeft = listX();
            int listTop = listY();
            int listWidth = listW();
            int listHeight = listH();
            int detailLeft = detailX();
            int detailTop = detailY();
            int detailWidth = detailW();
            int detailHeight = detailH();
            int rows = visibleRows();

            context.method_27534(this.field_22793, this.field_22785, titleX() + titleW() / 2, titleY(), -1650054);
            // With scroll 0, 20 visible rows and 30 names this reads "Blueprints 1-20 / 30".
            String countText = names.isEmpty() ? "0 Blueprints" : "Blueprints " + (scrollOffset + 1) + "-" + Math.min(names.size(), scrollOffset + rows) + " / " + names.size();
            context.method_27534(this.field_22793, class_2561.method_43470(countText), countX() + countW() / 2, countY(), -5592406);

            drawPanel(context, listLeft - 6, listTop - 6, listWidth + 12, listHeight + 12);
            drawPanel(context, detailLeft, detailTop, detailWidth, detailHeight);
            context.method_27535(this.field_22793, class_2561.method_43470("List"), listLeft, listTop - 16, -4466689);

            if (names.isEmpty()) {
                context.method_27535(this.field_22793, class_2561.method_43470("保存済みBlueprintがありません。"), listLeft, listTop + 4, -171);
                drawDetail(context, detailLeft, detailTop, detailWidth, detailHeight, null, null);
                return;
            }

            drawListButtonSkins(context, mouseX, mouseY);

            // The detail panel shows the row under the mouse. In the gaps between rows inside the
            // list it keeps the last hovered name, so the panel does not jump back to the
            // selection. Outside the list it shows the selection. A non-null second argument
            // switches the heading to the candidate label.
            String hovered = hoveredName(mouseX, mouseY);
            if (hovered != null) {
                lastHoveredName = hovered;
            }

            boolean inListArea = mouseX >= listLeft && mouseX < listLeft + listWidth && mouseY >= listTop && mouseY < listTop + listHeight;
            String shown = hovered != null ? hovered : inListArea && lastHoveredName != null ? lastHoveredName : currentName();

            drawDetail(context, detailLeft, detailTop, detailWidth, detailHeight, shown, hovered != null ? hovered : inListArea ? shown : null);
            drawListLabels(context);
            drawActionButtonSkins(context, mouseX, mouseY);
        }

        /**
         * Paints each visible row as a black base, a fill, an inner fill and a one-pixel border,
         * coloured first by hover and then by selection. The row geometry matches rebuildButtons
         * and hoveredName, so each skin lines up with its clickable area.
         */
        private void drawListButtonSkins(class_332 context, int mouseX, int mouseY) {
            int left = listX();
            int y = listY();
            int width = listW();
            int rows = visibleRows();
            int end = Math.min(names.size(), scrollOffset + rows);

            for (int i = scrollOffset; i < end; i++) {
                String name = names.get(i);
                boolean hovered = mouseX >= left && mouseX < left + width && mouseY >= y && mouseY < y + ROW_HEIGHT;
                boolean selected = name.equals(selectedName);
                int border = hovered ? -1 : selected ? -120 : -8947849;
                int bg = hovered ? -7368817 : selected ? -9474216 : -8947849;
                int inner = hovered ? -8882056 : selected ? -11184828 : -10526881;

                context.method_25294(left, y, left + width, y + ROW_HEIGHT, -16777216);
                context.method_25294(left + 1, y + 1, left + width - 1, y + ROW_HEIGHT - 1, bg);
                context.method_25294(left + 2, y + 2, left + width - 2, y + ROW_HEIGHT - 2, inner);
                context.method_25294(left, y, left + width, y + 1, border);
                context.method_25294(left, y + ROW_HEIGHT - 1, left + width, y + ROW_HEIGHT, border);
                context.method_25294(left, y, left + 1, y + ROW_HEIGHT, border);
                context.method_25294(left + width - 1, y, left + width, y + ROW_HEIGHT, border);

                y += ROW_HEIGHT + ROW_GAP;
            }
        }

        /**
         * Centres each name after trimming it to the row width minus 18 pixels. The selected row
         * gets its own text colour and a three-pixel stripe just inside the left border.
         */
        private void drawListLabels(class_332 context) {
            int left = listX();
            int y = listY();
            int width = listW();
            int rows = visibleRows();
            int end = Math.min(names.size(), scrollOffset + rows);

            for (int i = scrollOffset; i < end; i++) {
                String name = names.get(i);
                String label = trimToWidth(name, width - 18);
                int textX = left + width / 2 - this.field_22793.method_1727(label) / 2;
                int textY = y + 5;
                int color = name.equals(selectedName) ? -120 : -1;
                context.method_27535(this.field_22793, class_2561.method_43470(label), textX, textY, color);
                if (name.equals(selectedName)) {
                    context.method_25294(left + 2, y + 2, left + 5, y + ROW_HEIGHT - 2, -120);
                }
                y += ROW_HEIGHT + ROW_GAP;
            }
        }

        /**
         * Text is placed (h - 8) / 2 pixels down, which for the default height of 18 is 5.
         */
        private void drawActionButtonSkins(class_332 context, int mouseX, int mouseY) {
            for (ActionButtonInfo info : actionButtons) {
                boolean hovered = mouseX >= info.x && mouseX < info.x + info.w && mouseY >= info.y && mouseY < info.y + info.h;
                int bg = hovered ? -4671304 : -7697782;
                int inner = hovered ? -6381922 : -9408400;
                context.method_25294(info.x, info.y, info.x + info.w, info.y + info.h, -16777216);
                context.method_25294(info.x + 1, info.y + 1, info.x + info.w - 1, info.y + info.h - 1, bg);
                context.method_25294(info.x + 2, info.y + 2, info.x + info.w - 2, info.y + info.h - 2, inner);
                int border = hovered ? -1 : -11184811;
                context.method_25294(info.x, info.y, info.x + info.w, info.y + 1, border);
                context.method_25294(info.x, info.y + info.h - 1, info.x + info.w, info.y + info.h, border);
                context.method_25294(info.x, info.y, info.x + 1, info.y + info.h, border);
                context.method_25294(info.x + info.w - 1, info.y, info.x + info.w, info.y + info.h, border);
                int textX = info.x + info.w / 2 - this.field_22793.method_1727(info.label) / 2;
                int textY = info.y + (info.h - 8) / 2;
                context.method_27535(this.field_22793, class_2561.method_43470(info.label), textX, textY, -1);
            }
        }

        private record ActionButtonInfo(String label, int x, int y, int w, int h) {
        }

        /**
         * A translucent fill with a one-pixel border on all four sides.
         */
        private void drawPanel(class_332 context, int x, int y, int w, int h) {
            context.method_25294(x, y, x + w, y + h, -1442840576);
            context.method_25294(x, y, x + w, y + 1, -7829368);
            context.method_25294(x, y + h - 1, x + w, y + h, -7829368);
            context.method_25294(x, y, x + 1, y + h, -7829368);
            context.method_25294(x + w - 1, y, x + w, y + h, -7829368);
        }

        /**
         * Writes detail lines downward from 8 pixels inside the panel. The shown number is the
         * name's first index plus 1, so a repeated name reports its first position.
         */
        private void drawDetail(class_332 context, int x, int y, int width, int height, String name, String hovered) {
            int tx = x + 8;
            int ty = y + 8;

            if (name == null || name.isBlank()) {
                context.method_27535(this.field_22793, class_2561.method_43470("Blueprintを選択してください。"), tx, ty, -3355444);
                context.method_27535(this.field_22793, class_2561.method_43470("左リストから選択できます。"), tx, ty + 12, -3355444);
                return;
            }

            int index = names.indexOf(name) + 1;
            context.method_27535(this.field_22793, class_2561.method_43470(hovered != null ? "選択候補" : "選択中"), tx, ty, -1650054);
            ty += 12;
            context.method_27535(this.field_22793, class_2561.method_43470(trimToWidth(name, width - 16)), tx, ty, -1);
            ty += 18;
            context.method_27535(this.field_22793, class_2561.method_43470("番号: " + index + " / " + names.size()), tx, ty, -3355444);
            ty += 12;
            context.method_27535(this.field_22793, class_2561.method_43470("形式: " + formatByName.getOrDefault(name, "?")), tx, ty, -3355444);
            ty += 12;
            String size = sizeByName.getOrDefault(name, "?");
            context.method_27535(this.field_22793, class_2561.method_43470("サイズ: " + size), tx, ty, -3355444);
            ty += 12;
            Integer materialTypes = materialTypesByName.get(name);
            Integer materialTotal = materialTotalByName.get(name);
            // The text is built in English and then localised with replace: 12 types and 340 total
            // become "12 types / 340 total" and then "12種 / 340個". A negative or missing type
            // count shows "?", still followed by a valid total.
            String materialText = materialTypes != null && materialTypes >= 0 ? materialTypes + " types" : "?";
            if (materialTotal != null && materialTotal >= 0) {
                materialText += " / " + materialTotal + " total";
            }
            context.method_27535(this.field_22793, class_2561.method_43470("素材: " + materialText.replace(" types", "種").replace(" total", "個")), tx, ty, -3355444);
            ty += 12;
            String manual = manualTargetsByName.getOrDefault(name, "");
            if (!manual.isBlank()) {
                // Shows the summed count when manualTargetTotal finds numbers; otherwise it only
                // notes that manual targets exist.
                int manualTotal = manualTargetTotal(manual);
                String manualText = manualTotal > 0 ? "手動配置: " + manualTotal + "個" : "手動配置: あり";
                context.method_27535(this.field_22793, class_2561.method_43470(manualText), tx, ty, -11654);
                ty += 12;
            }
            context.method_27535(this.field_22793, class_2561.method_43470("操作: 回転 / 反転 / アンカー"), tx, ty, -3355444);
            ty += 12;
            context.method_27535(this.field_22793, class_2561.method_43470("手持ち: 左=固定 / Shift左=回転"), tx, ty, -3355444);
            ty += 12;
        }

        /**
         * Scrolls a whole page of visibleRows per wheel step, downward for negative amounts. It
         * rebuilds and consumes the event only when the clamped offset actually changed; at either
         * end the event goes to the superclass.
         */
        @Override
        public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
            int old = scrollOffset;
            int page = Math.max(1, visibleRows());
            if (verticalAmount < 0.0) scrollOffset += page;
            else if (verticalAmount > 0.0) scrollOffset -= page;
            clampScroll();
            if (scrollOffset != old) {
                rebuildButtons();
                return true;
            }
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        /**
         * For each comma-separated item, adds the last space-separated token that parses as an
         * integer. "lava 3, water 2, frame" gives 5, because frame has no number and adds nothing.
         */
        private int manualTargetTotal(String manual) {
            if (manual == null || manual.isBlank()) return 0;
            int total = 0;
            for (String part : manual.split(",")) {
                String trimmed = part.trim();
                if (trimmed.isEmpty()) continue;
                String[] pieces = trimmed.split(" ");
                for (int i = pieces.length - 1; i >= 0; i--) {
                    try {
                        total += Integer.parseInt(pieces[i].trim());
                        break;
                    } catch (Exception ignored) {
                    }
                }
            }
            return total;
        }

        private List<String> wrapManualLines(String text, int maxWidth, int maxLines) {
            List<String> lines = new ArrayList<>();
            if (text == null || text.isBlank()) return lines;

            String remaining = text;
            while (!remaining.isBlank() && lines.size() < maxLines) {
                if (this.field_22793.method_1727(remaining) <= maxWidth) {
                    lines.add(remaining);
                    break;
                }
                int cut = remaining.length();
                while (cut > 0 && this.field_22793.method_1727(remaining.substring(0, cut) + (lines.size() == maxLines - 1 ? "..." : "")) > maxWidth) {
                    cut--;
                }

                int comma = remaining.lastIndexOf(",", Math.max(0, cut - 1));
                if (comma > 8) cut = comma + 1;
                if (cut <= 0) {
                    lines.add(trimToWidth(remaining, maxWidth));
                    break;
                }

                String line = remaining.substring(0, cut).trim();
                remaining = remaining.substring(cut).trim();
                if (lines.size() == maxLines - 1 && !remaining.isBlank()) {
                    line = trimToWidth(line + " " + remaining, maxWidth);
                    remaining = "";
                }
                lines.add(line);
            }
            return lines;
        }

        /**
         * Uses the same row geometry as the skins and buttons; returns null when the pointer is in
         * a gap or outside the rows.
         */
        private String hoveredName(int mouseX, int mouseY) {
            int left = listX();
            int y = listY();
            int rows = visibleRows();
            int end = Math.min(names.size(), scrollOffset + rows);
            for (int i = scrollOffset; i < end; i++) {
                if (mouseX >= left && mouseX < left + listW() && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                    return names.get(i);
                }
                y += ROW_HEIGHT + ROW_GAP;
            }
            return null;
        }

        /**
         * Falls back to the first name when the selection is null or no longer listed, and stores
         * that fallback in selectedName. Returns null only for an empty list.
         */
        private String currentName() {
            if (selectedName != null && names.contains(selectedName)) return selectedName;
            if (!names.isEmpty()) {
                selectedName = names.get(0);
                return selectedName;
            }
            return null;
        }

        /**
         * Centres the list, the 12-pixel gap and the detail panel together: 220 + 12 + 190 = 422
         * wide, so an 854-pixel screen starts them at 427 - 211 = 216.
         */
        private int panelLeft() {
            int totalWidth = LIST_WIDTH + 12 + DETAIL_WIDTH;
            return this.field_22789 / 2 - totalWidth / 2;
        }

        /**
         * Height minus the top offset and 33 pixels for the close row, and never less than one
         * row. A height of 480 gives 399.
         */
        private int defaultListHeight() {
            return Math.max(ROW_HEIGHT, this.field_22790 - TOP_Y - 33);
        }

        /**
         * Never less than 120; a height of 480 gives 390.
         */
        private int defaultDetailHeight() {
            return Math.max(120, this.field_22790 - TOP_Y - 42);
        }

        /**
         * Counts whole 20-pixel row slots in listH and adds one, so the last row may hang partly
         * below the list. listH 100 gives 6 rows, the sixth spanning 100 to 118.
         */
        private int visibleRows() {
            int available = Math.max(ROW_HEIGHT, listH());
            return Math.max(1, available / (ROW_HEIGHT + ROW_GAP) + 1);
        }

        /**
         * Opens the layout under this screen's id and registers each element's default rectangle
         * with GuiEditBridge. The getters below read back the values, falling back to the same
         * defaults. Without the editor class every call does nothing and every getter returns its
         * default.
         */
        private void setupGuiEditorLayout() {
            int left = panelLeft();
            int detailLeft = left + LIST_WIDTH + 12;
            GuiEditBridge.begin("maikura_blueprint_catalog");
            GuiEditBridge.register("title", this.field_22789 / 2 - 110, 18, 220, 16);
            GuiEditBridge.register("count", this.field_22789 / 2 - 130, 34, 260, 14);
            GuiEditBridge.register("list", left, TOP_Y, LIST_WIDTH, defaultListHeight());
            GuiEditBridge.register("details", detailLeft, TOP_Y, DETAIL_WIDTH, defaultDetailHeight());
            int defaultActionX = detailLeft + 8;
            int defaultActionY = Math.max(TOP_Y + 70, TOP_Y + defaultDetailHeight() - 82);
            int defaultActionW = Math.max(132, DETAIL_WIDTH - 24);
            GuiEditBridge.register("actions", defaultActionX, defaultActionY, defaultActionW, 68);
            GuiEditBridge.register("action_load", defaultActionX, defaultActionY, 64, 18);
            GuiEditBridge.register("action_rotate", defaultActionX + 68, defaultActionY, 64, 18);
            GuiEditBridge.register("action_flip_h", defaultActionX, defaultActionY + 22, 64, 18);
            GuiEditBridge.register("action_flip_v", defaultActionX + 68, defaultActionY + 22, 64, 18);
            GuiEditBridge.register("action_anchor", defaultActionX, defaultActionY + 44, 64, 18);
            GuiEditBridge.register("close", detailLeft + DETAIL_WIDTH - 68, this.field_22790 - 30, 68, 20);
        }

        /**
         * Each getter returns the bridge value or its default. Widths and heights are raised to a
         * fixed floor, so an edited layout cannot shrink a control below it.
         */
        private int titleX() { return GuiEditBridge.getX("title", this.field_22789 / 2 - 110); }
        private int titleY() { return GuiEditBridge.getY("title", 18); }
        private int titleW() { return Math.max(60, GuiEditBridge.getWidth("title", 220)); }

        private int countX() { return GuiEditBridge.getX("count", this.field_22789 / 2 - 130); }
        private int countY() { return GuiEditBridge.getY("count", 34); }
        private int countW() { return Math.max(60, GuiEditBridge.getWidth("count", 260)); }

        private int listX() { return GuiEditBridge.getX("list", panelLeft()); }
        private int listY() { return GuiEditBridge.getY("list", TOP_Y); }
        private int listW() { return Math.max(100, GuiEditBridge.getWidth("list", LIST_WIDTH)); }
        private int listH() { return Math.max(ROW_HEIGHT, GuiEditBridge.getHeight("list", defaultListHeight())); }

        private int detailX() { return GuiEditBridge.getX("details", panelLeft() + LIST_WIDTH + 12); }
        private int detailY() { return GuiEditBridge.getY("details", TOP_Y); }
        private int detailW() { return Math.max(100, GuiEditBridge.getWidth("details", DETAIL_WIDTH)); }
        private int detailH() { return Math.max(80, GuiEditBridge.getHeight("details", defaultDetailHeight())); }

        private int actionX() { return GuiEditBridge.getX("actions", detailX() + 8); }
        /**
         * Actions sit 82 pixels above the bottom of the detail panel, but never closer than 70
         * pixels below its top.
         */
        private int actionY() { return GuiEditBridge.getY("actions", Math.max(detailY() + 70, detailY() + detailH() - 82)); }
        private int actionGroupW() { return Math.max(132, GuiEditBridge.getWidth("actions", Math.max(132, detailW() - 24))); }
        private int actionGroupH() { return Math.max(36, GuiEditBridge.getHeight("actions", 44)); }
        private int actionW() { return Math.max(64, (actionGroupW() - 4) / 2); }
        private int actionH() { return Math.max(16, (actionGroupH() - 4) / 2); }
        private int actionLoadX() { return GuiEditBridge.getX("action_load", actionX()); }
        private int actionLoadY() { return GuiEditBridge.getY("action_load", actionY()); }
        private int actionLoadW() { return Math.max(40, GuiEditBridge.getWidth("action_load", 64)); }
        private int actionLoadH() { return Math.max(16, GuiEditBridge.getHeight("action_load", 18)); }
        private int actionRotateX() { return GuiEditBridge.getX("action_rotate", actionX() + 68); }
        private int actionRotateY() { return GuiEditBridge.getY("action_rotate", actionY()); }
        private int actionRotateW() { return Math.max(40, GuiEditBridge.getWidth("action_rotate", 64)); }
        private int actionRotateH() { return Math.max(16, GuiEditBridge.getHeight("action_rotate", 18)); }
        private int actionFlipHX() { return GuiEditBridge.getX("action_flip_h", actionX()); }
        private int actionFlipHY() { return GuiEditBridge.getY("action_flip_h", actionY() + 22); }
        private int actionFlipHW() { return Math.max(40, GuiEditBridge.getWidth("action_flip_h", 64)); }
        private int actionFlipHH() { return Math.max(16, GuiEditBridge.getHeight("action_flip_h", 18)); }
        private int actionFlipVX() { return GuiEditBridge.getX("action_flip_v", actionX() + 68); }
        private int actionFlipVY() { return GuiEditBridge.getY("action_flip_v", actionY() + 22); }
        private int actionFlipVW() { return Math.max(40, GuiEditBridge.getWidth("action_flip_v", 64)); }
        private int actionFlipVH() { return Math.max(16, GuiEditBridge.getHeight("action_flip_v", 18)); }
        private int actionAnchorX() { return GuiEditBridge.getX("action_anchor", actionX()); }
        private int actionAnchorY() { return GuiEditBridge.getY("action_anchor", actionY() + 44); }
        private int actionAnchorW() { return Math.max(40, GuiEditBridge.getWidth("action_anchor", 64)); }
        private int actionAnchorH() { return Math.max(16, GuiEditBridge.getHeight("action_anchor", 18)); }

        private int closeX() { return GuiEditBridge.getX("close", panelLeft() + LIST_WIDTH + 12 + DETAIL_WIDTH - 68); }
        private int closeY() { return GuiEditBridge.getY("close", this.field_22790 - 30); }
        private int closeW() { return Math.max(40, GuiEditBridge.getWidth("close", 68)); }
        private int closeH() { return Math.max(16, GuiEditBridge.getHeight("close", 20)); }
        /**
         * Joins every resolved coordinate into one string. Any difference from lastButtonLayout
         * makes render rebuild the buttons.
         */
        private String layoutKey() {
            return titleX() + "," + titleY() + "," + titleW()
                    + "," + countX() + "," + countY()
                    + "," + listX() + "," + listY() + "," + listW() + "," + listH()
                    + "," + detailX() + "," + detailY() + "," + detailW() + "," + detailH()
                    + "," + actionX() + "," + actionY() + "," + actionW() + "," + actionH()
                    + "," + actionLoadX() + "," + actionLoadY() + "," + actionLoadW() + "," + actionLoadH()
                    + "," + actionRotateX() + "," + actionRotateY() + "," + actionRotateW() + "," + actionRotateH()
                    + "," + actionFlipHX() + "," + actionFlipHY() + "," + actionFlipHW() + "," + actionFlipHH()
                    + "," + actionFlipVX() + "," + actionFlipVY() + "," + actionFlipVW() + "," + actionFlipVH()
                    + "," + actionAnchorX() + "," + actionAnchorY() + "," + actionAnchorW() + "," + actionAnchorH()
                    + "," + closeX() + "," + closeY() + "," + closeW() + "," + closeH();
        }

        /**
         * Keeps the offset within 0 to names.size() - visibleRows. With 30 names and 20 rows the
         * offset can be 0 to 10; with fewer names than rows it stays at 0.
         */
        private void clampScroll() {
            int max = Math.max(0, names.size() - visibleRows());
            if (scrollOffset < 0) scrollOffset = 0;
            if (scrollOffset > max) scrollOffset = max;
        }

        /**
         * Returns the text unchanged when it fits. Otherwise it keeps the longest prefix whose
         * width plus the width of "..." fits, then appends "...". A width narrower than "..."
         * itself yields just "...".
         */
        private String trimToWidth(String text, int maxWidth) {
            if (this.field_22793.method_1727(text) <= maxWidth) return text;
            String ellipsis = "...";
            int width = this.field_22793.method_1727(ellipsis);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                String next = builder.toString() + text.charAt(i);
                if (this.field_22793.method_1727(next) + width > maxWidth) break;
                builder.append(text.charAt(i));
            }
            return builder + ellipsis;
        }

        /**
         * Does nothing when the client, player or handler is missing; the screen stays open either
         * way.
         */
        private static void sendCatalogCommand(String command) {
            class_310 client = class_310.method_1551();
            if (client != null && client.field_1724 != null && client.field_1724.field_3944 != null) {
                client.field_1724.field_3944.method_45730(command);
            }
        }
    }


    // 任意導入のGUIエディタMODがあればリフレクションでレイアウトを委ねる。
    private static final class GuiEditBridge {
        /**
         * The class is looked up only once. resolved is set before the attempt, so a failed lookup
         * leaves guiEditorClass null and is never retried.
         */
        private static Class<?> guiEditorClass;
        private static boolean resolved;

        static void begin(String screenId) {
            callVoid("begin", new Class<?>[]{String.class}, screenId);
        }

        static void register(String id, int x, int y, int width, int height) {
            callObject("register", new Class<?>[]{String.class, int.class, int.class, int.class, int.class}, id, x, y, width, height);
        }

        static int getX(String id, int defaultValue) { return callInt("getX", id, defaultValue); }
        static int getY(String id, int defaultValue) { return callInt("getY", id, defaultValue); }
        static int getWidth(String id, int defaultValue) { return callInt("getWidth", id, defaultValue); }
        static int getHeight(String id, int defaultValue) { return callInt("getHeight", id, defaultValue); }

        /**
         * Any result that is not a Number, including null from a failed call, becomes the caller's
         * default.
         */
        private static int callInt(String name, String id, int defaultValue) {
            Object result = callObject(name, new Class<?>[]{String.class, int.class}, id, defaultValue);
            return result instanceof Number number ? number.intValue() : defaultValue;
        }

        private static void callVoid(String name, Class<?>[] types, Object... args) {
            callObject(name, types, args);
        }

        /**
         * Looks up the method by name and parameter types on every call and invokes it as static.
         * Any Throwable, whether from a missing class, a missing method or the call itself, is
         * swallowed and null is returned.
         */
        private static Object callObject(String name, Class<?>[] types, Object... args) {
            try {
                Class<?> clazz = clazz();
                if (clazz == null) return null;
                java.lang.reflect.Method method = clazz.getMethod(name, types);
                return method.invoke(null, args);
            } catch (Throwable ignored) {
                return null;
            }
        }

        private static Class<?> clazz() {
            if (resolved) return guiEditorClass;
            resolved = true;
            try {
                guiEditorClass = Class.forName("jp.valtevik.maikuraguieditor.GuiEditor");
            } catch (Throwable ignored) {
                guiEditorClass = null;
            }
            return guiEditorClass;
        }
    }

    /**
     * Shows one build site from newline-separated text read by index: 0 name, 1 origin, 2
     * rotation, 3 size, 4 total blocks, 6 completed, 7 clearable, 8 obstacles, 9 status, 10 anchor
     * key, 11 preview mode, and material lines from 12 on. The text is fixed at construction, so
     * every value, including the status the start button checks, stays as it was when the screen
     * opened.
     */
    private static class BlueprintBuilderScreen extends class_437 {
        private final String[] lines;
        private final List<MaterialEntry> materials = new ArrayList<>();
        private boolean showMaterials;
        private String message = "";
        private int materialScroll;
        private class_4185 previewButton;
        /**
         * Local preview filter, cycled by the preview button and sent to the server; it leaves the
         * static previewMode unchanged.
         */
        private PreviewMode builderPreviewMode = PreviewMode.ALL;


        private BlueprintBuilderScreen(String data) {
            super(class_2561.method_43470("ブループリント施工"));
            // Blank or null data gives no lines, so every value() call returns its fallback.
            this.lines = data == null || data.isBlank() ? new String[0] : data.split("\\n");
            this.builderPreviewMode = parseBuilderPreviewMode(value(11, "shape"));
            parseMaterials();
        }

        @Override
        protected void method_25426() {
            int buttonY = this.field_22790 - 34;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("材料"), button -> {
                        this.showMaterials = true;
                        this.message = "材料";
                        this.materialScroll = 0;
                    })
                    .method_46434(this.field_22789 / 2 - 188, buttonY, 86, 20)
                    .method_46431());

            // Stores the anchor and clears storageScreenSeen before sending the storage command
            // and closing. With the flag cleared, the tick after this screen closes finds no
            // screen and keeps waiting. Only a later non-builder screen that then closes reissues
            // 'mbp builder <anchor>'.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("ストレージ"), button -> {
                        MaikuraBlueprintClient.pendingStorageReturnAnchor = anchorKey();
                        MaikuraBlueprintClient.storageScreenSeen = false;
                        sendCommand("mbp storage " + anchorKey());
                        this.method_25419();
                    })
                    .method_46434(this.field_22789 / 2 - 94, buttonY, 86, 20)
                    .method_46431());

            // The label and the action both follow the status line from construction. BUILDING
            // stops the build; BLOCKED and MISSING only show a message; every other status,
            // including READY, WAITING_MATERIALS, COMPLETE and unknown values, sends start.
            String initialStatus = value(9, "MISSING");
            String buildButtonLabel = "BUILDING".equals(initialStatus) ? "停止" : "開始";
            this.method_37063(class_4185.method_46430(class_2561.method_43470(buildButtonLabel), button -> {
                        String status = value(9, "MISSING");
                        if ("BUILDING".equals(status)) {
                            sendCommand("mbp build stop " + anchorKey());
                            this.message = "停止しました。";
                        } else if ("BLOCKED".equals(status)) {
                            this.message = "障害物があります。";
                        } else if ("MISSING".equals(status)) {
                            this.message = "Blueprintファイルがありません。";
                        } else {
                            sendCommand("mbp build start " + anchorKey());
                            this.message = "開始しました。";
                        }
                    })
                    .method_46434(this.field_22789 / 2, buttonY, 86, 20)
                    .method_46431());

            // Cycles the local mode, relabels itself, issues 'mbp previewmode <mode> <anchor>' and
            // shows the new mode name.
            this.previewButton = this.method_37063(class_4185.method_46430(class_2561.method_43470(previewButtonText()), button -> {
                        cyclePreviewMode();
                        button.method_25355(class_2561.method_43470(previewButtonText()));
                        sendCommand("mbp previewmode " + previewModeCommand() + " " + anchorKey());
                        this.message = "表示: " + previewModeName();
                    })
                    .method_46434(this.field_22789 / 2 + 94, buttonY, 58, 20)
                    .method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("閉じる"), button -> this.method_25419())
                    .method_46434(this.field_22789 / 2 + 158, buttonY, 58, 20)
                    .method_46431());
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_25394(context, mouseX, mouseY, delta);
            context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, -1650054);
            // The materials page, once opened, stays in place of the overview; no shown code sets
            // showMaterials back to false.
            if (this.showMaterials) {
                renderMaterialsPage(context);
            } else {
                renderOverviewPage(context);
            }
            if (!this.message.isBlank()) {
                context.method_27534(this.field_22793, class_2561.method_43470(this.message), this.field_22789 / 2, this.field_22790 - 58, -171);
            }
        }

        private void renderOverviewPage(class_332 context) {
            int leftX = this.field_22789 / 2 - 150;
            int rightX = this.field_22789 / 2 + 10;
            int y = 44;
            drawLabel(context, leftX, y, "設計図", value(0, "なし"), -8656385);
            y += 14;
            drawLabel(context, leftX, y, "原点", value(1, "-"), -2039584);
            y += 14;
            drawLabel(context, leftX, y, "回転", value(2, "0") + "°", -2039584);
            y += 14;
            drawLabel(context, leftX, y, "サイズ", value(3, "-"), -2039584);

            // The material totals come from the parsed material lines, not from the header lines.
            int totalBlocks = intValue(4, 0);
            int completed = intValue(6, 0);
            int totalMaterials = materialTotalNeeded();
            int suppliedMaterials = materialTotalSupplied();
            int obstacles = intValue(8, 0);
            int clearable = intValue(7, 0);
            String status = value(9, "MISSING");
            int statusColor = "READY".equals(status) ? -11141291
                    : "BUILDING".equals(status) ? -11149825
                    : "BLOCKED".equals(status) ? -43691
                    : -171;

            y = 106;
            context.method_27535(this.field_22793, class_2561.method_43470("施工進捗"), leftX, y, -171);
            context.method_27535(this.field_22793, class_2561.method_43470(percentText(completed, totalBlocks)), leftX + 106, y, -2039584);
            y += 12;
            drawProgressBar(context, leftX, y, 126, 8, completed, totalBlocks, -11149825);
            y += 14;
            context.method_27535(this.field_22793, class_2561.method_43470(completed + " / " + totalBlocks), leftX, y, -2039584);

            y = 106;
            context.method_27535(this.field_22793, class_2561.method_43470("資材使用率"), rightX, y, -171);
            context.method_27535(this.field_22793, class_2561.method_43470(percentText(suppliedMaterials, totalMaterials)), rightX + 106, y, -2039584);
            y += 12;
            drawProgressBar(context, rightX, y, 126, 8, suppliedMaterials, totalMaterials, -11141257);
            y += 14;
            context.method_27535(this.field_22793, class_2561.method_43470(suppliedMaterials + " / " + totalMaterials), rightX, y, -2039584);

            y = 160;
            drawLabel(context, leftX, y, "自動撤去", Integer.toString(clearable), clearable > 0 ? -171 : -2039584);
            drawLabel(context, rightX, y, "障害物", Integer.toString(obstacles), obstacles == 0 ? -11141291 : -43691);
            y += 15;
            drawLabel(context, leftX, y, "状態", statusText(status), statusColor);
        }

        /**
         * Shows at most eight rows of 17 pixels starting at y 47, after clamping materialScroll to
         * the maximum allowed by the current height. A height of 480 leaves (416 - 47) / 17 = 21
         * slots, capped at 8.
         */
        private void renderMaterialsPage(class_332 context) {
            int x = this.field_22789 / 2 - 150;
            int y = 32;
            int amountRight = this.field_22789 / 2 + 110;
            int listRight = amountRight + 12;
            int listBottom = this.field_22790 - 64;
            context.method_27535(this.field_22793, class_2561.method_43470("材料一覧 (" + materials.size() + "種)"), x, y, -8656385);
            y += 15;

            if (materials.isEmpty()) {
                context.method_27535(this.field_22793, class_2561.method_43470("材料データがありません。"), x, y, -2039584);
                return;
            }

            int rowHeight = 17;
            int visibleRows = Math.min(8, Math.max(1, (listBottom - y) / rowHeight));
            int maxScroll = Math.max(0, materials.size() - visibleRows);
            materialScroll = Math.max(0, Math.min(materialScroll, maxScroll));

            for (int row = 0; row < visibleRows; row++) {
                int index = materialScroll + row;
                if (index >= materials.size()) break;
                MaterialEntry entry = materials.get(index);
                int rowY = y + row * rowHeight;
                int rowColor = (row % 2 == 0) ? 855638016 : 570425344;
                context.method_25294(x - 6, rowY - 2, listRight, rowY + rowHeight - 1, rowColor);
                context.method_25294(x - 6, rowY + rowHeight - 1, listRight, rowY + rowHeight, 576017749);
                context.method_51427(entry.stack(), x, rowY - 1);

                String amount = entry.supplied() + " / " + entry.needed();
                int amountWidth = this.field_22793.method_1727(amount);
                int nameMaxWidth = Math.max(40, amountRight - amountWidth - (x + 24) - 12);
                String name = trimToWidth(entry.name(), nameMaxWidth);
                context.method_27535(this.field_22793, class_2561.method_43470(name), x + 22, rowY + 3, -2039584);
                // A shortfall is coloured by whether anything was supplied. An amount that is met,
                // or an entry that needs 0, uses the third colour.
                int amountColor = entry.needed() > 0 && entry.supplied() < entry.needed()
                        ? (entry.supplied() > 0 ? -171 : -43691)
                        : -11141291;
                context.method_27535(this.field_22793, class_2561.method_43470(amount), amountRight - amountWidth, rowY + 3, amountColor);
            }

            if (maxScroll > 0) {
                String scrollText = (materialScroll + 1) + "-" + Math.min(materialScroll + visibleRows, materials.size()) + " / " + materials.size();
                context.method_27535(this.field_22793, class_2561.method_43470(scrollText), amountRight - this.field_22793.method_1727(scrollText), 32, -5592406);
                context.method_27535(this.field_22793, class_2561.method_43470("マウスホイールでスクロール"), x, listBottom + 2, -5592406);
            }
        }

        /**
         * Recomputes visibleRows with the same formula as renderMaterialsPage (47 is the y where
         * rows start) and moves one row per wheel step. On the materials page the event is always
         * consumed, even when the offset cannot move.
         */
        @Override
        public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
            if (this.showMaterials) {
                int rowHeight = 17;
                int visibleRows = Math.min(8, Math.max(1, (this.field_22790 - 64 - 47) / rowHeight));
                int maxScroll = Math.max(0, materials.size() - visibleRows);
                if (verticalAmount < 0.0) {
                    materialScroll = Math.min(maxScroll, materialScroll + 1);
                } else if (verticalAmount > 0.0) {
                    materialScroll = Math.max(0, materialScroll - 1);
                }
                return true;
            }
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }


        /**
         * "manual" maps to BLOCKED, "missing" to MISSING_ONLY, and "obstacle" or "problem" to
         * OBSTACLE_ONLY. Anything else, including "shape" and null, maps to ALL.
         */
        private PreviewMode parseBuilderPreviewMode(String value) {
            String mode = value == null ? "" : value.toLowerCase(Locale.ROOT);
            return switch (mode) {
                case "manual" -> PreviewMode.BLOCKED;
                case "missing" -> PreviewMode.MISSING_ONLY;
                case "obstacle", "problem" -> PreviewMode.OBSTACLE_ONLY;
                default -> PreviewMode.ALL;
            };
        }

        private String previewButtonText() {
            return switch (builderPreviewMode) {
                case ALL -> "形状";
                case BLOCKED -> "手動";
                case OBSTACLE_ONLY -> "障害物";
                case MISSING_ONLY -> "不足";
                case OFF -> "OFF";
            };
        }

        private String previewModeName() {
            return switch (builderPreviewMode) {
                case ALL -> "形状優先";
                case BLOCKED -> "手動配置優先";
                case OBSTACLE_ONLY -> "障害物のみ";
                case MISSING_ONLY -> "不足のみ";
                case OFF -> "非表示";
            };
        }

        /**
         * OFF sends "shape", the same as ALL.
         */
        private String previewModeCommand() {
            return switch (builderPreviewMode) {
                case ALL -> "shape";
                case BLOCKED -> "manual";
                case MISSING_ONLY -> "missing";
                case OBSTACLE_ONLY -> "obstacle";
                case OFF -> "shape";
            };
        }

        /**
         * Cycles ALL → BLOCKED → OBSTACLE_ONLY → MISSING_ONLY → ALL. OFF also steps to ALL and is
         * never entered.
         */
        private void cyclePreviewMode() {
            builderPreviewMode = switch (builderPreviewMode) {
                case ALL -> PreviewMode.BLOCKED;
                case BLOCKED -> PreviewMode.OBSTACLE_ONLY;
                case OBSTACLE_ONLY -> PreviewMode.MISSING_ONLY;
                case MISSING_ONLY -> PreviewMode.ALL;
                case OFF -> PreviewMode.ALL;
            };
        }

        private void sendCommand(String command) {
            class_310 client = class_310.method_1551();
            if (client != null && client.field_1724 != null && client.field_1724.field_3944 != null) {
                client.field_1724.field_3944.method_45730(command);
            }
        }

        private String anchorKey() {
            return value(10, "");
        }

        /**
         * Known statuses get Japanese labels; any other status is shown as given, and null is
         * shown as empty.
         */
        private String statusText(String status) {
            return switch (status == null ? "" : status) {
                case "WAITING_MATERIALS" -> "材料待ち";
                case "BLOCKED" -> "障害物あり";
                case "READY" -> "準備完了";
                case "BUILDING" -> "施工中";
                case "COMPLETE" -> "完了";
                case "MISSING" -> "ファイルなし";
                default -> status == null ? "" : status;
            };
        }

        private void drawLabel(class_332 context, int x, int y, String label, String value, int valueColor) {
            context.method_27535(this.field_22793, class_2561.method_43470(label + ": "), x, y, -5197648);
            int labelWidth = this.field_22793.method_1727(label + ": ");
            context.method_27535(this.field_22793, class_2561.method_43470(value), x + labelWidth, y, valueColor);
        }

        /**
         * The fill is the current share of the inner width (width - 2), clamped to 1 through width
         * - 2. For 30 of 120 on a bar 126 wide it fills round(124 × 0.25) = 31. For 1 of 1000 it
         * still fills 1, and any current above total fills the whole bar. A current or total of
         * zero or less leaves the bar empty.
         */
        private void drawProgressBar(class_332 context, int x, int y, int width, int height, int current, int total, int fillColor) {
            context.method_25294(x, y, x + width, y + height, -1440735200);
            drawRectBorder(context, x, y, width, height, -8947849);
            if (total <= 0 || current <= 0) return;
            int fill = Math.max(1, Math.min(width - 2, (int) Math.round((width - 2) * ((double) current / total))));
            context.method_25294(x + 1, y + 1, x + 1 + fill, y + height - 1, fillColor);
        }

        private void drawRectBorder(class_332 context, int x, int y, int width, int height, int color) {
            context.method_25294(x, y, x + width, y + 1, color);
            context.method_25294(x, y + height - 1, x + width, y + height, color);
            context.method_25294(x, y, x + 1, y + height, color);
            context.method_25294(x + width - 1, y, x + width, y + height, color);
        }

        /**
         * Rounds down, so 2 of 3 gives "66%". A current above total gives more than 100%, and a
         * total of zero or less gives "0%".
         */
        private String percentText(int current, int total) {
            if (total <= 0) return "0%";
            int percent = (int) Math.floor((current * 100.0) / total);
            return percent + "%";
        }

        private int materialTotalNeeded() {
            int total = 0;
            for (MaterialEntry entry : materials) {
                total += entry.needed();
            }
            return total;
        }

        /**
         * Counts each material only up to its need. 15 supplied of 10 needed adds 10, so a surplus
         * of one material cannot make up another's shortage.
         */
        private int materialTotalSupplied() {
            int total = 0;
            for (MaterialEntry entry : materials) {
                total += Math.min(entry.supplied(), entry.needed());
            }
            return total;
        }

        /**
         * Material lines start at index 12. A line with at least three tab fields is "itemId,
         * name, needed[, supplied]". Otherwise a trailing " xN" gives the needed count, so "Oak
         * Planks x64" becomes name "Oak Planks" with 64 needed. A line with neither form becomes a
         * name with zero counts. The last two forms use the id "minecraft:air".
         */
        private void parseMaterials() {
            for (int i = 12; i < lines.length; i++) {
                String line = lines[i];
                if (line == null || line.isBlank()) continue;
                String[] parts = line.split("\\t");
                if (parts.length >= 3) {
                    materials.add(new MaterialEntry(
                            parts[0],
                            parts[1],
                            parseInt(parts[2], 0),
                            parts.length >= 4 ? parseInt(parts[3], 0) : 0
                    ));
                } else {
                    int marker = line.lastIndexOf(" x");
                    if (marker > 0) {
                        materials.add(new MaterialEntry("minecraft:air", line.substring(0, marker), parseInt(line.substring(marker + 2), 0), 0));
                    } else {
                        materials.add(new MaterialEntry("minecraft:air", line, 0, 0));
                    }
                }
            }
        }

        /**
         * Same trimming as the catalog screen's trimToWidth: the longest prefix that still fits
         * together with "...".
         */
        private String trimToWidth(String text, int maxWidth) {
            if (this.field_22793.method_1727(text) <= maxWidth) return text;
            String ellipsis = "...";
            int width = this.field_22793.method_1727(ellipsis);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                String next = builder.toString() + text.charAt(i);
                if (this.field_22793.method_1727(next) + width > maxWidth) break;
                builder.append(text.charAt(i));
            }
            return builder + ellipsis;
        }

        /**
         * A missing, blank or non-integer line gives the fallback.
         */
        private int intValue(int index, int fallback) {
            return parseInt(value(index, Integer.toString(fallback)), fallback);
        }

        /**
         * Trims before parsing; a null value or any parse failure falls into the catch and returns
         * the fallback.
         */
        private int parseInt(String value, int fallback) {
            try {
                return Integer.parseInt(value.trim());
            } catch (Exception ignored) {
                return fallback;
            }
        }

        /**
         * Out-of-range indexes and blank lines give the fallback; any other line is returned
         * untrimmed.
         */
        private String value(int index, String fallback) {
            if (index < 0 || index >= lines.length) return fallback;
            String value = lines[index];
            return value == null || value.isBlank() ? fallback : value;
        }

        private record MaterialEntry(String itemId, String name, int needed, int supplied) {
            /**
             * Resolves itemId through class_7923.field_41178 with class_2960.method_60654. If the
             * lookup returns class_1802.field_8162 or throws, the row shows a
             * class_1802.field_8077 stack instead, so every row gets an icon.
             */
            private class_1799 stack() {
                try {
                    class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(itemId));
                    if (item != class_1802.field_8162) return new class_1799(item);
                } catch (Exception ignored) {
                }
                return new class_1799(class_1802.field_8077);
            }
        }
    }
}
