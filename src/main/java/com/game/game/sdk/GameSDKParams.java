/*
 * Holds SDK settings as string pairs and converts them when read. Each typed getter goes through
 * getString, which returns null for a missing key and logs the whole map; the getter then turns
 * that null into its own default. A present value that cannot be parsed makes the number getters
 * throw NumberFormatException.
 */
package com.game.game.sdk;

import com.game.mobile.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GameSDKParams {

	/**
	 * Created empty by the no-argument constructor, so it is never null.
	 */
	private Map<String, String> configs = null;

	public GameSDKParams() {
		configs = new HashMap<String, String>();
	}

	/**
	 * Copies each entry of the given map through put; a null map leaves the settings empty.
	 */
	public GameSDKParams(Map<String, String> config) {
		this();

		synchronized (this) {
			if (config != null) {
				Set<String> keys = config.keySet();
				for (String key : keys) {
					String value = config.get(key);
					put(key, value);
				}
			}
		}
	}

	public boolean contains(String key){
		return configs.containsKey(key);
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}

	public synchronized String getString(String key) {
		String val = null;

		if (configs.containsKey(key)) {
			val = configs.get(key);
		} else {
			LogUtil.i("configs>>" + configs + "||||key<<<" + key);
		}

		return val;
	}

	public int getInt(String key) {
		String retVal = getString(key);
		// A missing key gives -1; for example, "12" gives 12.
		return (retVal == null) ? -1 : Integer.parseInt(retVal);
	}

	public Float getFloat(String key) {
		String retVal = getString(key);
		return (retVal == null) ? null : Float.valueOf(retVal);
	}

	public Double getDouble(String key) {
		String retVal = getString(key);
		return (retVal == null) ? null : Double.valueOf(retVal);
	}

	public Long getLong(String key) {
		String retVal = getString(key);
		return (retVal == null) ? null : Long.valueOf(retVal);
	}

	public Boolean getBoolean(String key) {
		String retVal = getString(key);
		// A missing key gives false, and so does any value other than "true" in any letter case.
		return (retVal == null) ? false : Boolean.valueOf(retVal);
	}

	public Short getShort(String key) {
		String retVal = getString(key);
		return (retVal == null) ? null : Short.valueOf(retVal);
	}

	public Byte getByte(String key) {
		String retVal = getString(key);
		return (retVal == null) ? null : Byte.valueOf(retVal);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String key : configs.keySet()) {
			sb.append(key).append("=").append(configs.get(key)).append("\n");
		}

		return sb.toString();
	}

}
