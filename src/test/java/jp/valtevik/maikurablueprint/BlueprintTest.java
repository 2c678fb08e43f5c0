/*
 * Drives the blueprint commands, the save and catalog screens and the preview payloads through
 * launcher lines, then checks the chat, payload, screen and render lines they print and the files
 * written under the game directory. One class-wide setup places blocks and an item frame, selects
 * them with the two corners and saves them as "house", so most tests start from a known saved
 * blueprint. The world, the selection and the loaded blueprint stay shared across the tests of the
 * class. So a test that changes a block in the selected region puts it back, and tests that depend
 * on a state load or close what they need first.
 */
package jp.valtevik.maikurablueprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Save, catalog, load, rotate, flip and lock. "house" is a 3 x 2 x 2 box holding stone, oak
 * planks, a water source and an item frame.
 */
class BlueprintTest extends Game {
    /**
     * Expected ghost list for "house" unrotated: one semicolon-separated entry per non-air cell,
     * whose first three fields match the relative positions in the saved file (stone 0,0,0, planks
     * 1,0,0, water 2,0,1, frame 0,1,1).
     */
    private static final String HOUSE_GHOSTS = "0,0,0,0,1;1,0,0,0,3;2,0,1,5;0,1,1,6";
    private static final String CATALOG = "hold maikura_blueprint:blueprint_catalog";

    /**
     * JUnit runs the inherited startGame first, so the game and its temp directory exist before
     * these setblock and save lines run.
     */
    @BeforeAll
    static void saveHouse() {
        play("setblock 0 64 0 minecraft:stone", "setblock 1 64 0 minecraft:oak_planks", "setblock 2 64 1 minecraft:water",
                "spawn item_frame 0 65 1", "tp 0 64 0", "cmd mbp pos1", "tp 2 65 1", "cmd mbp pos2", "cmd mbp save house");
    }

    @Test
    void saveAsksForANameAndOverwritesOnlyWhenConfirmed() throws Exception {
        // Sneak-using the wand with both corners set opens the name prompt instead of setting a
        // corner.
        String out = play("hold maikura_blueprint:blueprint_wand", "sneak on", "use", "sneak off");
        assertHas(out, "screen: WandSaveNameScreen \"Save Blueprint\"");
        // The screen rewrites the typed name before sending the command: "My Shed 2!" is
        // lowercased, the spaces become underscores and "!" is dropped, giving my_shed_2.
        assertHas(play("type My Shed 2!", "key 257"), "command: /mbp save my_shed_2\nchat: Blueprintを保存しました: my_shed_2\nscreen: none");
        // The file starts with a format tag and the size, then lists each block by its offset from
        // the low corner, with the entity given by its type.
        assertEquals(List.of("mbp1", "3 2 2", "0 0 0 minecraft:stone", "1 0 0 minecraft:oak_planks", "2 0 1 minecraft:water", "0 1 1 item_frame"),
                Files.readAllLines(gameDir.resolve("blueprints/my_shed_2.txt")));

        out = play("setblock 1 65 0 minecraft:glass", "sneak on", "use", "sneak off", "type my_shed_2", "press 保存");
        // Saving to an existing name without force only sends the overwrite prompt. Its summary
        // counts stone and planks as 2 kinds and 2 blocks, and lists the water and the frame apart
        // as manually placed.
        assertHas(out, "payload: WandSaveOverwritePayload[name=my_shed_2, info=サイズ: 3 x 2 x 2\n素材: 2種 / 2個\n手動配置: water_bucket 1, item_frame 1]",
                "screen: WandSaveOverwriteScreen \"Overwrite Blueprint\"");
        assertFalse(Files.readString(gameDir.resolve("blueprints/my_shed_2.txt")).contains("glass"), "not written without force");
        // Cancel goes back to the name prompt with the previous name still in the field.
        assertHas(play("press キャンセル", "render"), "screen: WandSaveNameScreen", "field \"my_shed_2\"");
        assertHas(play("key 257", "press 上書きする"), "command: /mbp save my_shed_2 force\nchat: Blueprintを保存しました: my_shed_2");
        assertHas(Files.readString(gameDir.resolve("blueprints/my_shed_2.txt")), "1 1 0 minecraft:glass");
        // Glass at 1,65,0 lies inside the shared selection, so it is cleared to keep later saves
        // in this game equal to the house.
        play("setblock 1 65 0 minecraft:air");
    }

    @Test
    void saveRefusesNamesOutsideTheSanitizedForm() {
        // The command does not sanitize the way the screen does: a name not already in the
        // accepted form is refused with a chat message, and no file is created.
        assertHas(play("cmd mbp save My-Shed"), "chat: 名前に使えるのは a-z, 0-9, _ と - です。");
        // A comma does not even parse as part of the name argument, so the dispatcher reports the
        // command as unknown.
        assertHas(play("cmd mbp save a,b"), "chat: Unknown or incomplete command: mbp save a,b");
        assertFalse(Files.exists(gameDir.resolve("blueprints/My-Shed.txt")));
    }

    @Test
    void catalogListsSavedBlueprintsByNameAndLoadsTheSelectedOne() {
        play("cmd mbp save aaa");
        String out = play(CATALOG, "look air", "use");
        // Each catalog row is tab-separated: name, size, kinds, block count, manual placements and
        // format tag. Names are sorted, so aaa comes before house.
        assertHas(out, "payload: CatalogScreenPayload[names=aaa\t", "\nhouse\t3 x 2 x 2\t2\t2\twater_bucket 1, item_frame 1\tmbp1",
                "screen: BlueprintCatalogScreen \"Blueprint Catalog\"");
        // Clicking the second row selects house and fills the detail panel.
        assertHas(play("click 10 70", "render"), "text \"house\" 242,68", "text \"手動配置: 2個\"");
        assertHas(play("press Load"), "command: /mbp load house");
        // Nine more saves give the catalog more rows than one page shows.
        for (int i = 1; i <= 9; i++) play("cmd mbp save page_" + i);
        // Scrolling by -1 moves to a later page, where page_9 is shown and aaa is not.
        String paged = play("close", "use", "scroll -1", "render");
        assertHas(paged, "text \"page_9\"");
        assertHasNot(paged, "text \"aaa\"", "text \"Blueprints 1-");
        play("close");
    }

    @Test
    void loadSendsTheShapePreviewThatRendersRealBlocks() {
        assertHas(play("cmd mbp load house"), "payload: BlueprintPreviewPayload[sizeX=3, sizeY=2, sizeZ=2, rotation=0, mode=shape, ghostBlocks=" + HOUSE_GHOSTS + "]");
        // Holding the catalog shows the loaded preview: the two solid blocks drawn as real blocks,
        // and 12 lines in one colour, the edge count of one box.
        assertHas(play(CATALOG, "render"), "blocks=2", "colors: cc00e5ff=12");
        assertHas(play("cmd mbp load nothing"), "chat: Blueprintが見つかりません: nothing");
    }

    @Test
    void rotateTurnsClockwiseAndFlipMirrorsBeforeTheTurn() {
        play("cmd mbp load house", CATALOG, "look air", "use");
        // Rotating 90 swaps the X and Z sizes (3 x 2 x 2 to 2 x 2 x 3) and maps (x, z) to
        // (sizeZ-1-z, x): stone 0,0 goes to 1,0 and water 2,1 goes to 0,2.
        assertHas(play("press Rotate 90"), "sizeX=2, sizeY=2, sizeZ=3, rotation=90, mode=shape, ghostBlocks=1,0,0,0,1;1,0,1,0,3;0,0,2,5;0,1,0,6]");
        // After the turn, Flip H mirrors Z across the new depth of 3, so water 0,2 goes to 0,0.
        // This equals mirroring X before the turn: water x 2 becomes 0, then turns to 1-1, 0 = 0,2
        // flipped.
        assertHas(play("press Flip H"), "sizeX=2, sizeY=2, sizeZ=3, rotation=90, mode=shape, ghostBlocks=1,0,2,0,1;1,0,1,0,3;0,0,0,5;0,1,2,6]");
        // A second Flip H undoes the first, leaving only the 90-degree turn.
        play("press Flip H", "close");
        // Two vertical flips cancel. Each sneak attack with the catalog sends rotate 90, so 90
        // goes to 180, 270 and back to 0 with the original ghosts.
        assertHas(play("cmd mbp flip vertical", "cmd mbp flip vertical", "sneak on", "attack", "attack", "attack", "sneak off"),
                "command: /mbp rotate 90", "rotation=270", "sizeX=3, sizeY=2, sizeZ=2, rotation=0, mode=shape, ghostBlocks=" + HOUSE_GHOSTS + "]");
    }

    @Test
    void lockFixesThePreviewAndUnlockFreesIt() {
        // The catalog's attack in the air locks the preview at the player's position, so the
        // player is moved there first.
        play("cmd mbp load house", CATALOG, "look air", "tp 50 64 50");
        assertHas(play("attack"), "command: /mbp lock", "payload: BlueprintAnchorPayload[locked=1, x=50, y=64, z=50]");
        // After moving away, a locked preview must still be drawn at x 50.
        play("tp 60 64 60", "render");
        assertEquals(50, previewMinX());
        // Unlocking sends a zeroed anchor, and the preview follows the player again, to x 60.
        assertHas(play("attack"), "command: /mbp unlock", "payload: BlueprintAnchorPayload[locked=0, x=0, y=0, z=0]");
        play("render");
        assertEquals(60, previewMinX());
    }

    /**
     * Smallest start x over all world lines the client recorded, which is the preview's lowest
     * drawn X.
     */
    private static double previewMinX() {
        return Launcher.client.field_1769.lines.stream().mapToDouble(line -> line.from.field_1352).min().orElseThrow();
    }
}
