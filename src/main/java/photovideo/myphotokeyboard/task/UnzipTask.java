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

/**
 * Extracts zipPath into destDir and runs PostExtractSetup. The archive is deleted only if every
 * step succeeded.
 */
public class UnzipTask extends AsyncTask<String, String, Boolean> {
    String destDir;
    String zipPath;

    public UnzipTask(String str, String str2) {
        this.zipPath = str;
        this.destDir = str2;
    }

    protected Boolean doInBackground(String... strArr) {
        String str = this.zipPath;
        String str2 = this.destDir;
        try (ZipFile zipFile = new ZipFile(new File(str))) {
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                extractEntry(zipFile, (ZipEntry) entries.nextElement(), str2);
            }
            // Reached only after every entry is written. Any exception returns false, which keeps
            // the archive.
            new PostExtractSetup(this.zipPath, this.destDir).apply();
            return Boolean.valueOf(true);
        } catch (Exception unused) {
            return Boolean.valueOf(false);
        }
    }

    protected void onPostExecute(Boolean bool) {
        deleteZip(bool);
    }

    private void extractEntry(ZipFile zipFile, ZipEntry zipEntry, String str) throws IOException {
        if (zipEntry.isDirectory()) {
            // Output paths are built from the entry name exactly as stored.
            ensureDirectory(new File(str, zipEntry.getName()));
            return;
        }
        File file = new File(str, zipEntry.getName());
        // Creates the parent folder when its directory entry comes later or is absent.
        if (!file.getParentFile().exists()) {
            ensureDirectory(file.getParentFile());
        }
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            // Copies in 1 KB chunks until read() returns -1.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
            bufferedOutputStream.flush();
        }
    }

    private void ensureDirectory(File file) {
        if (!file.exists() && !file.mkdirs()) {
            // The exception makes doInBackground return false.
            throw new RuntimeException("Can not create dir " + file);
        }
    }

    // Deletes the archive once it was extracted successfully
    private void deleteZip(Boolean bool) {
        // A false result leaves the archive on disk.
        if (bool.booleanValue()) {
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
