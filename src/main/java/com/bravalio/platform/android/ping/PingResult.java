/*
 * Immutable result of one ping run: all fields are final and set once by the constructor.
 */
package com.bravalio.platform.android.ping;

/**
 * What one run of the system's ping found: the target's address, the share of echoes lost (in
 * percent) and the average round trip in milliseconds.
 */
public class PingResult {
    private final String targetIp;
    private final float lossRate;
    private final float averageDelay;

    public PingResult(String targetIp, float lossRate, float averageDelay) {
        this.targetIp = targetIp;
        this.lossRate = lossRate;
        // Ping.ping stores 0 here when the output had no round-trip summary.
        this.averageDelay = averageDelay;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public float getLossRate() {
        return lossRate;
    }

    public float getAverageDelay() {
        return averageDelay;
    }
}
