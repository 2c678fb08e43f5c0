/*
 * Checks the client side of the mod through launcher lines: item tooltips, wand corner clicks and
 * their round trip through the server's selection payload, selection drawing, and the catalog's
 * and anchor's left clicks. Left clicks use a six-tick window that ignores a repeat on the same
 * block, and the anchor's window also swallows later block attacks. Two tests move the client
 * world's clock back by 100 ticks to show that a window armed at a later time does not hold. They
 * restore the clock right after, since it is shared.
 */
package jp.valtevik.maikurablueprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2246;
import standin.Launcher;

/** The client half: start, the wand, selection drawing, tooltips, catalog and anchor clicks. */
class ClientTest extends Game {
    private static final String WAND = "hold maikura_blueprint:blueprint_wand";

    @Test
    void startLoadsBothEntrypoints() {
        // The client tooltip and the server-side pos1 below together show that both halves
        // started.
        assertHas(play(WAND, "tooltip"), "tooltip: Blueprint Wand", "tooltip: 左クリック：始点を設定");
        assertHas(play("tp 1 64 2", "cmd mbp pos1"), "payload: SelectionPayload[data=1,64,2|");
        assertHas(play("cmd mbp nothing"), "chat: Unknown or incomplete command: mbp nothing");
    }

    @Test
    void wandOnBlocksSetsAndClearsCornersThroughTheServer() {
        // Attacking a block with the wand sets the start corner at that block, through /mbp pos1
        // and the server's reply.
        assertHas(play(WAND, "look 10 63 10", "attack"), "payload: SelectionPayload[data=10,63,10|");
        assertEquals(class_2246.field_10340, blockAt(10, 63, 10).method_26204(), "the wand's attack breaks no block");
        assertHas(play("look 12 65 11", "use"), "payload: SelectionPayload[data=10,63,10|12,65,11]");
        // After six ticks, attacking the start corner again clears it, leaving only the end
        // corner.
        assertHas(play("tick 6", "look 10 63 10", "attack", "tooltip"), "payload: SelectionPayload[data=|12,65,11]", "tooltip: 終点：12, 65, 11");
        assertHasNot(play("tooltip"), "始点：");
        // Sneak-using with one corner missing gives a chat message, not the save prompt.
        assertHas(play("sneak on", "look 13 63 13", "use", "sneak off"), "chat: 始点と終点を設定してください。");
    }

    @Test
    void secondAttackOnTheSameBlockWithinSixTicksIsIgnoredOnBothSides() {
        // No tick passes between the two attacks, so the second is ignored and the corner stays
        // set rather than being cleared.
        String out = play(WAND, "tick 6", "look 40 63 40", "attack", "attack", "tooltip");
        assertHas(out, "payload: SelectionPayload[data=40,63,40|", "tooltip: 始点：40, 63, 40");
        assertHasNot(out, "data=|");
        // Once six ticks have passed, the same attack clears the corner.
        assertHasNot(play("tick 6", "attack", "tooltip"), "始点：");
        // A younger world: its clock is behind the one the last click was taken on.
        long[] clock = Launcher.client.field_1687.time;
        // With the clock now behind the last click's time, the attack is not treated as a repeat,
        // so it sets the cleared corner again.
        clock[0] -= 100;
        String younger = play("attack", "tooltip");
        clock[0] += 100;
        assertHas(younger, "payload: SelectionPayload[data=40,63,40|", "tooltip: 始点：40, 63, 40");
    }

    @Test
    void wandInTheAirSetsCornersAtTheFeet() {
        // Without a targeted block, each corner is the player's feet: 3..6, 70..71 and 5..8 give 4
        // x 2 x 4 inclusive.
        String out = play(WAND, "tp 3 70 5", "look air", "attack", "tp 6 71 8", "use", "tooltip");
        assertHas(out, "command: /mbp pos1", "command: /mbp pos2", "payload: SelectionPayload[data=3,70,5|6,71,8]",
                "tooltip: 始点：3, 70, 5", "tooltip: 終点：6, 71, 8", "tooltip: サイズ：4 x 2 x 4");
    }

    @Test
    void selectionIsDrawnOnlyWithTheWand() {
        play(WAND, "tick 6", "look 0 63 0", "attack", "look 4 65 2", "use");
        // Lines are drawn only while the wand is held, in either hand.
        assertHas(play("render"), "world: lines=100 faces=0 blocks=0", "colors: dd33ff55=12 ddff4444=12 664d8dff=64 aa4d8dff=12");
        assertHas(play("hold none", "render"), "world: lines=0");
        assertHas(play("hold maikura_blueprint:blueprint_wand off", "render"), "world: lines=100");
        // Clears the off hand so later tests start empty-handed.
        play("hold none off");
    }

    @Test
    void tooltipsOfTheCatalogAndTheAnchor() {
        assertHas(play("hold maikura_blueprint:blueprint_catalog", "tooltip"), "tooltip: 右クリック：ブループリントカタログを開く", "tooltip: Shift＋左クリック：Rotate 90");
        assertHas(play("hold maikura_blueprint:blueprint_anchor", "tooltip"), "tooltip: Blueprintの基準位置を示すアンカー");
    }

    @Test
    void catalogLeftClickLocksOrRotates() {
        String out = play("hold maikura_blueprint:blueprint_catalog", "look 20 63 20", "attack", "look air", "attack", "sneak on", "attack", "sneak off");
        // Exactly three /mbp commands: counting the split pieces minus one counts the occurrences.
        assertEquals(3, out.split("command: /mbp ").length - 1, out);
        // The catalog sends lock both on a block and in the air. The sneaking attack sends rotate
        // 90 instead.
        assertHas(out, "command: /mbp lock\nchat: Blueprintが読み込まれていません。\ncommand: /mbp lock", "command: /mbp rotate 90");
        assertEquals(class_2246.field_10340, blockAt(20, 63, 20).method_26204());
    }

    @Test
    void anchorAttackConsumesBlockAttacksForSixTicks() {
        // An anchor attack on a block outside any site gives a chat message and arms the window.
        assertHas(play("hold maikura_blueprint:blueprint_anchor", "look 30 63 30", "attack"), "chat: ここには建築地がありません。");
        play("hold minecraft:stone", "look 31 63 30", "attack");
        // The stone attack right after is swallowed, so the block survives.
        assertEquals(class_2246.field_10340, blockAt(31, 63, 30).method_26204());
        // The window also swallows the wand's attack, so no corner is set.
        assertHasNot(play(WAND, "attack"), "SelectionPayload");
        play("hold minecraft:stone", "tick 5", "attack");
        // After five more ticks the window has ended and a plain attack breaks the block.
        assertTrue(blockAt(31, 63, 30).method_26215(), "after the window a plain attack breaks the block");
        long[] clock = Launcher.client.field_1687.time;
        play("hold maikura_blueprint:blueprint_anchor", "attack");
        // The anchor was armed at the current time. Moving the clock back makes the next attack
        // earlier than that arm, and it still breaks the block.
        clock[0] -= 100;
        play("hold minecraft:stone", "look 32 63 30", "attack");
        clock[0] += 100;
        assertTrue(blockAt(32, 63, 30).method_26215(), "a window armed on a later clock, as in another world, does not hold");
    }
}
