// Stand-in for the host kernel's API: the topology web service that the kernel publishes.
package org.ow2.petals.kernel.ws.api;

import java.util.List;

import org.ow2.petals.kernel.ws.api.to.ContainerInformation;

public interface TopologyService {

    List<ContainerInformation> getAllContainerInformation() throws PEtALSWebServiceException;

    ContainerInformation getContainerInformation(String containerName) throws PEtALSWebServiceException;
}
