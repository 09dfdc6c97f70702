/*
 * Runs on the player view's thread to replace any open traffic-redirection popup with a new one
 * for the held program, recording the show first. A positive answer from the popup is passed back
 * through a callback that records the action.
 */
package com.renrofen.plugin.player.player.view;

class ShowTrafficRedirectionTask implements Runnable {
    final ContentExistCallback contentCallback;

    ShowTrafficRedirectionTask(ContentExistCallback callback)
    {
        contentCallback = callback;
    }

    @Override
    public void run()
    {
        try {
            // Dismisses a popup still showing so that at most one is on screen before the field is
            // overwritten.
            if (contentCallback.outer.playerView.trafficRedirectionPopup != null && contentCallback.outer.playerView.trafficRedirectionPopup.isShowing()) {
                contentCallback.outer.playerView.trafficRedirectionPopup.dismiss();
            }
            // The show is recorded and flagged before the popup is built, so both happen even if
            // building or showing it throws.
            contentCallback.outer.playerView.recordTrafficRedirectionShow(contentCallback.outer.info, contentCallback.outer.childId);
            contentCallback.outer.playerView.hasShownTrafficRedirection = true;

            contentCallback.outer.playerView.trafficRedirectionPopup = new TrafficRedirectionPopup( contentCallback.outer.playerView.getContext()
                    , contentCallback.programHolder[0], contentCallback.outer.info.getPageId()
                    , contentCallback.outer.view, new TrafficRedirectionCallback(this));
            // 85 = Gravity.BOTTOM | Gravity.RIGHT, offset 50px from the corner
            contentCallback.outer.playerView.trafficRedirectionPopup.showAtLocation(contentCallback.outer.playerView, 85, 50, 50);
        }catch(Exception e){
            // Any exception stops here, so a failed popup does not propagate out of the posted
            // task.
            e.printStackTrace();
        }
    }
}
