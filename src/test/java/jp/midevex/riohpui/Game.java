/*
 * Starts example.ExampleGame in a new URLClassLoader built over the class path without
 * test-classes and parented to the platform loader, so every instance gets its own copies of the
 * game and mod classes and their static state. Text commands go to the game's run(String) by
 * reflection, and the printed results are gathered. Static helpers manage config/ under the
 * working directory: start wipes and seeds it before a new instance, while restart reuses what the
 * last run left. click and row read the "screen" listing and turn a widget's x1,y1-x2,y2 rectangle
 * into a click command.
 */
package jp.midevex.riohpui;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * One run of the example start, in a class loader of its own so that every start (and restart)
 * begins with fresh game and mod state. Tests run in target/test-run, where config/ is written.
 */
final class Game {
    static final Path CONFIG = Path.of("config");
    /**
     * Groups 1 to 4 are left, top, right and bottom, and minus signs are allowed.
     */
    private static final Pattern WIDGET = Pattern.compile("(-?\\d+),(-?\\d+)-(-?\\d+),(-?\\d+)");

    final String banner;
    private final Object game;
    private final Method run;

    private Game() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.endsWith("test-classes")) {
                urls.add(Path.of(entry).toUri().toURL());
            }
        }
        // With the platform loader as parent, class-path classes are not delegated to the
        // application loader but defined here again, which is what makes each start fresh.
        ClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader());
        Class<?> type = loader.loadClass("example.ExampleGame");
        // Log4j, which the event bus uses, finds its factory through the context class loader.
        Thread.currentThread().setContextClassLoader(loader);
        try {
            game = type.getConstructor().newInstance();
        } finally {
            // Restored in finally so that a failing constructor does not leave the game's loader
            // set on the test thread.
            Thread.currentThread().setContextClassLoader(Game.class.getClassLoader());
        }
        run = type.getMethod("run", String.class);
        banner = (String) type.getMethod("banner").invoke(game);
    }

    /** A first start: no config/ yet, or only the files given as name, content pairs. */
    static Game start(String... files) throws Exception {
        clearConfig(files);
        return new Game();
    }

    static void clearConfig(String... files) throws Exception {
        if (Files.exists(CONFIG)) {
            try (Stream<Path> paths = Files.walk(CONFIG)) {
                // Reverse order lists children before their directory, so each directory is
                // already empty when it is deleted.
                for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(path);
                }
            }
        }
        Files.createDirectories(CONFIG);
        // The arguments are name, content pairs, each written under config/ as UTF-8.
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(CONFIG.resolve(files[i]), files[i + 1], StandardCharsets.UTF_8);
        }
    }

    /** The game started again over the config/ that the last run left. */
    static Game restart() throws Exception {
        return new Game();
    }

    static String config(String file) {
        try {
            return Files.readString(CONFIG.resolve(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the lines one by one and returns all they printed. */
    String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            // One line per command: the result's string form followed by a newline.
            out.append(run.invoke(game, line)).append('\n');
        }
        return out.toString();
    }

    /**
     * Clicks the centre of the nth (from 0; -1 for the last) widget on the open screen whose listing
     * line starts so, e.g. {@code button "+"}.
     */
    String click(String widget, int nth) throws Exception {
        List<String> found = new ArrayList<>();
        for (String line : run("screen").split("\n")) {
            if (line.trim().startsWith(widget)) {
                found.add(line);
            }
        }
        // Any negative nth picks the last match, and an nth past the end fails the test.
        if (found.isEmpty() || nth >= found.size()) {
            throw new AssertionError("no " + widget + " #" + nth + " on the screen");
        }
        return clickAt(found.get(nth < 0 ? found.size() - 1 : nth));
    }

    private String clickAt(String line) throws Exception {
        Matcher m = WIDGET.matcher(line);
        m.find();
        // The centre uses integer division: a widget at 262,375-314,389 is clicked at 288 382.
        return run("click " + (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3))) / 2
                + " " + (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4))) / 2);
    }

    String click(String widget) throws Exception {
        return click(widget, 0);
    }

    /** The widgets to the right of a label on its row, left to right, as listed by "screen". */
    List<String> row(String label) throws Exception {
        String[] lines = run("screen").split("\n");
        int[] at = null;
        for (String line : lines) {
            Matcher m = WIDGET.matcher(line);
            if (line.trim().startsWith("text \"" + label + "\"") && m.find()) {
                // The label's left edge and a point two pixels below its top serve as the row
                // probe. If several labels match, the last one listed wins.
                at = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) + 2};
            }
        }
        if (at == null) {
            throw new AssertionError("no label " + label);
        }
        List<String> row = new ArrayList<>();
        for (String line : lines) {
            Matcher m = WIDGET.matcher(line);
            // Keeps non-text widgets that start right of the label's left edge and whose vertical
            // span contains the probe's y.
            if (!line.trim().startsWith("text") && m.find() && Integer.parseInt(m.group(1)) > at[0]
                    && Integer.parseInt(m.group(2)) <= at[1] && at[1] <= Integer.parseInt(m.group(4))) {
                row.add(line.trim());
            }
        }
        // Sorted by left edge, so index 0 is the leftmost widget in the row.
        row.sort(Comparator.comparingInt(line -> {
            Matcher m = WIDGET.matcher(line);
            m.find();
            return Integer.parseInt(m.group(1));
        }));
        return row;
    }

    /** Clicks the nth widget to the right of a label, on the label's row. */
    String clickRow(String label, int nth) throws Exception {
        return clickAt(row(label).get(nth));
    }
}
