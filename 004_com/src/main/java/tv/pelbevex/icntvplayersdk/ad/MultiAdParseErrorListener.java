/*
 * Single no-argument callback signalling that parsing multiple ads failed.
 */
package tv.pelbevex.icntvplayersdk.ad;

public interface MultiAdParseErrorListener  {

    void onMultiAdParseError();
}
