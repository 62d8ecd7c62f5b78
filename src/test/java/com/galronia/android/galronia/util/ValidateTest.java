/*
 * Pins the Validate rules with boundary inputs. Mobile numbers are refused when empty, when they
 * start with 2, when they have ten digits, or (by isMobileNoHint) when they have twelve. Passwords
 * pass at eight letters and digits but are refused at seven, with a symbol, or at seventeen
 * characters. isPasswordSame is true only when the two passwords differ. isCheckCode is true for
 * five digits and false for six. isDecimal is true for 12.5 and false for 012 and 1.234.
 */
package com.galronia.android.galronia.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules the login, register and withdraw screens rest on: true means the input is refused. */
@RunWith(RobolectricTestRunner.class)
public class ValidateTest {

    @Test
    public void mobileNeedsElevenDigitsStartingWithOne() {
        assertTrue(Validate.isMobileNo(""));
        assertTrue(Validate.isMobileNo("23912345678"));
        assertTrue(Validate.isMobileNo("1391234567"));
        assertTrue(Validate.isMobileNoHint("139123456789"));
        assertFalse(Validate.isMobileNo("13912345678"));
        assertFalse(Validate.isMobileFormat("13912345678"));
    }

    @Test
    public void passwordNeedsEightPlainCharacters() {
        assertTrue(Validate.isPassword(""));
        assertTrue(Validate.isPassword("abc1234"));
        assertTrue(Validate.isPassword("abc1234!"));
        assertFalse(Validate.isPassword("abc12345"));
        assertTrue(Validate.isPassword("abcd1234abcd12345"));
        assertTrue(Validate.isPasswordSame("abc12345", "abc12346"));
        assertFalse(Validate.isPasswordSame("abc12345", "abc12345"));
    }

    @Test
    public void checkCodeAndAmounts() {
        assertTrue(Validate.isCheckCode("12345"));
        assertFalse(Validate.isCheckCode("123456"));
        assertTrue(Validate.isDecimal("12.5"));
        assertFalse(Validate.isDecimal("012"));
        assertFalse(Validate.isDecimal("1.234"));
        // The second argument comes first in the result, and each value is formatted with six
        // decimals.
        assertEquals("121.500000,31.200000", Validate.keepDecimal(31.2, 121.5));
    }
}
