/*
 * Callback contract with one hook each for an operation's success and its failure.
 */
package tv.newtv.screening.callback;

public interface ErrorCallback {

    public void onSuccess();

    public void onError();

}
