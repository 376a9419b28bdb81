/*
 * Runs TopologyServiceImpl against an in-memory kernel topology built from ContainerConfiguration
 * objects. It checks how kernel answers turn into ContainerInformation and how kernel failures
 * turn into PEtALSWebServiceException messages. The start helper binds a logger factory and an
 * anonymous TopologyService, then calls startFc; giving it no containers produces the failing
 * topology. The static container and assertDescribes helpers are shared with
 * StandaloneTopologyServiceImplTest.
 */
package org.ow2.petals.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.objectweb.util.monolog.Monolog;
import org.ow2.petals.communication.topology.TopologyService;
import org.ow2.petals.kernel.api.server.PetalsException;
import org.ow2.petals.kernel.configuration.ContainerConfiguration;
import org.ow2.petals.kernel.ws.api.PEtALSWebServiceException;
import org.ow2.petals.kernel.ws.api.to.ContainerInformation;

public class TopologyServiceImplTest {

    /**
     * Fills only the fields that the topology services map, and fixes the webservice prefix to
     * "services" for every test container.
     */
    static ContainerConfiguration container(String name, String host, int webservicePort) {
        ContainerConfiguration containerConfiguration = new ContainerConfiguration();
        containerConfiguration.setName(name);
        containerConfiguration.setHost(host);
        containerConfiguration.setWebservicePort(webservicePort);
        containerConfiguration.setWebservicePrefix("services");
        return containerConfiguration;
    }

    /**
     * The expected mapping: the container name becomes the host name, the host becomes the IP
     * address, and the webservice port and prefix are copied unchanged.
     */
    static void assertDescribes(ContainerConfiguration expected, ContainerInformation containerInformation) {
        assertEquals(expected.getName(), containerInformation.getHostName());
        assertEquals(expected.getHost(), containerInformation.getIpAddress());
        assertEquals(expected.getWebservicePort(), containerInformation.getWebServicePort());
        assertEquals(expected.getWebservicePrefix(), containerInformation.getWebServicePrefix());
    }

    /** The host's topology in the test: its containers, or a failure on every call when it has none. */
    private static TopologyServiceImpl start(ContainerConfiguration... containers) throws Exception {
        // A LinkedHashMap keeps the argument order, so getAllContainerInformation can be checked
        // position by position. A repeated name would replace the earlier entry.
        Map<String, ContainerConfiguration> topology = new LinkedHashMap<String, ContainerConfiguration>();
        for (ContainerConfiguration containerConfiguration : containers) {
            topology.put(containerConfiguration.getName(), containerConfiguration);
        }
        TopologyServiceImpl topologyService = new TopologyServiceImpl();
        topologyService.bindFc("logger-factory", Monolog.initialize());
        topologyService.bindFc("topology", new TopologyService() {
            public Set<ContainerConfiguration> getContainersConfiguration(String selector) throws PetalsException {
                return new LinkedHashSet<ContainerConfiguration>(reachable().values());
            }

            public ContainerConfiguration getContainerConfiguration(String name) throws PetalsException {
                return reachable().get(name);
            }

            // Only the empty case throws. In a non-empty topology an unknown name yields null from
            // getContainerConfiguration, and that is the case the "nosuch" lookup below exercises.
            private Map<String, ContainerConfiguration> reachable() throws PetalsException {
                if (topology.isEmpty()) {
                    throw new PetalsException("topology unreachable");
                }
                return topology;
            }
        });
        topologyService.startFc();
        return topologyService;
    }

    @Test
    public void describesEveryContainerAndOneByName() throws Exception {
        ContainerConfiguration c0 = container("c0", "localhost", 7600);
        ContainerConfiguration c1 = container("c1", "node1.example", 7601);
        TopologyServiceImpl topologyService = start(c0, c1);

        List<ContainerInformation> all = topologyService.getAllContainerInformation();
        assertEquals(2, all.size());
        assertDescribes(c0, all.get(0));
        assertDescribes(c1, all.get(1));
        assertDescribes(c1, topologyService.getContainerInformation("c1"));
        topologyService.stopFc();
    }

    @Test
    public void reportsUnknownNamesAndTopologyFailures() throws Exception {
        TopologyServiceImpl topologyService = start(container("c0", "localhost", 7600));
        // The kernel returns null for an unknown name, and the message appends the name and "not
        // found in topology" in parentheses.
        assertEquals("This is not a valid container name (nosuch not found in topology)",
                assertThrows(PEtALSWebServiceException.class, () -> topologyService.getContainerInformation("nosuch"))
                        .getMessage());

        // With no containers, every call on the bound topology throws. Listing all containers then
        // reports a fixed message without the cause, while a lookup by name appends the
        // PetalsException message in parentheses.
        TopologyServiceImpl failing = start();
        assertEquals("Can not retrieve containers configuration",
                assertThrows(PEtALSWebServiceException.class, failing::getAllContainerInformation).getMessage());
        assertEquals("Problem while getting container configuration (topology unreachable)",
                assertThrows(PEtALSWebServiceException.class, () -> failing.getContainerInformation("c0")).getMessage());
    }
}
