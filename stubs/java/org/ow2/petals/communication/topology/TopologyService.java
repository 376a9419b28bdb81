// Stand-in for the host kernel's API: the kernel's view of the containers of the topology.
package org.ow2.petals.communication.topology;

import java.util.Set;

import org.ow2.petals.kernel.api.server.PetalsException;
import org.ow2.petals.kernel.configuration.ContainerConfiguration;

public interface TopologyService {

    /**
     * @param selector null for every container of the topology.
     */
    Set<ContainerConfiguration> getContainersConfiguration(String selector) throws PetalsException;

    /**
     * @return the named container's configuration, or null when the topology has no such container.
     */
    ContainerConfiguration getContainerConfiguration(String name) throws PetalsException;
}
