/*
 * Callbacks for an ad's display, its countdown of seconds left, and its lifecycle state changes.
 */
package com.milavia.ad;

public interface FSOnStateChangeListener<T> {

    enum State {READY, MATERIAL_PREPARED, RESTART, STOP, CLOSE, ERROR}

    public void onADShow(T ad);

    public void onTimerUpdate(T ad, int leftinSeconds);

    public void onStateChanged(T ad, State state);

}
