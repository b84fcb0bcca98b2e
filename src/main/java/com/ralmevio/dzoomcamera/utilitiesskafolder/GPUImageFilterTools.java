/*
 * Holds FilterAdjuster, which turns a 0..100 percent into the parameter of one wrapped GPUImage
 * filter. A filter of a type not tested in adjust is left as it is.
 */
package com.ralmevio.dzoomcamera.utilitiesskafolder;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

public class GPUImageFilterTools {

    /**
     * Maps a seek bar percent (0..100) onto the value range of the filter it wraps.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percent) {
            // Only the first matching type is set; each branch casts to the type it has just
            // tested.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0.0f, 4.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0.0f, 360.0f));
            }
        }

        /**
         * Linear map from percent onto the range: 50 gives brightness -1 + 2 × 50 / 100 = 0, 25
         * gives contrast 4 × 25 / 100 = 1, and 100 gives hue 360.
         */
        private static float range(int percent, float start, float end) {
            return start + (end - start) * percent / 100.0f;
        }
    }
}
