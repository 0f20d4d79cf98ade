/*
 * Contract for components that take location points, report to a callback, and write text.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

interface LocationListener2
{
	void reset();

	void setTimestamp(long timestamp);

	void onPoint(LocationPoint point);

	void setCallback(LocationCallback2 callback);

	void appendTo(StringBuilder sb);

	void flush();
}
