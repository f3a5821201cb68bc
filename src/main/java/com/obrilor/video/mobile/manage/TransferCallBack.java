package com.obrilor.video.mobile.manage;

/**
 * Callbacks of the transfer engine. They run on the engine's own thread.
 */
public class TransferCallBack {

    public interface PlayCallback {
        void onRecievePlayURL(String infoHash, String playURL);
    }
}
