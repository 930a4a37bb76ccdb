/*
 * Opens the menu editor from its own launcher entry and checks that it binds the local service and
 * shows the local menu. launcherEntry finds the entry among the package's launcher activities.
 * bindLocalService creates the service and registers its binder with the shadow application, so a
 * later bindService call from the activity connects to that instance. The test starts the main app
 * first so the local menu has been loaded from the server.
 */
package cn.braretra.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.TestServer;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.BraretraLocalService;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class EditOrderMenuActivityTest {

	/** The menu editor's own entry in the launcher, beside the app's. */
	public static ResolveInfo launcherEntry(Context app) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get() throws NoSuchElementException when no launcher activity has the editor's class
		// name.
		return app.getPackageManager().queryIntentActivities(intent, 0).stream()
				.filter(r -> r.activityInfo.name.equals(EditOrderMenuActivity.class.getName())).findFirst().get();
	}

	/** The system's part: the bound service hands its binder to the connection. */
	public static BraretraLocalService bindLocalService(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		BraretraLocalService service = Robolectric.buildService(BraretraLocalService.class, intent).create().get();
		// This has to happen before the activity is built, or its bindService call would find no
		// binder to receive.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BraretraLocalService.class),
				service.onBind(intent));
		return service;
	}

	@Test
	public void theMenuEditorBindsTheLocalServiceAndShowsCategoriesAndPagesOfTheLocalMenu() {
		TestServer.startMain();
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo entry = launcherEntry(app);
		assertEquals("Menu editor", String.valueOf(entry.loadLabel(app.getPackageManager())));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, entry.activityInfo.name);
		BraretraLocalService service = bindLocalService(intent);

		EditOrderMenuActivity editor = Robolectric.buildActivity(EditOrderMenuActivity.class, intent).setup().get();
		// Idling lets the connection callback run, which sets EditOrderMenuActivity.service.
		TestServer.idle(200);

		assertSame(service, EditOrderMenuActivity.service);
		ListView categories = ((EditCatxFragment) editor.getSupportFragmentManager()
				.findFragmentById(R.id.edit_catx_fragment)).getListView();
		// The loaded menu has exactly one category, and its first page grid holds three dishes,
		// the first being "No Onion".
		assertEquals(1, categories.getAdapter().getCount());
		assertEquals("配料", ((TextView) categories.getAdapter().getView(0, null, categories)).getText().toString());
		GridView page = (GridView) ((ViewGroup) editor.getSupportFragmentManager()
				.findFragmentById(R.id.edit_menux_fragment).getView()).getChildAt(0);
		assertEquals(3, page.getAdapter().getCount());
		assertEquals("No Onion", ((Menux) page.getAdapter().getItem(0)).getBoxNameEn());
	}
}
