/*
 * Opens and sets up one camera and hands it to a GPUImageView for preview. White balance and
 * exposure are kept per camera id. They are loaded from UserDefaults, saved back to it, and
 * applied only when openCamera runs. Call setGpuImageView before openCamera, and call restoreState
 * before it as well if saved settings should apply. switchCamera releases the current device
 * before it opens the next id, because only one Camera object is held.
 */
package com.ralmevio.dzoomcamera.utilitiesskafolder;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CameraLoader {
    private Camera camera;
    private Activity activity;
    private int currentCameraId;
    private GPUImageView gpuImageView;
    /**
     * Settings are keyed by camera id; a missing or zero exposure, or a missing or empty white
     * balance, means openCamera applies nothing for that camera.
     */
    private final HashMap<Integer, Integer> currentExposures = new HashMap<>();
    private final HashMap<Integer, String> currentWhiteBalances = new HashMap<>();

    /**
     * Read once when the object is built; switchCamera does nothing when this is 1 or less.
     */
    public final int NumberOfCameras;

    public CameraLoader(Activity activity) {
        this.activity = activity;
        NumberOfCameras = Camera.getNumberOfCameras();
    }

    public void setGpuImageView(GPUImageView gpuImageView) {
        this.gpuImageView = gpuImageView;
    }

    public Camera getCamera() {
        return camera;
    }

    public void releaseCamera() {
        if (camera != null) {
            // Clears the preview callback, then releases the device and sets the field to null, so
            // later calls find no camera and calling this again does nothing.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void switchCamera(){
        if (NumberOfCameras > 1) {
            releaseCamera();
            // Cycles through the ids: with 3 cameras, 0 goes to 1, 1 goes to 2, and 2 goes back to
            // 0.
            currentCameraId = (currentCameraId + 1) % NumberOfCameras;
            openCamera();
        }
    }

    public void openCamera() {
        // Any failure, including a busy camera or a GPUImageView that was never set, is caught and
        // shown as a toast, and the field may still hold the device that was opened.
        try {
            camera = Camera.open(currentCameraId);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            if (supportWhiteBalance()) {
                //check that cameraId was set
                if (currentWhiteBalances.get(currentCameraId) != null && !currentWhiteBalances.get(currentCameraId).isEmpty()) {
                    parameters.setWhiteBalance(currentWhiteBalances.get(currentCameraId));
                }
            }
            if (supportExposure()) {
                //check that cameraId was set
                if (currentExposures.get(currentCameraId) != null && currentExposures.get(currentCameraId) != 0) {
                    parameters.setExposureCompensation(currentExposures.get(currentCameraId));
                }
            }
            camera.setParameters(parameters);

            int orientation = getCameraDisplayOrientation(activity, currentCameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(currentCameraId, info);
            boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            gpuImageView.getGPUImage().setUpCamera(camera, orientation, flipHorizontal, false);

        } catch (Exception e) {
            Toast.makeText(activity, "Unable to open the camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Combines the sensor's mounting angle with the screen rotation, in degrees. A back camera
     * mounted at 90 with the screen at 90 gives (90 - 90 + 360) % 360 = 0. A front camera mounted
     * at 270 with the screen at 90 gives (270 + 90) % 360 = 0. Adding 360 keeps the back-camera
     * value from going negative.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Turns on continuous video focus where the camera supports it, and passes null focus areas
     * where areas are supported so the camera picks its own. It needs an open camera, and any
     * failure is only printed.
     */
    public void changeToVideo() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo version of changeToVideo, with the same precondition and the same reset of focus
     * areas.
     */
    public void changeToPhoto() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no camera is open, when the supported list is null or empty, or when
     * reading the parameters fails.
     */
    public boolean supportWhiteBalance(){
        boolean result = false;
        if (camera != null){
            try {
                Camera.Parameters params = camera.getParameters();
                List<String> listWB = params.getSupportedWhiteBalance();
                if (listWB != null && listWB.size() > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public boolean supportExposure() {
        boolean result = false;
        if (camera != null){
            try {
                Camera.Parameters params = camera.getParameters();
                int minEV = params.getMinExposureCompensation();
                int maxEV = params.getMaxExposureCompensation();
                // Reports support only when both bounds are nonzero, so a range with either bound
                // at 0 counts as unsupported.
                if (minEV != 0 && maxEV != 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Only camera ids 0 and 1 are saved. Both exposure entries must exist, as they do after
     * restoreState, because putInt takes an int and a missing entry cannot be unboxed.
     */
    public void saveState(Context context) {
        UserDefaults.putString(context, "currentWhiteBalanceCam0", currentWhiteBalances.get(0));
        UserDefaults.putString(context, "currentWhiteBalanceCam1", currentWhiteBalances.get(1));
        UserDefaults.putInt(context, "currentExposureCam0", currentExposures.get(0));
        UserDefaults.putInt(context, "currentExposureCam1", currentExposures.get(1));
        UserDefaults.putInt(context, "currentCameraId", currentCameraId);
    }

    public void restoreState(Context context){
        // Missing keys give an empty white balance and an exposure of 0, which openCamera treats
        // as nothing to apply.
        currentWhiteBalances.put(0, UserDefaults.getString(context, "currentWhiteBalanceCam0", ""));
        currentWhiteBalances.put(1, UserDefaults.getString(context, "currentWhiteBalanceCam1", ""));
        currentExposures.put(0, UserDefaults.getInt(context, "currentExposureCam0", 0));
        currentExposures.put(1, UserDefaults.getInt(context, "currentExposureCam1", 0));
        currentCameraId = UserDefaults.getInt(context, "currentCameraId", 0);
    }

    /**
     * Applies to the camera id now selected and takes effect at the next openCamera, not on the
     * device already open.
     */
    public void setCurrentWhiteBalance(String currentWhiteBalance) {
        this.currentWhiteBalances.put(currentCameraId, currentWhiteBalance);
    }

    /**
     * The entry for the current id must exist, as it does after restoreState or
     * setCurrentExposure, or unboxing fails.
     */
    public int getCurrentExposure() {
        return currentExposures.get(currentCameraId);
    }

    public void setCurrentExposure(int currentExposure) {
        this.currentExposures.put(currentCameraId, currentExposure);
    }
}
