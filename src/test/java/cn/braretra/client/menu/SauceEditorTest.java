/*
 * Tests SauceEditor, which edits the modifiers of one order line or of every checked line of a
 * table. A single edit works on PosManager's current order. A batch works on the table list stored
 * under the floor and table extras. buildResult puts the price differences and the joined names
 * into the result intent and applies the change to the lines. buildActionIntent("cancel") puts the
 * old lists back.
 */
package cn.braretra.client.menu;

import static org.junit.Assert.*;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.client.model.Order;
import cn.braretra.client.model.Product;
import cn.braretra.client.service.PosManager;

@RunWith(RobolectricTestRunner.class)
public class SauceEditorTest {

	/**
	 * The list assertions compare freshly built sauces with stored ones, so they depend on Product
	 * equality between objects built from the same arguments.
	 */
	private static Product sauce(String name, double amount) {
		Product p = new Product();
		p.setName(name);
		p.setCode(name);
		p.setAmount(amount);
		return p;
	}

	/** A sent line (its price carries its modifiers) with the given price and modifiers. */
	private static Order line(double price, boolean checked, Product... sauces) {
		Order order = new Order();
		order.isCheckedOut = false;
		order.setQuantity(1);
		order.setAllPrice(price);
		order.setChecked(checked);
		order.getSauceList().addAll(Arrays.asList(sauces));
		return order;
	}

	private static SauceEditor editor(boolean batch) {
		SauceEditor editor = new SauceEditor(null);
		// The "9" and "T" extras match the keys under which the batch tests store the table list
		// in PosManager.
		editor.initialize(new Intent().putExtra("floorNum", "9").putExtra("tableNo", "T").putExtra("isBatch", batch));
		return editor;
	}

	@Test
	public void oneLineGetsItsNewModifiersAndTheSurchargeDifference() {
		Order order = line(10, false, sauce("Add egg", 1.0));
		PosManager.setCurrentOrder(order);
		SauceEditor editor = editor(false);
		editor.removeSauce(sauce("Add egg", 1.0));
		editor.addSauce(sauce("Add ham", 2.5));
		editor.addSauce(sauce("No onion", 0));
		Intent result = editor.buildResult();
		// The removed egg cost 1.0, and the added ham 2.5 plus a free modifier. So addSaucePrice
		// is the net 2.5 - 1.0 = 1.5, and subSaucePrice holds the removed 1.0.
		assertEquals(1.5, result.getDoubleExtra("addSaucePrice", 0), 0.001);
		assertEquals(1.0, result.getDoubleExtra("subSaucePrice", 0), 0.001);
		// The names are joined with two spaces between them.
		assertEquals("Add ham  No onion", result.getStringExtra("sauce"));
		assertEquals(Arrays.asList(sauce("Add ham", 2.5), sauce("No onion", 0)), order.getSauceList());
	}

	@Test
	public void emptyingTheModifiersClearsThemOnlyAtTheSecondConfirm() {
		PosManager.setCurrentOrder(line(10, false));
		SauceEditor editor = editor(false);
		// On a line without modifiers, the first confirm reports clearSauce false and the second
		// true, so clearing takes two confirms.
		assertFalse(editor.buildResult().getBooleanExtra("clearSauce", true));
		assertTrue(editor.buildResult().getBooleanExtra("clearSauce", false));
	}

	@Test
	public void aBatchPutsTheChoiceOnEveryCheckedLineWithoutChargingAModifierTwice() {
		Product egg = sauce("Add egg", 1.0), ham = sauce("Add ham", 2.0), rice = sauce("Rice", 0.5);
		Order first = line(10, true, egg, ham), second = line(8, true, egg), other = line(5, false, egg);
		PosManager.putTableList("9", "T", new ArrayList<>(Arrays.asList(first, second, other)));
		SauceEditor editor = editor(true);
		// A batch starts from the modifiers that all checked lines share. Egg is on both checked
		// lines, ham only on the first, and the unchecked line does not count.
		assertEquals(Arrays.asList(egg), editor.getSauces());
		editor.addSauce(rice);
		editor.addSauce(ham);
		editor.buildResult();
		// The first line already had ham, so only rice is charged: 10 + 0.5 = 10.5. The second
		// line gets rice and ham: 8 + 0.5 + 2.0 = 10.5. The unchecked line keeps 5 and its egg.
		assertEquals(10.5, first.getAllPrice(), 0.001);
		assertEquals(Arrays.asList(egg, rice, ham), first.getSauceList());
		assertEquals(10.5, second.getTotalPrice(), 0.001);
		assertEquals(5, other.getAllPrice(), 0.001);
		assertEquals(Arrays.asList(egg), other.getSauceList());
	}

	@Test
	public void cancellingABatchPutsBackEveryLinesModifiers() {
		Product egg = sauce("Add egg", 1.0), ham = sauce("Add ham", 2.0);
		Order first = line(10, true, egg, ham), second = line(8, true, egg);
		PosManager.putTableList("9", "T", new ArrayList<>(Arrays.asList(first, second)));
		SauceEditor editor = editor(true);
		editor.removeSauce(egg);
		// Cancelling after egg was removed restores each line's modifier list as it was when the
		// editor opened.
		assertEquals("cancel", editor.buildActionIntent("cancel").getStringExtra("action"));
		assertEquals(Arrays.asList(egg, ham), first.getSauceList());
		assertEquals(Arrays.asList(egg), second.getSauceList());
	}

	@Test
	public void aModifierNamedLikeAPriceIsNoModifier() {
		SauceEditor editor = new SauceEditor(null);
		// Text that starts like a price, with a currency sign or an equals sign, counts as a price
		// and not as a modifier name.
		assertTrue(editor.isValidPrice("$1.50"));
		assertTrue(editor.isValidPrice("=2"));
		assertFalse(editor.isValidPrice("Add egg"));
	}
}
