/*
 * Geocodes over HTTP with the public Google geocoding JSON service. Each request method builds a
 * query, fetchJson adds region and language parameters and returns the parsed body, and
 * GeocodeResponseParser turns it into venues. status is set to 0 on success and 1 on any
 * exception, so GeocodeTask can pick the callback.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class WebGeocodeTask extends GeocodeTask 
{
	public WebGeocodeTask(Context context, String address, GeocodeCallback callback)
	{
		super(context, address, callback);
	}

	public WebGeocodeTask(Context context, Location location, GeocodeCallback callback)
	{
		super(context, location, callback);
	}

	@Override
	protected final VenueList requestByAddress(Context context, String address) 
	{
		try
		{
			// URL-encoding as UTF-8 keeps spaces and commas intact in the query; for example,
			// "Main St 5" becomes "Main+St+5".
			String encoded = URLEncoder.encode(address, "UTF-8");
			
			String requestString = "http://maps.google.com/maps/api/geocode/json?" +
					"address={0}&sensor=true";
		
			String request = MessageFormat.format(requestString, encoded);

			JSONObject json = fetchJson(request);
			VenueList venues = GeocodeResponseParser.parseResponse(json);
			status = 0;
			
			return venues;
		}
		catch (Exception ex)
		{
			AppLog.error("WebLocationRequest", ex.getMessage());
			status = 1;
			
			return null;
		}
	}

	@Override
	protected final VenueList requestByLocation(Context context, Location location) 
	{
		try
		{
			String requestString = "http://maps.google.com/maps/api/geocode/json?" +
					"latlng={0},{1}&sensor=true";
		
			// The coordinates are turned into strings first because MessageFormat would format raw
			// doubles with locale grouping and at most three decimals; 1234.56789 could become
			// "1,234.568".
			String latitude = Double.toString(location.getLatitude());
			String longitude = Double.toString(location.getLongitude());
			
			String request = MessageFormat.format(requestString, latitude, longitude);

			// When fetchJson returns null, parseResponse throws on it, and the catch below reports
			// failure.
			JSONObject json = fetchJson(request);
			VenueList venues = GeocodeResponseParser.parseResponse(json);
			status = 0;
			
			return venues;
		}
		catch (Exception ex)
		{
			AppLog.error("WebLocationRequest", ex.getMessage());
			status = 1;
			
			return null;
		}
	}

	
	/**
	 * Appends the stored region and the default locale, such as en_US, to the query, sends a GET,
	 * reads the body as UTF-8 and parses it as JSON; any error is logged and null is returned.
	 */
	@SuppressWarnings("deprecation")
	private JSONObject fetchJson(String request)
	{
		JSONObject j = null;
		
		try 
		{
			String regionParam = "&region=" + PreferenceStore.getRegion(context);
			request += regionParam;
			
			String languageParam = "&language=" + Locale.getDefault().toString();
			request += languageParam;
			
			AppLog.info("WebLocationRequest", request);
			
			HttpGet getRequest = new HttpGet(request);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(getRequest);
			
			HttpEntity entity = response.getEntity();
			String resultString = EntityUtils.toString(entity, HTTP.UTF_8);
			
			j = new JSONObject(resultString);
		} 
		catch (Exception ex)
		{
			AppLog.error("WebLocationRequest", ex.getMessage());
		}

		return j;
	}
}
