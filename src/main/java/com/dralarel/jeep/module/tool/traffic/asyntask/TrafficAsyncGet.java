/*
 * Fetches traffic reports and statuses from the "traffic/report" API and writes them into the
 * app-wide cache. The request body is built from the call's params. The parsed JSON response is
 * split three ways: the "reports" array becomes Report objects, the "statuses" array becomes
 * Traffic.Status objects, and a bound comes from NetworkUtils.loadBoundData. doInBackground then
 * runs the base request and, on success, copies each non-empty part into CoreApp.getCachedData(),
 * the state it shares with the rest of the app.
 */
package com.dralarel.jeep.module.tool.traffic.asyntask;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.BaseAsyncTask;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.json.JsonArray;
import com.dralarel.jeep.json.JsonObject;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.module.tool.traffic.data.Traffic.Report;
import com.dralarel.jeep.module.tool.traffic.data.Traffic.Report.FullLocation;
import com.dralarel.jeep.module.tool.traffic.data.Traffic.Report.Type;
import com.dralarel.jeep.module.tool.traffic.data.Traffic;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TrafficAsyncGet extends BaseAsyncTask<Report>
{
	public TrafficAsyncGet(String tag)
	{
		super(tag);
	}

	@Override
	protected String getApi(Object... params)
	{
		return "traffic/report";
	}

	@Override
	protected JsonObject getPostJson(Object... params)
	{
		return NetworkUtils.createPostJsonMap(params);
	}

	@Override
	protected Object getData(JsonObject jmain, NetworkData<Report> result)
	{
		return NetworkUtils.loadBoundData(jmain);
	}

	@Override
	protected List<Report> getArray(JsonObject jmain, NetworkData<Report> result)
	{
		return loadData(jmain);
	}

	@Override
	protected List<Object> getArray2(JsonObject jmain, NetworkData<Report> result)
	{
		return loadData2(jmain);
	}

	/**
	 * Builds one Report per non-null element of "reports". A missing array yields an empty list,
	 * and a report without "type" or "location" keeps the default Type or FullLocation that Report
	 * creates itself.
	 */
	private List<Report> loadData(JsonObject jmain)
	{
		List<Report> array = new ArrayList<Report>();
		JsonArray jarray = jmain.getJsonArray("reports");
		if (jarray != null)
		{
			for (int i = 0; i < jarray.length(); i++)
			{
				JsonObject jobj = jarray.getJsonObject(i);
				if (jobj != null)
				{
					Report report = new Report();
					report.setDescription(jobj.getString("desc"));
					report.setIdServer(jobj.getString("id"));
					report.setTime(jobj.getString("timestamp"));
					report.setShort(jobj.getString("short"));

					JsonObject jtype = jobj.getJsonObject("type");
					if (jtype != null)
					{
						// Type and FullLocation are non-static inner classes, so each must be
						// created through its owning report.
						Type type = report.new Type();
						type.setCode(jtype.getString("code"));
						type.setDescriptionType(jtype.getString("desc"));
						type.setStatus(jtype.getInt("status"));
						report.setType(type);
					}
					JsonObject jloc = jobj.getJsonObject("location");
					if (jloc != null)
					{
						FullLocation loc = report.new FullLocation();
						loc.setDescriptionLoc(jloc.getString("desc"));
						loc.setState(jloc.getString("state"));
						loc.setStreet(jloc.getString("street"));
						loc.setSuburb(jloc.getString("suburb"));
						loc.setTmcCode(jloc.getInt("tmc_code"));

						String slat = jloc.getString("lat");
						String slon = jloc.getString("lon");
						// Coordinates fall back to 0 here, not the 200 used by FullLocation's
						// default and the database reader. A value that parses is kept, so lat
						// "-33.8" with lon "x" gives (-33.8, 0).
						double lat = 0;
						double lon = 0;
						try
						{
							lat = Double.parseDouble(slat);
							lon = Double.parseDouble(slon);
						} catch (NumberFormatException e)
						{
							logError(e.getMessage());
						}
						loc.setLocation(new LatLng(lat, lon));

						report.setFullLocation(loc);
					}

					array.add(report);
				}
			}
		}

		return array;
	}

	/**
	 * Parses "statuses" into Traffic.Status objects. The list is typed Object because it travels
	 * through the result's second array, and doInBackground casts each entry back.
	 */
	private List<Object> loadData2(JsonObject jmain)
	{
		List<Object> array = new ArrayList<Object>();
		JsonArray jarray = jmain.getJsonArray("statuses");
		if (jarray != null)
		{
			for (int i = 0; i < jarray.length(); i++)
			{
				JsonObject jobj = jarray.getJsonObject(i);
				if (jobj != null)
				{
					Traffic.Status status = new Traffic.Status();
					status.setIdServer(jobj.getInt("id"));
					status.setPin(jobj.getString("pin"));
					status.setText(jobj.getString("text"));

					array.add(status);
				}
			}
		}

		return array;
	}

	@Override
	protected NetworkData<Report> doInBackground(Object... params)
	{
		NetworkData<Report> result = super.doInBackground(params);

		if (result.isSuccess())
		{
			if (!result.isEmptyArrayData())
			{
				for (int i = 0; i < result.getDataArray().size(); i++)
					CoreApp.getCachedData().addTrafficReport(result.getDataArray().get(i));
			}
			if (!result.isEmptyArrayData2())
			{
				// Statuses are replaced wholesale, but only when the response brought at least
				// one, so an empty list leaves the cached ones in place. Reports above are added
				// without clearing first.
				CoreApp.getCachedData().getTrafficStatuses().clear();
				for (int i = 0; i < result.getDataArray2().size(); i++)
					CoreApp.getCachedData().addTrafficStatus((Traffic.Status) result.getDataArray2().get(i));
			}
			// getData returned the bound from loadBoundData, so it is cast back to Bound here.
			if (result.getData() != null)
				CoreApp.getCachedData().setBoundTraffic((Bound) result.getData());
		}

		return result;
	}

}
