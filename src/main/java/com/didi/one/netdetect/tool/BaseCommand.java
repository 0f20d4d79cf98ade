/*
 * Subclasses describe a command as one text line. exec() splits that line into arguments, starts
 * the process, drains its output and error streams, and waits for it to end.
 */
package com.didi.one.netdetect.tool;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A shell command built from options and run through the system's own binary.
 */
public abstract class BaseCommand {

    protected Context mContext;

    public boolean verbose;

    protected BaseCommand(Context mContext) {
        this.mContext = mContext;
    }

    public abstract String buildCommand();

    protected abstract String getCommandName();

    /**
     * By default the prefix is the bare command name; subclasses may override it to put something
     * before the name.
     */
    protected String getCommandPrefix() {
        return getCommandName();
    }

    /**
     * Runs the command and returns {normal output, error output}.
     */
    public String[] exec() throws IOException, InterruptedException {
        // Arguments are split on single spaces, so no argument can contain a space.
        Process process = Runtime.getRuntime().exec(buildCommand().split(" "));
        // Standard output is read to its end before the error stream is read at all.
        String out = read(new BufferedReader(new InputStreamReader(process.getInputStream())));
        String err = read(new BufferedReader(new InputStreamReader(process.getErrorStream())));
        // The wait comes after both streams are exhausted, and the exit code is neither checked
        // nor returned.
        process.waitFor();
        return new String[]{out, err};
    }

    private static String read(BufferedReader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append('\n');
        }
        reader.close();
        return builder.toString();
    }
}
