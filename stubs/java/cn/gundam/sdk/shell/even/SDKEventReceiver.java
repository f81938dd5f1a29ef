package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK (a sign-in and billing service, not served): the receiver whose
 * private @Subscribe methods get the SDK's events.
 */
public abstract class SDKEventReceiver {
}
