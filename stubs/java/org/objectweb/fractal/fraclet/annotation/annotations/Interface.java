// Stand-in for the Fraclet annotations read by the host kernel (not served by Maven Central).
package org.objectweb.fractal.fraclet.annotation.annotations;

public @interface Interface {
    String name();

    Class<?> signature();
}
