package photovideo.myphotokeyboard.mygujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photovideo.myphotokeyboard.StartScreenTest.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private SharedPreferences prefs;
    private File background;

    @Before
    public void screenSize() {
        KeyboardSettings.screenWidth = 320;
        KeyboardSettings.screenHeight = 470;
        KeyboardSettings.savePhoto = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        background = new File(RuntimeEnvironment.getApplication().getFilesDir(), "keyboard_image.png");
    }

    private GKApplyKeypadTheme themeScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GKApplyKeypadTheme.class).putExtra("flgbool", false);
        return Robolectric.buildActivity(GKApplyKeypadTheme.class, intent).setup().get();
    }

    @Test
    public void pickingAThemeSavesItAndWritesTheBackground() {
        GKApplyKeypadTheme screen = themeScreen();
        ListView themes = (ListView) screen.findViewById(R.id.listView1);
        assertEquals(4, themes.getAdapter().getCount());
        themes.performItemClick(null, 2, 2);
        assertEquals(2, prefs.getInt("theme_no", -1));
        assertEquals(2, KeyboardSettings.colorIndex);
        assertTrue(background.exists());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("selected", -1));
    }

    @Test
    public void themeOverAPhotoAsksFirstAndYesReplacesIt() {
        KeyboardSettings.savePhoto = true;
        GKApplyKeypadTheme screen = themeScreen();
        ((ListView) screen.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        assertFalse(background.exists());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(background.exists());
        assertFalse(KeyboardSettings.savePhoto);
        assertEquals(1, prefs.getInt("theme_no", -1));
    }

    @Test
    public void croppedPhotoBecomesTheBackground() throws Exception {
        GKHomeActivity.tempImageFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp.jpeg");
        try (FileOutputStream out = new FileOutputStream(GKHomeActivity.tempImageFile)) {
            Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final GKPhotoCropActivity crop = Robolectric.setupActivity(GKPhotoCropActivity.class);
        crop.findViewById(R.id.save_btn).performClick();
        waitFor(() -> crop.isFinishing());
        assertTrue(prefs.getBoolean("savephoto", false));
        assertTrue(KeyboardSettings.savePhoto);
        Bitmap saved = BitmapFactory.decodeFile(background.getAbsolutePath());
        assertEquals(320, saved.getWidth());
        assertEquals((int) crop.getResources().getDimension(R.dimen.keyboard_height), saved.getHeight());
    }
}
