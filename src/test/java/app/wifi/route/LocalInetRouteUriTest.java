/*
 * Fakes the Wi-Fi connection info under Robolectric and checks the URI that LocalInetRouteUri
 * builds from an InetRoute. A route with address, mac and both ports, on a network with an SSID,
 * gives one URN. In it the SSID is quoted and form-encoded, the mac is percent-encoded and both
 * ports follow. An empty route, or an empty SSID, gives a null uri instead.
 */
package app.wifi.route;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.core.platform.model.InetRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalInetRouteUriTest {
    @Test
    public void uriOfACompleteRouteAndNoneWithoutAnSsid() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home Net");
        shadowOf(wifi).setConnectionInfo(info);
        InetRoute route = new InetRoute("127.0.0.1", 4000);
        route.mac = "aa:bb";
        route.securedPort = 4001;
        // securedPort is paired with a flag in hasPort, and the test sets both before it expects
        // the "sec:4001" part.
        route.hasPort[1] = true;
        assertEquals("uri:urn:inet-endpoint:ssid:%22Home+Net%22:mac:aa%3Abb:ipv4:127.0.0.1:unsec:4000:sec:4001",
                new LocalInetRouteUri(route, context).uri);
        assertNull(new LocalInetRouteUri(new InetRoute(), context).uri);

        // Changing the SSID on the WifiInfo the manager already returns is enough; the same
        // complete route now yields null.
        shadowOf(info).setSSID("");
        assertNull(new LocalInetRouteUri(route, context).uri);
    }
}
