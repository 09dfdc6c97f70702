/*
 * Empty abstract base, generic over a ScreeningDevice subtype, with no members.
 */
package tv.newtv.screening.discovery;

public abstract class DeviceHolder<P extends ScreeningDevice> {

}
