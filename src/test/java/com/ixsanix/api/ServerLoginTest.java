package com.ixsanix.api;

import static org.junit.Assert.assertEquals;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

// Needs the stand-in server: bash stubs/server/with-server.sh mvn test
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {

    private static JSONObject login(String password) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("key", "YOUR_API_KEY");
        form.put("login", "alice@example.com");
        form.put("password", password);
        return new JSONObject(HttpRequest.post("https://api.example/api/v1/downloads/user-check-login").form(form).body());
    }

    @Test
    public void loginOverHttpsChecksThePassword() throws Exception {
        JSONObject ok = login("secret1");
        assertEquals("ok", ok.getString("status"));
        assertEquals(1, ok.getInt("id"));
        assertEquals("error", login("wrong").getString("status"));
    }
}
