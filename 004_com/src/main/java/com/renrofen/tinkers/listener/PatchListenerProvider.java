/*
 * Gives every caller one shared PatchListener that passes each event on to the PatchCallback
 * registered last. Constructing a PatchListenerProvider only stores its callback in a static
 * field, and the provider object is not needed after that. getInstance builds the forwarding
 * listener lazily, once. Each forwarding method reads the static field at the moment of the event,
 * so a callback registered before or after getInstance receives the events that follow. While no
 * callback is registered, events are dropped.
 */
package com.renrofen.tinkers.listener;

public class PatchListenerProvider {
    /**
     * Volatile for the double-checked lazy creation below.
     */
    private static volatile PatchListener instance;

    /**
     * Static, so each new provider replaces the callback seen by every holder of the shared
     * listener.
     */
    private static PatchCallback listener;

    public static PatchListener getInstance() {
        if (instance == null) {
            synchronized (PatchListenerProvider.class) {
                if (instance == null)
                    instance = new PatchListener() {
                        @Override
                        public void onDownloadProgress(long current) {
                            // Every forwarding method repeats this null check, which lets events
                            // fire before any callback is registered.
                            if (listener != null) {
                                listener.onDownloadProgress(current);
                            }
                        }

                        @Override
                        public void onDownloadStart() {
                            if (listener != null) {
                                listener.onDownloadStart();
                            }
                        }

                        @Override
                        public void onApplyFailure(String msg) {
                            if (listener != null) {
                                listener.onApplyFailure(msg);
                            }
                        }

                        @Override
                        public void onApplySuccess(String msg) {
                            if (listener != null) {
                                listener.onApplySuccess(msg);
                            }
                        }

                        @Override
                        public void onDownloadFailure(String msg) {
                            if (listener != null) {
                                listener.onDownloadFailure(msg);
                            }
                        }

                        @Override
                        public void onDownloadSuccess(String url) {
                            if (listener != null) {
                                listener.onDownloadSuccess(url);
                            }
                        }

                        @Override
                        public void onCleanPatch() {
                            if (listener != null) {
                                listener.onCleanPatch();
                            }
                        }
                    };
            }
        }
        return instance;
    }

    public PatchListenerProvider(PatchCallback callback) {
        // Writes the shared static field rather than per-object state.
        listener = callback;
    }

}
