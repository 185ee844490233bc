/*
 * Holds the two client display choices and keeps them in a properties file under the game
 * directory's config folder. Until load runs, instance() returns an in-memory object with defaults
 * and no file, so any changes made then are never written. load builds a new object for the file,
 * reads it, and only then publishes it as the shared instance. Each setter writes both values back
 * to the file at once. Values are stored as enum constant names and read back with a fallback to
 * the current value.
 */
package dev.melvazo.client.config;

import dev.melvazo.MelvaZo;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Client settings, kept in config/pocket_alchemy-client.properties under the game directory. A
 * missing or unreadable file gives the defaults; every change is saved at once.
 */
public final class MelvaZoClientConfig {
    /**
     * Joined to the config folder in load, so the file sits at
     * config/pocket_alchemy-client.properties under the given game directory.
     */
    private static final String FILE_NAME = "pocket_alchemy-client.properties";
    private static final String JOURNAL_FONT_KEY = "journal_font";
    private static final String FLASK_TEXTURES_KEY = "flask_textures";

    /**
     * Defaults with no file until load runs, so early readers never see null.
     */
    private static volatile MelvaZoClientConfig instance = new MelvaZoClientConfig(null);

    private final Path file;
    private JournalFont journalFont = JournalFont.BUNDLED;
    private FlaskTextures flaskTextures = FlaskTextures.POCKET_ALCHEMY;

    private MelvaZoClientConfig(Path file) {
        this.file = file;
    }

    public static MelvaZoClientConfig load(Path gameDir) {
        MelvaZoClientConfig config = new MelvaZoClientConfig(gameDir.resolve("config").resolve(FILE_NAME));
        config.read();
        // Published only after read finishes, so readers calling instance() never get a
        // half-loaded object; the field is volatile so that other threads see the new one.
        instance = config;
        return config;
    }

    public static MelvaZoClientConfig instance() {
        return instance;
    }

    public JournalFont journalFont() {
        return journalFont;
    }

    /**
     * Each setter saves straight away, so the file always holds the latest pair of values.
     */
    public void setJournalFont(JournalFont value) {
        journalFont = value;
        save();
    }

    public FlaskTextures flaskTextures() {
        return flaskTextures;
    }

    public void setFlaskTextures(FlaskTextures value) {
        flaskTextures = value;
        save();
    }

    private void read() {
        if (!Files.isRegularFile(file)) {
            return;
        }
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException | IllegalArgumentException exception) {
            MelvaZo.LOGGER.warn("Could not read {}; using defaults", file, exception);
            return;
        }
        // Unknown or missing values keep their defaults.
        journalFont = parse(JournalFont.class, properties.getProperty(JOURNAL_FONT_KEY), journalFont);
        flaskTextures = parse(FlaskTextures.class, properties.getProperty(FLASK_TEXTURES_KEY), flaskTextures);
    }

    private void save() {
        // The pre-load instance has no file and keeps its changes in memory only.
        if (file == null) {
            return;
        }
        Properties properties = new Properties();
        // Constant names are written because parse reads them back with Enum.valueOf; renaming a
        // constant makes older files fall back to the default for that key.
        properties.setProperty(JOURNAL_FONT_KEY, journalFont.name());
        properties.setProperty(FLASK_TEXTURES_KEY, flaskTextures.name());
        try {
            // Creates the config folder on the first save if it does not exist yet.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                properties.store(writer, "Pocket Alchemy client settings");
            }
        } catch (IOException exception) {
            MelvaZo.LOGGER.warn("Could not save {}", file, exception);
        }
    }

    /**
     * Matching is exact after trimming, so " VANILLA " gives VANILLA while "vanilla" or an empty
     * value returns the fallback.
     */
    private static <E extends Enum<E>> E parse(Class<E> type, String value, E fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, value.trim());
        } catch (IllegalArgumentException exception) {
            return fallback;
        }
    }

    public enum JournalFont {
        BUNDLED,
        RESOURCE_PACK
    }

    public enum FlaskTextures {
        POCKET_ALCHEMY,
        VANILLA
    }
}
