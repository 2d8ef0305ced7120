package com.calrevia.activity;

import android.app.Activity;

import com.calrevia.AppTest;
import com.calrevia.database.ServerUserDao;
import com.calrevia.libbase.base.UserSession;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {
    @Test
    public void rightPasswordOpensTheStudyListAndSavesTheAccount() {
        Activity screen = signIn("admin", "123456");
        assertTrue(String.valueOf(screen), screen instanceof StudyActivity);
        assertEquals("admin", UserSession.USER.getUser().getUsername());
        assertEquals(server.baseUrl(), new ServerUserDao(app()).queryAll().get(0).getAddress());
    }
}
