/*
 * Runs an Android service that drives a push connection held by the TalneRio singleton. The static
 * actionStart and actionStop helpers send intents, and onStart dispatches them by action. onCreate
 * reads a comma-separated server list and optional base64 credentials from this service's manifest
 * meta-data, then initialises TalneRio with the servers. start hands credentials to TalneRio and
 * listens for connectivity changes, and stop undoes both, with mStarted guarding against doubled
 * calls. Failure or disconnect events reaching onEvent schedule one delayed reconnect on a
 * single-thread executor, and any other event cancels it.
 */
package org.talnerio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushService extends Service {
    public static final String TAG = "PushService";

    private static final String ACTION_START = "TalneRio.PushService.START";
    private static final String ACTION_STOP = "TalneRio.PushService.STOP";
    private static final String ACTION_RECONNECT = "TalneRio.PushService.RECONNECT";

    public static final String PREF_STARTED = "isStarted";
    /**
     * Delay in milliseconds before a scheduled reconnect: 60 * 1000 = 60000, one minute.
     */
    public static final long RECONNECT_INTERVAL = 60 * 1000;

    private String[] serverURIs = null;
    private String username = null;
    private String password = null;
    /**
     * start sets this directly, while stop clears it through setStarted, so the PREF_STARTED
     * preference is written only on stop.
     */
    private boolean mStarted;

    private SharedPreferences mPrefs;
    private ConnectivityManager mConnMan;

    private ScheduledExecutorService scheduler = null;
    private long reconnectInterval = RECONNECT_INTERVAL; 
    

    /**
     * Credentials and client id travel as intent extras, and onStart routes the ACTION_START
     * intent to start.
     */
    public static void actionStart(Context ctx, String username, String password, String clientid) {
        Intent i = new Intent(ctx, PushService.class);
        i.putExtra("username", username);
        i.putExtra("password", password);
        i.putExtra("clientid", clientid);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    public static void actionStart(Context ctx, String username, String password) {
        // The username doubles as the client id.
        actionStart(ctx, username, password, username);
    }

    public static void actionStart(Context ctx, String clientid) {
        // With null username and password, start falls back to the credentials decoded from the
        // "auth-key" meta-data.
        actionStart(ctx, (String)null, (String)null, clientid);
    }
    
    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, PushService.class);
        // Stopping also goes through startService, so the request reaches onStart like the start
        // request does.
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    public void onCreate() {
        super.onCreate();
        log("Creating service");

        // Registration happens before the config checks and is undone unconditionally in
        // onDestroy, so the two stay paired even when onCreate returns early.
        TalneRio.getInstance().register(this);

        loadConfig();
        if (serverURIs == null) {
            Log.e(TAG, "cannot read 'uri' from <meta-data> please add <meta-data> to AndroidManifest");
            return;
        }

        if (!(TalneRio.getInstance().init(serverURIs))) {
            Log.e(TAG, "init failed: error uri");
            return;
        }

        // mPrefs is read and written only through wasStarted and setStarted.
        mPrefs = getSharedPreferences(TAG, MODE_PRIVATE);

        mConnMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void onDestroy() {
        log("Service destroyed (started=" + mStarted + ")");

        TalneRio.getInstance().unregister(this);

        // Cancels any pending reconnect so it cannot fire after the service is destroyed.
        unscheduleReconnect();

        // stop unregisters the connectivity receiver, which exists only after start, so it runs
        // only while started.
        if (mStarted) {
            stop();
        }
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            log("Service started with intent=" + intent);
            // onCreate returns early when the "uri" meta-data is missing or TalneRio init fails,
            // leaving mPrefs and mConnMan unset, so every start request is refused before anything
            // can touch them.
            if (serverURIs == null) {
                Log.e(TAG, "start failed");
                stopSelf();
                return;
            }
            if (intent.getAction().equals(ACTION_STOP)) {
                stop();
                stopSelf();
            } else if (intent.getAction().equals(ACTION_START)) {
                start(intent);
            } else if (intent.getAction().equals(ACTION_RECONNECT)) {
                // A reconnect request is skipped while no active network is connected.
                if (isNetworkAvailable()) {
                    TalneRio.getInstance().reconnect();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, 3, startId);
    }
    
    private void loadConfig() {
        ComponentName cn = new ComponentName(this, PushService.class);
        try {
            ServiceInfo info = getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);

            // comma-separated list of server URIs
            String str = info.metaData.getString("uri");
            if (str != null) {
                // For "a,b" this gives two entries; split does not trim, so spaces after commas
                // stay in the entries, and an input of only "," yields zero entries and leaves
                // serverURIs null.
                String[] uris = str.split(",");
                if (uris.length > 0) {
                    serverURIs = uris;
                }
            }

            // base64-encoded query string carrying username and password
            str = info.metaData.getString("auth-key");
            if (str != null) {
                byte[] bytes = Base64.decode(str, Base64.DEFAULT);
                str = new String(bytes);
                Uri uri = Uri.parse(str);
                this.username = uri.getQueryParameter("username");
                this.password = uri.getQueryParameter("password");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onEvent(ConnectionEvent connEvent) {
        // Only NET_ERROR and DISCONNECTED start a retry; further retries depend on more failure
        // events arriving here.
        if (connEvent.getType() == ConnectionEvent.Type.NET_ERROR ||
            connEvent.getType() == ConnectionEvent.Type.DISCONNECTED) {
            /* Once a connection attempt fails, the following is to ensure
             * that another attempt will be performed within a future
             * period of time. */
            scheduleReconnect();
        }else{
            unscheduleReconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void log(String message) {
        log(message, null);
    }

    private void log(String message, Throwable e) {
        if (e != null) {
            Log.e(TAG, message, e);
        } else {
            Log.i(TAG, message);
        }
    } 

    private boolean wasStarted() {
        return mPrefs.getBoolean(PREF_STARTED, false);
    }

    private void setStarted(boolean started) {
        // commit writes the preference synchronously before the field is updated.
        mPrefs.edit().putBoolean(PREF_STARTED, started).commit();
        mStarted = started;
    }

    /**
     * Locks the same monitor as stop, scheduleReconnect and unscheduleReconnect.
     */
    private synchronized void start(Intent intent) {
        log("Starting service...");
    
        if (mStarted) {
            Log.w(TAG, "Attempt to start connection that is already active");
            return;
        }

        // Set before connecting, so a second START arriving while active is ignored.
        mStarted = true;

        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        String clientid = intent.getStringExtra("clientid");

        // Defaults apply only when both extras are absent; if just one is given, the other is
        // passed on as null.
        if (username == null && password == null) {
            username = this.username;
            password = this.password;
        }

        TalneRio.getInstance().start(clientid, username, password);
        
        log("Starting service...ok");
        
        // Registered only after a successful start path; stop unregisters it, and the mStarted
        // checks keep the pair balanced.
        registerReceiver(mConnectivityChanged,
                         new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private synchronized void stop() {
        if (!mStarted) {
            Log.w(TAG, "Attempt to stop connection not active.");
            return;
        }

        // Clears the in-memory flag and also persists false.
        setStarted(false);

        unregisterReceiver(mConnectivityChanged);
        
        TalneRio.getInstance().stop();
    }

    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            
            // A missing network-info extra counts as disconnected.
            boolean hasConnectivity = (info != null && info.isConnected()) ? true : false;

            log("Connectivity changed: connected=" + hasConnectivity);

            if (hasConnectivity) {
                TalneRio.getInstance().reconnect();
            } else{
                // Dropping a pending reconnect while offline avoids a retry with no network; the
                // next connected broadcast reconnects at once.
                TalneRio.getInstance().disconnect();
                unscheduleReconnect();
            }
        }
    };

    private boolean isNetworkAvailable() {
        NetworkInfo info = mConnMan.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    private void scheduleReconnect() {
        synchronized (this) {
            // cancel the previous scheduled runnable
            unscheduleReconnect();
            
            // Schedule a new one
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(new Runnable() {
                    public void run() {
                        // Runs once, reconnectInterval milliseconds after scheduling.
                        TalneRio.getInstance().reconnect();
                    }
                }, reconnectInterval, TimeUnit.MILLISECONDS);
        }
    }

    private void unscheduleReconnect() {
        synchronized (this) {
            // A null or already shut-down scheduler means nothing is pending, so the call does
            // nothing.
            if (scheduler != null && !scheduler.isShutdown()) {
                // shutdownNow() also drops an already delayed task, so a cancelled reconnect
                // does not fire. Setting the field to null allows the next
                // scheduleReconnect to start fresh.
                scheduler.shutdownNow();
                scheduler = null;
            }
        }
    }
}
