package com.dralarel.jeep.core.network;

/**
 * It enumerate all the possible cases after the API request is a finished.
 * 
 */
public enum NetworkResult {
	/**
	 * After a successfully connect to API it will return these values.
	 */
	SUCCESS, WRONG_CONTENT, WRONG_LENGTH,

	/**
	 * When the load data fail from the server.
	 */
	LOAD_FAIL,

	/**
	 * When could not connect to the server.
	 */
	FAIL;
}
