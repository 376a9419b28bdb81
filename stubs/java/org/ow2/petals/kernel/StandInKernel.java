// Stand-in for the kernel that hosts the components: it reads a topology file, binds and starts the
// web console and the two topology services, prints what their web services answer, and stops them
// when a line is entered. It does the host's part and no more.
package org.ow2.petals.kernel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.objectweb.fractal.api.control.BindingController;
import org.objectweb.fractal.api.control.LifeCycleController;
import org.objectweb.util.monolog.Monolog;
import org.objectweb.util.monolog.api.LoggerFactory;
import org.ow2.petals.communication.topology.TopologyService;
import org.ow2.petals.kernel.api.server.PetalsException;
import org.ow2.petals.kernel.configuration.ConfigurationService;
import org.ow2.petals.kernel.configuration.ContainerConfiguration;
import org.ow2.petals.kernel.ws.api.PEtALSWebServiceException;
import org.ow2.petals.kernel.ws.api.to.ContainerInformation;
import org.ow2.petals.webconsole.WebConsoleImpl;
import org.ow2.petals.ws.StandaloneTopologyServiceImpl;
import org.ow2.petals.ws.TopologyServiceImpl;

/**
 * Usage: StandInKernel TOPOLOGY_FILE [CONTAINER_NAME ...]
 */
public class StandInKernel implements ConfigurationService, TopologyService {

    private static final String HOST_SUFFIX = ".host";

    private final File topologyFile;

    private final ContainerConfiguration local;

    public StandInKernel(File topologyFile) throws PetalsException {
        this.topologyFile = topologyFile;
        Properties topology = readTopology();
        local = containerConfiguration(topology, topology.getProperty("local"));
        local.setRootDirectoryPath(topology.getProperty("root"));
        local.setWorkDirectoryPath(topology.getProperty("work"));
        local.setUserConfiguration(topology);
        new File(local.getWorkDirectoryPath()).mkdirs();
    }

    private Properties readTopology() throws PetalsException {
        Properties topology = new Properties();
        try (InputStream in = new FileInputStream(topologyFile)) {
            topology.load(in);
        }
        catch (IOException e) {
            throw new PetalsException("Can not read the topology file " + topologyFile + " (" + e.getMessage() + ")");
        }
        return topology;
    }

    private static ContainerConfiguration containerConfiguration(Properties topology, String name) {
        ContainerConfiguration containerConfiguration = new ContainerConfiguration();
        containerConfiguration.setName(name);
        containerConfiguration.setHost(topology.getProperty(name + HOST_SUFFIX));
        containerConfiguration.setWebservicePort(Integer.parseInt(topology.getProperty(name + ".webservicePort")));
        containerConfiguration.setWebservicePrefix(topology.getProperty(name + ".webservicePrefix"));
        return containerConfiguration;
    }

    public ContainerConfiguration getContainerConfiguration() {
        return local;
    }

    public Set<ContainerConfiguration> getContainersConfiguration(String selector) throws PetalsException {
        Properties topology = readTopology();
        Set<ContainerConfiguration> containerConfigurations = new LinkedHashSet<ContainerConfiguration>();
        for (String key : new TreeSet<String>(topology.stringPropertyNames())) {
            if (key.endsWith(HOST_SUFFIX)) {
                containerConfigurations.add(containerConfiguration(topology,
                        key.substring(0, key.length() - HOST_SUFFIX.length())));
            }
        }
        return containerConfigurations;
    }

    public ContainerConfiguration getContainerConfiguration(String name) throws PetalsException {
        Properties topology = readTopology();
        return topology.containsKey(name + HOST_SUFFIX) ? containerConfiguration(topology, name) : null;
    }

    private static void print(String title, org.ow2.petals.kernel.ws.api.TopologyService service, String name) {
        System.out.println(title);
        try {
            List<ContainerInformation> answer = name == null ? service.getAllContainerInformation()
                    : List.of(service.getContainerInformation(name));
            for (ContainerInformation containerInformation : answer) {
                System.out.println("  host name " + containerInformation.getHostName() + ", IP address "
                        + containerInformation.getIpAddress() + ", webservice port "
                        + containerInformation.getWebServicePort() + ", prefix "
                        + containerInformation.getWebServicePrefix());
            }
        }
        catch (PEtALSWebServiceException e) {
            System.out.println("  " + e.getMessage());
        }
    }

    public static void main(String[] args) throws Exception {
        StandInKernel kernel = new StandInKernel(new File(args[0]));
        LoggerFactory loggerFactory = Monolog.initialize();

        WebConsoleImpl webConsole = new WebConsoleImpl();
        TopologyServiceImpl topologyService = new TopologyServiceImpl();
        StandaloneTopologyServiceImpl standaloneTopologyService = new StandaloneTopologyServiceImpl();
        for (BindingController component : new BindingController[] { webConsole, topologyService,
                standaloneTopologyService }) {
            component.bindFc("logger-factory", loggerFactory);
        }
        webConsole.bindFc("configuration", kernel);
        topologyService.bindFc("topology", kernel);
        standaloneTopologyService.bindFc("configuration", kernel);

        LifeCycleController[] lifeCycles = { webConsole, topologyService, standaloneTopologyService };
        for (LifeCycleController lifeCycle : lifeCycles) {
            lifeCycle.startFc();
        }

        print("TopologyServiceImpl.getAllContainerInformation():", topologyService, null);
        print("StandaloneTopologyServiceImpl.getAllContainerInformation():", standaloneTopologyService, null);
        for (int i = 1; i < args.length; i++) {
            print("TopologyServiceImpl.getContainerInformation(" + args[i] + "):", topologyService, args[i]);
        }

        System.out.println("Enter a line to stop.");
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        for (LifeCycleController lifeCycle : lifeCycles) {
            lifeCycle.stopFc();
        }
    }
}
