package cn.braretra.client.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Display metrics. The constructor measures the display; the values are shared by all screens.
 */
public class ScreenInfo {
	public static float density;
	public static int densityDpi;
	public static int widthPx, heightPx, largerPx, smallerPx, widthDp, heightDp, statusBarPx, statusBarDp;
	public static double diagonalPx, screenInches;
	public static int width, height, realWidth, realHeight;
	public static int widthPixels, heightPixels;
	/** table columns that fit across the screen, about 100 dp each */
	public static int columns;
	/** density; scale * screenHeight (dp) gives the height in pixels */
	public static float scale;
	public static int screenHeight;
	public static int viewHeight;

	/**
	 * Each call overwrites every static field, so the most recently built screen wins for all
	 * readers.
	 */
	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		DisplayMetrics realMetrics = new DisplayMetrics();
		// An activity that is still being constructed has no window yet: the system metrics stand in.
		WindowManager wm = activity.getWindowManager();
		if (wm != null) {
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);
			display.getRealMetrics(realMetrics);
		} else {
			metrics.setTo(Resources.getSystem().getDisplayMetrics());
			realMetrics.setTo(metrics);
		}
		// A zero or negative density falls back to 1, so the divisions below never divide by zero.
		density = metrics.density <= 0.0f ? 1.0f : metrics.density;
		width = widthPixels = widthPx = metrics.widthPixels;
		height = heightPx = metrics.heightPixels;
		realWidth = realMetrics.widthPixels;
		realHeight = realMetrics.heightPixels;
		largerPx = Math.max(width, height);
		smallerPx = Math.min(width, height);
		// StationActivity sizes its category and type buttons from these two, in dp: densityDpi is the
		// display's longer side, heightPixels its shorter side (the width of a tablet held upright).
		densityDpi = (int) (largerPx / density + 0.5f);
		heightPixels = (int) (smallerPx / density + 0.5f);
		widthDp = (int) (width / density + 0.5f);
		heightDp = (int) (height / density + 0.5f);
		diagonalPx = Math.sqrt(Math.pow(width, 2.0) + Math.pow(height, 2.0));
		// This assumes 160 dp per inch. For example, 1920×1200 px at density 2 gives a 2264 px
		// diagonal, about 7.1 inches.
		screenInches = diagonalPx / (160.0f * density);
		scale = density;
		screenHeight = heightDp;
		viewHeight = height;
		// There is always at least one column: 960 dp wide gives 9, and 80 dp still gives 1.
		columns = Math.max(1, widthDp / 100);
	}
}
