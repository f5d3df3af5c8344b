/*
 * Empty abstract class whose only role is to pass FrameListUtils' members on to subclasses.
 */
package app.ui;

abstract public class ResourceBase extends FrameListUtils {}
