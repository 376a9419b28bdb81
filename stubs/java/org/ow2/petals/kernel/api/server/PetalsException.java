// Stand-in for the host kernel's API: the kernel's checked exception.
package org.ow2.petals.kernel.api.server;

public class PetalsException extends Exception {

    private static final long serialVersionUID = 1L;

    public PetalsException(String message) {
        super(message);
    }
}
