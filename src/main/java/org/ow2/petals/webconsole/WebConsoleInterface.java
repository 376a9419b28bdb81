package org.ow2.petals.webconsole;

/**
 * The "service" interface provided by the WebConsole component.
 */
public interface WebConsoleInterface {
}
