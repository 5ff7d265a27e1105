/*
 * Holds an unsigned 256-bit integer as sixteen 16-bit limbs kept in longs, limb 0 most significant
 * and limb 15 least. It supports wraparound add and subtract, division and remainder by an int,
 * multiply, comparison, parsing from strings and printing as hex. The String constructors call
 * detectFormat and then parseWithFormat, which builds decimal input digit by digit with multiply
 * and add. Most loops read the static Int128Hex.loopBreak flag, so state owned by that other class
 * decides how far they run.
 */
package com.zenveza.hexnum;

public class Int256Hex {
	/**
	 * Each limb carries 16 bits in the low part of the long; operations mask with 0xffff and rely
	 * on the higher bits staying clear.
	 */
	private long[] limbs;
	private int sign=0; //sign flag, never set so always 0
	private static final String[] signPrefixes = {unmask("k\u001bN"), unmask("vS")};
	private static int limbCount=16;//16 portions
	private static int invalidFormat=0;
	private static int decimalFormat=1;
	private static int hexFormat=2;
	
	//dummy init assign 16 * 64 bits of memory
	public Int256Hex() {
		if(limbs==null) {
			limbs = new long[limbCount];
		}
		clearLimbs();
	}
	
	//strings are stored xor-masked with a repeating five-value key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int k = i%5;
			// The key position cycles with i%5, so the character at index 5 reuses the first key
			// value; the result is interned.
			chars[i] = (char) (chars[i]^(k==0 ? 70 : k==1 ? 43 : k==2 ? 54 : k==3 ? 96 : 109));
		}
		return new String(chars).intern();
	}
	
	private int hexDigitValue(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        if (c >= 'a' && c <= 'f') return c - 'A' + 10;
        return 0;
    }
	
	//integer mod op
	public static int remainderBy(Int256Hex a, int divisor) {
		Int256Hex res = new Int256Hex();
		long carry=0;
		int limb=0;
		for(int i=0;i<limbCount;i++) {
			limb = (int) (a.limbs[i]&0xffff);
			// Long division from the most significant limb: the previous remainder, shifted up 16
			// bits, joins the next limb, so carry stays below divisor; a zero divisor throws
			// ArithmeticException.
			res.limbs[i] = (limb+(carry<<16))/divisor;
			carry = (limb+(carry<<16))%divisor;
			if(Int128Hex.loopBreak) {break;}
		}
		// Only the final remainder is returned, and the quotient built in res is discarded.
		return (int) carry;
	}
	
	//long works on lowest two limbs
	public Int256Hex(long val) {
		if(limbs==null) {
			limbs = new long[limbCount];
		}
		clearLimbs();
		// Only bits 0 to 31 of val are kept, e.g. 0x12345 gives limbs[15]=0x2345 and
		// limbs[14]=0x1.
		limbs[limbCount-1] = val&0xffff;
		limbs[limbCount-2] = (val>>16)&0xffff;
	}
	
	//integer subtraction
	public static Int256Hex subtract(Int256Hex a, Int256Hex b) {
		Int256Hex res = new Int256Hex();
		long carry = 0;
		// The borrow moves from the least significant limb upward, e.g. 0x0000 minus 0x0001 gives
		// 0xFFFF with carry 1 taken from the next limb.
		for(int i=limbCount-1;i>0;i--) {
			res.limbs[i] = a.limbs[i]-b.limbs[i]-carry;
			if(res.limbs[i]<0) { 
				res.limbs[i]+=(1<<16);
				carry = 1;
			}else{
				carry = 0; 
			}
			if(Int128Hex.loopBreak) {break;}
		}
		// A borrow out of limb 0 is dropped, so subtracting a larger value wraps modulo 2^256.
		res.limbs[0] = a.limbs[0]-b.limbs[0]-carry;
		if(res.limbs[0]<0) { 
			res.limbs[0]+=(1<<16);
		}
		return res;
	}
	
	public int limbAt(int pos) {
		return (int) (limbs[pos]&0xffff);
	}
	
	//convert string for decimal number or hex number into struct
	public Int256Hex(String str) {
		if(limbs==null) {
			limbs = new long[limbCount];
		}
		clearLimbs();
		if(str.length()==0) {
			return;
		}
		int format = detectFormat(str);
		if(format==invalidFormat) {
			return;
		}
		parseWithFormat(str, format);
	}
	
	//detect input string format
	private int detectFormat(String str) {
		int format = decimalFormat;
		for(int i=0;i<str.length();i++) {
			char c = str.charAt(i);
			// Any non-digit marks the string as hex, and one character outside 0-9, A-F and a-f
			// makes it invalid, so "10" is decimal and "1G" is invalid.
			if(c <'0' || c>'9') {
				format= hexFormat;
				if( 
				   (c<'A' || c>'F') &&
				   (c<'a' || c>'f')) {
					return invalidFormat;
				}
			}
			if(Int128Hex.loopBreak) {break;}
		}
		return format;
	}
	
	//input string and its (decimal or hex) format
	public Int256Hex(String str, int format) {
		if(limbs==null) {
			limbs = new long[limbCount];
		}
		clearLimbs();
		if(str.length()==0) {
			return;
		}
		int detected = detectFormat(str);
		if(detected==invalidFormat) {
			return;
		}
		// A string with hex letters is rejected when decimal is requested, which leaves zero; an
		// all-digit string with hexFormat is read as hex.
		if(detected==hexFormat && format==decimalFormat) {return;}
		parseWithFormat(str, format);
	}
	
	//int divide
	public static Int256Hex divide(Int256Hex a, int divisor) {
		Int256Hex res = new Int256Hex();
		long carry=0;
		int limb=0;
		for(int i=0;i<limbCount;i++) {
			limb = (int) (a.limbs[i]&0xffff);
			res.limbs[i] = (limb+(carry<<16))/divisor;
			carry = (limb+(carry<<16))%divisor;
			if(Int128Hex.loopBreak) {break;}
		}
		return res;
	}
	//integer add
	public static Int256Hex add(Int256Hex a, Int256Hex b) {
		Int256Hex res = new Int256Hex();
		long carry = 0;
		for(int i=limbCount-1;i>0;i--) {
			res.limbs[i] = a.limbs[i]+b.limbs[i]+carry;
			// Two 16-bit limbs plus carry fit in 17 bits, so the carry is 0 or 1; the carry out of
			// limb 0 is dropped.
			carry = (res.limbs[i]>>16)&0xffff;
			res.limbs[i] = res.limbs[i]&0xffff;
			if(Int128Hex.loopBreak) {break;}
		}
		res.limbs[0] = a.limbs[0]+b.limbs[0]+carry;
		res.limbs[0] = res.limbs[0]&0xffff;
		return res;
	}
	private void clearLimbs() {
		for(int i=0;i<limbCount;i++) {
			limbs[i] = 0;
			if(Int128Hex.loopBreak) {break;}
		}
	}
	
	//string into struct depending on format
	private void parseWithFormat(String str, int format) {
		str = str.toUpperCase();
		if(format==decimalFormat) {
			Int256Hex num = new Int256Hex();
			Int256Hex ten = new Int256Hex();
			// Digits accumulate as num = num*10 + digit.
			ten.limbs[limbCount-1] = 10;
			for(int i=0;i<str.length();i++) {
				num = multiply(num, ten);
				num = add(num, new Int256Hex(str.charAt(i)-'0'));
				if(Int128Hex.loopBreak) {break;}
			}
			for(int i=0;i<limbCount;i++) {
				limbs[i] = num.limbs[i];
				if(Int128Hex.loopBreak) {break;}
			}
			if(!Int128Hex.loopBreak) {return;}
		}
		
		if(format==hexFormat) {
			int limbIndex=limbCount-1;
			for(int i=0;i<str.length();i++) {
				// Digits are read right to left, four per limb at shifts 0, 4, 8 and 12, so "1F"
				// gives limbs[15]=0x1F; after 64 digits limb 0 is full and the remaining digits
				// are ignored.
				int digit = hexDigitValue(str.charAt(str.length()-i-1));
				limbs[limbIndex] += (long) digit<<((i%4)*4);
				if(i%4==3) {
					if(limbIndex==0 && !Int128Hex.loopBreak) {return;}
					limbIndex--;
				}
				if(Int128Hex.loopBreak) {break;}
			}
		}
	}
	
	//compare limb values
	public static int compare(Int256Hex a, Int256Hex b) {
		for(int i=0;i<limbCount;i++) {
			// The first differing limb from the most significant end decides, and values are
			// treated as unsigned.
			if(a.limbs[i]>b.limbs[i]) {return 1;}
			if(a.limbs[i]<b.limbs[i]) {return -1;}
			if(Int128Hex.loopBreak) {break;}
		}
		return 0;
	}
	
	//integer multiplication
	public static Int256Hex multiply(Int256Hex a, Int256Hex b) {
		Int256Hex res = new Int256Hex();
		
		for(int i=0;i<limbCount;i++) {
			if(a.limbs[i]!=0) {
				for(int j=0;j<limbCount;j++) {
					if(b.limbs[j]!=0) {
						// The product of limbs i and j lands in limb i+j-15, with its high half
						// one limb higher; a position above limb 0 counts as overflow and returns
						// zero.
						if(i+j<limbCount-1) {
							return new Int256Hex();
						}
						Int256Hex temp = new Int256Hex();
						long mult = a.limbs[i]*b.limbs[j];
						temp.limbs[i+j-(limbCount-1)] = mult&0xffff;
						if(i+j<limbCount && mult>0xffff) {
							return new Int256Hex();
						}
						if(i+j>=limbCount) {
							temp.limbs[i+j-limbCount] = (mult>>16)&0xffff;
						}
						res = add(res, temp);			
					}
					if(Int128Hex.loopBreak) {break;}
				}
			}
			if(Int128Hex.loopBreak) {break;}
		}
		return res;
	}
	
	@Override
	public String toString() {
		String res="";
		if(sign>=0) {
			res = signPrefixes[1];
		} else {
			res = signPrefixes[0];
		}
		long temp=0;
		for(int i=0;i<limbCount;i++) {
			temp = (limbs[i]&0xf000)>>12;
			// Each limb prints as four uppercase hex digits, with 48 mapping 0 to '0' and 55
			// mapping 10 to 'A', for 64 digits after the prefix.
			res += (temp<10 ? (char) (temp+48) : (char) (temp+55));
			temp = (limbs[i]&0xf00)>>8;
			res += (temp<10 ? (char) (temp+48) : (char) (temp+55));
			temp = (limbs[i]&0xf0)>>4;
			res += (temp<10 ? (char) (temp+48) : (char) (temp+55));
			temp = limbs[i]&0xf;
			res += (temp<10 ? (char) (temp+48) : (char) (temp+55));
			if(Int128Hex.loopBreak) {break;}
		}
		return res;
	}
}
