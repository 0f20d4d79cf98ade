// Stand-in for the map SDK's certificate-pinning transporter (not served): the marker class a
// service names in @Transport; requests go over the plain RPC transport.
package com.didi.map.certificateencryption;

public class RootCATransporter {
}
