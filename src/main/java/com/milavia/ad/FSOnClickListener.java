package com.milavia.ad;

/**
 * Callback for a click on the ad being shown.
 */
public interface FSOnClickListener<T> {

    public void onClick(T ad);

}
