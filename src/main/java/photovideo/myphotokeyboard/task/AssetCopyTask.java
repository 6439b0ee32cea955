/*
 * Copies every file listed in the "category" and "sticker" asset folders on a background thread.
 * Back on the UI thread, it then starts one UnzipTask per sticker file. The names field carries
 * state between the two phases: after doInBackground it holds the sticker listing, which
 * finishCopy reuses. An IOException while listing skips the remaining steps, while a failure on a
 * single file is only logged.
 */
package photovideo.myphotokeyboard.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import photovideo.myphotokeyboard.utils.KeyboardSettings;

/**
 * Copies the "category" and "sticker" asset folders under KeyboardSettings.stickerDataPath, then
 * unzips every sticker file.
 */
public class AssetCopyTask extends AsyncTask<Void, Void, Void> {
    Context context;
    /**
     * Holds the most recent listing; by the time onPostExecute runs, that is the sticker folder's
     * list.
     */
    String[] names;

    public AssetCopyTask(Context context2) {
        this.context = context2;
    }

    protected Void copyStickerAssets(Void... voidArr) {
        try {
            this.names = listAssets("category");
            File file = new File(KeyboardSettings.stickerDataPath + "/category");
            // The folders are created first because FileOutputStream does not create missing
            // parent directories.
            if (!file.exists()) {
                file.mkdirs();
            }
            copyAssetFolder(this.names, "category", "category");
            this.names = listAssets("sticker");
            File file2 = new File(KeyboardSettings.stickerDataPath + "/sticker");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            copyAssetFolder(this.names, "sticker", "sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void finishCopy(Void voidR) {
        // The base path ends in "/" and unzipAll adds another, as in ".../sticker//a.zip";
        // java.io.File collapses the repeated separator.
        unzipAll(this.names, KeyboardSettings.stickerDataPath + "/sticker/");
        super.onPostExecute(voidR);
    }

    @SuppressLint({"NewApi"})
    public void unzipAll(String[] strArr, String str) {
        // An empty listing starts no tasks.
        if (strArr.length >= 1) {
            for (String str2 : strArr) {
                // Each archive gets its own task. With useApply they run in parallel on the thread
                // pool; otherwise they run one after another.
                if (KeyboardSettings.useApply) {
                    new UnzipTask(str + "/" + str2, str).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else {
                    new UnzipTask(str + "/" + str2, str).execute(new String[0]);
                }
            }
        }
    }

    /**
     * str names the destination subfolder and str2 the asset folder. A failure on one file is
     * logged and the loop moves on to the next.
     */
    private void copyAssetFolder(String[] strArr, String str, String str2) {
        AssetManager assets = this.context.getAssets();
        for (String str3 : strArr) {
            try {
                String str4 = str2 + "/" + str3;
                InputStream open = assets.open(str4);
                String str5 = KeyboardSettings.stickerDataPath + "/" + str + "/" + str3;
                try {
                    OutputStream fileOutputStream = new FileOutputStream(str5);
                    try {
                        copyStream(open, fileOutputStream);
                        fileOutputStream.flush();
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    } finally {
                        // The finally block closes both streams even when the copy throws.
                        open.close();
                        fileOutputStream.close();
                    }
                } catch (Exception e2) {
                    Log.e("tag", e2.getMessage());
                }
            } catch (Exception e3) {
                Log.e("tag", e3.getMessage());
            }
        }
    }

    /**
     * Copies in 1 KB chunks and writes only the bytes actually read. A 2500-byte file, for
     * example, is written as 1024, 1024 and 452 bytes.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bArr = new byte[1024];
        while (true) {
            int read = inputStream.read(bArr);
            if (read != -1) {
                outputStream.write(bArr, 0, read);
            } else {
                return;
            }
        }
    }

    private String[] listAssets(String str) throws IOException {
        // AssetManager.list returns names relative to the folder, which is why callers prefix the
        // folder path.
        return this.context.getAssets().list(str);
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        return copyStickerAssets(voidArr);
    }

    @Override
    protected void onPostExecute(Void voidR) {
        finishCopy(voidR);
    }
}
