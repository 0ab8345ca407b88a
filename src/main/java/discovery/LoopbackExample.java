/*
 * Runs a two-process demo of the discovery stack. With no argument, main creates a temporary
 * records folder and launches a copy of itself with the argument peer as peer B. It waits for B's
 * first output line, then starts its own platform as peer A. A polls its registry until some
 * device lists the echo service and calls it through a ServiceConnection. It then closes B's
 * standard input to end B and relays B's remaining output. The processes coordinate only through
 * the shared folder, the service call and B's standard streams.
 */
package discovery;

import android.content.Context;
import android.content.ContextWrapper;

import app.connection.ServiceConnection;
import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;
import app.core.platform.model.ThriftIO;
import app.core.platform.runtime.services.ExplorerRegistry;
import device.core.DescribedDevice;
import device.core.platform.PlatformListener;
import device.core.platform.PlatformManager;
import device.runtime.Platform;
import device.service.Filter;
import device.util.TaskRunner;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library's example: two platforms on this machine, each in its own process. Peer B hosts an
 * echo service; peer A finds B through the local explorer, both exchange their services, and A
 * calls B's echo service through a ServiceConnection. Each step is printed.
 */
public class LoopbackExample {
    public static final String ECHO = "example.echo";

    public static void main(String[] args) throws Exception {
        // The peer argument selects peer B's role in the child process.
        if (args.length > 0 && args[0].equals("peer")) {
            runPeer();
            return;
        }
        File records = Files.createTempDirectory("discovery-records").toFile();
        Process peer = startPeer(records, "peer-B");
        BufferedReader peerOut = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
        // This blocks until B prints its platform-running line, so A's platform starts only after
        // B's is up.
        System.out.println(peerOut.readLine());
        // These are set before bind, so the config read when the platform is created sees them.
        System.setProperty("discovery.records", records.getPath());
        System.setProperty("discovery.name", "peer-A");
        PlatformListener listener = bind("ae.admedia.zak");
        Platform platform = Platform.getInstance();
        System.out.println("[peer-A] platform running: " + WhisperLinkUtil.describe(platform.localDevice) + " on port "
                + platform.localDevice.routes.get("inet").unsecuredPort);
        // Waiting for the echo service, rather than for any device, means B's services have been
        // recorded before the call. The wait lasts at most 20 seconds.
        Device peerB = waitForService(platform.registrar, ECHO, 20000);
        System.out.println("[peer-A] found " + WhisperLinkUtil.describe(peerB) + " through explorer " + LocalExplorer.ID + " at port "
                + peerB.routes.get("inet").unsecuredPort + "; service exchange: it offers "
                + platform.registrar.deviceRegistry.getServices(peerB.uuid));
        ServiceConnection<EchoClient, EchoClient> connection =
                new ServiceConnection<>(peerB, new ServiceDescription(ECHO), new EchoClient.Factory());
        try {
            // connect opens the connection and returns the EchoClient; the finally block closes it
            // even if the call throws.
            String reply = connection.connect().echo("hello from peer-A");
            System.out.println("[peer-A] called " + ECHO + " on channel " + connection.getChannel() + ": " + reply);
        } finally {
            connection.close();
        }
        // Closing B's standard input ends B's read loop, so B goes on to its final report and
        // exits.
        peer.getOutputStream().close();
        // B's remaining lines are relayed until its output stream ends.
        for (String line; (line = peerOut.readLine()) != null; ) {
            System.out.println(line);
        }
        System.out.println("[peer-A] peer exited with " + peer.waitFor());
        PlatformManager.InstanceHolder.instance.unbindSdk(listener);
        records.delete();
    }

    /** Starts peer B in a new process sharing the records folder; returns once its platform runs. */
    public static Process startPeer(File records, String name) throws Exception {
        // The child uses the running JVM and class path, so it runs this same class.
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Ddiscovery.records=" + records.getPath(), "-Ddiscovery.name=" + name,
                LoopbackExample.class.getName(), "peer");
        // B's standard error goes straight to this console. Its standard output stays a pipe that
        // main reads.
        return builder.redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    /** Peer B: hosts the echo service and runs until its standard input closes. */
    static void runPeer() throws Exception {
        EchoService echo = new EchoService();
        // The service is registered before bind, so any service exchange, which reads this store
        // when it runs, already lists echo.
        ExplorerRegistry.getInstance().getServiceStore().addService(echo.getDescription(), echo.getSession());
        PlatformListener listener = bind("ae.admedia.zak.peer");
        Platform platform = Platform.getInstance();
        System.out.println("[" + platform.localDevice.name + "] platform running with " + ECHO);
        // The flush lets main's readLine return now instead of when the buffer fills.
        System.out.flush();
        // Bytes are discarded until read returns -1, which happens when main closes the pipe.
        while (System.in.read() >= 0) {
            // wait for the end of input
        }
        // Returns the first registered device listing the DeviceManager service id, or null after
        // 5 seconds.
        Device peerA = waitForService(platform.registrar, WhisperLinkUtil.deviceManagerDescription().serviceId, 5000);
        // Exchanges run as posted tasks: once this task runs, the one that found peer A is done.
        CountDownLatch exchanged = new CountDownLatch(1);
        TaskRunner.post("LoopbackExample", exchanged::countDown);
        // The result of await is ignored, so the report prints even if the posted task has not run
        // within 5 seconds.
        exchanged.await(5, TimeUnit.SECONDS);
        System.out.println("[" + platform.localDevice.name + "] learned by the exchange: " + WhisperLinkUtil.describe(peerA) + " offers "
                + (peerA == null ? null : platform.registrar.deviceRegistry.getServices(peerA.uuid)));
        PlatformManager.InstanceHolder.instance.unbindSdk(listener);
    }

    static PlatformListener bind(final String packageName) throws InterruptedException {
        // onConnected releases this latch once the platform is up; bind waits at most 20 seconds
        // for it.
        final CountDownLatch connected = new CountDownLatch(1);
        // A ContextWrapper without a base context that only answers getPackageName. PlatformConfig
        // uses that name as the device name when discovery.name is unset.
        Context context = new ContextWrapper(null) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
        PlatformListener listener = new PlatformListener() {
            public void onSuspended() {
            }

            public void onEvent(int eventId) {
            }

            public void onError(int errorCode) {
                // Errors are only printed; bind then fails when the latch times out.
                System.out.println("platform failed to start: " + errorCode);
            }

            public void onConnected() {
                connected.countDown();
            }
        };
        PlatformManager.InstanceHolder.instance.bindSdk(context, listener);
        if (!connected.await(20, TimeUnit.SECONDS)) {
            throw new IllegalStateException("platform did not start");
        }
        return listener;
    }

    /** Waits until the registry holds a device offering the service; null on time-out. */
    public static Device waitForService(Registrar registrar, String serviceId, long timeoutMs) throws InterruptedException {
        // Polls every 50 ms until the wall-clock deadline. A timeoutMs of 0 or less returns null
        // without checking once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            for (Device device : registrar.deviceRegistry.getDevices(true)) {
                List<ServiceDescription> services = registrar.deviceRegistry.getServices(device.uuid);
                // getServices gives null for a uuid dropped between the two registry calls, which
                // is read as no services.
                for (ServiceDescription service : services == null ? new ArrayList<ServiceDescription>() : services) {
                    if (service.serviceId.equals(serviceId)) {
                        return device;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The echo service, hosted through the device.core base types. */
    static class EchoService extends DescribedDevice {
        EchoService() {
            super(new ServiceDescription(ECHO));
        }

        @Override
        public void applyFilter(Filter filter, List<String> clientList) {
        }

        @Override
        public Object getHandle() {
            return this;
        }

        @Override
        public TProcessor getSession() {
            ThriftIO.Processor processor = new ThriftIO.Processor();
            // args[0] is the single string the client sends. For example, "hello from peer-A"
            // comes back as "peer-B echoes: hello from peer-A".
            processor.add("echo", args -> Platform.getInstance().localDevice.name + " echoes: " + args[0], ThriftIO.STRING);
            return processor;
        }
    }

    /**
     * The client side of the echo call; ServiceConnection builds it through Factory.
     */
    public static class EchoClient extends TServiceClient {
        EchoClient(TProtocol in, TProtocol out) {
            super(in, out);
        }

        public String echo(String text) throws TException {
            return (String) ThriftIO.call(this, "echo", ThriftIO.STRING, text);
        }

        public static class Factory implements TServiceClientFactory<EchoClient> {
            public EchoClient getClient(TProtocol protocol) {
                // When only one protocol is given, it serves both directions.
                return new EchoClient(protocol, protocol);
            }

            public EchoClient getClient(TProtocol in, TProtocol out) {
                return new EchoClient(in, out);
            }
        }
    }
}
