// Stand-in for the channel game SDK: the base of the receivers whose @Subscribe methods get its events.
package cn.gosdk.event;

public abstract class SDKEventReceiver {
}
