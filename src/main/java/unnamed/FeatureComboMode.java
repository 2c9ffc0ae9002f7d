/*
 * The order in which camera configurations are tried; the last value tries both, one after the
 * other.
 */
package unnamed;

/** Whether a camera configuration is tried with its feature combination, without it, or both. */
public enum FeatureComboMode {
    WITHOUT_FEATURE_COMBO,
    WITH_FEATURE_COMBO,
    WITHOUT_FEATURE_COMBO_FIRST_AND_THEN_WITH_IT
}
