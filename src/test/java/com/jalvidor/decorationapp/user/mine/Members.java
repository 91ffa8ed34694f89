package com.jalvidor.decorationapp.user.mine;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.Adapter;

import com.jalvidor.decorationapp.util.ConnectionUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Fresh members on the stub server, their SMS codes (from its log) and a logged-in app. */
public final class Members {
    private static int n;

    private Members() {
    }

    /** Runs r with the server out of reach: every request goes to a proxy port that nobody listens on. */
    public static void withoutServer(Runnable r) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            r.run();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** A flag that turns true once the adapter tells its observers that its data changed. */
    public static boolean[] watch(Adapter adapter) {
        final boolean[] told = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        return told;
    }

    public static String newPhone() {
        return String.format("139%08d", (System.currentTimeMillis() % 10000000L) * 10 + n++ % 10);
    }

    /** POSTs a call of /api/user/ (or of /api/consume/ when the name says so); key, value, ... */
    public static JSONObject call(String name, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        String path = name.startsWith("consume/") ? name : "user/" + name;
        try {
            return new JSONObject(ConnectionUtil.doPost("http://api.example:8082/api/" + path, p, null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last validation code the stand-in sent to this phone. */
    public static String code(String mobile) {
        try {
            List<String> lines = Files.readAllLines(StubServer.logFile().toPath(), StandardCharsets.UTF_8);
            for (int i = lines.size() - 1; i >= 0; i--) {
                String prefix = "SMS to " + mobile + ": validation code ";
                if (lines.get(i).startsWith(prefix)) {
                    return lines.get(i).substring(prefix.length()).trim();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no code for " + mobile);
    }

    /** Registers a new member with this phone and password; returns its MemberId. */
    public static String register(String mobile, String password) {
        call("sendValidateCode", "Mobile", mobile);
        try {
            return new JSONObject(call("registerMobile", "Mobile", mobile, "Password", password,
                    "checkcode", code(mobile)).getString("content")).getString("MemberId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app's stored login, as the login screen leaves it. */
    public static void logIn(String memberId, String mobile) {
        RuntimeEnvironment.getApplication().getSharedPreferences("DecorationappSetting", Context.MODE_PRIVATE)
                .edit().putString("MemberId", memberId).putString("Mobile", mobile).commit();
    }

    public static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DecorationappSetting", Context.MODE_PRIVATE)
                .getString(key, "");
    }
}
