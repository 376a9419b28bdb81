// Stand-in for the host kernel's API: the exception that a kernel web service returns to its caller.
package org.ow2.petals.kernel.ws.api;

public class PEtALSWebServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PEtALSWebServiceException(String message) {
        super(message);
    }
}
