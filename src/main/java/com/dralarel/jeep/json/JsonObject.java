/*
 * Wraps org.json's JSONObject so that reads by key return fallbacks (false, -1, "" or null), puts
 * return null instead of throwing, and every failure is logged at debug level. getJsonObject and
 * getJsonArray go through the overridden get, then parse the found value's text again into a
 * JsonObject or JsonArray. This way nested reads keep the same fallbacks, and each result is a
 * copy detached from this object. Only the string constructor still throws.
 */
package com.dralarel.jeep.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * extension to JSONObject
 * returns default values instead of throwing, and logs the errors
 */
public class JsonObject extends JSONObject
{
	private static final String TAG = JsonObject.class.getName();

	private static final int DEFAULT_NUMBER = -1;

	private static final String DEFAULT_STRING = "";

	/**
	 * constructor
	 */
	public JsonObject() 
	{

	}

	/**
	 * constructor
	 * 
	 * @param json string to parse
	 * @throws Exception if parsing fails
	 */
	public JsonObject(String json) throws Exception
	{
		super(json);
	}

	@Override
	public boolean getBoolean(String key)
	{
		boolean result = false;
		try
		{
			result = super.getBoolean(key);
		}
		catch(Exception e)
		{
			logError("Json getBoolean error: " +  e.getMessage());
		}

		return result;
	}

	@Override
	public double getDouble(String key)
	{
		double result = DEFAULT_NUMBER;
		try
		{
			result = super.getDouble(key);
		}
		catch(Exception e)
		{
			logError("Json getDouble error: " + e.getMessage());
		}

		return result;
	}

	@Override
	public JSONObject put(String name, int value) 
	{
		// Returns null rather than this when the base put throws. A chained put after a failed one
		// therefore throws NullPointerException.
		JSONObject result = null;
		try
		{
			result = super.put(name, value);
		}
		catch(Exception e)
		{
			logError("Json put(String name, int value) error: " + e.getMessage());
		}

		return result;
	}

	@Override
	public JSONObject put(String name, Object value) 
	{
		JSONObject result = null;
		try
		{
			result = super.put(name, value);
		}
		catch(Exception e)
		{
			logError("Json put(String name, Object value) error: " + e.getMessage());
		}

		return result;
	}

	@Override
	public JSONObject put(String name, boolean value) 
	{
		JSONObject result = null;
		try
		{
			result = super.put(name, value);
		}
		catch(Exception e)
		{
			logError("Json put(String name, boolean value) error: " + e.getMessage());
		}

		return result;
	}

	@Override
	public JSONObject put(String name, double value) 
	{
		JSONObject result = null;
		try
		{
			result = super.put(name, value);
		}
		catch(Exception e)
		{
			logError("Json put(String name, double value) error: " + e.getMessage());
		}

		return result;
	}

	@Override
	public int getInt(String key)
	{
		// As with getDouble, -1 is returned both for a missing or non-numeric key and for a stored
		// -1.
		int result = DEFAULT_NUMBER;
		try
		{
			result = super.getInt(key);
		}
		catch(Exception e)
		{
			logError("Json get int error: " +  e.getMessage());
		}

		return result;
	}

	@Override
	public String getString(String key)
	{
		String result = DEFAULT_STRING;
		try
		{
			result = super.getString(key);
		}
		catch(Exception e)
		{
			logError("Json get String error: " +  e.getMessage());
			return result;
		}

		// Text equal to "null" is turned into "", as in JsonArray.getString.
		if((result == null) || (result.equals("null")))
		{
			result = DEFAULT_STRING;
		}

		return result;
	}

	@Override
	@Deprecated
	public JSONObject getJSONObject(String key)
	{
		// Unlike JsonArray.getJSONObject, this override drops the checked exception and returns
		// null when the key is missing or not an object.
		JSONObject result = null;
		try
		{
			result = super.getJSONObject(key);
		}
		catch (Exception e) 
		{
			logError("Json get getJSONObject error: " +  e.getMessage());
		}
		return result;
	}

	@Override
	public Object get(String key)
	{
		Object result = null;
		try
		{
			result = super.get(key);
		}
		catch (Exception e) 
		{
			logError("Json get object error: " +  e.getMessage());
		}
		return result;
	}

	public JsonObject getJsonObject(String key)
	{
		Object result = null;
		// Uses the overridden get, which already returns null for a missing key, so only the type
		// check is left. A value of any other type, such as a string, gives null.
		result = this.get(key);

		JsonObject object = null;

		if(result != null)
		{
			if(result instanceof JSONObject)
			{
				JSONObject json = (JSONObject)result;

				try
				{
					// Serializing and reparsing gives a JsonObject whose nested values are also
					// read with fallbacks. Changes made to it are not written back into this
					// object.
					object = new JsonObject(json.toString());
				}
				catch(Exception e)
				{
					logError("Json create object error: " +  e.getMessage());
				}
			}
		}
		
		return object;
	}

	@Override
	@Deprecated
	public JSONArray getJSONArray(String key)
	{
		JSONArray result = null;
		try
		{
			result = super.getJSONArray(key);
		}
		catch (Exception e) 
		{
			logError("Json getJSONArray error: " +  e.getMessage());
		}

		return result;
	}

	public JsonArray getJsonArray(String key)
	{
		Object result = null;
		result = this.get(key);

		JsonArray array = null;

		if(result != null)
		{
			// A JsonArray is also a JSONArray, so values of either class pass this check and are
			// copied the same way.
			if(result instanceof JSONArray)
			{
				JSONArray json = (JSONArray)result;

				try
				{
					array = new JsonArray(json.toString());
				}
				catch(Exception e)
				{
					logError("Json getJsonArray error: " +  e.getMessage());
				}
			}
		}

		return array;
	}

	/**
	 * log a message
	 * 
	 * @param string to display
	 */
	protected void log(String string)
	{
		Log.d(TAG, "@@@@@@@@@ " + string);
	}

	/**
	 * log an error
	 * 
	 * @param string error message to display
	 */
	protected void logError(String string)
	{
		Log.d(TAG, "@@@@@@@@@ " + string);
	}
}
