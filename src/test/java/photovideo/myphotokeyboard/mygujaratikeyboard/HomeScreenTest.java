package photovideo.myphotokeyboard.mygujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photovideo.myphotokeyboard.StartScreenTest.waitFor;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.gk.CopyListener;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeScreenMakesTheBackgroundStartsThePopupAndUnpacksStickers() throws Exception {
        GKHomeActivity home = Robolectric.setupActivity(GKHomeActivity.class);
        assertTrue(new File(home.getFilesDir(), "keyboard_image.png").exists());
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(CopyListener.class.getName(), service.getComponent().getClassName());
        final File stickers = new File(KeyboardSettings.stickerDataPath, "sticker");
        waitFor(() -> new File(stickers, "sticker_1.png").exists() && !new File(stickers, "pack_1.zip").exists());
        assertTrue(new File(stickers, ".nomedia").exists());
        assertTrue(new File(KeyboardSettings.stickerDataPath, "category/category_1.png").exists());
    }
}
