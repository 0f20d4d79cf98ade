/*
 * Carries one neighbouring cell's lac, cid and rssi and converts it to JSON, from JSON, and to a
 * fixed 24-byte record.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;
import com.didichuxing.bigdata.dp.locsdk.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;

class neigh_cell_t implements Serializable
{
	long lac;
	long cid;
	long rssi;

	String toJson()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"lac\":").append(lac);
		sb.append(",\"cid\":").append(cid);
		sb.append(",\"rssi\":").append(rssi);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * If parsing any of the three values throws, the exception is logged and null is returned.
	 */
	static neigh_cell_t toObject(String s)
	{
		try
		{
			neigh_cell_t o = new neigh_cell_t();
			String raw = JsonUtil2.extractRaw(s, "\"lac\"");
			o.lac = Long.parseLong(raw);
			raw = JsonUtil2.extractRaw(s, "\"cid\"");
			o.cid = Long.parseLong(raw);
			raw = JsonUtil2.extractRaw(s, "\"rssi\"");
			o.rssi = Long.parseLong(raw);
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
		ByteBuffer buf = ByteBuffer.allocate(getByteLen());
		// Writes three big-endian 8-byte longs in the order lac, cid, rssi, so the 24 bytes from
		// getByteLen fill the buffer exactly.
		buf.putLong(lac).putLong(cid).putLong(rssi);
		return buf.array();
	}

	short getByteLen()
	{
		return 24;
	}
}
