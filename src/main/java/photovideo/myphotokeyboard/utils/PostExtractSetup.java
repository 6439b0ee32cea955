/*
 * Puts the gallery-hiding marker into a folder of unpacked stickers. zipPath is only used to name
 * the pack in the failure message.
 */
package photovideo.myphotokeyboard.utils;

import java.io.File;
import java.io.IOException;

/**
 * Runs after a sticker pack is unzipped: an empty ".nomedia" file in destDir keeps the phone's
 * gallery from listing the sticker images.
 */
public class PostExtractSetup {
    private final String zipPath;
    private final String destDir;

    public PostExtractSetup(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    /** Throws when the marker can't be written, so that UnzipTask keeps the zip at zipPath. */
    public void apply() throws IOException {
        File marker = new File(destDir, ".nomedia");
        // An existing marker is left alone. A false from createNewFile while no marker exists
        // means it couldn't be made, so apply throws; a missing destDir makes createNewFile throw
        // an IOException itself.
        if (!marker.exists() && !marker.createNewFile()) {
            throw new IOException("Can not create " + marker + " for " + zipPath);
        }
    }
}
