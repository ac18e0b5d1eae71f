// Stand-in for the native library NetworkJni behind NativeCaller, on the robot's side of Wi-Fi
// provisioning over the robot's own access point. A Robolectric shadow (listed in
// robolectric.properties) of NativeCaller's static initializer, which loads the library, and of
// the native methods the app calls. A robot in access-point mode waits for the phone to join its
// network; ApModeConnect hands it the home Wi-Fi name and password and the cloud's host. The robot
// answers with its serial number and MAC through BridgeService.ApModeCallback, as the library
// does, then leaves access-point mode, joins the home Wi-Fi and reports to the cloud at that host:
// when the host leads to the stand-in cloud, the cloud knows it as a robot waiting to be bound.
// Plain stand-in, not the real library or firmware.
package standin;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeCaller.class)
public class ShadowNativeCaller {

    /** Robots in access-point mode, by the name of their network. */
    private static final Map<String, ApRobot> robots = new LinkedHashMap<>();

    /** A robot that has opened its access point; it keeps what the phone sent it. */
    public static final class ApRobot {
        private final Cloud cloud;
        private final String sn;
        private final String mac;
        private String homeSsid;
        private String homePassword;

        ApRobot(Cloud cloud, String sn, String mac) {
            this.cloud = cloud;
            this.sn = sn;
            this.mac = mac;
        }

        /** The home Wi-Fi name the phone sent, or null before it did. */
        public synchronized String homeSsid() {
            return homeSsid;
        }

        public synchronized String homePassword() {
            return homePassword;
        }
    }

    /**
     * Puts a robot of this cloud into access-point mode: its network carries this name until the
     * phone has configured it. Robots left waiting by an earlier cloud are gone.
     */
    public static ApRobot robotInApMode(Cloud cloud, String ap, String sn, String mac) {
        ApRobot robot = new ApRobot(cloud, sn, mac);
        synchronized (robots) {
            robots.values().removeIf(waiting -> waiting.cloud != cloud);
            robots.put(ap, robot);
        }
        return robot;
    }

    /**
     * Robolectric runs this in place of NativeCaller's static initializer, so nothing in that
     * initializer runs here.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The library keeps the context to call back into Java; the stand-in calls BridgeService directly. */
    @Implementation
    protected static void SetCallbackContext(Context context) {
    }

    /**
     * Sends the home Wi-Fi credentials and the cloud host to the robot whose access point the phone
     * is on; nothing answers when the phone is on no robot's network.
     */
    @Implementation
    protected static void ApModeConnect(String ssid, String password, int uid, String serverHost) {
        ApRobot robot;
        synchronized (robots) {
            robot = robots.remove(currentNetwork());
        }
        if (robot == null) {
            return;
        }
        synchronized (robot) {
            robot.homeSsid = ssid;
            robot.homePassword = password;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("devsn", robot.sn);
        answer.addProperty("mac", robot.mac);
        new Thread(() -> {
            // The app reads only the content; the type is passed as 0.
            BridgeService.ApModeCallback(0, answer.toString());
            if (reaches(serverHost)) {
                robot.cloud.addRobot(robot.sn, robot.mac);
            }
        }, "NetworkJni").start();
    }

    /** Ends the access-point exchange; the exchange above is over as soon as the robot answered. */
    @Implementation
    protected static void ApModeExit() {
    }

    private static String currentNetwork() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getSSID().replace("\"", "");
    }

    /** True when the host name leads to the stand-in cloud (it listens on localhost). */
    private static boolean reaches(String host) {
        try {
            return !host.isEmpty() && InetAddress.getByName(host).equals(InetAddress.getByName("localhost"));
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
