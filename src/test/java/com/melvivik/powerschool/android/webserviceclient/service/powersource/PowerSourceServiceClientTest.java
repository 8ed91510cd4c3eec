package com.melvivik.powerschool.android.webserviceclient.service.powersource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melvivik.powerschool.android.data.mo.District;
import com.melvivik.powerschool.android.data.mo.DistrictResponse;
import com.melvivik.powerschool.android.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerSourceServiceClientTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        PowerSourceServiceClient.setBaseUrl(server.getDirectoryUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void districtByCodeNamesItsServerAndAnUnknownCodeGivesNull() throws Exception {
        District district = PowerSourceServiceClient.getDistrict("MAPL");

        assertEquals("Maple Valley Unified", district.getName());
        assertEquals("127.0.0.1", district.getServer().getServerAddress());
        assertEquals(String.valueOf(server.getPort()), district.getServer().getPortNumber());
        assertNull(PowerSourceServiceClient.getDistrict("ZZZZ"));
    }

    @Test
    public void searchByNameFindsTheDistrict() throws Exception {
        DistrictResponse response = PowerSourceServiceClient.findDistricts(null, "maple", null, null, null);

        assertEquals(1, response.getTotal());
        assertEquals("MAPL", response.getDistricts().get(0).getCode());
        assertEquals(0, PowerSourceServiceClient.findDistricts(null, "nowhere", null, null, null).getDistricts().size());
    }
}
