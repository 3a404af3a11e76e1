/*
 * Process-wide MQTT client front end. init checks and stores broker URIs; start builds a Paho
 * async client with a persistent session, initializes plugins and connects; stop disconnects,
 * closes and destroys plugins. Incoming messages go first to installed MsgHandlers, chosen by
 * exact topic or else by the nearest "prefix/#" key, and only messages that no handler accepts are
 * posted as MessageEvent on the EventBus. Connection changes are posted as ConnectionEvent, and
 * subscribed topics are remembered and resubscribed after every successful connect. Call init,
 * then start, then the rest, because client and options exist only after start.
 */
package org.talnerio;

import android.util.Log;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class TalneRio {

	/**
	 * Eagerly created singleton returned by getInstance; the protected constructor limits other
	 * instances to this package and subclasses.
	 */
	static TalneRio instance = new TalneRio();

	/**
	 * Null until start. reconnect, disconnect and publish check it for null, but subscribe,
	 * unsubscribe and connect use it directly, so they need start first.
	 */
	private MqttAsyncClient client = null;
	private MqttConnectOptions options;
	/**
	 * Set while a connect attempt is in flight so that connect does not start a second one. It is
	 * cleared in both connect callbacks and when connect throws.
	 */
	private boolean isConnecting = false;
	private EventBus eventBus = null;
	private String[] serverURIs = null;
	/**
	 * Maps each topic filter to its QoS for every active subscription, in insertion order. A
	 * repeated filter keeps its first position but takes the newest QoS.
	 */
	private Map<String, Integer> subTopics = new LinkedHashMap<String, Integer>();
	/**
	 * Holds at most one plugin per concrete class.
	 */
	private Map<Class<?>, Plugin> plugins = new HashMap<Class<?>, Plugin>();
	/**
	 * Keys are exact topics or "prefix/#" strings as handlers give them, and each list is kept in
	 * descending priority.
	 */
	private Map<String, List<MsgHandler>> handlersMap = new HashMap<String, List<MsgHandler>>();
	/**
	 * The write lock guards installing and uninstalling handlers, and the read lock guards
	 * dispatch in dealMessage, so dispatch never sees a list while it is changing.
	 */
	private ReentrantReadWriteLock handlerLock = new ReentrantReadWriteLock();

	protected TalneRio() {
		eventBus = EventBus.builder().build();
	}

	public static TalneRio getInstance() {
		return instance;
	}

	public boolean init(String[] serverURIs) {
		if (serverURIs == null || serverURIs.length == 0) {
			return false;
		}
		for (int i = 0; i < serverURIs.length; i++) {
			try {
				URI uri = new URI(serverURIs[i]);
				if (uri.getPath().equals("")) {
					if (uri.getScheme().equals("tcp")
							|| uri.getScheme().equals("ssl")) {
						continue;
					}
				}
				return false;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			}
		}
		this.serverURIs = serverURIs;
		return true;
	}

	public boolean init(String serverURI) {
		return init(new String[] { serverURI });
	}

	public void start(String clientid) {
		start(clientid, null, null);
	}

	/**
	 * Uses the user name as the client id as well.
	 */
	public void start(String username, String password) {
		start(username, username, password);
	}

	/**
	 * Each call builds a new client and new options, replacing any earlier ones. Plugins are
	 * initialized before the connect attempt.
	 */
	synchronized public void start(String clientid, String username,
			String password) {

		if (this.serverURIs == null) {
			Log.e("TalneRio", "must call init before start");
			return;
		}

		try {
			// The client is created on the first URI. When there are several, setServerURIs below
			// makes Paho try the whole list in order on connect.
			this.client = new MqttAsyncClient(serverURIs[0], clientid,
					new MemoryPersistence());
		} catch (MqttException e) {
			e.printStackTrace();
			Log.e("TalneRio", "start failed");
			return;
		}
		options = new MqttConnectOptions();
		if (serverURIs.length > 1) {
			options.setServerURIs(serverURIs);
		}
		// Uses a persistent session, so the broker keeps subscriptions and queued messages for
		// this client id across disconnects.
		options.setCleanSession(false);
		options.setUserName(username);
		if (password != null) {
			options.setPassword(password.toCharArray());
		}
		options.setConnectionTimeout(CONNECTION_TIMEOUT);
		options.setKeepAliveInterval(KEEP_ALIVE_INTERVAL);

		client.setCallback(new MqttCallback() {

			public void connectionLost(Throwable cause) {
				Log.d("TalneRio", "disconnected...");
				// Only an MqttException carries a reason code; any other cause is reported as a
				// plain DISCONNECTED.
				if (cause instanceof MqttException) {
					MqttException ex = (MqttException) cause;
					// 32203: another client logged in with the same id
					if (ex.getReasonCode() == 32203) {
						eventBus.post(new ConnectionEvent(
								ConnectionEvent.Type.COLLISION_CLIENT));
					} else {
						eventBus.post(new ConnectionEvent(
								ConnectionEvent.Type.DISCONNECTED));
					}
				} else {
					eventBus.post(new ConnectionEvent(
							ConnectionEvent.Type.DISCONNECTED));
				}

			}

			public void deliveryComplete(IMqttDeliveryToken token) {
				Log.d("TalneRio", "deliveryComplete id=" + token.getMessageId());
			}

			public void messageArrived(String topic, MqttMessage message)
					throws Exception {
				// The message is posted to the EventBus only when no installed handler returned
				// true for it.
				if (!dealMessage(topic, message.getPayload())) {
					eventBus.post(new MessageEvent(topic, message));
				}

			}
		});

		for (Iterator<Plugin> iterator = plugins.values().iterator(); iterator
				.hasNext();) {
			Plugin plugin = iterator.next();
			plugin.initializePlugin(this);
		}

		connect();

	}

	/**
	 * Works only after start, which creates options. The new values take effect on the next
	 * connect, because options are passed to each connect call.
	 */
	public void setOption(int keepAliveInterval, int connectionTimeout) {
		options.setKeepAliveInterval(keepAliveInterval);
		options.setConnectionTimeout(connectionTimeout);
	}

	/**
	 * Plugins are destroyed even if disconnect or close throws, because that exception is caught
	 * before the plugin loop runs.
	 */
	synchronized public void stop() {
		Log.d("TalneRio", "stopping");
		if (client != null) {
			try {
				if (client.isConnected()) {
					client.disconnect();
				}

				client.close();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		for (Iterator<Plugin> iterator = plugins.values().iterator(); iterator
				.hasNext();) {
			Plugin plugin = iterator.next();
			plugin.destroyPlugin();
		}
	}

	/**
	 * Does nothing before start; connect itself skips the attempt if the client is already
	 * connected or connecting.
	 */
	public void reconnect() {
		if (client != null) {
			connect();
		}
	}

	synchronized public void disconnect() {
		if (client != null) {
			if (client.isConnected()) {
				try {
					client.disconnect();
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when start has not run or when the client throws; the exception is only logged.
	 */
	synchronized public IMqttDeliveryToken publish(String topic,
			MqttMessage message, Object userContext, IMqttActionListener cb) {
		IMqttDeliveryToken token = null;
		if (client != null) {
			try {
				token = client.publish(topic, message, userContext, cb);
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		return token;
	}

	public IMqttDeliveryToken publish(String topic, MqttMessage message) {
		return publish(topic, message, null, null);
	}

	/**
	 * The check and the setting of isConnecting happen under the instance lock, so concurrent
	 * callers start at most one attempt. The flag is cleared later from the client's callbacks.
	 */
	private void connect() {
		synchronized (this) {
			if (!isConnecting && !client.isConnected()) {
				try {
					Log.d("TalneRio", "connecting...");
					isConnecting = true;
					// This instance is passed as the user context and read back as mb in both
					// callbacks.
					client.connect(options, this, new IMqttActionListener() {

						public void onSuccess(IMqttToken asyncActionToken) {
							isConnecting = false;
							Log.d("TalneRio", "connected");
							// The user context is this TalneRio, passed as the second argument to
							// connect.
							TalneRio mb = (TalneRio) asyncActionToken
									.getUserContext();
							if (mb != null) {
								mb.eventBus.post(new ConnectionEvent(
										ConnectionEvent.Type.CONNECTED));
								// Restores every remembered subscription on each successful
								// connect, after CONNECTED is posted.
								mb.trySubscribeAll();
							}
						}

						public void onFailure(IMqttToken asyncActionToken,
								Throwable exception) {
							isConnecting = false;
							MqttException mqttException = (MqttException) exception;
							TalneRio mb = (TalneRio) asyncActionToken
									.getUserContext();
							if (mb != null) {
								ConnectionEvent.Type errorType = ConnectionEvent.Type.UNKOWN_ERROR;
								// Reason code 0 with an unknown host, a refused connection or a
								// socket timeout as its cause maps to NET_ERROR. Codes 2, 4 and 1
								// map to INVALID_CLIENT_ID, AUTHOR_FAILED and
								// INCOMPATIBLE_VERSION, and anything else stays UNKOWN_ERROR. For
								// example, a ConnectException under code 0 gives NET_ERROR.
								if (mqttException.getReasonCode() == 0
										&& mqttException.getCause() instanceof UnknownHostException) {
									errorType = ConnectionEvent.Type.NET_ERROR;
								} else if (mqttException.getReasonCode() == 0
										&& mqttException.getCause() instanceof ConnectException) {
									errorType = ConnectionEvent.Type.NET_ERROR;
								} else if (mqttException.getReasonCode() == 0
										&& mqttException.getCause() instanceof SocketTimeoutException) {
									errorType = ConnectionEvent.Type.NET_ERROR;
								} else if (mqttException.getReasonCode() == 2) {
									errorType = ConnectionEvent.Type.INVALID_CLIENT_ID;
								} else if (mqttException.getReasonCode() == 4) {
									errorType = ConnectionEvent.Type.AUTHOR_FAILED;
								} else if (mqttException.getReasonCode() == 1) {
									errorType = ConnectionEvent.Type.INCOMPATIBLE_VERSION;
								}
								mb.eventBus.post(new ConnectionEvent(errorType));
							}
							exception.printStackTrace();
							Log.d("TalneRio",
									"connect failed code="
											+ mqttException.getReasonCode());
						}
					});
				} catch (MqttSecurityException e) {
					// Failures thrown synchronously by connect are reported here rather than in
					// onFailure. The security subtype must be caught before the general
					// MqttException.
					isConnecting = false;
					e.printStackTrace();
					eventBus.post(new ConnectionEvent(
							ConnectionEvent.Type.SECURITY_ERROR));
				} catch (MqttException e) {
					isConnecting = false;
					e.printStackTrace();
					eventBus.post(new ConnectionEvent(
							ConnectionEvent.Type.UNKOWN_ERROR));
				}
			}
		}
	}

	/**
	 * Sends all entries of subTopics in one subscribe call. Both arrays are filled in map order,
	 * so index i in each array belongs to the same entry. Errors are only logged.
	 */
	private void trySubscribeAll() {
		if (subTopics.size() > 0) {
			String[] topicFilters = new String[subTopics.size()];
			int[] qoss = new int[subTopics.size()];

			Set<Map.Entry<String, Integer>> entries = subTopics.entrySet();
			Iterator<Map.Entry<String, Integer>> it = entries.iterator();
			int index = 0;
			while (it.hasNext()) {
				Map.Entry<String, Integer> entry = it.next();
				topicFilters[index] = entry.getKey();
				qoss[index] = entry.getValue().intValue();
				index++;
			}

			try {
				client.subscribe(topicFilters, qoss);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Filters are recorded before the client call, so a failed subscribe is still retried on the
	 * next connect. Null or mismatched arrays are rejected without changing anything.
	 */
	public void subscribe(String[] topicFilters, int[] qos) {
		if (topicFilters == null || qos == null
				|| topicFilters.length != qos.length) {
			Log.e("TalneRio", "failed call function subscribe: params error");
			return;
		}
		for (int i = 0; i < topicFilters.length; i++) {
			subTopics.put(topicFilters[i], qos[i]);
		}
		try {
			client.subscribe(topicFilters, qos);
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the filters from the remembered set before telling the broker, so they are not
	 * resubscribed on reconnect even if this call fails.
	 */
	public void unsubscribe(String[] topicFilters) {
		if (topicFilters != null) {
			for (int i = 0; i < topicFilters.length; i++) {
				subTopics.remove(topicFilters[i]);
			}
			try {
				client.unsubscribe(topicFilters);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	public void addPlugin(Plugin plugin) {
		synchronized (plugins) {
			// A second plugin of the same class is ignored and the first one is kept.
			if (!plugins.containsKey(plugin.getClass())) {
				plugins.put(plugin.getClass(), plugin);
			}
		}
	}

	public void removePlugin(Plugin plugin) {
		synchronized (plugins) {
			// Removes by class, so whatever instance of that class is registered goes, not only
			// this one.
			plugins.remove(plugin.getClass());
		}
	}

	public Plugin getPlugin(Class<?> clz) {
		synchronized (plugins) {
			return plugins.get(clz);
		}
	}

	/**
	 * Returns false for null or for a handler with no topics. The handler is added under each of
	 * its topics, and installing it twice adds it twice.
	 */
	public boolean installHandler(MsgHandler handler) {
		if (handler == null || handler.getHandleTopics().size() == 0) {
			return false;
		} else {
			handlerLock.writeLock().lock();
			List<String> handleTopics = handler.getHandleTopics();
			for (int i = 0; i < handleTopics.size(); i++) {
				List<MsgHandler> handlers = handlersMap.get(handleTopics.get(i));

				if (handlers == null) {
					handlers = new LinkedList<MsgHandler>();
					handlersMap.put(handleTopics.get(i), handlers);
				}
				// keep handlers ordered by descending priority
				boolean added = false;
				for (int j = 0; j < handlers.size(); j++) {
					// The strict comparison puts a new handler after existing ones of equal
					// priority. With [10000, 1000] and a new 1000, no smaller value is found and
					// the handler is appended, giving [10000, 1000, 1000].
					if (handler.getPriority() > handlers.get(j).getPriority()) {
						handlers.add(j, handler);
						added = true;
						break;
					}
				}
				if (!added) {
					handlers.add(handler);
				}
			}
			handlerLock.writeLock().unlock();
			return true;
		}
	}

	/**
	 * This method and the ones below forward to this instance's own EventBus, built in the
	 * constructor, which is separate from the default bus.
	 */
	public void cancelEventDelivery(Object event) {
		eventBus.cancelEventDelivery(event);
	}

	public Object getStickyEvent(Class<Object> eventType) {
		return eventBus.getStickyEvent(eventType);
	}

	public boolean isRegistered(Object subscriber) {
		return eventBus.isRegistered(subscriber);
	}

	public void post(Object event) {
		eventBus.post(event);
	}

	public void postSticky(Object event) {
		eventBus.postSticky(event);
	}

	public void register(Object subscriber) {
		eventBus.register(subscriber);
	}

	public void register(Object subscriber, int priority) {
		eventBus.register(subscriber, priority);
	}

	public void registerSticky(Object subscriber) {
		eventBus.registerSticky(subscriber);
	}

	public void registerSticky(Object subscriber, int priority) {
		eventBus.registerSticky(subscriber, priority);
	}

	public void unregister(Object subscriber) {
		eventBus.unregister(subscriber);
	}

	public void removeStickyEvent(Class<Object> eventType) {
		eventBus.removeStickyEvent(eventType);
	}

	public void removeStickyEvent(Object event) {
		eventBus.removeStickyEvent(event);
	}

	/**
	 * Removes one occurrence of the handler from each of its topics' lists, and emptied lists stay
	 * in the map. Returns true for any non-null handler, even if nothing was removed.
	 */
	public boolean uninstallHandler(MsgHandler handler) {
		if (handler != null) {

			handlerLock.writeLock().lock();
			List<String> handleMessages = handler.getHandleTopics();
			for (int i = 0; i < handleMessages.size(); i++) {
				List<MsgHandler> handlers = handlersMap.get(handleMessages
						.get(i));
				if (handlers != null) {
					handlers.remove(handler);
				}
			}
			handlerLock.writeLock().unlock();
			return true;
		}
		return false;
	}

	/**
	 * Exact-topic handlers are tried first. Wildcard keys are tried only when no list exists under
	 * the exact topic, so an emptied list, or handlers that all return false, block the wildcard
	 * search.
	 */
	private boolean dealMessage(String topic, byte[] payload) {
		boolean handled = false;
		handlerLock.readLock().lock();

		List<MsgHandler> handlers = handlersMap.get(topic);
		if (handlers != null) {
			for (Iterator<MsgHandler> iterator = handlers.iterator(); iterator
					.hasNext();) {
				try {
					MsgHandler msgHandler = iterator.next();
					if (msgHandler.received(topic, payload)) {
						handled = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}else{
			// walk up the topic levels looking for a "prefix/#" handler
			String path = topic;
			// Trace for a/b/c: the loop checks a/b/# and then a/#. For a path already ending in
			// /#, the slash search starts before that suffix so that each step climbs one level.
			// The loop stops when no slash remains, so a bare # key is never checked. It also
			// stops at the first key found, even if none of that key's handlers accepted.
			while(path.length() > 0){
				int suffixIndex = path.endsWith("/#")
						? path.lastIndexOf('/', path.length() - 3)
						: path.lastIndexOf('/');
				if(suffixIndex < 0 ){
					break;
				}
				path = path.substring(0, suffixIndex) + "/#";
				List<MsgHandler> wildcardHandlers = handlersMap.get(path);
				if(wildcardHandlers != null){
					for (Iterator<MsgHandler> iterator = wildcardHandlers.iterator(); iterator
							.hasNext();) {
						try {
							MsgHandler msgHandler = iterator.next();
							if (msgHandler.received(topic, payload)) {
								handled = true;
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;
				}
			}
		}
		handlerLock.readLock().unlock();
		return handled;
	}

	/**
	 * Paho takes both values in seconds. They are applied in start and can be changed with
	 * setOption.
	 */
	public final static int CONNECTION_TIMEOUT = 60;
	public final static int KEEP_ALIVE_INTERVAL = 300;
}
