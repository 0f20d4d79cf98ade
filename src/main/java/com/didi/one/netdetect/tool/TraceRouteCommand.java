package com.didi.one.netdetect.tool;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Builds a traceroute command line from a host and an optional maximum hop count and wait time,
 * after the prefix returned by getCommandPrefix. buildCommand rejects a host that is empty, starts
 * with a hyphen or has characters outside the pattern. It then appends each option only when
 * positive, with the host last, and the Builder copies its three values onto a new command.
 */
public class TraceRouteCommand extends BaseCommand {
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9._:%\\-]+");

    public String host;
    public int maxHops;
    public int waitTime;

    protected TraceRouteCommand(Context mContext) {
        super(mContext);
    }

    @Override
    public String buildCommand() {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host must not be null");
        }
        // A leading hyphen would be read as an option, so it is rejected even though the pattern
        // allows hyphens.
        if (host.startsWith("-") || !HOST_PATTERN.matcher(host).matches()) {
            throw new IllegalArgumentException("invalid host");
        }
        StringBuilder builder = new StringBuilder(getCommandPrefix());
        if (maxHops > 0) {
            // Flag and value are joined with no space: maxHops 30 and waitTime 3 give " -m30 -w3"
            // before the host.
            builder.append(" ").append("-m").append(maxHops);
        }
        if (waitTime > 0) {
            builder.append(" ").append("-w").append(waitTime);
        }
        builder.append(" ").append(host);

        return builder.toString();
    }

    @Override
    protected String getCommandName() {
        return "traceroute";
    }

    public static class Builder {
        private String host;

        private int maxHops;
        private int waitTime;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setMaxHops(int maxHops) {
            this.maxHops = maxHops;
            return this;
        }

        public Builder setWaitTime(int waitTime) {
            this.waitTime = waitTime;
            return this;
        }

        /**
         * Nothing is validated here; a bad host only fails when buildCommand runs.
         */
        public TraceRouteCommand build(Context mCxt) {
            TraceRouteCommand traceRouteCommand=new TraceRouteCommand(mCxt);
            traceRouteCommand.waitTime=this.waitTime;
            traceRouteCommand.host=this.host;
            traceRouteCommand.maxHops=this.maxHops;
            return traceRouteCommand;
        }
    }
}
