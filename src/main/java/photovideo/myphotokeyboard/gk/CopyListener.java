/*
 * Watches the clipboard as a background service and, when copied text holds Gujarati script, shows
 * it in a floating overlay window above other apps. onStartCommand registers a clip-change
 * listener on API 11 and above, or starts a two-second polling loop on older releases, then builds
 * the overlay once and attaches it hidden. Both paths feed showGujaratiText, which checks the
 * text, stores it, fills the overlay's text view and makes the container visible. The paste button
 * hands the shown text to the editor activity through this service's preferences, the close button
 * only hides the overlay, and onDestroy detaches the listener and the window.
 */
package photovideo.myphotokeyboard.gk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.mygujaratikeyboard.GKEditorActivity;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class CopyListener extends Service {
	private ClipboardManager clipboardManager;
	private ClipChangeListener clipChangeListener;

	private final String tag = "glPOPUP";

	WindowManager windowManager;

	RelativeLayout popupView;
	TextView popupText;
	FrameLayout popupContainer;

	/**
	 * Last clipboard text seen by the polling path, compared against on each poll; only the
	 * pre-API-11 branch sets or reads it.
	 */
	private String lastClipText;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// PasteClickListener relies on prefs opened here.
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		Log.i(tag, "ClipListener is DESTROYED...");
		// The listener and the overlay window go with the service, so a later start adds them anew.
		if (clipChangeListener != null) {
			clipboardManager.removePrimaryClipChangedListener(clipChangeListener);
		}
		if (popupContainer != null) {
			removePopup();
		}
		stopSelf();
	}

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i(tag, "ClipListener is started...");
		// A start while the service already runs keeps the listener and window it has.
		if (popupContainer != null) {
			return START_STICKY;
		}
		// On API 11 and above the system calls ClipChangeListener on each primary-clip change, so
		// no polling loop is started.
		if (Build.VERSION.SDK_INT >= 11) {
			Log.i(tag, "METHOD: I'm going to use PrimaryClipListner");
			clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipChangeListener = new ClipChangeListener();
			clipboardManager.addPrimaryClipChangedListener(clipChangeListener);

		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Seeded with the current clip so the first poll does not show text that was already
			// on the clipboard. An empty clipboard reads as "null" here and in each poll.
			lastClipText = String.valueOf(clipboardManager.getText());
			// A no-argument Handler binds to the looper of the thread running onStartCommand,
			// which is the service's main thread, so each poll and the view changes it triggers
			// run there.
			Handler handler = new Handler();
			handler.postDelayed(new ClipPollRunnable(clipboardManager, handler),
					2000);
		}

		final int WRAP_CONTENT = WindowManager.LayoutParams.WRAP_CONTENT;
		final int MATCH_PARENT = WindowManager.LayoutParams.MATCH_PARENT;

		// The system-alert window type with FLAG_NOT_FOCUSABLE lets the overlay float over other
		// apps while key input keeps going to the window beneath it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				MATCH_PARENT, WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = (Gravity.TOP |
						Gravity.FILL_HORIZONTAL);

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = (RelativeLayout) inflater.inflate(R.layout.popup_item, null);

		// These override the MATCH_PARENT width given to the constructor, so the window sizes
		// itself to the inflated popup.
		params.width = WRAP_CONTENT;
		params.height = WRAP_CONTENT;
		params.windowAnimations = android.R.style.Animation_Translucent;

		popupText = (TextView) popupView.findViewById(R.id.guj_pop_text);
		// Lets the text view scroll when the copied text is longer than it can show at once.
		popupText.setMovementMethod(new ScrollingMovementMethod());
		ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.btn_close);
		ImageButton pasteButton = (ImageButton) popupView.findViewById(R.id.btn_paste);
		popupText.setTypeface(Typeface.createFromAsset(getAssets(),"font/style1.ttf"), Typeface.NORMAL);
		closeButton.setOnClickListener(new CloseClickListener());
		pasteButton.setOnClickListener(new PasteClickListener());

		// The container is attached to the window manager first and kept hidden, with popupView
		// inside it; showPopup and hidePopup only toggle its visibility and never add or remove
		// windows. A non-null popupContainer is also what marks the service as already set up.
		popupContainer = new FrameLayout(getApplicationContext());
		windowManager.addView(popupContainer, params);
		popupContainer.setVisibility(View.GONE);
		popupContainer.addView(popupView);

	     return START_STICKY;
	}

	/**
	 * PackageManager throws NameNotFoundException for a package that is not installed, which is
	 * turned into false.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	class CloseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hidePopup();
		}
	}

	class PasteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads whatever the overlay shows, which is the last text accepted by
			// showGujaratiText.
			String text = popupText.getText().toString();

			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("gujtext", text);
			// commit writes synchronously, so the value is stored before the editor activity is
			// started below.
			editor.commit();

			Intent i = new Intent(CopyListener.this, GKEditorActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a service has no activity task of its own
			// to start into.
			i.putExtra("frmService", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Hides the overlay; its window stays attached, so the next Gujarati copy shows it again.
			hidePopup();

			startActivity(i);
		}
	}

	private void removePopup() {
		// removeViewImmediate detaches the container synchronously, before onDestroy goes on.
		windowManager.removeViewImmediate(popupContainer);

	}

	@TargetApi(11)
	public class ClipChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {

		@Override
		public void onPrimaryClipChanged() {
			try {
				String pasteData = "";
				// Only the first item of the primary clip is read; a missing clip, a non-text item
				// or any other failure while reading lands in the catch below and shows nothing.
				ClipData.Item item = clipboardManager.getPrimaryClip()
						.getItemAt(0);

				pasteData = item.getText().toString();
				if(pasteData != null){

					// Nothing is shown while the keyboard service flag is off or the editor is
					// already open.
					if(KeyboardSettings.isServiceOn && !KeyboardSettings.editorOpen){
						showGujaratiText(pasteData);
					}

				}

			}

			catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	class ClipPollRunnable implements Runnable {
		public final android.text.ClipboardManager clipboard;
		final Handler handler;

		ClipPollRunnable(android.text.ClipboardManager clipboardManager,
				Handler handler) {
			this.clipboard = clipboardManager;
			this.handler = handler;
		}

		@Override
		public void run() {
			// check to see if the clip has been changed
			if (!lastClipText.equals(String.valueOf(clipboard.getText()))) {

				// String.valueOf turns an empty clipboard into "null", the same way lastClipText
				// was seeded, so an unchanged empty clipboard compares equal and does not
				// retrigger.
				clipText = String.valueOf(clipboard.getText());
				if (KeyboardSettings.isServiceOn && !KeyboardSettings.editorOpen) {
					showGujaratiText(clipText);
				}
				// Updated even when the popup was not shown, so the same text is not offered again
				// on the next poll.
				lastClipText = clipText;
			}

			// Rescheduled on every run, changed or not, so checks continue at 2000 ms steps.
			handler.postDelayed(this, 2000);
		}
	}

	/**
	 * Shows text only if one of its first 51 characters is Gujarati and either the package checked
	 * below is not installed or the text contains a space. Example: a single Gujarati word with no
	 * space is skipped when that package is present but shown when it is absent. Accepted text is
	 * saved under GujaratiText in preferences named after the app's package, a different file from
	 * prefsName, using asynchronous apply.
	 */
	@SuppressLint("NewApi")
	public void showGujaratiText(String text) {

		/* update Popup */
		if(containsGujarati(text) && (!isAppInstalled("com.arnion.glpopup") || text.contains(" "))){
			SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("GujaratiText", text);
			editor.apply();
			popupText.setText(text);
			showPopup();
		}
	}

	// Only the first characters of the text are checked for Gujarati script
	private boolean containsGujarati(String input) {

		// i <= 50 caps the scan at indices 0 to 50, so a string whose first Gujarati character
		// sits at index 60 returns false; an empty string skips the loop and also returns false.
		for( int i=0; i<input.length() && i <=50; ++i)
		{
			try {
				Character.UnicodeBlock block = Character.UnicodeBlock.of( input.charAt(i) );
				if (Character.UnicodeBlock.GUJARATI == block)
					return true;
			} catch (Exception e){

			}
		}

		return false;

	}

	public void hidePopup(){
		// The window stays attached while hidden, so showPopup can reveal it again without
		// re-adding it.
		popupContainer.setVisibility(View.GONE);

	}

	public void showPopup(){
		popupContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Most recent clipboard text read by the polling path; the listener path uses a local variable
	 * instead.
	 */
	String clipText = "";

	/**
	 * Opened in onCreate on the prefsName file; PasteClickListener writes through it.
	 */
	SharedPreferences prefs;

	/**
	 * Used here only as the preferences file name; PasteClickListener also writes a key spelled
	 * the same way.
	 */
	public static String prefsName = "gujtext";

}
