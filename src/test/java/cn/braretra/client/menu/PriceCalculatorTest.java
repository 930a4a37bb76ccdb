/*
 * Checks how PriceCalculator turns a line's remark into its edit price, the discount on the line,
 * while the total of 2 x 6.00 stays 12.
 */
package cn.braretra.client.menu;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.client.model.Order;

@RunWith(RobolectricTestRunner.class)
public class PriceCalculatorTest {

	/** The edit price (the discount taken off the line) of 2 x 6.00 with the remark. */
	private static double discount(String remark) {
		Order order = new Order();
		order.setAllPrice(6);
		order.setQuantity(2);
		order.setRemarkText(remark);
		new PriceCalculator(null).computePrice(order);
		assertEquals(12, order.getTotalPrice(), 0.001);
		return order.getEditPrice();
	}

	@Test
	public void theRemarkSetsTheDiscountOfTheLine() {
		// A percent takes that share of the total (10% of 12 is 1.2), and the number 1 gives 2 on
		// this two-unit line. Only upper-case PARTY takes off the whole 12; other text, lower case
		// and null give 0.
		assertEquals(1.2, discount("10%"), 0.001);
		assertEquals(2, discount("1"), 0.001);
		assertEquals(12, discount("PARTY"), 0.001);
		assertEquals(0, discount("no"), 0.001);
		assertEquals(0, discount(null), 0.001);
		assertEquals(0, discount("party"), 0.001);
	}
}
