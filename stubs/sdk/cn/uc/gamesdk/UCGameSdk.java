// Stand-in for the UC channel SDK's sign-in and billing service, which no registry serves and
// which is not rebuilt. It keeps the registered receivers and answers each call with the event
// the channel would send, delivered on the main looper to the receivers' @Subscribe methods:
// initSdk -> 1, login -> 4 with a fresh session id, logout -> 13, exit -> 15, and 23 when the
// player asks in the SDK's screens to switch accounts (requestAccountSwitch). pay answers
// unpaid (8, the user left the pay screen) unless a test's own call to payNextOrder() made the
// next pay create its order (7), which the pay screen's exit (8, same order) then follows, as
// the channel does; nothing else makes an order go through. submitRoleData and pay keep their
// last parameters.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean initialized;
    private boolean payNextOrder;
    private SDKParams roleData;
    private SDKParams payParams;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        initialized = true;
        send(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(13, null);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(15, "exit");
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        roleData = params;
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        payParams = params;
        OrderInfo order = new OrderInfo();
        if (payNextOrder) {
            send(7, order);
        }
        send(8, order);
        payNextOrder = false;
    }

    /** The last role data that submitRoleData received, or null. */
    public SDKParams getRoleData() {
        return roleData;
    }

    /** The parameters of the last pay call, or null. */
    public SDKParams getPayParams() {
        return payParams;
    }

    /** The player asked, in the SDK's own screens, to switch accounts: event 23. */
    public void requestAccountSwitch() {
        send(23, "switch");
    }

    /** Only a test calls this: the next pay creates its order instead of being left. */
    public void payNextOrder() {
        payNextOrder = true;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private synchronized void send(final int event, final Object arg) {
        for (final SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            for (final Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // Generated methods (a '$' in the name) are copies of a handler, not handlers.
                if (subscribe == null || subscribe.event() != event || method.getName().contains("$")) {
                    continue;
                }
                method.setAccessible(true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        try {
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(receiver);
                            } else {
                                method.invoke(receiver, arg);
                            }
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e.getCause());
                        }
                    }
                });
            }
        }
    }
}
