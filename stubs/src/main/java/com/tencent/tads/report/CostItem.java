/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

class CostItem {
    private String costUrl;
    private String oid;
    private String amount;

    void setCostUrl(String url) {
        costUrl = url;
    }

    String getCostUrl() {
        return costUrl;
    }

    void setOid(String oid) {
        this.oid = oid;
    }

    void setAmount(String amount) {
        this.amount = amount;
    }

    org.json.JSONObject toJson() {
        return new org.json.JSONObject();
    }

    boolean merge(CostItem other) {
        return false;
    }
}
