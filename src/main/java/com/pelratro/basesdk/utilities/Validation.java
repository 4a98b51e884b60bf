/*
 * Checks whether a whole string matches Android's built-in email address pattern; matches()
 * rejects partial matches.
 */
package com.pelratro.basesdk.utilities;

import android.util.Patterns;

public class Validation {
	/* **************************************
	 * Data Validation
	 * *************************************/	
	public static boolean validateEmail(final String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}	
}
