/*
 * Robolectric tests of saving photos and videos through MainActivity. A content provider
 * registered under the media authority records what the activity inserts into the media store. The
 * Config shadows take over view capture and media scanning, so each test can check together the
 * file in the app's Pictures folder, FileManager's first path and the inserted media row. Steps
 * that finish later are waited for with Phone.waitFor.
 */
package com.ralmevio.dzoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevio.dzoomcamera.utilitiesskafolder.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GpuStandIn.ViewCapture.class, MediaStoreStandIn.Scanner.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class CaptureTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File folder;
    // Its insertedInto and inserted fields are read after a save to check the table and the _data
    // column.
    private MediaStoreStandIn mediaStore;

    @Before
    public void setUp() {
        Phone.setUp(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // media is the authority of MediaStore content URIs, so the activity's inserts reach this
        // provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        controller = Phone.start(MainActivity.class, null);
        activity = controller.get();
        // The file counts below assume this folder holds only what the current test saved.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
    }

    // The launcher icon is the placeholder, so any other drawable means a thumbnail was loaded.
    private boolean thumbnailShown() {
        ImageView gallery = activity.findViewById(R.id.imgGallery);
        return gallery.getDrawable() != null && shadowOf(gallery.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher;
    }

    private TextView duration() {
        return activity.findViewById(R.id.txtDuration);
    }

    @Test
    public void captureSavesAJpegListedFirstWithItsThumbnail() throws Exception {
        assertFalse(thumbnailShown());
        activity.findViewById(R.id.btnCapture).performClick();
        // Both the list entry and the thumbnail are waited for, since they appear after the click
        // returns.
        Phone.waitFor(() -> FileManager.getInstance().getFilesCount() == 1 && thumbnailShown());

        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // Named like the videos and the editor's photos, so that FileManager's name order is newest first.
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        // A non-null decode shows the file holds real image data.
        assertNotNull(BitmapFactory.decodeFile(files[0].getPath()));
        assertEquals(files[0].getAbsolutePath(), FileManager.getInstance().getPath(0));
        assertTrue(thumbnailShown());
        // The media store row names the saved file, not the content URI that the scan reported.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStore.insertedInto);
        assertEquals(files[0].getAbsolutePath(), mediaStore.inserted.getAsString("_data"));
        // No ad loads here, so the interstitial after the capture shows nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Recording disables the gallery button and runs a timer. Stopping saves one .mp4, inserts it
    // into the video table, hides the timer and enables the gallery again.
    @Test
    public void recordingSavesAnMp4ListedFirstWhileATimerRuns() throws Exception {
        activity.findViewById(R.id.layChangeCameraType).performClick();
        activity.findViewById(R.id.btnRecord).performClick();
        assertFalse(activity.findViewById(R.id.imgGallery).isEnabled());
        Phone.waitFor(() -> "00:00:01".equals(duration().getText().toString()));
        assertEquals("00:00:01", duration().getText().toString());

        activity.findViewById(R.id.btnRecord).performClick();
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4"));
        assertEquals(files[0].getAbsolutePath(), FileManager.getInstance().getPath(0));
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStore.insertedInto);
        assertEquals(files[0].getAbsolutePath(), mediaStore.inserted.getAsString("_data"));
        assertEquals(android.view.View.GONE, duration().getVisibility());
        assertTrue(activity.findViewById(R.id.imgGallery).isEnabled());
    }

    // A pause while recording stops it and saves the file. After resuming, the gallery, switch and
    // mode controls are enabled and the timer is hidden.
    @Test
    public void pausingDuringARecordingEndsIt() throws Exception {
        activity.findViewById(R.id.layChangeCameraType).performClick();
        activity.findViewById(R.id.btnRecord).performClick();
        controller.pause().resume();

        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertEquals(files[0].getAbsolutePath(), FileManager.getInstance().getPath(0));
        assertTrue(activity.findViewById(R.id.imgGallery).isEnabled());
        assertTrue(activity.findViewById(R.id.btnSwitchCamera).isEnabled());
        assertTrue(activity.findViewById(R.id.layChangeCameraType).isEnabled());
        assertEquals(android.view.View.GONE, duration().getVisibility());
    }

    // duration counts seconds: 3724 s is 1 h 2 min 4 s, so the display, one tick on, reads
    // 01:02:05.
    @Test
    public void recordingTimeShowsHoursPastAnHour() throws Exception {
        activity.findViewById(R.id.layChangeCameraType).performClick();
        activity.findViewById(R.id.btnRecord).performClick();
        ReflectionHelpers.setField(activity, "duration", 3724L);
        Phone.waitFor(() -> "01:02:05".equals(duration().getText().toString()));
        assertEquals("01:02:05", duration().getText().toString());
    }
}
