/*
 * Checks NumUtils with Gson-built order beans. The points deduction is totalPrice ×
 * memshipDiscount%, rounded to cents and capped by the points held: 49.5 × 10% gives 4.95, but
 * only 3.0 with 3 points, and 1.25 × 10% = 0.125 gives 0.13. initPrice rounds 7.425 up to "7.43"
 * and writes 8.0 as "8".
 */
package com.galronia.android.galronia.util;

import com.galronia.android.galronia.entity.OrderMessageBean;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Points deduction on an order: total × memshipDiscount%, 1 point = 1 yuan, never more than the points held. */
public class NumUtilsTest {

    private static double points(double total, int discount, int held) {
        return NumUtils.getJinfenDiscount(new Gson().fromJson("{\"totalPrice\":" + total + ",\"memshipDiscount\":" + discount
                + ",\"membershipPoint\":" + held + "}", OrderMessageBean.class));
    }

    @Test
    public void pointsDeductionIsAShareOfTheTotalCappedByThePointsHeld() {
        assertEquals(4.95, points(49.5, 10, 500), 0);
        assertEquals(3.0, points(49.5, 10, 3), 0);
        assertEquals(0.0, points(49.5, 10, 0), 0);
        assertEquals(0.13, points(1.25, 10, 500), 0);
        assertEquals("7.43", NumUtils.initPrice(7.425));
        assertEquals("8", NumUtils.initPrice(8.0));
    }
}
