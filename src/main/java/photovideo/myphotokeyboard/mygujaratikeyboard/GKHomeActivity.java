/*
 * Serves as the home screen of a keyboard app. On creation it prepares sticker storage, copies
 * assets, starts word loading, records the screen size and builds a default keyboard background,
 * then routes each button tap to another screen or system setting. A keyboard background can be
 * picked from the camera or gallery: the chosen image is downscaled, written to the static
 * tempImageFile and handed to GKPhotoCropActivity, whose result (request 7) ends the flow. Shared
 * state lives in the static KeyboardSettings fields and in one SharedPreferences editor created in
 * onCreate; every batch of puts is followed by apply or commit. openCamera must run before result
 * code 3 arrives, because it sets cameraImagePath.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import photovideo.myphotokeyboard.InterstitialAdActivity;
import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.gk.CopyListener;
import photovideo.myphotokeyboard.task.AssetCopyTask;
import photovideo.myphotokeyboard.task.WordLoaderTask;
import photovideo.myphotokeyboard.utils.KeyboardSettings;
import photovideo.myphotokeyboard.utils.LanguageSupport;

/**
 * The activity is itself the listener for view clicks, slider clicks and page changes, and
 * interstitial ad callbacks, so every handler for those events is a method of this class.
 */
public class GKHomeActivity extends InterstitialAdActivity implements android.view.View.OnClickListener,
        ViewPagerEx.OnPageChangeListener, BaseSliderView.OnSliderClickListener, InterstitialAdListener {
    private Activity activity;
    RelativeLayout fontButton, enableKeyboardButton, changeStyleButton, previewButton, setInputButton, chooseImageButton;
    ImageView settingsButton;
    /**
     * Drawables shown by the slider, one slide per entry, in array order.
     */
    int[] sliderImageIds = new int[]{R.drawable.img001,
            R.drawable.img002, R.drawable.img003};
    Timer timer;
    /**
     * Preferences and their single editor are created in onCreate and reused by every method that
     * saves a flag, so onCreate must run before any of them.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    View popupView;
    /**
     * Refreshed on every window focus change, for example when the user returns from the system
     * input settings.
     */
    boolean keyboardEnabled, keyboardSelected;
    public static Activity hostActivity;
    /**
     * Static file that each picked image is written to before cropping. It starts as temp.jpeg in
     * the app's files directory, and a camera result repoints it to the captured photo's file.
     */
    public static File tempImageFile;
    public int mode;
    String storedFlag;
    /**
     * Absolute path of the file the camera app writes to, set by createImageFile and read back
     * when result code 3 arrives.
     */
    private String cameraImagePath;
    private String logTag;
    private boolean adDisplayed = false;
    /**
     * Cached result of the last language-support check, refreshed by updateLanguageSupport on each
     * resume.
     */
    public static boolean languageSupported = false;

    /**
     * Stays null when isAdFree() is true, because loadInterstitialAd is then never called;
     * onAdLoaded checks for this.
     */
    private InterstitialAd interstitialAd;

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.gk_home_activity);
        this.activity = this;
        this.mode = 0;
        storedFlag = "false";
        initBaseActivity();
        initAdSettings();
        initBannerAd();
        // Interstitials are requested only for users who are not ad-free; the banner is loaded
        // either way.
        if (!isAdFree()) {
            loadInterstitialAd();
        }
        // True while this screen is in the foreground; onPause and onDestroy clear it and onResume
        // sets it again.
        KeyboardSettings.homeScreenActive = true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            // Sticker data lives in Android/data/<package>/.stickerData under the external storage
            // root.
            KeyboardSettings.stickerDataPath = (Environment.getExternalStorageDirectory() + "/Android/data/"
                    + activity.getPackageName() + "/.stickerData");
        } else {

            KeyboardSettings.stickerDataPath = (Environment.getExternalStorageDirectory() + "/Android/data/"
                    + activity.getPackageName() + "/.stickerData");
        }

        SliderLayout sliderLayout = (SliderLayout) findViewById(R.id.slider);
        // Each slide shows its drawable scaled to fit and carries an empty "extra" bundle. Taps go
        // to onSliderClick, which does nothing.
        for (int i = 0; i < this.sliderImageIds.length; i++) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView.image(this.sliderImageIds[i]).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", "");
            sliderLayout.addSlider(sliderView);
        }
        // Slides change with a zoom-out transition every 4000 ms, with the page indicator centred
        // at the bottom.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(4000);
        sliderLayout.addOnPageChangeListener(this);
        tempImageFile = new File(getFilesDir(), "temp.jpeg");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        hostActivity = this;
        // The sticker path is saved under "storePath"; it becomes persistent at the apply or
        // commit a few lines below.
        prefsEditor.putString("storePath", KeyboardSettings.stickerDataPath);
        File storePathFile = new File(KeyboardSettings.stickerDataPath);
        // mkdirs also creates any missing parent folders; its boolean result is not checked.
        if (!storePathFile.exists()) {
            storePathFile.mkdirs();
        }
        new AssetCopyTask(this).execute();
        // useApply picks asynchronous apply over blocking commit for every save in this class. It
        // also picks the thread-pool executor for the word loader.
        if (Build.VERSION.SDK_INT >= 11)
            KeyboardSettings.useApply = true;
        if (KeyboardSettings.useApply) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }
        KeyboardSettings.initialize(getApplicationContext());
        // Screen size in pixels is stored both in static fields and in preferences under "UtilHs"
        // and "UtilWs". It is later used to size the keyboard background and to downsample picked
        // photos.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        KeyboardSettings.screenHeight = metrics.heightPixels;
        KeyboardSettings.screenWidth = metrics.widthPixels;
        prefsEditor.putInt("UtilHs", KeyboardSettings.screenHeight);
        prefsEditor.putInt("UtilWs", KeyboardSettings.screenWidth);
        if (KeyboardSettings.useApply) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }
        this.enableKeyboardButton = (RelativeLayout) findViewById(R.id.enableKeyboard);
        this.enableKeyboardButton.setOnClickListener(this);
        this.setInputButton = (RelativeLayout) findViewById(R.id.setInput);
        this.setInputButton.setOnClickListener(this);
        this.chooseImageButton = (RelativeLayout) findViewById(R.id.choose_image);
        this.chooseImageButton.setOnClickListener(this);
        this.fontButton = (RelativeLayout) findViewById(R.id.font_btn);
        this.fontButton.setOnClickListener(this);
        this.settingsButton = (ImageView) findViewById(R.id.Setting_btn);
        this.settingsButton.setOnClickListener(this);
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        this.previewButton = (RelativeLayout) findViewById(R.id.preview_btn);
        this.previewButton.setOnClickListener(this);
        this.changeStyleButton = (RelativeLayout) findViewById(R.id.change_style_btn);
        this.changeStyleButton.setOnClickListener(this);
        findViewById(R.id.help_btn).setOnClickListener(this);
        // The static flag limits word loading to once per process. On API 11 and later, plain
        // AsyncTask.execute runs tasks one at a time, so the thread pool lets this task run
        // alongside AssetCopyTask instead of waiting behind it.
        if (!KeyboardSettings.wordLoaderStarted) {
            WordLoaderTask wordLoaderTask = new WordLoaderTask(this, 0);
            if (KeyboardSettings.useApply) {
                wordLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[0]);
            } else {
                wordLoaderTask.execute(new String[0]);
            }
            KeyboardSettings.wordLoaderStarted = true;
        }
        // The default keyboard background is built only when keyboard_image.png is missing. It
        // comes from the first file listed in the "background" asset folder.
        File image = new File(getFilesDir() + "/" + "keyboard_image.png");
        if (!image.exists()) {
            try {
                getAssets().open(
                        "background/" + getAssets().list("background")[0]);
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // A bounds-only decode fills in the image's width and height without allocating
                // pixel memory.
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(
                        getAssets().open(
                                "background/"
                                        + getAssets().list("background")[0]),
                        new Rect(0, 0, 0, 0), decodeOptions);
                // The returned factor becomes inSampleSize, so the real decode is already reduced.
                // For example, a factor of 2 turns a 2000x1000 asset into a 1000x500 bitmap.
                int inSampleSize = KeyboardSettings.calculateInSampleSize(decodeOptions, KeyboardSettings.screenWidth,
                        (int) getResources().getDimension(
                                R.dimen.keyboard_height));
                decodeOptions.inSampleSize = inSampleSize;
                decodeOptions.inJustDecodeBounds = false;
                // The decoded image is stretched to exactly screen width by keyboard_height,
                // ignoring aspect ratio, and saved as PNG. The quality value 100 has no effect for
                // the lossless PNG format. With a 1080-pixel-wide screen and a 300-pixel keyboard
                // height, the file is 1080x300.
                Bitmap.createScaledBitmap(
                        BitmapFactory.decodeStream(
                                getAssets().open(
                                        "background/"
                                                + getAssets().list(
                                                "background")[0]),
                                new Rect(0, 0, 0, 0), decodeOptions),
                        KeyboardSettings.screenWidth,
                        (int) getResources().getDimension(
                                R.dimen.keyboard_height), false).compress(
                        Bitmap.CompressFormat.PNG, 100, new FileOutputStream(
                                image));
            } catch (IOException e) {
                // An IOException leaves no file behind, so the next onCreate tries to build the
                // background again.
                Toast.makeText(getApplicationContext(), "Exception",
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Must come after the preferences editor is created, because checkKeyboardService writes
        // through it.
        checkKeyboardService();
        System.out.println(" device id --> "
                + Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID));

    }

    /** A banner of the AdMob stand-in at the foot of the home screen. */
    public void initBannerAd() {
        AdView banner = new AdView(this);
        banner.setAdSize(AdSize.BANNER);
        // The ad unit id comes from a string resource. The banner is attached to its container
        // before the request is made.
        banner.setAdUnitId(getString(R.string.admob_banner));
        ((LinearLayout) findViewById(R.id.banner_container)).addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    /** Loads the AdMob and Facebook interstitials, and this screen's own Facebook ad. */
    public void loadInterstitialAd() {
        requestAdMob();
        loadFacebookAd();
        // This screen's own interstitial reports back to the activity's callbacks; onAdLoaded
        // shows it as soon as it arrives.
        interstitialAd = new InterstitialAd(this, getString(R.string.inter_fb));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @SuppressLint("NewApi")
    public boolean updateLanguageSupport() {
        languageSupported = LanguageSupport.isSupported(getApplicationContext(),
                getResources().getString(R.string.isSupportLang));
        return languageSupported;
    }

    @SuppressLint("NewApi")
    public void checkKeyboardService() {
        KeyboardSettings.isLangSupported = LanguageSupport.isSupported(getApplicationContext(),
                getResources().getString(R.string.isSupportLang));
        if (KeyboardSettings.isLangSupported) {
            prefsEditor.putBoolean("Support", true);
            prefsEditor.commit();
        } else if (!KeyboardSettings.isLangSupported) {
            // The service is started only when it isn't already running and the "RunFirstService"
            // flag, which defaults to true, is still set. Clearing the flag afterwards limits the
            // start to once per install.
            if (!isCopyServiceRunning()) {
                try {
                    if (prefs.getBoolean("RunFirstService", true)) {
                        getApplicationContext().startService(
                                new Intent(getApplicationContext(),
                                        CopyListener.class));
                        prefsEditor.putBoolean("RunFirstService", false);
                        if (KeyboardSettings.useApply) {
                            prefsEditor.apply();
                        } else {
                            prefsEditor.commit();
                        }
                    }
                } catch (Exception e) {
                    // A failure to start the service is logged, and the popup is still scheduled
                    // below.
                    Log.e("Error:", e.toString());
                }
            }
            // Both runnables go to the main thread with the same 1000 ms delay and run in the
            // order posted. ShowPopupRunnable therefore assigns popupView before HidePopupRunnable
            // reads it.
            new Handler().postDelayed(new ShowPopupRunnable(), 1000L);
            new Handler().postDelayed(new HidePopupRunnable(), 1000L);
        }
    }

    /**
     * Inflates the hint popup from its ViewStub and plays the hand_come animation on its
     * indicator. A ViewStub can be inflated only once, and checkKeyboardService, which posts this
     * runnable, is called only from onCreate.
     */
    class ShowPopupRunnable implements Runnable {
        public void run() {
            popupView = ((ViewStub) findViewById(R.id.stub)).inflate();
            final LinearLayout handAnim = (LinearLayout) popupView.findViewById(R.id.popup_indicator);
            handAnim.setVisibility(View.VISIBLE);
            Animation hand_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hand_come);
            // Overrides the animation resource's own duration with 500 ms.
            hand_anim.setDuration(500L);

            handAnim.setAnimation(hand_anim);
            handAnim.animate();
            hand_anim.start();
        }
    }

    /**
     * Hides the popup inflated by ShowPopupRunnable; it depends on that runnable having run first.
     */
    class HidePopupRunnable implements Runnable {
        public void run() {
            popupView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the EXIF orientation of imageFile and rotates the bitmap to match. Only the 90, 180
     * and 270 degree tags rotate; normal, missing and mirrored tags leave the pixels as they are.
     * A 4000x3000 photo tagged ROTATE_90 comes back as 3000x4000.
     */
    public static Bitmap rotateBitmapByExif(File imageFile, Bitmap bitmap) {
        Bitmap rotatedImage = null;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
            if (rotationAngle != 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.preRotate((float) rotationAngle);
                rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
            } else {
                rotatedImage = bitmap;
            }
            // Every path, rotated or not, ends in a mutable ARGB_8888 copy.
            rotatedImage = rotatedImage.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException ex) {
            // unreadable EXIF data: null is returned
        }
        return rotatedImage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    try {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        // The camera result is read from the file chosen in createImageFile.
                        // tempImageFile is repointed there, so the crop screen reads the same
                        // file.
                        tempImageFile = new File(cameraImagePath);
                        BitmapFactory.decodeFile(tempImageFile.getAbsolutePath(), opt);
                        // The target is the screen size minus 100 pixels of height. For example,
                        // on a 1080x1920 screen the photo is reduced towards 1080x1820 before
                        // decoding.
                        int sampleSize = KeyboardSettings.calculateInSampleSize(opt, KeyboardSettings.screenWidth,
                                KeyboardSettings.screenHeight - 100);
                        opt.inSampleSize = sampleSize;
                        opt.inJustDecodeBounds = false;
                        photo = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath(), opt);
                        photo = rotateBitmapByExif(tempImageFile, photo);
                        // The downscaled, upright photo overwrites the camera's original file as a
                        // JPEG at quality 100.
                        FileOutputStream out = new FileOutputStream(tempImageFile);
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Cropping starts even when the steps above threw, in which case the crop
                    // screen gets whatever the file held before.
                    startActivityForResult(new Intent(this, GKPhotoCropActivity.class), 7);
                    break;
                case 4:
                    Uri imageUri = data.getData();
                    // The gallery URI is turned into a file path so that BitmapFactory can decode
                    // it directly.
                    String selectedImagePath = KeyboardSettings.getPathFromUri(getApplicationContext(), imageUri);
                    try {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(selectedImagePath, opt);
                        int sampleSize = KeyboardSettings.calculateInSampleSize(opt, KeyboardSettings.screenWidth,
                                KeyboardSettings.screenHeight - 100);
                        opt.inSampleSize = sampleSize;
                        opt.inJustDecodeBounds = false;
                        photo = BitmapFactory.decodeFile(selectedImagePath, opt);
                        // If the path cannot be resolved or decoded, photo is null and this
                        // throws. The catch then skips the crop step.
                        try (FileOutputStream out = new FileOutputStream(tempImageFile)) {
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                    // Unlike the camera path, the gallery path also shows a pending interstitial
                    // after launching the crop screen.
                    startActivityForResult(new Intent(this, GKPhotoCropActivity.class), 7);
                    showPendingInterstitial();
                    break;
                case 7:
                    // The crop screen returned RESULT_OK, meaning the new background was applied.
                    Toast.makeText(this, "Keyboard Background Set", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    /**
     * The interstitial is shown the moment it finishes loading, so it appears shortly after this
     * screen opens.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    protected void onDestroy() {
        KeyboardSettings.homeScreenActive = false;
        try {
            // Any exception from cancel, including one caused by a null timer, is swallowed so
            // that destruction always reaches super.
            timer.cancel();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared on every pause, so keyboard code that reads the flag treats this screen as
        // hidden.
        KeyboardSettings.homeScreenActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set again on every resume, as onPause clears it.
        KeyboardSettings.homeScreenActive = true;
        // The language check is repeated on each resume, because support can change while the app
        // is in the background.
        updateLanguageSupport();
        super.onResume();
    }

    /**
     * Does nothing when no camera app can handle the capture intent. If the output file cannot be
     * created, the failure is only logged and the camera is not launched.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                Log.e(logTag, "opencamera: ", e);
            }
            if (photoFile != null) {
                // The camera app writes the full image to this file, which onActivityResult case 3
                // reads back.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(cameraIntent, 3);
            }
        }
    }

    /**
     * Creates an empty, uniquely named file in Keyboard/Camera under external storage.
     * createTempFile puts random characters between the "JPEG_<yyyyMMdd_HHmmss>_" prefix and
     * ".jpg". The path is remembered for the result with code 3.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/Keyboard/Camera");
        dir.mkdirs();
        File image = File.createTempFile(imageFileName, ".jpg", dir);
        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Focus returns when the user comes back from the system input settings or the input method
     * picker, so both keyboard states are re-read here.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        this.keyboardEnabled = isInputMethodEnabled();
        this.keyboardSelected = isDefaultInputMethod();
    }

    /**
     * Only runs on API 23 and later; older systems grant storage at install time. If either
     * storage permission is already granted, "storage" is set to "true". Any permission still
     * missing is requested with code 111.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            // Either storage permission being granted already sets "storage" to "true".
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                prefsEditor.putString("storage", "true");
            }
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                prefsEditor.putString("storage", "true");
            }
            if (KeyboardSettings.useApply) {
                prefsEditor.apply();
            } else {
                prefsEditor.commit();
            }
            if (!permissions.isEmpty()) {
                String[] params = permissions.toArray(new String[permissions
                        .size()]);

                requestPermissions(params, 111);
            }
        }
    }

    /**
     * For request 111, each granted storage permission writes "true" and each denied one writes
     * "false", and the editor is saved after every entry. The last storage entry therefore
     * decides. With [WRITE denied, READ granted] the stored value is "true".
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 111:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: "
                                + permissions[i]);
                        if (permissions[i]
                                .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || permissions[i]
                                .equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            prefsEditor.putString("storage", "true");
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out
                                .println("Permissions --> Permission Denied: "
                                        + permissions[i]);
                        if (permissions[i]
                                .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || permissions[i]
                                .equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            prefsEditor.putString("storage", "false");
                        }
                    }
                    if (KeyboardSettings.useApply) {
                        prefsEditor.apply();
                    } else {
                        prefsEditor.commit();
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    /**
     * The permission check runs each time the screen becomes visible, not only on first launch.
     */
    protected void onStart() {
        super.onStart();
        requestStoragePermissions();
    }

    private boolean isCopyServiceRunning() {
        // Only the first 50 running services returned by the system are searched. The match is on
        // CopyListener's exact class name.
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(50)) {
            if ((getPackageName() + ".gk.CopyListener").equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slider clicks and page changes are registered in onCreate but need no handling.
     */
    public void onSliderClick(BaseSliderView slider) {
    }

    public void onPageScrolled(int i, float v, int i1) {
    }

    public void onPageSelected(int i) {
    }

    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(
                Menu.NONE,
                2,
                Menu.NONE,
                getResources().getString(R.string.action_share)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_NEVER);

        menu.add(
                Menu.NONE,
                3,
                Menu.NONE,
                getResources().getString(R.string.action_rate)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_NEVER);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 2:
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/*");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    // The shared text holds a store link built from this app's package name.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                            + "https://play.google.com/store/apps/details?id="
                            + activity.getPackageName() + " \n\n");
                    startActivity(Intent.createChooser(sendIntent, "Choose one"));
                } catch (Exception e) {
                    // sharing is optional; failures are ignored
                }
                return true;

            case 3:
                // Tries the store app's market: URI first. With no app to handle it,
                // ActivityNotFoundException falls back to the web page for the same package.
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + activity.getPackageName())));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean isInputMethodEnabled() {
        // A substring test on the text form of the enabled input method list. It is true when the
        // package name appears anywhere in it.
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList().toString()
                .contains(getApplicationContext().getPackageName());
    }

    private boolean isDefaultInputMethod() {

        // The default input method setting is a flattened component string. unflattenFromString
        // yields null for a malformed value, and equals then returns false.
        ComponentName componentName = new ComponentName(getApplicationContext(), GujaratiKeypad.class);

        String defaultInputMethod = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);

        ComponentName defaultComponent = ComponentName.unflattenFromString(defaultInputMethod);

        return componentName.equals(defaultComponent);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The which index follows the order of the options array in showImageSourceDialog: 0 opens the
     * camera, 1 opens the gallery picker with request code 4, and 2 just dismisses the dialog.
     */
    class ImageSourceListener implements DialogInterface.OnClickListener {
        ImageSourceListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    openCamera();
                    return;
                case 1:
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
                    return;
                case 2:
                    dialog.dismiss();
                    return;
                default:
                    return;
            }
        }
    }

    private void showImageSourceDialog() {
        // The array order must match the case indexes in ImageSourceListener.
        String[] options = new String[]{"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose Image From...");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(options, new ImageSourceListener());
        builder.show();
    }

    /**
     * Each tap either starts another screen or opens a system input setting. The help, style, font
     * and settings screens use request code 1000, which onActivityResult ignores.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.help_btn:
                intent = new Intent(getApplicationContext(), GKHelpActivity.class);
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
                return;
            case R.id.preview_btn:
                startActivity(new Intent(this, GKPreviewActivity.class));
                overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
                return;
            case R.id.change_style_btn:
                intent = new Intent(getApplicationContext(), GKApplyKeypadTheme.class);
                intent.putExtra("flgbool", false);
                startActivityForResult(intent, 1000);
                // The style screen is the only button that also shows an interstitial.
                showInterstitialAd();
                overridePendingTransition(R.anim.slide_in_left_activity,
                        R.anim.slide_out_right_activity);
                return;
            case R.id.font_btn:
                intent = new Intent(getApplicationContext(), GKFontActivity.class);
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
                return;
            case R.id.choose_image:
                // A missing "storage" preference reads as empty, so permission is requested before
                // the dialog appears. On API 23 and later the user must tap again after granting
                // it. Below API 23 the dialog always opens.
                if (prefs.getString("storage", "").equals("true")) {
                    showImageSourceDialog();
                    return;
                } else if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermissions();
                    return;
                } else {
                    showImageSourceDialog();
                    return;
                }
            case R.id.setInput:
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    // Opens the system picker that makes this keyboard the current input method;
                    // onWindowFocusChanged re-reads the result.
                    imeManager.showInputMethodPicker();
                    return;
                } else {
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.enableKeyboard:
                // Opens the system screen where the keyboard is switched on; onWindowFocusChanged
                // refreshes keyboardEnabled on return.
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                return;
            case R.id.Setting_btn:
                intent = new Intent(getApplicationContext(), GKSettingActivity.class);
                intent.putExtra("flgbool", false);
                startActivityForResult(intent, 1000);
                overridePendingTransition(
                        R.anim.slide_in_left_activity,
                        R.anim.slide_out_right_activity);
                return;
            default:
                return;
        }
    }

}
