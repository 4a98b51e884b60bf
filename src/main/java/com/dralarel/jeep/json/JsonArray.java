/*
 * Wraps org.json's JSONArray so that reads by index return fallbacks (-1, "" or null) and log at
 * debug level instead of throwing. The nested getters parse an element's text again into a new
 * JsonArray or JsonObject. This lets the fallbacks carry down each level, and the copy is detached
 * from this array. Only the string constructor can still throw.
 */
package com.dralarel.jeep.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * extension to JSONArray 
 * returns default values instead of throwing on failed reads
 *
 */
public class JsonArray extends JSONArray 
{
	private static final String TAG = JsonArray.class.getName();

	/**
	 * -1 can also be a stored value, so a caller cannot tell a real -1 from a missing or
	 * non-numeric element.
	 */
	private static final int DEFAULT_INT = -1;

	private static final String DEFAULT_STRING = "";

	/**
	 * constructor
	 */
	public JsonArray()
	{

	}

	/**
	 * constructor
	 * 
	 * @param string json string to parse
	 * @throws Exception if parsing fails
	 */
	public JsonArray(String string) throws Exception
	{
		super(string);
	}

	@Override
	public double getDouble( int i )
	{
		double result = -1;
		try
		{
			result = super.getDouble(i);
		}
		catch(Exception e)
		{
			logError("Json getDouble error: " + e.getMessage());
		}

		return result;
	}

	@Override
	public String getString(int i)
	{
		String result = DEFAULT_STRING;
		try
		{
			result = super.getString(i);
		}
		catch(Exception e)
		{
			logError("Json getBoolean error: " + e.getMessage());
			return result;
		}

		// Text equal to "null", such as a JSON null coerced to a string, also becomes "". So ""
		// stands for a missing, null or empty element alike.
		if( (result == null) || (result.equals("null")) )
		{
			result = DEFAULT_STRING;
		}

		return result;
	}

	@Override
	public int getInt(int i)
	{
		int result = DEFAULT_INT;
		try
		{
			result = super.getInt(i);
		}
		catch(Exception e)
		{
			logError("Json getJsonArray(index) error: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Keeps the base class's throwing behaviour; getJsonArray is the form that does not throw.
	 */
	@Override
	@Deprecated
	public JSONArray getJSONArray(int i) throws JSONException 
	{
		return super.getJSONArray(i);
	}

	public JsonArray getJsonArray(int i)
	{
		JSONArray json = null;

		try
		{
			json = super.getJSONArray(i);
		}
		catch(Exception e)
		{
			// no array at this index, null is returned
		}

		JsonArray result = null;

		if(json != null)
		{
			try 
			{
				// Reparsing is needed because the base parser builds plain JSONArray and
				// JSONObject children. Edits made to the copy do not reach this array.
				result = new JsonArray(json.toString());
			} 
			catch (Exception e) 
			{
				logError("Json getJsonArray(index) error: " + e.getMessage());
			}
		}

		return result;
	}

	@Override
	@Deprecated
	public JSONObject getJSONObject(int i) throws JSONException 
	{
		return super.getJSONObject(i);
	}

	public JsonObject getJsonObject(int i)
	{
		JSONObject json = null;

		try
		{
			json = super.getJSONObject(i);
		}
		catch(Exception e)
		{
			logError("Json getJsonObject(index) error: " + e.getMessage());
		}

		JsonObject result = null;

		if(json != null)
		{
			try 
			{
				result = new JsonObject(json.toString());
			} 
			catch (Exception e) 
			{

			}
		}

		return result;
	}

	/**
	 * Do log 
	 * 
	 * @param string message to display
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
