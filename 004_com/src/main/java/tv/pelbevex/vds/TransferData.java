package tv.pelbevex.vds;

/**
 * Out-parameter of the native VDS calls: the native side writes its text result into it.
 */
public class TransferData {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
