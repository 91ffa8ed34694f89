package f1scratch;

import static org.junit.Assert.*;

import android.app.Activity;
import android.provider.Settings;

import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.app.AppManager;
import com.jalvidor.decorationapp.app.MDApplication;
import com.jalvidor.decorationapp.model.BaseResponse;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.okhttp.SpotsCallBack;
import com.jalvidor.decorationapp.util.*;
import com.squareup.okhttp.Response;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowValueAnimator;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class F1ScratchCheck {
    public static class Child { public String name; public int n; public Double w; public List<Child> childList; }

    @Test
    public void all() throws Exception {
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            String resp = "{\"status\":\"200\",\"echo\":\"" + ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body.replace("\"", "'") + "\"}";
            byte[] b = resp.getBytes("UTF-8");
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/404") ? 404 : 200, b.length);
            OutputStream o = ex.getResponseBody(); o.write(b); o.close();
        });
        srv.start();
        String base = "http://127.0.0.1:" + srv.getAddress().getPort();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);

        final String[] s = new String[3];
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("pageno", 2); p.put("name", "中 文"); p.put("list", Arrays.asList("a", "b"));
        OkHttpHelper.getInstance().post(base + "/x", p, new SimpleCallback<String>(act) {
            public void onSuccess(Response r, String t) { s[0] = t; }
            public void onError(Response r, int c, Exception e) { s[0] = "ERR" + c; }
        });
        OkHttpHelper.getInstance().get(base + "/g?a=1", p, new SpotsCallBack<BaseResponse>(act) {
            public void onSuccess(Response r, BaseResponse t) { s[1] = t.getStatus(); }
            public void onError(Response r, int c, Exception e) { s[1] = "ERR" + c; }
        });
        OkHttpHelper.getInstance().post(base + "/404", null, new SimpleCallback<String>(act) {
            public void onSuccess(Response r, String t) { s[2] = t; }
            public void onError(Response r, int c, Exception e) { s[2] = "ERR" + c + e.getMessage(); }
        });
        Wait.until(() -> s[0] != null && s[1] != null && s[2] != null);
        System.out.println("F1 post: " + s[0]); System.out.println("F1 get: " + s[1]); System.out.println("F1 404: " + s[2]);

        Map<String, String> m = new HashMap<>(); m.put("k", "v&=");
        System.out.println("F1 doPost: " + ConnectionUtil.doPost(base + "/p", m, null));
        System.out.println("F1 doPost null: " + ConnectionUtil.doPost(base + "/p", null, null));
        System.out.println("F1 doPost 404: [" + ConnectionUtil.doPost(base + "/404", null, null) + "]");
        System.out.println("F1 doGet: [" + ConnectionUtil.doGet("sendValidateCode?Mobile=1") + "]");

        JSONArray ja = new JSONArray("[{\"name\":\"a\",\"n\":\"3\",\"w\":1,\"extra\":1,\"childList\":[{\"name\":\"b\",\"n\":4,\"w\":null}]}]");
        List<Child> cs = (List<Child>) JSONHelper.parseCollection(ja, List.class, Child.class);
        assertEquals("a", cs.get(0).name); assertEquals(3, cs.get(0).n); assertEquals(1.0, cs.get(0).w, 0);
        assertEquals("b", cs.get(0).childList.get(0).name); assertNull(cs.get(0).childList.get(0).w);

        ACache c = ACache.get(MDApplication.getApplication());
        c.put("k1", new JSONArray("[1,2]"), 100); c.put("k2", "v", 0);
        assertEquals(2, c.getAsJSONArray("k1").length());
        Thread.sleep(5);
        assertNull(c.getAsString("k2")); assertNull(c.getAsString("none"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMd5("123456"));
        assertTrue(StringUtils.isValidTagAndAlias(MD5Util.getMd5("0_x")));
        System.out.println("F1 ver " + Config.getVerCode(act) + " " + Config.getVerName(act));
        AppManager.getAppManager().AppExit(act);
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        srv.stop(0);
    }
}
