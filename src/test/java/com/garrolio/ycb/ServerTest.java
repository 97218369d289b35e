package com.garrolio.ycb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.model.Cargo;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's own request class against the server stand-in: login, then one list. */
public class ServerTest extends AppTest {

    private String[] request(Activity act, String url, HashMap<String, String> params) {
        AtomicReference<String[]> answer = new AtomicReference<>();
        HttpRequest request = new HttpRequest(act, (status, maxTime, data) -> answer.set(new String[]{"" + status, data}));
        if (params != null) request.setParams(params);
        request.executeOnExecutor(ThreadUtil.THREAD_POOL, url);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void loginThenOwnCargoList() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("version", "0");
        params.put("userName", PHONE);
        params.put("password", PASSWORD);
        String[] login = request(act, HttpUtil.get_2().getLoginUrl(), params);
        assertEquals("0", login[0]);
        JSONObject json = new JSONObject(login[1]);
        String userId = json.getString("userId"), token = json.getString("token");
        assertEquals(server.token(userId), token);

        String[] list = request(act, HttpUtil.get_2().getMyCargoListUrl(token, userId, 0), null);
        assertEquals("0", list[0]);
        Cargo[] cargos = new Gson().fromJson(list[1], Cargo[].class);
        assertTrue(cargos.length > 0);
    }
}
