/*
 * Parse object of class AppDetails with one setter per column. Each setter writes a single key
 * through put and boxes int arguments as Integer. Nothing here saves the object.
 */
package com.soltador.promo;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

@ParseClassName("AppDetails")
public class AppDetails extends ParseObject {

	public void setIapValue(int iValue) {
		put("iapValue", Integer.valueOf(iValue));

	}

	public void setAppUser(UserDetails pUser) {
		put("appUser", pUser);

	}

	public void setPlatform(String string) {
		put("platform", string);

	}

	public void setInstalledDate(Date installedDate) {
		put("installedDate", installedDate);

	}

	public void setUseCount(int useCount) {
		put("useCount", Integer.valueOf(useCount));

	}

	public void setIncentivized(int i) {
		// The key written is "incentized", which differs from the method name.
		put("incentized", Integer.valueOf(i));

	}

	public void setAppName(String string) {
		put("appName", string);

	}

	public void setPackageId(String packageId) {
		put("packageId", packageId);

	}

	public void setCurrency(String currency) {
		put("currency", currency);

	}

	public void setReferer(String referer) {
		put("referer", referer);
	}

}
