/*
 * Lists the auto-exposure states a capture result can report, plus UNKNOWN.
 */
package unnamed;

/** Auto-exposure state of a capture result. */
public enum ExposureState {
   UNKNOWN,
   INACTIVE,
   SEARCHING,
   FLASH_REQUIRED,
   CONVERGED,
   LOCKED
}
