/*
 * Internal-kind WebException whose message always reports an invalid or unexpected result format.
 */
package com.pelratro.basesdk.web;

public class InvalidFormatException extends WebException {
	private static final long serialVersionUID = 7772662839219158367L;
	
	public InvalidFormatException() {
		super("Result in invalid or unexpected format");		
	}
}
