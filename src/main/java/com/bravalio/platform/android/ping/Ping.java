/*
 * Runs the system ping as a child process and parses its text output. ping builds the command for
 * the host that getHost takes from the URL. It waits at most two seconds past ping's own deadline,
 * then reads the merged output. From that output it takes the target address, the loss percentage
 * and the average round trip, and returns them as a PingResult. getTargetIP resolves the same host
 * through DNS instead of pinging it.
 */
package com.bravalio.platform.android.ping;

import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network diagnostics with the system's ping.
 */
public class Ping {
    /** Longest a ping run may take, whatever the count. */
    private static final int DEADLINE_SECONDS = 10;

    /**
     * Matches the header line of the form "PING name (address)" and captures the address inside
     * the brackets.
     */
    private static final Pattern TARGET = Pattern.compile("^PING \\S+ \\(([^)]+)\\)", Pattern.MULTILINE);
    private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    /**
     * Matches the summary "= min/avg/max" and captures the second number, the average.
     */
    private static final Pattern RTT = Pattern.compile("= [\\d.]+/([\\d.]+)/");

    /** The host of a URL, or the text itself when it is a bare host. */
    static String getHost(String url) {
        // A bare name parses as a URI without a host, so getHost returns null and the method falls
        // through to return the text unchanged.
        try {
            String host = new URI(url).getHost();
            if (host != null) return host;
        } catch (Exception e) {
            // not a URL: a bare host
        }
        return url;
    }

    /**
     * Pings the host of the URL count times; null when it cannot ping (no such host, no ping
     * command, or no summary).
     */
    public static PingResult ping(String url, int count) {
        try {
            // The flags are -n for numeric output, -c for the echo count, -i 0.2 for seconds
            // between echoes, -W 1 for the seconds to wait per reply and -w for the overall
            // deadline. Error output is merged so that one stream holds everything.
            Process process = new ProcessBuilder("ping", "-n", "-c", String.valueOf(count), "-i", "0.2",
                    "-W", "1", "-w", String.valueOf(DEADLINE_SECONDS), getHost(url))
                    .redirectErrorStream(true).start();
            // A ping still running after 12 seconds is killed; whatever it wrote before that is
            // still read below.
            if (!process.waitFor(DEADLINE_SECONDS + 2, TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
            InputStream in = process.getInputStream();
            String output = new String(XinydUtils.readStream(in), "UTF-8");
            XinydUtils.logD(output);
            Matcher target = TARGET.matcher(output);
            Matcher loss = LOSS.matcher(output);
            // Without a header line or a loss line there was no usable run, for example when the
            // host is unknown, so the result is null.
            if (!target.find() || !loss.find()) return null;
            Matcher rtt = RTT.matcher(output);
            // When every echo is lost the output has no round-trip line, so the delay becomes 0.
            // For example, "100% packet loss" gives loss 100 and delay 0.
            float delay = rtt.find() ? Float.parseFloat(rtt.group(1)) : 0f;
            return new PingResult(target.group(1), Float.parseFloat(loss.group(1)), delay);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The address of the URL's host, "" when it cannot be resolved. */
    public static String getTargetIP(String url) {
        try {
            // Blocks while the name resolves; any failure becomes an empty string.
            return InetAddress.getByName(getHost(url)).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
