// Stand-in for the host kernel's API: what the topology web service tells of one container.
package org.ow2.petals.kernel.ws.api.to;

public class ContainerInformation {

    private String hostName;

    private String ipAddress;

    private int webServicePort;

    private String webServicePrefix;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getWebServicePort() {
        return webServicePort;
    }

    public void setWebServicePort(int webServicePort) {
        this.webServicePort = webServicePort;
    }

    public String getWebServicePrefix() {
        return webServicePrefix;
    }

    public void setWebServicePrefix(String webServicePrefix) {
        this.webServicePrefix = webServicePrefix;
    }
}
