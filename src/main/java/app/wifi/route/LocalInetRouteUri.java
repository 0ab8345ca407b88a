package app.wifi.route;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import discovery.WhisperLinkUtil;

import app.core.platform.model.InetRoute;
import app.connection.Log;

/**
 * uri stays null when the route or the current SSID is rejected.
 */
public class LocalInetRouteUri {

    public final Context  context;
    public final String   uri;

    public LocalInetRouteUri(InetRoute route, Context ctx) {
        // Set before currentSsid(), which reads this.context.
        context = ctx;
        String ssid = currentSsid();

        // Route can be null!
        if (route == null || route.ipv4 == null || ((!route.hasPort[0] || route.unsecuredPort < 0) && 
                (!route.hasPort[1] || route.securedPort < 0))) {

            // Reached when the route is null, lacks IPv4, or no port is both flagged in hasPort
            // and non-negative.
            String msg = "Incomplete or null inet route";
            Log.warn("RouteUtil", msg, null);
            uri = null;
            return;
        }

        String ssidenc = WhisperLinkUtil.encodeUriValue(ssid);
        if (WhisperLinkUtil.isEmpty(ssidenc)) {
            String msg = "Invalid local SSID";
            Log.warn("RouteUtil", msg, null);
            uri = null;
            return;
        }

        String local_mac = WhisperLinkUtil.encodeUriValue(route.mac);
        String local_ipv4 = route.ipv4;
        int local_portUnsec = route.unsecuredPort;
        int local_portSec = route.securedPort;
        Log.debug("RouteUtil", "Created uri for local inet route", null);
        // Both ports are written as stored, even one whose hasPort flag is unset.
        uri = "uri:urn:inet-endpoint:ssid:" + ssidenc
                + ":mac:" + local_mac
                + ":ipv4:" + local_ipv4
                + ":unsec:" + local_portUnsec
                + ":sec:" + local_portSec;
    }
    
    public String currentSsid() {
        WifiManager wifiMan = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        if (wifiInf != null) {
            String ssid = wifiInf.getSSID();
            return ssid;
        }
        return null;
    }
}
