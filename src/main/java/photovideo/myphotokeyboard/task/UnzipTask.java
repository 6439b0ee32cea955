/*
 * Extracts every entry of one zip file into a destination directory on a background thread,
 * creating directories as needed, and then runs PostExtractSetup with the same two paths. The
 * boolean result is passed to onPostExecute, which deletes the archive only when extraction and
 * setup both completed. Any exception leaves the archive in place and yields false.
 */
package photovideo.myphotokeyboard.task;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import photovideo.myphotokeyboard.utils.PostExtractSetup;

public class UnzipTask extends AsyncTask<String, String, Boolean> {
    String destDir;
    String zipPath;

    public UnzipTask(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    protected Boolean doInBackground(String... params) {
        // try-with-resources closes the archive whether extraction succeeds or throws.
        try (ZipFile zipFile = new ZipFile(new File(this.zipPath))) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                extractEntry(zipFile, entries.nextElement(), this.destDir);
            }
            // Setup runs only after every entry has been written, and still on the background
            // thread.
            new PostExtractSetup(this.zipPath, this.destDir).apply();
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    protected void onPostExecute(Boolean extracted) {
        deleteZip(extracted);
    }

    /**
     * Each entry name is resolved against destDir; directory entries only create a folder.
     */
    private void extractEntry(ZipFile zipFile, ZipEntry zipEntry, String destDir) throws IOException {
        if (zipEntry.isDirectory()) {
            ensureDirectory(new File(destDir, zipEntry.getName()));
            return;
        }
        File file = new File(destDir, zipEntry.getName());
        // The parent folder is created here because a file entry can come before its directory
        // entry, or have no directory entry at all.
        if (!file.getParentFile().exists()) {
            ensureDirectory(file.getParentFile());
        }
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
            bufferedOutputStream.flush();
        }
    }

    private void ensureDirectory(File file) {
        // exists is checked first because mkdirs returns false for a directory that already
        // exists. The thrown exception is caught in doInBackground, which then returns false.
        if (!file.exists() && !file.mkdirs()) {
            throw new RuntimeException("Can not create dir " + file);
        }
    }

    // Deletes the archive once it was extracted successfully
    private void deleteZip(Boolean extracted) {
        // The Boolean is unboxed here; doInBackground returns either true or false, never null.
        if (extracted) {
            try {
                File file = new File(this.zipPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception unused) {
            }
        }
    }
}
