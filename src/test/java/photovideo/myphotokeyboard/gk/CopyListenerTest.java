/*
 * Robolectric tests for the CopyListener service, which watches the clipboard and shows a floating
 * popup for copied Gujarati text. Each test starts the service with the service switch on and the
 * editor closed. It then copies text through the system ClipboardManager and checks
 * popupContainer's visibility. The static flags in KeyboardSettings are changed between copies to
 * show when the popup must stay hidden.
 */
package photovideo.myphotokeyboard.gk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.mygujaratikeyboard.GKEditorActivity;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

@RunWith(RobolectricTestRunner.class)
public class CopyListenerTest {
    private CopyListener popup;
    private ClipboardManager clipboard;

    @Before
    public void startPopupService() {
        // Both flags are static and outlive a test, so each test sets them before the service
        // starts.
        KeyboardSettings.isServiceOn = true;
        KeyboardSettings.editorOpen = false;
        popup = Robolectric.buildService(CopyListener.class).create().startCommand(0, 1).get();
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    @Test
    public void copiedGujaratiShowsThePopupAndPasteOpensTheEditor() {
        copy("hello");
        // Latin text leaves the popup hidden; only the Gujarati copy after it shows it.
        assertEquals(View.GONE, popup.popupContainer.getVisibility());
        copy("કેમ છો");
        assertEquals(View.VISIBLE, popup.popupContainer.getVisibility());
        assertEquals("કેમ છો", ((TextView) popup.popupView.findViewById(R.id.guj_pop_text)).getText().toString());
        // Paste saves the text under "gujtext" in the "gujtext" preferences and starts
        // GKEditorActivity from the application context.
        popup.popupView.findViewById(R.id.btn_paste).performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GKEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("કેમ છો", popup.getSharedPreferences("gujtext", 0).getString("gujtext", null));
        // After a paste the popup window stays attached, and a new Gujarati copy shows it again.
        copy("મજામાં");
        assertTrue(popup.popupContainer.isAttachedToWindow());
        assertEquals(View.VISIBLE, popup.popupContainer.getVisibility());
    }

    @Test
    public void anotherStartAddsNoSecondPopupAndDestroyRemovesIt() {
        ServiceController<CopyListener> controller = Robolectric.buildService(CopyListener.class).create().startCommand(0, 1);
        View window = controller.get().popupContainer;
        // A second start command with startId 2 must reuse the same popup window rather than add
        // another.
        controller.startCommand(0, 2);
        assertSame(window, controller.get().popupContainer);
        controller.destroy();
        // After destroy the window is detached, and a later Gujarati copy must not make it
        // visible.
        assertFalse(window.isAttachedToWindow());
        copy("કેમ છો");
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void noPopupWhileTheEditorIsOpenOrTheSwitchIsOff() {
        // An open editor suppresses the popup; the switch turned off does the same in the second
        // half.
        KeyboardSettings.editorOpen = true;
        copy("કેમ છો");
        assertEquals(View.GONE, popup.popupContainer.getVisibility());
        KeyboardSettings.editorOpen = false;
        KeyboardSettings.isServiceOn = false;
        copy("મજામાં");
        assertEquals(View.GONE, popup.popupContainer.getVisibility());
    }
}
