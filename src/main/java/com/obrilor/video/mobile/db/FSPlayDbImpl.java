/*
 * A concrete FSPlayDb that owns one FSPlayDbObrilor helper, built in init and closed in destroy,
 * and builds DAOs over that helper's writable database on request.
 */
package com.obrilor.video.mobile.db;

import android.content.Context;

public class FSPlayDbImpl extends FSPlayDb {
    private FSPlayDbObrilor dbObrilor;

    /**
     * Must run before open, otherwise dbObrilor is null when open uses it.
     */
    public void init(Context context) {
        dbObrilor = new FSPlayDbObrilor(context);
    }

    /**
     * Each call builds a new FSVideoDownloadDao. Any other Dao value leaves target null, so the
     * caller gets null back.
     */
    public FSPlayDao open(FSPlayDao.Dao table) {
        FSPlayDao target = null;
        switch (table) {
            case FSVideoDownloadDao:
                target = new FSVideoDownloadDao(dbObrilor.getWritableDatabase());
                break;
        }

        return target;
    }

    public void destroy() {
        if (dbObrilor != null) {
            dbObrilor.close();
        }
    }
}
