/*
 * Builds a URN describing the device's local inet endpoint from an InetRoute and the SSID of the
 * Wi-Fi network reported by WifiManager. The constructor computes uri once and leaves it null,
 * with a warning, when the route or SSID is unusable.
 */
package app.wifi.route;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import discovery.WhisperLinkUtil;

import app.core.platform.model.InetRoute;
import app.connection.Log;

public class LocalInetRouteUri {

    public final Context  context;
    public final String   uri;

    public LocalInetRouteUri(InetRoute route, Context ctx) {
        context = ctx;
        // context must be assigned first, because currentSsid reads it.
        String ssid = currentSsid();

        // Route can be null!
        if (route == null || route.ipv4 == null || ((!route.hasPort[0] || route.unsecuredPort < 0) && 
                (!route.hasPort[1] || route.securedPort < 0))) {

            Log.warn("RouteUtil", "Incomplete or null inet route", null);
            uri = null;
            return;
        }

        String encodedSsid = WhisperLinkUtil.encodeUriValue(ssid);
        if (WhisperLinkUtil.isEmpty(encodedSsid)) {
            Log.warn("RouteUtil", "Invalid local SSID", null);
            uri = null;
            return;
        }

        String localMac = WhisperLinkUtil.encodeUriValue(route.mac);
        String localIpv4 = route.ipv4;
        int localPortUnsec = route.unsecuredPort;
        int localPortSec = route.securedPort;
        Log.debug("RouteUtil", "Created uri for local inet route", null);
        // Both ports are written whatever their hasPort flags say.
        uri = "uri:urn:inet-endpoint:ssid:" + encodedSsid
                + ":mac:" + localMac
                + ":ipv4:" + localIpv4
                + ":unsec:" + localPortUnsec
                + ":sec:" + localPortSec;
    }
    
    public String currentSsid() {
        WifiManager wifiMan = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        if (wifiInf != null) {
            return wifiInf.getSSID();
        }
        return null;
    }
}
