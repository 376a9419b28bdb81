/*
 * Starts a WebConsoleImpl the way a host would: it binds a Monolog logger factory and a
 * configuration service, then calls startFc, and checks what the running console exposes. One test
 * fetches the root page over HTTP and checks the published system properties and the unpacked
 * index.html, then stops the console and expects its port to refuse connections. The other test
 * expects a non-numeric port to make startFc fail.
 */
package org.ow2.petals.webconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.fractal.api.control.IllegalLifeCycleException;
import org.objectweb.util.monolog.Monolog;
import org.ow2.petals.kernel.configuration.ConfigurationService;
import org.ow2.petals.kernel.configuration.ContainerConfiguration;

public class WebConsoleImplTest {

    @Rule
    public TemporaryFolder workDirectory = new TemporaryFolder();

    /**
     * Both bindings must be in place before startFc is called. The work directory is the per-test
     * temporary folder, so whatever the console writes there is deleted after each test.
     */
    private WebConsoleImpl start(String port) throws Exception {
        ContainerConfiguration containerConfiguration = new ContainerConfiguration();
        containerConfiguration.setHost("localhost");
        containerConfiguration.setRootDirectoryPath("target/root");
        containerConfiguration.setWorkDirectoryPath(workDirectory.getRoot().getPath());
        Properties userConfiguration = new Properties();
        userConfiguration.setProperty("user.webconsole.port", port);
        userConfiguration.setProperty("user.webconsole.bind", "127.0.0.1");
        containerConfiguration.setUserConfiguration(userConfiguration);

        WebConsoleImpl webConsole = new WebConsoleImpl();
        webConsole.bindFc("logger-factory", Monolog.initialize());
        // ConfigurationService has a single method, so a lambda that returns the prepared
        // configuration can serve as the bound service.
        webConsole.bindFc("configuration", (ConfigurationService) () -> containerConfiguration);
        webConsole.startFc();
        return webConsole;
    }

    @Test
    public void servesTheConsoleUntilStopped() throws Exception {
        int port;
        // Opening a ServerSocket on port 0 lets the operating system pick a free port. The socket
        // is closed again before the console starts, so that the console can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        WebConsoleImpl webConsole = start(Integer.toString(port));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
            assertEquals(200, connection.getResponseCode());
            String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>Web console</h1>"));
            assertEquals(Integer.toString(port), System.getProperty("webconsole.port"));
            assertEquals("localhost", System.getProperty("webconsole.host"));
            assertTrue(new File(workDirectory.getRoot(), "petals-webconsole/webapp/index.html").isFile());
        }
        finally {
            webConsole.stopFc();
        }
        // Once stopFc has run, nothing should listen on the port, so a plain connect must be
        // refused.
        assertThrows(ConnectException.class, () -> new Socket("localhost", port).close());
    }

    @Test
    public void nonNumericPortFailsTheStart() {
        // A port value that is not a number must fail startFc with IllegalLifeCycleException; any
        // other exception type fails this test.
        assertThrows(IllegalLifeCycleException.class, () -> start("console"));
    }
}
