package com.ralmevio.dzoomcamera;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Stands in for the GPU only, which Robolectric doesn't have: GPUImage's GL captures return the
 * picture unfiltered at once instead of waiting for a frame that never comes.
 */
final class GpuStandIn {

    private GpuStandIn() {
    }

    /** The preview's capture: no camera frame comes here, so the picture is blank. */
    @Implements(GPUImageView.class)
    public static class ViewCapture extends ShadowViewGroup {
        @Implementation
        protected Bitmap capture(int width, int height) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    @Implements(GPUImage.class)
    public static class ImageCapture {
        @RealObject
        private GPUImage gpuImage;

        @Implementation
        protected Bitmap getBitmapWithFilterApplied() {
            return ReflectionHelpers.getField(gpuImage, "mCurrentBitmap");
        }
    }
}
