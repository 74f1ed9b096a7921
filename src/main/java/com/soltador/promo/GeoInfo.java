/*
 * Holds a geolocation result parsed from a JSON object of string fields and formats a readable
 * place name. The string constructor fills each field with optString, so a missing key becomes an
 * empty string. Input that fails to parse is swallowed and leaves every field null, as the
 * no-argument constructor does.
 */
package com.soltador.promo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GeoInfo {
	public String statusCode;
	public String statusMessage;
	public String ipAddress, countryCode, countryName, regionName, cityName,
			zipCode, latitude, longitude, timeZone;

	public GeoInfo() {

	}

	public GeoInfo(String jsonString) {
		try {
			JSONObject jObject = new JSONObject(jsonString);
			statusCode = jObject.optString("statusCode");
			statusMessage = jObject.optString("statusMessage");
			ipAddress = jObject.optString("ipAddress");
			countryCode = jObject.optString("countryCode");
			countryName = jObject.optString("countryName");
			regionName = jObject.optString("regionName");
			cityName = jObject.optString("cityName");
			zipCode = jObject.optString("zipCode");
			latitude = jObject.optString("latitude");
			longitude = jObject.optString("longitude");
			timeZone = jObject.optString("timeZone");

		} catch (JSONException e) {

		} catch (Exception e) {

		}

	}

	/**
	 * A separator follows city or region only when that part is non-empty. For example, city
	 * "Lyon", region "" and country "France" give "Lyon, France".
	 */
	public String getLocationString() {
		StringBuilder builder = new StringBuilder();
		builder.append(cityName);
		builder.append(TextUtils.isEmpty(cityName) ? "" : ", ");
		builder.append(regionName);
		builder.append(TextUtils.isEmpty(regionName) ? "" : ", ");
		builder.append(countryName);
		return builder.toString();

	}
}
