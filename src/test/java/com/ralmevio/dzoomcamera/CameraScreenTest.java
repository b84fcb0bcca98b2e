/*
 * Robolectric tests that drive MainActivity and the permission screen through clicks, touches,
 * sensor events and permission results. They then check the shadow camera's parameters, the GPU
 * preview's scale and the state of the views. Each test has camera, storage and audio permissions
 * passed to Phone.setUp, then starts the activity with start, unless it denies a permission first.
 * restart tears the activity down and builds a new one, so whatever a test finds after it must
 * have been stored by the activity. The camera and the preview's transform are reached through
 * reflection and the view tree, so renaming the cameraLoader field or reordering the preview's
 * filters breaks these helpers.
 */
package com.ralmevio.dzoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmevio.dzoomcamera.utilitiesskafolder.CameraLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    /**
     * Kept so that restart can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Phone.setUp(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    private void start() {
        controller = Phone.start(MainActivity.class, null);
        activity = controller.get();
    }

    private void restart() {
        controller.pause().stop().destroy();
        start();
    }

    private Camera camera() {
        // cameraLoader is a private field of MainActivity; its name is looked up by reflection at
        // run time, so the compiler will not flag a rename.
        return ((CameraLoader) ReflectionHelpers.getField(activity, "cameraLoader")).getCamera();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * One pointer event whose down time and event time are both now, with no meta keys.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Each call is a new gesture: a DOWN at x 1000, then one MOVE by dx, with no UP. The tests
     * below show 150 px zooming to 2.5x, 5000 px stopping at 35x and -5000 px returning to 1.0x.
     */
    private void dragRoller(float dx) {
        View roll = view(R.id.roll);
        touch(roll, MotionEvent.ACTION_DOWN, 1000, 10);
        touch(roll, MotionEvent.ACTION_MOVE, 1000 + dx, 10);
    }

    /**
     * The preview is the first child of layRoot, and its filter is a group whose first member is
     * the transform filter; element 0 of that 3D matrix is the horizontal scale.
     */
    private float gpuScale() {
        GPUImageView preview = (GPUImageView) ((ViewGroup) view(R.id.layRoot)).getChildAt(0);
        return ((GPUImageTransformFilter) ((GPUImageFilterGroup) preview.getFilter()).getFilters().get(0))
                .getTransform3D()[0];
    }

    /**
     * Walks the whole permission loop. MainActivity without the camera permission starts
     * Ejazatghokhtana and finishes. A denial there shows the explanation, and a grant starts
     * MainActivity again with a GPUImageView preview on camera 0.
     */
    @Test
    public void startWithoutCameraPermissionAsksForItThenOpensTheCameraScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        start();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Ejazatghokhtana.class.getName(), ask.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Ejazatghokhtana permission = Phone.start(Ejazatghokhtana.class, ask).get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The results are delivered by hand with the request code the screen used, since the test
        // itself plays the user's answer.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, permission.findViewById(R.id.txtPermission).getVisibility());
        assertTrue(permission.findViewById(R.id.btnAllow).performClick());

        // Granted in the shadow application too, so the permission check of the next MainActivity
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent again = shadowOf(permission).getNextStartedActivity();
        assertTrue(permission.isFinishing());
        controller = Phone.start(MainActivity.class, again);
        activity = controller.get();
        assertTrue(((ViewGroup) view(R.id.layRoot)).getChildAt(0) instanceof GPUImageView);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, view(R.id.btnCapture).getVisibility());
    }

    /**
     * The zoom is split: the camera's own zoom index covers ratios up to its last one, and the GPU
     * transform scales the rest.
     */
    @Test
    public void dragOnTheRollerZoomsThroughCameraZoomThenGpuScale() {
        start();
        dragRoller(150);
        assertEquals("2.5x", ((TextView) view(R.id.txtZoom)).getText().toString());
        // 2.5x is reached with zoom index 2 alone, so the GPU scale stays 1.
        assertEquals(2, camera().getParameters().getZoom());
        assertEquals(1.0f, gpuScale(), 0.001f);

        // Past the last ratio (3x) the GPU scales the rest; the zoom stops at 35x.
        dragRoller(5000);
        assertEquals("35.0x", ((TextView) view(R.id.txtZoom)).getText().toString());
        assertEquals(3, camera().getParameters().getZoom());
        // 35 / 3 ≈ 11.667: the camera's 3x times this GPU factor gives the 35x shown.
        assertEquals(35.0f / 3.0f, gpuScale(), 0.001f);

        dragRoller(-5000);
        assertEquals("1.0x", ((TextView) view(R.id.txtZoom)).getText().toString());
        assertEquals(0, camera().getParameters().getZoom());
        assertEquals(1.0f, gpuScale(), 0.001f);
    }

    /**
     * The zoom level set on the back camera is carried over to the front one, and a second switch
     * returns to camera 0.
     */
    @Test
    public void switchCameraOpensTheNextCameraWithItsControls() {
        start();
        dragRoller(150);
        assertEquals(View.VISIBLE, view(R.id.btnSwitchCamera).getVisibility());
        click(R.id.btnSwitchCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front camera has no zoom: the GPU scales the whole 2.5x.
        assertEquals(2.5f, gpuScale(), 0.001f);
        // The front camera reports only two white balance values.
        assertEquals("auto,incandescent", camera().getParameters().get("whitebalance-values"));
        // The front camera's range is -6..6: its stored 0 shows in the middle of the bar.
        assertEquals(50, ((SeekBar) view(R.id.exposureSeekBar)).getProgress());
        click(R.id.btnSwitchCamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void switchButtonIsHiddenWithOneCamera() {
        // Leaves a single camera registered, with id 0.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        start();
        // INVISIBLE rather than GONE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, view(R.id.btnSwitchCamera).getVisibility());
    }

    @Test
    public void torchTurnsOnAndOff() {
        start();
        click(R.id.txtFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertTrue(view(R.id.txtFlash).isSelected());
        click(R.id.txtFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertFalse(view(R.id.txtFlash).isSelected());
    }

    /**
     * With the flash feature switched off before start, a torch click shows the toast and leaves
     * the flash mode off.
     */
    @Test
    public void torchWithoutFlashToasts() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        start();
        click(R.id.txtFlash);
        assertEquals("Sorry, your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    /**
     * Two accelerometer readings 2 apart on x count as movement, and the autofocus request is then
     * polled for with Phone.waitFor. A successful autofocus callback shows the focus_succeed
     * image.
     */
    @Test
    public void movementThenStillnessAutoFocuses() throws Exception {
        start();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{2, 0, 9.8f}).build());
        Phone.waitFor(() -> shadowOf(camera()).hasRequestedAutoFocus());
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        assertEquals(R.drawable.focus_succeed,
                shadowOf(((android.widget.ImageView) view(R.id.imgFocus)).getDrawable()).getCreatedFromResId());
    }

    /**
     * With autofocus switched off, a tap on the preview itself sets the focus area and the focus
     * mode.
     */
    @Test
    public void withAutoFocusOffATapSetsAFocusArea() {
        start();
        click(R.id.txtAutoFocus);
        assertFalse(view(R.id.txtAutoFocus).isSelected());
        View preview = ((ViewGroup) view(R.id.layRoot)).getChildAt(0);
        touch(preview, MotionEvent.ACTION_DOWN, 0, 0);
        // A tap at the preview's top-left corner maps to -1000 on both axes of the camera's
        // -1000..1000 area space; the last value is the weight, 1000.
        assertEquals("(-1000,-1000,-1000,-1000,1000)", camera().getParameters().get("focus-areas"));
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getParameters().getFocusMode());
        assertEquals(View.VISIBLE, view(R.id.imgFocus).getVisibility());
    }

    /**
     * White balance is stored per camera and survives a restart. The back camera's daylight is
     * still set after switching away, switching back and rebuilding the activity.
     */
    @Test
    public void whiteBalanceFromTheDialogIsSetAndKeptPerCamera() {
        start();
        click(R.id.txtLightMode);
        ListView list = (ListView) ((ViewGroup) view(R.id.dialogContainer)).getChildAt(0);
        // The back camera offers three values; item 1 is daylight, and picking it removes the list
        // from the container.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("daylight", camera().getParameters().getWhiteBalance());
        assertEquals(0, ((ViewGroup) view(R.id.dialogContainer)).getChildCount());

        click(R.id.btnSwitchCamera);
        assertEquals("auto", camera().getParameters().getWhiteBalance());
        // The arrow is clicked twice, which leaves the dialog container empty.
        click(R.id.imgWBArrow);
        click(R.id.imgWBArrow);
        assertEquals(0, ((ViewGroup) view(R.id.dialogContainer)).getChildCount());
        click(R.id.btnSwitchCamera);
        restart();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals("daylight", camera().getParameters().getWhiteBalance());
    }

    /**
     * Progress maps onto the back camera's -12..12 range as (progress - 50) / 50 × 12, so 75 gives
     * 6.
     */
    @Test
    public void exposureDragSetsCompensationAndItIsKeptPerCamera() {
        start();
        SeekBar bar = view(R.id.exposureSeekBar);
        // A touch at a quarter of the height gives 100 - 25 = 75 in VerticalSeekBar's mapping.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 4f);
        assertEquals(75, bar.getProgress());
        assertEquals(6, camera().getParameters().getExposureCompensation());

        // The front camera's stored 0 puts the bar in the middle, which maps back to 0.
        click(R.id.btnSwitchCamera);
        assertEquals(0, camera().getParameters().getExposureCompensation());
        click(R.id.btnSwitchCamera);
        restart();
        assertEquals(6, camera().getParameters().getExposureCompensation());
        assertEquals(75, ((SeekBar) view(R.id.exposureSeekBar)).getProgress());
    }

    /**
     * setProgress is called directly, so the activity's listener reacts to programmatic changes
     * too: 0, 50 and 100 give -12, 0 and 12.
     */
    @Test
    public void exposureProgressMapsOntoTheRangeWithZeroInTheMiddle() {
        start();
        SeekBar bar = view(R.id.exposureSeekBar);
        bar.setProgress(0);
        assertEquals(-12, camera().getParameters().getExposureCompensation());
        bar.setProgress(50);
        assertEquals(0, camera().getParameters().getExposureCompensation());
        bar.setProgress(100);
        assertEquals(12, camera().getParameters().getExposureCompensation());
    }

    /**
     * Zoom, the autofocus switch and the chosen camera all come back after a restart; on the front
     * camera the 2.5x is all GPU scale.
     */
    @Test
    public void settingsAreRestoredAfterAPause() {
        start();
        dragRoller(150);
        click(R.id.txtAutoFocus);
        click(R.id.btnSwitchCamera);
        restart();
        assertEquals("2.5x", ((TextView) view(R.id.txtZoom)).getText().toString());
        assertFalse(view(R.id.txtAutoFocus).isSelected());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(2.5f, gpuScale(), 0.001f);
    }

    /**
     * getCameraDisplayOrientation combines the display rotation with the camera's facing. These
     * are the angles the shadow cameras 0 and 1 give at rotations 0, 90 and 270.
     */
    @Test
    public void displayOrientationFollowsRotationAndFacing() {
        start();
        CameraLoader loader = new CameraLoader(activity);
        assertEquals(90, loader.getCameraDisplayOrientation(activity, 0));
        assertEquals(270, loader.getCameraDisplayOrientation(activity, 1));
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(0, loader.getCameraDisplayOrientation(activity, 0));
        assertEquals(0, loader.getCameraDisplayOrientation(activity, 1));
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(180, loader.getCameraDisplayOrientation(activity, 0));
        assertEquals(180, loader.getCameraDisplayOrientation(activity, 1));
    }

    /**
     * A denied storage permission on capture shows the info panel with the capture text; its
     * button opens this app's details in Settings and hides the panel. A denied result on record
     * shows the record text, and back closes the panel without finishing the activity.
     */
    @Test
    public void deniedPermissionsShowThePanelWhoseButtonOpensSettingsAndBackClosesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        click(R.id.btnCapture);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, view(R.id.layInfo).getVisibility());
        assertEquals(activity.getString(R.string.capture_permission), ((TextView) view(R.id.txtInfo)).getText().toString());
        // Called directly with a null view, so the handler must not use its argument.
        activity.btnTurnOn_Click(null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
        assertEquals(View.GONE, view(R.id.layInfo).getVisibility());

        click(R.id.layChangeCameraType);
        click(R.id.btnRecord);
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.record_permission), ((TextView) view(R.id.txtInfo)).getText().toString());
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.layInfo).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
