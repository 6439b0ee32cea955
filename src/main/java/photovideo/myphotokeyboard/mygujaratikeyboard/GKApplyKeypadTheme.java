/*
 * Lets the user pick a keyboard theme from images bundled in the themes asset folder, shown as
 * previews in a list. onCreate lists the themes and background asset folders into URI lists and
 * attaches ThemeAdapter, which draws each preview with Glide and marks the row matching
 * KeyboardSettings.colorIndex. A tap resets the saved key text colors, stores the chosen theme
 * number and, unless the user declines in a dialog, writes the matching background image to
 * internal storage before finishing with a result. The same position indexes both asset listings,
 * so themes and backgrounds are paired by order. The options menu offers preview, share and rate
 * actions.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class GKApplyKeypadTheme extends android.support.v7.app.AppCompatActivity implements
		AdapterView.OnItemClickListener {
	private Activity activity;

	private ListView themeList;
	private SharedPreferences.Editor pref_edit;
	private SharedPreferences spSharedPrefrences;
	/**
	 * True when the launching intent carried flgbool; results then carry RESULT_OK without the
	 * selected extra.
	 */
	private boolean fromExternal;

	private int previewPadding;

	/**
	 * Glide loads the row previews from these asset URIs.
	 */
	private ArrayList<String> alThemesPath;
	private ArrayList<String> alBgImgPath;

	private String[] themefiles;
	private String[] bgImageFiles;

	/**
	 * Returns the names directly inside the given asset folder, as AssetManager.list gives them.
	 */
	private String[] listAssets(String assetPath) throws IOException {
		String[] fileNames;
		fileNames = getAssets().list(assetPath);
		return fileNames;
	}

	/**
	 * Decodes the background at index themeNo of the background asset listing, downsampling it
	 * while decoding, scales it to exactly screen width by keyboard height, and writes it as PNG
	 * to keyboard_image.png in internal storage, replacing any earlier file. An IOException only
	 * shows a toast.
	 */
	private void saveBackground(int themeNo) {

		File file = new File(getFilesDir() + "/keyboard_image.png");
		try {
			InputStream ins = getAssets().open("background/" + getAssets().list("background")[themeNo]);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Bounds-only pass. The stream is closed and reopened before each decode because
			// decodeStream reads it to the end.
			ins.close();
			ins = getAssets().open("background/" + getAssets().list("background")[themeNo]);
			// With inJustDecodeBounds set this decode returns no bitmap and only fills the
			// options' outWidth and outHeight.
			Bitmap temp = BitmapFactory.decodeStream(ins, new Rect(0, 0, 0, 0),
					options);
			// The sample size is derived from those bounds and the target size, so the full decode
			// below loads a reduced image instead of the full-resolution one.
			options.inSampleSize = KeyboardSettings.calculateInSampleSize(options, KeyboardSettings.screenWidth,
					(int) getResources().getDimension(R.dimen.keyboard_height));
			options.inJustDecodeBounds = false;
			ins.close();
			ins = getAssets().open("background/" + getAssets().list("background")[themeNo]);
			temp = BitmapFactory.decodeStream(ins, new Rect(0, 0, 0, 0),
					options);
			ins.close();
			// Scales to the exact keyboard size; filter false skips bilinear filtering.
			temp = Bitmap.createScaledBitmap(temp, KeyboardSettings.screenWidth,
					(int) getResources().getDimension(R.dimen.keyboard_height),
					false);

			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			temp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

		} catch (IOException e) {
			Toast.makeText(activity, "Exception", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		if (fromExternal) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
		finish();
		// Called after finishing, so the slide animations replace the default exit transition.
		overridePendingTransition(R.anim.slide_in_right_activity,
				R.anim.slide_out_left_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gk_applytheme_activity);
		activity = this;
		// flgbool defaults to false when the extras do not hold it.
		fromExternal = getIntent().getExtras().getBoolean("flgbool", false);

		alThemesPath = new ArrayList<>();
		alBgImgPath = new ArrayList<>();

		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.main_toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		assert mActionBarToolbar != null;
		mActionBarToolbar.setNavigationOnClickListener(new BackClickListener());

		setTitle("");

		TextView txtTitle = (TextView) mActionBarToolbar.findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.keyboard_theme));
		KeyboardSettings.styleTextView(activity, txtTitle);
		// Padding is in pixels above and below each preview; for example a screen width of 600
		// falls in the middle band and gives 7.
		if (KeyboardSettings.screenWidth < 480) {
			previewPadding = 5;
		} else if (KeyboardSettings.screenWidth < 700) {
			previewPadding = 7;
		} else {
			previewPadding = 12;
		}

		spSharedPrefrences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		pref_edit = spSharedPrefrences.edit();

		try {
			themefiles = listAssets("themes");
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		for (String themefile : themefiles) {
			// Each name becomes an android_asset URI in listing order, so list position N maps to
			// the Nth theme file.
			alThemesPath.add("file:///android_asset/themes/" + themefile);
		}

		try {
			bgImageFiles = listAssets("background");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		for (String bgImgFile : bgImageFiles) {
			alBgImgPath.add("file:///android_asset/background/" + bgImgFile);
		}

		themeList = (ListView) findViewById(R.id.listView1);
		themeList.setAdapter(new ThemeAdapter());
		themeList.setOnItemClickListener(this);
	}

	/**
	 * Toolbar navigation arrow; sets OK for an external caller before finishing, as onBackPressed
	 * does.
	 */
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (fromExternal) {
				setResult(RESULT_OK);
			}
			GKApplyKeypadTheme.this.finish();
			overridePendingTransition(R.anim.slide_in_right_activity,
					R.anim.slide_out_left_activity);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1, 2 and 3 are matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE,
				getResources().getString(R.string.action_preview))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		menu.add(Menu.NONE, 2, Menu.NONE,
				getResources().getString(R.string.action_share))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, 3, Menu.NONE,
				getResources().getString(R.string.action_rate))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	/**
	 * Every tap first stages reset text colors on the shared pref_edit, then either saves the
	 * theme at once or defers to a dialog when savePhoto is set. Because all edits go through the
	 * one editor, whichever apply or commit runs first also writes anything staged earlier.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		KeyboardSettings.isTextColorSet = false;

		StringBuilder sb = new StringBuilder();
		// Joins the defaults with a trailing comma; two entries A and B are stored as "A,B,".
		for (String color : KeyboardSettings.defaultTextColors) {
			sb.append(color).append(",");
		}
		pref_edit.putString("textcolor", sb.toString());

		sb = new StringBuilder();
		for (String color : KeyboardSettings.defaultPreviewTextColors) {
			sb.append(color).append(",");
		}
		pref_edit.putString("previewtextcolor", sb.toString());

		pref_edit.putBoolean("isTextColorSet", false);

		if (KeyboardSettings.savePhoto) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			// Not cancelable, so the dialog ends only through Yes or No.
			alert.setCancelable(false);
			alert.setMessage(R.string.Alert_string)
					.setPositiveButton("Yes", new PositiveClickListener(position))
					.setNegativeButton("No", new NegativeClickListener(position))
					.show();
		} else {

			pref_edit.putInt("theme_no", position);
			// theme_no is staged before the background file is written, and both the colors and
			// the theme are flushed together below.
			saveBackground(position);

			// useApply chooses between asynchronous apply and synchronous commit of the staged
			// edits.
			if (KeyboardSettings.useApply) {
				pref_edit.apply();
			}
			else {
				pref_edit.commit();
			}

			// An external caller gets only RESULT_OK; other callers also get the chosen position
			// in the selected extra.
			if (fromExternal) {
				setResult(RESULT_OK);
				GKApplyKeypadTheme.this.finish();
				overridePendingTransition(R.anim.slide_in_right_activity,
						R.anim.slide_out_left_activity);

			} else {
				Intent i = new Intent();
				i.putExtra("selected", position);
				setResult(RESULT_OK, i);
				finish();
			}

		}

		// This also runs right after the dialog is shown, before the user answers. colorIndex
		// therefore changes even if the dialog's result is still pending.
		KeyboardSettings.previousSelectedTheme = KeyboardSettings.colorIndex;
		// Staged on the same editor, so the flush below also writes any edits still pending from
		// above.
		pref_edit.putInt("previousSelectedThemeno", KeyboardSettings.previousSelectedTheme);

		if (KeyboardSettings.useApply) {
			pref_edit.apply();
		} else {
			pref_edit.commit();
		}
		// Overwritten last, after its old value was saved as the previous theme; ThemeAdapter uses
		// it to mark the selected row. Example: moving from theme 2 to theme 5 stores 2 as
		// previous and sets colorIndex to 5.
		KeyboardSettings.colorIndex = position;

	}

	/**
	 * Backed by alThemesPath, so the list has one row per file in the themes folder and each item
	 * is that file's URI.
	 */
	class ThemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alThemesPath.size();
		}

		@Override
		public Object getItem(int position) {
			return alThemesPath.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new view tree for each row and does not reuse convertView.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			/* Layout Adding In PreviewView */

			Uri previewUri;
			LinearLayout viewMain = new LinearLayout(activity);
			viewMain.setPadding(0, previewPadding, 0, previewPadding);
			RelativeLayout mainLayout = new RelativeLayout(activity);
			RelativeLayout imageLayout = new RelativeLayout(activity);
			RelativeLayout keypadImageLayout = new RelativeLayout(activity);
			// The outer row is keyboard-height tall; mainLayout inside it takes preview_height
			// with the preview margins.
			keypadImageLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.keyboard_height)));
			imageLayout.setBackgroundResource(R.drawable.preview_background);

			mainLayout.setGravity(Gravity.CENTER);

			ImageView ivKeyboardImage = new ImageView(activity);
			ImageView ivBackgroundImage = new ImageView(activity);

			previewUri = Uri.parse(alThemesPath.get(position));

			ivKeyboardImage.setScaleType(ImageView.ScaleType.FIT_XY);  // FIT_XY, FIT_START, FIT_END, FIT_CENTER
			ivBackgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams imgViewLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.preview_height));

			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			imgViewLayout.setMargins((int) getResources().getDimension(R.dimen.preview_margin_left),
					(int) getResources().getDimension(R.dimen.preview_margin_top),
					(int) getResources().getDimension(R.dimen.preview_margin_right),
					(int) getResources().getDimension(R.dimen.preview_margin_top));

			imageLayoutParams.setMargins((int) getResources().getDimension(R.dimen.preview_left_right_margin),
					0,
					(int) getResources().getDimension(R.dimen.preview_left_right_margin),
					0);

			mainLayout.setLayoutParams(imgViewLayout);
			imageLayout.setLayoutParams(imageLayoutParams);
			ivKeyboardImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			ivBackgroundImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			// Glide loads the asset URI asynchronously, showing the launcher icon until the image
			// arrives and fitting it within the view.
			Glide.with(activity).load(previewUri).placeholder(R.mipmap.ic_launcher)
					.fitCenter().into(ivKeyboardImage);

			/* Previews Select YES / NO */

			ImageView imgSelect = new ImageView(activity);
			imgSelect.setBackgroundResource(R.drawable.selectarrow);
			RelativeLayout.LayoutParams layoutParamsSelect = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParamsSelect.addRule(RelativeLayout.CENTER_IN_PARENT);
			imgSelect.setLayoutParams(layoutParamsSelect);

			RelativeLayout parallelLayout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams layoutParamsParallel = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// The 66 alpha byte gives a partly transparent black tint over the selected preview.
			parallelLayout.setBackgroundColor(Color.parseColor("#66000000"));

			parallelLayout.setLayoutParams(layoutParamsParallel);

			RelativeLayout borderLayout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams layoutParamsborder = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			borderLayout.setBackgroundResource(R.drawable.white_border);

			borderLayout.setLayoutParams(layoutParamsborder);

			mainLayout.addView(ivBackgroundImage);
			mainLayout.addView(ivKeyboardImage);
			// Only the row at colorIndex gets the tint, border and arrow, added after the images
			// so they draw on top of them.
			if (position == KeyboardSettings.colorIndex) {

				mainLayout.addView(parallelLayout);
				mainLayout.addView(borderLayout);
				mainLayout.addView(imgSelect);
			}

			imageLayout.addView(mainLayout);
			keypadImageLayout.addView(imageLayout);
			viewMain.addView(keypadImageLayout);

			return viewMain;
			/* End Layout */

		}

	}

	/**
	 * Yes answer: saves the theme, clears savePhoto both in memory and in preferences so later
	 * taps skip the dialog, and regenerates the background file.
	 */
	class PositiveClickListener implements DialogInterface.OnClickListener {
		private final int themeIndex;

		PositiveClickListener(final int index) {
			themeIndex = index;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {

			pref_edit.putInt("theme_no", themeIndex);
			pref_edit.putBoolean("savephoto", false);
			KeyboardSettings.savePhoto = false;
			saveBackground(themeIndex);

			if (KeyboardSettings.useApply) {
				pref_edit.apply();
			}
			else {
				pref_edit.commit();
			}

			if (fromExternal) {

				setResult(RESULT_OK);
				GKApplyKeypadTheme.this.finish();
				overridePendingTransition(
						R.anim.slide_in_right_activity,
						R.anim.slide_out_left_activity);

			} else {
				Intent i = new Intent();
				i.putExtra("selected", themeIndex);
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}

	/**
	 * No answer: stores only the theme number, leaving the background file and savePhoto
	 * unchanged, so the dialog appears again on the next tap.
	 */
	class NegativeClickListener implements DialogInterface.OnClickListener {
		private final int themeIndex;

		NegativeClickListener(final int index) {
			themeIndex = index;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {

			pref_edit.putInt("theme_no", themeIndex);

			if (KeyboardSettings.useApply) {
				pref_edit.apply();
			}
			else {
				pref_edit.commit();
			}

			if (fromExternal) {

				setResult(RESULT_OK);
				GKApplyKeypadTheme.this.finish();
				overridePendingTransition(
						R.anim.slide_in_right_activity,
						R.anim.slide_out_left_activity);

			} else {
				Intent i = new Intent();
				i.putExtra("selected", themeIndex);
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		switch (id) {
		case 1: {
			// Preview closes this screen after starting the preview activity, sliding the other
			// way from the back transition.
			Intent i = new Intent(activity, GKPreviewActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slide_in_left_activity,
					R.anim.slide_out_right_activity);
			break;
		}

		case 2: {
			try {
				// Share sends plain text with the app name as subject and a store page address
				// built from the package name; any failure is ignored.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/*");
				String shareBody = "\nLet me recommend you this application\n\n";
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, shareBody
						+ "https://play.google.com/store/apps/details?id="
						+ activity.getPackageName() + " \n\n");
				startActivity(Intent.createChooser(intent, "Choose one"));
			} catch (Exception e) {
			}

			break;
		}
		case 3: {
			try {

				// Tries the market scheme first; when no app handles it, ActivityNotFoundException
				// leads to the web store page instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
										+ activity.getPackageName())));
			} catch (ActivityNotFoundException e) {

				startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ activity.getPackageName())));

			}
			break;
		}

		default:
			// Any other id goes to the superclass, whose answer is returned.
			handled = super.onOptionsItemSelected(item);
			break;

		}
		return handled;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
