package com.renrofen.plugin.cms;

/**
 * The callback bases that callers of the CMS remotes extend.
 */
public final class CmsCallback {

    private CmsCallback() {
    }

    /**
     * Callback of the older remotes: the ICmsCallback pair onCmsResult / onCmsError.
     */
    public abstract static class CmsCallbackStub extends ICmsCallback.Stub {
    }

    /**
     * Callback of CmsRemote3. A result arrives in notifyEvent; an error arrives in notifyContent,
     * which hands it to notifyError unless overridden. notifyError does nothing by default.
     */
    public abstract static class CmsCallbackStub2 extends ResultCallback.ResultCallbackStub {

        @Override
        public void notifyContent(long id, String code, String message) {
            notifyError(id, code, message);
        }

        public void notifyError(long id, String code, String message) {
        }
    }
}
