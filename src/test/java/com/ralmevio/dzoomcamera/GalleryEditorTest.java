/*
 * Robolectric tests of the gallery and editor screens. Each test writes blank JPEGs into the app's
 * Pictures folder, starts MainActivity through Phone, and opens the gallery grid from the
 * thumbnail. The editor tests then open the editor from grid item 0 and read the GPUImage filter
 * group by reflection. setUp must run first, because Phone.setUp clears FileManager's singleton
 * and FileProvider's cache, so each file list holds only files the test wrote. openEditor sets
 * gallery and editIntent, and saveWritesAJpegListedFirstAndReturnsOk uses them again to feed the
 * editor's result back.
 */
package com.ralmevio.dzoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralmevio.dzoomcamera.utilitiesskafolder.FileManager;
import com.ralmevio.dzoomcamera.utilitiesskafolder.GPUImageFilterTools;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * GpuStandIn.ImageCapture replaces GPUImage's getBitmapWithFilterApplied so that it returns the
 * current bitmap unfiltered. The GPUImage package is instrumented so that this shadow can apply to
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpuStandIn.ImageCapture.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class GalleryEditorTest {

    /**
     * Pictures/<app_name>. Every picture() file is written here, and FileManager is expected to
     * list and save here.
     */
    private File folder;
    private wachawacheshalshe gallery;
    private Intent editIntent;
    /**
     * The controller is kept so that a test can call recreate() on the editor.
     */
    private ActivityController<nazarsaneoka> editorController;
    private nazarsaneoka editor;

    @Before
    public void setUp() {
        // Both permissions are granted, so the camera screen and the file writes are not blocked.
        Phone.setUp(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /**
     * Writes a blank JPEG of the given size. Later checks read the size back: the thumbnail width
     * of 200, and the 200x100 aspect seen as height equal to width / 2.
     */
    private File picture(String name, int width, int height) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private GridView openGallery() {
        MainActivity main = Phone.start(MainActivity.class, null).get();
        main.findViewById(R.id.imgGallery).performClick();
        // The gallery is built from the exact intent that MainActivity started.
        gallery = Phone.start(wachawacheshalshe.class, shadowOf(main).getNextStartedActivity()).get();
        // No ad loads here, so the interstitial after opening the gallery shows nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        return gallery.findViewById(R.id.gridGallery);
    }

    private void openEditor() {
        openGallery().performItemClick(null, 0, 0);
        // The editor is started for a result. The intent is kept so that a result can later be
        // delivered to the gallery as a reply to this request.
        editIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        editorController = Phone.start(nazarsaneoka.class, editIntent);
        editor = editorController.get();
    }

    private GPUImageView image() {
        // The editor's GPUImageView is the first child of layRoot.
        return (GPUImageView) ((ViewGroup) editor.findViewById(R.id.layRoot)).getChildAt(0);
    }

    private float filterValue(int index, String field) {
        // Index 0 holds the brightness filter and index 1 the contrast filter. Their private
        // fields are read through ReflectionHelpers.
        GPUImageFilter filter = ((GPUImageFilterGroup) image().getFilter()).getFilters().get(index);
        return ReflectionHelpers.getField(filter, field);
    }

    @Test
    public void galleryListsNewestFirstOpensAPhotoAndDeletesOnLongPress() throws Exception {
        // Both files are written in the same second, so the expected order follows the date in the
        // name: 20260101 comes first.
        File older = picture("20250101_120000.jpg", 200, 100);
        File newer = picture("20260101_120000.jpg", 200, 100);
        GridView grid = openGallery();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("file:///" + newer.getAbsolutePath(), grid.getAdapter().getItem(0));
        // The thumbnail loads on another thread and is handed back to the main looper, so the test
        // polls until a drawable appears.
        Phone.waitFor(() -> ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        assertEquals(200, ((ImageView) grid.getChildAt(0)).getDrawable().getIntrinsicWidth());

        grid.performItemClick(null, 0, 0);
        Intent edit = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(nazarsaneoka.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("pos", -1));

        // A long press on item 0 deletes the file from disk and removes it from the list, which
        // leaves older at FileManager index 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertFalse(newer.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(older.getAbsolutePath(), FileManager.getInstance().getPath(0));
    }

    @Test
    public void cameraScreenShowsTheNewestSavedFileAtStart() throws Exception {
        picture("20250101_120000.jpg", 200, 100);
        MainActivity main = Phone.start(MainActivity.class, null).get();
        ImageView thumbnail = main.findViewById(R.id.imgGallery);
        // The thumbnail starts as the launcher icon, so the wait lasts until a drawable made from
        // some other source appears.
        Phone.waitFor(() -> thumbnail.getDrawable() != null
                && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher);
        assertEquals(200, thumbnail.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void fileManagerSortsNewestFirstAndStartsEmpty() throws Exception {
        FileManager files = FileManager.getInstance();
        files.initPhotosPaths(RuntimeEnvironment.getApplication());
        // An empty folder gives a count of 0 and a null URI. initPhotosPaths also creates the
        // folder, which the next check confirms.
        assertEquals(0, files.getFilesCount());
        assertNull(files.getNewPhotoUri());
        assertTrue(folder.isDirectory());

        picture("20250101_120000.jpg", 10, 10);
        File video = new File(folder, "20250601_120000.mp4");
        assertTrue(video.createNewFile());
        // 20240101 is written last yet is expected at index 2. The .mp4 is listed too, and it
        // comes first as the newest name.
        picture("20240101_120000.jpg", 10, 10);
        files.initPhotosPaths(RuntimeEnvironment.getApplication());
        assertEquals("file:///" + video.getAbsolutePath(), files.getNewPhotoUri());
        assertTrue(files.getPath(2).endsWith("20240101_120000.jpg"));
    }

    @Test
    public void seekBarAdjustsTheSelectedFilterResetsAndSurvivesRecreation() throws Exception {
        picture("20250101_120000.jpg", 200, 100);
        openEditor();
        SeekBar bar = editor.findViewById(R.id.seekBar);
        // Brightness starts at progress 50. The expected values fit a linear map from 0..100 onto
        // the ranges in filterAdjustersSpanEachFilterRange: progress 80 gives -1 + 2 × 0.8 = 0.6.
        assertEquals(50, bar.getProgress());
        bar.setProgress(80);
        assertEquals(0.6f, filterValue(0, "mBrightness"), 0.0001f);

        editor.findViewById(R.id.btnContrast).performClick();
        // Selecting contrast moves the bar to 25, since 4 × 0.25 = 1.0. Progress 50 then gives
        // 2.0.
        assertEquals(25, bar.getProgress());
        bar.setProgress(50);
        assertEquals(2.0f, filterValue(1, "mContrast"), 0.0001f);
        // Refresh returns the selected contrast filter to 1.0.
        editor.findViewById(R.id.btnRefresh).performClick();
        assertEquals(1.0f, filterValue(1, "mContrast"), 0.0001f);
        bar.setProgress(75);

        // After recreation, the selected button, the bar position and both filter values are
        // expected to stay the same: progress 75 gives contrast 4 × 0.75 = 3.0.
        editor = editorController.recreate().get();
        assertTrue(editor.findViewById(R.id.btnContrast).isSelected());
        assertEquals(75, ((SeekBar) editor.findViewById(R.id.seekBar)).getProgress());
        assertEquals(0.6f, filterValue(0, "mBrightness"), 0.0001f);
        assertEquals(3.0f, filterValue(1, "mContrast"), 0.0001f);
    }

    @Test
    public void filterAdjustersSpanEachFilterRange() {
        GPUImageFilter[] filters = {new GPUImageBrightnessFilter(), new GPUImageContrastFilter(),
                new GPUImageSaturationFilter(), new GPUImageHueFilter()};
        String[] fields = {"mBrightness", "mContrast", "mSaturation", "mHue"};
        float[] low = {-1, 0, 0, 0};
        float[] high = {1, 4, 2, 360};
        for (int i = 0; i < filters.length; i++) {
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filters[i]);
            adjuster.adjust(0);
            // Each filter is checked at progress 0 against its low end and at progress 100 against
            // its high end. The field name is the assertion message.
            assertEquals(fields[i], low[i], (float) ReflectionHelpers.getField(filters[i], fields[i]), 0.0001f);
            adjuster.adjust(100);
            assertEquals(fields[i], high[i], (float) ReflectionHelpers.getField(filters[i], fields[i]), 0.0001f);
        }
    }

    @Test
    public void cropResultBecomesTheEditedImage() throws Exception {
        picture("20250101_120000.jpg", 200, 100);
        openEditor();
        assertEquals(image().getLayoutParams().width / 2, image().getLayoutParams().height);
        editor.findViewById(R.id.btnCrop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop input URI is a content URI, which FileProvider builds from the file path.
        assertEquals("content", ((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getScheme());

        File cropped = picture("cropped.jpg", 100, 100);
        // A 100x100 crop result makes the view square, where the 200x100 original gave height
        // equal to width / 2.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        assertEquals(image().getLayoutParams().width, image().getLayoutParams().height);
    }

    @Test
    public void saveWritesAJpegListedFirstAndReturnsOk() throws Exception {
        File original = picture("20250101_120000.jpg", 200, 100);
        openEditor();
        ((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(80);
        editor.findViewById(R.id.btnSave).performClick();
        // The save finishes on another thread, so the test polls until the editor is finishing.
        Phone.waitFor(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File saved = new File(FileManager.getInstance().getPath(0));
        assertTrue(saved.isFile());
        assertEquals(folder, saved.getParentFile());
        // Saving writes a new file in the folder and keeps the original.
        assertFalse(saved.equals(original));
        // The editor's OK result is delivered to the gallery, which is then expected to show the
        // saved file first.
        shadowOf(gallery).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("file:///" + saved.getAbsolutePath(),
                ((GridView) gallery.findViewById(R.id.gridGallery)).getAdapter().getItem(0));
    }
}
