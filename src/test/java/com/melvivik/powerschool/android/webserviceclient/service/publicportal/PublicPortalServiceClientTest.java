package com.melvivik.powerschool.android.webserviceclient.service.publicportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.data.mo.UserSession;
import com.melvivik.powerschool.android.standin.StandInServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicPortalServiceClientTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void rightPasswordGivesASessionWithTheStudents() throws Exception {
        Result result = PublicPortalServiceClient.login(server.getBaseUrl(), "parent1", "Garden7Path", 1);

        assertTrue(result.isLoginResponseValid());
        assertTrue(result.isLoginValid());
        UserSession session = result.getReturn().getUserSessionVO();
        assertNotNull(session.getServiceTicket());
        assertEquals(Arrays.asList(101L, 102L), session.getStudentIDs());
        assertEquals("2.3.0", session.getServerInfo().getApiVersion());
    }

    @Test
    public void wrongPasswordGivesMessageCode1() throws Exception {
        Result result = PublicPortalServiceClient.login(server.getBaseUrl(), "parent1", "wrong", 1);

        assertTrue(result.isLoginResponseValid());
        assertFalse(result.isLoginValid());
        assertEquals(1, result.getReturn().getMessageVOs().get(0).getMsgCode());
    }
}
