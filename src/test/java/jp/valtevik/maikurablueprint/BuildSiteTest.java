/*
 * Exercises build sites: anchoring a locked "hut" blueprint as a site, reading the builder
 * screen's data payload, feeding materials through the site's storage, and running the build over
 * ticks until it completes. A class-wide setup saves hut once. Each test then loads it and locks
 * it at its own X (100, 110, 120 and so on), so sites from different tests never overlap in the
 * shared world. The builder payload is one newline-separated text: name, anchor, a number, size,
 * five counts, state, site key, preview mode, then one tab-separated line per material.
 */
package jp.valtevik.maikurablueprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_2246;

/**
 * Anchor, builder screen, storage, building, preview modes and frames. "hut" is 2 x 2 x 1: two
 * stone blocks, oak planks on the first, and a water source beside the planks. Each test anchors
 * its own site, along X.
 */
class BuildSiteTest extends Game {
    private static final String CATALOG = "hold maikura_blueprint:blueprint_catalog";
    /**
     * Material lines read id, display name, count still needed and count stored. Water is not
     * listed, since it is placed manually.
     */
    private static final String MATERIALS = "minecraft:stone\tStone\t2\t0\nminecraft:oak_planks\tOak Planks\t1\t0";

    @BeforeAll
    static void saveHut() {
        play("setblock 0 64 0 minecraft:stone", "setblock 1 64 0 minecraft:stone", "setblock 0 65 0 minecraft:oak_planks",
                "setblock 1 65 0 minecraft:water", "tp 0 64 0", "cmd mbp pos1", "tp 1 65 0", "cmd mbp pos2", "cmd mbp save hut");
    }

    /** Loads hut and locks it at (x, 64, 0). */
    private static void lockHutAt(int x) {
        // Locking uses the player's position, so the teleport must come between the load and the
        // lock.
        play("cmd mbp load hut", "tp " + x + " 64 0", "cmd mbp lock");
    }

    @Test
    void anchorMakesASiteAtTheLockAndOpensItsBuilder() {
        lockHutAt(100);
        // The player moves to 90 before anchoring, yet the site is made at the lock position 100.
        String out = play(CATALOG, "look air", "tp 90 64 0", "use", "press Anchor", "render");
        // After the size come counts that, checked across these tests, read as placeable cells,
        // missing, completed, clearable and obstacles: 3, 3, 0, 0, 0 for an empty site. With
        // nothing stored the state is WAITING_MATERIALS.
        assertHas(out, "command: /mbp anchor", "payload: BlueprintAnchorPayload[locked=1, x=100, y=64, z=0]",
                "payload: BuilderScreenPayload[data=hut\n100, 64, 0\n0\n2 x 2 x 1\n3\n3\n0\n0\n0\nWAITING_MATERIALS\n100,64,0\nshape\n" + MATERIALS + "]",
                "screen: BlueprintBuilderScreen \"ブループリント施工\"", "text \"材料待ち\"");
        // Sneak-using the catalog reopens the builder of the site just anchored.
        assertHas(play("close", "sneak on", "use", "sneak off"), "BuilderScreenPayload[data=hut\n100, 64, 0\n");
    }

    @Test
    void anchorItemReopensTheBuilderWithItsMaterialsPage() {
        lockHutAt(110);
        // 111,65,0 lies inside the site at 110, so attacking it with the anchor item finds that
        // site.
        play("cmd mbp anchor", "close", "hold maikura_blueprint:blueprint_anchor", "look 111 65 0");
        assertHas(play("attack"), "BuilderScreenPayload[data=hut\n110, 64, 0\n", "screen: BlueprintBuilderScreen");
        assertHas(play("press 材料", "render"), "text \"材料一覧 (2種)\"", "text \"Stone\"", "text \"0 / 2\"", "text \"Oak Planks\"", "text \"0 / 1\"");
        play("close");
    }

    @Test
    void cellsAreCompletedMissingClearableOrObstacles() {
        lockHutAt(120);
        // Stone already at the anchor completes one cell. Grass at 121,64,0 is clearable, and dirt
        // at 120,65,0, where the planks go, is an obstacle.
        String out = play("setblock 120 64 0 minecraft:stone", "setblock 121 64 0 minecraft:short_grass", "setblock 120 65 0 minecraft:dirt", "cmd mbp anchor");
        // So the counts become 2 missing, 1 completed, 1 clearable, 1 obstacle. The dirt makes the
        // state BLOCKED, and stone still needed drops to 1.
        assertHas(out, "2 x 2 x 1\n3\n2\n1\n1\n1\nBLOCKED\n", "minecraft:stone\tStone\t1\t0\nminecraft:oak_planks\tOak Planks\t1\t0]");
        assertHas(play("press 開始", "render"), "text \"障害物があります。\"");
        assertHas(play("cmd mbp build start 120,64,0"), "chat: 施工を開始できません: BLOCKED");
        // The mode button cycles shape, then obstacle, so only the obstacle mode's command is
        // expected. Its ghost list holds the single dirt cell at offset 0,1,0, drawn as one cube
        // with 12 lines.
        String modes = play("press 形状", "press 手動", "render");
        assertHas(modes, "command: /mbp previewmode obstacle 120,64,0", "payload: BlueprintAnchorPayload[locked=1, x=120, y=64, z=0]",
                "mode=obstacle, ghostBlocks=0,1,0,2]", " faces=6 ", "ddff2222=12");
        play("close");
    }

    @Test
    void storageFeedsTheSiteAndTheBuilderComesBack() {
        lockHutAt(130);
        play("cmd mbp anchor", "give minecraft:stone 5");
        // The storage is a container screen titled with the blueprint's name.
        assertHas(play("press ストレージ"), "command: /mbp storage 130,64,0", "screen: class_476 \"ストレージ: hut\"");
        // Closing the storage brings the builder back a couple of ticks later, now counting the 5
        // stored stone.
        assertHas(play("store minecraft:stone 5", "close", "tick 2"), "command: /mbp builder 130,64,0", "minecraft:stone\tStone\t2\t5\n", "screen: BlueprintBuilderScreen");
        assertHas(play("close", "cmd mbp anchor"), "minecraft:stone\tStone\t2\t5\n");
        play("close");
    }

    @Test
    void buildingTakesMaterialsWaitsForMoreAndCompletes() {
        lockHutAt(140);
        // Only the stone goes into storage. The planks stay in the inventory, so the build runs
        // out after the two stone cells.
        play("cmd mbp anchor", "close", "give minecraft:stone 2", "give minecraft:oak_planks 1", "cmd mbp storage 140,64,0", "store minecraft:stone 2", "close");
        // Starting sends a frame for the site, at its anchor with size 2 x 2 x 1.
        assertHas(play("cmd mbp build start 140,64,0"), "payload: BuildingFramesPayload[frames=140,64,0,2,2,1,0]");
        assertHas(play("cmd mbp build stop 140,64,0", "tick 5"), "payload: BuildingFramesPayload[frames=140,64,0,2,2,1,1]");
        assertEquals(class_2246.field_10124, blockAt(141, 64, 0).method_26204(), "a stopped site places nothing");
        // Ten ticks after a restart, stored stone has been placed at 141,64,0.
        assertHas(play("cmd mbp build start 140,64,0", "tick 10"), "payload: BuildingFramesPayload[frames=140,64,0,2,2,1,1]");
        assertEquals(class_2246.field_10340, blockAt(141, 64, 0).method_26204());
        // With both stone cells completed and no planks stored, the site waits again with 1
        // missing.
        assertHas(play("cmd mbp builder 140,64,0"), "\n1\n2\n0\n0\nWAITING_MATERIALS\n", "minecraft:stone\tStone\t0\t0\nminecraft:oak_planks\tOak Planks\t1\t0]");
        // The site frame is drawn as 12 lines even with no blueprint item held.
        assertHas(play("hold none", "render"), "world: lines=12", "colors: ddffd52a=12");

        play("cmd mbp storage 140,64,0", "store minecraft:oak_planks 1", "close");
        String out = play("cmd mbp build start 140,64,0", "tick 10");
        // Completion empties the frame list and clears the client's preview.
        assertHas(out, "payload: BuildingFramesPayload[frames=]\npayload: ClearBlueprintPreviewPayload[]");
        assertEquals(class_2246.field_10161, blockAt(140, 65, 0).method_26204());
        assertHas(play("cmd mbp build start 140,64,0"), "chat: 施工を開始できません: COMPLETE");
        // Completing the site also unloads the blueprint, so there is nothing left to lock.
        assertHas(play("cmd mbp lock"), "chat: Blueprintが読み込まれていません。");
    }

    @Test
    void previewModesShowManualMissingAndCompletedCells() {
        lockHutAt(150);
        play("setblock 150 64 0 minecraft:stone", "setblock 151 65 0 minecraft:water", "cmd mbp anchor");
        // Missing mode lists cells by offset from the anchor. The water cell at 1,1,0 is left out,
        // since it is manual.
        assertHas(play("cmd mbp previewmode missing 150,64,0"), "mode=missing, ghostBlocks=0,0,0,1;1,0,0,3;0,1,0,3]");
        assertHas(play("cmd mbp previewmode manual 150,64,0"), "mode=manual, ghostBlocks=1,1,0,1]");
        // Removing the placed water changes the manual cell's last field, so that field tracks
        // whether the manual block is there.
        assertHas(play("setblock 151 65 0 minecraft:air", "cmd mbp previewmode manual 150,64,0"), "mode=manual, ghostBlocks=1,1,0,5]");
        // The builder payload reports the site's last preview mode.
        assertHas(play("cmd mbp builder 150,64,0"), "\n150,64,0\nmanual\n");
        play("close");
    }

    @Test
    void siteWhoseFileIsGoneIsMissing() throws Exception {
        play("cmd mbp save gone", "cmd mbp load gone", "tp 160 64 0", "cmd mbp lock", "cmd mbp anchor", "close");
        // Deleting the saved file leaves the site in place but makes its state MISSING.
        Files.delete(gameDir.resolve("blueprints/gone.txt"));
        assertHas(play("cmd mbp builder 160,64,0"), "\nMISSING\n160,64,0\n");
        assertHas(play("cmd mbp build start 160,64,0"), "chat: 施工を開始できません: MISSING");
        assertHas(play("cmd mbp builder 1,2,3"), "chat: 建築地が見つかりません: 1,2,3");
    }
}
