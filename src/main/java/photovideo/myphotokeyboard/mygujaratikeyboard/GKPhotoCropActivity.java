/*
 * Lets the user pan, pinch-zoom and twist a photo behind a fixed horizontal band, then saves what
 * the band shows as a keyboard background image. onCreate decodes the photo from
 * GKHomeActivity.tempImageFile and calls setupCropArea, which paints the screen background with a
 * cleared, outlined band and fills cropRect. CropTouchListener rewrites imageMatrix on each touch
 * event, rebuilding it from savedMatrix, the snapshot taken when a gesture starts. Save renders
 * the ImageView with captureView and cuts out cropRect. SaveImageTask writes that piece as a PNG
 * in the app files directory, sets the savephoto preference and KeyboardSettings.savePhoto, and
 * closes the screen.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.utils.KeyboardSettings;

public class GKPhotoCropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Angle in degrees of the line between the first two fingers when the second one touched down;
     * the rotation applied during a move is the current angle minus this.
     */
    float baseAngle = 0F;
    /**
     * Band rectangle in pixels, built by setupCropArea; the same rectangle outlines the band on
     * screen and selects the pixels cut out on Save.
     */
    RectF cropRect;
    /**
     * Matrix applied to the ImageView after each touch event; savedMatrix holds its value at the
     * start of the current gesture, so each move is computed from that base rather than stacked on
     * the previous move.
     */
    Matrix imageMatrix;
    ImageView imageView;
    /**
     * Finger position a pan is measured from; reset on a first touch and when one of two fingers
     * lifts.
     */
    PointF startPoint;
    PointF midPoint;
    public View.OnTouchListener touchListener;
    /**
     * Non-null only from a second finger going down until the next first touch or pointer lift;
     * while set, moves in zoom mode also rotate.
     */
    float[] pointerCoords;
    SharedPreferences.Editor editor;
    /**
     * Finger spacing when the second finger went down; the zoom factor is the current spacing
     * divided by this.
     */
    float baseSpacing = 1F;
    float currentAngle = 0F;
    SharedPreferences preferences;
    Matrix savedMatrix = new Matrix();
    // Touch modes used by the pan / zoom / rotate handling
    int modeNone = 5;
    int modeDrag = 6;
    int modeZoom = 7;
    /**
     * Current gesture, one of modeNone, modeDrag or modeZoom; only modeZoom with exactly two
     * pointers scales and rotates, and every other state pans.
     */
    int mode;
    private Activity activity;
    private LinearLayout rootLayout;
    private Bitmap sourceBitmap;

    /**
     * Fields with initializers are set before this body runs, so modeDrag already holds 6 when
     * mode copies it; the new Matrix starts as the identity, showing the photo untransformed.
     */
    public GKPhotoCropActivity(){
        imageMatrix = new Matrix();
        midPoint = new PointF();
        startPoint = new PointF();

        pointerCoords = null;
        mode = modeDrag;
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event must carry at least two
     * pointers; e.g. fingers at (0,0) and (30,40) give 50.
     */
    public static float spacing(MotionEvent motionevent)
    {
        float f = motionevent.getX(0) - motionevent.getX(1);
        float f1 = motionevent.getY(0) - motionevent.getY(1);
        return (float)Math.sqrt(f * f + f1 * f1);
    }

    /**
     * Renders the view's background and then the view itself into a new ARGB_8888 bitmap of the
     * view's size; the view must already be laid out, because a zero width or height makes
     * createBitmap throw.
     */
    public static Bitmap captureView(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            // Areas the view leaves uncovered come out white rather than transparent.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the average of pointers 0 and 1 into the given point, e.g. (100,200) and (300,400)
     * give (200,300); this point is the pivot for zooming.
     */
    public static void midPoint(PointF pointf, MotionEvent motionevent)
    {
        float f = motionevent.getX(0) + motionevent.getX(1);
        float f1 = motionevent.getY(0) + motionevent.getY(1);
        pointf.set(f / 2F, f1 / 2F);
    }

    /**
     * Direction of the line from pointer 1 to pointer 0 in degrees, from atan2, so it lies between
     * -180 and 180; e.g. pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
     */
    public static float angle(MotionEvent motionevent)
    {
        float f = motionevent.getY(0) - motionevent.getY(1);
        return (float)Math.toDegrees(Math.atan2(f, motionevent.getX(0) - motionevent.getX(1)));
    }

    /**
     * After the default back handling, plays the same slide transition as the toolbar arrow.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right_activity,
                R.anim.slide_out_left_activity);
    }

    /**
     * Save cuts the band out of the ImageView as currently drawn, using cropRect's left and top
     * and its width and height, so cropRect must lie inside the view's bounds or createBitmap
     * throws. Cancel closes without writing anything.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View btn)
    {
        switch (btn.getId()) {
            case R.id.save_btn:
                Bitmap capturedBitmap = captureView(imageView);
                if (KeyboardSettings.useApply) {
                    new SaveImageTask(Bitmap.createBitmap(capturedBitmap, (int) cropRect.left, (int) cropRect.top, (int) (cropRect.right - cropRect.left), (int) (cropRect.bottom - cropRect.top))).execute(new Void[0]);
                } else {
                    new SaveImageTask(Bitmap.createBitmap(capturedBitmap, (int) cropRect.left, (int) cropRect.top, (int) (cropRect.right - cropRect.left), (int) (cropRect.bottom - cropRect.top))).execute(new Void[0]);
                }
                break;

            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.gk_photocrop_activity);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        touchListener = new CropTouchListener();
        assert toolbar != null;
        toolbar.setNavigationOnClickListener(new CropNavigationListener());
        setTitle("");
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.keyboard_background));
        // decodeFile returns null when the file is missing or cannot be decoded; the ImageView
        // then shows no photo.
        sourceBitmap = BitmapFactory.decodeFile(GKHomeActivity.tempImageFile.getAbsolutePath());
        imageView = (ImageView) findViewById(R.id.imageView1);
        // Argument 2 selects a band as tall as the keyboard_height dimension; this call also sets
        // cropRect, which Save needs.
        setupCropArea(2);
        imageView.setImageBitmap(sourceBitmap);
        // The listener returns true for every event, so it keeps receiving the move and up events
        // of each gesture.
        imageView.setOnTouchListener(touchListener);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ids 1, 2 and 3 are the cases handled in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.action_preview)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 2, 0, getResources().getString(R.string.action_share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 3, 0, getResources().getString(R.string.action_rate)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    /**
     * Preview opens GKPreviewActivity and closes this screen without saving; share sends a text
     * chooser with the app's store link; rate opens the store app and falls back to the web page
     * when no app handles the market scheme. Other items, such as the toolbar home button, go to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean flag = true;
        switch (menuitem.getItemId()) {
            case 1:
                Intent intent = new Intent(activity, GKPreviewActivity.class);
                startActivity(intent);
                finish();
                flag = true;
                overridePendingTransition(R.anim.slide_in_left_activity,
                        R.anim.slide_out_right_activity);
                break;

            case 2:
                try {
                    Intent intent1 = new Intent(Intent.ACTION_SEND);
                    intent1.setType("text/*");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux +"https://play.google.com/store/apps/details?id="+ activity.getPackageName()+" \n\n";
                    intent1.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent1.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(intent1, "Choose one"));
                    flag = true;

                } catch(Exception e) {
                    System.out.println(" error --> " + e.toString());
                }
                break;

            case 3:
                try{
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));
                    startActivity(intent);
                    flag = true;
                }
                catch(ActivityNotFoundException _ex) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    startActivity(intent);
                    flag=true;
                }
                break;

            default:
                flag = super.onOptionsItemSelected(menuitem);
                break;
        }
        return flag;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    // Draws the background with a transparent, outlined band marking the crop area
    private void setupCropArea(int out) {
        int heightCalculated;
        Bitmap canvasBitmap;
        // Reuses the parameter as the band height: 2 becomes the keyboard_height dimension in
        // pixels, any other value becomes 0, which gives a band of zero height.
        out = (out == 2) ? (int)this.getResources().getDimension(R.dimen.keyboard_height) : 0;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPhone = metrics.heightPixels;
        int widthPhone = metrics.widthPixels;
        this.cropRect = null;
        // The band is centred vertically on KeyboardSettings' screen size when both sides are
        // positive, and on the display size otherwise; e.g. a 1920 px tall screen with a 600 px
        // keyboard gives top 660 and bottom 1260.
        if(KeyboardSettings.screenWidth > 0 && KeyboardSettings.screenHeight > 0){
            try
            {
                canvasBitmap = Bitmap.createBitmap(KeyboardSettings.screenWidth, KeyboardSettings.screenHeight, Bitmap.Config.ARGB_8888);
                heightCalculated = ((KeyboardSettings.screenHeight/2) - (out/2));
                this.cropRect = new RectF(0F, heightCalculated, KeyboardSettings.screenWidth, ((KeyboardSettings.screenHeight/2) + (out/2)));
            } catch (Exception e){
                canvasBitmap = Bitmap.createBitmap(widthPhone, heightPhone, Bitmap.Config.ARGB_8888);
                heightCalculated = ((heightPhone/2) - (out/2));
                this.cropRect = new RectF(0F, heightCalculated, widthPhone, ((heightPhone/2) + (out/2)));
            }
        } else {
            canvasBitmap = Bitmap.createBitmap(widthPhone, heightPhone, Bitmap.Config.ARGB_8888);
            heightCalculated = ((heightPhone/2) - (out/2));
            this.cropRect = new RectF(0F, heightCalculated, widthPhone, ((heightPhone/2) + (out/2)));
        }

        Canvas curCanvas = new Canvas(canvasBitmap);
        // The background image is stretched to the display size and drawn at the origin, whatever
        // size the canvas has.
        Bitmap bgBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.main_bg), widthPhone, heightPhone, false);
        curCanvas.drawBitmap(bgBitmap, 0F, 0F, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // CLEAR mode sets the band's pixels to fully transparent instead of painting over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        curCanvas.drawRect(this.cropRect, paint);
        curCanvas.drawRoundRect(this.cropRect, 3F, 3F, paint);
        // Removing the transfer mode makes the outline paint in colour; left in place, the stroke
        // would clear pixels too.
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.getResources().getColor(R.color.colorPrimary));
        paint.setStrokeWidth(3F);

        // 3 px outline in the primary colour along the band's edges, drawn over the cleared area.
        curCanvas.drawRect(this.cropRect, paint);
        this.rootLayout = (LinearLayout)this.findViewById(R.id.rl);
        BitmapDrawable background = new BitmapDrawable(canvasBitmap);
        this.rootLayout.setBackgroundDrawable(background);
    }

    class CropNavigationListener implements View.OnClickListener {

        CropNavigationListener(){
            super();
        }

        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        }
    }

    /**
     * Turns one- and two-finger touches on the photo into pan, zoom and rotate changes to
     * imageMatrix.
     */
    class CropTouchListener implements View.OnTouchListener {

        CropTouchListener() {
            super();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            ImageView image_view = (ImageView)view;
            // Masking strips the pointer-index bits, so second-finger down and up events match
            // their cases.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:
                    // A first touch starts a fresh pan from the current matrix and finger
                    // position.
                    GKPhotoCropActivity.this.savedMatrix.set(GKPhotoCropActivity.this.imageMatrix);
                    GKPhotoCropActivity.this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    GKPhotoCropActivity.this.mode = GKPhotoCropActivity.this.modeDrag;
                    GKPhotoCropActivity.this.pointerCoords = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Records the spacing, midpoint, angle and coordinates of the first two
                    // pointers and the matrix at this moment; later moves scale and rotate
                    // relative to these.
                    GKPhotoCropActivity.this.baseSpacing = GKPhotoCropActivity.spacing(motionEvent);
                    GKPhotoCropActivity.this.savedMatrix.set(GKPhotoCropActivity.this.imageMatrix);
                    GKPhotoCropActivity.midPoint(GKPhotoCropActivity.this.midPoint, motionEvent);
                    GKPhotoCropActivity.this.mode = GKPhotoCropActivity.this.modeZoom;
                    float[] array = new float[4];
                    GKPhotoCropActivity.this.pointerCoords = array;
                    GKPhotoCropActivity.this.pointerCoords[0] = motionEvent.getX(0);
                    GKPhotoCropActivity.this.pointerCoords[1] = motionEvent.getX(1);
                    GKPhotoCropActivity.this.pointerCoords[2] = motionEvent.getY(0);
                    GKPhotoCropActivity.this.pointerCoords[3] = motionEvent.getY(1);
                    GKPhotoCropActivity.this.baseAngle = GKPhotoCropActivity.angle(motionEvent);
                    break;

                // After this, moves of the remaining finger pan on from the matrix as zoomed and
                // rotated, starting where that finger stands.
                case MotionEvent.ACTION_POINTER_UP:
                    GKPhotoCropActivity.this.mode = GKPhotoCropActivity.this.modeNone;
                    GKPhotoCropActivity.this.pointerCoords = null;
                    GKPhotoCropActivity.this.savedMatrix.set(GKPhotoCropActivity.this.imageMatrix);
                    // getActionIndex is the lifted pointer; the other of the first two keeps
                    // panning.
                    int remaining = motionEvent.getActionIndex() == 0 ? 1 : 0;
                    GKPhotoCropActivity.this.startPoint.set(motionEvent.getX(remaining), motionEvent.getY(remaining));
                    break;

                case MotionEvent.ACTION_MOVE:
                    float distPoint;
                    // Zooms only while exactly two fingers are down; a third finger or modeNone
                    // falls through to panning.
                    if (GKPhotoCropActivity.this.mode != GKPhotoCropActivity.this.modeDrag && GKPhotoCropActivity.this.mode == GKPhotoCropActivity.this.modeZoom && motionEvent.getPointerCount() == 2) {
                        distPoint = GKPhotoCropActivity.spacing(motionEvent);
                        // Restoring savedMatrix first makes each scale and rotation absolute for
                        // the gesture, not compounded over moves.
                        GKPhotoCropActivity.this.imageMatrix.set(GKPhotoCropActivity.this.savedMatrix);
                        // Above 10 px spacing, it scales by the ratio to the starting spacing
                        // around the midpoint, e.g. 200 to 300 px gives 1.5x. It then rotates by
                        // the turn of the fingers.
                        if (distPoint > 10F) {
                            float distScale = distPoint / GKPhotoCropActivity.this.baseSpacing;
                            GKPhotoCropActivity.this.imageMatrix.postScale(distScale, distScale, GKPhotoCropActivity.this.midPoint.x, GKPhotoCropActivity.this.midPoint.y);
                        }
                        if (GKPhotoCropActivity.this.pointerCoords != null) {
                            GKPhotoCropActivity.this.currentAngle = GKPhotoCropActivity.angle(motionEvent);
                            // The rotation pivots on the view's centre, not the finger midpoint;
                            // e.g. a base angle of 30 and a current angle of 45 turn the photo by
                            // 15 degrees.
                            GKPhotoCropActivity.this.imageMatrix.postRotate((GKPhotoCropActivity.this.currentAngle - GKPhotoCropActivity.this.baseAngle), (image_view.getMeasuredWidth() / 2), (image_view.getMeasuredHeight() / 2));
                        } else {
                            GKPhotoCropActivity.this.imageMatrix.set(GKPhotoCropActivity.this.savedMatrix);
                            GKPhotoCropActivity.this.imageMatrix.postTranslate(motionEvent.getX() - GKPhotoCropActivity.this.startPoint.x, (motionEvent.getY() - GKPhotoCropActivity.this.startPoint.y));
                        }
                    } else {
                        // Pans by the finger's offset from startPoint; e.g. moving from (100,100)
                        // to (130,90) shifts the photo 30 px right and 10 px up.
                        GKPhotoCropActivity.this.imageMatrix.set(GKPhotoCropActivity.this.savedMatrix);
                        GKPhotoCropActivity.this.imageMatrix.postTranslate(motionEvent.getX() - GKPhotoCropActivity.this.startPoint.x, (motionEvent.getY() - GKPhotoCropActivity.this.startPoint.y));
                    }
                    break;
            }

            // setImageMatrix changes the drawing only when the ImageView's scale type is MATRIX.
            image_view.setImageMatrix(GKPhotoCropActivity.this.imageMatrix);
            return true;
        }
    }

    /**
     * Writes the cropped bitmap off the UI thread behind a progress dialog. Once it is written, it
     * records the savephoto flag and closes the screen.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * The cropped bitmap; saveImage replaces it with the scaled copy it writes.
         */
        Bitmap image;
        ProgressDialog progressDialog;
        /**
         * Stays false unless compress reports success, so any exception leaves it false.
         */
        boolean saved;

        public SaveImageTask(Bitmap image){
            this.image = image;
        }

        protected Void saveImage(Void[] params)
        {
            // Fixed file name in the app's internal files directory, overwritten on each save.
            File pictureFile = new File(getFilesDir().getAbsolutePath()+"/keyboard_image.png");
            try
            {
                // Stretches the width to KeyboardSettings.screenWidth and keeps the height, e.g. a
                // 720 x 600 crop becomes 1080 x 600 on a 1080 px wide screen; a screenWidth of 0
                // or less makes this throw, leaving saved false.
                image = Bitmap.createScaledBitmap(image, KeyboardSettings.screenWidth, image.getHeight(), false);
                // try-with-resources closes the stream even if compress throws.
                try (FileOutputStream out = new FileOutputStream(pictureFile)) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    saved = image.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // The temp image is deleted only once the background is written.
                if(saved && GKHomeActivity.tempImageFile.exists())
                    GKHomeActivity.tempImageFile.delete();
            }
            catch(Exception e)
            {
                // The error is printed; finishSaving then leaves the photo unsaved.
                System.out.println(" error --> " + e.toString());
            }
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute; the base onPostExecute it calls does
         * nothing.
         */
        @SuppressLint("NewApi")
        protected void finishSaving(Void params)
        {
            super.onPostExecute(params);
            progressDialog.dismiss();
            // A failed write keeps this screen open, so Save can be tried again or cancelled.
            if (!saved) {
                Toast.makeText(GKPhotoCropActivity.this, "Background not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Default shared preferences; apply writes in the background, while commit blocks
            // until written, chosen by KeyboardSettings.useApply.
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = preferences.edit();
            editor.putBoolean("savephoto", true);
            if(KeyboardSettings.useApply)
                editor.apply();
            else
                editor.commit();

            // The static flag is set alongside the stored preference before the screen closes.
            KeyboardSettings.savePhoto = true;
            finish();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return saveImage(params);
        }

        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(Void params){
            finishSaving(params);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(GKPhotoCropActivity.this);
            progressDialog.setMessage("Saving...");
            progressDialog.show();
        }
    }
}
