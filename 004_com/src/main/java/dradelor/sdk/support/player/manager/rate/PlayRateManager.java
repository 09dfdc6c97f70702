/*
 * Process-wide singleton that tracks the selected video definition and the list of available
 * definitions. init picks the starting definition from either the saved player setting or the
 * configuration default. setCurrentDefinition writes a new choice into PlayerSetting before
 * keeping it in memory, and getCurrentDefinition falls back to the first available definition when
 * none is chosen. release drops the singleton, so the next getInstance builds a fresh one with
 * empty state.
 */
package dradelor.sdk.support.player.manager.rate;

import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.definition.DefinitionSettingMapper;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.setting.PlayerSetting;
import dradelor.sdk.support.player.manager.utils.Preconditions;

import java.util.List;

public class PlayRateManager {

    private static volatile PlayRateManager instance;
    private PlayerConfiguration configuration;
    private PlayerSetting playerSetting = PlayerSetting.getInstance();
    private List<Definition> allDefinitions; // 所有清晰度的值
    private Definition currentDefinition; // 当前的清晰度

    private PlayRateManager() {
    }

    /**
     * Double-checked locking; the volatile field ensures another thread sees a fully constructed
     * instance.
     */
    public static PlayRateManager getInstance() {
        if (instance == null) {
            synchronized (PlayRateManager.class) {
                if (instance == null) {
                    instance = new PlayRateManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化清晰度配置，来源为本地设置或配置中的默认清晰度
     */
    public synchronized void init(PlayerConfiguration configuration) {
        this.configuration = Preconditions.checkNotNull(configuration);
        // With local reading on, the saved setting value is turned into a Definition by the
        // mapper; otherwise the configured default is used, and either result being null leaves
        // the fallback in getCurrentDefinition to apply.
        if (configuration.isReadLocalDefinition()) {
            currentDefinition = DefinitionSettingMapper.getDefinition(playerSetting.getDefinition());
        } else {
            currentDefinition = configuration.getDefaultDefinition();
        }
    }

    public void release() {
        instance = null;
    }

    public void setAllDefinition(List<Definition> allDefinitions) {
        this.allDefinitions = allDefinitions;
    }


    /**
     * 获取当前清晰度（未设置时取所有清晰度中的第一个）
     */
    public Definition getCurrentDefinition() {
        // Returns the value set by init or setCurrentDefinition. When none is set, the first entry
        // of allDefinitions is used if the list is set and non-empty; otherwise null.
        if (currentDefinition == null && allDefinitions != null && !allDefinitions.isEmpty()) {
            currentDefinition = allDefinitions.get(0);
        }
        return currentDefinition;
    }


    /**
     * 设置当前清晰度
     */
    public void setCurrentDefinition(Definition currentDefinition) {
        // Null is ignored, so neither the stored setting nor the in-memory choice is cleared.
        if (currentDefinition == null) return;
        PlayerSetting.getInstance().setDefinitionSetting(DefinitionSettingMapper.getDefinitionValue(currentDefinition));
        this.currentDefinition = currentDefinition;
    }
}
