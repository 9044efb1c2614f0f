// Stand-in for the UC channel SDK: base of the objects whose @Subscribe methods receive events.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
