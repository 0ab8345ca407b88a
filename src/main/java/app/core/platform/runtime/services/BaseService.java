/*
 * Contract a hosted service implements: its processor for incoming calls, its description, an
 * owner object, and start and stop hooks.
 */
package app.core.platform.runtime.services;

import app.core.platform.model.ServiceDescription;

import org.apache.thrift.TProcessor;

/**
 * A service the platform hosts: its description, the processor that serves it and lifecycle hooks.
 */
public abstract class BaseService {
    public abstract TProcessor getStub();

    public abstract Object getOwner();

    public abstract void startServices();

    public abstract void stopServices();

    public abstract ServiceDescription getDefaultService();
}
