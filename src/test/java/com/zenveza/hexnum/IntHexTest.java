/*
 * Checks Int128Hex and Int256Hex against BigInteger. Each test builds values from decimal or hex
 * strings and runs parsing, add, subtract, multiply, divide, remainderBy or compare. It then
 * compares the result with the exact BigInteger value, reduced where the test expects wrap-around.
 * Results are read back through big, so every check also depends on the printed form.
 */
package com.zenveza.hexnum;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import org.junit.Test;

public class IntHexTest {
    private static final BigInteger M128 = BigInteger.ONE.shiftLeft(128), M256 = BigInteger.ONE.shiftLeft(256);
    /**
     * MAX128 is 2^128 − 1 in decimal, 340282366920938463463374607431768211455, the largest 128-bit
     * value.
     */
    private static final String MAX128 = M128.subtract(BigInteger.ONE).toString();
    private static final String MAX256 = M256.subtract(BigInteger.ONE).toString();

    /** The value a printed number shows: its hex digits after the two-character prefix. */
    private static BigInteger big(Object x) {
        // A printed form shorter than three characters leaves an empty digit string, which
        // BigInteger rejects with NumberFormatException.
        return new BigInteger(x.toString().substring(2), 16);
    }

    @Test
    public void parsesDecimalCarryingIntoHigherLimbs() {
        // 2^16, 2^32, 2^64 + 1 and 2^128 − 1 each sit at or just past a power-of-two boundary, so
        // decimal parsing must carry into higher limbs; the string doubles as the assertion
        // message.
        for (String s : new String[] {"65536", "4294967296", "18446744073709551617", MAX128}) {
            assertEquals(s, new BigInteger(s), big(new Int128Hex(s)));
        }
        for (String s : new String[] {"65536", "4294967296", MAX128, MAX256}) {
            assertEquals(s, new BigInteger(s), big(new Int256Hex(s)));
        }
    }

    @Test
    public void parsesHex() {
        // The expected values show that a one-argument string with letters A–F is read as hex,
        // while an all-digit one such as 65536 above is read as decimal.
        assertEquals(new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE", 16), big(new Int128Hex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE")));
        assertEquals(new BigInteger("abc123", 16), big(new Int256Hex("abc123")));
        // With a second argument of 2 the all-digit "1000" is expected as 0x1000 (4096), not
        // decimal 1000; with 1, "1F" is expected to give zero.
        assertEquals(BigInteger.valueOf(0x1000), big(new Int128Hex("1000", 2)));
        assertEquals(BigInteger.ZERO, big(new Int128Hex("1F", 1)));
    }

    @Test
    public void addAndSubtractCarryAndBorrowAcrossLimbs() {
        BigInteger a = new BigInteger("FFFFFFFFFFFFFFFF", 16), one = BigInteger.ONE;
        Int128Hex a128 = new Int128Hex("FFFFFFFFFFFFFFFF"), one128 = new Int128Hex(1);
        // a is 2^64 − 1, so adding one must carry out of the low 64 bits to give 2^64.
        assertEquals(a.add(one), big(Int128Hex.add(a128, one128)));
        assertEquals(a.add(one).subtract(one), big(Int128Hex.subtract(Int128Hex.add(a128, one128), one128)));
        // 2^128 − 1 + 1 wraps to zero, and zero minus one wraps to 2^128 − 1, so new Int128Hex()
        // is expected to be zero.
        assertEquals(BigInteger.ZERO, big(Int128Hex.add(new Int128Hex(MAX128), one128)));
        assertEquals(M128.subtract(one), big(Int128Hex.subtract(new Int128Hex(), one128)));
        Int256Hex a256 = new Int256Hex(MAX128), one256 = new Int256Hex(1);
        // In 256 bits the same 2^128 − 1 + 1 does not wrap and gives 2^128.
        assertEquals(M128, big(Int256Hex.add(a256, one256)));
        assertEquals(M128.subtract(one), big(Int256Hex.subtract(Int256Hex.add(a256, one256), one256)));
        assertEquals(M256.subtract(one), big(Int256Hex.subtract(new Int256Hex(), one256)));
    }

    @Test
    public void multipliesAndGivesZeroOnOverflow() {
        String x = "123456789ABCDEF0", y = "FEDCBA9876543211";
        BigInteger p = new BigInteger(x, 16).multiply(new BigInteger(y, 16));
        // Two 64-bit factors give a product below 2^128 that must come out exact; p squared stays
        // below 2^256 and is passed in as a decimal string.
        assertEquals(p, big(Int128Hex.multiply(new Int128Hex(x), new Int128Hex(y))));
        assertEquals(p.multiply(p), big(Int256Hex.multiply(new Int256Hex(p.toString()), new Int256Hex(p.toString()))));
        Int128Hex two64 = new Int128Hex("18446744073709551616");
        // 2^64 × 2^64 and 2^127 × 2 both equal 2^128, one past the 128-bit range, and are expected
        // as zero.
        assertEquals(BigInteger.ZERO, big(Int128Hex.multiply(two64, two64)));
        assertEquals(BigInteger.ZERO, big(Int128Hex.multiply(new Int128Hex("80000000000000000000000000000000", 2), new Int128Hex(2))));
        Int256Hex two128 = new Int256Hex(M128.toString());
        // Likewise 2^128 × 2^128 = 2^256 is expected as zero.
        assertEquals(BigInteger.ZERO, big(Int256Hex.multiply(two128, two128)));
    }

    @Test
    public void dividesAndTakesRemainderBySmallAndLargeDivisors() {
        // Divisors run from 7 up to 2^31 − 1, below and above 2^16; remainderBy's int result is
        // checked against BigInteger.mod, and the divisor is the failure message.
        for (int d : new int[] {7, 32768, 40000, 65521, Integer.MAX_VALUE}) {
            BigInteger bd = BigInteger.valueOf(d), a = M128.subtract(BigInteger.ONE), b = M256.subtract(BigInteger.TEN);
            Int128Hex a128 = new Int128Hex(MAX128);
            Int256Hex b256 = new Int256Hex(b.toString());
            assertEquals("" + d, a.divide(bd), big(Int128Hex.divide(a128, d)));
            assertEquals("" + d, a.mod(bd).intValue(), Int128Hex.remainderBy(a128, d));
            assertEquals("" + d, b.divide(bd), big(Int256Hex.divide(b256, d)));
            assertEquals("" + d, b.mod(bd).intValue(), Int256Hex.remainderBy(b256, d));
        }
    }

    @Test
    public void comparesFromTheMostSignificantLimb() {
        // hi is a single 1 digit followed by zeros, and lo's F digits stop one place below it.
        // Every lower limb of lo is therefore larger, and only the most significant limb can
        // decide; compare is expected to give exactly 1, −1 or 0.
        Int128Hex hi = new Int128Hex("10000000000000000000000000000000", 2), lo = new Int128Hex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        assertEquals(1, Int128Hex.compare(hi, lo));
        assertEquals(-1, Int128Hex.compare(lo, hi));
        assertEquals(0, Int128Hex.compare(lo, new Int128Hex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF")));
        // 2^128 − 1 against 2^128 checks the same ordering across the 128-bit boundary in
        // Int256Hex.
        assertEquals(-1, Int256Hex.compare(new Int256Hex(MAX128), new Int256Hex(M128.toString())));
    }
}
