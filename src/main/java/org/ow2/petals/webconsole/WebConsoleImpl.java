/*
 * Embeds a Jetty server that serves the web console WAR, as a Fractal component. bindFc supplies
 * the logger, the logger factory and the ConfigurationService. start reads the container
 * configuration to choose the port and bind address, publishes the port and host as system
 * properties, deploys the WAR at "/" and starts Jetty. stop then shuts Jetty down. Both the logger
 * and the configuration must be bound before start, because start wraps the logger in LoggingUtil
 * and dereferences the configuration service.
 */
package org.ow2.petals.webconsole;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;
import org.objectweb.fractal.api.NoSuchInterfaceException;
import org.objectweb.fractal.api.control.BindingController;
import org.objectweb.fractal.api.control.IllegalBindingException;
import org.objectweb.fractal.api.control.IllegalLifeCycleException;
import org.objectweb.fractal.api.control.LifeCycleController;
import org.objectweb.fractal.fraclet.annotation.annotations.FractalComponent;
import org.objectweb.fractal.fraclet.annotation.annotations.Interface;
import org.objectweb.fractal.fraclet.annotation.annotations.LifeCycle;
import org.objectweb.fractal.fraclet.annotation.annotations.Provides;
import org.objectweb.fractal.fraclet.annotation.annotations.Requires;
import org.objectweb.fractal.fraclet.annotation.annotations.type.LifeCycleType;
import org.objectweb.util.monolog.api.Logger;
import org.objectweb.util.monolog.api.LoggerFactory;
import org.ow2.petals.kernel.configuration.ConfigurationService;
import org.ow2.petals.kernel.configuration.ContainerConfiguration;
import org.ow2.petals.util.LoggingUtil;

/**
 * WebConsole component start a webconsole hosted in Jetty.
 * 
 */
@FractalComponent
@Provides(interfaces = { @Interface(name = "service", signature = WebConsoleInterface.class) })
public class WebConsoleImpl implements //
        BindingController, //
        LifeCycleController,//
        WebConsoleInterface {

    private LoggerFactory loggerFactory;

    /**
     * Property defining the port of the Jetty server
     */
    private static final String PROPERTY_WEBCONSOLE_PORT = "user.webconsole.port";

    /**
     * Property defining the address that the Jetty server binds to
     */
    private static final String PROPERTY_WEBCONSOLE_BIND = "user.webconsole.bind";

    /**
     * Default port for the Jetty server
     */
    private static final int DEFAULT_PORT = 7878;

    /** The logger. */
    protected Logger logger;

    private LoggingUtil log;

    // Keeps its value between starts: start changes it only when the port property is present, so
    // a port read on an earlier start survives if the property later disappears.
    private int port = DEFAULT_PORT;

    private String host;

    @Requires(name = "configuration", signature = ConfigurationService.class)
    private ConfigurationService configurationService;

    private Server server;

    /**
     * @return the logger.
     */

    public Logger getLogger() {
        return logger;
    }


    /**
     * @param logger the logger to set.
     */
    public void setLogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * Get the logger factory of this component.
     * 
     * @return the logger factory.
     */
    public LoggerFactory getLoggerFactory() {
        return this.loggerFactory;
    }

    public String getFcState() {
        return null;
    }

    /**
     * Set the logger factory of this component.
     * 
     * @param loggerFactory the logger factory to set.
     */
    public void setLoggerFactory(final LoggerFactory loggerFactory) {
        this.loggerFactory = loggerFactory;
        // Overwrites whatever logger was bound under "logger", so whichever of the "logger" and
        // "logger-factory" bindings happens last decides the logger.
        logger = this.getLoggerFactory().getLogger("logger");
    }

    @LifeCycle(on = LifeCycleType.START)
    protected void start() throws IllegalLifeCycleException {

        // stop also writes through this LoggingUtil, so it exists only once start has run.
        log = new LoggingUtil(logger);
        
        // Crucial : where is the webconsole..
        ContainerConfiguration containerConfiguration = configurationService.getContainerConfiguration();

        // Check for a property to get the webconsole port from the container configuration. If this
        // property is not set, we use the DEFAULT_PORT value as the jetty port
        if (containerConfiguration.getUserConfiguration() != null
                && containerConfiguration.getUserConfiguration().containsKey(PROPERTY_WEBCONSOLE_PORT)) {
            // For example, a value of "8080" makes Jetty listen on 8080. A value of "abc" is
            // logged and rethrown, and startFc then turns it into an IllegalLifeCycleException. A
            // non-String value fails the cast with ClassCastException, which startFc converts the
            // same way.
            try {
                // Set the port for jetty with the user configuration value
                this.port = Integer.parseInt((String) containerConfiguration.getUserConfiguration().get(
                        PROPERTY_WEBCONSOLE_PORT));
            } catch (final NumberFormatException e) {
                log.error("The parameter " + PROPERTY_WEBCONSOLE_PORT + " is not set properly", e);
                throw e;
            }
        }
        // Set only after the user property has been applied, so the property holds the port
        // actually used (7878 when no property is given).
        System.setProperty("webconsole.port", Integer.toString(this.port));

        host = containerConfiguration.getHost();
        // System.setProperty rejects a null value, so the container configuration must supply a
        // host.
        System.setProperty("webconsole.host", host);

        server = new Server();

        SelectChannelConnector connector = new SelectChannelConnector();

        // bind webconsole to 0.0.0.0, unless the user configuration names another address
        connector.setHost(containerConfiguration.getUserConfiguration() == null ? "0.0.0.0"
                : containerConfiguration.getUserConfiguration().getProperty(PROPERTY_WEBCONSOLE_BIND, "0.0.0.0"));
        // Uses the same resolved port that was published above, so the property and the listener
        // agree.
        connector.setPort(this.port);

        server.setConnectors(new Connector[] { connector });

        WebAppContext context = new WebAppContext();
        context.setContextPath("/");
        // Built by plain concatenation: a root directory of "/opt/petals" gives
        // "/opt/petals/webapps/petals-webconsole.war".
        context.setWar(containerConfiguration.getRootDirectoryPath() + "/webapps/petals-webconsole.war");
        File workDir = new File(containerConfiguration.getWorkDirectoryPath());
        // The WAR is unpacked into the "petals-webconsole" subdirectory of the container work
        // directory.
        context.setTempDirectory(new File(workDir, "petals-webconsole"));
        context.setExtractWAR(true);

        server.setHandler(context);

        // Startup failures are only logged as warnings and not rethrown, so the component still
        // counts as started even if Jetty is not running. The InterruptedException handler comes
        // first because it is more specific than Exception.
        try {
            this.log.debug("Starting embedded Jetty...");
            this.server.start();
            // The advertised URL uses the configured container host, not the connector bind
            // address, so the two can differ.
            this.log.info("PEtALS Web console is available at 'http://" + host + ":" + port + "'");

            // Logged as fixed text, whatever bind address was actually applied.
            log.info("Quickstart Version : WebConsole active on all Network Interfaces");
        }
        catch (InterruptedException e) {
            this.log.warning("Jetty server interrupted !", e);
        }
        catch (Exception e) {
            this.log.warning("Can not start Jetty server !", e);
        }
    }



    // Any exception, runtime ones included, becomes an IllegalLifeCycleException that carries only
    // the message text; the original exception is not attached as the cause.
    public void startFc() throws IllegalLifeCycleException {
        try {
            this.start();
        }
        catch (Exception e) {
            throw new IllegalLifeCycleException(e.getMessage());
        }
    }

    public void stopFc() throws IllegalLifeCycleException {
        try {
            this.stop();
        }
        catch (Exception e) {
            throw new IllegalLifeCycleException(e.getMessage());
        }
    }

    @LifeCycle(on = LifeCycleType.STOP)
    protected void stop() throws IllegalLifeCycleException {
        // Stop problems are logged and swallowed, so stopFc only fails if this method itself
        // throws.
        this.log.info("Stopping embedded Jetty...");
        try {
            this.server.stop();
        }
        catch (Exception e) {
            this.log.warning("Problem while stopping Jetty server", e);
        }
    }

    // ------------------------------------------
    // --- BindingController implementation -----
    // ------------------------------------------

    public void bindFc(String clientItfName, Object serverItf) throws NoSuchInterfaceException, IllegalBindingException,
            IllegalLifeCycleException {

        // A binding under "logger" sets the logger directly, while "logger-factory" derives it
        // through setLoggerFactory. Any name other than the three handled here is rejected with
        // NoSuchInterfaceException.
        if (clientItfName.equals("logger")) {
            logger = (Logger) serverItf;
        } else if (clientItfName.equals("logger-factory")) {
            this.setLoggerFactory((LoggerFactory) serverItf);
        } else if (clientItfName.equals("configuration")) {
            // isAssignableFrom on the runtime class checks the type before the cast; a mismatch
            // becomes IllegalBindingException rather than ClassCastException.
            if (ConfigurationService.class.isAssignableFrom(serverItf.getClass())) {
                this.configurationService = (ConfigurationService) serverItf;
            } else {
                throw new IllegalBindingException("server interfaces connected to " + clientItfName
                        + " must be instances of " + ConfigurationService.class.getName());
            }
        } else {
            throw new NoSuchInterfaceException("Client interface '" + clientItfName + "' is undefined.");
        }
    }



    // Lists only "configuration", even though bindFc also accepts "logger" and "logger-factory";
    // lookupFc and unbindFc also recognise only that name.
    public String[] listFc() {
        final List <String> interfaceList = new ArrayList <String> ();

        interfaceList.add("configuration");

        return interfaceList.toArray(new String[] {});
    }



    public Object lookupFc(String clientItfName) throws NoSuchInterfaceException {
        if (clientItfName.equals("configuration")) {
            return this.configurationService;
        } else {
            throw new NoSuchInterfaceException("Client interface '" + clientItfName + "' is undefined.");
        }
    }



    public void unbindFc(String clientItfName) throws NoSuchInterfaceException, IllegalBindingException,
            IllegalLifeCycleException {
        if (clientItfName.equals("configuration")) {
            // After this, start needs the binding restored first, because it reads the container
            // configuration through this field.
            this.configurationService = null;
        } else {
            throw new NoSuchInterfaceException("Client interface '" + clientItfName + "' is undefined.");
        }
    }
}
