package com.dalmero.stoptabaco.screens.crisis;

import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroren.widget.DelegatedDrawView;
import com.dalmero.stoptabaco.BaseActivity;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScaledCanvas;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;
import com.dalmero.stoptabaco.particle.Particle;
import com.dalmero.stoptabaco.particle.ParticleList;
import com.dalmero.stoptabaco_free.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Crisis screen: image, message and countdown over rising particles, with the music looping. It
 * closes when the time is up or on close.
 */
public class CrisisFXActivity extends ScreenActivity
{
	private static final String EXTRA_INDEX = "com.dalmero.stoptabaco_free.EXTRA_CRISIS_INDEX",
			EXTRA_IMAGE = "com.dalmero.stoptabaco_free.EXTRA_CRISIS_IMAGE",
			EXTRA_MUSIC = "com.dalmero.stoptabaco_free.EXTRA_CRISIS_MUSIC",
			EXTRA_MESSAGE = "com.dalmero.stoptabaco_free.EXTRA_CRISIS_MESSAGE",
			EXTRA_MINUTES = "com.dalmero.stoptabaco_free.EXTRA_CRISIS_MINUTES",
			EXTRA_END_TIME = "com.dalmero.stoptabaco_free.EXTRA_CRISIS_END_TIME";
	// Start and end colour (r, g, b) of the particles, one row per crisis button.
	private static final int[][] particleColors = { { 255, 220, 90, 255, 60, 0 }, { 90, 170, 255, 225, 245, 255 },
			{ 140, 255, 140, 20, 110, 40 }, { 255, 140, 220, 110, 50, 255 } };
	// Logical width of the particle space; the height follows the view's aspect.
	private static final float WIDTH = 320f;
	private static final int FPS = 25;

	private final ParticleList particles = new ParticleList(120);
	private final Random random = new Random();
	private final Handler handler = new Handler();
	private DelegatedDrawView particleView;
	private TextView timeLabel;
	private MediaPlayer player;
	private int[] colors;
	private long endTime;

	private final Runnable frame = new Runnable()
	{
		@Override public void run()
		{
			long secondsLeft = (endTime - SystemClock.elapsedRealtime() + 999) / 1000;
			if (secondsLeft <= 0) { finish(); return; }
			timeLabel.setText(String.format("%d:%02d", secondsLeft / 60, secondsLeft % 60));
			particles.updateAll(FPS);
			spawnParticle();
			particleView.invalidate();
			handler.postDelayed(this, 1000 / FPS);
		}
	};

	/**
	 * Starts the crisis screen from the current activity; image and music are file paths or
	 * file:///android_asset/ addresses.
	 */
	public static void launch(int index, String image, String music, String message, int minutes)
	{
		BaseActivity activity = BaseActivity.getCurrent();
		ScreenIntent intent = new ScreenIntent(activity, CrisisFXActivity.class);
		intent.putExtra(EXTRA_INDEX, index).putExtra(EXTRA_IMAGE, image).putExtra(EXTRA_MUSIC, music)
				.putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_MINUTES, minutes);
		intent.setShowAdOnFinishExtra(!ProgramHelper.isFullVersion() && RemoteConfigFlags.isShowInterstitialAfterCrisis());
		activity.startActivity(intent);
	}

	// The asset name of a file://android_asset/ (or file:///android_asset/) address, else null.
	private static String assetName(String source)
	{
		int i = source.indexOf("android_asset/");
		return source.startsWith("file:") && i >= 0 ? source.substring(i + "android_asset/".length()) : null;
	}

	private void spawnParticle()
	{
		float scale = particleView.getWidth() / WIDTH;
		if (scale <= 0) return;
		Particle p = new Particle();
		p.setup(random.nextFloat() * WIDTH, particleView.getHeight() / scale, random.nextFloat() - 0.5f,
				-1f - random.nextFloat() * 2f, 0f, -0.02f, 2000 + random.nextInt(2000));
		p.configureFade(random.nextInt(2), colors[0], colors[1], colors[2], colors[3], colors[4], colors[5], 4f, 16f);
		particles.add(p);
	}

	private void drawParticles(View view, Canvas canvas)
	{
		ScaledCanvas scaled = new ScaledCanvas(canvas);
		float scale = view.getWidth() / WIDTH;
		scaled.setScale(scale, scale);
		scaled.setAntiAlias(true);
		particles.drawAll(scaled, FPS);
	}

	@Override
	protected void initialize(Bundle savedInstanceState)
	{
		super.initialize(savedInstanceState);
		setContentView(R.layout.activity_crisis_fx);

		// The end time joins the extras, so a re-created screen keeps counting down from it.
		Bundle extras = getExtrasBundle();
		if (!extras.containsKey(EXTRA_END_TIME))
			extras.putLong(EXTRA_END_TIME, SystemClock.elapsedRealtime() + extras.getInt(EXTRA_MINUTES) * 60000L);
		endTime = extras.getLong(EXTRA_END_TIME);
		colors = particleColors[extras.getInt(EXTRA_INDEX)];

		((TextView) findViewById(R.id.crisisMessage)).setText(extras.getString(EXTRA_MESSAGE));
		timeLabel = findViewById(R.id.crisisTime);
		particleView = findViewById(R.id.particleView);
		particleView.setDrawDelegate(this::drawParticles);
		findViewById(R.id.closeButton).setOnClickListener(v -> finish());

		String image = extras.getString(EXTRA_IMAGE), music = extras.getString(EXTRA_MUSIC);
		String asset = assetName(image);
		try (InputStream in = asset != null ? getAssets().open(asset) : new FileInputStream(image))
		{
			((ImageView) findViewById(R.id.crisisImage)).setImageBitmap(BitmapFactory.decodeStream(in));
		}
		catch (IOException e) { e.printStackTrace(); }

		player = new MediaPlayer();
		try
		{
			asset = assetName(music);
			if (asset != null)
				try (AssetFileDescriptor afd = getAssets().openFd(asset)) { player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); }
			else
				try (FileInputStream in = new FileInputStream(music)) { player.setDataSource(in.getFD()); }
			player.setLooping(true);
			player.prepare();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			player.release();
			player = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (player != null) player.start();
		handler.post(frame);
	}

	@Override
	protected void onPause()
	{
		handler.removeCallbacks(frame);
		if (player != null) player.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (player != null) player.release();
		super.onDestroy();
	}
}
