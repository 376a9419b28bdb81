// Stand-in for the host kernel's API: marks a component interface that the kernel publishes as a web service.
package org.ow2.petals.tools.ws;

public interface KernelWebService {
}
