package app.connection;

import discovery.WhisperLinkUtil;

import com.whisperlink.sdk.exception.RetryException;
import com.whisperlink.sdk.exception.ServiceException;
import com.whisperlink.sdk.platform.PlatformManager;
import app.core.platform.model.Device;
import device.service.DeviceCallback;
import com.whisperlink.sdk.service.RegistrarApi;
import com.whisperlink.sdk.service.RegistrarClient;
import com.whisperlink.sdk.service.RegistrarConnectionInfo;
import app.core.platform.model.InetRoute;
import app.core.platform.model.ServiceDescription;
import com.whisperlink.sdk.transport.AuthenticationFeature;
import com.whisperlink.sdk.transport.BridgeTransport;
import com.whisperlink.sdk.transport.ExternalChannel;
import com.whisperlink.sdk.transport.PassthroughTransport;
import com.whisperlink.sdk.transport.TTransportManager;
import com.whisperlink.sdk.transport.TWhisperLinkTransport;
import com.whisperlink.sdk.transport.TWpObjectCacheTransport;
import com.whisperlink.sdk.transport.TransportOptions;
import app.connection.Log.Metrics.MetricType;
import app.connection.Log.Metrics.MetricsContext;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds one Thrift client for a service, plus the transport under it. The connect variants all go
 * through connectWithMetrics, then connectWithRetry, which calls connectOnce until it returns a
 * client or throws. client, transport, protocol and channel are shared mutable state that these
 * methods read and overwrite. Once client is set, every connect call returns it without
 * reconnecting until close clears it.
 */
public class ServiceConnection<N, T extends TServiceClient> {

    /**
     * handleConnectionException searches exception messages for these substrings. A match sends
     * the failure through the registrar device check and ends as code 2, which connectWithRetry
     * treats as a reason to fail over to another channel.
     */
    public static final String[] UNREACHABLE_ERRORS = new String[]{"ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED"};
    /**
     * Cached client. While it is non-null, connectWithRetry returns it at once. close and every
     * failed attempt set it back to null.
     */
    public N client;
    /**
     * Set by createTransport inside connectOnce. close closes it and sets it to null.
     */
    public TTransport transport;
    public TServiceClientFactory<T> clientFactory;
    /**
     * Protocol for the next attempt. connectWithRetry sets it, and shouldRetryOnError replaces it
     * when the peer lists another supported protocol.
     */
    public String protocol;
    /**
     * Null both when no device was given and when the local device was given, as initialize
     * normalizes it. Later code treats null as the local target.
     */
    public Device device;
    public ServiceDescription description;
    public boolean metricsEnabled;
    public MetricsContext metricsContext;
    /**
     * Channel id of the last transport picked by createTransport, or the requested channel when
     * none was found. It is used in metric names and is the channel excluded on fail-over.
     */
    public String channel;
    public String serviceName;
    /**
     * Channels that are never tried. connectWithMetrics copies them into a fresh set on each call.
     * The field is null when none were given.
     */
    public List<String> excludedChannels;

    /**
     * metricsEnabled is not set here, so it keeps its default of false, unlike the other
     * constructors.
     */
    public ServiceConnection(DeviceCallback callback, TServiceClientFactory<T> clientFactory) {
        if (callback == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        }
        ServiceDescription description = callback.description;
        if (description == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        initialize(callback.device, description, clientFactory, null);
    }

    /**
     * With no device, connections target the local device. Metrics are turned on.
     */
    public ServiceConnection(ServiceDescription description, TServiceClientFactory<T> clientFactory) {
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        initialize(null, description, clientFactory, null);
        metricsEnabled = true;
    }

    /**
     * Delegates with no excluded channels and keeps metrics on.
     */
    public ServiceConnection(Device device, ServiceDescription description, TServiceClientFactory<T> clientFactory) {
        this(device, description, clientFactory, null);
        metricsEnabled = true;
    }

    /**
     * Main constructor: checks its inputs, stores them through initialize and turns metrics on.
     */
    public ServiceConnection(Device device, ServiceDescription description, TServiceClientFactory<T> clientFactory,
                             List<String> excludeChannels) {
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        initialize(device, description, clientFactory, excludeChannels);
        metricsEnabled = true;
    }

    /**
     * The delegated constructor sets metrics to true; this one then overwrites the flag with the
     * caller's choice.
     */
    public ServiceConnection(Device device, ServiceDescription description, TServiceClientFactory<T> clientFactory,
                             boolean metricsEnabled) {
        this(device, description, clientFactory, null);
        this.metricsEnabled = metricsEnabled;
    }


    /**
     * Resets client and transport to null without closing the old transport, so call close first
     * on a live connection. metricsEnabled is left untouched, and a new metrics context replaces
     * the old one.
     */
    public final void initialize (Device device,
                             ServiceDescription description,
                             TServiceClientFactory<T> clientFactory,
							List<String> excludeChannels) {

    	this.client = null;
    	this.transport = null;
    	this.clientFactory = clientFactory;
    	// The local device is stored as null, so later code takes the same path
    	// as when no device was given.
    	this.device = device == null || WhisperLinkUtil.isLocalDevice(device) ? null : device;
        this.description = description;

		// An empty list is stored as null, so later code sees only null or a non-empty copy. The
		// copy means later changes to the caller's list have no effect here.
		excludedChannels=null;
		if (excludeChannels != null && !excludeChannels.isEmpty()) {
			excludedChannels = new ArrayList<>(excludeChannels);
		}

        // Falls back to the platform's default service name for the platform's own services.
        serviceName = WhisperLinkUtil.isPlatformService(description) ? PlatformManager.getInstance().getDefaultServiceName() : description.serviceId;
    	// Every metric this connection records goes to this one context. connectWithMetrics
    	// flushes it with RECORD in its finally block.
    	metricsContext = Log.createMetricsContext();

	}

	/**
	 * Bundles the stored device and description with the given channel. The options argument is
	 * not carried into the result, whose session is always null.
	 */
	public synchronized ConnectionInfo createConnectionInfo(String channel,
												  ConnectionOptions connectionOptionsProperties) {

		WhisperLinkUtil.isPlatformService(description);

		return new ConnectionInfo(device, description, channel);
	}

    /**
     * No channel, retries allowed, protocol null and timeout 0. If a client is already cached,
     * that client is returned instead.
     */
    public synchronized N connect() throws TException {

		return connectWithMetrics(null, true, null, 0, null);
    }

	/**
	 * Same as connect, but with a caller-chosen channel, protocol and timeout. A non-empty channel
	 * also turns off fail-over in connectWithRetry.
	 */
	public synchronized N connectToService(String channel, String protocol, int timeout) throws TException {

		return connectWithMetrics(channel, true, protocol, timeout, null);
	}

	/**
	 * Same as connect, with only the timeout chosen.
	 */
	public synchronized N connectWithOptions(int connectionTimeout) throws TException {
		return connectWithMetrics(null, true, null, connectionTimeout,null);
	}

	/**
	 * Makes one attempt: build a transport, then take the client from the object cache or open the
	 * transport and wrap it in a protocol. On any exception, handleConnectionException and then
	 * handleFailedTransport may each throw a more specific ServiceException or a RetryException.
	 * The generic -1 error is thrown only if both return.
	 */
	public synchronized N connectOnce(String channel,
										 String protocol,
										 int connectionTimeout,
										 ConnectionOptions connectionOptions,
										 Set<String> excludeChannels) throws ServiceException, RetryException {

		Log.info("Connection", "doConnectOnce, device=" + WhisperLinkUtil.uuidOrLocal(this.device)
			+ ", service=" + this.description
			+ ", protocol=" + protocol
			+ ", channel=" + channel
			+"; excluded=" + excludeChannels, null);

		try {

			// createTransport also sets this.channel, which the metric names below use. A null
			// transport means no route was found and is thrown as code 1. The catch passes it to
			// handleConnectionException, which rethrows it as code 1.
			transport = createTransport(createConnectionInfo(channel, connectionOptions), protocol, connectionTimeout, excludeChannels);
			if (transport == null) {
				throw new ServiceException(1);
			}

			// For an object-cache transport, the client comes from the in-process cache and the
			// transport is never opened. Otherwise this returns the client field unchanged, which
			// is null when called from connectWithRetry.
			client = lookupCachedClient();
			if (client==null) {

				if (metricsEnabled) {
					// The timer starts before open and stops once the client is built. On failure
					// the catch removes it instead, so only successful setups are timed.
					Log.recordMetric(metricsContext, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel),  MetricType.START_TIMER, 0);
				}

				transport.open();

				if (transport instanceof TWhisperLinkTransport) {

					TWhisperLinkTransport whisperLinkTransport = (TWhisperLinkTransport) transport;
					TServiceClientFactory<T> factory = getClientFactory();
					// The protocol is created once per transport and reused on later calls.
					if (whisperLinkTransport.protocol == null) {
						whisperLinkTransport.protocol = whisperLinkTransport.createProtocol(whisperLinkTransport);
					}
					client = (N) factory.getClient(whisperLinkTransport.protocol);

					// the data transport, if any, gets its own protocol and client
					TTransport dataTransport = whisperLinkTransport.dataTransport;
					TProtocol dataProtocol = dataTransport != null
							? whisperLinkTransport.createProtocol(dataTransport) : null;
					if (dataProtocol != null) {
						getClientFactory().getClient(dataProtocol);
					}
				} else {
					// Plain transports get a binary protocol with strictRead false and strictWrite
					// true.
					client = (N) getClientFactory().getClient(new TBinaryProtocol(transport, false, true));
				}

				if (metricsEnabled) {
					Log.recordMetric(metricsContext, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel),  MetricType.STOP_TIMER, 0);
				}
			}

		} catch (Exception e) {
			Log.info("Connection", "Exception in connection:" + e.getMessage(), e);
			if (metricsEnabled) {
				Log.recordMetric(metricsContext, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel),  MetricType.REMOVE_TIMER, 0);
			}
			// Order matters. The exception is first mapped from its type and message; only if that
			// returns is the peer's error code read from the failed transport. A null transport
			// fails the instanceof test in handleFailedTransport and is skipped.
			handleConnectionException(e);
			handleFailedTransport(transport, protocol, e);
			throw new ServiceException(-1,"Unknown error: "  + e.getClass().toString() + ":" + e.getMessage());
		}

		// Catches a client factory that returned null.
		if (this.client == null) {
			throw new ServiceException(-1,"Connection client is null");
		}

		return this.client;
	}

	/**
	 * Resolves the target's routes, picks a channel and a base transport, and then wraps that
	 * transport for the WhisperLink protocol when needed. As a side effect it sets this.channel
	 * from the result, even when the returned transport is null.
	 */
	public final TTransport createTransport(ConnectionInfo connectionInfo,
											String protocol,
											int connectionTimeout,
											Set<String> excludeChannels) throws TTransportException {

		TTransportManager transportManager = TTransportManager.InstanceHolder.instance;
		Device targetDevice = connectionInfo.device;
		ServiceDescription service = connectionInfo.description;
		String requestedChannel = connectionInfo.channel;
		TTransportManager.ApiLevel apiLevel = TTransportManager.ApiLevel.API_LEVEL1;
		ServiceConnection<RegistrarApi, RegistrarClient> registrarConnection = null;
		RegistrarConnectionInfo routeInfo;

		// Asks the registrar for routing data for the target device. If the registrar fails, the
		// device passed in is used and the source is the local device.
		if (targetDevice != null && !WhisperLinkUtil.isLocalDevice(targetDevice)) {
			try {
				// A separate registrar connection is used for this lookup. The finally block
				// closes it whatever the outcome.
				registrarConnection = WhisperLinkUtil.registrarConnection();
				RegistrarApi registrar = registrarConnection.connect();
				if (apiLevel == TTransportManager.ApiLevel.API_LEVEL1) {
					routeInfo = registrar.getConnectionInfo(targetDevice.uuid);
				} else if (apiLevel == TTransportManager.ApiLevel.API_LEVEL2) {
					routeInfo = registrar.getConnectionInfoV2(targetDevice.uuid);
				} else {
					routeInfo = null;
				}
			} catch (TException e) {
				Log.warn("TTransportManager",
						"Exception when trying to get ConnectionInfo from Registrar. Using the default device passed in. Exception :"
						+ e.getMessage(), null);
				// Fallback route info: the local device as source, the caller's device as
				// destination, and no extra data.
				routeInfo = new RegistrarConnectionInfo();
				routeInfo.source = WhisperLinkUtil.getLocalDevice(true);
				routeInfo.destination = targetDevice;
			} finally {
				if (registrarConnection != null) {
					registrarConnection.close();
				}
			}

			// prefer the registrar's device if it has a usable route
			Device registeredDevice = routeInfo.destination;
			// The registrar's copy of the device replaces the caller's copy only if it has routes
			// and, when a channel was requested, a route on that channel. Otherwise
			// routeInfo.destination is set to the caller's device so that later code reads one
			// device.
			if (registeredDevice != null && registeredDevice.routeCount() != 0
					&& (WhisperLinkUtil.isEmpty(requestedChannel) || registeredDevice.routes.containsKey(requestedChannel))) {
				targetDevice = registeredDevice;
			} else {
				routeInfo.destination = targetDevice;
			}
		} else {
			// For a local target, source and destination are both the local device, so the code
			// below takes the local transport path.
			routeInfo = new RegistrarConnectionInfo();
			routeInfo.destination = routeInfo.source = WhisperLinkUtil.getLocalDevice(true);
		}

		TTransportManager.TransportResult result;
		// Bridge services ignore the requested channel and pass null to the manager. The result is
		// wrapped in a BridgeTransport bound to the target device and gets no WhisperLink
		// wrapping. A null result gives a null transport and a null channel.
		if (transportManager.isBridgeService(service)) {
			Log.info("TTransportManager", String.format("Get transport for bridge service %s", service.serviceId), null);
			TTransportManager.TransportResult bridgeResult = transportManager.getTransport(service, null, connectionTimeout, excludeChannels);
			result = bridgeResult != null
					? new TTransportManager.TransportResult(new BridgeTransport(bridgeResult.transport, targetDevice), bridgeResult.channel)
					: new TTransportManager.TransportResult(null, null);
		} else {
			Device remoteDevice = routeInfo.destination;
			TTransportManager.TransportResult channelResult;
			boolean secure;
			// Locally, the transport manager chooses the transport, and secure stays false.
			if (remoteDevice == null || WhisperLinkUtil.isLocalDevice(remoteDevice)) {
				Log.info("TTransportManager", String.format("Get transport for local device %s", service.serviceId), null);
				channelResult = transportManager.getTransport(service, requestedChannel, connectionTimeout, excludeChannels);
				secure = false;
			} else {
				Log.info("TTransportManager",
						String.format("Get transport for remote device %s", service.serviceId + "; channel:" + requestedChannel), null);
				// The secure flag comes from the service's security setting, and only remote
				// devices can set it.
				secure = WhisperLinkUtil.isSecure(service.security);
				if (remoteDevice.routeCount() != 0) {
					ExternalChannel externalChannel;
					// A requested channel is used only if the device has a route on it. There is
					// no fallback to other channels in that case.
					if (!WhisperLinkUtil.isEmpty(requestedChannel)) {
						if (remoteDevice.routeCount() != 0 && remoteDevice.routes.containsKey(requestedChannel)) {
							Log.info("TTransportManager", "Getting external transport for channel:" + requestedChannel, null);
							externalChannel = PlatformManager.getInstance().getExternalChannel(requestedChannel);
						} else {
							externalChannel = null;
						}
					} else {
						// pick the first connected, not excluded channel the device has a route for
						TreeSet<ExternalChannel> candidates = new TreeSet<>();
						if (remoteDevice.routeCount() != 0) {
							for (String routeChannel : remoteDevice.routes.keySet()) {
								ExternalChannel candidate = PlatformManager.getInstance().getExternalChannel(routeChannel);
								Log.info("TTransportManager", "Getting external transport for channel:" + routeChannel
										+ ": Channel connected? :" + (candidate == null ? false : candidate.isConnected())
										+ ": ext channel :" + candidate, null);
								// A candidate must be connected, must not be in the exclusion set,
								// and must have a route under its own channel id. The TreeSet
								// orders candidates by the natural ordering of ExternalChannel,
								// and the first in that order is used.
								if (candidate != null && candidate.isConnected()
										&& !(excludeChannels != null && excludeChannels.contains(candidate.getChannelId()))
										&& remoteDevice.routes.get(candidate.getChannelId()) != null) {
									candidates.add(candidate);
								}
							}
						}
						Iterator<ExternalChannel> iterator = candidates.iterator();
						if (iterator.hasNext()) {
							externalChannel = iterator.next();
						} else {
							externalChannel = null;
						}
					}

					if (externalChannel == null) {
						Log.warn("TTransportManager",
								"Unable to get external transport, channel factory is null, channel=" + requestedChannel, null);
						channelResult = null;
					} else {
						InetRoute route = remoteDevice.routes.get(externalChannel.getChannelId());
						if (route != null) {
							TransportOptions.Builder builder = new TransportOptions.Builder();
							TTransport externalTransport;
							if (secure) {
								builder.route = route;
								// Negative timeouts become 0, and the connect and read timeouts
								// take the same value: -1 gives 0, and 5000 gives 5000. The two
								// branches differ only in asking for a secure or a plain
								// transport.
								builder.connectTimeout = connectionTimeout < 0 ? 0 : connectionTimeout;
								builder.readTimeout = connectionTimeout < 0 ? 0 : connectionTimeout;
								externalTransport = externalChannel.getSecureTransport(builder.build());
							} else {
								builder.route = route;
								builder.connectTimeout = connectionTimeout < 0 ? 0 : connectionTimeout;
								builder.readTimeout = connectionTimeout < 0 ? 0 : connectionTimeout;
								externalTransport = externalChannel.getTransport(builder.build());
							}
							channelResult = new TTransportManager.TransportResult(externalTransport, externalChannel.getChannelId());
						} else {
							Log.warn("TTransportManager",
									"Unable to get external transport, route info null, channel=" + requestedChannel, null);
							channelResult = null;
						}
					}
				} else {
					Log.warn("TTransportManager",
							"Unable to get external transport, device or routes is null, channel=" + requestedChannel, null);
					channelResult = null;
				}
			}

			// With no transport, the result keeps the requested channel, so this.channel becomes
			// that value, possibly null.
			if (channelResult == null) {
				result = new TTransportManager.TransportResult(null, requestedChannel);
			} else {
				ExternalChannel resultChannel = PlatformManager.getInstance().getExternalChannel(channelResult.channel);
				Device localDevice = routeInfo.source;
				String connectionString;
				if (resultChannel != null && localDevice != null && localDevice.routeCount() > 0
						&& localDevice.routes.containsKey(channelResult.channel)) {
					// The connection string is built from the local device's own route on the
					// chosen channel. It is null when the local device has no route there.
					connectionString = resultChannel.getConnectionString(localDevice.routes.get(channelResult.channel));
				} else {
					connectionString = null;
				}
				TTransport resultTransport = channelResult.transport;
				// Passthrough and object-cache transports are returned as they are. Other
				// transports are wrapped by the authentication feature when the connection is
				// secure and the feature exists, and in a TWhisperLinkTransport otherwise. Because
				// secure is false on the local path, local transports always get the plain
				// wrapper.
				if (!(resultTransport instanceof PassthroughTransport) && !(resultTransport instanceof TWpObjectCacheTransport)) {
					if (PlatformManager.getInstance().hasFeature(AuthenticationFeature.class) && secure) {
						resultTransport = PlatformManager.getInstance().getFeature(AuthenticationFeature.class)
								.createTransport(resultTransport, null, service, localDevice, remoteDevice, channelResult.channel,
										protocol, routeInfo.sourceExtra, routeInfo.destinationExtra, connectionString,
										localDevice.extraInfo, WhisperLinkUtil.callerIdentity(localDevice));
					} else {
						resultTransport = new TWhisperLinkTransport(resultTransport, null, service, localDevice, remoteDevice,
								true, null, null, channelResult.channel, protocol, false, routeInfo.sourceExtra,
								routeInfo.destinationExtra, connectionString, localDevice.extraInfo, WhisperLinkUtil.callerIdentity(localDevice));
					}
				}
				result = new TTransportManager.TransportResult(resultTransport, channelResult.channel);
			}
		}

		this.channel = result.channel;
		return result.transport;
	}

	/**
	 * For an object-cache transport, looks up the client by the transport's object id. A miss is
	 * logged and counted, and client stays null, so connectOnce goes on to open the transport. For
	 * any other transport, the current field is returned.
	 */
	public final N lookupCachedClient() {

		if (transport instanceof TWpObjectCacheTransport) {

			Log.info("Connection", "Returning a cache transport for " + description.serviceId, null);
			String cacheId = ((TWpObjectCacheTransport) transport).objectId;
			client = (N) TWpObjectCacheTransport.objectCache.get(cacheId);
			if (client == null) {
				Log.error("Connection", "Unable to get client for TWpObjectCacheTransport: " + ((TWpObjectCacheTransport)transport).objectId, null);
				if (metricsEnabled) {
					Log.recordMetric(metricsContext, String.format("%s%s_%s", Log.METRIC_PREFIX, serviceName, channel),  MetricType.COUNTER, 1);
				}
			}
		}

		return client;
	}

	/**
	 * Each pass of the inner loop is one connectOnce call. A RetryException counts an attempt. A
	 * ServiceException either fails over, excluding the failed channel and restarting the outer
	 * loop with the count at zero, or is rethrown. The method exits only by return or throw.
	 * Fail-over stops once no usable channel is left: createTransport then gives no transport,
	 * connectOnce throws code 1, and code 1 is rethrown.
	 */
	public synchronized N connectWithRetry(String channel,
											  boolean allowRetry,
											  String protocol,
											  int connectionTimeout,
											  ConnectionOptions connectionOptions,
											  Set<String> excludeChannels) throws ServiceException {

		// An existing client is returned without any check, so call close first to force a new
		// connection.
		if (client != null) {
			return client;
		}
		// Stored in the field so that shouldRetryOnError can replace it before the next attempt.
		this.protocol = protocol;

		while (true) { // complete connection sequence
			int numAttempts = 0;
			boolean failedOver = false;
			while (!failedOver) {
				Log.info("Connection", "Connection Attempt #:" + numAttempts + ": Excluded transports :" + excludeChannels, null);
				boolean connected = false;
				try {

					// Passes this.protocol rather than the parameter, so a protocol switched by
					// shouldRetryOnError takes effect on the retry.
					client = connectOnce(channel, this.protocol, connectionTimeout, connectionOptions, excludeChannels);
					connected = true;
					return client;

				} catch (RetryException re) {

					// The error-code counter is recorded only when the retry wraps a
					// ServiceException, because only that type carries a code.
					if (re.exception instanceof ServiceException) {
						if (metricsEnabled) {
							Log.recordMetric(metricsContext, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", ((ServiceException)re.exception).a, serviceName, this.channel),  MetricType.COUNTER, 1);
						}
					}

					// The count is incremented before the call. The first retry passes 1 and
					// continues; the second passes 2 and throws, so one channel gets at most two
					// attempts that end in a RetryException.
					checkRetryLimit(allowRetry, ++numAttempts, re);

				} catch (ServiceException ne) {

					if (metricsEnabled) {
						// Messages that contain SocketTimeoutException are counted under 1007
						// instead of under the exception's own code.
						if(!WhisperLinkUtil.isEmpty(ne.getMessage()) && (ne.getMessage().contains("SocketTimeoutException"))){
							Log.recordMetric(metricsContext, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", 1007, serviceName, this.channel), MetricType.COUNTER, 1);
						} else {
							Log.recordMetric(metricsContext, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", ne.a, serviceName, this.channel), MetricType.COUNTER, 1);
						}
					}

					Log.error("Connection", "Exception in connection. Exception code :" + ne.a + "LogMetric :" + metricsEnabled, null);
					// fail over to another transport only when no channel was asked for
					if (WhisperLinkUtil.isEmpty(channel)) {
						// Fail-over happens only for code 2 (the unreachable path in
						// handleConnectionException) and code 1012 (a remote transport that was
						// not open or timed out). A channel must also have been chosen, since that
						// channel is the one excluded.
						boolean shouldFailOver = (ne.a == 2 || ne.a == 1012);
						if (shouldFailOver && this.channel != null) {
							Log.debug("Connection", "Excluded transport :"+this.channel, null);
							if (metricsEnabled) {
								Log.recordMetric(metricsContext, String.format("%s%s_%s",  "CONNECTION_FAIL_OVER_", serviceName, this.channel),  MetricType.COUNTER, 1);
							}
							// excludeChannels must be mutable. connectWithMetrics always passes a
							// fresh HashSet.
							excludeChannels.add(this.channel);
							failedOver = true;
						}
					}
					if (!failedOver) {
						throw ne;
					}
				} finally {
					// Each failed attempt closes the transport and clears client, so the next
					// attempt starts from null state.
					if (!connected) {
						close();
					}
				}
			}
		}
    }

	/**
	 * Throws when retries are off or the count has reached 2, wrapping the cause carried by the
	 * RetryException. Otherwise it returns, and the loop tries again.
	 */
	public final void checkRetryLimit(boolean allowRetry, int numAttempts, RetryException re) throws ServiceException {
		Log.info("Connection", "Attempts per channel :"+numAttempts+": channel :"+channel+": should Retry :"+allowRetry, null);
		if (!allowRetry || numAttempts >= 2) {
			throw new ServiceException(-1, re.exception);
		}
	}

	/**
	 * Decides from the peer's error code whether another attempt is worth making, and prepares it.
	 * 501 switches protocol, 401 clears authentication tokens, and 505 runs symmetric discovery.
	 * Every other code gives false.
	 */
	public synchronized boolean shouldRetryOnError(TWhisperLinkTransport transport, String protocol, int errorCode) {

		boolean shouldRetry = false;
		switch (errorCode) {
			case 501 : // header not implemented
			      Map<String,String> headers= transport.respHeaders;
				  // The header holds a comma-separated list. The first trimmed entry that is
				  // supported and differs from the current protocol is chosen: with "p1, p2" and
				  // current p1, p2 is chosen if supported. If no entry qualifies, there is no
				  // retry.
				  String protocolHeader = headers == null ? null : headers.get("x-amzn-avail-prots");
				  Log.debug("Connection", "supported headers :"+protocolHeader, null);
				  String newProtocol = null;
				  if (!WhisperLinkUtil.isEmpty(protocolHeader)) {
					  String[] prots = protocolHeader.split(",");
					  for (String curProt : prots) {
						  String candidate = curProt.trim();
						  if (WhisperLinkUtil.isSupportedProtocol(candidate) && !candidate.equals(this.protocol)) {
							  newProtocol = candidate;
							  break;
						  }
					  }
				  }
				  if (WhisperLinkUtil.isEmpty(newProtocol)) {
					  break;
				  }
				  Log.debug("Connection", "Specified protocol " + protocol
						  + " is not supported, attempting connection again with new protocol: " + newProtocol, null);
				  shouldRetry = true;
				  this.protocol = newProtocol;
				  break;
			case 401 : // unable to authentication with other device

				  Log.debug("Connection", "Unable to authenticate with other device, clearing tokens and retrying (once).", null);
				  // Without a remote device, no tokens are cleared and no retry is made.
				  if (device == null) {
					  break;
				  }

				  // clear tokens for the device, then try again
				  Device peerDevice = device;
				  if (PlatformManager.getInstance().hasFeature(AuthenticationFeature.class)) {
					  AuthenticationFeature authentication = PlatformManager.getInstance().getFeature(AuthenticationFeature.class);
					  authentication.clearTokens(peerDevice.uuid);
				  }
				  // shouldRetry is set whether or not the authentication feature is present.
				  shouldRetry = true;
				  break;
			case 505 :

				// Applies only to a remote device. A retry is made only if discovery on the last
				// chosen channel succeeds. Because of the fall-through, the default log line also
				// runs.
				if (device != null) {
					Log.debug("Connection", "Service requires symmetric discovery but the local device is unknown on destination device", null);
					if (SymmetricDiscovery.discover(device, getChannel())) {
						shouldRetry = true;
					}
				}
				// falls through
			default :
				Log.info("Connection", "Error code is not recognized, code=" + errorCode, null);
				break;

		}

		return shouldRetry;
	}


	/**
	 * Throws a ServiceException coded by the kind of failure, or returns when nothing matches so
	 * that connectOnce can go on to handleFailedTransport. The checks run in this order: no route
	 * (1), unreachable substrings (2, after a registrar check), local transport errors (1006 or
	 * 1011), then remote not-open or timeout (1012).
	 */
	public void handleConnectionException(Exception e) throws ServiceException {

		// Maps the exception to a ServiceException with a matching error code
		boolean errorNoRoute = false;
		boolean errorDeviceUnReachable = false;
		boolean errorServiceTimeout = false;

		// first check if there is no route error
		if (e instanceof ServiceException && ((ServiceException) e).a == 1) {
			Log.error("Connection", "No route to service :" + description+ ": on device :"+ WhisperLinkUtil.describe(device), null);
			errorNoRoute = true;
		}

		if (errorNoRoute)
			throw new ServiceException(1, e);

		// then check the unreachable errors
		String errorMessage = e.getMessage();
		if(errorMessage != null){
			// The first substring that matches is logged and counted, then the search stops. For
			// example, a message such as "connect failed: ECONNREFUSED" matches the third entry.
			for (String error : UNREACHABLE_ERRORS) {
				if (errorMessage.contains(error)) {
					Log.error("Connection", "Could not reach service."+ description + "On device :" + WhisperLinkUtil.describe(device)+ ". Error code :"+error, null);
					Log.info("Connection", "Message :" + errorMessage, null);

					if (metricsEnabled) {
						Log.recordMetric(this.metricsContext, String.format("%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_", error, serviceName, channel),  MetricType.COUNTER, 1);
					}
					errorDeviceUnReachable = true;
					break;
				}
			}
		}

		if (!errorDeviceUnReachable) {
			// Every TTransportException for a local target ends here with 1006 or 1011, so the
			// remote check below only sees remote devices.
			if (((device == null) || WhisperLinkUtil.isLocalDevice(device)) && e instanceof TTransportException) {
				String exceptionCauseMsg = e.getMessage();
				if(WhisperLinkUtil.isPlatformService(description) && ((device == null) || WhisperLinkUtil.isLocalDevice(device))){
					//Try to access local services which is not on cloud when offline
					if((exceptionCauseMsg != null) && (exceptionCauseMsg.contains("Connection refused"))) {
						errorServiceTimeout=true;
					}
				}

				if(errorServiceTimeout){
					throw new ServiceException(1006, e);
				}
				throw new ServiceException(1011, e);
			}

			// Only the NOT_OPEN and TIMED_OUT transport types map to 1012. Other remote transport
			// errors return without throwing.
			if (((device) != null && !WhisperLinkUtil.isLocalDevice(device)) && e instanceof TTransportException) {
				int type = ((TTransportException) e).getType();
				errorServiceTimeout = (type == TTransportException.NOT_OPEN || type == TTransportException.TIMED_OUT);
			}
			if (errorServiceTimeout) {
				throw new ServiceException(1012, e);
			}
			return;
		}

		// let the registrar check the unreachable device
		List<Device> devices = Arrays.asList(device);
		ServiceConnection<RegistrarApi, RegistrarClient> registrarConnection = null;
		try {
			registrarConnection = WhisperLinkUtil.registrarConnection();
			registrarConnection.connect().verifyDevices(devices);
		} catch (TException e2) {
			Log.warn("WhisperLinkUtil", "Could not connect to Registrar", e2);
		} finally {
			if (registrarConnection != null) {
				registrarConnection.close();
			}
		}
		Log.info("Connection", "Return ERROR_DEVICE_UNREACHABLE", null);
		throw new ServiceException(2, e);
	}

	/**
	 * Acts only on WhisperLink transports; for others it returns, and connectOnce throws its
	 * generic error. It reads the peer's response to get an error code, then throws either that
	 * coded exception or a RetryException wrapping it.
	 */
	public void handleFailedTransport(TTransport failedTransport, String protocol, Exception e)
			throws ServiceException, RetryException {

		if (failedTransport instanceof TWhisperLinkTransport) {
			int errorCode = -1;
			TWhisperLinkTransport failedWhisperLinkTransport = (TWhisperLinkTransport) failedTransport;

			try {
				failedWhisperLinkTransport.readResponse();
				errorCode = failedWhisperLinkTransport.respErrorCode;
				Log.info("Connection", "Error code obtained from response :" + errorCode, null);
			} catch (TTransportException ex) {

				Log.error("Connection", "ErrorType: " + ex.getType() + " " + ex, null);
			}

			if (errorCode == -1) {
				Log.warn("Connection", "Could not get response code for connection failure to :"
						+ description + ": on device :"+ WhisperLinkUtil.describe(device), null);
			}

			// -1 means no code could be read. A ServiceException with a non-zero code is then
			// rethrown as it is, and anything else is wrapped as -1.
			if (errorCode == -1) {
				if (e instanceof ServiceException) {
					ServiceException ne = ((ServiceException) e);
					if (ne.a != 0)
						throw ne;
				}
				throw new ServiceException(-1, e);
			}

			ServiceException ne = TWhisperLinkTransport.createException(errorCode);
			// shouldRetryOnError may change this.protocol or clear tokens as it decides, so the
			// retry it allows starts from that new state.
			boolean shouldRetry = shouldRetryOnError(failedWhisperLinkTransport, protocol, errorCode);

			Log.info("Connection", "Error code obtained from response=" + errorCode
					+ ", performRetry=" + shouldRetry, null);
			if (shouldRetry) {
				// The RetryException carries the coded exception, so connectWithRetry can count
				// its code in metrics.
				throw new RetryException("Connection retry is possible", ne);
			}
			throw ne;
		}
	}


    /**
     * A second call only logs, because transport is already null and client is simply cleared
     * again.
     */
    public synchronized void close() {
		Log.info("Connection", "calling Connection.close for device() "+ WhisperLinkUtil.uuidOrLocal(device), null);
		if (transport != null) {
			transport.close();
            transport = null;
        }
        client = null;
    }

    public synchronized N getClient() {
        return client;
    }

    public synchronized TServiceClientFactory<T> getClientFactory() {
        return clientFactory;
    }

    public synchronized String getChannel() {
        return channel;
    }

    /**
     * Runs one full connection sequence with metrics: it counts the attempt, delegates to
     * connectWithRetry, counts success or failure, and always flushes the context with RECORD in
     * finally.
     */
    public final synchronized N connectWithMetrics(String channel,
								boolean allowRetry,
								String protocol,
								int connectionTimeout,
								ConnectionOptions connectionOptions) throws TException {

		// A new exclusion set for each call, holding the channels excluded at construction, so
		// channels that failed over in an earlier call are tried again.
		Set<String> excludedTransports = excludedChannels == null ? new HashSet<String>() : new HashSet<String>(excludedChannels);
		try {
			try {

				if (metricsEnabled) {
					Log.recordMetric(metricsContext, "CONNECTION_ATTEMPTS_" + serviceName, MetricType.COUNTER, 1);
				}

				N client = connectWithRetry(channel, allowRetry, protocol, connectionTimeout, connectionOptions, excludedTransports);

				if (metricsEnabled) {
					Log.recordMetric(metricsContext, String.format("%s%s_%s", "CONNECTION_SUCCESS_", serviceName, this.channel), MetricType.COUNTER, 1);
				}
				return client;

			} catch (TException ge) {

				if (metricsEnabled) {
					// Channels added by fail-over get a failure count each, skipping channels
					// excluded at construction, and then the last channel gets one. For example,
					// with {a} excluded at construction, b added by fail-over and last channel c,
					// counts are recorded for b and c.
					if (!excludedTransports.isEmpty()) {
						for(String excludedChannel : excludedTransports) {
							if (excludedChannels == null || !excludedChannels.contains(excludedChannel))
								Log.recordMetric(metricsContext, String.format("%s%s_%s", "CONNECTION_FAILURE_", serviceName, excludedChannel), MetricType.COUNTER, 1);
						}
					}
					Log.recordMetric(metricsContext, String.format("%s%s_%s", "CONNECTION_FAILURE_", serviceName, this.channel), MetricType.COUNTER, 1);
				}
				throw ge;
			}

		} finally {

			if (metricsEnabled) {
				Log.recordMetric(metricsContext, null, MetricType.RECORD, 0);
			}

		}
	}

	public interface ConnectionListener<N> {
		void onConnected( N client ) throws TTransportException;

		void onRetry(int attemptNumber);
	}

	/**
	 * Immutable bundle that createTransport reads: the target device (null for local), the service
	 * description and the requested channel. session is always null.
	 */
	public static final class ConnectionInfo {

		public final Device device;
		public final ServiceDescription description;
		public final ConnectionOptions session;
		public final String channel;
    public ConnectionInfo(Device device, ServiceDescription description, String channelParam) {
			this.device = device;
			this.description = description;
      session = null;
      channel = channelParam;
		}
	}

}
