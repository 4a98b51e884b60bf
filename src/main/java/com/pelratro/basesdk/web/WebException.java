/*
 * Carries a failure from a web call as one of three kinds, fixed by the constructor used: an HTTP
 * status with a message, an internal message, or a wrapped throwable with optional extra data.
 * getUserFriendlyMessage turns the kind into display text through a lazily built lookup table. It
 * extends Throwable directly, so catch blocks for Exception do not catch it.
 */
package com.pelratro.basesdk.web;

public class WebException extends Throwable {

	private static final long serialVersionUID = 1391689503425396227L;
	private static int[] errorTypeOrdinals;

	public enum ErrorType {
		exception, internal, http
	}

	private ErrorType errorType;
	private String message;
	/**
	 * Stays -1 unless the HTTP constructor is used.
	 */
	private int statusCode = -1;
	private Throwable innerException;
	private Object data;

	public WebException(int statusCode, String message) {
		this.errorType = ErrorType.http;
		this.statusCode = statusCode;
		this.message = message;
	}	 
	
	public WebException(String message) {
		this.errorType = ErrorType.internal;
		this.message = message;
	}

	public WebException(Throwable innerException) {
		this.errorType = ErrorType.exception;
		this.innerException = innerException;
	}

	public WebException(Throwable innerException, Object data) {
		this.errorType = ErrorType.exception;
		this.innerException = innerException;
		this.data = data;
	}

	public String getUserFriendlyMessage() {
		String result = "";
		// The table maps exception to 1, internal to 2 and http to 3; for example
		// WebException(404, "Not Found") gives "Code: 404 Server: Not Found".
		switch (getErrorTypeOrdinals()[errorType.ordinal()]) {
		case 1:
			result = innerException.toString();
			break;
		case 2:
			result = message;
			break;
		case 3:
			result = "Code: " + statusCode + " Server: " + message;
			break;
		default:
			result = "Unknown internal error.";
		}

		return result;

	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getMessage() {
		// Overrides the message held by Throwable, so this is null for both throwable
		// constructors.
		return message;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public Throwable getInnerException() {
		return innerException;
	}

	public Object getData() {
		return data;
	}

	private static int[] getErrorTypeOrdinals() {
		int[] _errorTypeOrdinals = errorTypeOrdinals;
		// Built on first use; each NoSuchFieldError catch lets a missing enum constant leave its
		// slot at 0, which falls to the default case.
		if (_errorTypeOrdinals == null) {
			int[] errorTypeOrdinalsTemp = new int[ErrorType.values().length];
			
			try {
				errorTypeOrdinalsTemp[ErrorType.exception.ordinal()] = 1;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				errorTypeOrdinalsTemp[ErrorType.http.ordinal()] = 3;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				errorTypeOrdinalsTemp[ErrorType.internal.ordinal()] = 2;
			} catch (NoSuchFieldError ignored) {
			}
			
			errorTypeOrdinals = errorTypeOrdinalsTemp;
			return errorTypeOrdinals;
		}
		
		return _errorTypeOrdinals;
	}
}
