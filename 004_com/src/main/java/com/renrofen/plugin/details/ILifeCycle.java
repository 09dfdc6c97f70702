/*
 * Callbacks for implementers matching an activity's resume, pause, stop and destroy.
 */
package com.renrofen.plugin.details;

public interface ILifeCycle {
	void onActivityResume();

	void onActivityPause();

	void onActivityStop();

	void onActivityDestroy();
}
