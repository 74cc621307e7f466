/*
 * Stand-in for NetEase's LDNetDiagnoService (network diagnosis), which is not served: the
 * diagnosis run as the app calls it (minified names kept as the app's code has them). It runs real
 * checks of the address it is given (the domain argument, "host" or "host:port"; when that is
 * empty, the host of the system property talritix.backend, else 127.0.0.1): the device's network
 * state, a DNS look-up and a TCP connect to each address found, reporting each line and the step
 * progress to the listener and the whole report at the end. There is no traceroute. The checks run
 * on a worker thread; like the library's AsyncTask, the listener is called on the main thread.
 */
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class e_2 {

    private static final int STEPS = 4;
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Context context;
    private final String appCode;
    private final String appName;
    private final String appVersion;
    private final String uid;
    private final String deviceId;
    private final String domain;
    private final String carrier;
    private final String countryCode;
    private final d_2 listener;
    private final StringBuilder report = new StringBuilder();
    private volatile boolean cancelled;
    private boolean useJniTrace;
    private Thread worker;
    private final Handler main = new Handler(Looper.getMainLooper());

    public e_2(Context context, String appCode, String appName, String appVersion, String uid,
            String deviceId, String domain, String carrier, String countryCode, d_2 listener) {
        this.context = context;
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uid = uid;
        this.deviceId = deviceId;
        this.domain = domain;
        this.carrier = carrier;
        this.countryCode = countryCode;
        this.listener = listener;
    }

    /** Whether the native traceroute would be used; this stand-in has none, so it is only noted. */
    public void y(boolean useJniTrace) {
        this.useJniTrace = useJniTrace;
    }

    /** Starts the run on its own thread. */
    public synchronized void e(String... params) {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "net-diagnosis");
        worker.start();
    }

    /** Stops the run; no more lines are reported. */
    public void A() {
        cancelled = true;
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
    }

    private void log(String line) {
        if (cancelled) {
            return;
        }
        report.append(line).append('\n');
        final String text = line + "\n";
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.c(text);
            }
        });
    }

    private void progress(final int index) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.a(STEPS, index);
            }
        });
    }

    private String[] target() {
        String address = domain;
        if (address == null || address.trim().isEmpty()) {
            String backend = System.getProperty("talritix.backend");
            if (backend != null && !backend.isEmpty()) {
                try {
                    URI uri = URI.create(backend);
                    int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
                    return new String[]{uri.getHost(), String.valueOf(port)};
                } catch (Exception e) {
                    // falls through to loopback
                }
            }
            return new String[]{"127.0.0.1", "80"};
        }
        address = address.trim();
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            return new String[]{address.substring(0, colon), address.substring(colon + 1)};
        }
        return new String[]{address, "80"};
    }

    private void diagnose() {
        String[] target = target();
        String host = target[0];
        int port;
        try {
            port = Integer.parseInt(target[1]);
        } catch (NumberFormatException e) {
            port = 80;
        }
        log("开始诊断: " + appCode + " " + appName + " " + appVersion);
        log("用户: " + uid + (deviceId.isEmpty() ? "" : " 设备: " + deviceId)
                + (carrier.isEmpty() ? "" : " 运营商: " + carrier)
                + (countryCode.isEmpty() ? "" : " 国家: " + countryCode));
        log("诊断地址: " + host + ":" + port + (useJniTrace ? " (无 traceroute)" : ""));
        progress(1);

        // 1. the device's network
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                log("网络: 已连接 " + info.getTypeName());
            } else {
                log("网络: 未连接");
            }
        } catch (Exception e) {
            log("网络: 无法读取 (" + e.getMessage() + ")");
        }
        progress(2);

        // 2. DNS look-up
        InetAddress[] addresses = null;
        long start = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(host);
            StringBuilder list = new StringBuilder();
            for (InetAddress address : addresses) {
                list.append(list.length() == 0 ? "" : ", ").append(address.getHostAddress());
            }
            log("DNS 解析: " + host + " -> " + list + " (" + (System.currentTimeMillis() - start) + "ms)");
        } catch (Exception e) {
            log("DNS 解析失败: " + host + " (" + e.getMessage() + ")");
        }
        progress(3);

        // 3. TCP connect to each address
        if (addresses != null) {
            for (InetAddress address : addresses) {
                if (cancelled) {
                    break;
                }
                long t0 = System.currentTimeMillis();
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                    log("TCP 连接 " + address.getHostAddress() + ":" + port + " 成功 ("
                            + (System.currentTimeMillis() - t0) + "ms)");
                } catch (Exception e) {
                    log("TCP 连接 " + address.getHostAddress() + ":" + port + " 失败 (" + e.getMessage() + ")");
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                        // closing a failed socket
                    }
                }
            }
        }
        progress(4);
        if (!cancelled) {
            log("诊断结束");
            final String result = report.toString();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.b(result);
                }
            });
        }
    }
}
