// Stand-in for the host kernel's API: the configuration of one container, filled by the host.
package org.ow2.petals.kernel.configuration;

import java.util.Properties;

public class ContainerConfiguration {

    private String name;

    private String host;

    private int webservicePort;

    private String webservicePrefix;

    private String rootDirectoryPath;

    private String workDirectoryPath;

    private Properties userConfiguration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getWebservicePort() {
        return webservicePort;
    }

    public void setWebservicePort(int webservicePort) {
        this.webservicePort = webservicePort;
    }

    public String getWebservicePrefix() {
        return webservicePrefix;
    }

    public void setWebservicePrefix(String webservicePrefix) {
        this.webservicePrefix = webservicePrefix;
    }

    public String getRootDirectoryPath() {
        return rootDirectoryPath;
    }

    public void setRootDirectoryPath(String rootDirectoryPath) {
        this.rootDirectoryPath = rootDirectoryPath;
    }

    public String getWorkDirectoryPath() {
        return workDirectoryPath;
    }

    public void setWorkDirectoryPath(String workDirectoryPath) {
        this.workDirectoryPath = workDirectoryPath;
    }

    public Properties getUserConfiguration() {
        return userConfiguration;
    }

    public void setUserConfiguration(Properties userConfiguration) {
        this.userConfiguration = userConfiguration;
    }
}
