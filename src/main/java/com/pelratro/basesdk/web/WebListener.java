/*
 * Callback contract through which web actions report a result, a WebException, or completion.
 */
package com.pelratro.basesdk.web;

public interface WebListener<T> {
	public void onWebActionSuccess(T result);
	public void onWebActionFailed(WebException ex);
	public void onWebActionComplete();
}
