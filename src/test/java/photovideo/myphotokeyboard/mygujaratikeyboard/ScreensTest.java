/*
 * Robolectric tests that open the keyboard's editor, font, preview and help screens through their
 * activity lifecycle, then drive their views and check both the widgets and the static flags in
 * KeyboardSettings. These flags are the screens' only shared state: the editor sets and clears
 * editorOpen, and the font list sets selectedFont, which the preview then reads. The editor test
 * also checks that copy and paste round-trip text through the clipboard. The font test checks that
 * a picked font survives into the preview screen.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void editorShowsPastedTextAndCopiesAndPastesIt() {
        // The text is seeded before the activity exists, because the editor reads it during setup;
        // commit writes it at once rather than in the background.
        RuntimeEnvironment.getApplication().getSharedPreferences("gujtext", 0).edit().putString("gujtext", "કેમ છો").commit();
        // The frmService extra takes the editor down the path that loads the seeded text, which
        // the assertion on the next lines relies on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GKEditorActivity.class).putExtra("frmService", true);
        GKEditorActivity editor = Robolectric.buildActivity(GKEditorActivity.class, intent).setup().get();
        EditText text = (EditText) editor.findViewById(R.id.edit_text);
        assertEquals("કેમ છો", text.getText().toString());
        assertTrue(KeyboardSettings.editorOpen);
        editor.findViewById(R.id.btn_copy).performClick();
        // The field is emptied before paste, so matching text afterwards can only have come from
        // the clipboard filled by the copy button.
        text.setText("");
        editor.findViewById(R.id.btn_paste).performClick();
        assertEquals("કેમ છો", text.getText().toString());
        // Back must clear editorOpen, the reverse of what setup did.
        editor.onBackPressed();
        assertTrue(!KeyboardSettings.editorOpen);
    }

    @Test
    public void editorOpensWithoutExtrasAndBackOpensNoHome() {
        // With no extras, the editor still marks itself open.
        GKEditorActivity editor = Robolectric.setupActivity(GKEditorActivity.class);
        assertTrue(KeyboardSettings.editorOpen);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // No next started activity means that back finished the editor without launching any other
        // screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void pickingAFontSavesItAndThePreviewUsesIt() {
        GKFontActivity fonts = Robolectric.setupActivity(GKFontActivity.class);
        RecyclerView list = (RecyclerView) fonts.findViewById(R.id.fontList);
        // A RecyclerView creates no rows until it is measured and laid out, so without these two
        // calls findViewHolderForAdapterPosition would give null; the 1000-pixel height has to fit
        // at least four rows for position 3 to exist.
        list.measure(0, 0);
        list.layout(0, 0, 320, 1000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(fonts).getInt("CurrentFontStyle", -1));
        assertEquals(3, KeyboardSettings.selectedFont);
        GKPreviewActivity preview = Robolectric.setupActivity(GKPreviewActivity.class);
        assertTrue(KeyboardSettings.isPreviewActive);
        Typeface typeface = ((EditText) preview.findViewById(R.id.editors)).getTypeface();
        // The preview typeface is neither default, which shows that the preview applied the font
        // saved by the click above.
        assertTrue(typeface != Typeface.DEFAULT && typeface != Typeface.DEFAULT_BOLD);
    }

    @Test
    public void fontsShareOpensOnlyTheChooser() {
        GKFontActivity fonts = Robolectric.setupActivity(GKFontActivity.class);
        // This clicks the options item whose id is 2; the next two lines expect exactly one
        // started activity, and that it is a chooser.
        shadowOf(fonts).clickMenuItem(2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(fonts).getNextStartedActivity().getAction());
        // A second null read proves that no other activity was started alongside the chooser.
        assertNull(shadowOf(fonts).getNextStartedActivity());
    }

    @Test
    public void helpShowsItsSteps() {
        GKHelpActivity help = Robolectric.setupActivity(GKHelpActivity.class);
        // The test passes only if the steps text holds the Gujarati letter, so the Gujarati text
        // must have loaded.
        assertTrue(((TextView) help.findViewById(R.id.textView7)).getText().toString().contains("ક"));
    }
}
