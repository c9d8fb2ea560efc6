/*
 * Measures download speed and time to response. startTest disables the button and shows a running
 * text, then download runs on a new thread. showResult is posted back through DelayedTaskRunner to
 * re-enable the button and print the numbers. The URL comes from the kknet.speed_test_url system
 * property and falls back to DEFAULT_URL. download gives null on a status outside 200-299, on zero
 * bytes or on any exception.
 */
package com.zentetro.kknet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentetro.kknet.R;
import com.zentetro.kknet.common.ui.CommonActivity;
import com.zentetro.kknet.util.common.DelayedTaskRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 测速页：从测速地址（系统属性 kknet.speed_test_url）下载，显示下载速度与首字节时间
 */
public class SpeedTestActivity extends CommonActivity {
    private static final String DEFAULT_URL = "https://speed.cloudflare.com/__down?bytes=10000000";
    /**
     * 最长下载时间，超时后按已下载的字节计算
     */
    private static final long MAX_MS = 10000L;
    private TextView downloadText;
    private TextView latencyText;
    private View againButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        downloadText = findViewById(R.id.tv_speed_download);
        latencyText = findViewById(R.id.tv_speed_latency);
        againButton = findViewById(R.id.btn_speed_again);
        againButton.setOnClickListener(v -> startTest());
        startTest();
    }

    private void startTest() {
        // Stays disabled until showResult runs, so a second tap cannot start an overlapping test.
        againButton.setEnabled(false);
        downloadText.setText(R.string.pages_speed_running);
        latencyText.setText("");
        String url = System.getProperty("kknet.speed_test_url", DEFAULT_URL);
        new Thread(() -> {
            long[] result = download(url);
            DelayedTaskRunner.runOnUiThread(() -> showResult(result));
        }).start();
    }

    /**
     * 结果：{字节数, 首字节毫秒, 总毫秒}，失败为 null
     */
    private static long[] download(String url) {
        HttpURLConnection conn = null;
        try {
            long start = System.nanoTime();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Separate 10 s limits apply to the connect and to each read. A stalled read throws,
            // and download returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            // Integer division maps 200-299 to 2, so any other final status gives null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            // 收到响应头的时间作为往返时间
            long latency = (System.nanoTime() - start) / 1000000L;
            long bytes = 0;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = conn.getInputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes += n;
                    // The time check runs after each read, so the cap is approximate. The last
                    // buffer still counts, and a read that blocks near the cap can run on until
                    // the read timeout.
                    if ((System.nanoTime() - start) / 1000000L > MAX_MS) {
                        break;
                    }
                }
            }
            if (bytes == 0) {
                return null;
            }
            // The total includes connect and header time, so the computed speed covers the whole
            // request, not only the transfer.
            return new long[]{bytes, latency, (System.nanoTime() - start) / 1000000L};
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void showResult(long[] result) {
        againButton.setEnabled(true);
        if (result == null) {
            downloadText.setText(R.string.pages_speed_failed);
            return;
        }
        // result[0] is the byte count and result[2] the total ms, while result[1] is the header
        // latency.
        downloadText.setText(getString(R.string.pages_speed_download, formatSpeed(result[0], result[2])));
        latencyText.setText(getString(R.string.pages_speed_latency, result[1]));
    }

    /**
     * 下载速度，单位 Mbps：bytes 字节用时 ms 毫秒
     */
    public static String formatSpeed(long bytes, long ms) {
        // bytes*8 gives bits, and dividing by 1000 and by milliseconds gives megabits per second.
        // Example: 10,000,000 bytes in 8,000 ms gives 80,000,000 / 1000 / 8000 = 10.00 Mbps.
        // Math.max keeps a 0 ms time from dividing by zero.
        double mbps = bytes * 8 / 1000.0 / Math.max(1L, ms);
        // Locale.US keeps the decimal separator a dot in every locale.
        return String.format(Locale.US, "%.2f Mbps", mbps);
    }
}
