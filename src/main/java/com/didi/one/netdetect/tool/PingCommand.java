/*
 * Builds a ping command line from a host and an optional count, packet size and timeout, after the
 * prefix returned by getCommandPrefix. buildCommand validates the host first, then appends each
 * option only when it is positive, with the host last. The Builder collects values and copies them
 * onto a new command.
 */
package com.didi.one.netdetect.tool;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class PingCommand extends BaseCommand {
    /**
     * Allows letters, digits, dot, underscore, colon, percent and hyphen, which covers hostnames,
     * IPv4 and IPv6 with a zone suffix; spaces and other symbols fail the match.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9._:%\\-]+");

    public int timeout;

    public String host;

    public int count;
    public int packetSize;

    protected PingCommand(Context mContext) {
        super(mContext);
    }

    @Override
    public String buildCommand() {
        // Both null and "" fail here, with the same message.
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host must not be null");
        }
        // A leading hyphen would be read as a ping option, so it is rejected even though the
        // pattern allows it.
        if (host.startsWith("-") || !HOST_PATTERN.matcher(host).matches()) {
            throw new IllegalArgumentException("invalid host");
        }
        StringBuilder builder = new StringBuilder();
        builder.append(getCommandPrefix());
        if (count > 0) {
            builder.append(" ").append("-c ").append(count);
        }
        if (packetSize > 0) {
            builder.append(" ").append("-s ").append(packetSize);
        }
        if (timeout > 0) {
            builder.append(" ").append("-W ").append(timeout);
        }
        builder.append(" ").append(host);
        return builder.toString();
    }

    @Override
    protected String getCommandName() {
        return "ping";
    }

    /**
     * There is no setter for packetSize here, so build copies 0 and the -s option is left out.
     */
    public static class Builder {
        private int timeout;

        private String host;

        private int count;
        private int packetSize;

        private boolean verbose;

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Nothing is validated here; an invalid host only fails later, when buildCommand runs.
         */
        public PingCommand build(Context mCxt) {
            PingCommand pingCommand=new PingCommand(mCxt);
            pingCommand.verbose=this.verbose;
            pingCommand.host=this.host;
            pingCommand.count=this.count;
            pingCommand.packetSize=this.packetSize;
            pingCommand.timeout=this.timeout;
            return pingCommand;
        }
    }
}
