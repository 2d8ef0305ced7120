/*
 * Calls the login API directly and parses its JSON answer: the right password gives a success
 * status, the user id, the name and a cookie the server holds as a session, and a wrong one gives
 * a failed status with a message.
 */
package com.calrevia.libbase.network;

import com.calrevia.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApiClientTest extends AppTest {
    private String login(String password) {
        // One-slot array so the anonymous callback can hand the response out; it stays null if
        // onSuccess never runs.
        final String[] answer = new String[1];
        ApiClient.API.login(server.baseUrl(), "doctor", password, "dev1", "android_test", "sign1", 1, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }
        });
        // Runs pending work so the callback has fired before the answer is read.
        phone.settle();
        return answer[0];
    }

    @Test
    public void loginAnswersSessionForTheRightPasswordAndMsgForAWrongOne() throws Exception {
        JSONObject ok = new JSONObject(login("123456"));
        assertEquals("success", ok.getString("status"));
        assertEquals(8, ok.getInt("userid"));
        assertEquals("张医生", ok.getString("chinesename"));
        assertTrue(server.store.sessions.containsKey(ok.getString("cookie")));

        JSONObject failed = new JSONObject(login("wrong"));
        assertEquals("failed", failed.getString("status"));
        // Checks only that a message is present, not its wording.
        assertTrue(failed.getString("msg").length() > 0);
    }
}
