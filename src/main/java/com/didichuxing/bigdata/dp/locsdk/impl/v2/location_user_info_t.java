/*
 * Holds a user's identity fields and converts them to JSON text, back from JSON, and to a
 * big-endian binary record. The JSON output includes modellevel and app_version, but toObject
 * reads only the timestamp and four strings, and the binary form also carries just those five.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;

class location_user_info_t implements Serializable
{
	long timestamp;
	String imei;
	String app_id;
	String user_id;
	String phone;
	String modellevel;
	String app_version;

	String toJson()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"timestamp\":").append(timestamp);
		sb.append(",\"imei\":").append(JsonUtil2.toJsonValue(imei));
		sb.append(",\"app_id\":").append(JsonUtil2.toJsonValue(app_id));
		sb.append(",\"user_id\":").append(JsonUtil2.toJsonValue(user_id));
		sb.append(",\"phone\":").append(JsonUtil2.toJsonValue(phone));
		sb.append(",\"modellevel\":").append(JsonUtil2.toJsonValue(modellevel));
		sb.append(",\"app_version\":").append(JsonUtil2.toJsonValue(app_version));
		sb.append("}");
		return sb.toString();
	}

	/**
	 * If parsing any field throws, for example on a non-numeric timestamp, the exception is logged
	 * and null is returned instead of a partial object.
	 */
	static location_user_info_t toObject(String s)
	{
		try
		{
			location_user_info_t o = new location_user_info_t();
			o.timestamp = Long.parseLong(JsonUtil2.extractRaw(s, "\"timestamp\""));
			o.imei = JsonUtil2.extractString(s, "\"imei\"");
			o.app_id = JsonUtil2.extractString(s, "\"app_id\"");
			o.user_id = JsonUtil2.extractString(s, "\"user_id\"");
			o.phone = JsonUtil2.extractString(s, "\"phone\"");
			return o;
		}
		catch (Exception e)
		{
			Logger.logException(e);
			return null;
		}
	}

	byte[] toByteArray()
	{
		// The size from getByteLen must match what putString writes, or the puts overflow the
		// buffer or leave unwritten zero bytes in the returned array.
		ByteBuffer buf = ByteBuffer.allocate(getByteLen());
		buf.putLong(timestamp);
		LocDataDef.putString(imei, buf);
		LocDataDef.putString(app_id, buf);
		LocDataDef.putString(user_id, buf);
		LocDataDef.putString(phone, buf);
		return buf.array();
	}

	// 8-byte timestamp, then each string as a 2-byte length plus its bytes
	short getByteLen()
	{
		// For example, four 3-byte strings give 8 + 4 × (2 + 3) = 28. The sum is narrowed to
		// short, so it holds only up to 32767.
		return (short) (8 + 2 + LocDataDef.byteLength(imei)
				+ 2 + LocDataDef.byteLength(app_id) + 2
				+ LocDataDef.byteLength(user_id) + 2 + LocDataDef.byteLength(phone)
		);
	}
}
