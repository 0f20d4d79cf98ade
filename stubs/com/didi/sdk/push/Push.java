/*
 * startLoop owns the connection on its caller's thread. It tries each ';'-separated host from the
 * callback in turn, sends CONNECT with the user agent kept by startConnChannel, and reads frames
 * until stopConnChannel, a KICK or an interrupted pause clears running. CONNECT_ACK carries its
 * result code in the seq field and sets connected, which request checks before writing; every
 * other frame type goes to onMessage.
 */
package com.didi.sdk.push;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for the push SDK's native long-connection library (JNI, push_new / push_new_v2; not to
 * be had): the calls the channels make, done in Java over a plain socket to the push server
 * (stubs/stubserver/push/PushServer speaks the same frames: int length, int type, int seq, int
 * header length, header, payload). The address comes from the callback (the SDK's resolver), the
 * login data from startConnChannel; libraries of version 3 and up take it with the user agent
 * length-prefixed (the legacy/extended layout), version 2 takes the bare user agent.
 */
public class Push {
    static final int CONNECT = 1;
    static final int CONNECT_ACK = 2;
    static final int KICK = 3;
    /** Result codes reported through the callback. */
    static final int CODE_OK = 0;
    static final int CODE_CONNECT_ERROR = 100;
    static final int CODE_KICKED = 130;

    private final int version;
    private volatile PushCallback callback;
    private volatile boolean running;
    private volatile boolean connected;
    private volatile Socket socket;
    private DataOutputStream out;
    private byte[] userAgent;
    private int connectTimeoutMillis = 5000;
    private int reconnectMillis = 5000;

    public Push(int version) {
        this.version = version;
    }

    public void init(Context context) {
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    public void config(int sendBufferSize, int receiveBufferSize, int connectRetryCount,
                       int reconnectIntervalSeconds, int heartbeatIntervalSeconds, int maxRetryCount,
                       int ackTimeoutSeconds, int maxLogFileSize, int logBufferSize, int logLevel,
                       int requestTimeoutSeconds, int maxConcurrentRequests, int pingIntervalSeconds,
                       int keyLength, int sessionTimeoutMinutes, int idleTimeoutSeconds, int tokenLength,
                       int maxMessageSize) {
        connectTimeoutMillis = requestTimeoutSeconds * 1000;
        reconnectMillis = reconnectIntervalSeconds * 1000;
    }

    public void startConnChannel(String token, int platform, int version, String deviceId, String channel,
                                 byte[] extra) {
        if (this.version >= 3) {
            ByteBuffer buffer = ByteBuffer.wrap(extra).order(ByteOrder.LITTLE_ENDIAN);
            int length = buffer.getInt();
            // From version 3 on, extra starts with a little-endian int length: bytes 03 00 00 00
            // followed by five more bytes keep only the next three as the user agent.
            userAgent = Arrays.copyOfRange(extra, 4, 4 + length);
        } else {
            userAgent = extra;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Sends a request; 0 when it was written, -1 without a connection. */
    public int request(int msgType, byte[] payload, int seqId, byte[] header, boolean needRsp) {
        if (!connected) {
            return -1;
        }
        return write(msgType, seqId, header, payload) ? 0 : -1;
    }

    /** Connects and reads until stopConnChannel, reconnecting after a failure; runs on its caller's thread. */
    public void startLoop() {
        synchronized (this) {
            if (running) return;
            running = true;
        }
        int retry = 0;
        while (running) {
            PushCallback cb = callback;
            Socket s = connect(cb.onResolveHost(), cb.onResolvePort());
            if (s == null) {
                cb.onConnection(CODE_CONNECT_ERROR, retry++);
                pause();
                continue;
            }
            socket = s;
            try {
                out = new DataOutputStream(s.getOutputStream());
                write(CONNECT, 0, new byte[0], userAgent == null ? new byte[0] : userAgent);
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (running) {
                    int length = in.readInt();
                    int type = in.readInt();
                    int seq = in.readInt();
                    byte[] header = new byte[in.readInt()];
                    in.readFully(header);
                    // length counts the three ints after itself plus the header and payload, so 12
                    // is taken off here; write adds the same 12 back.
                    byte[] payload = new byte[length - 12 - header.length];
                    in.readFully(payload);
                    if (type == CONNECT_ACK) {
                        connected = seq == CODE_OK;
                        if (connected) retry = 0;
                        cb.onConnection(seq, retry);
                    } else if (type == KICK) {
                        connected = false;
                        running = false;
                        cb.onConnection(CODE_KICKED, retry);
                    } else {
                        cb.onMessage(type, header, payload);
                    }
                }
            } catch (IOException e) {
                if (running) {
                    cb.onConnection(CODE_CONNECT_ERROR, retry++);
                }
            } finally {
                connected = false;
                close(s);
            }
            if (running) pause();
        }
    }

    public void stopConnChannel() {
        running = false;
        connected = false;
        close(socket);
    }

    public void setBusinessType(int type) {
    }

    public void onAppEvent(int type, int code) {
    }

    public void setDebugMode(int level) {
    }

    /** 0 none, 1 IPv4, 2 IPv6, 3 both: the local address of the connection. */
    public int localIPStackDetect() {
        Socket s = socket;
        if (s == null || s.getLocalAddress() == null) return 0;
        return s.getLocalAddress() instanceof Inet6Address ? 2 : 1;
    }

    public String localIp(boolean v6) {
        Socket s = socket;
        InetAddress local = s == null ? null : s.getLocalAddress();
        if (local == null || (v6 ? !(local instanceof Inet6Address) : !(local instanceof Inet4Address))) return "";
        return local.getHostAddress();
    }

    private Socket connect(String hosts, int port) {
        for (String host : hosts == null ? new String[0] : hosts.split(";")) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), connectTimeoutMillis);
                return s;
            } catch (IOException | IllegalArgumentException e) {
                close(s);
            }
        }
        return null;
    }

    private synchronized boolean write(int type, int seq, byte[] header, byte[] payload) {
        try {
            header = header == null ? new byte[0] : header;
            payload = payload == null ? new byte[0] : payload;
            out.writeInt(12 + header.length + payload.length);
            out.writeInt(type);
            out.writeInt(seq);
            out.writeInt(header.length);
            out.write(header);
            out.write(payload);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void pause() {
        try {
            Thread.sleep(reconnectMillis);
        } catch (InterruptedException e) {
            running = false;
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }
}
