/*
 * Estimates a process's CPU usage as a percentage. It samples the process's utime plus stime from
 * /proc/<pid>/stat and the summed CPU ticks from /proc/stat, then compares both against the
 * previous sample held in static fields. All callers and pids share that state, so each call's
 * result is measured from whichever call came before it. getTopOutput is independent and captures
 * the text output of the shell top command.
 */
package com.didichuxing.omega.sdk.config.cpu;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.common.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class CpuUsage {
    /**
     * Latest utime plus stime of the sampled process, in clock ticks.
     */
    private static double processTime = 0d;
    private static double lastProcessTime = 0d;
    /**
     * Baselines from the last successful sample; they start at zero, so the first call measures
     * from boot rather than over an interval.
     */
    private static double prevProcessTime = 0l;
    private static double totalTime = 0d;
    private static double prevTotalTime = 0l;
    private static boolean enabled= true;

    @SuppressWarnings("TryWithIdenticalCatches")
    public static String[] readProcessStat(int pid) {
        String filename = "/proc/" + pid + "/stat";
        // Entries stay null if the file is missing, unreadable or empty; Double.parseDouble(null)
        // then throws in getProcessCpuRate and that call returns 0.
        String[] results = new String[3];
        String result = null;
        File statFile = new File(filename);
        if (statFile.exists() && statFile.canRead()) {
            BufferedReader bufferedReader = null;
            try {
                FileReader fileReader = new FileReader(statFile);
                bufferedReader = new BufferedReader(fileReader, 8192);
                result = bufferedReader.readLine();
                if (result != null) {
                    //根据空格分串
                    String[] trims = result.split(" ");
                    // Per proc(5), the space-separated fields at indexes 1, 13 and 14 are comm,
                    // utime and stime.
                    results[0] = trims[1];
                    //utime
                    results[1] = trims[13];
                    //stime
                    results[2] = trims[14];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after the catch as well, so the reader is closed whether or not parsing
            // failed.
            FileUtils.closeQuietly(bufferedReader);
        }
        return results;
    }

    public static double getProcessCpuRate(int pid){
        double cpuRate = 0;
        try {
            if (pid>=0) {
                String[] processStatus = readProcessStat(pid);
                if (processStatus != null) {
                    processTime = Double.parseDouble(processStatus[1]) + Double.parseDouble(processStatus[2]);
                }
                String[] totalStatus = readTotalStat();
                if (totalStatus != null ){
                    totalTime = 0;
                    // Start at index 2 because the first line reads "cpu  user nice …" with two
                    // spaces: "cpu  100 20 30 400" splits to ["cpu", "", "100", "20", "30",
                    // "400"], giving a total of 550.
                    for (int i = 2; i < totalStatus.length; i++) {
                        if( totalStatus[i]!= null) {
                            totalTime += Double.parseDouble(totalStatus[i]);
                        }
                    }
                }
                // If total ticks have not changed, the division is skipped because BigDecimal
                // would throw on a zero divisor, and the result stays 0.
                if (totalTime-prevTotalTime!=0) {
                    // Example: a process delta of 50 ticks over a total delta of 400 gives 5000 /
                    // 400 = 12.5 percent, truncated to two decimals.
                    cpuRate = divide((processTime - prevProcessTime) * 100, totalTime - prevTotalTime, 2);
                    if (cpuRate < 0){
                        cpuRate = 0;
                    }else if(cpuRate > 100){
                        cpuRate = 100;
                    }
                }
                // Baselines only advance when no exception occurred, so a failed read leaves the
                // next call comparing against the older sample.
                prevProcessTime = processTime;
                prevTotalTime = totalTime;
            }
            lastProcessTime = processTime;
        }catch (Exception e){
            e.printStackTrace();
        }
        return cpuRate;
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static String[] readTotalStat() {
        String filename = "/proc/stat";
        // If /proc/stat cannot be read, these seven null entries are returned and the summing loop
        // skips them, giving a total of zero.
        String[] results = new String[7];
        String result = null;
        File statFile = new File(filename);
        if (statFile.exists() && statFile.canRead()) {
            BufferedReader bufferedReader = null;
            try {
                FileReader fileReader = new FileReader(statFile);
                bufferedReader = new BufferedReader(fileReader, 8192);
                result = bufferedReader.readLine();
                if (result != null) {
                    results = result.split(" ");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileUtils.closeQuietly(bufferedReader);
        }
        return results;
    }

    /**
     * Runs top for one iteration at thread level, sorted by CPU and limited to 10 entries. It
     * drops blank lines and any line containing "top", and joins the rest with CRLF. Synchronized,
     * so only one top process is spawned at a time.
     */
    public static synchronized String getTopOutput() {
        StringBuilder builder = new StringBuilder();
        try {
            java.lang.Process topProcess = Runtime.getRuntime().exec("top -m 10 -t -s cpu -n 1");
            InputStream inputStream = topProcess.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufferedReader.readLine()) != null){
                if(!TextUtils.isEmpty(line)&&!line.contains("top")){
                    builder.append(line).append("\r\n");
                }
            }
            if(inputStream!=null){
                bufferedReader.close();
                inputStream.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Converts through Double.toString so BigDecimal sees the short decimal form, then truncates
     * toward zero at the given scale: divide(1, 3, 2) gives 0.33. A zero divisor throws inside the
     * try and yields 0.
     */
    public static double divide(double v1,double v2,int scale){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        try {
            return b1.divide(b2, scale,BigDecimal.ROUND_DOWN).doubleValue();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
