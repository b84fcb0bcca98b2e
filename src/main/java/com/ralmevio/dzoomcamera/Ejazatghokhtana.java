/*
 * Requests the camera permission as soon as the screen is created and again on each tap of the
 * allow button. The result callback, matched by its request code, does one of two things: it
 * starts MainActivity and finishes this screen, or it makes the explanation text and the button
 * visible so the user can ask again.
 */
package com.ralmevio.dzoomcamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Asks for the camera permission; once it is granted the camera screen opens again.
 */
public class Ejazatghokhtana extends AppCompatActivity {

    /**
     * Ties the result callback to this screen's request; results with any other code are passed
     * over.
     */
    private static final int REQUEST_CAMERA = 300;

    private View txtPermission, btnAllow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        txtPermission = findViewById(R.id.txtPermission);
        btnAllow = findViewById(R.id.btnAllow);
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraPermission();
            }
        });

        requestCameraPermission();
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }

        // An empty result array, which Android delivers when the request is interrupted, counts as
        // a denial here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            txtPermission.setVisibility(View.VISIBLE);
            btnAllow.setVisibility(View.VISIBLE);
        }
    }
}
