/*
 * Runs StandaloneTopologyServiceImpl against a configuration service that knows only the local
 * container c0, reusing the container and assertDescribes helpers of TopologyServiceImplTest. The
 * service is expected to report exactly that one container, both in the full list and by its own
 * name. It must refuse any other name with a message that names the local container.
 */
package org.ow2.petals.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.ow2.petals.ws.TopologyServiceImplTest.assertDescribes;
import static org.ow2.petals.ws.TopologyServiceImplTest.container;

import java.util.List;

import org.junit.Test;
import org.objectweb.util.monolog.Monolog;
import org.ow2.petals.kernel.configuration.ConfigurationService;
import org.ow2.petals.kernel.configuration.ContainerConfiguration;
import org.ow2.petals.kernel.ws.api.PEtALSWebServiceException;
import org.ow2.petals.kernel.ws.api.to.ContainerInformation;

public class StandaloneTopologyServiceImplTest {

    private final ContainerConfiguration local = container("c0", "localhost", 7600);

    private StandaloneTopologyServiceImpl start() throws Exception {
        StandaloneTopologyServiceImpl topologyService = new StandaloneTopologyServiceImpl();
        topologyService.bindFc("logger-factory", Monolog.initialize());
        topologyService.bindFc("configuration", (ConfigurationService) () -> local);
        topologyService.startFc();
        return topologyService;
    }

    @Test
    public void describesTheLocalContainerAlone() throws Exception {
        StandaloneTopologyServiceImpl topologyService = start();
        List<ContainerInformation> all = topologyService.getAllContainerInformation();
        assertEquals(1, all.size());
        assertDescribes(local, all.get(0));
        assertDescribes(local, topologyService.getContainerInformation("c0"));
        topologyService.stopFc();
    }

    @Test
    public void rejectsAnyOtherName() throws Exception {
        StandaloneTopologyServiceImpl topologyService = start();
        // Asking for any name but the local one fails, and the local name is appended in
        // parentheses: asking for c1 while the local container is c0 gives exactly this text.
        assertEquals("This is not a valid container name (mine is c0)",
                assertThrows(PEtALSWebServiceException.class, () -> topologyService.getContainerInformation("c1"))
                        .getMessage());
    }
}
