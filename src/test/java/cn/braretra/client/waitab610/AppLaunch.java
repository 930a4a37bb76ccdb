package cn.braretra.client.waitab610;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.braretra.TestServer;

/**
 * The host's part of the README start command (start.sh), not a test: surefire runs it only when named
 * (-Dtest=AppLaunch). It launches the app's launcher activity as the launcher would, with the server
 * replacement in the app's saved settings, waits until the app's own start-up has connected and loaded,
 * and writes a screenshot of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		Context ctx = TestServer.prepare();
		Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		BrareTraClientActivity main = Robolectric.buildActivity(BrareTraClientActivity.class, launcher).setup().get();
		TestServer.waitFor(() -> String.valueOf(main.getTitle()).contains("Golden Lotus"));
		TestServer.idle(500);

		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen: " + png.getAbsolutePath() + " (title: " + main.getTitle() + ")");
	}
}
