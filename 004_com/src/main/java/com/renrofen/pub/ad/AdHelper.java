package com.renrofen.pub.ad;

/**
 * Reads an ad result and reports a shown ad, through AdDispatcher's parsers (by type, e.g. 5 flow,
 * 14 desk, 16 retention) and uploaders.
 */
public class AdHelper {

    /** The parsed ad of this type, or null when the result holds none. */
    public Object parse(String result, int type) {
        return AdDispatcher.getInstance().getValue(result, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T parseAdItem(String result, int type) {
        return (T) parse(result, type);
    }

    public Reporter createReporter(Object adItem) {
        return new Reporter(AdDispatcher.getInstance().createUploader(adItem));
    }

    public Reporter bind(Object adItem) {
        return createReporter(adItem);
    }

    public static class Reporter {
        private final AdDispatcher.AdUploadCallback uploader;

        Reporter(AdDispatcher.AdUploadCallback uploader) {
            this.uploader = uploader;
        }

        public void reportShow() {
            uploader.onExposure();
        }

        public void reportExposure() {
            uploader.onExposure();
        }
    }
}
