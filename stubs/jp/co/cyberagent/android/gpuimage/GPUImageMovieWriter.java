/*
 * Stand-in for GPUImageMovieWriter, which no served GPUImage (1.4.0 here) has. A movie writer
 * encodes the rendered frames with the device's video encoder; there is neither GL nor an encoder
 * here, so this filter draws as its parent does, startRecording creates the output file and
 * stopRecording closes it.
 */
package jp.co.cyberagent.android.gpuimage;

import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageMovieWriter extends GPUImageFilter {

    private FileOutputStream output;

    public void startRecording(String outputPath, int width, int height) {
        try {
            output = new FileOutputStream(outputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }
}
