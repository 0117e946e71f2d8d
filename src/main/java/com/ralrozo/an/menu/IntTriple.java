/*
 * Holds three ints, all set by the package-private constructor.
 */
package com.ralrozo.an.menu;

public class IntTriple {

	int first, second, third;
	
	IntTriple(int a, int b, int c) {
		first = a; second = b; third = c;
	}
	
}
