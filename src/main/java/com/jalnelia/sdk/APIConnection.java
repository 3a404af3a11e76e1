/*
 * Keeps one WebSocket session to an API server in static fields, with `state` and `from_state`
 * tracking the connect, server-info, login, registration and in-session steps. `connect` opens the
 * socket and then starts the step that matches the current CONNECTING state. Outgoing JSON goes
 * through `send`, which filters it and may queue one request in `this_req` and connect; `send_now`
 * adds the missing fields and writes it. Each incoming frame goes to `resp_handler`, which updates
 * session and user data and posts the results to the registered Handlers. `init_asap` must run
 * first, because it sets `app_context` and the default `user_pref` values.
 */
package com.jalnelia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class APIConnection extends BroadcastReceiver {
	
	/**
	 * Values used as Message.what: stateProperty is posted with a null obj after a notifying
	 * changeState, and responseProperty carries the response JSONObject as obj.
	 */
	public static final int stateProperty = 101;
	public static final int responseProperty = 102;
	
	/**
	 * Gates all printLog output, both logcat and the log file, so printException is silent too
	 * when false.
	 */
	public static boolean DEBUG = true;
	/**
	 * When true, every state change and every handler fan-out is also logged.
	 */
	private static boolean ADVANCED_DEBUG = false;
	/**
	 * Must be set before connect; it is passed as is to the websocket call.
	 */
	public static String wsURL = "";
	/**
	 * from_state keeps the state before the last changeState; the connect failure path rolls back
	 * to it.
	 */
	public static States state = States.LOGIN_SCREEN_SHOWN;
	public static States from_state = States.LOGIN_SCREEN_SHOWN;
	private static PowerManager.WakeLock wakelock = null;
	public static boolean wake_lock_acquired = false;
	/**
	 * An empty string means no session. It is set from any "sess" field in a reply, cleared by
	 * send_now for login/logout/register and by a logout reply, and stamped on outgoing requests
	 * that lack one.
	 */
	public static String sess_id = "";
	/**
	 * Login uses either name plus password or credential_data, set by credential and credentialx;
	 * credential_data wins when it is non-null.
	 */
	private static String login_name = "";
	private static String login_passwd = "";
	private static JSONObject credential_data = null;
	/**
	 * Pending registration request; send_registration adds obj/act to this same object, and a
	 * successful reply moves its credentials into the login fields.
	 */
	public static JSONObject registration = null;
	/**
	 * An empty path turns file logging off.
	 */
	public static String logfile = "";
	/**
	 * Captured when the class loads, so the handler installed by init_asap passes crashes on to
	 * whatever default handler existed before it.
	 */
	private static Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	public static JSONObject server_info = null;
	public static JSONObject user_info = null;
	public static JSONObject user_data = new JSONObject();
	public static JSONObject client_info = new JSONObject();
	public static JSONObject user_pref = new JSONObject();
	private static JSONObject response = null;
	/**
	 * The request sent and still waiting for a reply. Any incoming frame clears it, local_response
	 * turns it into an error reply, and with single_request_only set it blocks new sends.
	 */
	public static JSONObject last_req = null;
	/**
	 * A request queued while there was no socket; when set, connect sends it after opening instead
	 * of running the state flow.
	 */
	public static JSONObject this_req = null;
	public static WebSocket websocket = null;
	/**
	 * Seconds from getUnixTime: last_conn is set when connect starts a state flow, last_send in
	 * send_now, last_resp in resp_handler.
	 */
	public static int last_conn = 0;
	public static int last_send = 0;
	public static int last_resp = 0;
	public static int MAX_RESPONSE_TIME = 15;
	/**
	 * A copy-on-write list lets notifyHandlers iterate while handlers are added or removed from
	 * other threads.
	 */
	private static java.util.List<Handler> handlers = new java.util.concurrent.CopyOnWriteArrayList<Handler>();
	
	public static Context app_context = null;
	private static boolean minder_service_started = false;
	public static Minder minder = null;
	/**
	 * Bound to the Looper of the thread that first loads this class, so that thread must have one.
	 * It is cleared before each reconnect is posted, so at most one reconnect is pending.
	 */
	public static final Handler reconn_handler = new Handler();
	private static boolean init_asap_once = false;
	
	public static Ringtone ringtone_media = null;
	public static boolean ringtone_is_ringing = false;
	/**
	 * Used only to stop the ringtone on its own after a timeout.
	 */
	private static final Handler rington_handler = new Handler();
	
	/********************************* P R O P E R T I E S S T U B *************************************************/
	
	public enum States {
		/**
		 * connect maps CONNECTING_1 to the server-info request, CONNECTING_2 to verbose login,
		 * CONNECTING_3 to silent session login and CONNECTING_4 to registration; while the state
		 * is any CONNECTING value, connect returns early.
		 */
		LOGIN_SCREEN_SHOWN,
		CONNECTING_1,
		SERVERINFO_REQ,
		LOGIN_SCREEN_ENABLED,
		CONNECTING_2,
		INITIAL_LOGIN,
		IN_SESSION,
		CONNECTING_3,
		SESSION_LOGIN,
		CONNECTING_4,
		REGISTRATION,
		CONNECTING_5
    }
	
	/********************************* H E L P E R S T U B *************************************************/
	
	private static class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	    /**
	     * Writes the stack trace through printLog before handing off, so the crash is logged and
	     * the previous handler still runs.
	     */
	    @Override
	    public void uncaughtException(final Thread t, final Throwable e) {
	        printException(e);
	        if (previousHandler != null) {
	            previousHandler.uncaughtException(t, e);
	        }
	    }
	}
	
	/********************************* M A I N S T U B *************************************************/
	
	public static void changeState(States s, boolean notify) {
		// from_state has to be taken before state is overwritten, or the rollback on connect
		// failure would restore the new state.
		from_state = state;
		state = s;
		if (ADVANCED_DEBUG) printLog("changeState: " + from_state + " => " + state + ", " + notify);
		// With notify false the handlers are not told; the short-lived CONNECTING transitions use
		// this.
		if (notify) notifyHandlers(stateProperty,null);
	}
	
	/**
	 * Returns the host app's versionCode, or 0 when the lookup throws, including when app_context
	 * is still null.
	 */
	public static int android_app_version() {
		int v = 0;
		try {
				PackageInfo pinfo;
				pinfo = app_context.getPackageManager().getPackageInfo(app_context.getPackageName(), 0);
				v = pinfo.versionCode;
		} catch (Exception e) {}
		return v;
	}
	
	public static String version(){
		// SDK version string; only a verbose login sends it.
		return "105";
	}
	
	public static boolean is_logged_in() {
		return (state == States.IN_SESSION); 
	}
	
	public static void registerHandler(Handler handler) {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		// Stack index 3 is taken as the caller's frame for the log line; the count logged is the
		// size before the add.
		printLog("registerHandler: " + System.identityHashCode(handler) + " count: " + handlers.size() + " class: " + ste[3].getClassName());
		handlers.add(handler);
	}
	
	public static void removeHandler(Handler handler) {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		printLog("removeHandler: " + System.identityHashCode(handler) + " count: " + handlers.size() + " class: " + ste[3].getClassName());
		// List.remove drops one occurrence, and add does not check for duplicates, so a handler
		// registered twice receives every message twice until it is removed twice.
		if (handler != null) handlers.remove(handler);
	}
	
	private static void notifyHandlers(int what, Object obj){
		if (ADVANCED_DEBUG) printLog("notifyHandlers, what: " + what + " count: " + handlers.size());
		for (Handler handler: handlers){
			// Each handler gets its own Message from its own pool, but all of them share the same
			// obj.
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
	
	public static void connect() {
		
		// Stops a second socket from being opened while one is being opened.
		if (state == States.CONNECTING_1 || state == States.CONNECTING_2 || state == States.CONNECTING_3 || state == States.CONNECTING_4 || state == States.CONNECTING_5) {
			printLog("connect: already connecting, connect request is ignored");
			return;
		}
		
		// A null this_req means a connect driven by the state; with a request queued, the state is
		// left as it is and the socket only serves to deliver that request.
		if (this_req == null) {
			// With no credentials and no registration, past the login screen, nothing happens
			// while there is no session or the client is in a pre-session state; otherwise a
			// logout is sent instead of connecting.
			if (registration == null && login_name.equals("") && credential_data == null && state != States.LOGIN_SCREEN_SHOWN) {
				if (sess_id == "" || state == States.SERVERINFO_REQ || state == States.INITIAL_LOGIN || state == States.REGISTRATION || state == States.SESSION_LOGIN || state == States.LOGIN_SCREEN_ENABLED) {
					printLog("connect: not yet logged in, log out request is ignored");
					return;
				} else {
					logout();
					return;
				}
			}
			printLog("Connection.connect called, trying to get a websocket connection first");
			// The state decides which step runs once the socket opens; for example INITIAL_LOGIN
			// becomes CONNECTING_2, so a retry repeats the verbose login.
			if (state == States.LOGIN_SCREEN_SHOWN || state == States.SERVERINFO_REQ) changeState(States.CONNECTING_1, false);
			else if (state == States.INITIAL_LOGIN) changeState(States.CONNECTING_2, false);
			else if (state == States.REGISTRATION) changeState(States.CONNECTING_4, false);
			else if (state == States.IN_SESSION || state == States.SESSION_LOGIN) changeState(States.CONNECTING_3, false);
			// LOGIN_SCREEN_ENABLED is handled apart from the chain above, and the presence of a
			// registration picks register (CONNECTING_4) or login (CONNECTING_2).
			if (state == States.LOGIN_SCREEN_ENABLED && registration == null) changeState(States.CONNECTING_2, false);
			else if (state == States.LOGIN_SCREEN_ENABLED && registration != null) changeState(States.CONNECTING_4, false);
			last_conn = getUnixTime();
		}
		
		// The callback runs on the client's own thread; websocket is assigned even on failure,
		// when it is null.
		AsyncHttpClient.getDefaultInstance().websocket(wsURL, "myprotocol", new AsyncHttpClient.WebSocketConnectCallback() {
			@Override
			public void onCompleted(Exception ex, WebSocket webSocket) {
				
				websocket = webSocket;
				
				printLog("webSocket: WebSocketConnectCallback.onCompleted now check if exception occured");
				
				//check if we have a response pending and if so, notify handler
				local_response();
				
				if (ex != null) {
					
					// Exception occured
					
					websocket = null;
					printException(ex);
					printLog("webSocket: WebSocketConnectCallback.onCompleted Exception");
					
					//check if we have a response pending and if so, notify handler
					local_response();
					
					// A queued request moves to last_req, so the next attempt's completion reports
					// it as failed. Otherwise CONNECTING_1 to _4 roll back to from_state, because
					// while a CONNECTING state stays, connect would ignore the retry; for example
					// CONNECTING_2 goes back to LOGIN_SCREEN_ENABLED and the retry sets
					// CONNECTING_2 again.
					if (this_req != null) {
						last_req = this_req;
						this_req = null;
					} else if (state == States.CONNECTING_1 || state == States.CONNECTING_2 || state == States.CONNECTING_3 || state == States.CONNECTING_4) changeState(from_state, false);
					
					// Clearing first keeps the pending reconnects to one; the retry comes 2000 ms
					// later.
					reconn_handler.removeCallbacksAndMessages(null);
					reconn_handler.postDelayed(new Runnable(){
						@Override
						public void run(){
							connect();									
						}
					}, 2000);
				} else {
					
					// No exception
					
					// Stop reconnect callback
					reconn_handler.removeCallbacksAndMessages(null);
					
					// Set callback, called when a message is received from the server.
					webSocket.setStringCallback(new WebSocket.StringCallback() {
						// Each text frame from the server, which may hold several lines, goes to
						// resp_handler.
						public void onStringAvailable(String s) {
							resp_handler(s);
							System.out.println("I got a string: " + s);
						}
					});
					
					// The callbacks are detached first so later events from the dead socket are
					// dropped; then the pending request is failed and a reconnect is scheduled.
					webSocket.setClosedCallback(new CompletedCallback(){
						public void onCompleted(Exception e) {
							
							if (websocket != null) {
								websocket.setClosedCallback(null);
								websocket.setEndCallback(null);
								websocket.setStringCallback(null);
							}
							websocket = null;
							
							printException(e);
							printLog("webSocket: setClosedCallback onCompleted - connection closed");
							
							//check if we have a response pending and if so, notify handler
							local_response();
							
							if (this_req != null) {
								last_req = this_req;
								this_req = null;
							}
							
							reconn_handler.removeCallbacksAndMessages(null);
							reconn_handler.postDelayed(new Runnable(){
								@Override
								public void run(){
									connect();
								}
							}, 2000);
						}
					});
					
					// Same cleanup as the closed callback, but no reconnect is scheduled from
					// here.
					webSocket.setEndCallback(new CompletedCallback(){
						public void onCompleted(Exception e) {
							
							if (websocket != null) {
								websocket.setClosedCallback(null);
								websocket.setEndCallback(null);
								websocket.setStringCallback(null);
							}
							websocket = null;
							
							printException(e);
							printLog("webSocket: setEndCallback onCompleted");
							
							//check if we have a response pending and if so, notify handler
							local_response();
							
							if (this_req != null) {
								last_req = this_req;
								this_req = null;
							}
						}
					});
					
					// Start flow here
					if (this_req != null) {
						// send now finds the socket set and writes the queued request at once;
						// clearing it afterwards keeps the next connect on the state flow.
						send(this_req);
						this_req = null;
					} else if (state == States.CONNECTING_1) { 
						server_info();
					} else if (state == States.CONNECTING_2) {
						login(true);
					} else if (state == States.CONNECTING_3) {
						login(false);
					} else if (state == States.CONNECTING_4) {
						send_registration();
					}
				}
			}
		});
	}
	
	/**
	 * Sends only with credential_data, or with both a non-empty name and password; for example
	 * name "a" with an empty password and no credential_data sends nothing. Verbose adds the SDK
	 * version and "verbose" and notifies INITIAL_LOGIN; silent relogin sets SESSION_LOGIN without
	 * notifying.
	 */
	static void login(boolean verbose) {
		
		if (credential_data != null || !login_name.equals("")) {
			if (credential_data != null || !login_passwd.equals("")) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("obj", "person");
					jo.put("act", "login");
					if (verbose) jo.put("sdk_version_android", version());
					if (credential_data == null) {
						jo.put("login_name", login_name);
						jo.put("login_passwd", login_passwd);
					} else jo.put("credential_data", credential_data);
					if (verbose) jo.put("verbose", "1");
					if (verbose) changeState(States.INITIAL_LOGIN, true); else changeState(States.SESSION_LOGIN, false);
					// send_now is called directly because send refuses person login requests.
					send_now(jo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Does nothing without a session id; the state moves to the login screen before the request
	 * goes out.
	 */
	private static void logout() {
		if (!sess_id.equals("")) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("obj", "person");
				jo.put("act", "logout");
				changeState(States.LOGIN_SCREEN_ENABLED, true);
				send_now(jo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Drops the session and all stored credentials before registering, so the reply alone decides
	 * the new session.
	 */
	static void send_registration() {
		if (registration != null) {
			sess_id = "";
			login_name = "";
			login_passwd = "";
			credential_data = null;
			try {
				registration.put("obj", "person");
				registration.put("act", "register");
				changeState(States.REGISTRATION, true);
				send_now(registration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Carries the host versionCode as "ver"; it goes through send, so without a socket it may be
	 * queued and trigger a connect.
	 */
	public static void server_info(){
		try {
			JSONObject jo = new JSONObject();
			jo.put("io", "i");
			jo.put("obj", "server");
			jo.put("act", "info");
			jo.put("ver", android_app_version());
			changeState(States.SERVERINFO_REQ, true);
			send(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the act "pina"; resp_handler does not pass replies with act "ping" or "pina" on to the
	 * handlers.
	 */
	public static void ping() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("io", "i");
			jo.put("obj", "server");
			jo.put("act", "pina");
			send(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clearing last_req on any frame stops local_response from faking an error for a request that
	 * got a reply. Lines are read from index 1, so the first line of each frame is never parsed;
	 * for "A\n{...}" only "{...}" is handled. A line that fails to parse is logged and the later
	 * lines still run.
	 */
	public static void resp_handler(String s) {
		last_resp = getUnixTime();
		last_req = null;
		String[] lines = s.split("\n");
		for (int i = 1; i < lines.length; i++) {
			try {
				JSONObject jo = new JSONObject(lines[i]);
				if (!jo.optString("sess").equals("")) sess_id = jo.optString("sess");
				// A sessreset equal to the current session while IN_SESSION starts a silent
				// relogin.
				if (!jo.optString("sessreset").equals("") && jo.optString("sessreset").equals(sess_id) && state == States.IN_SESSION) login(false);
				if (jo.getString("obj").equals("server") && (jo.getString("act").equals("ping") || jo.getString("act").equals("pina"))) {
					// ping replies are not passed on to the handlers
				} else {
					if (jo.getString("obj").equals("server") && jo.getString("act").equals("info")) {
						server_info = jo.optJSONObject("server_info");
						// Only moves on to the login screen when the reply really holds a
						// server_info object.
						if (state == States.SERVERINFO_REQ && server_info != null) changeState(States.LOGIN_SCREEN_ENABLED, true);
					}
					// Success is judged by whether a session id is now held; send_now cleared it
					// when sending, so it must come back in this reply's "sess".
					if (jo.getString("obj").equals("person") && (jo.getString("act").equals("login") || jo.getString("act").equals("register"))) {
						if (jo.optJSONObject("server_info") != null) server_info = jo.optJSONObject("server_info");
						if (jo.optJSONObject("user_info") != null) user_info = jo.optJSONObject("user_info");
						if (!sess_id.equals("")) { 
							if (state == States.REGISTRATION) {
								// Copying the registration's credentials lets later silent
								// relogins work without asking the user again.
								login_name = registration.optString("login_name");
								login_passwd = registration.optString("login_passwd");
								credential_data = registration.optJSONObject("credential_data");
								registration = null;
							}
							// Handlers hear about the state only for a login the user started or a
							// registration; a silent relogin changes it quietly.
							if (state == States.INITIAL_LOGIN || state == States.REGISTRATION) changeState(States.IN_SESSION, true); else changeState(States.IN_SESSION, false);
						} else {
							user_info = null;
							registration = null;
							// A failed registration changes the state without notifying, and a
							// failed login notifies; the reply itself still reaches the handlers
							// below in both cases.
							if (state == States.REGISTRATION) changeState(States.LOGIN_SCREEN_ENABLED, false); else changeState(States.LOGIN_SCREEN_ENABLED, true);
						}
					}
					if (jo.getString("obj").equals("person") && jo.getString("act").equals("logout")) {
						user_info = null;
						sess_id = "";
						login_name = "";
						login_passwd = "";
						credential_data = null;
						// Callbacks are detached before close so that closing does not fail a
						// request or schedule a reconnect.
						if (websocket != null) {
							websocket.setClosedCallback(null);
							websocket.setEndCallback(null);
							websocket.setStringCallback(null);
							websocket.close();
						}
						websocket = null;
						changeState(States.LOGIN_SCREEN_ENABLED, true);
					}
					// Every line that is not a ping reply reaches the handlers, including those
					// already handled above.
					response = jo;
					notifyHandlers(responseProperty,jo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Name and password replace any credential_data; the cached user info and any pending
	 * registration are dropped too.
	 */
	public static void credential(String name, String passwd) {
		login_name = name;
		login_passwd = passwd;
		credential_data = null;
		user_info = null;
		registration = null;
	}
	
	/**
	 * Credential data replaces name and password, with the same clearing of user info and
	 * registration as credential.
	 */
	public static void credentialx(JSONObject cred) {
		login_name = "";
		login_passwd = "";
		credential_data = cred;
		user_info = null;
		registration = null;
	}
	
	/**
	 * True means written or queued, not answered; replies arrive only through the handlers. Login,
	 * logout and register can only be sent through the internal paths.
	 */
	public static boolean send(JSONObject req) {
		if (req.optString("obj").equals("person") && (req.optString("act").equals("login") || req.optString("act").equals("logout") || req.optString("act").equals("register"))) {
			printLog("send: not authorized to call login/logout/register direct, request ignored");
			return false;
		}
		// With single_request_only "true", nothing new is sent until a reply or local_response
		// clears last_req.
		if (last_req != null && user_pref.optString("single_request_only").equals("true")) {
			printLog("send: last_req not null, new request is ignored");
			return false;
		}
		if (websocket != null) {
			return send_now(req);
		} else {
			// With http_like_request_enabled "true" and no socket, exactly one request is queued
			// and connect is called; it is refused while a CONNECTING_1 to _4 state is active or a
			// request is already queued.
			if (user_pref.optString("http_like_request_enabled").equals("true")) {
				if (state == States.CONNECTING_3) {
					printLog("send: websocket is connecting, request is ignored");
					return false;
				} else if (state != States.CONNECTING_1 && state != States.CONNECTING_2 && state != States.CONNECTING_3 && state != States.CONNECTING_4) {
					if (this_req != null) {
						printLog("send: request pending, new request is ignored");
						return false;
					} else {
						this_req = req;
						connect();
						return true;
					}
				} else {
					printLog("send: websocket is connecting, request is ignored");
					return false;
				}
			} else {
				printLog("send: websocket is null, request is ignored");
				return false;
			}
		}	
	}
	
	/**
	 * Needs websocket to be non-null, since it is used without a check. It changes the caller's
	 * object: "io" defaults to "i", and sess and client_info are added only when missing.
	 */
	private static boolean send_now(JSONObject req) {
		try { 
			if (req.optString("io").equals("")) req.put("io", "i"); 
			if (req.optString("sess").equals("") && !sess_id.equals("")) req.put("sess", sess_id);
			if (req.optJSONObject("client_info") == null && client_info != null && client_info.length() > 0) req.put("client_info", client_info);
		} catch (Exception e) { e.printStackTrace(); }	
		// The request keeps the old session id it was stamped with, but sess_id is cleared so the
		// reply must supply the new one.
		if (req.optString("obj").equals("person") && (req.optString("act").equals("login") || req.optString("act").equals("logout") || req.optString("act").equals("register"))) sess_id = "";
		String s = req.toString();
		// requests carrying credentials are not written to the log
		if (req.has("login_passwd") || req.has("credential_data")) printLog("send_now: " + req.optString("obj") + " " + req.optString("act") + " request");
		else printLog(s);
		// Every request sent, a ping or not, counts as the last send.
		last_send = getUnixTime();
		// Each request is one line, ended by a newline.
		websocket.send(s + "\n");
		// The same object is kept, so local_response later edits the request object the caller
		// passed in.
		last_req = req;
		return true;	
	}
	
	public static boolean send(HashMap<String, Object> req) {
		// The map is wrapped in a JSONObject and goes through the same checks.
		return send(new JSONObject(req));
	}
	
	public static boolean send(String req) {
		boolean send = false;
		try {
			// Malformed JSON is logged and the method returns false.
			send = send(new JSONObject(req));
		} catch (Exception e) { e.printStackTrace(); }
		return send;
		
	}
	
	/**
	 * Turns the request into its own reply: handlers see its original obj and act with io "o" and
	 * uerr ERR_CONNECTION_EXCEPTION. Clearing last_req makes this happen only once per request.
	 */
	public static void local_response() {
		if (last_req != null) {
			printLog("local_response: response constructed locally");
			response = last_req;
			last_req = null;
			try {
				response.put("io", "o");
				response.put("uerr", "ERR_CONNECTION_EXCEPTION");
				response.put("ustr", "connection exception");				
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyHandlers(responseProperty,response);
		}
	}
	
	/********************************* W A K E L O C K S T U B *************************************************/
	
	public static void init_asap(Context context) {
		
		// Only the first call does anything; later calls with another Context are ignored.
		if (!init_asap_once) {
		
			init_asap_once = true;
			
			Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());

			app_context = context;
			
			if (!minder_service_started) {
				// startService returns null when the service cannot be found, so the flag is set
				// only after a real start.
				if (app_context.startService(new Intent(app_context, Minder.class)) != null) minder_service_started = true;
				else printLog("startService attemp failed");
			}
			
			// Screen-on events stop a ringing tone.
			final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		    final BroadcastReceiver mReceiver = new ScreenStateBroadcastReceiver();
		    app_context.registerReceiver(mReceiver, intentFilter);
		    
		    try {
		    	// These defaults overwrite any values put into user_pref before this call:
		    	// queue-and-connect is on, single-request mode is off.
		    	user_pref.put("single_request_only", "false");
		    	user_pref.put("http_like_request_enabled", "true");
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Uses the default ringtone, loaded once and reused. The ringing flag stops overlapping plays,
	 * and a posted task stops it after 30,000 ms.
	 */
	public static void playRingTone(boolean play) {
		if (play) {
			if (!ringtone_is_ringing) {
				if (ringtone_media == null) {
					Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					ringtone_media = RingtoneManager.getRingtone(app_context, ring);
				}
				ringtone_is_ringing = true;
				ringtone_media.play();
				rington_handler.postDelayed(new Runnable() {									
					@Override
					public void run() {
						playRingTone(false);
					}
				}, 30000l);
			}
		} else {
			if (ringtone_is_ringing && ringtone_media != null) {
				ringtone_is_ringing = false;
				ringtone_media.stop();
			}
		}
	}
	
	/**
	 * Logs the screen state, then returns the inverse of isScreenOn.
	 */
	public static boolean isScreenOff() {
	    PowerManager pm = (PowerManager) app_context.getSystemService(Context.POWER_SERVICE);
	    if (pm.isScreenOn()) {
	    	printLog("isScreenOff: on");
	    } else {
	    	printLog("isScreenOff: off");
	    }
	    return !pm.isScreenOn(); 
	}

	/**
	 * The lock is created lazily from the Minder service, so this is a no-op until minder is set;
	 * the flag makes repeated calls acquire only once.
	 */
	public static void acquireWakeLock() {
		if (wakelock == null && minder != null) {
			StringBuffer buff = new StringBuffer("com.jalnelia.tt.Connection");
			PowerManager pm = (PowerManager) minder.getSystemService(Context.POWER_SERVICE);
			wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, buff.toString());
		}
		if (wakelock != null && !wake_lock_acquired) {
			wakelock.acquire();
			wake_lock_acquired = true;
		}
	}
	
	/**
	 * Releases only when this class holds the lock, so extra calls are harmless.
	 */
	public static void releaseWakeLock() {
		if (wakelock != null && wake_lock_acquired) {
			wakelock.release();
			wake_lock_acquired = false;
		}
	}
	/********************************* B R O A D C A S T R E C E I V E R S T U B *************************************************/
	
	
	private static class ScreenStateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-off is only logged; screen-on also stops the ringtone.
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) printLog("Broadcast: screen off");
			else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
				printLog("Broadcast: screen on");
				APIConnection.playRingTone(false);
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Connectivity changes are only logged; boot completion runs init_asap with the
		// application context.
		if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (isInternet(context)) {
				printLog("Broadcast: new connection!");
			} else printLog("Broadcast: lost connection!");
		} else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
			printLog("Broadcast: boot complete");
			init_asap(context.getApplicationContext());
		}
	}
	
	/**
	 * True whenever an active network is reported, whether or not it is connected; any exception
	 * gives false.
	 */
	public boolean isInternet(Context context){
		boolean is = false;
		try{ 
			ConnectivityManager IM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = IM.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				is = true; 
			}
			else is = false;
		}
		catch(Exception e){
			printLog("Broadcast: isInternet exception!");
		}
		return is;
	}
	
	/********************************* P R I N T E R S T U B *************************************************/
	
	public static void printException(Throwable e) {
		// Accepts null, which the closed and end callbacks may pass.
		if (e != null) {
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			printWriter.close();
			printLog(stacktrace);
		}
	}
	
	public static void printLog(String log) {
		if (DEBUG) {
			Log.e("APIConnection", log);
			// Each entry is appended as the date, two caller frames, the message and a blank line;
			// write failures are ignored.
			if (!logfile.equals("")) {
				ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();   
				rwl.writeLock().lock(); 
				try {
					File debugfile = new File(logfile);
					BufferedWriter bfw = new BufferedWriter(new FileWriter(debugfile, true));
					String mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
					bfw.write(mydate); bfw.newLine();
					String caller = getStackInfo(); 
					bfw.write(caller); bfw.newLine();
					bfw.write(log); bfw.newLine(); bfw.newLine();
					bfw.close();
				} catch (Exception e) { /* ignore */ }
				rwl.writeLock().unlock();
			}
		}
	}
	        
	/**
	 * This returns seconds since the epoch as an int, which is the unit used by last_conn,
	 * last_send and last_resp.
	 */
	public static int getUnixTime() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	/**
	 * Reads fixed stack depths 4 and 5, which are printLog's caller and that caller's caller only
	 * when this method is called directly from printLog; called elsewhere it reports other frames.
	 */
	public static String getStackInfo() {
		StackTraceElement frame = Thread.currentThread().getStackTrace()[4];
		String line = Integer.toString(frame.getLineNumber());
		String file = frame.getFileName();
		String rt = file + ": " + line;
		frame = Thread.currentThread().getStackTrace()[5];
		line = Integer.toString(frame.getLineNumber());
		file = frame.getFileName();
		return rt + "\n" + file + ": " + line;
	}
	
}
