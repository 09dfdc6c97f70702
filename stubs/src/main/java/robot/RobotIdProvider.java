/* Stand-in for the robot-id provider of the devices that carry one (robot.RobotIdProvider, device
   firmware; not served by any registry): this machine has no robot id. */
package robot;

import android.content.Context;

public class RobotIdProvider {
    /** The device's robot id; null: this device has none. */
    public static String getRobotId(Context context) {
        return null;
    }
}
