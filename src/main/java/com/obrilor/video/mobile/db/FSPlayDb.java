/*
 * Hands out one shared FSPlayDbImpl, created lazily on the first getInstance call. Callers must
 * call init with a Context before open can return DAOs.
 */
package com.obrilor.video.mobile.db;

import android.content.Context;

public abstract class FSPlayDb {
    private static FSPlayDb instance;

    public FSPlayDb() {
    }

    public static FSPlayDb getInstance() {
        if (instance == null) {
            instance = new FSPlayDbImpl();
        }

        return instance;
    }

    public abstract void init(Context context);

    public abstract FSPlayDao open(FSPlayDao.Dao table);

    public abstract void destroy();
}
