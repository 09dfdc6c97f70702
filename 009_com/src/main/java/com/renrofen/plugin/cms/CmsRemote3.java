/*
 * Defines a Binder contract for calling a service in another process, with both ends of the call.
 * The interface lists the operations. CmsRemoteStub unpacks incoming transactions on the service
 * side and calls the local implementation. Proxy2 packs each call on the client side and sends it
 * through an IBinder, and asInterface picks between a local object and a new Proxy2. Each
 * operation is bound to one integer code, and the proxy must write arguments in exactly the order
 * the stub reads them, after an interface token the stub checks. Checked exceptions cross methods
 * that do not declare them through a generic rethrow helper.
 */
package com.renrofen.plugin.cms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.renrofen.plugin.cms.ResultCallback.ResultCallbackStub;
import com.renrofen.plugin.cms.bean.CornerItem;
import com.renrofen.plugin.cms.bean.SearchCondition;

import java.util.List;
import java.util.Map;

/**
 * 远程服务
 * 定义持有CMS服务的接口，该接口作为跨进程通信的约定
 */
public interface CmsRemote3 extends IInterface {

    /**
     * Descriptor string that both ends must share. Every proxy call writes it as the interface
     * token, and every stub case except the interface query checks it with enforceInterface.
     * asInterface also uses it to look up an attached local object. It does not match the Java
     * type name, so renaming the interface leaves the wire contract alone. Editing this value
     * breaks every peer built with the old one.
     */
    String INTERFACE_NAME = "com.renrofen.plugin.cms.CmsRemote";

    /**
     * Takes no arguments and returns a long produced by the service. The declaration lists no
     * RemoteException, so the proxy version turns transport failures into an undeclared throw
     * through rethrow, instead of a checked exception that callers must catch.
     */
    long getState();

    /**
     * Carries only an id and returns nothing, yet the stub still writes a no-exception header so
     * that the proxy's readException has something to consume. Like getState, it declares no
     * checked exception.
     */
    void release(long id);

    /**
     * Sends a long, three strings and a callback binder and returns nothing. The stub's reply
     * holds only the exception header, so the caller learns of success or of a thrown exception
     * and nothing else.
     */
    void notifyThree(long a, String b, String c, String d, ResultCallback callback) throws RemoteException;

    /**
     * Same shape as notifyThree, but six strings, b through g, precede the callback. The stub
     * reads them back in that declaration order, so swapping two parameters here without changing
     * both ends would silently exchange their values.
     */
    void notifySix(long a, String b, String c, String d, String e, String f, String g, ResultCallback callback) throws RemoteException;

    /**
     * The only call that returns a String. If the service returns null, writeString and readString
     * carry that null through to the caller unchanged.
     */
    String getStringByKey(String key) throws RemoteException;

    /**
     * Most calls from here on share one shape: a leading long, some strings, a ResultCallback, and
     * a long result. The result reaches the caller only after the service method has returned,
     * because every proxy transaction is sent with flags 0 and therefore blocks until the reply
     * arrives.
     */
    long fetchById(long requestId, ResultCallback callback) throws RemoteException;

    long fetchCount(long requestId, ResultCallback callback) throws RemoteException;

    long fetchByKey(long requestId, String name, ResultCallback callback) throws RemoteException;

    /**
     * The boolean areaControl sits after the three strings and before the callback. On the wire it
     * becomes an int, so the stub must read an int at exactly that point or every later field
     * shifts.
     */
    long fetchWithFlag(long requestId, String contentId, String verStr, String subscribe, boolean areaControl, ResultCallback callback) throws RemoteException;

    /**
     * load has nine overloads. Java picks one at compile time from the argument list, and each is
     * bound to its own transaction code. Adding, removing or retyping a parameter can therefore
     * change which code, and which stub case, a caller's existing call reaches.
     */
    long load(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException;

    long countByTriple(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException;

    long fetchByKeyPair(long requestId, String name, String others, ResultCallback callback) throws RemoteException;

    long requestSumByIdThree(long requestId, String name, String others, String tags, ResultCallback callback) throws RemoteException;

    long countById(long requestId, ResultCallback callback) throws RemoteException;

    /**
     * Two-string load overload, sent with TRANSACTION_load_Pair (value 15) rather than the plain
     * load code.
     */
    long load(long requestId, String a, String b, ResultCallback callback) throws RemoteException;

    /**
     * Single-string load overload. It declares no RemoteException, so its proxy wraps the
     * transaction in a catch-and-rethrow. On the wire it travels under the code named
     * TRANSACTION_fetchByPair.
     */
    long load(long requestId, String conditions, ResultCallback callback);

    long rankByTriple(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException;

    long countByPair(long requestId, String id, String type, ResultCallback callback) throws RemoteException;

    /**
     * Like getState and the single-string load, this declaration has no throws clause. The proxy
     * therefore has to smuggle RemoteException out through rethrow to compile.
     */
    long requestPageByIdThree(long requestId, String name, String others, String tags, ResultCallback callback);

    long requestSumByIdKeyPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException;

    long rankByPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException;

    long removeByTriple(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException;

    /**
     * cancel has three overloads, taking three, two or one string, and they map to cancelTriple
     * (23), cancelPair (45) and cancelSingle (68). The string count alone decides which stub case
     * runs.
     */
    long cancel(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException;

    long pinByTriple(long requestId, String id, String others, String tags, ResultCallback callback) throws RemoteException;

    /**
     * Fourteen strings follow the request id, then the callback, then tag. The callback is not
     * last, so the proxy writes the binder before tag and the stub must read it at that same
     * position.
     */
    long fetchWithTag(final long requestId, final String conditions, final String fields, final String sort, final String page, final String size,
                      final String pushVer, final String contentType,
                      final String sourceIds, final String categoryId,
                      final String classification, final String playType,
                      final String filters, final String values, final String groupFlag, final ResultCallback callback, final String tag) throws RemoteException;

    /**
     * The only call with a Parcelable argument. A null condition is allowed and travels as a zero
     * marker with no body. It declares no RemoteException, so its proxy uses the rethrow wrapper.
     */
    long request(long requestId, String path, String url, SearchCondition condition, ResultCallback callback);

    long requestPageByIdKeyPair(long requestId, String id, String others, ResultCallback callback) throws RemoteException;

    long hideByTriple(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException;

    long requestSearchByIdThree(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException;

    long lockByTriple(long requestId, String id, String others, String tags, ResultCallback callback) throws RemoteException;

    /**
     * check is overloaded twice: this three-string form uses check_Triple (31), and the one-string
     * form further down uses check_Name (75).
     */
    long check(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException;

    long countByName(long requestId, String name, ResultCallback callback) throws RemoteException;

    long removeByPair(long requestId, String id, String type, ResultCallback callback) throws RemoteException;

    long mapByTriple(long requestId, String instruction, String names, String values, ResultCallback callback) throws RemoteException;

    /**
     * The boolean sits between the version string and the two subscription strings, not at the
     * end. Both ends encode it as an int in that slot.
     */
    long fetchWithFlagPair(long requestId, String id, String verStr, boolean areaControl, String subscribe, String subscribeCert, ResultCallback callback) throws RemoteException;

    /**
     * Returns a list of CornerItem objects that are parcelled and rebuilt through
     * CornerItem.CREATOR. The caller therefore receives new objects, not references shared with
     * the service.
     */
    List<CornerItem> getCornerItems(String state) throws RemoteException;

    /**
     * Returns one CornerItem or null. Null is encoded as a zero marker with no object body, so the
     * proxy can hand back null without reading further.
     */
    CornerItem getCornerItem(String state) throws RemoteException;

    long fetchByQuad(long requestId, String id, String name, String others, String tags, ResultCallback callback) throws RemoteException;

    long load(long requestId, String a, String b, String c, String d, ResultCallback callback) throws RemoteException;

    long countByQuad(long requestId, String a, String b, String c, String d, ResultCallback callback) throws RemoteException;

    long requestSumById(long requestId, String name, ResultCallback callback) throws RemoteException;

    /**
     * collect has two overloads: three strings use collectTriple (42), one string uses
     * collectSingle (79).
     */
    long collect(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException;

    long requestSumByFour(long requestId, String id, String name, String others, String tags, ResultCallback callback) throws RemoteException;

    /**
     * Five-string request overload. It is distinct from the SearchCondition form and travels as
     * TRANSACTION_requestE (44).
     */
    long request(long requestId, String a, String b, String c, String d, String e, ResultCallback callback) throws RemoteException;

    long cancel(long requestId, String a, String b, ResultCallback callback) throws RemoteException;

    long pinByPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException;

    /**
     * The only call besides getState, release, getStringByKey and the CornerItem getters without a
     * leading request id. Only the callback binder is sent.
     */
    long getAll(ResultCallback callback) throws RemoteException;

    long hideByPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException;

    long requestSearchByIdKeyPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException;

    long rankByQuad(long requestId, String id, String name, String others, String tags, ResultCallback callback) throws RemoteException;

    long rankByName(long requestId, String name, ResultCallback callback) throws RemoteException;

    /**
     * The String list is the second argument, placed between the leading string and three more
     * strings. A null list is allowed and reaches the stub as null.
     */
    long fetchWithListHead(long requestId, String p, List<String> names, String section, String pinTag, String value, ResultCallback callback) throws RemoteException;

    long lockByPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException;

    /**
     * Twelve strings, two booleans, eight more strings, then the callback, all after the request
     * id. The two booleans are ints on the wire, placed between orderBy and session. Both ends
     * must keep that 12, 2, 8 split.
     */
    long fetchWithFlags(final long requestId, final String path, final String filters, final String versionRange, final String instruction, final String subscribeProduct, final String certCode,
                        final String husbandProduct, final String value, final String chargeSource, final String pushVersionRange, final String deliveryVersionRange, final String orderBy,
                        final boolean ascending, final boolean typeBool,
                        final String session, final String type1, final String type2, final String type3, final String type4, final String type5, final String type6, final String apex, final ResultCallback callback) throws RemoteException;

    /**
     * Six-string load overload, sent as TRANSACTION_load_Sextet (55).
     */
    long load(long requestId, String a, String b, String c, String d, String e, String f, ResultCallback callback) throws RemoteException;

    long countBySextet(long requestId, String a, String b, String c, String d, String e, String f, ResultCallback callback) throws RemoteException;

    /**
     * Sixteen positional strings p1 to p16 after the id. Neither end gives them meaning; the stub
     * simply reads sixteen strings in order.
     */
    long fetchWithFilters(final long id, final String p1, final String p2, final String p3,
                          final String p4, final String p5, final String p6, final String p7,
                          final String p8, final String p9, final String p10, final String p11,
                          final String p12, final String p13, final String p14,
                          final String p15, final String p16, final ResultCallback callback) throws RemoteException;

    /**
     * Five strings, then a String list, then the callback. The list goes last before the binder,
     * unlike fetchWithListHead where it is second.
     */
    long fetchWithList(long requestId, String id, String type, String phase, String rule, String sort, List<String> filters, ResultCallback callback) throws RemoteException;

    long fetchByOctet(long requestId, String id, String type, String phase, String rule, String sort, String a, String b, ResultCallback callback) throws RemoteException;

    /**
     * Ten positional strings p1 to p10. On the service side they reach fetchByBatch in the same
     * order.
     */
    long fetchByBatch(final long id, final String p1, final String p2, final String p3,
                      final String p4, final String p5, final String p6,
                      final String p7, final String p8, final String p9,
                      final String p10, final ResultCallback callback) throws RemoteException;

    /**
     * Load overload with five strings and a String list, sent as TRANSACTION_load_List (61). Only
     * the position of a parameter matters on the wire, not its name.
     */
    long load(long requestId, String a, String b, String c, String d, String e, List<String> tags, ResultCallback callback) throws RemoteException;

    /**
     * Seven-string load overload, a through g, sent as TRANSACTION_load_Octet (62).
     */
    long load(long requestId, String a, String b, String c, String d, String e, String f, String g, ResultCallback callback) throws RemoteException;

    /**
     * Sixteen-string load overload, sent as TRANSACTION_load_Params (63). With this many
     * same-typed parameters, a caller can swap two arguments without any compile error.
     */
    long load(final long id, final String p1, final String p2, final String p3,
              final String p4, final String p5, final String p6,
              final String p7, final String p8, final String p9,
              final String p10, final String p11,
              final String p12, final String p13, final String p14,
              final String p15, final String p16, final ResultCallback callback) throws RemoteException;

    /**
     * Same wire layout as fetchWithList (five strings, a list, the callback) but under its own
     * code, countWithList (64).
     */
    long countWithList(long requestId, String id, String type, String phase, String rule, String sort, List<String> filters, ResultCallback callback) throws RemoteException;

    /**
     * Seven strings before the callback, matching fetchByOctet's shape under code countByOctet
     * (65).
     */
    long countByOctet(long requestId, String id, String type, String phase, String rule, String sort, String a, String b, ResultCallback callback) throws RemoteException;

    long requestPageById(long requestId, String id, ResultCallback callback) throws RemoteException;

    long removeByName(long requestId, String name, ResultCallback callback) throws RemoteException;

    long cancel(long requestId, String name, ResultCallback callback) throws RemoteException;

    long pinByName(long requestId, String id, ResultCallback callback) throws RemoteException;

    long hideByName(long requestId, String id, ResultCallback callback) throws RemoteException;

    long requestSearchById(long requestId, String id, ResultCallback callback) throws RemoteException;

    long lockByName(long requestId, String id, ResultCallback callback) throws RemoteException;

    /**
     * Takes a raw Map. The proxy serializes it with writeMap and the stub rebuilds a HashMap, so
     * only key and value types that Parcel can write are accepted.
     */
    long fetchByMap(long requestId, Map params, ResultCallback callback) throws RemoteException;

    /**
     * Map form of load, sent as TRANSACTION_load_Map (74); same encoding as fetchByMap.
     */
    long load(long requestId, Map params, ResultCallback callback) throws RemoteException;

    long check(long requestId, String name, ResultCallback callback) throws RemoteException;

    /**
     * Takes a raw Map like fetchByMap, although the stub's local variable for it is typed
     * Map<String, String>.
     */
    long countByMap(long requestId, Map params, ResultCallback callback) throws RemoteException;

    long requestSumByMap(long requestId, Map params, ResultCallback callback) throws RemoteException;

    /**
     * fetchStatusN, fetchStatusP and fetchStatusQ share one signature. They are told apart only by
     * their codes, 78, 80 and 81.
     */
    long fetchStatusN(long requestId, String f, ResultCallback callback) throws RemoteException;

    long collect(long requestId, String id, ResultCallback callback) throws RemoteException;

    long fetchStatusP(long requestId, String f, ResultCallback callback) throws RemoteException;

    long fetchStatusQ(long requestId, String f, ResultCallback callback) throws RemoteException;

    /**
     * 本地Code实现版
     */
    abstract class CmsRemoteStub extends Binder implements CmsRemote3 {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, whose value is 1, so getState travels as
         * 1, notifyThree as 3 and fetchStatusQ as 81. Both processes must agree on every number.
         * Shifting one would route calls to a different method, which then reads the parcel with
         * the wrong layout.
         */
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_notifyThree = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifySix = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getStringByKey = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_fetchById = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_fetchCount = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_fetchByKey = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_fetchWithFlag = IBinder.FIRST_CALL_TRANSACTION + 8;
        /**
         * Plain TRANSACTION_load (value 10) belongs only to the three-string overload; the other
         * eight load overloads each use a suffixed code.
         */
        static final int TRANSACTION_load = IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_countByTriple = IBinder.FIRST_CALL_TRANSACTION + 10;

        static final int TRANSACTION_fetchByKeyPair = IBinder.FIRST_CALL_TRANSACTION + 11;

        static final int TRANSACTION_requestSumByIdThree = IBinder.FIRST_CALL_TRANSACTION + 12;

        static final int TRANSACTION_countById = IBinder.FIRST_CALL_TRANSACTION + 13;

        static final int TRANSACTION_load_Pair = IBinder.FIRST_CALL_TRANSACTION + 14;

        /**
         * Carries the single-string load overload, load(long, String, ResultCallback), in both the
         * proxy and the stub. Despite the name, no method called fetchByPair exists.
         */
        static final int TRANSACTION_fetchByPair = IBinder.FIRST_CALL_TRANSACTION + 15;

        static final int TRANSACTION_rankByTriple = IBinder.FIRST_CALL_TRANSACTION + 16;

        static final int TRANSACTION_countByPair = IBinder.FIRST_CALL_TRANSACTION + 17;

        static final int TRANSACTION_requestPageByIdThree = IBinder.FIRST_CALL_TRANSACTION + 18;

        static final int TRANSACTION_requestSumByIdKeyPair = IBinder.FIRST_CALL_TRANSACTION + 19;

        static final int TRANSACTION_rankByPair = IBinder.FIRST_CALL_TRANSACTION + 20;

        static final int TRANSACTION_removeByTriple = IBinder.FIRST_CALL_TRANSACTION + 21;

        static final int TRANSACTION_cancelTriple = IBinder.FIRST_CALL_TRANSACTION + 22;

        static final int TRANSACTION_pinTriple = IBinder.FIRST_CALL_TRANSACTION + 23;
        /**
         * Value 25. Its stub case reads the callback binder before the trailing tag string.
         */
        static final int TRANSACTION_fetchWithTag = IBinder.FIRST_CALL_TRANSACTION + 24;

        /**
         * Value 26, used by the SearchCondition overload of request. The five-string overload uses
         * requestE.
         */
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 25;

        static final int TRANSACTION_requestPageByIdKeyPair = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_hideTriple = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_requestSearchByIdThree = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_lockTriple = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_check_Triple = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_countByName = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_removeByPair = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_mapTriple = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_fetchWithFlagPair = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getCornerItems = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_getCornerItem = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_fetchByQuad = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_load_Quad = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_countByQuad = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_requestSumById = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_collectTriple = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_requestSumByFour = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_requestE = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_cancelPair = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_pinPair = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_getAll = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_hidePair = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_requestSearchByIdKeyPair = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_rankByQuad = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_rankByName = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_fetchWithListHead = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_lockPair = IBinder.FIRST_CALL_TRANSACTION + 52;
        /**
         * Value 54, the largest argument list in the contract: twenty-two values plus the request
         * id and the callback.
         */
        static final int TRANSACTION_fetchWithFlags = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_load_Sextet = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_countBySextet = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_fetchWithFilters = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_fetchWithList = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_fetchByOctet = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_fetchByBatch = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_load_List = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_load_Octet = IBinder.FIRST_CALL_TRANSACTION + 61;
        /**
         * Value 63, for the sixteen-string load overload.
         */
        static final int TRANSACTION_load_Params = IBinder.FIRST_CALL_TRANSACTION + 62;

        static final int TRANSACTION_countWithList = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_countByOctet = IBinder.FIRST_CALL_TRANSACTION + 64;

        static final int TRANSACTION_requestPageById = IBinder.FIRST_CALL_TRANSACTION + 65;

        static final int TRANSACTION_removeByName = IBinder.FIRST_CALL_TRANSACTION + 66;

        static final int TRANSACTION_cancelSingle = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_pinByName = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_hideByName = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_requestSearchById = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_lockByName = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_fetchByMap = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_load_Map = IBinder.FIRST_CALL_TRANSACTION + 73;

        static final int TRANSACTION_check_Name = IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION_countByMap = IBinder.FIRST_CALL_TRANSACTION + 75;

        static final int TRANSACTION_requestSumByMap = IBinder.FIRST_CALL_TRANSACTION + 76;
        static final int TRANSACTION_fetchStatusN = IBinder.FIRST_CALL_TRANSACTION + 77;
        static final int TRANSACTION_collectSingle = IBinder.FIRST_CALL_TRANSACTION + 78;
        static final int TRANSACTION_fetchStatusP = IBinder.FIRST_CALL_TRANSACTION + 79;
        /**
         * Highest code in use, value 81. A new operation needs a fresh number so that existing
         * codes keep their meaning.
         */
        static final int TRANSACTION_fetchStatusQ = IBinder.FIRST_CALL_TRANSACTION + 80;
        /**
         * Declared last but numbered +1, the slot between getState (+0) and notifyThree (+2). The
         * values, not the declaration order, are what both ends match on.
         */
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Turns a raw binder into the interface type. When the binder has an interface attached
         * under this descriptor, that object is returned and calls run directly, with no
         * parcelling. Otherwise a new Proxy2 wraps the binder and every call becomes a
         * transaction. A new proxy is built on each call for a foreign binder.
         */
        public static CmsRemote3 asInterface(IBinder binder) {
            // A null binder, for instance from a service that is not connected, yields null rather
            // than a proxy, so callers must check the result.
            if (binder == null) return null;
            IInterface iin = binder.queryLocalInterface(INTERFACE_NAME);
            // The instanceof test keeps an attached interface of some other type from being cast.
            // Such a binder falls through to the proxy path.
            if ((iin != null) && (iin instanceof CmsRemote3)) return (CmsRemote3) iin;
            return new Proxy2(binder);
        }

        /**
         * Service-side entry point. Binder passes the code sent by the proxy, the argument parcel
         * and a reply parcel to fill. Each handled case checks the token, reads the arguments in
         * the proxy's write order, calls this object's method, writes the no-exception header and
         * any result, then returns true. The override declares no checked exceptions, so the body
         * sits inside a catch that rethrows.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                switch (code) {
                    // Framework-reserved code used to ask a binder for its descriptor. The caller
                    // sends no token, so this case writes the name without calling
                    // enforceInterface.
                    case INTERFACE_TRANSACTION:
                        reply.writeString(INTERFACE_NAME);
                        return true;
                    case TRANSACTION_getState:
                        // enforceInterface reads the token the proxy wrote first and throws if it
                        // does not match INTERFACE_NAME. That stops a parcel meant for another
                        // interface from being read with this layout.
                        data.enforceInterface(INTERFACE_NAME);
                        long s = this.getState();
                        // The header goes before the result because the proxy calls readException
                        // first and only then reads the long. Writing the long first would make
                        // the proxy read it as the header.
                        reply.writeNoException();
                        reply.writeLong(s);
                        return true;
                    // Value 2. Reads the id, calls release and writes only the header. The proxy
                    // reads nothing after readException, so no result is written here.
                    case TRANSACTION_release:
                        data.enforceInterface(INTERFACE_NAME);
                        long a = data.readLong();
                        this.release(a);
                        reply.writeNoException();
                        return true;
                    // Value 3. Reads a long, three strings and the callback binder in the proxy's
                    // order. There is no return value, so only the header is written.
                    case TRANSACTION_notifyThree:
                        data.enforceInterface(INTERFACE_NAME);
                        long b = data.readLong();
                        String b1 = data.readString();
                        String b2 = data.readString();
                        String b3 = data.readString();
                        // The raw binder is turned back into a ResultCallback through
                        // ResultCallbackStub.asInterface. For a caller in another process this
                        // gives a proxy whose calls cross back into that process.
                        ResultCallback b4 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        notifyThree(b, b1, b2, b3, b4);
                        reply.writeNoException();
                        return true;
                    // Value 4. The six strings are read into c1 to c6, which reach notifySix as b
                    // to g. A seventh readString here would swallow the callback binder.
                    case TRANSACTION_notifySix:
                        data.enforceInterface(INTERFACE_NAME);
                        long c = data.readLong();
                        String c1 = data.readString();
                        String c2 = data.readString();
                        String c3 = data.readString();
                        String c4 = data.readString();
                        String c5 = data.readString();
                        String c6 = data.readString();
                        ResultCallback c7 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        this.notifySix(c, c1, c2, c3, c4, c5, c6, c7);
                        reply.writeNoException();
                        return true;
                    // Value 5. The key may be null if the proxy wrote null. The reply holds the
                    // header followed by the returned string.
                    case TRANSACTION_getStringByKey:
                        data.enforceInterface(INTERFACE_NAME);
                        String key = data.readString();
                        String r = this.getStringByKey(key);
                        reply.writeNoException();
                        reply.writeString(r);
                        return true;

                    // Value 6. The layout is only a long and a binder, the smallest
                    // callback-carrying form, followed by a long result.
                    case TRANSACTION_fetchById:
                        data.enforceInterface(INTERFACE_NAME);
                        long d = data.readLong();
                        ResultCallback d1 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rd = this.fetchById(d, d1);
                        reply.writeNoException();
                        reply.writeLong(rd);
                        return true;
                    // Value 7. Same layout as fetchById but routed to fetchCount. Only the code
                    // tells the two apart.
                    case TRANSACTION_fetchCount:
                        data.enforceInterface(INTERFACE_NAME);
                        long count = data.readLong();
                        ResultCallback areaCodeCallback = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rc = this.fetchCount(count, areaCodeCallback);
                        reply.writeNoException();
                        reply.writeLong(rc);
                        return true;

                    // Value 8. Long, one string, binder. The method is called without a this
                    // prefix, which makes no difference inside this class.
                    case TRANSACTION_fetchByKey:
                        data.enforceInterface(INTERFACE_NAME);
                        long r2 = data.readLong();
                        String n2 = data.readString();
                        ResultCallback cb2 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rc2 = fetchByKey(r2, n2, cb2);
                        reply.writeNoException();
                        reply.writeLong(rc2);
                        return true;

                    // Value 9. After the long and three strings comes an int for areaControl, then
                    // the binder.
                    case TRANSACTION_fetchWithFlag:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty0 = data.readLong();
                        String id0 = data.readString();
                        String ver0 = data.readString();
                        String sub0 = data.readString();
                        // Any nonzero int reads as true. The proxy sends 1 for true and 0 for
                        // false, so for example areaControl false arrives as 0 and gives false.
                        boolean area0 = data.readInt() != 0;
                        ResultCallback cb0 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rc0 = this.fetchWithFlag(ty0, id0, ver0, sub0, area0, cb0);
                        reply.writeNoException();
                        reply.writeLong(rc0);
                        return true;

                    // Value 10. Three strings after the long, passed to the three-string load
                    // overload. The variable names carry no meaning for the wire.
                    case TRANSACTION_load:
                        data.enforceInterface(INTERFACE_NAME);
                        long r3 = data.readLong();
                        String n3 = data.readString();
                        String s3 = data.readString();
                        String t3 = data.readString();
                        ResultCallback cb3 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rc3 = load(r3, n3, s3, t3, cb3);
                        reply.writeNoException();
                        reply.writeLong(rc3);
                        return true;

                    // Value 11. Same layout as the three-string load, but it calls countByTriple.
                    case TRANSACTION_countByTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long rr = data.readLong();
                        String rn = data.readString();
                        String rs = data.readString();
                        String rt = data.readString();
                        ResultCallback rcb = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rc5 = countByTriple(rr, rn, rs, rt, rcb);
                        reply.writeNoException();
                        reply.writeLong(rc5);
                        return true;

                    // Value 12. Long, two strings, binder, matched by fetchByKeyPair in the proxy.
                    case TRANSACTION_fetchByKeyPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long t4 = data.readLong();
                        String n4 = data.readString();
                        String s4 = data.readString();
                        ResultCallback c4p = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rp = fetchByKeyPair(t4, n4, s4, c4p);
                        reply.writeNoException();
                        reply.writeLong(rp);
                        return true;

                    // Value 13. Three strings that the proxy sends as name, others and tags, here
                    // read into id5, name5 and source5. Only the order matters.
                    case TRANSACTION_requestSumByIdThree:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty5 = data.readLong();
                        String id5 = data.readString();
                        String name5 = data.readString();
                        String source5 = data.readString();
                        ResultCallback cb5 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rp5 = requestSumByIdThree(ty5, id5, name5, source5, cb5);
                        reply.writeNoException();
                        reply.writeLong(rp5);
                        return true;

                    // Value 14. This case and those after it keep the raw binder in a local before
                    // converting it. The conversion is the same.
                    case TRANSACTION_countById:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty6 = data.readLong();
                        IBinder target6 = data.readStrongBinder();
                        ResultCallback cb6 = ResultCallbackStub.asInterface(target6);
                        long rc6 = this.countById(ty6, cb6);
                        reply.writeNoException();
                        reply.writeLong(rc6);
                        return true;

                    // Value 15. Two strings go to the two-string load overload.
                    case TRANSACTION_load_Pair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty7 = data.readLong();
                        String id7 = data.readString();
                        String name7 = data.readString();
                        IBinder target7 = data.readStrongBinder();
                        ResultCallback cb7 = ResultCallbackStub.asInterface(target7);
                        long rc7 = this.load(ty7, id7, name7, cb7);
                        reply.writeNoException();
                        reply.writeLong(rc7);
                        return true;

                    // Value 16. One string goes to the single-string load overload; the case label
                    // names the code, not the method called.
                    case TRANSACTION_fetchByPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty8 = data.readLong();
                        String id8 = data.readString();
                        IBinder target8 = data.readStrongBinder();
                        ResultCallback cb8 = ResultCallbackStub.asInterface(target8);
                        long rcx8 = this.load(ty8, id8, cb8);
                        reply.writeNoException();
                        reply.writeLong(rcx8);
                        return true;

                    // Value 17. Three strings after the long, then the binder, for rankByTriple.
                    case TRANSACTION_rankByTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty9 = data.readLong();
                        String id9 = data.readString();
                        String other9 = data.readString();
                        String ver9 = data.readString();
                        IBinder target9 = data.readStrongBinder();
                        ResultCallback cb9 = ResultCallbackStub.asInterface(target9);
                        long rc9 = this.rankByTriple(ty9, id9, other9, ver9, cb9);
                        reply.writeNoException();
                        reply.writeLong(rc9);
                        return true;

                    // Value 18. Two strings that the proxy sends as id and type.
                    case TRANSACTION_countByPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty10 = data.readLong();
                        String id10 = data.readString();
                        String other10 = data.readString();
                        IBinder target10 = data.readStrongBinder();
                        ResultCallback cb10 = ResultCallbackStub.asInterface(target10);
                        long rc10 = this.countByPair(ty10, id10, other10, cb10);
                        reply.writeNoException();
                        reply.writeLong(rc10);
                        return true;

                    // Value 19. Three strings for requestPageByIdThree. On the proxy side that
                    // method tunnels RemoteException through rethrow.
                    case TRANSACTION_requestPageByIdThree:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty11 = data.readLong();
                        String id11 = data.readString();
                        String other11 = data.readString();
                        String ver11 = data.readString();
                        IBinder target11 = data.readStrongBinder();
                        ResultCallback cb11 = ResultCallbackStub.asInterface(target11);
                        long rc11 = requestPageByIdThree(ty11, id11, other11, ver11, cb11);
                        reply.writeNoException();
                        reply.writeLong(rc11);
                        return true;

                    // Value 20. Two strings, id and name on the proxy side.
                    case TRANSACTION_requestSumByIdKeyPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty12 = data.readLong();
                        String id12 = data.readString();
                        String other12 = data.readString();
                        IBinder target12 = data.readStrongBinder();
                        ResultCallback cb12 = ResultCallbackStub.asInterface(target12);
                        long rc12 = this.requestSumByIdKeyPair(ty12, id12, other12, cb12);
                        reply.writeNoException();
                        reply.writeLong(rc12);
                        return true;

                    // Value 21. Two strings for rankByPair.
                    case TRANSACTION_rankByPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty13 = data.readLong();
                        String id13 = data.readString();
                        String capacity13 = data.readString();
                        IBinder target13 = data.readStrongBinder();
                        ResultCallback cb13 = ResultCallbackStub.asInterface(target13);
                        long rc13 = this.rankByPair(ty13, id13, capacity13, cb13);
                        reply.writeNoException();
                        reply.writeLong(rc13);
                        return true;

                    // Value 22. Three strings for removeByTriple.
                    case TRANSACTION_removeByTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty14 = data.readLong();
                        String id14 = data.readString();
                        String item14 = data.readString();
                        String other14 = data.readString();
                        IBinder target14 = data.readStrongBinder();
                        ResultCallback cb14 = ResultCallbackStub.asInterface(target14);
                        long rc14 = this.removeByTriple(ty14, id14, item14, other14, cb14);
                        reply.writeNoException();
                        reply.writeLong(rc14);
                        return true;

                    // Value 23. Three strings reach the three-string cancel overload. The
                    // two-string and one-string forms have their own cases further down.
                    case TRANSACTION_cancelTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty15 = data.readLong();
                        String id15 = data.readString();
                        String other15 = data.readString();
                        String ver15 = data.readString();
                        IBinder target15 = data.readStrongBinder();
                        ResultCallback cb15 = ResultCallbackStub.asInterface(target15);
                        long rc15 = this.cancel(ty15, id15, other15, ver15, cb15);
                        reply.writeNoException();
                        reply.writeLong(rc15);
                        return true;

                    // Value 24. Three strings for pinByTriple, which the proxy sends as id, others
                    // and tags.
                    case TRANSACTION_pinTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty16 = data.readLong();
                        String id16 = data.readString();
                        String o161 = data.readString();
                        String ver161 = data.readString();
                        IBinder target16 = data.readStrongBinder();
                        ResultCallback cb16 = ResultCallbackStub.asInterface(target16);
                        long rc16 = this.pinByTriple(ty16, id16, o161, ver161, cb16);
                        reply.writeNoException();
                        reply.writeLong(rc16);
                        return true;

                    // Value 25. Fourteen strings are read after the long. Then comes the callback
                    // and then one more string, tag, because the proxy writes the binder before
                    // tag.
                    case TRANSACTION_fetchWithTag:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty17 = data.readLong();
                        String id171 = data.readString();
                        String id172 = data.readString();
                        String id173 = data.readString();
                        String id174 = data.readString();
                        String id175 = data.readString();
                        String id176 = data.readString();
                        String id177 = data.readString();
                        String id178 = data.readString();
                        String id179 = data.readString();
                        String id1710 = data.readString();
                        String id1711 = data.readString();
                        String id1712 = data.readString();
                        String id1713 = data.readString();
                        String id1714 = data.readString();
                        // The binder is read here and not after tag. Moving this line would make
                        // readStrongBinder land on the tag string's bytes.
                        ResultCallback cb17 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        String tag17 = data.readString();
                        long rc17 = this.fetchWithTag(ty17, id171, id172, id173, id174, id175, id176, id177, id178, id179, id1710, id1711, id1712, id1713, id1714, cb17, tag17);
                        reply.writeNoException();
                        reply.writeLong(rc17);
                        return true;

                    // Value 26. Two strings, then an optional SearchCondition, then the binder.
                    case TRANSACTION_request:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty18 = data.readLong();
                        String path18 = data.readString();
                        String url18 = data.readString();
                        // The int marker says whether a SearchCondition body follows. For 0,
                        // nothing more is read and null is passed; for nonzero, CREATOR rebuilds
                        // the object from the following bytes.
                        SearchCondition condition18 = data.readInt() != 0 ? SearchCondition.CREATOR.createFromParcel(data) : null;
                        ResultCallback cb18 = ResultCallbackStub.asInterface(data.readStrongBinder());
                        long rc18 = this.request(ty18, path18, url18, condition18, cb18);
                        reply.writeNoException();
                        reply.writeLong(rc18);
                        return true;

                    // Value 27. Two strings for requestPageByIdKeyPair.
                    case TRANSACTION_requestPageByIdKeyPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty19 = data.readLong();
                        String id19 = data.readString();
                        String ver19 = data.readString();
                        IBinder target19 = data.readStrongBinder();
                        ResultCallback cb19 = ResultCallbackStub.asInterface(target19);
                        long rc19 = this.requestPageByIdKeyPair(ty19, id19, ver19, cb19);
                        reply.writeNoException();
                        reply.writeLong(rc19);
                        return true;

                    // Value 28. Three strings for hideByTriple.
                    case TRANSACTION_hideTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty20 = data.readLong();
                        String id20 = data.readString();
                        String ver201 = data.readString();
                        String ver202 = data.readString();
                        IBinder target20 = data.readStrongBinder();
                        ResultCallback cb20 = ResultCallbackStub.asInterface(target20);
                        long rc20 = this.hideByTriple(ty20, id20, ver201, ver202, cb20);
                        reply.writeNoException();
                        reply.writeLong(rc20);
                        return true;

                    // Value 29. Three strings for requestSearchByIdThree.
                    case TRANSACTION_requestSearchByIdThree:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty21 = data.readLong();
                        String id21 = data.readString();
                        String ver211 = data.readString();
                        String ver212 = data.readString();
                        IBinder target21 = data.readStrongBinder();
                        ResultCallback cb21 = ResultCallbackStub.asInterface(target21);
                        long rc21 = this.requestSearchByIdThree(ty21, id21, ver211, ver212, cb21);
                        reply.writeNoException();
                        reply.writeLong(rc21);
                        return true;

                    // Value 30. Three strings for lockByTriple.
                    case TRANSACTION_lockTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty22 = data.readLong();
                        String id22 = data.readString();
                        String version22 = data.readString();
                        String ver222 = data.readString();
                        IBinder target22 = data.readStrongBinder();
                        ResultCallback cb22 = ResultCallbackStub.asInterface(target22);
                        long rc22 = this.lockByTriple(ty22, id22, version22, ver222, cb22);
                        reply.writeNoException();
                        reply.writeLong(rc22);
                        return true;

                    // Value 31. Three strings go to the three-string check overload; check_Name
                    // handles the one-string form.
                    case TRANSACTION_check_Triple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty23 = data.readLong();
                        String id23 = data.readString();
                        String version23 = data.readString();
                        String ver232 = data.readString();
                        IBinder target23 = data.readStrongBinder();
                        ResultCallback cb23 = ResultCallbackStub.asInterface(target23);
                        long rc23 = this.check(ty23, id23, version23, ver232, cb23);
                        reply.writeNoException();
                        reply.writeLong(rc23);
                        return true;

                    // Value 32. One string for countByName.
                    case TRANSACTION_countByName:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty24 = data.readLong();
                        String id24 = data.readString();
                        IBinder target24 = data.readStrongBinder();
                        ResultCallback cb24 = ResultCallbackStub.asInterface(target24);
                        long rc24 = this.countByName(ty24, id24, cb24);
                        reply.writeNoException();
                        reply.writeLong(rc24);
                        return true;

                    // Value 33. Two strings for removeByPair.
                    case TRANSACTION_removeByPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty25 = data.readLong();
                        String id25 = data.readString();
                        String yid25 = data.readString();
                        IBinder cb25b = data.readStrongBinder();
                        ResultCallback cb25 = ResultCallbackStub.asInterface(cb25b);
                        long rc25 = this.removeByPair(ty25, id25, yid25, cb25);
                        reply.writeNoException();
                        reply.writeLong(rc25);
                        return true;

                    // Value 34. Three strings for mapByTriple.
                    case TRANSACTION_mapTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty26 = data.readLong();
                        String id26 = data.readString();
                        String fetchId26 = data.readString();
                        String fetchType26 = data.readString();
                        IBinder cb26b = data.readStrongBinder();
                        ResultCallback cb26 = ResultCallbackStub.asInterface(cb26b);
                        long rc26 = this.mapByTriple(ty26, id26, fetchId26, fetchType26, cb26);
                        reply.writeNoException();
                        reply.writeLong(rc26);
                        return true;

                    // Value 35. Long, two strings, an int for the boolean, two more strings, then
                    // the binder.
                    case TRANSACTION_fetchWithFlagPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty27 = data.readLong();
                        String id27 = data.readString();
                        String version27 = data.readString();
                        // The boolean sits third among the five values, matching the proxy's write
                        // of areaControl right after version.
                        boolean f = data.readInt() != 0;
                        String sly = data.readString();
                        String slx = data.readString();
                        IBinder cbb27b = data.readStrongBinder();
                        ResultCallback cb27 = ResultCallbackStub.asInterface(cbb27b);
                        long rc27 = this.fetchWithFlagPair(ty27, id27, version27, f, sly, slx, cb27);
                        reply.writeNoException();
                        reply.writeLong(rc27);
                        return true;

                    // Value 36. Only the state string is read; no request id or callback.
                    case TRANSACTION_getCornerItems:
                        data.enforceInterface(INTERFACE_NAME);
                        String ver28 = data.readString();
                        List<CornerItem> list28 = this.getCornerItems(ver28);
                        reply.writeNoException();
                        // writeTypedList writes a count followed by each item. The proxy's
                        // createTypedArrayList reads it back with CornerItem.CREATOR, and a null
                        // list is carried as null.
                        reply.writeTypedList(list28);
                        return true;

                    // Value 37. Reads one string and returns at most one CornerItem.
                    case TRANSACTION_getCornerItem:
                        data.enforceInterface(INTERFACE_NAME);
                        String symbol29 = data.readString();
                        CornerItem item29 = this.getCornerItem(symbol29);
                        reply.writeNoException();
                        // A 1 or 0 marker comes before the object so the proxy knows whether a
                        // body follows. For a null item only the 0 is written.
                        if (item29 != null) {
                            reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                            // a return value.
                            item29.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;

                    // Value 38. Four strings for fetchByQuad.
                    case TRANSACTION_fetchByQuad:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty29 = data.readLong();
                        String id29 = data.readString();
                        String version29 = data.readString();
                        String state29 = data.readString();
                        String s29 = data.readString();
                        IBinder cb29b = data.readStrongBinder();
                        ResultCallback cb29 = ResultCallbackStub.asInterface(cb29b);
                        long rc29 = this.fetchByQuad(ty29, id29, version29, state29, s29, cb29);
                        reply.writeNoException();
                        reply.writeLong(rc29);
                        return true;

                    // Value 39. Four strings go to the four-string load overload.
                    case TRANSACTION_load_Quad:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty30 = data.readLong();
                        String id30 = data.readString();
                        String version30 = data.readString();
                        String state30 = data.readString();
                        String s30 = data.readString();
                        IBinder cb30b = data.readStrongBinder();
                        ResultCallback cb30 = ResultCallbackStub.asInterface(cb30b);
                        long rc30 = this.load(ty30, id30, version30, state30, s30, cb30);
                        reply.writeNoException();
                        reply.writeLong(rc30);
                        return true;

                    // Value 40. Four strings for countByQuad.
                    case TRANSACTION_countByQuad:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty31 = data.readLong();
                        String id31 = data.readString();
                        String name31 = data.readString();
                        String state31 = data.readString();
                        String s31 = data.readString();
                        IBinder cb31b = data.readStrongBinder();
                        ResultCallback cb31 = ResultCallbackStub.asInterface(cb31b);
                        long rc31 = this.countByQuad(ty31, id31, name31, state31, s31, cb31);
                        reply.writeNoException();
                        reply.writeLong(rc31);
                        return true;

                    // Value 41. One string for requestSumById.
                    case TRANSACTION_requestSumById:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty32 = data.readLong();
                        String name32 = data.readString();
                        IBinder cb32b = data.readStrongBinder();
                        ResultCallback cb32 = ResultCallbackStub.asInterface(cb32b);
                        long rc32 = this.requestSumById(ty32, name32, cb32);
                        reply.writeNoException();
                        reply.writeLong(rc32);
                        return true;

                    // Value 42. Three strings go to the three-string collect overload.
                    case TRANSACTION_collectTriple:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty33 = data.readLong();
                        String id33 = data.readString();
                        String state33 = data.readString();
                        String s33 = data.readString();
                        IBinder cb33b = data.readStrongBinder();
                        ResultCallback cb33 = ResultCallbackStub.asInterface(cb33b);
                        long rc33 = this.collect(ty33, id33, state33, s33, cb33);
                        reply.writeNoException();
                        reply.writeLong(rc33);
                        return true;

                    // Value 43. Four strings for requestSumByFour.
                    case TRANSACTION_requestSumByFour:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty34 = data.readLong();
                        String id34 = data.readString();
                        String name34 = data.readString();
                        String state34 = data.readString();
                        String s34 = data.readString();
                        IBinder cb34b = data.readStrongBinder();
                        ResultCallback cb34 = ResultCallbackStub.asInterface(cb34b);
                        long rc34 = this.requestSumByFour(ty34, id34, name34, state34, s34, cb34);
                        reply.writeNoException();
                        reply.writeLong(rc34);
                        return true;

                    // Value 44. Five strings go to the five-string request overload, not the
                    // SearchCondition form.
                    case TRANSACTION_requestE:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty35 = data.readLong();
                        String id35 = data.readString();
                        String name35 = data.readString();
                        String state35 = data.readString();
                        String s35 = data.readString();
                        String type35 = data.readString();
                        IBinder cb35b = data.readStrongBinder();
                        ResultCallback cb35 = ResultCallbackStub.asInterface(cb35b);
                        long rc35 = this.request(ty35, id35, name35, state35, s35, type35, cb35);
                        reply.writeNoException();
                        reply.writeLong(rc35);
                        return true;

                    // Value 45. Two strings go to the two-string cancel overload.
                    case TRANSACTION_cancelPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty37 = data.readLong();
                        String id37 = data.readString();
                        String name37 = data.readString();
                        IBinder cb37b = data.readStrongBinder();
                        ResultCallback cb37 = ResultCallbackStub.asInterface(cb37b);
                        long rc37 = this.cancel(ty37, id37, name37, cb37);
                        reply.writeNoException();
                        reply.writeLong(rc37);
                        return true;

                    // Value 46. Two strings for pinByPair.
                    case TRANSACTION_pinPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty39 = data.readLong();
                        String id39 = data.readString();
                        String name39 = data.readString();
                        IBinder cb39b = data.readStrongBinder();
                        ResultCallback cb39 = ResultCallbackStub.asInterface(cb39b);
                        long rc39 = this.pinByPair(ty39, id39, name39, cb39);
                        reply.writeNoException();
                        reply.writeLong(rc39);
                        return true;

                    // Value 47. Unlike the other callback cases, no long precedes the binder,
                    // because getAll takes only the callback.
                    case TRANSACTION_getAll:
                        data.enforceInterface(INTERFACE_NAME);
                        IBinder cb40b = data.readStrongBinder();
                        ResultCallback cb40 = ResultCallbackStub.asInterface(cb40b);
                        long rc40 = this.getAll(cb40);
                        reply.writeNoException();
                        reply.writeLong(rc40);
                        return true;

                    // Value 48. Two strings for hideByPair.
                    case TRANSACTION_hidePair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty41 = data.readLong();
                        String id41 = data.readString();
                        String name41 = data.readString();
                        IBinder cb41b = data.readStrongBinder();
                        ResultCallback cb41 = ResultCallbackStub.asInterface(cb41b);
                        long rc41 = this.hideByPair(ty41, id41, name41, cb41);
                        reply.writeNoException();
                        reply.writeLong(rc41);
                        return true;

                    // Value 49. Two strings for requestSearchByIdKeyPair.
                    case TRANSACTION_requestSearchByIdKeyPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty42 = data.readLong();
                        String id42 = data.readString();
                        String name42 = data.readString();
                        IBinder cb42b = data.readStrongBinder();
                        ResultCallback cb42 = ResultCallbackStub.asInterface(cb42b);
                        long rc42 = this.requestSearchByIdKeyPair(ty42, id42, name42, cb42);
                        reply.writeNoException();
                        reply.writeLong(rc42);
                        return true;

                    // Value 50. Four strings for rankByQuad.
                    case TRANSACTION_rankByQuad:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty43 = data.readLong();
                        String id43 = data.readString();
                        String name43 = data.readString();
                        String state43 = data.readString();
                        String s43 = data.readString();
                        IBinder cb43b = data.readStrongBinder();
                        ResultCallback cb43 = ResultCallbackStub.asInterface(cb43b);
                        long rc43 = this.rankByQuad(ty43, id43, name43, state43, s43, cb43);
                        reply.writeNoException();
                        reply.writeLong(rc43);
                        return true;

                    // Value 51. One string for rankByName.
                    case TRANSACTION_rankByName:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty44 = data.readLong();
                        String id44 = data.readString();
                        IBinder cb44b = data.readStrongBinder();
                        ResultCallback cb44 = ResultCallbackStub.asInterface(cb44b);
                        long rc44 = this.rankByName(ty44, id44, cb44);
                        reply.writeNoException();
                        reply.writeLong(rc44);
                        return true;

                    // Value 52. Long, string, String list, three strings, binder.
                    case TRANSACTION_fetchWithListHead:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty45 = data.readLong();
                        String id45 = data.readString();
                        // createStringArrayList reads the count and the elements written by
                        // writeStringList. A null list from the proxy comes back as null, so the
                        // implementation must allow for it.
                        List<String> name45 = data.createStringArrayList();
                        String state45 = data.readString();
                        String type45 = data.readString();
                        String page45 = data.readString();
                        IBinder cb45b = data.readStrongBinder();
                        ResultCallback cb45 = ResultCallbackStub.asInterface(cb45b);
                        long rc45 = this.fetchWithListHead(ty45, id45, name45, state45, type45, page45, cb45);
                        reply.writeNoException();
                        reply.writeLong(rc45);
                        return true;

                    // Value 53. Two strings for lockByPair.
                    case TRANSACTION_lockPair:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty46 = data.readLong();
                        String id46 = data.readString();
                        String name46 = data.readString();
                        IBinder cb46b = data.readStrongBinder();
                        ResultCallback cb46 = ResultCallbackStub.asInterface(cb46b);
                        long rc46 = this.lockByPair(ty46, id46, name46, cb46);
                        reply.writeNoException();
                        reply.writeLong(rc46);
                        return true;

                    // Value 54. Reads twelve strings, two int-encoded booleans and eight more
                    // strings, then the binder, matching the proxy's 12, 2, 8 order.
                    case TRANSACTION_fetchWithFlags:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty47 = data.readLong();
                        String id47 = data.readString();
                        String name47 = data.readString();
                        String state47 = data.readString();
                        String type47 = data.readString();
                        String page47 = data.readString();
                        String size47 = data.readString();
                        String push47 = data.readString();
                        String source47 = data.readString();
                        String category47 = data.readString();
                        String classified47 = data.readString();
                        String type147 = data.readString();
                        String type247 = data.readString();

                        // The two ints here correspond to ascending and typeBool in the proxy.
                        // Each is true when nonzero.
                        boolean recommend47 = data.readInt() != 0;
                        boolean f47 = data.readInt() != 0;
                        String t147 = data.readString();
                        String t247 = data.readString();
                        String t347 = data.readString();
                        String t447 = data.readString();
                        String t547 = data.readString();
                        String apex47 = data.readString();
                        String char47 = data.readString();
                        String copyR47 = data.readString();
                        IBinder cb47b = data.readStrongBinder();
                        ResultCallback cb47 = ResultCallbackStub.asInterface(cb47b);
                        // The local names do not follow the proxy's parameter names. Values pass
                        // purely by position, so the first string read reaches fetchWithFlags as
                        // path.
                        long rc47 = this.fetchWithFlags(ty47, id47,
                                name47, state47, type47, page47, size47, push47, source47, category47,
                                classified47, type147, type247,
                                recommend47, f47,
                                t147, t247, t347, t447, t547,
                                apex47, char47, copyR47,
                                cb47);
                        reply.writeNoException();
                        reply.writeLong(rc47);
                        return true;

                    // Value 55. Six strings go to the six-string load overload.
                    case TRANSACTION_load_Sextet:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty48 = data.readLong();
                        String id48 = data.readString();
                        String name48 = data.readString();
                        String state48 = data.readString();
                        String type48 = data.readString();
                        String page48 = data.readString();
                        String size48 = data.readString();
                        IBinder cb48b = data.readStrongBinder();
                        ResultCallback cb48 = ResultCallbackStub.asInterface(cb48b);
                        long rc48 = this.load(ty48, id48, name48, state48, type48, page48, size48, cb48);
                        reply.writeNoException();
                        reply.writeLong(rc48);
                        return true;

                    // Value 56. Six strings for countBySextet.
                    case TRANSACTION_countBySextet:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty49 = data.readLong();
                        String id49 = data.readString();
                        String name49 = data.readString();
                        String type49 = data.readString();
                        String page49 = data.readString();
                        String size49 = data.readString();
                        String source49 = data.readString();
                        IBinder cb49b = data.readStrongBinder();
                        ResultCallback cb49 = ResultCallbackStub.asInterface(cb49b);
                        long rc49 = this.countBySextet(ty49, id49, name49, type49, page49, size49, source49, cb49);
                        reply.writeNoException();
                        reply.writeLong(rc49);
                        return true;

                    // Value 57. Sixteen strings p1 to p16 are read and forwarded in the same
                    // order.
                    case TRANSACTION_fetchWithFilters:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty50 = data.readLong();
                        String p1 = data.readString();
                        String p2 = data.readString();
                        String p3 = data.readString();
                        String p4 = data.readString();
                        String p5 = data.readString();
                        String p6 = data.readString();
                        String p7 = data.readString();
                        String p8 = data.readString();
                        String p9 = data.readString();
                        String p10 = data.readString();
                        String p11 = data.readString();
                        String p12 = data.readString();
                        String p13 = data.readString();
                        String p14 = data.readString();
                        String p15 = data.readString();
                        String p16 = data.readString();
                        IBinder cb50b = data.readStrongBinder();
                        ResultCallback cb50 = ResultCallbackStub.asInterface(cb50b);
                        long rc50 = this.fetchWithFilters(ty50, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10,
                                p11, p12, p13, p14, p15, p16,
                                cb50);
                        reply.writeNoException();
                        reply.writeLong(rc50);
                        return true;

                    // Value 58. Five strings, then a String list, then the binder.
                    case TRANSACTION_fetchWithList:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty51 = data.readLong();
                        String id51 = data.readString();
                        String name51 = data.readString();
                        String state51 = data.readString();
                        String type51 = data.readString();
                        String page51 = data.readString();
                        // Here the list comes after all five strings, unlike the fetchWithListHead
                        // case, where it follows the first string.
                        List<String> tags51 = data.createStringArrayList();
                        IBinder cb51b = data.readStrongBinder();
                        ResultCallback cb51 = ResultCallbackStub.asInterface(cb51b);
                        long rc51 = this.fetchWithList(ty51, id51, name51, state51, type51, page51, tags51, cb51);
                        reply.writeNoException();
                        reply.writeLong(rc51);
                        return true;

                    // Value 59. Seven strings for fetchByOctet.
                    case TRANSACTION_fetchByOctet:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty52 = data.readLong();
                        String id52 = data.readString();
                        String name52 = data.readString();
                        String state52 = data.readString();
                        String type52 = data.readString();
                        String page52 = data.readString();
                        String size52 = data.readString();
                        String source52 = data.readString();
                        IBinder cb52b = data.readStrongBinder();
                        ResultCallback cb52 = ResultCallbackStub.asInterface(cb52b);
                        long rc52 = this.fetchByOctet(ty52, id52, name52, state52, type52, page52, size52, source52, cb52);
                        reply.writeNoException();
                        reply.writeLong(rc52);
                        return true;

                    // Value 60. Ten strings for fetchByBatch.
                    case TRANSACTION_fetchByBatch:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty53 = data.readLong();
                        String id53 = data.readString();
                        String name53 = data.readString();
                        String state53 = data.readString();
                        String type53 = data.readString();
                        String page53 = data.readString();
                        String size53 = data.readString();
                        String source53 = data.readString();
                        String tag53 = data.readString();
                        String tag531 = data.readString();
                        String tag532 = data.readString();
                        IBinder cb53b = data.readStrongBinder();
                        ResultCallback cb53 = ResultCallbackStub.asInterface(cb53b);
                        long rc53 = this.fetchByBatch(ty53, id53, name53, state53, type53,
                                page53, size53,
                                source53, tag53,
                                tag531, tag532,
                                cb53);
                        reply.writeNoException();
                        reply.writeLong(rc53);
                        return true;

                    // Value 61. Five strings and a String list go to the list overload of load.
                    case TRANSACTION_load_List:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty54 = data.readLong();
                        String id54 = data.readString();
                        String name54 = data.readString();
                        String state54 = data.readString();
                        String type54 = data.readString();
                        String page54 = data.readString();
                        List<String> tags54 = data.createStringArrayList();
                        IBinder cb54b = data.readStrongBinder();
                        ResultCallback cb54 = ResultCallbackStub.asInterface(cb54b);
                        long rc54 = this.load(ty54, id54, name54, state54, type54, page54, tags54, cb54);
                        reply.writeNoException();
                        reply.writeLong(rc54);
                        return true;

                    // Value 62. Seven strings go to the seven-string load overload.
                    case TRANSACTION_load_Octet:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty55 = data.readLong();
                        String id55 = data.readString();
                        String name55 = data.readString();
                        String state55 = data.readString();
                        String type55 = data.readString();
                        String page55 = data.readString();
                        String size55 = data.readString();
                        String source55 = data.readString();
                        IBinder cb55b = data.readStrongBinder();
                        ResultCallback cb55 = ResultCallbackStub.asInterface(cb55b);
                        long rc55 = this.load(ty55, id55, name55, state55, type55, page55, size55, source55, cb55);
                        reply.writeNoException();
                        reply.writeLong(rc55);
                        return true;

                    // Value 63. Sixteen strings go to the sixteen-string load overload; the tag
                    // locals are just the last eight positions.
                    case TRANSACTION_load_Params:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty56 = data.readLong();
                        String id56 = data.readString();
                        String name56 = data.readString();
                        String state56 = data.readString();
                        String type56 = data.readString();
                        String page56 = data.readString();
                        String size56 = data.readString();
                        String sort56 = data.readString();
                        String source56 = data.readString();
                        String tag56 = data.readString();
                        String tag561 = data.readString();
                        String tag562 = data.readString();
                        String tag563 = data.readString();
                        String tag564 = data.readString();
                        String tag565 = data.readString();
                        String tag566 = data.readString();
                        String tag567 = data.readString();
                        IBinder cb56b = data.readStrongBinder();
                        ResultCallback cb56 = ResultCallbackStub.asInterface(cb56b);
                        long rc56 = this.load(ty56, id56, name56, state56, type56, page56, size56,
                                sort56, source56,
                                tag56, tag561, tag562, tag563, tag564, tag565, tag566, tag567,
                                cb56);
                        reply.writeNoException();
                        reply.writeLong(rc56);
                        return true;

                    // Value 64. Same layout as fetchWithList, forwarded to countWithList.
                    case TRANSACTION_countWithList:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty57 = data.readLong();
                        String id57 = data.readString();
                        String name57 = data.readString();
                        String state57 = data.readString();
                        String type57 = data.readString();
                        String page57 = data.readString();
                        List<String> tags57 = data.createStringArrayList();
                        IBinder cb57b = data.readStrongBinder();
                        ResultCallback cb57 = ResultCallbackStub.asInterface(cb57b);
                        long rc57 = this.countWithList(ty57, id57, name57, state57, type57, page57, tags57, cb57);
                        reply.writeNoException();
                        reply.writeLong(rc57);
                        return true;

                    // Value 65. Seven strings for countByOctet.
                    case TRANSACTION_countByOctet:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty58 = data.readLong();
                        String id58 = data.readString();
                        String name58 = data.readString();
                        String state58 = data.readString();
                        String type58 = data.readString();
                        String page58 = data.readString();
                        String size58 = data.readString();
                        String source58 = data.readString();
                        IBinder cb58b = data.readStrongBinder();
                        ResultCallback cb58 = ResultCallbackStub.asInterface(cb58b);
                        long rc58 = this.countByOctet(ty58, id58, name58, state58, type58, page58, size58, source58, cb58);
                        reply.writeNoException();
                        reply.writeLong(rc58);
                        return true;

                    // Value 66. One string for requestPageById.
                    case TRANSACTION_requestPageById:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty59 = data.readLong();
                        String id59 = data.readString();
                        IBinder cb59b = data.readStrongBinder();
                        ResultCallback cb59 = ResultCallbackStub.asInterface(cb59b);
                        long rc59 = this.requestPageById(ty59, id59, cb59);
                        reply.writeNoException();
                        reply.writeLong(rc59);
                        return true;

                    // Value 67. One string for removeByName.
                    case TRANSACTION_removeByName:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty60 = data.readLong();
                        String id60 = data.readString();
                        IBinder cb60b = data.readStrongBinder();
                        ResultCallback cb60 = ResultCallbackStub.asInterface(cb60b);
                        long rc60 = this.removeByName(ty60, id60, cb60);
                        reply.writeNoException();
                        reply.writeLong(rc60);
                        return true;

                    // Value 68. One string goes to the one-string cancel overload.
                    case TRANSACTION_cancelSingle:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty61 = data.readLong();
                        String id61 = data.readString();
                        IBinder cb61b = data.readStrongBinder();
                        ResultCallback cb61 = ResultCallbackStub.asInterface(cb61b);
                        long rc61 = this.cancel(ty61, id61, cb61);
                        reply.writeNoException();
                        reply.writeLong(rc61);
                        return true;

                    // Value 69. One string for pinByName.
                    case TRANSACTION_pinByName:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty62 = data.readLong();
                        String id62 = data.readString();
                        IBinder cb62b = data.readStrongBinder();
                        ResultCallback cb62 = ResultCallbackStub.asInterface(cb62b);
                        long rc62 = this.pinByName(ty62, id62, cb62);
                        reply.writeNoException();
                        reply.writeLong(rc62);
                        return true;

                    // Value 70. One string for hideByName.
                    case TRANSACTION_hideByName:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty63 = data.readLong();
                        String id63 = data.readString();
                        IBinder cb63b = data.readStrongBinder();
                        ResultCallback cb63 = ResultCallbackStub.asInterface(cb63b);
                        long rc63 = this.hideByName(ty63, id63, cb63);
                        reply.writeNoException();
                        reply.writeLong(rc63);
                        return true;

                    // Value 71. One string for requestSearchById.
                    case TRANSACTION_requestSearchById:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty64 = data.readLong();
                        String id64 = data.readString();
                        IBinder cb64b = data.readStrongBinder();
                        ResultCallback cb64 = ResultCallbackStub.asInterface(cb64b);
                        long rc64 = this.requestSearchById(ty64, id64, cb64);
                        reply.writeNoException();
                        reply.writeLong(rc64);
                        return true;

                    // Value 72. One string for lockByName.
                    case TRANSACTION_lockByName:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty65 = data.readLong();
                        String id65 = data.readString();
                        IBinder cb65b = data.readStrongBinder();
                        ResultCallback cb65 = ResultCallbackStub.asInterface(cb65b);
                        long rc65 = this.lockByName(ty65, id65, cb65);
                        reply.writeNoException();
                        reply.writeLong(rc65);
                        return true;

                    // Value 73. Long, a map written by writeMap, then the binder.
                    case TRANSACTION_fetchByMap:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty66 = data.readLong();
                        // getClass() is the concrete implementation class, not CmsRemoteStub.
                        // Class names found inside map values are therefore resolved through the
                        // loader that loaded the implementation. A null map written by the proxy
                        // comes back as null.
                        Map params66 = data.readHashMap(getClass().getClassLoader());
                        IBinder cb66b = data.readStrongBinder();
                        ResultCallback cb66 = ResultCallbackStub.asInterface(cb66b);
                        long rc66 = this.fetchByMap(ty66, params66, cb66);
                        reply.writeNoException();
                        reply.writeLong(rc66);
                        return true;

                    // Value 74. Map layout as in fetchByMap, forwarded to the Map overload of
                    // load.
                    case TRANSACTION_load_Map:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty67 = data.readLong();
                        Map params67 = data.readHashMap(getClass().getClassLoader());
                        IBinder cb67b = data.readStrongBinder();
                        ResultCallback cb67 = ResultCallbackStub.asInterface(cb67b);
                        long rc67 = this.load(ty67, params67, cb67);
                        reply.writeNoException();
                        reply.writeLong(rc67);
                        return true;

                    // Value 75. One string goes to the one-string check overload.
                    case TRANSACTION_check_Name:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty68 = data.readLong();
                        String id68 = data.readString();
                        IBinder cb68b = data.readStrongBinder();
                        ResultCallback cb68 = ResultCallbackStub.asInterface(cb68b);
                        long rc68 = this.check(ty68, id68, cb68);
                        reply.writeNoException();
                        reply.writeLong(rc68);
                        return true;

                    // Value 76. Map layout, forwarded to countByMap.
                    case TRANSACTION_countByMap:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty69 = data.readLong();
                        // readHashMap returns a raw HashMap holding whatever key and value types
                        // the proxy wrote. The generic type on this local is not checked when it
                        // is assigned.
                        Map<String, String> params69 = data.readHashMap(getClass().getClassLoader());
                        IBinder cb69b = data.readStrongBinder();
                        ResultCallback cb69 = ResultCallbackStub.asInterface(cb69b);
                        long rc69 = this.countByMap(ty69, params69, cb69);
                        reply.writeNoException();
                        reply.writeLong(rc69);
                        return true;

                    // Value 77. Map layout, forwarded to requestSumByMap.
                    case TRANSACTION_requestSumByMap:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty70 = data.readLong();
                        Map<String, String> params70 = data.readHashMap(getClass().getClassLoader());
                        IBinder cb70b = data.readStrongBinder();
                        ResultCallback cb70 = ResultCallbackStub.asInterface(cb70b);
                        long rc70 = this.requestSumByMap(ty70, params70, cb70);
                        reply.writeNoException();
                        reply.writeLong(rc70);
                        return true;

                    // Value 78. One string for fetchStatusN.
                    case TRANSACTION_fetchStatusN:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty71 = data.readLong();
                        String id71 = data.readString();
                        IBinder cb71b = data.readStrongBinder();
                        ResultCallback cb71 = ResultCallbackStub.asInterface(cb71b);
                        long rc71 = this.fetchStatusN(ty71, id71, cb71);
                        reply.writeNoException();
                        reply.writeLong(rc71);
                        return true;

                    // Value 79. One string goes to the one-string collect overload.
                    case TRANSACTION_collectSingle:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty72 = data.readLong();
                        String id72 = data.readString();
                        IBinder cb72b = data.readStrongBinder();
                        ResultCallback cb72 = ResultCallbackStub.asInterface(cb72b);
                        long rc72 = this.collect(ty72, id72, cb72);
                        reply.writeNoException();
                        reply.writeLong(rc72);
                        return true;

                    // Value 80. One string for fetchStatusP; only the code separates it from
                    // fetchStatusN and fetchStatusQ.
                    case TRANSACTION_fetchStatusP:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty73 = data.readLong();
                        String id73 = data.readString();
                        IBinder cb73b = data.readStrongBinder();
                        ResultCallback cb73 = ResultCallbackStub.asInterface(cb73b);
                        long rc73 = this.fetchStatusP(ty73, id73, cb73);
                        reply.writeNoException();
                        reply.writeLong(rc73);
                        return true;

                    // Value 81, the last code. One string for fetchStatusQ.
                    case TRANSACTION_fetchStatusQ:
                        data.enforceInterface(INTERFACE_NAME);
                        long ty74 = data.readLong();
                        String id74 = data.readString();
                        IBinder cb74b = data.readStrongBinder();
                        ResultCallback cb74 = ResultCallbackStub.asInterface(cb74b);
                        long rc74 = this.fetchStatusQ(ty74, id74, cb74);
                        reply.writeNoException();
                        reply.writeLong(rc74);
                        return true;

                }
                // Codes with no case, including any number above 81, go to Binder's default
                // handling, which deals with framework codes and returns false for ones it does
                // not know.
                return super.onTransact(code, data, reply, flags);
            } catch (Throwable t) {
                // Any Throwable from reading or from the implementation is thrown again unchanged.
                // rethrow lets this compile although the method declares no checked exceptions.
                throw rethrow(t);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, and the cast is erased, so the
            // original object is thrown as it is. The RuntimeException return type lets callers
            // write throw rethrow(t); the method never actually returns.
            throw (T) thrown;
        }

        /**
         * Client side, used when the binder belongs to another process. Each call obtains its own
         * Parcels, so calls share nothing but the binder reference.
         */
        private static final class Proxy2 implements CmsRemote3 {
            /**
             * Set once by the constructor. Every transaction goes through it and asBinder returns
             * it.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped binder. Passing this proxy onward through writeStrongBinder
             * sends that binder.
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The outer try exists because getState declares no RemoteException, while transact
             * and readException can throw it. The catch hands it to rethrow. The inner finally
             * recycles both Parcels even when transact or a read fails.
             */
            @Override
            public long getState() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // Always written first; the stub's enforceInterface reads it back and
                        // throws if the descriptor differs.
                        data.writeInterfaceToken(INTERFACE_NAME);
                        // Transact携带int，表示进行的是哪一个接口，然后通过data传进去参数 返回，reply返回参数
                        remote.transact(CmsRemoteStub.TRANSACTION_getState, data, reply, 0);
                        // Consumes the header the stub wrote with writeNoException. If the reply
                        // carries an exception record instead, readException throws it here,
                        // before the long is read.
                        reply.readException();
                        return reply.readLong();
                    } finally {
                        // Recycling returns both Parcels to the pool. A Parcel must not be used
                        // after this, so the result is read inside the try.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            /**
             * Writes only the id under code 2. Nothing is read after readException because the
             * stub writes no result; the method uses the same rethrow wrapper as getState.
             */
            @Override
            public void release(long id) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(INTERFACE_NAME);
                        data.writeLong(id);
                        // Transact携带int，表示进行的是哪一个接口，然后通过data传进去参数 返回，reply返回参数
                        remote.transact(CmsRemoteStub.TRANSACTION_release, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }

            }

            /**
             * Sends token, long a, strings b to d, then the callback binder, under code 3.
             * RemoteException is declared here, so the call needs no wrapper and failures reach
             * the caller as checked exceptions.
             */
            @Override
            public void notifyThree(long a, String b, String c, String d, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeString(d);
                    // A null callback is written as a null binder rather than skipped, so the
                    // stub's readStrongBinder stays aligned. A non-null callback travels as its
                    // binder, and the service can call back into this process through it.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_notifyThree, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes six strings, b to g, between the long and the binder, under code 4. The void
             * return means the reply holds only the header.
             */
            @Override
            public void notifySix(long a, String b, String c, String d, String e, String f, String g, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeString(d);
                    data.writeString(e);
                    data.writeString(f);
                    data.writeString(g);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_notifySix, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes just the token and the key under code 5. After the header, the reply holds a
             * string that may be null.
             */
            @Override
            public String getStringByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeString(key);
                    remote.transact(CmsRemoteStub.TRANSACTION_getStringByKey, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6. The parameter is named id here and requestId in the interface; only its
             * position on the wire counts.
             */
            @Override
            public long fetchById(long id, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchById, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 7, with the same two-field layout as fetchById. Which method the service runs
             * depends only on the code.
             */
            @Override
            public long fetchCount(long requestId, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchCount, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8. Long, name, binder; the long result follows the header.
             */
            @Override
            public long fetchByKey(long requestId, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchByKey, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9. After the three strings, areaControl is written as an int before the binder.
             */
            @Override
            public long fetchWithFlag(long requestId, String contentId, String verStr, String subscribe, boolean areaControl, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(contentId);
                    data.writeString(verStr);
                    data.writeString(subscribe);
                    // true is written as 1 and false as 0. The stub tests for nonzero, so for
                    // example true becomes 1 and reads back as true.
                    data.writeInt(areaControl ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchWithFlag, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Three-string load overload, code 10. Strings a, b and c go in order before the
             * binder.
             */
            @Override
            public long load(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_load, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 11. Layout identical to the three-string load, so sending the wrong code would
             * still parse but run the other method.
             */
            @Override
            public long countByTriple(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countByTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12. Writes name then others before the binder.
             */
            @Override
            public long fetchByKeyPair(long requestId, String name, String others, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchByKeyPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 13. Writes name, others and tags; the stub reads them as its second, third and
             * fourth values.
             */
            @Override
            public long requestSumByIdThree(long requestId, String name, String others, String tags, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeString(tags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestSumByIdThree, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 14. Only the long and the binder.
             */
            @Override
            public long countById(long requestId, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countById, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two-string load overload, code 15 (load_Pair).
             */
            @Override
            public long load(long requestId, String a, String b, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_load_Pair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Single-string load overload. It goes out under code 16, named fetchByPair, and uses
             * the rethrow wrapper because the declaration has no throws clause.
             */
            @Override
            public long load(long requestId, String a, ResultCallback callback) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(INTERFACE_NAME);
                        data.writeLong(requestId);
                        data.writeString(a);
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        remote.transact(CmsRemoteStub.TRANSACTION_fetchByPair, data, reply, 0);
                        reply.readException();
                        return reply.readLong();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            /**
             * Code 17. Three strings a, b and c.
             */
            @Override
            public long rankByTriple(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_rankByTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 18. Two strings id and type.
             */
            @Override
            public long countByPair(long requestId, String id, String type, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(type);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countByPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 19. Three strings, wrapped in try/catch with rethrow because
             * requestPageByIdThree declares no RemoteException.
             */
            @Override
            public long requestPageByIdThree(long requestId, String name, String others, String tags, ResultCallback callback) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(INTERFACE_NAME);
                        data.writeLong(requestId);
                        data.writeString(name);
                        data.writeString(others);
                        data.writeString(tags);
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        remote.transact(CmsRemoteStub.TRANSACTION_requestPageByIdThree, data, reply, 0);
                        reply.readException();
                        return reply.readLong();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            /**
             * Code 20. Strings id and name.
             */
            @Override
            public long requestSumByIdKeyPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestSumByIdKeyPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 21. Strings id and name, the same layout as requestSumByIdKeyPair under a
             * different code.
             */
            @Override
            public long rankByPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_rankByPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 22. Strings id, name and others.
             */
            @Override
            public long removeByTriple(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_removeByTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Three-string cancel overload, code 23 (cancelTriple).
             */
            @Override
            public long cancel(long requestId, String a, String b, String c, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_cancelTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 24. Strings id, others and tags.
             */
            @Override
            public long pinByTriple(long requestId, String id, String others, String tags, ResultCallback callback) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(others);
                    data.writeString(tags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_pinTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 25. Writes the long, fourteen strings from conditions to groupFlag, the
             * callback binder and finally tag.
             */
            @Override
            public long fetchWithTag(final long requestId, final String conditions, final String fields, final String sort, final String page, final String size,
                                     final String pushVer, final String contentType,
                                     final String sourceIds, final String categoryId,
                                     final String classification, final String playType,
                                     final String filters, final String values, final String groupFlag, final ResultCallback callback, final String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(conditions);
                    data.writeString(fields);
                    data.writeString(sort);
                    data.writeString(page);
                    data.writeString(size);
                    data.writeString(pushVer);
                    data.writeString(contentType);
                    data.writeString(sourceIds);
                    data.writeString(categoryId);
                    data.writeString(classification);
                    data.writeString(playType);
                    data.writeString(filters);
                    data.writeString(values);
                    data.writeString(groupFlag);
                    // The binder is written before tag to match the stub's read order. Moving tag
                    // ahead of it would desynchronize the two ends.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(tag);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchWithTag, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 26. path and url, then an optional SearchCondition, then the binder, all inside
             * the rethrow wrapper because this overload declares no RemoteException.
             */
            @Override
            public long request(long requestId, String path, String url, SearchCondition condition, ResultCallback callback) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(INTERFACE_NAME);
                        data.writeLong(requestId);
                        data.writeString(path);
                        data.writeString(url);
                        // Writes 1 and then the object's fields, or only 0 for null. The stub
                        // checks this marker before calling CREATOR.
                        if (condition != null) {
                            data.writeInt(1);
                            // Flags 0 means a plain write with no special handling; the stub
                            // rebuilds the object with SearchCondition.CREATOR.
                            condition.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }

                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        remote.transact(CmsRemoteStub.TRANSACTION_request, data, reply, 0);
                        reply.readException();
                        return reply.readLong();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            /**
             * Code 27. Strings id and others.
             */
            @Override
            public long requestPageByIdKeyPair(long requestId, String id, String others, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(others);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestPageByIdKeyPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 28. Strings id, name and others.
             */
            @Override
            public long hideByTriple(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_hideTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 29. Strings id, name and others.
             */
            @Override
            public long requestSearchByIdThree(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestSearchByIdThree, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 30. Strings id, others and tags.
             */
            @Override
            public long lockByTriple(long requestId, String id, String others, String tags, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(others);
                    data.writeString(tags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_lockTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Three-string check overload, code 31 (check_Triple).
             */
            @Override
            public long check(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_check_Triple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 32. A single name string.
             */
            @Override
            public long countByName(long requestId, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countByName, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 33. Strings id and type.
             */
            @Override
            public long removeByPair(long requestId, String id, String type, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(type);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_removeByPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 34. Strings id, fetchId and fetchType, in the same order the stub reads them.
             */
            @Override
            public long mapByTriple(long requestId, String id, String fetchId, String fetchType, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(fetchId);
                    data.writeString(fetchType);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_mapTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 35. Writes id and version, then areaControl as an int, then subscribe and
             * subscribeCert, then the binder.
             */
            @Override
            public long fetchWithFlagPair(long requestId, String id, String version, boolean areaControl, String subscribe, String subscribeCert, ResultCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(version);
                    // The int goes between version and subscribe, not at the end, because the stub
                    // reads the boolean third.
                    data.writeInt(areaControl ? 1 : 0);
                    data.writeString(subscribe);
                    data.writeString(subscribeCert);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchWithFlagPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 36. Sends only the state string; no callback is involved.
             */
            @Override
            public List<CornerItem> getCornerItems(String state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeString(state);
                    remote.transact(CmsRemoteStub.TRANSACTION_getCornerItems, data, reply, 0);
                    reply.readException();
                    // createTypedArrayList reads the count and builds each element with
                    // CornerItem.CREATOR. If the stub wrote a null list, the result is null.
                    return reply.createTypedArrayList(CornerItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 37. Sends the state string; the reply holds a marker and possibly one
             * CornerItem.
             */
            @Override
            public CornerItem getCornerItem(String state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeString(state);
                    remote.transact(CmsRemoteStub.TRANSACTION_getCornerItem, data, reply, 0);
                    reply.readException();
                    CornerItem item;
                    // A nonzero marker means an object body follows and is read with CREATOR. A 0
                    // marker means the service returned null, and nothing more is read.
                    if ((reply.readInt() != 0)) {
                        item = CornerItem.CREATOR.createFromParcel(reply);
                    } else {
                        item = null;
                    }
                    return item;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 38. Strings id, name, others and tags.
             */
            @Override
            public long fetchByQuad(long requestId, String id, String name, String others, String tags, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeString(tags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchByQuad, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Four-string load overload, code 39 (load_Quad).
             */
            @Override
            public long load(long requestId, String id, String name, String others, String tags, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeString(tags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_load_Quad, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 40. Same four-string layout as the previous two methods.
             */
            @Override
            public long countByQuad(long requestId, String id, String name, String others, String tags, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeString(tags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countByQuad, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 41. A single id string.
             */
            @Override
            public long requestSumById(long requestId, String id, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestSumById, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Three-string collect overload, code 42 (collectTriple).
             */
            @Override
            public long collect(long requestId, String id, String name, String others, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_collectTriple, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 43. Strings id, name, others and tags.
             */
            @Override
            public long requestSumByFour(long requestId, String id, String name, String others, String tags, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeString(tags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestSumByFour, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Five-string request overload, code 44 (requestE). RemoteException is declared here,
             * so no wrapper is used, unlike the SearchCondition overload.
             */
            @Override
            public long request(long requestId, String a, String b, String c, String d, String e, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeString(d);
                    data.writeString(e);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestE, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two-string cancel overload, code 45 (cancelPair).
             */
            @Override
            public long cancel(long requestId, String a, String b, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_cancelPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 46. Strings id and name.
             */
            @Override
            public long pinByPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_pinPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 47. No request id; the token is followed directly by the binder.
             */
            @Override
            public long getAll(ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_getAll, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 48. Strings id and name.
             */
            @Override
            public long hideByPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_hidePair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 49. Strings id and name.
             */
            @Override
            public long requestSearchByIdKeyPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    remote.transact(CmsRemoteStub.TRANSACTION_requestSearchByIdKeyPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 50. Strings id, name, others and tags.
             */
            @Override
            public long rankByQuad(long requestId, String id, String name, String others, String tags, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeString(others);
                    data.writeString(tags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_rankByQuad, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 51. A single name string.
             */
            @Override
            public long rankByName(long requestId, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_rankByName, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 52. Writes p, the names list, section, pinTag and value, then the binder.
             */
            @Override
            public long fetchWithListHead(long requestId, String p, List<String> names, String section, String pinTag, String value, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(p);
                    // writeStringList writes the element count followed by each string; a null
                    // list is written so that the stub reads it back as null.
                    data.writeStringList(names);
                    data.writeString(section);
                    data.writeString(pinTag);
                    data.writeString(value);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchWithListHead, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 53. Strings id and name.
             */
            @Override
            public long lockByPair(long requestId, String id, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_lockPair, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 54. Twelve strings from path to orderBy, the two booleans as ints, then eight
             * strings from session to apex, then the binder.
             */
            @Override
            public long fetchWithFlags(final long requestId, final String path, final String filters, final String versionRange, final String instruction, final String subscribeProduct, final String certCode,
                                       final String husbandProduct, final String value, final String chargeSource, final String pushVersionRange, final String deliveryVersionRange, final String orderBy,
                                       final boolean ascending, final boolean typeBool,
                                       final String session, final String type1, final String type2, final String type3, final String type4, final String type5, final String type6, final String apex, final ResultCallback callback) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(path);
                    data.writeString(filters);
                    data.writeString(versionRange);
                    data.writeString(instruction);
                    data.writeString(subscribeProduct);
                    data.writeString(certCode);
                    data.writeString(husbandProduct);
                    data.writeString(value);
                    data.writeString(chargeSource);
                    data.writeString(pushVersionRange);
                    data.writeString(deliveryVersionRange);
                    data.writeString(orderBy);

                    // ascending and typeBool become 1 or 0 and sit between orderBy and session,
                    // where the stub expects its two ints.
                    data.writeInt(ascending ? 1 : 0);
                    data.writeInt(typeBool ? 1 : 0);

                    data.writeString(session);
                    data.writeString(type1);
                    data.writeString(type2);
                    data.writeString(type3);
                    data.writeString(type4);
                    data.writeString(type5);
                    data.writeString(type6);
                    data.writeString(apex);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchWithFlags, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Six-string load overload, code 55 (load_Sextet).
             */
            @Override
            public long load(long requestId, String a, String b, String c, String d, String e, String f, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeString(d);
                    data.writeString(e);
                    data.writeString(f);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_load_Sextet, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 56. Six strings a to f.
             */
            @Override
            public long countBySextet(long requestId, String a, String b, String c, String d, String e, String f, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeString(d);
                    data.writeString(e);
                    data.writeString(f);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countBySextet, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 57. Sixteen strings p1 to p16 after the id, in numeric order.
             */
            @Override
            public long fetchWithFilters(final long id, final String p1, final String p2, final String p3,
                                         final String p4, final String p5, final String p6, final String p7,
                                         final String p8, final String p9, final String p10, final String p11,
                                         final String p12, final String p13, final String p14,
                                         final String p15, final String p16, final ResultCallback callback
            ) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(id);
                    data.writeString(p1);
                    data.writeString(p2);
                    data.writeString(p3);
                    data.writeString(p4);
                    data.writeString(p5);
                    data.writeString(p6);
                    data.writeString(p7);
                    data.writeString(p8);
                    data.writeString(p9);
                    data.writeString(p10);
                    data.writeString(p11);
                    data.writeString(p12);
                    data.writeString(p13);
                    data.writeString(p14);
                    data.writeString(p15);
                    data.writeString(p16);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchWithFilters, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 58. Five strings, then the filters list, then the binder.
             */
            @Override
            public long fetchWithList(long requestId, String id, String type, String phase, String rule, String sort, List<String> filters, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(type);
                    data.writeString(phase);
                    data.writeString(rule);
                    data.writeString(sort);
                    // The list goes last before the binder, so the stub's createStringArrayList
                    // runs after its fifth readString.
                    data.writeStringList(filters);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchWithList, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 59. Seven strings, from id through b.
             */
            @Override
            public long fetchByOctet(long requestId, String id, String type, String phase, String rule, String sort, String a, String b, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(type);
                    data.writeString(phase);
                    data.writeString(rule);
                    data.writeString(sort);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchByOctet, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 60. Ten strings p1 to p10.
             */
            @Override
            public long fetchByBatch(final long id, final String p1, final String p2, final String p3,
                                     final String p4, final String p5, final String p6,
                                     final String p7, final String p8,
                                     final String p9, final String p10, final ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(id);
                    data.writeString(p1);
                    data.writeString(p2);
                    data.writeString(p3);
                    data.writeString(p4);
                    data.writeString(p5);
                    data.writeString(p6);
                    data.writeString(p7);
                    data.writeString(p8);
                    data.writeString(p9);
                    data.writeString(p10);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchByBatch, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Load overload with five strings and a list, code 61 (load_List). The list, here
             * named f, goes after e.
             */
            @Override
            public long load(long requestId, String a, String b, String c, String d, String e, List<String> f, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeString(d);
                    data.writeString(e);
                    data.writeStringList(f);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_load_List, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Seven-string load overload, code 62 (load_Octet), with strings a to g.
             */
            @Override
            public long load(long requestId, String a, String b, String c, String d, String e, String f, String g,
                             ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeString(d);
                    data.writeString(e);
                    data.writeString(f);
                    data.writeString(g);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_load_Octet, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sixteen-string load overload, code 63 (load_Params).
             */
            @Override
            public long load(final long id, final String p1, final String p2, final String p3,
                             final String p4, final String p5, final String p6,
                             final String p7, final String p8, final String p9,
                             final String p10, final String p11,
                             final String p12, final String p13, final String p14,
                             final String p15, final String p16, final ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(id);
                    data.writeString(p1);
                    data.writeString(p2);
                    data.writeString(p3);
                    data.writeString(p4);
                    data.writeString(p5);
                    data.writeString(p6);
                    data.writeString(p7);
                    data.writeString(p8);
                    data.writeString(p9);
                    data.writeString(p10);
                    data.writeString(p11);
                    data.writeString(p12);
                    data.writeString(p13);
                    data.writeString(p14);
                    data.writeString(p15);
                    data.writeString(p16);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_load_Params, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * Code 64. Same layout as fetchWithList: five strings, the list, the binder.
             */
            @Override
            public long countWithList(long requestId, String id, String type, String phase, String rule, String sort, List<String> filters, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(type);
                    data.writeString(phase);
                    data.writeString(rule);
                    data.writeString(sort);
                    data.writeStringList(filters);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countWithList, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 65. Seven strings; the parameter names here differ from the interface's, but
             * the positions match.
             */
            @Override
            public long countByOctet(long requestId, String id, String type, String phase, String rule, String special, String page, String size, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeString(type);
                    data.writeString(phase);
                    data.writeString(rule);
                    data.writeString(special);
                    data.writeString(page);
                    data.writeString(size);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countByOctet, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 66. A single id string.
             */
            @Override
            public long requestPageById(long requestId, String id, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestPageById, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 67. A single name string.
             */
            @Override
            public long removeByName(long requestId, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_removeByName, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One-string cancel overload, code 68 (cancelSingle).
             */
            @Override
            public long cancel(long requestId, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_cancelSingle, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 69. A single id string.
             */
            @Override
            public long pinByName(long requestId, String id, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_pinByName, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 70. A single id string.
             */
            @Override
            public long hideByName(long requestId, String id, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_hideByName, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 71. A single id string.
             */
            @Override
            public long requestSearchById(long requestId, String id, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestSearchById, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 72. A single id string.
             */
            @Override
            public long lockByName(long requestId, String id, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_lockByName, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 73. Writes the map with writeMap between the long and the binder.
             */
            @Override
            public long fetchByMap(long requestId, Map params, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    // writeMap writes the entry count and then each key and value with their type
                    // tags. A value of a type Parcel cannot write throws here, before transact is
                    // reached.
                    data.writeMap(params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchByMap, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Map overload of load, code 74 (load_Map).
             */
            @Override
            public long load(long requestId, Map params, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeMap(params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_load_Map, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One-string check overload, code 75 (check_Name).
             */
            @Override
            public long check(long requestId, String name, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_check_Name, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 76. Map layout as in fetchByMap.
             */
            @Override
            public long countByMap(long requestId, Map params, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeMap(params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_countByMap, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 77. Map layout as in fetchByMap.
             */
            @Override
            public long requestSumByMap(long requestId, Map params, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeMap(params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_requestSumByMap, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 78. A single string f.
             */
            @Override
            public long fetchStatusN(long requestId, String f, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(f);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchStatusN, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One-string collect overload, code 79 (collectSingle).
             */
            @Override
            public long collect(long requestId, String id, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_collectSingle, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 80. Same layout as fetchStatusN; only the code differs.
             */
            @Override
            public long fetchStatusP(long requestId, String f, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(f);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchStatusP, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 81. Same layout as fetchStatusN and fetchStatusP.
             */
            @Override
            public long fetchStatusQ(long requestId, String f, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(INTERFACE_NAME);
                    data.writeLong(requestId);
                    data.writeString(f);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(CmsRemoteStub.TRANSACTION_fetchStatusQ, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // Same generic trick as the stub's helper. T is inferred as RuntimeException at
                // each call site in Proxy2, so the compiler accepts the throw, and the original
                // checked exception object is what propagates to the caller.
                throw (T) thrown;
            }
        }
    }
}
