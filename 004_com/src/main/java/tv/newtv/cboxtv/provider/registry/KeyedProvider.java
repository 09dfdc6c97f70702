package tv.newtv.cboxtv.provider.registry;

/**
 * 定义一个key，用于在注册表中找到注册的真正Provider。
 */
public interface KeyedProvider {

    //get result key to get provider
    String getKey();
}
