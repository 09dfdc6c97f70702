/*
 * Holds one process-wide playback definition choice plus the list of definitions on offer. init
 * seeds the choice from the stored PlayerSetting value or from the configuration default, and
 * setCurrentDefinition writes each new choice back to PlayerSetting.
 */
package dradelor.sdk.support.player.manager.definition;

import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.setting.PlayerSetting;
import dradelor.sdk.support.player.manager.utils.Preconditions;

import java.util.List;

public class DefinitionManager {

    private PlayerConfiguration configuration;
    private PlayerSetting playerSetting = PlayerSetting.getInstance();

    /**
     * volatile so the unlocked check in getInstance sees a fully built manager published by
     * another thread.
     */
    private static volatile DefinitionManager instance;

    private DefinitionManager() {

    }

    /**
     * Tests once without the lock and again inside it, so concurrent first calls still build a
     * single manager.
     */
    public static DefinitionManager getInstance() {
        if (instance == null) {
            synchronized (DefinitionManager.class) {
                if (instance == null) {
                    instance = new DefinitionManager();
                }
            }
        }
        return instance;
    }

    private List<Definition> definitions;

    private Definition currentDefinition;


    /**
     * Returns the definition from init or setCurrentDefinition. When none is set, the first entry
     * given to setAllDefinition is used if the list is set and non-empty.
     */
    public Definition getCurrentDefinition() {
        // Once this fallback fills the field, a later setAllDefinition call no longer changes the
        // returned definition.
        if (currentDefinition == null && definitions != null && !definitions.isEmpty()) {
            this.currentDefinition = definitions.get(0);
        }
        return currentDefinition;
    }

    public synchronized void init(PlayerConfiguration configuration) {
        this.configuration = Preconditions.checkNotNull(configuration);
        if (configuration.isReadLocalDefinition()) {
            currentDefinition = DefinitionSettingMapper.getDefinition(playerSetting.getDefinition());
        } else {
            currentDefinition = configuration.getDefaultDefinition();
        }
    }

    public void release() {
        // Only the static reference is cleared, so the next getInstance builds a fresh manager
        // with no list or choice.
        instance = null;
    }


    public void setAllDefinition(List<Definition> definitions) {
        this.definitions = definitions;
    }

    public void setCurrentDefinition(Definition currentDefinition) {
        // A null choice is ignored, leaving both the stored setting and the current definition as
        // they were.
        if (currentDefinition == null) {
            return;
        }
        PlayerSetting.getInstance().setDefinitionSetting(DefinitionSettingMapper.getDefinitionValue(currentDefinition));
        this.currentDefinition = currentDefinition;
    }
}
