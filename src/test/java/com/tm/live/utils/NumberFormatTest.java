package com.tm.live.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The amounts on the wallet and harvest screens go through doubleFormat. */
public class NumberFormatTest {

    @Test
    public void roundsTheExactBinaryValueHalfEven() {
        assertEquals("1", NumberFormatUtilKt.doubleFormat(1.0, "0.##"));
        assertEquals("12.5", NumberFormatUtilKt.doubleFormat(12.5, "0.##"));
        // 1.005 is stored as 1.00499999..., so it rounds down; 0.125 is exact and rounds half-even
        assertEquals("1.00", NumberFormatUtilKt.doubleFormat(1.005, "0.00"));
        assertEquals("0.12", NumberFormatUtilKt.doubleFormat(0.125, "0.00"));
    }
}
