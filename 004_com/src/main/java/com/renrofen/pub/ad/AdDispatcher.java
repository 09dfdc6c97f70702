/*
 * Routes ad requests and ad tracking through one shared dispatcher that holds a request observer,
 * an upload factory and an ordered list of value parsers. getInstance builds it once through
 * DispatcherBuilder. The builder fills in AdRequestImpl and DefaultUploadFactory when none was
 * set, and appends FlowAdProvider and PopupAdProvider after any handlers the caller added. The
 * createRequest methods hand the instance to a new AdRequestCreator, which calls notifyStart or
 * notifyFinish back here to reach the observer. getValue asks the parsers in list order and uses
 * the first one that accepts the type.
 */
package com.renrofen.pub.ad;

import java.util.ArrayList;
import java.util.List;

public class AdDispatcher {

    /**
     * Order decides getValue's answer: the first handler whose accepts returns true wins, so
     * handlers added to the builder shadow the two providers that build appends.
     */
    List<AdValueParser> handlers;

    // getValue 使用的解析类型
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;

    /**
     * The creator starts in source mode 0, so its sourced puts read from AdRemoteService.
     */
    public static AdRequestCreator createRequest(){
        return new AdRequestCreator(getInstance());
    }

    /**
     * Source mode 1: the creator looks up the ad cache for source once, at construction, and its
     * sourced puts read from that cache.
     */
    public static AdRequestCreator createRequest(Object source){
        return new AdRequestCreator(getInstance(), source);
    }

    /** A request whose sourced values come from the ad cache of this activity (context). */
    public static AdRequestCreator createRequestWithContext(android.content.Context context){
        // The context itself is the cache key, handled exactly like any other source object.
        return createRequest(context);
    }

    /**
     * Class initialization of this holder runs build once, on the first getInstance call, rather
     * than when AdDispatcher itself loads.
     */
    private static final class DispatcherHolder{
        private static AdDispatcher instance = new DispatcherBuilder().build();
    }
    public static AdDispatcher getInstance(){
        return DispatcherHolder.instance;
    }

    /**
     * Delegates to the configured factory; with the default factory the result is an AdUploadImpl
     * for source.
     */
    public AdUploadCallback createUploader(Object source){
        return factory.createUploader(source);
    }

    /**
     * Returns null when no handler accepts the type, when the list is empty, or when accepts or
     * parse throws; the exception is only printed. Example: with handlers [custom, FlowAdProvider,
     * PopupAdProvider] and TYPE_2, if custom refuses and FlowAdProvider accepts, FlowAdProvider's
     * parse result is returned and PopupAdProvider is never asked.
     */
    public Object getValue(String str, int type){
        Object rzt = null;
        try{
            for (AdValueParser handler : handlers) {
                if(handler.accepts(type)){
                    rzt = handler.parse(str);
                    break;
                }
            }
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
        return rzt;
    }

    /**
     * Called by AdRequestCreator.send and release; forwards straight to the observer, which build
     * never leaves null.
     */
    void notifyStart(AdRequestCreator creator){
        observer.onStart(creator);
    }

    /**
     * Called by AdRequestCreator.request after it has stored its callback.
     */
    void notifyFinish(AdRequestCreator creator){
        observer.onFinish(creator);
    }

    public static class DefaultUploadFactory implements AdUploadFactory{
        @Override
        public AdUploadCallback createUploader(Object source) {
            return new AdUploadImpl(source);
        }
    }

    public interface AdUploadFactory{
        AdUploadCallback createUploader(Object source);
    }

    public interface AdUploadCallback{
        void onSkip(String url);
        void onExposure();
        void onTmPoint(int second);
    }

    public interface AdValueParser {
        boolean accepts(int type);
        Object parse(String str);
    }

    /**
     * setObserver returns the builder for chaining, while setFactory and addHandler return
     * nothing, so they must be called as separate statements.
     */
    public static class DispatcherBuilder{
        List<AdValueParser> handlers = new ArrayList<>();
        AdRequestObserver observer;
        AdUploadFactory factory;

        public DispatcherBuilder setObserver(AdRequestObserver observer){
            this.observer = observer;
            return this;
        }

        public void setFactory(AdUploadFactory factory) {
            this.factory = factory;
        }

        public void addHandler(AdValueParser handler){
            handlers.add(handler);
        }

        /**
         * The builder's handler list is passed to the dispatcher as is, not copied, and each build
         * call appends the two providers to it again.
         */
        public AdDispatcher build(){

            if(observer==null){
                observer = new AdRequestImpl();
            }
            if(factory==null){
                factory = new DefaultUploadFactory();
            }

            handlers.add(new com.renrofen.pub.ad.FlowAdProvider());
            handlers.add(new com.renrofen.pub.ad.PopupAdProvider());
            return new AdDispatcher(observer, factory, handlers);
        }


    }
    AdRequestObserver observer;
    AdUploadFactory factory;
    /**
     * Stores the three references as given; only build guarantees that the observer and factory
     * are non-null.
     */
    public AdDispatcher(AdRequestObserver observer, AdUploadFactory factory, List<AdValueParser> handlers){
        this.observer = observer;
        this.factory = factory;
        this.handlers = handlers;
    }

    public interface AdRequestObserver{
        void onStart(AdRequestCreator creator);
        void onFinish(AdRequestCreator creator);
    }
}
