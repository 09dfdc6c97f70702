/*
 * Callback interface that receives ad counter updates for one ad.
 */
package tv.pelbevex.icntvplayersdk;

public interface CustomAdCounterListener {

    public void onUpdateAdCounter(String adid,boolean isSkipCount,boolean isAdBeforeOrAfter,int currentAdCount,String adType,String adUrl);
}
