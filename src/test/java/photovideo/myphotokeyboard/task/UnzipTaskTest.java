/*
 * Robolectric tests of UnzipTask on archives built in a temporary folder. A good archive must end
 * up extracted with its folder paths kept, marked with a .nomedia file, and deleted. Extraction
 * that fails, whether the input is unreadable or the destination cannot be created, must leave the
 * archive in place. The unzip helper waits for the task and then drains the main looper, so every
 * step has finished before the asserts run.
 */
package photovideo.myphotokeyboard.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnzipTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void unzip(File zip, File dest) throws Exception {
        // get blocks until the background work ends.
        new UnzipTask(zip.getPath(), dest.getPath()).execute().get();
        // Idling then runs the results posted to the main thread, such as the post-execute step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packIsExtractedMarkedAndDeleted() throws Exception {
        File zip = folder.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("set/a.png"));
            out.write(new byte[]{1, 2, 3});
        }
        File dest = folder.newFolder("sticker");
        unzip(zip, dest);
        assertTrue(new File(dest, "set/a.png").exists());
        assertTrue(new File(dest, ".nomedia").exists());
        assertFalse(zip.exists());
    }

    @Test
    public void anArchiveThatFailsIsKept() throws Exception {
        File broken = folder.newFile("broken.zip");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // These bytes are not a zip, so reading must fail and the file must survive.
            out.write("not a zip".getBytes("UTF-8"));
        }
        unzip(broken, folder.newFolder("out"));
        assertTrue(broken.exists());
        File zip = folder.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.png"));
        }
        File notADirectory = folder.newFile("plain-file");
        // The destination sits under a regular file, so it cannot be made a directory; extraction
        // fails and the valid archive must be kept.
        unzip(zip, new File(notADirectory, "dest"));
        assertTrue(zip.exists());
    }
}
