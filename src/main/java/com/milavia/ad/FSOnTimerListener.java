/*
 * Callbacks for an ad timer's start, each elapsed-seconds tick, and its end.
 */
package com.milavia.ad;

public interface FSOnTimerListener<T> {

    public void onStart(T ad);

    public void onEnd(T ad, int elapsedInSeconds);

    public void onTime(T ad, int elapsedInSeconds);

}
