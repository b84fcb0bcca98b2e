/*
 * Runs a full-screen camera screen that draws the camera preview through a GPU filter chain and
 * takes photos or records video from the filtered output. Zoom is split between the camera's own
 * zoom steps and a GPU scale transform, for a total of up to 35x. onResume builds a new
 * GPUImageView, opens the camera through CameraLoader, installs the filter group (scale transform,
 * then movie writer) and starts the accelerometer and the focus timer. onPause undoes each of
 * these steps and saves zoom, autofocus and camera state. Accelerometer motion sets needFocus, and
 * a 500 ms timer starts autofocus once no new motion has arrived for one second. Saved files go to
 * FileManager and the media store and appear as the gallery thumbnail.
 */
package com.ralmevio.dzoomcamera;

import android.Manifest;
import android.animation.Animator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevio.dzoomcamera.ballancespeen.EffectItem;
import com.ralmevio.dzoomcamera.ballancespeen.EffectsContainer;
import com.ralmevio.dzoomcamera.ballancespeen.EffectsDialog;
import com.ralmevio.dzoomcamera.gadits.RollerView;
import com.ralmevio.dzoomcamera.gadits.VerticalSeekBar;
import com.ralmevio.dzoomcamera.utilitiesskafolder.CameraLoader;
import com.ralmevio.dzoomcamera.utilitiesskafolder.FileManager;
import com.ralmevio.dzoomcamera.utilitiesskafolder.UserDefaults;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The activity's own seek bar callbacks are empty; the exposure bar gets a separate anonymous
 * listener in onCreate.
 */
public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, SensorEventListener
{
	/**
	 * Type codes for getOutputMediaFile: 1 gives a .jpg name and 2 gives a .mp4 name.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	InterstitialAd mInterstitialAd;
	/**
	 * Upper bound for currentZoom. zoomIn clamps the zoom to 1..35, and the roller animates only
	 * while the zoom is strictly inside that range.
	 */
	private static final float TOTAL_ZOOM = 35.0f;
	private static final long AdInterval = 60000;
	private long lastAdShown;


	private RelativeLayout dialogContainer, layRoot;
	private ImageView btnCapture, btnSwitchCamera, imgGallery, imgWBArrow, imgAnim, bgPV, imgPV, imgFocus;
	private TextView txtDuration, txtZoom, txtFlash, txtAutoFocus, txtLightMode;
	private GPUImageView mGPUImageView;
	/**
	 * First filter of the group, rebuilt by setFilter and setBWFilter. updateZoom writes the
	 * leftover scale into it, so setFilter must run before the first zoom change.
	 */
	private GPUImageTransformFilter scaleFilter;

	private CameraLoader cameraLoader;
	private OrientationEventListener myOrientationEventListener;
	/**
	 * Sits last in the filter group, so it records frames that have already been scaled and, in
	 * the black-and-white group, desaturated.
	 */
	private GPUImageMovieWriter mMovieWriter;

	/**
	 * Full display size from initScreenSize; startRecording uses it as the output video size.
	 */
	private int screenWidth, screenHeight;
	private boolean hasFlash;
	/**
	 * Torch state. turnOnFlash and turnOffFlash change it only after setParameters succeeds.
	 */
	private boolean isFlashOn;
	private boolean isRecording;

	/**
	 * GPU scale factor left over after the camera's own zoom. It equals currentZoom when the
	 * camera has no zoom support.
	 */
	private float currentScale = 1.0f;
	/**
	 * Total zoom shown to the user, kept between 1 and TOTAL_ZOOM and saved across pauses.
	 */
	private float currentZoom = 1.0f;

	/**
	 * Seconds elapsed in the current recording. The timer thread increments it, the UI thread
	 * formats it, and stopVideoTimer resets it to 0.
	 */
	private long duration = 0;

	/**
	 * Tick task of the current recording. Null means no video timer is running, and stopVideoTimer
	 * uses that as its guard.
	 */
	private TimerTask tTask;
	private File recordFile;
	/**
	 * When true, accelerometer motion triggers autofocus and taps on the preview are ignored. When
	 * false, a tap focuses on the touched area.
	 */
	private boolean autoFocusEnabled;
	private VerticalSeekBar exposureSeekBar;
	private View layChangeCameraType, viewAnim, layInfo;
	private Handler focusHandler = new Handler();
	/**
	 * Hides the focus indicator. It is posted one second after a focus result and removed when a
	 * new tap starts, so an earlier hide cannot cut the new indicator short.
	 */
	private Runnable focusRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			imgFocus.setVisibility(View.GONE);
		}
	};

	/// Accelerometer
	private long lastNeedFocus;
	/**
	 * Set by motion or by a tap. Only autoFocus clears it, and only when it actually starts a
	 * focus run.
	 */
	private boolean needFocus;
	private SensorManager mSensorManager;
	private Sensor mAccel;
	/**
	 * False until the first accelerometer reading, which only seeds the last values and never
	 * triggers focus.
	 */
	private boolean mInitialized;
	private float mLastX = 0;
	private float mLastY = 0;
	private float mLastZ = 0;
	// Timer
	private Timer timer;
	/**
	 * Created once in onCreate and cancelled in onDestroy. Each recording schedules a new tick
	 * task on it.
	 */
	private Timer timerVideo;
	ImageLoader imageLoader;



	/**
	 * Screen rotation in degrees, derived from the device orientation.
	 */
	private int screenDegree = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which comes right after.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);



		// The first interstitial is requested now so one can be ready when it is shown. onAdClosed
		// requests the next one.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.Intertitial));
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener()
		{
			public void onAdClosed()
			{

				requestNewInterstitial();



			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);

			}


		});


		initScreenSize();

		layInfo = findViewById(R.id.layInfo);
		txtInfo = findViewById(R.id.txtInfo);
		txtZoom = findViewById(R.id.txtZoom);
		txtAutoFocus = findViewById(R.id.txtAutoFocus);
		txtLightMode = findViewById(R.id.txtLightMode);
		imgWBArrow = findViewById(R.id.imgWBArrow);
		txtDuration = findViewById(R.id.txtDuration);
		dialogContainer = findViewById(R.id.dialogContainer);
		viewAnim = findViewById(R.id.viewAnim);
		layRoot = findViewById(R.id.layRoot);
		imgFocus = findViewById(R.id.imgFocus);
		txtFlash = findViewById(R.id.txtFlash);
		btnCapture = findViewById(R.id.btnCapture);
		btnRecord = findViewById(R.id.btnRecord);
		imgGallery = findViewById(R.id.imgGallery);
		imgAnim = findViewById(R.id.imgAnim);
		layChangeCameraType = findViewById(R.id.layChangeCameraType);
		bgPV = findViewById(R.id.bgPV);
		imgPV = findViewById(R.id.imgPV);

		imgWBArrow.setOnClickListener(this);
		txtLightMode.setOnClickListener(this);
		txtAutoFocus.setOnClickListener(this);
		txtFlash.setOnClickListener(this);
		btnCapture.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		imgGallery.setOnClickListener(this);
		layChangeCameraType.setOnClickListener(this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		cameraLoader = new CameraLoader(this);

		btnSwitchCamera = findViewById(R.id.btnSwitchCamera);
		btnSwitchCamera.setOnClickListener(this);
		// With fewer than two cameras, the switch button is hidden but still keeps its space in
		// the layout.
		if (cameraLoader.NumberOfCameras < 2)
		{
			btnSwitchCamera.setVisibility(View.INVISIBLE);
		}

		myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				// ORIENTATION_UNKNOWN comes when the device lies flat. The last known degree is
				// kept in that case.
				if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
				{
					return;
				}

				if (orientation >= 315 || orientation < 45)
				{
					screenDegree = 0;
				} else if (orientation >= 45 && orientation < 135)
				{
					screenDegree = 90;
				} else if (orientation >= 135 && orientation < 225)
				{
					screenDegree = 0;
				} else if (orientation >= 225 && orientation < 315)
				{
					screenDegree = 270;
				}
			}
		};

		// Checked when the flash button is pressed. Without a flash, a toast is shown instead of
		// changing the torch.
		hasFlash = getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		// Changing the camera type is only supported from API 18
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			layChangeCameraType.setVisibility(View.GONE);
		}

		timerVideo = new Timer();
		final RollerView roller = findViewById(R.id.roll);
		// On ACTION_DOWN the touch x is stored. Each move passes the horizontal distance since the
		// previous event to zoomIn, so dragging right zooms in and dragging left zooms out. For
		// example, a 50 px drag to the right from 1.0x gives 1.5x.
		roller.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				try
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						startX = event.getX();
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE)
					{

						float x = event.getX();
						float step = x - startX;
						startX = x;


						// startX has already moved to x, so moves under one pixel are dropped
						// instead of building up over several events.
						if (Math.abs(step) < 1)
						{
							return false;
						}

						zoomIn(step);

						// The roller stops turning at 1x and 35x, because zoomIn has clamped the
						// value there.
						if (currentZoom > 1f && currentZoom < TOTAL_ZOOM)
						{
							roller.setStep(step);
							roller.invalidate();
						}
					}

					return true;
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}

				return true;
			}
		});

		exposureSeekBar = findViewById(R.id.exposureSeekBar);
		exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				try
				{
					// If the camera is not open, getCamera returns null, and the resulting
					// exception is caught and logged by the outer catch.
					Camera.Parameters params = getCamera().getParameters();
					int minExposure = params.getMinExposureCompensation();
					int maxExposure = params.getMaxExposureCompensation();
					int currentExposure = params.getExposureCompensation();
					// Maps progress 0..100 onto the compensation range, rounded to the nearest step.
					// With min -12 and max 12, progress 0 gives -12, progress 50 gives 0, and
					// progress 100 gives 12.
					int newExposure = Math.round(Math.abs(maxExposure - minExposure) * (progress / 100.0f) + minExposure);

					// Several progress values can round to the same compensation step. With a
					// range of 24 steps, each progress unit is 0.24 of a step, so the camera is
					// written only when the step changes.
					if (currentExposure != newExposure)
					{
						params.setExposureCompensation(newExposure);
						// CameraLoader keeps the exposure so updateExposureSeekBar and the saved
						// state can restore it.
						cameraLoader.setCurrentExposure(newExposure);

						try
						{
							getCamera().setParameters(params);
						} catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});

		// restore
		currentZoom = UserDefaults.getFloat(this, "currentZoom", 1);
		currentScale = UserDefaults.getFloat(this, "currentScale", 1);
		autoFocusEnabled = UserDefaults.getBoolean(this, "autoFocusEnabled", true);

		cameraLoader.restoreState(this);

		txtAutoFocus.setSelected(autoFocusEnabled);
	}



	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The video timer created in onCreate lives as long as the screen.
		timerVideo.cancel();
	}

	/**
	 * Called from onPause. The keys must match the ones read back in onCreate.
	 */
	private void saveUserDefaults()
	{
		UserDefaults.putFloat(this, "currentZoom", currentZoom);
		UserDefaults.putFloat(this, "currentScale", currentScale);
		UserDefaults.putBoolean(this, "autoFocusEnabled", autoFocusEnabled);
		cameraLoader.saveState(this);
	}


	/**
	 * Called after the camera opens and after each camera switch. It only hides the white balance
	 * button; it never shows it.
	 */
	private void updateEffectButtons()
	{
		if (!cameraLoader.supportWhiteBalance())
		{
			txtLightMode.setVisibility(View.GONE);
		}
	}

	private void updateExposureSeekBar()
	{
		if (cameraLoader.supportExposure())
		{
			exposureSeekBar.setVisibility(View.VISIBLE);
			Camera.Parameters params = getCamera().getParameters();
			int currentExposure = cameraLoader.getCurrentExposure();
			int minExposure = params.getMinExposureCompensation();
			int maxExposure = params.getMaxExposureCompensation();
			// Inverse of the mapping in the exposure listener. With min -12, max 12 and current 0:
			// (0 + 12) / 24 * 100 = 50. The cast to int truncates any fraction.
			float percent = (float) (currentExposure - minExposure) / Math.abs(maxExposure - minExposure) * 100.0f;
			exposureSeekBar.setProgress((int) percent);
		} else
		{
			exposureSeekBar.setVisibility(View.GONE);
		}

	}

	/**
	 * init or re-init
	 */
	void initGpuImageView()
	{
		// A new view is built on every resume because onPause removes the old one. Index 0 puts it
		// behind all other controls in layRoot.
		mGPUImageView = new GPUImageView(this);
		layRoot.addView(mGPUImageView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		cameraLoader.setGpuImageView(mGPUImageView);

		mGPUImageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
				{
					// tap to focus
					if (!autoFocusEnabled)
					{
						float rawX = motionEvent.getRawX();
						float rawY = motionEvent.getRawY();
						float centerX = motionEvent.getX();
						float centerY = motionEvent.getY();
						float width = motionEvent.getTouchMajor();
						// The rectangle covers the finger's contact ellipse. A touch at (500, 800)
						// with major 40 and minor 30 gives (480, 785, 520, 815).
						float height = motionEvent.getTouchMinor();
						Rect touchRect = new Rect(
								(int) (centerX - width / 2),
								(int) (centerY - height / 2),
								(int) (centerX + width / 2),
								(int) (centerY + height / 2));
						// Raw screen coordinates are passed separately so the indicator can be
						// placed on the screen, while the rectangle stays in view coordinates for
						// the focus area.
						touchFocus(touchRect, new Point((int) rawX, (int) rawY));
					}
				}

				// Returns false so the touch is not consumed by this listener.
				return false;
			}
		});
	}

	/**
	 * Scaling filter
	 */
	private void setFilter()
	{
		// Order matters: the transform runs first, so the movie writer receives scaled frames.
		// updateZoom then loads the current scale into the new transform filter.
		List<GPUImageFilter> filters = new LinkedList<>();
		scaleFilter = new GPUImageTransformFilter();
		filters.add(scaleFilter);
		mMovieWriter = new GPUImageMovieWriter();
		filters.add(mMovieWriter);
		mGPUImageView.setFilter(new GPUImageFilterGroup(filters));
		updateZoom();
	}

	/**
	 * Black and white
	 */
	private void setBWFilter()
	{
		List<GPUImageFilter> filters = new LinkedList<>();
		scaleFilter = new GPUImageTransformFilter();
		filters.add(scaleFilter);
		// Saturation 0 removes all color. This filter sits between the scale and the writer, so
		// recordings are black and white too.
		filters.add(new GPUImageSaturationFilter(0.0f));
		mMovieWriter = new GPUImageMovieWriter();
		filters.add(mMovieWriter);
		mGPUImageView.setFilter(new GPUImageFilterGroup(filters));
		updateZoom();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The torch is turned off while the camera is still open, because it needs the camera
		// parameters.
		turnOffFlash();

		mSensorManager.unregisterListener(this);
		// Stops the autofocus timer. startTimer builds a new one on the next resume.
		stopTimer();
		// Ends a recording as the record button's stop does; the movie writer is stopped before
		// the camera is released below.
		stopRecording();
		cameraLoader.releaseCamera();

		if (mGPUImageView != null)
		{
			// The view is paused and removed. onResume creates a fresh one instead of reusing it.
			mGPUImageView.onPause();
			layRoot.removeView(mGPUImageView);
		}

		myOrientationEventListener.disable();

		  saveUserDefaults();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		imgFocus.setVisibility(View.GONE);

		// Without camera permission, the screen hands over to Ejazatghokhtana and closes itself.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
		{
			startActivity(new Intent(this, Ejazatghokhtana.class));
			finish();
			return;
		} else
		{
			try
			{
				// The view must exist before openCamera so CameraLoader can attach it.
				// updateExposureSeekBar and setFilter read the camera parameters, so they run
				// after the camera is open.
				initGpuImageView();
				cameraLoader.openCamera();
				updateEffectButtons();
				updateExposureSeekBar();

				setFilter();
				if (myOrientationEventListener.canDetectOrientation())
				{
					myOrientationEventListener.enable();
				}
				startTimer();
				mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);
				FileManager.getInstance().initPhotosPaths(this);
				displayImage(false);
			} catch (Exception ex)
			{
				// Any failure in this chain shows a toast. The steps after the failing one are
				// skipped, so for example the accelerometer may stay unregistered.
				Toast.makeText(this, "Failed to open the camera", Toast.LENGTH_LONG).show();
			}
		}

	}

	private void displayImage(boolean showAnimation)
	{
		// A null URI means there is no saved photo yet, and the launcher icon is shown instead.
		String uri = FileManager.getInstance().getNewPhotoUri();

		if (uri == null)
		{
			imgGallery.setImageResource(R.mipmap.ic_launcher);
		} else
		{
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
			ImageLoader.getInstance().displayImage(uri, imgGallery);
		}

		if (showAnimation)
		{
			// Shutter effect: the overlay fades to opaque over 200 ms and then drops straight back
			// to transparent when the animation ends.
			viewAnim.animate().alpha(1.0f).setDuration(200).setInterpolator(new AccelerateInterpolator())
					.setListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animator)
						{
						}

						@Override
						public void onAnimationEnd(Animator animator)
						{
							viewAnim.setAlpha(0.0f);
						}

						@Override
						public void onAnimationCancel(Animator animator)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animator)
						{
						}
					}).start();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnCapture:
		// The interstitial is tried 200 ms after the capture starts. It shows only if it is loaded
		// and enabled in preferences.
		capture();
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						displayInterstitial();
					}
				}, 200);
				break;
			case R.id.btnRecord:
				toggleRecording();
				break;
			case R.id.btnSwitchCamera:
				if (getCamera() != null)
				{
					if (isFlashOn)
					{
						// The torch is turned off before the switch, because the torch state
						// belongs to the camera being closed.
						turnOffFlash();
					}
					cameraLoader.switchCamera();
					// Zoom, white balance button and exposure bar are recomputed for the new
					// camera's capabilities.
					updateZoom();
					updateEffectButtons();
					updateExposureSeekBar();
				}
				break;
			case R.id.imgGallery:
				// Opens the gallery screen wachawacheshalshe, then tries to show an interstitial.
				Intent intent = new Intent(this, wachawacheshalshe.class);

				startActivity(intent);

				displayInterstitial();


				break;
			case R.id.layChangeCameraType:
				// Selected means video mode. The thumb imgPV slides to the right end of the track
				// bgPV, with a 3 dp margin on either side.
				layChangeCameraType.setSelected(!layChangeCameraType.isSelected());
				if (!layChangeCameraType.isSelected())
				{
					cameraLoader.changeToPhoto();
					btnCapture.setVisibility(View.VISIBLE);
					btnRecord.setVisibility(View.INVISIBLE);
					imgPV.animate().x(dpToPixel(3)).setDuration(300).start();
				} else
				{
					cameraLoader.changeToVideo();
					// Example: track 100 px, thumb 40 px, 3 dp = 3 px at 160 dpi, so x = 100 - 40
					// - 3 = 57.
					imgPV.animate().x(bgPV.getWidth() - imgPV.getWidth() - dpToPixel(3)).setDuration(300).start();
					btnCapture.setVisibility(View.INVISIBLE);
					btnRecord.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.txtLightMode:
			case R.id.imgWBArrow:
				showWBDialog();
				break;
			case R.id.txtAutoFocus:
				// The setting is saved in saveUserDefaults. It decides whether motion autofocus or
				// tap-to-focus is active.
				autoFocusEnabled = !autoFocusEnabled;
				txtAutoFocus.setSelected(autoFocusEnabled);
				break;
			case R.id.txtFlash:
				if (hasFlash)
				{
					if (!isFlashOn)
					{
						turnOnFlash();
					} else
					{
						turnOffFlash();
					}
				} else
				{
					// device does not have a flash
					Toast.makeText(JanveG.getContext(), "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	private void showWBDialog()
	{
		// Works as a toggle. If the dialog is already showing, this closes it without applying any
		// choice.
		if (dialogContainer.getChildCount() > 0)
		{
			dialogContainer.removeAllViews();
		} else
		{
			if (getCamera() != null)
			{
				try
				{
					final Camera.Parameters params = getCamera().getParameters();
					//get supported white balance
					final List<String> whiteBalances = params.getSupportedWhiteBalance();
					final String currentEffect = params.getWhiteBalance();
					if (whiteBalances != null && whiteBalances.size() > 0)
					{
						List<EffectItem> items = new ArrayList<>();
						for (String effect : whiteBalances)
						{
							EffectItem item;
							// Hyphens become underscores to form a string resource name. For
							// example, "cloudy-daylight" looks up "cloudy_daylight", and a missing
							// resource falls back to the raw name.
							int resId = getResources().getIdentifier(effect.replace('-', '_'), "string", getPackageName());
							if (resId == 0)
							{
								item = new EffectItem(effect, effect);
							} else
							{
								item = new EffectItem(effect, getResources().getString(resId));
							}

							items.add(item);
						}

						// The initial selection is the current white balance's index. indexOf
						// gives -1 if the current value is not in the list.
						EffectsContainer container = new EffectsContainer(items, whiteBalances.indexOf(currentEffect));
						EffectsDialog dlg = new EffectsDialog();
						dlg.setParentView(dialogContainer, container);
						dlg.setOnDismissListener(new EffectsDialog.OnDismissListener()
						{
							@Override
							public void onDismiss(EffectItem selectedItem)
							{
								try
								{
									// Applies the parameters read when the dialog opened, with
									// only the white balance changed. CameraLoader stores the
									// choice for saveState.
									params.setWhiteBalance(selectedItem.getName());
									cameraLoader.setCurrentWhiteBalance(selectedItem.getName());
									getCamera().setParameters(params);
								} catch (Exception ex)
								{
									ex.printStackTrace();
								}
							}
						});
					}
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	private void turnOnFlash()
	{
		if (!isFlashOn)
		{
			try
			{
				Camera.Parameters params = getCamera().getParameters();
				// Torch mode keeps the light on continuously during preview and recording, not
				// just at capture.
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				this.getCamera().setParameters(params);
				isFlashOn = true;
				toggleButtonImage();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	// turn off flash
	private void turnOffFlash()
	{
		if (isFlashOn)
		{
			try
			{
				Camera.Parameters params = getCamera().getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				this.getCamera().setParameters(params);
				isFlashOn = false;
				toggleButtonImage();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	// toggling flash button images
	private void toggleButtonImage()
	{
		// The selected state drives the flash button's drawable.
		txtFlash.setSelected(isFlashOn);
	}

	void startVideoTimer()
	{
		// set duration
		txtDuration.setVisibility(View.VISIBLE);

		// Any earlier tick task is cancelled so only one task counts the duration.
		if (tTask != null)
		{
			tTask.cancel();
		}

		tTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// The first tick comes one second after scheduling and then one every second. The
				// count is kept as whole seconds.
				duration = duration + 1;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Example: duration 3725 gives hour 1, minute 2 and second 5, shown as
						// "01:02:05".
						long hour = duration / 3600;
						long minute = (duration - hour * 3600) / 60;
						long second = duration - (hour * 3600 + minute * 60);

						String strMinute;
						String strSecond;

						if (minute < 10)
						{
							strMinute = String.format(Locale.US, "0%d", minute);
						} else
						{
							strMinute = String.valueOf(minute);
						}

						if (second < 10)
						{
							strSecond = String.format(Locale.US, "0%d", second);
						} else
						{
							strSecond = String.valueOf(second);
						}

						if (hour == 0)
						{
							txtDuration.setText("00:" + strMinute + ":" + strSecond);
						} else
						{
							txtDuration.setText("0" + hour + ":" + strMinute + ":" + strSecond);
						}

						// blink dot (REC)
						if (imgAnim.getVisibility() != View.VISIBLE)
						{
							imgAnim.setVisibility(View.VISIBLE);
						} else
						{
							imgAnim.setVisibility(View.GONE);
						}
					}
				});
			}
		};

		timerVideo.schedule(tTask, 1000L, 1000L);
	}

	void stopVideoTimer()
	{
		// Safe to call when nothing is running, as from onPause; the null task skips the reset.
		if (tTask != null)
		{
			duration = 0;
			txtDuration.setText("00:00:00");
			txtDuration.setVisibility(View.GONE);
			imgAnim.setVisibility(View.GONE);
			tTask.cancel();
			tTask = null;
		}
	}

	private void capture()
	{
		// If permission is missing, a request is made with code 100 and onRequestPermissionsResult
		// retries the capture.
		if (!checkPermissionsForCapture())
		{
			return;
		}

		if (getCamera() != null)
		{
			takePicture();
		}
	}

	/**
	 * record video file
	 */
	private void startRecording()
	{
		if (!checkPermissionsForRecord())
		{
			return;
		}

		// Guards against a second start and against a closed camera.
		if (isRecording || getCamera() == null)
		{
			return;
		}

		recordFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);

		// getOutputMediaFile returns null when the storage folder cannot be created.
		if (recordFile == null)
		{
			Toast.makeText(this, "Unable to start recording. Could not create a file.", Toast.LENGTH_LONG).show();
			return;
		}


		// Mode, gallery and camera switching stay disabled while recording, until stopRecording
		// enables them again.
		layChangeCameraType.setEnabled(false);
		isRecording = true;

		// The video is written at the full screen size, from the filtered frames the writer
		// receives.
		mMovieWriter.startRecording(recordFile.getAbsolutePath(), screenWidth, screenHeight);

		imgGallery.setEnabled(false);
		btnSwitchCamera.setEnabled(false);

		startVideoTimer();
	}

	private void stopRecording()
	{
		if (isRecording)
		{
			layChangeCameraType.setEnabled(true);
			isRecording = false;

			// The writer is stopped before the file is handed to FileManager and the media store.
			mMovieWriter.stopRecording();
			FileManager.getInstance().addVideo(recordFile);

			// The thumbnail is refreshed with the shutter effect right away and again one second
			// later.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					displayImage(false);
				}
			}, 1000);

			displayImage(true);

			stopVideoTimer();

			imgGallery.setEnabled(true);
			btnSwitchCamera.setEnabled(true);

			txtDuration.setVisibility(View.GONE);

			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.TITLE, getString(R.string.app_name));
			values.put(MediaStore.Video.Media.DESCRIPTION, getString(R.string.app_name));
			values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
			// The bucket id is the hash of the lowercased folder path, and the display name is
			// the lowercased folder name.
			values.put(MediaStore.Video.VideoColumns.BUCKET_ID, recordFile.getParent().toLowerCase(Locale.US).hashCode());
			values.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, recordFile.getParentFile().getName().toLowerCase(Locale.US));
			values.put(MediaStore.Video.Media.DATA, recordFile.getAbsolutePath());

			addToGallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, recordFile, values);
		}
	}

	private void toggleRecording()
	{
		if (isRecording)
		{
			stopRecording();
		} else
		{
			startRecording();
		}
	}





	/**
	 * take picture
	 */
	private void takePicture()
	{
		// Only the file name from getOutputMediaFile is used. saveToPictures writes into a
		// Pictures folder named after the app, at the view's size, so the photo matches the
		// filtered preview.
		mGPUImageView.saveToPictures(getString(R.string.app_name), getOutputMediaFile(MEDIA_TYPE_IMAGE).getName(), mGPUImageView.getWidth(), mGPUImageView.getHeight(), new GPUImageView.OnPictureSavedListener()
		{
			@Override
			public void onPictureSaved(Uri uri)
			{
				// The media scan reports a content URI; the saved file's path is its DATA column.
				String path = getRealPathFromURI(MainActivity.this, uri);
				FileManager.getInstance().addPhoto(path);

				displayImage(true);

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
				values.put(MediaStore.Images.Media.DESCRIPTION, "quch be");
				values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
				values.put(MediaStore.Images.Media.BUCKET_ID, new File(path).getParent().toLowerCase(Locale.US).hashCode());
				values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(path).getParentFile().getName().toLowerCase(Locale.US));
				values.put(MediaStore.Images.Media.DATA, new File(path).getAbsolutePath());
				addToGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(path), values);
			}
		});
	}

	/**
	 * Inserts the row into the given media table (images or video). Falls back to a media scan
	 * only if the insert throws. An insert that returns null counts as success.
	 */
	private void addToGallery(Uri table, File file, ContentValues values)
	{
		boolean ok = true;

		try
		{
			getContentResolver().insert(table, values);
		} catch (Exception ex)
		{
			ok = false;
		}

		if (!ok)
		{
			try
			{
				// No MIME types are passed, and the completion callback does nothing.
				MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener()
				{
					@Override
					public void onScanCompleted(String path, Uri uri)
					{
					}
				});
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Saving photo/video to storage
	 */
	private File getOutputMediaFile(int type)
	{
		File fileResult = null;

		// Photos and videos both go to Pictures/<app name>. Videos use this full path directly.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists())
		{
			if (!mediaStorageDir.mkdirs())
			{
				Log.d("MyCameraApp", "failed to create directory");
				return fileResult;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

		if (type == MEDIA_TYPE_IMAGE)
		{
			fileResult = new File(mediaStorageDir.getPath() + File.separator +
					timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO)
		{
			fileResult = new File(mediaStorageDir.getPath() + File.separator +
					timeStamp + ".mp4");
		}

		// Any type other than the two constants returns null.
		return fileResult;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}

	/**
	 * Last x of the roller touch, updated on every down and move event.
	 */
	private float startX;

	public void zoomIn(float step)
	{
		// Each 100 px of drag is 1.0x of zoom. From 2.0x, a 30 px drag to the left gives 2.0 - 0.3
		// = 1.7x.
		currentZoom = currentZoom + step / 100.0f;

		if (currentZoom > TOTAL_ZOOM)
		{
			currentZoom = TOTAL_ZOOM;
		} else if (currentZoom < 1)
		{
			currentZoom = 1;
		}

		updateZoom();
	}

	private void updateZoom()
	{
		// currentScale is seeded with the full zoom; below it is reduced to whatever the camera zoom
		// does not cover. A camera without zoom support keeps the full zoom, also after a switch.
		currentScale = currentZoom;
		try
		{
			List<Integer> ratios;
			Camera.Parameters params = getCamera().getParameters();

			// Without camera zoom support, currentScale keeps the value seeded above, which
			// equals currentZoom. The same happens if reading the parameters throws.
			if (params.isZoomSupported())
			{
				ratios = params.getZoomRatios();

				// A missing ratio list is treated as a single 1.0x step, so the index is 0 and the
				// GPU scale carries the whole zoom.
				if (ratios == null || ratios.size() == 0)
				{
					ratios = new ArrayList<>();
					ratios.add(100);
				}

				int index = getCurrentZoomIndex(ratios);

				if (params.getZoom() != index)
				{
					// Only update the camera when the zoom index changes
					params.setZoom(index);
					getCamera().setParameters(params);
				}

				if (index < ratios.size() - 1)
				{
					// Camera zoom covers the requested zoom, no extra scaling
					currentScale = 1.0f;
				} else
				{
					// Reached only at the last camera step. With ratios [100, 150, 200, 300, 400]
					// and zoom 10, the index is 4, the camera zoom is 4.0x and the scale is 10 / 4
					// = 2.5. At zoom 2.5 the index is 2 and the scale is 1.0.
					currentScale = currentZoom / (ratios.get(index) / 100.0f);
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		float[] matrix = new float[16];
		// Uniform scale on all three axes, applied around the center of the transform filter.
		Matrix.setIdentityM(matrix, 0);
		Matrix.scaleM(matrix, 0, currentScale, currentScale, currentScale);
		scaleFilter.setTransform3D(matrix);
		// One decimal place, for example "2.5x".
		txtZoom.setText(String.format(Locale.US, "%.1fx", currentZoom));
	}

	/**
	 * Returns the lower index of the first neighbouring pair of ratios that brackets the zoom. A
	 * zoom past the last ratio gives the last index, and a single-entry list gives 0.
	 */
	private int getCurrentZoomIndex(List<Integer> ratios)
	{
		int result = ratios.size() - 1;

		for (int i = 0; i < ratios.size() - 1; i++)
		{
			double ratioLow = ratios.get(i) / 100.0;
			double ratioHigh = ratios.get(i + 1) / 100.0;
			// Boundary values match the lower pair. Zoom 1.5 with [100, 150, 200] gives 0, not 1.
			if (ratioLow <= currentZoom && currentZoom <= ratioHigh)
			{
				return i;
			}
		}

		return result;
	}

	private Camera getCamera()
	{
		return cameraLoader.getCamera();
	}

	/**
	 * Sensor change loop
	 */
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		if (!mInitialized)
		{
			// sensor is used for the first time, initialize the last read values
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		} else
		{
			float deltaX = Math.abs(mLastX - x);
			float deltaY = Math.abs(mLastY - y);
			float deltaZ = Math.abs(mLastZ - z);

			// Compares each reading with the previous one, so a change of more than 0.5 on any
			// axis triggers focus. Slow steady drift does not.
			if (autoFocusEnabled && (deltaX > 0.5 || deltaY > 0.5 || deltaZ > 0.5))
			{
				// call focus camera
				needFocus();
			}

			// The last values are updated on every event, whether or not focus was requested.
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	private void startTimer()
	{
		// The null check stops repeated resumes from stacking timers.
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// The check runs on the UI thread, where the sensor and touch handlers set
					// needFocus and where imgFocus is updated.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							long time = new Date().getTime();
							// Autofocus starts only after one second with no new motion. Each new
							// needFocus call pushes lastNeedFocus forward.
							if (needFocus && time - lastNeedFocus > 1000)
							{
								autoFocus();
							}
						}
					});
				}
			}, 0, 500);
		}
	}

	private void stopTimer()
	{
		if (timer != null)
		{
			// A cancelled Timer cannot schedule again, so it is set to null for startTimer to
			// build a new one.
			timer.cancel();
			timer = null;
		}
	}

	private void needFocus()
	{
		needFocus = true;
		// Restarts the one-second quiet period the timer waits for.
		lastNeedFocus = new Date().getTime();
	}

	private void autoFocus()
	{
		if (getCamera() == null)
		{
			return;
		}

		try
		{
			Camera.Parameters params = getCamera().getParameters();
			String focusMode = params.getFocusMode();

			// In any other focus mode needFocus stays set, so the timer tries again every 500 ms.
			if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) ||
					focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO))
			{
				getCamera().autoFocus(new Camera.AutoFocusCallback()
				{
					@Override
					public void onAutoFocus(boolean success, Camera camera)
					{
						// Shows the success or failure icon, which focusRunnable hides one second
						// later.
						imgFocus.setImageResource(success ? R.drawable.focus_succeed : R.drawable.focus_failed);
						focusHandler.postDelayed(focusRunnable, 1000);
					}
				});
				needFocus = false;
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void touchFocus(Rect touchRect, Point pointRect)
	{
		if (getCamera() == null)
		{
			return;
		}

		try
		{
			// set default focus icon
			focusHandler.removeCallbacks(focusRunnable);

			imgFocus.setImageResource(R.drawable.focus);

			Camera.Parameters params = getCamera().getParameters();
			// A maximum of 0 means the camera takes no focus areas. In that case nothing is set,
			// but needFocus still runs below.
			if (params.getMaxNumFocusAreas() != 0)
			{
				// map view coordinates to the camera's -1000..1000 area space
				Rect rect = new Rect();
				// Example: view width 1080 and left 480 give 480 * 2000 / 1080 - 1000 = 888 - 1000
				// = -112, using integer division.
				rect.set(touchRect.left * 2000 / mGPUImageView.getWidth() - 1000,
						touchRect.top * 2000 / mGPUImageView.getHeight() - 1000,
						touchRect.right * 2000 / mGPUImageView.getWidth() - 1000,
						touchRect.bottom * 2000 / mGPUImageView.getHeight() - 1000);
				// A touch near an edge reaches past the view; the area is cut to -1000..1000.
				rect.intersect(-1000, -1000, 1000, 1000);
				ArrayList<Camera.Area> focusAreas = new ArrayList<>();
				// 1000 is the highest weight a camera area can have.
				focusAreas.add(new Camera.Area(rect, 1000));
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				params.setFocusAreas(focusAreas);
				getCamera().setParameters(params);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The margins center the indicator on the raw touch point.
				layoutParams.setMargins(pointRect.x - imgFocus.getWidth() / 2, pointRect.y - imgFocus.getHeight() / 2, 0, 0);

				imgFocus.setVisibility(View.VISIBLE);
				imgFocus.setLayoutParams(layoutParams);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			imgFocus.setImageResource(R.drawable.focus_failed);
			focusHandler.postDelayed(focusRunnable, 1000);
		}

		// The timer then runs autoFocus one second later, in auto mode with the tapped area, even
		// though motion autofocus is off.
		needFocus();
	}

	public void initScreenSize()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Used as the recording size in startRecording.
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
	}

	private boolean checkPermissionsForCapture()
	{
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{
			// Request code 100 sends the result to the capture branch of
			// onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					100);
			return false;
		}
		return true;
	}

	private boolean checkPermissionsForRecord()
	{
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED)
		{
			// Request code 200 sends the result to the recording branch and asks for both
			// permissions together.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
					200);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean hasError = false;

		// Any denial sets hasError. An empty result array leaves it false, so the action is
		// retried.
		for (int grantResult : grantResults)
		{
			if (grantResult != PackageManager.PERMISSION_GRANTED)
			{
				hasError = true;
				break;
			}
		}

		switch (requestCode)
		{
			case 100:
				if (!hasError)
				{
					// The retry waits one second and runs only while a preview view exists.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (mGPUImageView != null)
							{
								capture();
							}
						}
					}, 1000);
				} else
				{
					// On denial, an info panel explains the need, and btnTurnOn_Click can open the
					// app settings.
					txtInfo.setText(getString(R.string.capture_permission));
					layInfo.setVisibility(View.VISIBLE);
				}
				break;
			case 200:
				if (!hasError)
				{
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (mGPUImageView != null)
							{
								toggleRecording();
							}
						}
					}, 1000);
				} else
				{
					txtInfo.setText(getString(R.string.record_permission));
					layInfo.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	public void btnTurnOn_Click(View view)
	{
		layInfo.setVisibility(View.GONE);
		// Open app detail settings, to turn on required permission
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI sends the settings screen to this app's details page.
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public void onBackPressed()
	{
		// While the info panel is showing, back only closes the panel.
		if (layInfo.getVisibility() == View.VISIBLE)
		{
			layInfo.setVisibility(View.GONE);
		} else
		{
			super.onBackPressed();
		}
	}

	private ImageView btnRecord;
	private TextView txtInfo;

	public float dpToPixel(float dp)
	{
		int density = getResources().getDisplayMetrics().densityDpi;
		// Pixels = dpi / 160 * dp. At 480 dpi, 3 dp gives 9 px.
		return (float) density / DisplayMetrics.DENSITY_DEFAULT * dp;
	}

	public String getRealPathFromURI(Context context, Uri contentUri)
	{
		Cursor cursor = null;
		try
		{
			String[] proj = {MediaStore.Images.Media.DATA};
			// Reads the DATA column of the first row. The finally block closes the cursor even
			// when the lookup throws.
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}




	private void displayInterstitial()
	{

		// Reads the boolean "value" from the preferences file "HayYaNahe". It defaults to true, so
		// ads show unless it was set to false.
		SharedPreferences prefs = getApplication().getSharedPreferences("HayYaNahe", MODE_PRIVATE);
		Boolean showAds = prefs.getBoolean("value", true);


		if (showAds) {
			// An ad that has not finished loading is skipped, not queued.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

			}
		}

	}

	private void requestNewInterstitial() {

				// Called once in onCreate and again after each ad closes, so one request is
				// pending or loaded at a time.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());

	}





}
