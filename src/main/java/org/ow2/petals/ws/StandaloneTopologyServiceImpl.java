/*
 * Answers topology queries for a stand-alone container: the only container it knows is the local
 * one described by the bound ConfigurationService. getAllContainerInformation returns a
 * one-element list, and getContainerInformation accepts only the local container's name. Both pass
 * the configuration to a private helper that copies its name, host, web service port and prefix
 * into a ContainerInformation. start and stop only log at debug level, and start needs the logger
 * set first because it wraps the logger in LoggingUtil.
 */
package org.ow2.petals.ws;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.fractal.api.Component;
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
import org.ow2.petals.kernel.ws.api.PEtALSWebServiceException;
import org.ow2.petals.kernel.ws.api.TopologyService;
import org.ow2.petals.kernel.ws.api.to.ContainerInformation;
import org.ow2.petals.tools.ws.KernelWebService;
import org.ow2.petals.util.LoggingUtil;

/**
 * Exposes the same object under "service" as a KernelWebService and under "webservice" as the
 * kernel TopologyService.
 */
@FractalComponent
@Provides(interfaces = { //
@Interface(name = "service", signature = KernelWebService.class), //
@Interface(name = "webservice", signature = TopologyService.class) //
})
public class StandaloneTopologyServiceImpl implements //
        BindingController, //
        LifeCycleController,//
        TopologyService,//
        KernelWebService {

    private Logger logger;

    private LoggingUtil log;

    private LoggerFactory loggerFactory;

    // Set only by a binding named "component" and returned unchanged by getComponent.
    private Component component;

    @Requires(name = "configuration", signature = ConfigurationService.class)
    private ConfigurationService configurationService;


    public Logger getLogger() {
        return logger;
    }

    @LifeCycle(on = LifeCycleType.START)
    protected void start() {
        log = new LoggingUtil(logger);
        log.debug("Starting...");
    }

    @LifeCycle(on = LifeCycleType.STOP)
    protected void stop() {
        log.debug("Stopping...");
    }

    /**
     * @param logger the logger to set.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public LoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    public String getFcState() {
        return null;
    }

    public void setLoggerFactory(LoggerFactory loggerFactory) {
        this.loggerFactory = loggerFactory;
        // Replaces any logger bound under "logger", so the later of the two bindings wins.
        logger = getLoggerFactory().getLogger("logger");
    }

    public void startFc() throws IllegalLifeCycleException {
        try {
            start();
        }
        catch (Exception e) {
            // Any failure becomes an IllegalLifeCycleException carrying only the message text.
            throw new IllegalLifeCycleException(e.getMessage());
        }
    }

    public void stopFc() throws IllegalLifeCycleException {
        try {
            stop();
        }
        catch (Exception e) {
            throw new IllegalLifeCycleException(e.getMessage());
        }
    }

    public List<ContainerInformation> getAllContainerInformation() throws PEtALSWebServiceException {

        List <ContainerInformation> containerInformationList = new ArrayList <ContainerInformation> ();
        // The list always holds exactly one entry, the local container, whatever the wider
        // topology contains.
        containerInformationList.add(getContainerInformation(configurationService.getContainerConfiguration()));

        return containerInformationList;
    }

    public ContainerInformation getContainerInformation(String containerName) throws PEtALSWebServiceException {

        // The match is exact and case-sensitive. A null name never equals the configured one, so
        // it gets the same exception, which tells the caller the valid name.
        if (!configurationService.getContainerConfiguration().getName().equals(containerName)) {
            throw new PEtALSWebServiceException("This is not a valid container name (mine is "
                    + configurationService.getContainerConfiguration().getName() + ")");
        }

        return getContainerInformation(configurationService.getContainerConfiguration());
    }

    private ContainerInformation getContainerInformation(ContainerConfiguration containerConfiguration) {
        ContainerInformation containerInformation = new ContainerInformation();

        containerInformation.setHostName(containerConfiguration.getName());
        containerInformation.setIpAddress(containerConfiguration.getHost());
        containerInformation.setWebServicePort(containerConfiguration.getWebservicePort());
        containerInformation.setWebServicePrefix(containerConfiguration.getWebservicePrefix());

        return containerInformation;

    }

    public Component getComponent() {
        return component;
    }



    // ------------------------------------------
    // --- BindingController implementation -----
    // ------------------------------------------

    public void bindFc(String clientItfName, Object serverItf) throws NoSuchInterfaceException, IllegalBindingException,
            IllegalLifeCycleException {

        // Accepts "logger", "logger-factory", "component" and "configuration"; any other name
        // throws NoSuchInterfaceException.
        if (clientItfName.equals("logger")) {
            logger = (Logger) serverItf;
        } else if (clientItfName.equals("logger-factory")) {
            setLoggerFactory((LoggerFactory) serverItf);
        } else if (clientItfName.equals("component")) {
            component = (Component) serverItf;
        } else if (clientItfName.equals("configuration")) {
            // Checks the runtime class first, so a wrong type is reported as
            // IllegalBindingException instead of failing in the cast.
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



    // Reports only "configuration", although bindFc accepts three more names; lookupFc and
    // unbindFc handle that name alone.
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
            // Both queries read the configuration through this field, so it must be bound again
            // before they are called.
            this.configurationService = null;
        } else {
            throw new NoSuchInterfaceException("Client interface '" + clientItfName + "' is undefined.");
        }
    }
}
