// Stand-in for the door-lock gateway on the home network, which no registry serves: announces itself by mDNS (JmDNS) on the loopback interface only.
package stub.lock;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * 局域网里的门锁网关：在 127.0.0.1 上用 JmDNS 发布 "_hsp._tcp.local." 服务，主机名为
 * hostName（真网关的主机名带 "wisbetter_gateway"），TXT 记录为 mac、deviceType、discoverMode、
 * configIp、configTime。JmDNS 的组播只加入、只发往回环接口。
 */
public class LanGateway {

    public static final String SERVICE_TYPE = "_hsp._tcp.local.";

    private final String hostName;
    private final Map<String, String> txt = new LinkedHashMap<>();
    private JmDNS jmdns;

    public LanGateway(String hostName, String mac, int deviceType, int discoverMode, String configIp, int configTime) {
        this.hostName = hostName;
        txt.put("mac", mac);
        txt.put("deviceType", String.valueOf(deviceType));
        txt.put("discoverMode", String.valueOf(discoverMode));
        txt.put("configIp", configIp);
        txt.put("configTime", String.valueOf(configTime));
    }

    /** 开始在回环地址上发布，服务端口为 port */
    public synchronized void start(int port) throws IOException {
        jmdns = JmDNS.create(InetAddress.getByName("127.0.0.1"), hostName);
        jmdns.registerService(ServiceInfo.create(SERVICE_TYPE, hostName, port, 0, 0, txt));
        System.out.println("[lan-gateway] " + hostName + " announced on 127.0.0.1 " + txt);
    }

    public synchronized void stop() throws IOException {
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            jmdns.close();
            jmdns = null;
        }
    }
}
