package jp.valtevik.maikurablueprint;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import standin.Launcher;

/**
 * One game per test class, as the launcher starts it; surefire gives each class a JVM of its own,
 * since the mod keeps static state. Tests play launcher lines and read what they print.
 */
abstract class Game {
    private static final List<String> printed = new ArrayList<>();
    static Path gameDir;

    @BeforeAll
    static void startGame() throws Exception {
        gameDir = Files.createTempDirectory("mbp");
        System.setProperty("standin.gameDir", gameDir.toString());
        Launcher.out = printed::add;
        Launcher.start();
    }

    /** Plays the lines and returns what they printed, one line each. */
    static String play(String... lines) {
        printed.clear();
        for (String line : lines) Launcher.play(line);
        return String.join("\n", printed);
    }

    static void assertHas(String output, String... parts) {
        for (String part : parts) assertTrue(output.contains(part), () -> "no «" + part + "» in:\n" + output);
    }

    static void assertHasNot(String output, String... parts) {
        for (String part : parts) assertTrue(!output.contains(part), () -> "«" + part + "» in:\n" + output);
    }

    static class_2680 blockAt(int x, int y, int z) {
        return Launcher.server.method_30002().method_8320(new class_2338(x, y, z));
    }
}
