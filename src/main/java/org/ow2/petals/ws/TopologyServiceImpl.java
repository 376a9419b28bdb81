/*
 * Answers topology queries for a multi-container setup by delegating to the bound
 * communication-layer topology service, which can describe many containers.
 * getAllContainerInformation converts every returned configuration, and getContainerInformation
 * looks up a single one by name. Both pass through a private helper that copies the name, host,
 * web service port and prefix into a ContainerInformation. PetalsException from the topology
 * service is turned into PEtALSWebServiceException. start and stop only log, and start needs the
 * logger set first because it wraps the logger in LoggingUtil.
 */
package org.ow2.petals.ws;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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
import org.ow2.petals.kernel.api.server.PetalsException;
import org.ow2.petals.kernel.configuration.ContainerConfiguration;
import org.ow2.petals.kernel.ws.api.PEtALSWebServiceException;
import org.ow2.petals.kernel.ws.api.TopologyService;
import org.ow2.petals.kernel.ws.api.to.ContainerInformation;
import org.ow2.petals.tools.ws.KernelWebService;
import org.ow2.petals.util.LoggingUtil;

/**
 * Implement {@link TopologyService} interface to provide Topology information <br>
 * over a web service call.
 * 
 */
@FractalComponent
@Provides(interfaces = { //
@Interface(name = "webservice", signature = TopologyService.class), //
@Interface(name = "service", signature = KernelWebService.class)//
})
public class TopologyServiceImpl implements //
        BindingController, //
        LifeCycleController,//
        TopologyService,//
        KernelWebService {

    private Logger logger;

    private LoggingUtil log;

    private LoggerFactory loggerFactory;

    private Component component;

    // Fully qualified because the class implements the kernel web-service TopologyService imported
    // above while consuming this different communication-layer TopologyService.
    @Requires(name = "topology", signature = org.ow2.petals.communication.topology.TopologyService.class)
    private org.ow2.petals.communication.topology.TopologyService topologyService;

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
        // Replaces any logger bound under "logger", so the later binding decides which logger is
        // used.
        logger = getLoggerFactory().getLogger("logger");
    }

    public void startFc() throws IllegalLifeCycleException {
        try {
            start();
        }
        catch (Exception e) {
            // Only the message text survives; the caught exception is not chained as the cause.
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

        Set <ContainerConfiguration> containerConfigurations = null;

        try {
            // The null argument is passed to the topology service as is.
            containerConfigurations = topologyService.getContainersConfiguration(null);
        }
        catch (PetalsException e) {
            // Neither the warning nor the new exception includes the original exception or its
            // message, unlike getContainerInformation below, which appends it.
            log.warning("Can not retrieve containers configuration");
            throw new PEtALSWebServiceException("Can not retrieve containers configuration");
        }

        List <ContainerInformation> containerInformationList = new ArrayList <ContainerInformation> ();

        // One entry is produced per configuration, in the iteration order of the returned Set.
        for (ContainerConfiguration containerConfiguration : containerConfigurations) {
            containerInformationList.add(getContainerInformation(containerConfiguration));
        }

        return containerInformationList;
    }

    public ContainerInformation getContainerInformation(String containerName) throws PEtALSWebServiceException {

        ContainerConfiguration containerConfiguration = null;

        try {
            // A lookup failure surfaces as a PEtALSWebServiceException whose text embeds the
            // original message.
            containerConfiguration = topologyService.getContainerConfiguration(containerName);
        }
        catch (PetalsException e) {
            throw new PEtALSWebServiceException("Problem while getting container configuration ("
                    + e.getMessage() + ")");
        }

        // A null result, rather than an exception, is how an unknown name shows up, so the two
        // cases produce different messages.
        if (containerConfiguration == null) {
            throw new PEtALSWebServiceException("This is not a valid container name (" + containerName + " not found in topology)");
        }

        return getContainerInformation(containerConfiguration);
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

        // Accepts "logger", "logger-factory", "component" and "topology"; any other name throws
        // NoSuchInterfaceException.
        if (clientItfName.equals("logger")) {
            logger = (Logger) serverItf;
        } else if (clientItfName.equals("logger-factory")) {
            setLoggerFactory((LoggerFactory) serverItf);
        } else if (clientItfName.equals("component")) {
            component = (Component) serverItf;
        } else if (clientItfName.equals("topology")) {
            // The runtime-class check turns a wrongly typed server interface into
            // IllegalBindingException before the cast can fail.
            if (org.ow2.petals.communication.topology.TopologyService.class.isAssignableFrom(serverItf.getClass())) {
                this.topologyService = (org.ow2.petals.communication.topology.TopologyService) serverItf;
            } else {
                throw new IllegalBindingException("server interfaces connected to " + clientItfName
                        + " must be instances of " + org.ow2.petals.communication.topology.TopologyService.class.getName());
            }
        } else {
            throw new NoSuchInterfaceException("Client interface '" + clientItfName + "' is undefined.");
        }
    }



    // Reports only "topology", although bindFc also accepts the logger, logger factory and
    // component names; lookupFc and unbindFc handle "topology" alone.
    public String[] listFc() {
        final List <String> interfaceList = new ArrayList <String> ();

        interfaceList.add("topology");

        return interfaceList.toArray(new String[] {});
    }



    public Object lookupFc(String clientItfName) throws NoSuchInterfaceException {
        if (clientItfName.equals("topology")) {
            return this.topologyService;
        } else {
            throw new NoSuchInterfaceException("Client interface '" + clientItfName + "' is undefined.");
        }
    }



    public void unbindFc(String clientItfName) throws NoSuchInterfaceException, IllegalBindingException,
            IllegalLifeCycleException {
        if (clientItfName.equals("topology")) {
            // Both queries dereference this field, so it must be bound again before they are used.
            this.topologyService = null;
        } else {
            throw new NoSuchInterfaceException("Client interface '" + clientItfName + "' is undefined.");
        }
    }
}
