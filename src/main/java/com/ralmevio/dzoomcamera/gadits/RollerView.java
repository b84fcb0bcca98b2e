/*
 * Draws a bitmap strip over an ImageView that scrolls sideways and wraps around. Each onDraw call
 * moves the offset by step and paints the bitmap at that offset, plus a second copy that covers
 * the gap it leaves. Scrolling therefore happens only when something redraws the view, and a step
 * of zero keeps the strip still. The SurfaceHolder callbacks do nothing.
 */
package com.ralmevio.dzoomcamera.gadits;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.ralmevio.dzoomcamera.R;

public class RollerView extends ImageView implements SurfaceHolder.Callback{

    private Bitmap bg;
    private float moveX = 0;
    private float step = 0;

    public RollerView(Context context) {
        super(context);
        init();
    }

    public RollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        doDrawRunning(canvas);
    }

    private void init() {
        bg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.picker_layer2);
        // Clears the will-not-draw flag so that onDraw is called and the strip gets painted.
        setWillNotDraw(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    // Scrolls the background by step and draws it twice so the strip wraps around
    public void doDrawRunning(Canvas canvas) {
        float newFarX;
        float rightNewFarX;

        moveX += step;
        if (moveX >= 0){
            // For a bitmap 100 px wide and moveX at 30, the second copy goes at -70; once moveX
            // reaches 100, the offset goes back to 0 and only one copy is drawn.
            rightNewFarX = moveX - bg.getWidth();
            if (rightNewFarX >= 0){
                moveX = 0;
                canvas.drawBitmap(bg, moveX, 0, null);
            } else {
                //left
                canvas.drawBitmap(bg, moveX, 0, null);
                //right
                canvas.drawBitmap(bg, rightNewFarX, 0, null);
            }
        } else {
            // This is the width plus moveX: with a width of 100 and moveX at -30, the second copy
            // is drawn at 70; at -100 or lower, the offset resets to 0.
            newFarX = bg.getWidth() - -moveX;
            if (newFarX <= 0){
                moveX = 0;
                canvas.drawBitmap(bg, moveX, 0, null);
            } else {
                //left
                canvas.drawBitmap(bg, moveX, 0, null);
                //right
                canvas.drawBitmap(bg, newFarX, 0, null);
            }
        }
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }
}
