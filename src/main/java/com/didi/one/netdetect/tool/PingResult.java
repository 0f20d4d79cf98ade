/*
 * Summarizes one ping run from its standard output: the resolved IP, how many replies came back,
 * how many were lost and the mean reply time. The constructor parses the output with
 * PingOutputParser; empty output skips parsing and counts every packet as failed.
 */
package com.didi.one.netdetect.tool;

import android.text.TextUtils;

import com.didi.one.netdetect.utils.PingOutputParser;

import java.util.List;

public class PingResult {
    //正常输出
    public String normalValue;
    //错误输出
    public String errValue;
    /**
     * Empty string when there was no output, otherwise whatever parseIp returns.
     */
    public String ip;
    //共要发送的数量
    public int totalCount;
    //发送成功的数量
    public int successCount;
    //失败的数量
    public int failCount;
    //平均耗时,-1表示执行失败
    public float averageTime;

    public PingResult(int totalCount, String normalValue, String errValue) {
        this.normalValue = normalValue;
        this.errValue = errValue;
        this.totalCount = totalCount;
        // With no output, successCount stays 0 and failCount equals totalCount.
        if (TextUtils.isEmpty(this.normalValue)) {
            ip = "";
            averageTime = -1;
            failCount = totalCount;
        } else {
            computeStats();
        }
    }

    private void computeStats() {
        this.ip = PingOutputParser.parseIp(normalValue);
        List<String> strings = PingOutputParser.parseTimes(normalValue);
        // One parsed time per reply, so the list's size is the success count.
        this.successCount = strings.size();
        // Goes negative if the output lists more replies than totalCount.
        this.failCount = totalCount - successCount;
        if (this.successCount == 0) {
            this.averageTime = -1;
        } else {
            float dTime = 0;
            for (String time : strings) {
                try {
                    dTime += Float.parseFloat(time);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            this.averageTime = dTime / this.successCount;
        }
    }

    public boolean isSuccess() {
        // Holds only when output is present and no packet failed.
        return !TextUtils.isEmpty(this.normalValue) && this.failCount == 0;
    }

    @Override
    public String toString() {
        return "PingResult{" +
                "normalValue='" + normalValue + '\'' +
                ", errValue='" + errValue + '\'' +
                ", ip='" + ip + '\'' +
                ", totalCount=" + totalCount +
                ", sucCount=" + successCount +
                ", failCount=" + failCount +
                ", averageTime=" + averageTime +
                '}';
    }
}
