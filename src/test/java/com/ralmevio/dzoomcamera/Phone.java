package com.ralmevio.dzoomcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.ralmevio.dzoomcamera.utilitiesskafolder.FileManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: a phone with GL ES 2, a back and a front camera, an
 * accelerometer, a flash and Pictures under external storage.
 */
final class Phone {

    private Phone() {
    }

    static void setUp(String... grantedPermissions) {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90,
                "zoom-supported=true;zoom-ratios=100,150,200,300;max-zoom=3;zoom=0;"
                        + "whitebalance-values=auto,daylight,cloudy-daylight;whitebalance=auto;"
                        + "min-exposure-compensation=-12;max-exposure-compensation=12;exposure-compensation=0");
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270,
                "zoom-supported=false;whitebalance-values=auto,incandescent;whitebalance=auto;"
                        + "min-exposure-compensation=-6;max-exposure-compensation=6;exposure-compensation=0");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(grantedPermissions);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // On a device Pictures lies under external storage, where the FileProvider maps it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test starts the app in a new process: no FileManager list is left from another test.
        ReflectionHelpers.setStaticField(FileManager.class, "instance", null);
        // FileProvider keeps the roots it resolved for the whole JVM; each test has storage of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void addCamera(int id, int facing, int orientation, String parameters) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        params.unflatten(params.flatten() + ";focus-mode-values=auto,macro,continuous-video;"
                + "focus-mode=auto;max-num-focus-areas=1;flash-mode-values=off,torch;flash-mode=off;" + parameters);
        camera.setParameters(params);
        camera.release();
    }

    /** Builds the activity that the intent names, with GL ES 2 reported, and makes it visible. */
    static <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        ConfigurationInfo configurationInfo = new ConfigurationInfo();
        configurationInfo.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(configurationInfo);
        return controller.setup().visible();
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
