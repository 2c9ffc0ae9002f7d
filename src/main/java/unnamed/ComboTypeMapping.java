/*
 * Maps each FeatureComboMode ordinal to a fixed case number from 1 to 3 for switch statements. If
 * a constant is missing at run time, the NoSuchFieldError catch leaves its entry at 0.
 */
package unnamed;

public abstract class ComboTypeMapping {
   public static final int[] $SwitchMap$unnamed$FeatureComboMode;

   static {
      int[] ordinals = new int[FeatureComboMode.values().length];
      try {
         ordinals[FeatureComboMode.WITHOUT_FEATURE_COMBO.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[FeatureComboMode.WITH_FEATURE_COMBO.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[FeatureComboMode.WITHOUT_FEATURE_COMBO_FIRST_AND_THEN_WITH_IT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$unnamed$FeatureComboMode = ordinals;
   }
}
