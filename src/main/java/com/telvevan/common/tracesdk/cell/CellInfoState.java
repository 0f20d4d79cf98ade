/*
 * Mutable record of one cell observation whose public fields callers fill in directly; toString
 * renders them as a single brace-wrapped line of key=value pairs.
 */
package com.telvevan.common.tracesdk.cell;

import com.telvevan.common.tracesdk.LocInfoProtoBuf.CellInfo;

public class CellInfoState {

    public boolean registered = false;
    public CellInfo.CellType cellType = CellInfo.CellType.UNKNOWN;
    public int mcc;
    /**
     * Unset identifiers start at -1, while mcc, psc, rssi, longitude, latitude and the
     * rsrp-to-earfcn group start at 0, so a 0 there cannot be told apart from a real value of 0.
     */
    public int mnc = -1;
    public int lac = -1;
    public long cellId = -1;
    public int psc;
    public int cdmaSid = -1;
    public int cdmaNid = -1;
    public int cdmaBid = -1;
    public int rssi;
    public boolean roaming;
    public int longitude;
    public int latitude;

    public int rsrp;
    public int rsrq;
    public int rssnr;
    public int pci;
    public int earfcn;

    @Override
    public String toString() {
        return ("{Registered=" + registered + ",CellType=" + cellType
                + ",Mcc=" + mcc + ",Mnc=" + mnc
                + ",Lac=" + lac + ",CellId=" + cellId + ",Psc=" + psc
                + ",Rssi=" + rssi + ",IsRoaming=" + roaming
                + ",Longitude=" + longitude + ",Latitude=" + latitude
                + ",Rsrp=" + rsrp + ",Rsrq=" + rsrq
                + ",Rssnr=" + rssnr + ",Pci=" + pci + ",Earfcn=" + earfcn
                + ",}");
    }
}
