/* Stand-in for the pelbevex ad SDK's result holder (the SDK's Java part beside its native library; not served by any registry): the native calls write the ad answer into it. */
package tv.pelbevex.adsdk;

public class TransferData {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
