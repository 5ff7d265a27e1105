// The hex-number library beside java.math.BigInteger: each line prints both answers.
import com.zenveza.hexnum.Int128Hex;
import java.math.BigInteger;
Int128Hex a = new Int128Hex("340282366920938463463374607431768211455"); // 2^128-1, decimal
Int128Hex b = new Int128Hex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE");        // hex
Int128Hex c = new Int128Hex("18446744073709551616");                     // 2^64, decimal
BigInteger A = new BigInteger("340282366920938463463374607431768211455"), B = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE", 16), C = BigInteger.ONE.shiftLeft(64), M = BigInteger.ONE.shiftLeft(128);
void show(String op, Object mine, BigInteger ref) { System.out.printf("%-10s %s  BigInteger %032X%n", op, mine, ref); }
show("a", a, A);
show("b", b, B);
show("a-b", Int128Hex.subtract(a, b), A.subtract(B));
show("b+c", Int128Hex.add(b, c), B.add(C).mod(M));
show("c*c-1", Int128Hex.multiply(c, Int128Hex.subtract(c, new Int128Hex(1))), C.multiply(C.subtract(BigInteger.ONE)));
show("a/40000", Int128Hex.divide(a, 40000), A.divide(BigInteger.valueOf(40000)));
show("a/65521", Int128Hex.divide(a, 65521), A.divide(BigInteger.valueOf(65521)));
System.out.println("a%40000 = " + Int128Hex.remainderBy(a, 40000) + "  BigInteger " + A.mod(BigInteger.valueOf(40000)));
System.out.println("b%65521 = " + Int128Hex.remainderBy(b, 65521) + "  BigInteger " + B.mod(BigInteger.valueOf(65521)));
System.out.println("compare(a,b) = " + Int128Hex.compare(a, b) + "  BigInteger " + A.compareTo(B));
/exit
