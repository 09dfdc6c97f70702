/*
 * Brings the event store's database into use when the store first loads. It opens the database
 * and, on platforms below API 21, refuses to continue when the data partition is nearly full. It
 * then checks the database and, if the check fails, deletes and recreates it once. Only after that
 * does it set databaseReady, restore totalCount and start sending stored events. Each failure path
 * reports an error, leaves databaseReady false and returns early, so nothing is counted or sent.
 */
package com.tencent.odk.client.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.odk.client.report.ErrorReporter;
import com.tencent.odk.client.service.core.StatManager;
import com.tencent.odk.client.utils.LogUtil;

import java.io.File;

class DatabaseInitJob extends DatabaseJob {
	final EventStore dao;

	public DatabaseInitJob(EventStore dao) {
		super(dao, "DelayedLoadJob");
		this.dao = dao;
	}

	@SuppressLint("NewApi")
	private boolean isDataPartitionFull() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long availableBlocks;
		// The long getters exist only from API 18. Older releases use the int getters, whose
		// values are widened into the long locals before multiplying.
		if (Build.VERSION.SDK_INT >= 18) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		return blockSize * availableBlocks < 1024 * 32;
	}

	@Override
	public void run() {

		dao.initDatabase(dao.context);
		// initDatabase has already run at this point, so the space check comes after opening and
		// only applies below API 21.
		if (Build.VERSION.SDK_INT < 21 && isDataPartitionFull()) {
			ErrorReporter.getInstance(dao.context).reportError(null, 1002, "there is no space in data partition, this will lost all local cache! ");
			dao.databaseReady = false;
			return;
		}
		boolean isDbRebuild = false;

		// The first check fails the database, which is then deleted and recreated and checked
		// again with true. A second failure deletes the file and disables the store. A rebuilt
		// database starts empty, so counting, clearOldData and updateConfig are skipped for it.
		if (!dao.databaseCheck(false)) {
			dao.deleteDB(dao.context);
			dao.initDatabase(dao.context);
			if (dao.databaseCheck(true)) {
				isDbRebuild = true;
			} else {
				dao.deleteDB(dao.context);
				ErrorReporter.getInstance(dao.context).reportError(null, 1002, "sqlite db can not use , this will lost all local cache! ");
				dao.databaseReady = false;
				return;
			}
		}

		// Even when the checks pass, the database handle can still be null, and this is treated as
		// a failed init with its own error code.
		if (null == dao.database) {
			LogUtil.error("sqlitedao init mdatabase is null");
			ErrorReporter.getInstance(dao.context).reportError(null, 1001, "sqlite dao init database is null");
			dao.databaseReady = false;
			return;
		}
		dao.databaseReady = true;

		long totalCount = 0;
		if (!isDbRebuild) {
			totalCount = dao.countEvents();
		}
		LogUtil.info("init local store has " + totalCount + " records, dbRebuild : " + isDbRebuild);
		dao.totalCount.set(totalCount);

		// The restored count is also published to StatManager, and it stays 0 after a rebuild.
		StatManager.getInstance((Context) null).setStoredEventCount(totalCount);
		if (!isDbRebuild) {
			dao.clearOldData();
			dao.updateConfig();
		}

		if (StatManager.getInstance(dao.context).isReportEnabled()) {
			dao.sendStoredEvents();
		}
	}
}
