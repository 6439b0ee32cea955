/*
 * Starts every setting as a static field with a built-in default; initialize then overwrites the
 * persisted ones, using each field's current value as the fallback. Code reads the fields
 * directly, so initialize must run first, as GujaratiKeypad does in onCreate. Small helpers for
 * bitmap sampling, dp conversion, asset fonts and resolving gallery picks to file paths sit
 * alongside.
 */
package photovideo.myphotokeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;

import photovideo.myphotokeyboard.R;

/**
 * The app's settings, shared by the screens and the keyboard service in static fields. Each one is
 * saved in the default SharedPreferences by the screen that changes it, and loaded by initialize.
 */
public class KeyboardSettings {
    // One default text colour and one default key preview colour for each theme in assets/themes.
    public static final String[] defaultTextColors = {"#FFFFFF", "#212121", "#FFFFFF", "#212121"};
    public static final String[] defaultPreviewTextColors = {"#FFEB3B", "#0D47A1", "#FFEB3B", "#0D47A1"};
    /**
     * Working copies indexed by colorIndex; they are cloned so that editing them leaves the
     * defaults intact.
     */
    public static String[] textColors = defaultTextColors.clone();
    public static String[] previewTextColors = defaultPreviewTextColors.clone();
    /**
     * Indexed by selectedFont, which must stay within these nine entries.
     */
    public static final String[] fontAssetPaths = {"font/style1.ttf", "font/style2.ttf", "font/style3.ttf",
            "font/style4.ttf", "font/style5.ttf", "font/style6.ttf", "font/style7.ttf", "font/style8.ttf",
            "font/style9.ttf"};

    /**
     * Suggestion dictionary; GujaratiKeypad appends words added from the suggestion strip here.
     */
    public static ArrayList<String> wordList = new ArrayList<>();
    public static String selectedLanguageName = "";
    public static String stickerDataPath;

    // colorIndex is the selected theme's index; previousSelectedTheme the one before it.
    public static int colorIndex, previousSelectedTheme;
    public static int selectedFont, currentFontStyle, fontMode;
    /**
     * 0 selects the Gujarati key arrays; any other value selects English.
     */
    public static int langFlag, currentLanguage;
    public static int screenWidth, screenHeight;
    /**
     * -1 means no saved pixel height, so the keypad keeps its layout height.
     */
    public static int keyboardHeight = -1, keyboardHeightLand = -1;
    public static int heightProgress = 1, landHeightProgress = 2;
    public static int suggestionTextSize = 15;
    public static int soundProgress = 50;
    /**
     * Volume given to each key click sound.
     */
    public static float soundLevel = 0.5f;

    public static boolean soundEnabled, vibrationEnabled;
    public static boolean previewEnabled = true, capsEnabled = true, suggestionEnabled = true;
    public static boolean isServiceOn = true;
    public static boolean savePhoto, isTextColorSet;
    public static boolean useApply, editorOpen, isPreviewActive, homeScreenActive, hideOptionalViews;
    public static boolean wordLoaderStarted, dictionaryLoaded, isLangSupported;

    public static void initialize(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Each read falls back to the field's current value, so a missing key keeps the built-in
        // default or the last loaded value.
        colorIndex = prefs.getInt("theme_no", colorIndex);
        previousSelectedTheme = prefs.getInt("previousSelectedThemeno", previousSelectedTheme);
        savePhoto = prefs.getBoolean("savephoto", savePhoto);
        // Colour arrays are stored as one comma-joined string; with no saved string, the current
        // arrays are joined and split back unchanged.
        textColors = prefs.getString("textcolor", TextUtils.join(",", textColors)).split(",");
        previewTextColors = prefs.getString("previewtextcolor", TextUtils.join(",", previewTextColors)).split(",");
        isTextColorSet = prefs.getBoolean("isTextColorSet", isTextColorSet);
        selectedFont = prefs.getInt("CurrentFontStyle", selectedFont);
        // One saved value fills both langFlag and currentLanguage.
        langFlag = currentLanguage = prefs.getInt("lang_flg", currentLanguage);
        // Unlike the other reads, the fallback here is the first entry of R.array.languages, not
        // the field's value.
        selectedLanguageName = prefs.getString("SelectedLangName",
                context.getResources().getStringArray(R.array.languages)[0]);
        suggestionTextSize = prefs.getInt("suggetiontextsize", suggestionTextSize);
        keyboardHeight = prefs.getInt("keyboardHeight", keyboardHeight);
        keyboardHeightLand = prefs.getInt("keyboardHeightLand", keyboardHeightLand);
        heightProgress = prefs.getInt("progressDefault", heightProgress);
        landHeightProgress = prefs.getInt("progressDefaultLand", landHeightProgress);
        soundProgress = prefs.getInt("progress", soundProgress);
        soundLevel = prefs.getFloat("soundLevel", soundLevel);
        soundEnabled = prefs.getBoolean("soundEnable", soundEnabled);
        vibrationEnabled = prefs.getBoolean("vibEnable", vibrationEnabled);
        previewEnabled = prefs.getBoolean("prevEnable", previewEnabled);
        capsEnabled = prefs.getBoolean("capsEnable", capsEnabled);
        suggestionEnabled = prefs.getBoolean("suggestionEnable", suggestionEnabled);
        isServiceOn = prefs.getBoolean("isServiceOn", isServiceOn);
        screenWidth = prefs.getInt("UtilWs", screenWidth);
        screenHeight = prefs.getInt("UtilHs", screenHeight);
        stickerDataPath = prefs.getString("storePath", stickerDataPath);
    }

    /** The largest power of two that keeps both decoded sides at least the requested ones. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 4000x3000 image requested at 1000x700 doubles to 2 (2000x1500 fits), then to
        // 4 (1000x750 fits), and stops before 8 (500 < 1000), returning 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The chosen keyboard font. */
    public static void applyTextStyle(Context context, TextView textView) {
        // Creates a new Typeface from the asset on each call.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontAssetPaths[selectedFont]));
    }

    /** The app's label font. */
    public static void styleTextView(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "rob.ttf"));
    }

    /** The file behind a gallery pick: content:// through MediaStore's DATA column, file:// as it is. */
    public static String getPathFromUri(Context context, Uri uri) {
        // file URIs already hold the path; any other scheme is queried through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        // A null cursor or an empty result gives null, and the finally block closes the cursor
        // either way.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
