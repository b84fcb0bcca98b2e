/*
 * Keeps an in-memory list of media file paths from the app's folder in the public Pictures
 * directory, shared through one instance created on first use. initPhotosPaths rebuilds the list
 * from disk. addPhoto and addVideo put new entries at the front, and the getters read by position,
 * so index 0 holds the entry added most recently.
 */
package com.ralmevio.dzoomcamera.utilitiesskafolder;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ralmevio.dzoomcamera.JanveG;
import com.ralmevio.dzoomcamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileManager {
    private static FileManager instance = null;

    private ArrayList<String> arrFiles = new ArrayList<String>();

    public boolean fileDeleted = false;

    public static FileManager getInstance() {
        if(instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public String getFilesPath() {
        return JanveG.getContext().getApplicationContext().getFilesDir().toString();
    }

    public static String createFileNameFromUrl(String url) {
        // Removes every character that is not a letter or digit, so "a/b.c?d=1" becomes "abcd1";
        // null gives an empty string.
        return url == null ? "" : url.replaceAll("[^a-zA-Z0-9]", "");
    }

    public void initPhotosPaths(Context context) {
        arrFiles.clear();

        // The app's folder inside the public Pictures directory
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.app_name));
        if (mediaStorageDir.exists()) {
            File[] files = mediaStorageDir.listFiles();

            if (files != null) {
                for (File file : files) {
                    arrFiles.add(file.getAbsolutePath());
                }
            }

            // Sorts in descending order by full path string.
            Collections.sort(arrFiles, Collections.reverseOrder());
        } else {
            // A missing folder is created, and the list stays empty.
            mediaStorageDir.mkdirs();
        }
    }

    public void addPhoto(String file) {
        Log.d("MediaLog", "uri = " + file.toString());
        arrFiles.add(0, file.toString());
    }

    public void addVideo(File file) {
        Log.d("MediaLog", "uri = " + file.getAbsolutePath());
        arrFiles.add(0, file.getAbsolutePath());
    }

    public void removePath(int pos) {
        fileDeleted = true;
        // Sets a public flag that nothing here resets; pos must be inside the list.
        arrFiles.remove(pos);
    }

    public String getNewPhotoUri() {
        return getUriForPosition(0);
    }

    public String getUriForPosition(int pos) {
        // An empty list gives null, and a position past the end of a non-empty list throws.
        return arrFiles.isEmpty() ? null : ("file:///" + arrFiles.get(pos));
    }

    public String getPath(int pos) {
        return arrFiles.isEmpty() ? null : arrFiles.get(pos);
    }

    public int getFilesCount() {
        return arrFiles.size();
    }
}
