/* Stand-in for the Tencent AMS dynamic ad engine (not served by any registry): a plain stand-in that never creates an engine or ad view. */
package com.tencent.ams.dsdk.core;

import java.util.Map;

public interface DKCustomAbilityProvider {
    Object onCallAbility(int abilityType, Map<String, Object> context);
}
