/*
 * Compares the current definition through DefinitionHelper and, only when it has changed, logs the
 * old and new values and saves the new one under the config key "definition". The other public
 * method just forwards to SensorData to refresh its dynamic properties.
 */
package com.renrofen.host

import com.renrofen.host.libary.SensorData
import com.renrofen.host.utils.DefinitionHelper
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager

class DefinitionChecker {

  fun checkDefinition() {
    updateDefinition()
  }

  fun updateSensorProperties() {
    SensorData.updateDynamicSuperProperties()
  }

  private fun updateDefinition() {
    val definitionCheckResult = DefinitionHelper.checkDmlDefinition()
    if (definitionCheckResult.isChanged) {
      TvLogHelper.debug(
          "DmlChecker",
          "change definition from ${definitionCheckResult.oldDefinition} to ${definitionCheckResult.definition}")
      StorageManager.getConfig().put(DEFINITION_KEY, definitionCheckResult.definition)
    }
  }

  companion object {
    const val DEFINITION_KEY = "definition"
  }
}
