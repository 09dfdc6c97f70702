/*
 * Final, empty subclass of the raw DeviceHolder type.
 */
package tv.newtv.screening.discovery;

public final class ServerDeviceHolder extends DeviceHolder{

}
