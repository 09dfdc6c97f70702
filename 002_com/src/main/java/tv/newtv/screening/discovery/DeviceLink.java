/*
 * Empty interface; ScreeningDevice keeps one instance in its link field.
 */
package tv.newtv.screening.discovery;

public interface DeviceLink {
}
