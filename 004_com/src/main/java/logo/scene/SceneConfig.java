/*
 * Top-level holder for an array of scene groups, null until assigned.
 */
package logo.scene;

public class SceneConfig {
    public SceneGroup[] sceneGroups;
}
