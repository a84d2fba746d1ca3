// Stand-in for Minecraft's options: the few settings the mod and the host use, kept in
// options.txt in the game folder as "key:value" lines.
package net.minecraft.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps four settings and the drop key in options.txt as "key:value" lines; the constructor reads
 * the settings, while saved keys are applied only by a later loadKeys call, once the other
 * mappings exist.
 */
public class Options {
    private static final Logger LOGGER = LoggerFactory.getLogger("Options");
    private static final int SCANCODE_Q = 20;

    private final Path file;
    private final OptionInstance<Boolean> highContrastBlockOutline = new OptionInstance<>(false);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    public String languageCode = "en_us";
    public final KeyMapping keyDrop =
            new KeyMapping("key.drop", SCANCODE_Q, KeyMapping.Category.register(net.minecraft.resources.Identifier
                    .fromNamespaceAndPath("minecraft", "inventory")));

    public Options(Path gameDirectory) {
        this.file = gameDirectory.resolve("options.txt");
        load();
    }

    public OptionInstance<Boolean> highContrastBlockOutline() {
        return highContrastBlockOutline;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    /** 0 picks the largest scale that still fits 320x240. */
    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    /** Host: the options file. */
    public Path file() {
        return file;
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + languageCode);
        lines.add("fov:" + fov.get());
        lines.add("guiScale:" + guiScale.get());
        lines.add("highContrastBlockOutline:" + highContrastBlockOutline.get());
        for (KeyMapping mapping : KeyMapping.all()) {
            // Writes each key as its integer scancode, whereas Minecraft's own options.txt names
            // the key (such as key.keyboard.q), so these files do not match the game's.
            lines.add("key_" + mapping.getName() + ":" + mapping.getKey());
        }
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Failed to save options", e);
        }
    }

    private void load() {
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon);
                String value = line.substring(colon + 1);
                try {
                    switch (key) {
                        case "lang" -> languageCode = value;
                        case "fov" -> fov.set(Integer.parseInt(value));
                        case "guiScale" -> guiScale.set(Integer.parseInt(value));
                        case "highContrastBlockOutline" -> highContrastBlockOutline.set(Boolean.parseBoolean(value));
                        default -> {
                        }
                    }
                } catch (NumberFormatException e) {
                    LOGGER.warn("Skipping bad option {}", line);
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load options", e);
        }
    }

    /** Host: sets the saved key of each mapping that options.txt names (read after the mods made theirs). */
    public void loadKeys() {
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.startsWith("key_") || line.indexOf(':') < 0) {
                    continue;
                }
                String name = line.substring(4, line.lastIndexOf(':'));
                String value = line.substring(line.lastIndexOf(':') + 1);
                for (KeyMapping mapping : KeyMapping.all()) {
                    if (mapping.getName().equals(name)) {
                        try {
                            mapping.setKey(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            LOGGER.warn("Skipping bad key option {}", line);
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load key options", e);
        }
    }
}
