package tv.newtv.cboxtv.cms.mainPage;

/**
 * Single-method callback, so it can be given as a lambda.
 */
public interface IndexListener {
    /**
     * 当需要更新子view焦点时，回调该接口
     * @param index 当前焦点应该到达的索引
     */
    void onIndexSelected(int index);
}
