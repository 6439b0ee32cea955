/*
 * Robolectric tests for GKHomeActivity's first launch and its action bar. Launching writes the
 * default keyboard background, starts the CopyListener service, and unpacks sticker zips into
 * KeyboardSettings.stickerDataPath in the background. The Share and Rate items are run through the
 * menu by id, and the intents they start are checked. find searches the view tree for the action
 * menu.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photovideo.myphotokeyboard.StartScreenTest.waitFor;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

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
        // A sticker image present and pack_1.zip gone shows the pack was unpacked and the zip
        // removed; polling is needed because the unpacking runs in the background.
        waitFor(() -> new File(stickers, "sticker_1.png").exists() && !new File(stickers, "pack_1.zip").exists());
        // The .nomedia marker is written by PostExtractSetup after extraction.
        assertTrue(new File(stickers, ".nomedia").exists());
        assertTrue(new File(KeyboardSettings.stickerDataPath, "category/category_1.png").exists());
    }

    @Test
    public void homeActionBarOffersShareAndRate() {
        GKHomeActivity home = Robolectric.setupActivity(GKHomeActivity.class);
        assertTrue(home.getSupportActionBar().isShowing());
        ActionMenuView bar = find(home.getWindow().getDecorView(), ActionMenuView.class);
        Menu menu = bar.getMenu();
        assertEquals("Share", menu.findItem(2).getTitle());
        // Runs the item with id 2 as a tap would; Share starts a chooser wrapping the send intent.
        menu.performIdentifierAction(2, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry the app's id, as in a store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=photovideo.myphotokeyboard"));
        assertEquals("Rate", menu.findItem(3).getTitle());
        menu.performIdentifierAction(3, 0);
        // Rate (id 3) opens the market details URI for the same package.
        assertEquals("market://details?id=photovideo.myphotokeyboard", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Depth-first, parent before children. It returns the first view of the given type or null; a
     * view that isn't a ViewGroup has no children to search.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
