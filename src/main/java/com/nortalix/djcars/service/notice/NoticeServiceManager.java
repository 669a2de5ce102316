/*
 * Static helper that starts NoticeService and binds to it once per Context through a wrapper
 * connection, caching the service proxy in a static field when any binding connects. requestNotice
 * calls startPush on the proxy when one is cached; otherwise it starts the service and broadcasts
 * ACTION_REQUEST. rescheduleNotice does nothing until a proxy is cached. shutdownNotice works only
 * by broadcast, so it reaches a running service even when nothing is bound.
 */
package com.nortalix.djcars.service.notice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nortalix.djcars.NoticeService.NoticeServiceStub;
import com.nortalix.djcars.util.Logger;

import java.util.HashMap;

public class NoticeServiceManager {

    /**
     * Set by whichever wrapper connects. It is cleared on disconnect or once the last Context
     * unbinds.
     */
    private static com.nortalix.djcars.NoticeService service = null;

    /**
     * Binding twice from the same context unbinds the earlier connection and replaces the entry,
     * so each context holds at most one connection.
     */
    private static HashMap<Context, ServiceConnectionWrapper> connections = new HashMap<>();

    public static boolean startNoticeService(Context context) {
        return startAndBindService(context, null);
    }

    /**
     * The service is started before binding because the bind flags are 0: without
     * BIND_AUTO_CREATE, binding alone does not create the service.
     */
    public static boolean startAndBindService(Context context, ServiceConnection callback) {
        Intent i = new Intent(context, NoticeService.class);
        context.startService(i);

        ServiceConnectionWrapper sc = new ServiceConnectionWrapper(callback);
        ServiceConnectionWrapper previous = connections.put(context, sc);
        if (previous != null) {
            context.unbindService(previous);
        }
        boolean bound = context.bindService((new Intent()).setClass(context, NoticeService.class), sc, 0);
        Logger.debug("is bind to service------------>" + bound);
        return bound;
    }

    /**
     * True once a bind was requested and not undone, even if bindService returned false or the
     * connection has not come up yet.
     */
    public static boolean isBound(Context context) {
        return connections.get(context) != null;
    }

    public static void unbindNoticeService(Context context) {
        ServiceConnectionWrapper sc = connections.remove(context);
        if (sc != null) {
            context.unbindService(sc);
            // The cached proxy is kept while any other Context is still bound.
            if (connections.isEmpty()) {
                service = null;
            }
        }
    }

    private static class ServiceConnectionWrapper implements ServiceConnection {

        ServiceConnection delegate;

        ServiceConnectionWrapper(ServiceConnection delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.debug("init notice service------------------>done!");
            // Every connected wrapper overwrites the shared proxy, whatever Context it belongs to.
            service = NoticeServiceStub.asInterface(binder);
            if (delegate != null) {
                delegate.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (delegate != null) {
                delegate.onServiceDisconnected(name);
            }
            // Cleared after the delegate runs, so the delegate still sees the old proxy.
            NoticeServiceManager.service = null;
        }
    }

    public static void requestNotice(Context context) {
        if (service != null) {
            try {
                service.startPush();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // A newly created service pulls once in onCreate, and a service that is already
            // running handles the broadcast through its receiver.
            NoticeServiceManager.startNoticeService(context);
            context.sendBroadcast(new Intent(NoticeService.ACTION_REQUEST));
        }
    }

    public static void shutdownNotice(Context context) {
        // The service stops only after all bound clients also unbind, because a started and bound
        // service outlives stopSelf until then.
        context.sendBroadcast(new Intent(NoticeService.ACTION_SHUTDOWN));
    }

    /**
     * Ignored when no proxy is cached; otherwise it delays the next periodic pull.
     */
    public static void rescheduleNotice() {
        if (service != null) {
            try {
                service.stopPush();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
