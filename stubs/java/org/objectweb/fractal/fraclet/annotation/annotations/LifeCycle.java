// Stand-in for the Fraclet annotations read by the host kernel (not served by Maven Central).
package org.objectweb.fractal.fraclet.annotation.annotations;

import org.objectweb.fractal.fraclet.annotation.annotations.type.LifeCycleType;

public @interface LifeCycle {
    LifeCycleType on();
}
