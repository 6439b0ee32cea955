/*
 * Robolectric tests for the two ways the keyboard background is made: a theme picked in
 * GKApplyKeypadTheme or a photo cropped in GKPhotoCropActivity. Both write keyboard_image.png in
 * the app's files folder and record the choice in the default preferences ("theme_no",
 * "savephoto") and in KeyboardSettings statics. The setup fixes a 320×470 screen and clears
 * savePhoto so each test starts from a theme background. The crop tests hand the photo over
 * through the static GKHomeActivity.tempImageFile.
 */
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // The crop test expects the image view and its parent to be 470 tall on this screen.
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
        // Four themes are listed; the click passes a null view with position 2 and id 2.
        assertEquals(4, themes.getAdapter().getCount());
        themes.performItemClick(null, 2, 2);
        assertEquals(2, prefs.getInt("theme_no", -1));
        assertEquals(2, KeyboardSettings.colorIndex);
        assertTrue(background.exists());
        // The chosen position is sent back to the caller as the "selected" extra.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("selected", -1));
    }

    @Test
    public void themeOverAPhotoAsksFirstAndYesReplacesIt() {
        // With a photo background set, picking a theme first asks for confirmation, and nothing is
        // written until Yes.
        KeyboardSettings.savePhoto = true;
        GKApplyKeypadTheme screen = themeScreen();
        ((ListView) screen.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        assertFalse(background.exists());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the Yes handler has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(background.exists());
        assertFalse(KeyboardSettings.savePhoto);
        assertEquals(1, prefs.getInt("theme_no", -1));
    }

    /** The band drawn over the photo is the band saved: a pan that fills it green saves green. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void croppedPhotoBecomesTheBackground() throws Exception {
        GKHomeActivity.tempImageFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp.jpeg");
        Bitmap photo = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // Top half red (rows 0–234) and bottom half green (rows 235–469), so the colour of a saved
        // row shows which part of the photo it came from.
        new Canvas(photo).drawRect(0, 235, 320, 470, green);
        try (FileOutputStream out = new FileOutputStream(GKHomeActivity.tempImageFile)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final GKPhotoCropActivity crop = Robolectric.setupActivity(GKPhotoCropActivity.class);
        assertEquals(470, crop.findViewById(R.id.imageView1).getHeight());
        assertEquals(470, crop.findViewById(R.id.rl).getHeight());
        View screen = crop.getWindow().getDecorView();
        // Dragging from y=300 to y=180 moves the photo up 120 px, so green now starts at screen
        // row 115 and fills the band the crop saves.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 180, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 180, 0));
        crop.findViewById(R.id.save_btn).performClick();
        // The save finishes the screen when done, so the test waits for that rather than for a
        // fixed time.
        waitFor(() -> crop.isFinishing());
        assertTrue(prefs.getBoolean("savephoto", false));
        assertTrue(KeyboardSettings.savePhoto);
        Bitmap saved = BitmapFactory.decodeFile(background.getAbsolutePath());
        assertEquals(320, saved.getWidth());
        // The saved image is as wide as the screen (320) and as tall as the keyboard_height
        // dimension.
        assertEquals((int) crop.getResources().getDimension(R.dimen.keyboard_height), saved.getHeight());
        // Steps by height − 1, so only y=0 and y=height−1 (the band's edges) are checked before
        // the next step passes the end. The loose thresholds allow for JPEG colour drift.
        for (int y = 0; y < saved.getHeight(); y += saved.getHeight() - 1) {
            assertTrue(Color.green(saved.getPixel(5, y)) > 200 && Color.red(saved.getPixel(5, y)) < 60);
        }
    }

    @Test
    public void aFailedSaveKeepsTheCropScreenAndThePhoto() throws Exception {
        GKHomeActivity.tempImageFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp.jpeg");
        // The temp photo is an empty file, and the background path is made a folder, so writing
        // the PNG there fails.
        assertTrue(GKHomeActivity.tempImageFile.createNewFile());
        assertTrue(background.mkdirs());
        GKPhotoCropActivity crop = Robolectric.setupActivity(GKPhotoCropActivity.class);
        crop.findViewById(R.id.save_btn).performClick();
        waitFor(() -> "Background not saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(crop.isFinishing());
        assertFalse(prefs.getBoolean("savephoto", false));
        assertFalse(KeyboardSettings.savePhoto);
        // A failed save keeps the screen open and the temp photo on disk, and leaves savephoto
        // false in both places.
        assertTrue(GKHomeActivity.tempImageFile.exists());
    }

    @Test
    public void pinchZoomsAndTurnsThePhotoAndTheLastFingerPansOnFromThere() throws Exception {
        GKHomeActivity.tempImageFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp.jpeg");
        GKPhotoCropActivity crop = Robolectric.setupActivity(GKPhotoCropActivity.class);
        View image = crop.findViewById(R.id.imageView1);
        crop.touchListener.onTouch(image, touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A second finger (pointer index 1 shifted into the action) lands at (200,100), 100 px
        // right of the first.
        crop.touchListener.onTouch(image, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        crop.touchListener.onTouch(image, touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        float[] zoomed = new float[9];
        crop.imageMatrix.getValues(zoomed);
        assertEquals(0, zoomed[Matrix.MSCALE_X], 0.01);
        // The fingers went from 100 px apart horizontally to 200 px apart vertically: scale 2 and
        // a quarter turn. The cosine term MSCALE_X is therefore 0 and the sine term MSKEW_X is ±2.
        assertEquals(2, Math.abs(zoomed[Matrix.MSKEW_X]), 0.01);
        // POINTER_UP with index 0 lifts pointer 0, leaving pointer 1 at (100,300).
        crop.touchListener.onTouch(image, touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 100, 300));
        // The remaining finger moves from (100,300) to (110,300). The photo must pan 10 px in x
        // and 0 in y from there, keeping the zoom and turn and not jumping.
        crop.touchListener.onTouch(image, touch(MotionEvent.ACTION_MOVE, 110, 300));
        float[] panned = new float[9];
        crop.imageMatrix.getValues(panned);
        assertEquals(2, Math.abs(panned[Matrix.MSKEW_X]), 0.01);
        assertEquals(zoomed[Matrix.MTRANS_X] + 10, panned[Matrix.MTRANS_X], 0.01);
        assertEquals(zoomed[Matrix.MTRANS_Y], panned[Matrix.MTRANS_Y], 0.01);
    }

    /**
     * Builds a multi-pointer event from x,y pairs: pointer i gets id i and the i-th pair, and the
     * action is passed as given.
     */
    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // After the pointers come meta state 0, button state 0, precision 1 on both axes, then
        // device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
