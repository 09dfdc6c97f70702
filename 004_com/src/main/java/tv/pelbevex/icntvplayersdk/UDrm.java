/*
 * Wraps the native udrm library as a process-wide singleton. initDrmSdk marks content as needing
 * decryption and starts native setup, decrypt passes buffers to native code, and cancel stops the
 * native side and clears the mark.
 */
package tv.pelbevex.icntvplayersdk;

import java.nio.ByteBuffer;

public class UDrm {
    private static UDrm mInstance;
    public static final int STATE_OK = 0;
    public static final int STATE_CANCEL = 1;
    public static final int STATE_ERROR = -1;
    private boolean mNeedDecrypt;
    static {
        // This runs on class initialization, so a missing library makes the first use of UDrm
        // fail.
        System.loadLibrary("udrm");
    }

    private UDrm() { }

    public static UDrm getInstance() {
        if (mInstance == null) {
            synchronized (UDrm.class) {
                if (mInstance == null) {
                    mInstance = new UDrm();
                }
            }
        }
        return mInstance;
    }

    public void initDrmSdk(String contentId, String drmUrl, String version, String mac) {
        // The flag is set before the native call, so needDecrypt already reports true while that
        // setup runs.
        mNeedDecrypt = true;
        nativeInitSdk(contentId, drmUrl, version, mac);
    }

    public void cancel() {
        nativeCancel();
        mNeedDecrypt = false;
    }

    /**
     * This does not consult needDecrypt; the result comes straight from native code.
     */
    public int decrypt(ByteBuffer buffer, int length) {
        return nativeDecrypt(buffer, length);
    }

    public boolean needDecrypt() {
        return mNeedDecrypt;
    }

    /**
     * Asks the udrm library, synchronously, whether this device may play the content; STATE_OK (0)
     * means the rights were granted.
     */
    public native int drmCheckRightsSync(String contentId, String drmUrl, String version, String mac);

    private native void nativeInitSdk(String contentId, String drmUrl, String version, String mac);
    private native void nativeCancel();
    private native int nativeDecrypt(ByteBuffer buffer, int length);
}
