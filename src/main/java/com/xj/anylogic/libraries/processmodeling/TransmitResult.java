/*
 * Lists every combination of the accepted, consumed and pool-done flags except consumed without
 * accepted. Callers read the three flags through the getters instead of matching constants.
 */
package com.xj.anylogic.libraries.processmodeling;

/* package */ enum TransmitResult {

    NO(false, false, false), NO_POOL_DONE(false, false, true), YES(true, false, false),
    YES_POOL_DONE(true, false, true), YES_CONSUMED(true, true, false),
    YES_CONSUMED_POOL_DONE(true, true, true);

    private boolean accepted;
    private boolean consumed;
    private boolean poolDone;

    TransmitResult(boolean accepted, boolean consumed, boolean poolDone) {
        this.accepted = accepted;
        this.consumed = consumed;
        this.poolDone = poolDone;
    }

    final boolean isAccepted() {
        return this.accepted;
    }

    final boolean isConsumed() {
        return this.consumed;
    }

    final boolean isPoolDone() {
        return this.poolDone;
    }
}
