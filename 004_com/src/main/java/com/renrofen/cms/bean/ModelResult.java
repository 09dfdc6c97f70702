package com.renrofen.cms.bean;

/**
 * The CMS response envelope: errorCode "0" means success, data holds the payload.
 */
public class ModelResult<T> {
    public T data;
    public String errorCode;
    public String errorMessage;
    public String logId;
    public String expId;
    public String strategyId;
    public String sceneType;
    public String md5;
    public int total;
    public String searchSign;
    /** page-level focus edge style (same fields as Page), read by FocusStyleHelper */
    public String focEdgeColor;
    public String focEdgeImgRB;
    public String widgetImgLT;
    public String widgetImgRT;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * True when the server answered errorCode "0".
     */
    public String getSearchSign() {
        return searchSign;
    }

    public void setSearchSign(String searchSign) {
        this.searchSign = searchSign;
    }

    public String getFocEdgeColor() {
        return focEdgeColor;
    }

    public String getFocEdgeImgRB() {
        return focEdgeImgRB;
    }

    public String getWidgetImgLT() {
        return widgetImgLT;
    }

    public String getWidgetImgRT() {
        return widgetImgRT;
    }

    public boolean isOk() {
        return "0".equals(errorCode);
    }

    @Override
    public String toString() {
        return "ModelResult{errorCode='" + errorCode + "', errorMessage='" + errorMessage + "', data=" + data + "}";
    }
}
