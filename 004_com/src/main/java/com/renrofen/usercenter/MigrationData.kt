/*
 * Runs the old database migration as a suspending call, moving DataMigrationTool's work onto the
 * IO dispatcher instead of the caller's thread.
 */
package com.renrofen.usercenter

import android.content.Context
import com.renrofen.usercenter.utils.DataMigrationTool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Migrates the old database on the IO dispatcher.
suspend fun migrationData(context: Context, oldDBName: String, oldDBVersion: Int) {
    withContext(Dispatchers.IO) {
        DataMigrationTool().migrateData(context, oldDBName, oldDBVersion)
    }
}
