/*
 * Constants run from UNKNOWN to LOCKED; their ordinals follow declaration order.
 */
package unnamed;

/** Auto-white-balance state of a capture result. */
public enum WhiteBalanceState {
   UNKNOWN,
   INACTIVE,
   METERING,
   CONVERGED,
   LOCKED
}
