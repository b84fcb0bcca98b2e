/*
 * Loads one picture into a GPU-rendered view and lets the user adjust brightness, contrast,
 * saturation and hue with a single seek bar, crop it with UCrop, and save the filtered result as a
 * JPEG. Four tab-like text buttons choose which filter the seek bar drives, and each filter's last
 * progress is kept in its own field. All four filters live in one filter group that is reattached
 * whenever the bitmap is replaced, so adjustments survive a crop. Saving renders the filtered
 * bitmap on a background task, writes it under the public Pictures folder, registers it in the
 * media store and finishes with RESULT_OK.
 */
package com.ralmevio.dzoomcamera;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevio.dzoomcamera.utilitiesskafolder.FileManager;
import com.ralmevio.dzoomcamera.utilitiesskafolder.GPUImageFilterTools;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class nazarsaneoka extends AppCompatActivity {

    private RelativeLayout layRoot;
    private GPUImageView img;
    private TextView btnBrightness, btnContrast, btnSaturation,
            btnHue, btnCrop;
    private SeekBar seekBar;

    /**
     * Each adjuster wraps one filter of the group and receives the raw seek bar progress, so the
     * four progress fields below are the only record of the current settings.
     */
    private GPUImageFilterTools.FilterAdjuster brightnessFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster contrastFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster saturationFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster hueFilterAdjuster;

    /**
     * Built once in onCreate and handed to every new image view in setBitmap, so filter settings
     * persist when the view is rebuilt after a crop.
     */
    private GPUImageFilterGroup mFilter;

    private Bitmap originalBitmap;

    /**
     * Index into the FileManager photo list, taken from the "pos" extra and defaulting to 0; it is
     * only used when no source URI was restored.
     */
    private int position;

    private int screenWidth;
    private int screenHeight;

    /**
     * Progress that the refresh button restores; each filter button sets it to that filter's
     * starting value (50, 25, 50 or 0).
     */
    private int resetValue;

    /**
     * These starting values match the reset values chosen in the filter button listeners, so
     * refresh returns a filter to where a fresh editor starts.
     */
    private int brightnessProgress = 50;
    private int contrastProgress = 25;
    private int hueProgress = 0;
    private int saturationProgress = 50;

    /**
     * Which filter button is active: 0 brightness, 1 contrast, 2 saturation, 3 hue; onCreate
     * replays the matching click after recreation.
     */
    private int selectedButtonTag = 0;
    /**
     * Points at the picture being edited; after a successful crop it points at the crop output
     * instead of the original file.
     */
    private Uri sourceUri;

    private View layProgress;

    /**
     * Stores the display size in pixels, which setBitmap needs to fit the image, so it must run
     * before initListeners loads the picture.
     */
    public void initScreenSize(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("brightnessProgress", brightnessProgress);
        outState.putInt("contrastProgress", contrastProgress);
        outState.putInt("saturationProgress", saturationProgress);
        outState.putInt("hueProgress", hueProgress);
        outState.putInt("selectedButtonTag", selectedButtonTag);
        // When no URI is stored, onCreate reads null and initListeners rebuilds it from position.
        if(sourceUri != null){
            outState.putParcelable("sourceUri", sourceUri);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        position = 0;
        if(getIntent() != null) {
            if(getIntent().getExtras() != null) {
                position = getIntent().getIntExtra("pos", 0);
            }
        }

        // Restored before initListeners runs, so a cropped image's URI is reloaded instead of the
        // original file from FileManager.
        if(savedInstanceState != null) {
            brightnessProgress = savedInstanceState.getInt("brightnessProgress", brightnessProgress);
            contrastProgress = savedInstanceState.getInt("contrastProgress", contrastProgress);
            saturationProgress = savedInstanceState.getInt("saturationProgress", saturationProgress);
            hueProgress = savedInstanceState.getInt("hueProgress", hueProgress);
            selectedButtonTag = savedInstanceState.getInt("selectedButtonTag", selectedButtonTag);
            sourceUri = savedInstanceState.getParcelable("sourceUri");
        }

        // Views must be looked up before initListeners, which uses them and creates the image view
        // through setBitmap.
        initScreenSize();
        connectViews();

        GPUImageBrightnessFilter bFilter = new GPUImageBrightnessFilter();
        GPUImageContrastFilter cFilter = new GPUImageContrastFilter(1.0f);
        GPUImageSaturationFilter sFilter = new GPUImageSaturationFilter();
        GPUImageHueFilter hFilter = new GPUImageHueFilter(0);

        brightnessFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(bFilter);
        contrastFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(cFilter);
        saturationFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(sFilter);
        hueFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(hFilter);

        // The group applies its filters in list order: brightness, then contrast, saturation and
        // hue.
        List<GPUImageFilter> filters = new LinkedList<>();
        filters.add(bFilter);
        filters.add(cFilter);
        filters.add(sFilter);
        filters.add(hFilter);

        mFilter = new GPUImageFilterGroup(filters);

        initListeners();

        // A missing or unreadable picture leaves nothing to edit: the editor says so and closes.
        if(img == null) {
            Toast.makeText(this, "Unable to open the picture", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Replaying the click restores the selected state, reset value and seek bar position; the
        // seek bar listener is not attached yet, so the stored values are pushed into the filters
        // by the adjust calls below.
        if(savedInstanceState != null) {
            switch (selectedButtonTag) {
                case 0:
                    btnBrightness.performClick();
                    break;
                case 1:
                    btnContrast.performClick();
                    break;
                case 2:
                    btnSaturation.performClick();
                    break;
                case 3:
                    btnHue.performClick();
                    break;
            }
            brightnessFilterAdjuster.adjust(brightnessProgress);
            contrastFilterAdjuster.adjust(contrastProgress);
            saturationFilterAdjuster.adjust(saturationProgress);
            hueFilterAdjuster.adjust(hueProgress);
            img.requestRender();
        }else{
            btnBrightness.performClick();
        }

        // Attached last so the setProgress calls made by the performClick above do not reach the
        // filters during setup.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the selected filter takes the progress, and its field keeps it so switching
                // tabs can restore the bar.
                if(btnBrightness.isSelected()){
                    brightnessFilterAdjuster.adjust(progress);
                    brightnessProgress = progress;
                }else
                if(btnContrast.isSelected()){
                    contrastFilterAdjuster.adjust(progress);
                    contrastProgress = progress;
                }else
                if(btnSaturation.isSelected()){
                    saturationFilterAdjuster.adjust(progress);
                    saturationProgress = progress;
                }else
                if(btnHue.isSelected()){
                    hueFilterAdjuster.adjust(progress);
                    hueProgress = progress;
                }
                // Any progress change, including one caused by switching tabs, triggers a redraw
                // with the current filter values.
                img.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    private void connectViews(){
        btnBrightness = findViewById(R.id.btnBrightness);
        btnContrast = findViewById(R.id.btnContrast);
        btnSaturation = findViewById(R.id.btnSaturation);
        btnHue = findViewById(R.id.btnHue);
        btnCrop = findViewById(R.id.btnCrop);
        seekBar = findViewById(R.id.seekBar);
        layRoot = findViewById(R.id.layRoot);
        layProgress = findViewById(R.id.layProgress);
    }

    private void initListeners(){
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is the local time to the second, e.g. 20240101_093000.jpg; rotation 0
                // means the rendered bitmap is saved unrotated.
                saveToPictures(getString(R.string.app_name), new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg", 0,
                        new GPUImageView.OnPictureSavedListener() {
                            @Override
                            public void onPictureSaved(Uri uri) {
                                // The URI comes from Uri.fromFile, so getPath gives the absolute
                                // file path on storage.
                                FileManager.getInstance().addPhoto(uri.getPath());
                                try{
                                    // Register the saved image in the media store.
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
                                    values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name));
                                    values.put(MediaStore.Files.FileColumns.DATE_TAKEN, System.currentTimeMillis());
                                    // The bucket id is the hash code of the lowercased folder path.
                                    values.put(MediaStore.Files.FileColumns.BUCKET_ID, new File(uri.getPath()).getParent().toLowerCase(Locale.US).hashCode());
                                    // Display name is the lowercased folder name, i.e. the app
                                    // name folder under Pictures.
                                    values.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, new File(uri.getPath()).getParentFile().getName().toLowerCase(Locale.US));
                                    values.put(MediaStore.Files.FileColumns.DATA, new File(uri.getPath()).getAbsolutePath());
                                    // A failed insert is only logged; the activity still returns
                                    // RESULT_OK below because the file itself was written.
                                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                                // setResult comes before onBackPressed so the caller receives
                                // RESULT_OK when this activity finishes.
                                setResult(RESULT_OK);
                                onBackPressed();
                            }
                        });
            }
        });

        findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setProgress goes through the seek bar listener, which applies the value to the
                // selected filter and stores it.
                seekBar.setProgress(resetValue);
            }
        });

        // A file URI from the app's FileProvider authority is built from the list entry at
        // position.
        if(sourceUri == null){
            sourceUri = FileProvider.getUriForFile(this, "com.ralmevio.dzoomcamera.provider", new File(FileManager.getInstance().getPath(position)));
        }
        try {
            // If decoding fails, img stays null and onCreate shows a toast and finishes.
            originalBitmap = decodeUri(sourceUri);
            setBitmap(originalBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        btnBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is set before setProgress because the seek bar listener routes the new
                // progress to whichever button is selected at that moment.
                btnBrightness.setSelected(true);
                btnContrast.setSelected(false);
                btnSaturation.setSelected(false);
                btnHue.setSelected(false);
                resetValue = 50;
                seekBar.setProgress(brightnessProgress);
                selectedButtonTag = 0;
            }
        });

        btnContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnBrightness.setSelected(false);
                btnContrast.setSelected(true);
                btnSaturation.setSelected(false);
                btnHue.setSelected(false);
                resetValue = 25;
                seekBar.setProgress(contrastProgress);
                selectedButtonTag = 1;
            }
        });

        btnSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnBrightness.setSelected(false);
                btnContrast.setSelected(false);
                btnSaturation.setSelected(true);
                btnHue.setSelected(false);
                resetValue = 50;
                seekBar.setProgress(saturationProgress);
                selectedButtonTag = 2;
            }
        });

        btnHue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnBrightness.setSelected(false);
                btnContrast.setSelected(false);
                btnSaturation.setSelected(false);
                btnHue.setSelected(true);
                resetValue = 0;
                seekBar.setProgress(hueProgress);
                selectedButtonTag = 3;
            }
        });

        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every crop writes to this one fixed file at the storage root, so each crop
                // replaces the previous crop output.
                Uri destinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp00_avatar.jpg"));
                UCrop.Options options = new UCrop.Options();
                options.setActiveWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
                options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
                options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_orange));
                // UCrop returns its result through onActivityResult with UCrop.REQUEST_CROP.
                UCrop.of(sourceUri, destinationUri)
                        .withOptions(options)
                        .start(nazarsaneoka.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed crops are ignored and the current image stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    final Uri resultUri = UCrop.getOutput(data);
                    try {
                        originalBitmap = decodeUri(resultUri);
                        setBitmap(originalBitmap);
                        // sourceUri is updated only after decoding succeeds, so a
                        // FileNotFoundException leaves the previous source and image in place.
                        sourceUri = resultUri;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Decodes at full resolution with no sampling options; openInputStream throws
     * FileNotFoundException for an unreadable URI and decodeStream returns null for data it cannot
     * decode.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        InputStream inputStream = getContentResolver().openInputStream(selectedImage);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream , null, null);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A null bitmap is ignored, keeping the previous view. Otherwise the image is scaled to fill
     * the screen's shorter dimension and centred along the longer one.
     */
    private void setBitmap(Bitmap bmp){
        if(bmp != null) {
            // The halving cancels out in the scale factor; only the aspect ratio matters. Example:
            // 4000x3000 on a 1080x1920 portrait screen gives 2000x1500, coef 0.54, size 1080x810,
            // and y offset (1920 - 810) / 2 = 555.
            float width = bmp.getWidth() / 2;
            float height = bmp.getHeight() / 2;

            float x = 0;
            float y = 0;

            // Landscape screen: height fills the screen and the image is centred horizontally.
            if (screenWidth > screenHeight) {
                float coef = screenHeight / height;
                width = width * coef;
                height = screenHeight;

                float diff = screenWidth - width;
                diff = diff / 2;
                // An image wider than the screen is pinned to the left edge rather than given a
                // negative offset.
                if(diff < 0) diff = 0;
                x = diff;
            } else {
                float coef = screenWidth / width;
                height = height * coef;
                width = screenWidth;

                float diff = screenHeight - height;
                diff = diff / 2;
                if(diff < 0) diff = 0;
                y = diff;
            }

            // The old view is removed so a cropped image does not stack over the previous one.
            if (img != null)
                layRoot.removeView(img);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
            img = new GPUImageView(this);
            // Index 0 puts the image first among the root's children, so views added later, such
            // as the controls, draw over it.
            layRoot.addView(img, 0, params);
            img.setX(x);
            img.setY(y);
            img.setImage(bmp);
            // The same filter group is reused, so current adjustments apply immediately to the new
            // bitmap.
            img.setFilter(mFilter);
        }
    }

    /**
     * The progress view stays visible until SaveTask.onPostExecute hides it.
     */
    public void saveToPictures(String folderName, String imageName, int rotation, GPUImageView.OnPictureSavedListener listener) {
        layProgress.setVisibility(View.VISIBLE);
        new SaveTask(this, folderName, imageName, rotation, listener).execute();
    }

    private class SaveTask extends AsyncTask<Void, Void, Void> {

        private final String mFolderName;
        private final String mFileName;
        private final int mWidth;
        private final int mHeight;
        private final int mRotation;
        private final GPUImageView.OnPictureSavedListener mListener;
        private final Handler mHandler;
        private boolean mSaved;

        /**
         * The context argument is not stored; width and height are passed as 0.
         */
        public SaveTask(nazarsaneoka context, String folderName, String fileName, int rotation, GPUImageView.OnPictureSavedListener listener) {
            this(folderName, fileName, 0, 0, rotation, listener);
        }

        public SaveTask(String folderName, String fileName, int width, int height, int rotation, GPUImageView.OnPictureSavedListener listener) {
            mFolderName = folderName;
            mFileName = fileName;
            mWidth = width;
            mHeight = height;
            mRotation = rotation;
            mListener = listener;
            // Created on the thread that builds the task, the UI thread for the save button, so
            // the posted listener runs on that thread.
            mHandler = new Handler();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // This runs off the UI thread. Any exception, including one from rendering or
                // saving, is caught and logged, so onPostExecute still runs and tells the user.
                Bitmap result = img.getGPUImage().getBitmapWithFilterApplied();

                // The save button passes 0, so this branch is skipped for it.
                if (mRotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(mRotation);
                    // Creates a new bitmap rotated by mRotation degrees, with filtering on.
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                }
                saveImage(mFolderName, mFileName, result);
            } catch(Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        private void saveImage(String folderName, String fileName, Bitmap image) {
            // Saves to Pictures/<folderName>/<fileName> on external storage.
            File file = new File(Environment.getExternalStoragePublicDirectory (
                    Environment.DIRECTORY_PICTURES), folderName + "/" + fileName);
            try {
                // Creates the folder the first time; a failure here surfaces as an IOException
                // when the stream opens.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 100, the least lossy setting.
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                mSaved = true;
                // The listener is posted only when the output file was written and closed. On an
                // IOException the progress view still hides, a toast tells of the failure and the
                // activity stays open.
                if (mListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onPictureSaved(Uri.fromFile(file));
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after doInBackground, whether or not saving succeeded.
            layProgress.setVisibility(View.GONE);
            if (!mSaved) {
                Toast.makeText(nazarsaneoka.this, "Unable to save the picture", Toast.LENGTH_LONG).show();
            }
        }
    }

}
