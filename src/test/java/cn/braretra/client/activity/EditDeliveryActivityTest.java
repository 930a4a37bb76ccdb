/*
 * Robolectric tests drive the takeaway's delivery-details form from the menu screen, fill its
 * phone, name, street, city, fee and pickup time, and check what it hands back to the menu, what
 * it keeps in the local customer database and what reaches the test server. The shared steps are
 * details (open and wait for the form), type and complete (fill fields), checked (read the chosen
 * order type) and takeaway, which chains the main screen, the order screen and the menu screen and
 * can fill the form along the way. Server rows appear later than the clicks that cause them, so
 * those checks poll with TestServer.waitFor.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLifecycleTest.text;
import static cn.braretra.client.activity.SelectTableSteps.next;
import static cn.braretra.client.activity.SelectTableSteps.returnTo;
import static cn.braretra.client.activity.SelectTableSteps.serverValue;
import static cn.braretra.client.activity.SelectTableSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.braretra.TestServer;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.model.Customer;
import cn.braretra.data.DataReader;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** The takeaway's customer and delivery details, opened from the takeaway's menu screen. */
@RunWith(RobolectricTestRunner.class)
public class EditDeliveryActivityTest {

	/** Opens the details form from the takeaway menu's "more" actions and waits until it is filled. */
	static EditDeliveryActivity details(StationActivity menu) {
		// The form is started for a result, so its intent is taken from the menu's for-result
		// queue and the activity is built by hand from it.
		StationActivityTest.more(menu, R.id.open_delivery_button);
		Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
		EditDeliveryActivity form = Robolectric.buildActivity(EditDeliveryActivity.class, ask).setup().get();
		// deliveryTypeGroup stays null until the form is filled, and checked() dereferences it, so
		// the wait comes before any use.
		TestServer.waitFor(() -> form.deliveryTypeGroup != null);
		return form;
	}

	/**
	 * Row count of a server query, or -1 when the query throws, so waitFor can poll it until a row
	 * appears without the test aborting.
	 */
	static int count(String sql) {
		try {
			return TestServer.query(sql).getCount();
		} catch (Exception e) {
			return -1;
		}
	}

	static void type(EditDeliveryActivity form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	/**
	 * Returns the tag of the checked radio button, one of "TOGO", "PICKUP" or "DELIVERY" in these
	 * tests.
	 */
	static String checked(EditDeliveryActivity form) {
		return form.findViewById(form.deliveryTypeGroup.getCheckedRadioButtonId()).getTag().toString();
	}

	/** Types the start of a name and checks the field offers the whole name, then takes it. */
	static void complete(AutoCompleteTextView field, String typed, String expected) {
		field.requestFocus();
		field.setText(typed);
		// Gives the field time to build its completions before the adapter is read; exactly one
		// suggestion is expected.
		TestServer.idle(300);
		assertEquals(1, field.getAdapter().getCount());
		assertEquals(expected, field.getAdapter().getItem(0));
		field.setText(expected); // what picking the offered completion writes
	}

	@Test
	public void takesTheCustomerAndDeliveryDetailsAndSavesThemLocallyAndOnTheServer() throws Exception {
		StationActivity menu = StationActivityTest.open("0", "XX");
		EditDeliveryActivity form = details(menu);
		// A fresh form is TOGO; typing a phone and name turns it to PICKUP, and an address turns
		// it to DELIVERY, as the asserts below show.
		assertEquals("TOGO", checked(form));
		// For example, a clock ending in 12345 ms gives "5512345", so the customer row looked up
		// later belongs to this run.
		String phone = "55" + System.currentTimeMillis() % 100000; // a new customer on every run
		type(form, R.id.edit_delivery_crtel, phone);
		type(form, R.id.edit_delivery_crname, "Dan Brown");
		assertEquals("PICKUP", checked(form));
		complete((AutoCompleteTextView) form.findViewById(R.id.streetactv), "Harb", "Harbour Street");
		assertEquals("DELIVERY", checked(form));
		complete((AutoCompleteTextView) form.findViewById(R.id.cityactv), "Spr", "Springfield");
		type(form, R.id.edit_delivery_fee, "3.50");
		form.findViewById(R.id.select_report_date).performClick();
		TestServer.idle(100);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 2 is March and the button reads "03/15".
		date.updateDate(2025, 2, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.select_report_time).performClick();
		TestServer.idle(100);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("03/15", ((Button) form.findViewById(R.id.select_report_date)).getText().toString());
		assertEquals("18:30", ((Button) form.findViewById(R.id.select_report_time)).getText().toString());

		form.findViewById(R.id.but_delivery_ok).performClick();
		assertTrue(form.isFinishing());
		assertEquals("3.50", shadowOf(form).getResultIntent().getStringExtra("fee"));
		// Robolectric does not deliver the result on its own, so it is handed to the menu here;
		// only then does the summary show the fee.
		shadowOf(menu).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(((TextView) menu.findViewById(R.id.label_table_order_summary)).getText().toString().contains("3.50"));
		// Back on the menu ends it with result code 77, and its result carries the order type
		// taken from the form.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(77, shadowOf(menu).getResultCode());
		assertEquals("DELIVERY", shadowOf(menu).getResultIntent().getStringExtra("ordtype"));

		// The local copy is found by phone under "DRIVER1"; the saved name comes back from
		// getCopies and the fee from getZoomLevel.
		Customer local = new CustomerDatabase(menu).findCustomerBy("DRIVER1", phone);
		assertEquals("Dan Brown", local.getCopies());
		assertEquals(3.5, local.getZoomLevel(), 0);
		String sql = "select * from table_customer where driver1='" + phone + "' and shipname='Dan Brown'";
		// The server copy is written after the form closes, so the test waits until exactly one
		// matching row exists.
		TestServer.waitFor(() -> count(sql) == 1);
		DataReader row = TestServer.query(sql);
		// Street and city are stored together in addr_stname, separated by a tab.
		assertEquals("Harbour Street\tSpringfield", row.getValue("addr_stname"));
		assertEquals(3.5, Double.parseDouble(row.getValue("deliveryfee")), 0);
		// The date and time buttons' texts are joined with a space into pickdelitime.
		assertEquals("03/15 18:30", row.getValue("pickdelitime"));
	}

	/**
	 * The first form saves Eve Stone; a second form fetches her by phone, then shows that a name
	 * without a phone is refused and an empty form is accepted.
	 */
	@Test
	public void findsASavedCustomerByPhoneAndWantsAPhoneUnlessTheOrderIsToGo() throws Exception {
		StationActivity menu = StationActivityTest.open("0", "XX");
		EditDeliveryActivity form = details(menu);
		type(form, R.id.edit_delivery_crtel, "5550123");
		type(form, R.id.edit_delivery_crname, "Eve Stone");
		type(form, R.id.streetactv, "Market Lane");
		type(form, R.id.edit_delivery_fee, "2");
		form.findViewById(R.id.but_delivery_ok).performClick();
		assertTrue(form.isFinishing());

		EditDeliveryActivity next = details(StationActivityTest.open("0", "XX"));
		type(next, R.id.edit_delivery_crtel, "5550123");
		next.findViewById(R.id.btn_select_customer).performClick();
		assertEquals("Eve Stone", ((EditText) next.findViewById(R.id.edit_delivery_crname)).getText().toString());
		assertEquals("Market Lane", ((EditText) next.findViewById(R.id.streetactv)).getText().toString());
		// The fee typed as "2" comes back as "2.0", so it is stored as a number and formatted
		// again when loaded.
		assertEquals("2.0", ((EditText) next.findViewById(R.id.edit_delivery_fee)).getText().toString());
		assertEquals("DELIVERY", checked(next));

		// With the phone cleared but the name still set, the order is not TOGO, so OK shows the
		// toast and the form stays open.
		type(next, R.id.edit_delivery_crtel, "");
		next.findViewById(R.id.but_delivery_ok).performClick();
		assertEquals(next.getString(R.string.text_delivery_toast), StationActivityTest.toast());
		assertFalse(next.isFinishing());
		type(next, R.id.edit_delivery_crname, "");
		// Clearing the name as well turns the type back to TOGO, which needs no phone.
		assertEquals("TOGO", checked(next));
		next.findViewById(R.id.but_delivery_ok).performClick();
		assertTrue(next.isFinishing());
	}

	/** A takeaway from the main screen with a dish; given a customer (phone, name, street, fee), the delivery form takes her. */
	static StationActivity2 takeaway(BrareTraClientActivity main, String... customer) throws Exception {
		// Started intents are queued for the whole application, so old ones are dropped before
		// next(main) reads the queue.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the host's queue is app-wide
		main.findViewById(R.id.btn_takeaway).performClick();
		StationActivity2 station = start(StationActivity2.class, next(main));
		Intent ask = next(station);
		StationActivity menu = start(StationActivity.class, ask);
		StationActivityTest.tap(menu, "SPRING ROLLS");
		// Without customer values the form is never opened and the order stays TOGO.
		if (customer.length > 0) {
			EditDeliveryActivity form = details(menu);
			// Values are typed in this order; one to three values would run past the end of the
			// array.
			int[] fields = { R.id.edit_delivery_crtel, R.id.edit_delivery_crname, R.id.streetactv, R.id.edit_delivery_fee };
			for (int i = 0; i < fields.length; i++) {
				type(form, fields[i], customer[i]);
			}
			form.findViewById(R.id.but_delivery_ok).performClick();
			shadowOf(menu).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		}
		// Ending the menu produces its result, which returnTo passes back to the order screen.
		menu.onBackPressed();
		returnTo(station, ask, menu);
		return station;
	}

	@Test
	public void theOrderScreenShowsTheFormsCustomerAndATotalWithHerFee() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		// The last value is the expected total: SPRING ROLLS 5.50 plus 8 % tax is 5.94, plus a fee
		// of 3 gives 8.94, or 2.5 gives 8.44.
		for (String[] seeded : new String[][] { { "5550142", "Carol White", "Market Lane", "3", "8.94" },
				{ "5550177", "Tom Green", "Harbour Street", "2.5", "8.44" } }) {
			StationActivity2 station = takeaway(main, seeded);
			// The guest label shows the phone and the name with three spaces between them.
			assertEquals(seeded[0] + "   " + seeded[1], text(station, R.id.guest_name));
			// SPRING ROLLS 5.50 with 8 % tax, and her fee
			assertTrue(text(station, R.id.label_table_order_summary).startsWith("TTL " + seeded[4]));
		}
	}

	@Test
	public void eachTakeawayStartsWithoutTheLastOnesCustomer() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		StationActivity2 delivery = takeaway(main, "5550142", "Carol White", "Market Lane", "3");
		delivery.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(() -> delivery.orders.get(0).isFired());
		StationActivity2 togo = takeaway(main);
		togo.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(() -> togo.orders.get(0).isFired());
		// ifnull turns a missing tel or name into an empty string, so the to-go row reads
		// "TOGO/0//".
		String row = "select concat(ordtype, '/', deliveryfee, '/', ifnull(tel, ''), '/', ifnull(cr_name, '')) as v from table_nnnn where guid='";
		assertEquals("DELIVERY/3/5550142/Carol White", serverValue(row + delivery.orders.get(0).getGuid() + "'"));
		assertEquals("TOGO/0//", serverValue(row + togo.orders.get(0).getGuid() + "'"));
		// Reopening the second order's menu shows that the form starts empty and TOGO, not with
		// Carol White.
		togo.findViewById(R.id.gmenu).performClick();
		EditDeliveryActivity form = details(start(StationActivity.class, next(togo)));
		assertEquals("", text(form, R.id.edit_delivery_crtel));
		assertEquals("TOGO", checked(form));
	}

	@Test
	public void theTakeawayOrderScreensNameTelAddressActionOpensTheFormAndTheFiredOrderTakesHer() throws Exception {
		// No customer is given, so the name/tel/address action on the order screen is the only
		// route that fills the form here.
		StationActivity2 station = takeaway(TestServer.startMain());
		OrderLifecycleTableTest.more(station, R.id.action_name_tel_add);
		Intent ask = next(station);
		EditDeliveryActivity form = start(EditDeliveryActivity.class, ask);
		TestServer.waitFor(() -> form.deliveryTypeGroup != null);
		type(form, R.id.edit_delivery_crtel, "5550177");
		type(form, R.id.edit_delivery_crname, "Tom Green");
		// Only a phone and a name are given, with no street, so the fired order is stored as
		// PICKUP.
		form.findViewById(R.id.but_delivery_ok).performClick();
		returnTo(station, ask, form);
		assertEquals("5550177   Tom Green", text(station, R.id.guest_name));
		station.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(() -> station.orders.get(0).isFired());
		assertEquals("PICKUP/5550177/Tom Green", serverValue("select concat(ordtype, '/', tel, '/', cr_name) as v from table_nnnn where guid='"
				+ station.orders.get(0).getGuid() + "'"));
	}
}
