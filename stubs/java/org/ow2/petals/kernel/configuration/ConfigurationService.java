// Stand-in for the host kernel's API: the configuration that the kernel hands to its components.
package org.ow2.petals.kernel.configuration;

public interface ConfigurationService {

    ContainerConfiguration getContainerConfiguration();
}
