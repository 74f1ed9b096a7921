/*
 * Holds a dotted numeric version string with free-form label and extra fields, and orders versions
 * part by part as numbers. equals and compareTo both rest on compareVersion, so label and extra
 * never affect them.
 */
package com.soltador.common;

public class Version implements Comparable {
	public String version;

	public String label;

	public String extra;

	/**
	 * Version accepts a string must have the format x.y.z where x, y, z are integer greater or equal than 0.
	 */
	public Version(String version, String label, String extra) {

		if (version == null)
			throw new IllegalArgumentException("Version can not be null");
		// Only digits separated by single dots pass, so "1..2" or a trailing dot is rejected here.
		if (!version.matches("[0-9]+(\\.[0-9]+)*"))
			throw new IllegalArgumentException("Invalid version format");
		this.version = version;
		this.label = label;
		this.extra = extra;
	}

	public int compareVersion(Version versionObject) {
		int result = 0;
		// Any version counts as greater than null.
		if (versionObject == null) {
			result = 1;
		} else {
			String[] oVersion = this.getVersion().split("\\.");
			String[] vVersion = versionObject.getVersion().split("\\.");
			int length = Math.max(oVersion.length, vVersion.length);
			for (int i = 0; i < length; i++) {
				// Missing parts count as 0, so "1.2" equals "1.2.0"; parts compare as numbers, so
				// "1.10" is greater than "1.9".
				int v = i < oVersion.length ? Integer.parseInt(oVersion[i]) : 0;
				int vv = i < vVersion.length ? Integer.parseInt(vVersion[i]) : 0;
				if (v < vv) {
					result = -1;
					break;
				} else if (v > vv) {
					result = 1;
					break;
				}
			}
		}
		return result;
	}

	public final String getVersion() {
		return version;
	}

	@Override
	public int compareTo(Object object) {
		// Any argument that is not a Version throws ClassCastException.
		return compareVersion((Version) object);
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (this == object) {
			result = true;
		} else {
			if (object == null) {
				result = false;
			} else if (this.getClass() != object.getClass()) {
				result = false;
			} else {
				final Version other = (Version) object;
				if (compareVersion(other) != 0) {
					result = false;
				} else {
					result = true;
				}
			}
		}
		return result;
	}
}
