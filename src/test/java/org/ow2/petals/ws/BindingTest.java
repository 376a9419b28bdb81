/*
 * Checks each of the three components the same way. bindFc must reject an object of the wrong type
 * on the component's real client interface with IllegalBindingException. It must reject an unknown
 * interface name with NoSuchInterfaceException.
 */
package org.ow2.petals.ws;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.objectweb.fractal.api.NoSuchInterfaceException;
import org.objectweb.fractal.api.control.BindingController;
import org.objectweb.fractal.api.control.IllegalBindingException;
import org.ow2.petals.webconsole.WebConsoleImpl;

public class BindingTest {

    @Test
    public void refusesWrongServerTypesAndUnknownClientInterfaces() {
        BindingController[] components = { new WebConsoleImpl(), new TopologyServiceImpl(),
                new StandaloneTopologyServiceImpl() };
        // These names pair by index with the components above: each is the client interface that
        // component accepts.
        String[] clientInterfaces = { "configuration", "topology", "configuration" };
        for (int i = 0; i < components.length; i++) {
            BindingController component = components[i];
            String clientInterface = clientInterfaces[i];
            assertThrows(IllegalBindingException.class, () -> component.bindFc(clientInterface, "not a service"));
            assertThrows(NoSuchInterfaceException.class, () -> component.bindFc("nosuch", "not a service"));
        }
    }
}
