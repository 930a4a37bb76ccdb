package cn.braretra.client.waitab610;

import android.app.Activity;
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
import cn.braretra.client.activity.EditOrderMenuActivity;
import cn.braretra.client.activity.EditOrderMenuActivityTest;

/**
 * The host's part of the README start command (start.sh), not a test: surefire runs it only when named
 * (-Dtest=AppLaunch). It launches the app's launcher activity as the launcher would, with the server
 * replacement in the app's saved settings, waits until the app's own start-up has connected and loaded,
 * and writes a screenshot of the main screen to target/main-screen.png; then opens the menu editor from its own
 * launcher entry and writes its screenshot to target/menu-editor.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		Context ctx = TestServer.prepare();
		Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		BrareTraClientActivity main = Robolectric.buildActivity(BrareTraClientActivity.class, launcher).setup().get();
		// The title carries the company name only after the start-up load, so this waits for the
		// load itself.
		TestServer.waitFor(() -> String.valueOf(main.getTitle()).contains("Golden Lotus"));
		// Lets the remaining queued work finish before the screen is drawn.
		TestServer.idle(500);

		File png = screenshot(main, "target/main-screen.png");
		System.out.println("main screen: " + png.getAbsolutePath() + " (title: " + main.getTitle() + ")");

		// the menu editor's own launcher entry, opened as the launcher would once the app has loaded its data
		Intent entry = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(ctx, EditOrderMenuActivityTest.launcherEntry(ctx).activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		EditOrderMenuActivityTest.bindLocalService(entry);
		EditOrderMenuActivity editor = Robolectric.buildActivity(EditOrderMenuActivity.class, entry).setup().get();
		// The static service is set once the editor's start-up has bound it; drawing earlier would
		// capture an empty screen.
		TestServer.waitFor(() -> EditOrderMenuActivity.service != null);
		TestServer.idle(500);
		png = screenshot(editor, "target/menu-editor.png");
		System.out.println("menu editor: " + png.getAbsolutePath() + " (title: " + editor.getTitle() + ")");
	}

	private static File screenshot(Activity activity, String path) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// The decor view is measured by setup(); a width or height of 0 would make createBitmap
		// throw IllegalArgumentException.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws
		// FileNotFoundException when target does not exist.
		File png = new File(path);
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
