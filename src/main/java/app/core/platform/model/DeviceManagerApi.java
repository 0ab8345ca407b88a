/*
 * Declares the remote operations of the DeviceManager service; every call declares TException, so
 * callers must handle a failure on each one. Results come back as DeviceResponse, DataExporter,
 * Device or ServiceDescription values.
 */
package app.core.platform.model;

import org.apache.thrift.TException;

import java.util.List;

/**
 * The DeviceManager service every device hosts: peers publish, remove and exchange services
 * through it, and read this device's information and services.
 */
public interface DeviceManagerApi {
    DeviceResponse addServices(DeviceResponse deviceServices, String explorerId) throws TException;

    DeviceResponse queryService(String serviceName) throws TException;

    DeviceResponse listServices() throws TException;

    DataExporter getDataExporter(String serviceName) throws TException;

    Transport getTransport(boolean b) throws TException;

    void updateExporter(DataExporter dataExporter, boolean b) throws TException;

    Device getDeviceInfo() throws TException;

    void removeExporter(DataExporter exporter) throws TException;

    ServiceDescription findService(String serviceName) throws TException;

    /**
     * removeServices and publishServices take the same arguments, so a set of services published
     * with a device, list and explorer id can be withdrawn with the same three values.
     */
    void removeServices(Device device, List<ServiceDescription> services, String explorerId) throws TException;

    void publishServices(Device device, List<ServiceDescription> services, String explorerId) throws TException;
}
