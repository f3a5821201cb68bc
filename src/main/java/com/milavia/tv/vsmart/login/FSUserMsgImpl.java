/*
 * Caches FSUserBaseEntity objects in memory and mirrors each one to FSPreference as JSON, keyed by
 * the entity's simple class name. get serves from memory when it can, otherwise parses the stored
 * JSON and caches the result.
 */
package com.milavia.tv.vsmart.login;

import android.text.TextUtils;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.FSUserBaseEntity;
import com.google.gson.Gson;

import java.util.HashMap;

public class FSUserMsgImpl extends FSUserMsg {

    private HashMap<String, FSUserBaseEntity> mUserMsg = new HashMap<String, FSUserBaseEntity>();
    private Gson gson = new Gson();

    @Override
    public void init() {
    }

    @Override
    public <T extends FSUserBaseEntity> void put(T entity) {
        // The key comes from the object's runtime class, so a subclass instance is stored under
        // its own name and get must be called with that exact class.
        String key = entity.getClass().getSimpleName();
        FSPreference.instance().putString(
                key,
                gson.toJson(entity));
        // A second put of the same class replaces both the saved JSON and the cached entry.
        mUserMsg.put(key, entity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends FSUserBaseEntity> T get(Class<T> clazz) {
        String key = clazz.getSimpleName();
        // Simple names can clash across packages, so a cached entry counts only when its full
        // class name matches the requested one.
        if (mUserMsg.containsKey(key)
                && TextUtils.equals(mUserMsg.get(key).getClass().getName(),
                        clazz.getName())) {
            return (T) mUserMsg.get(key);
        }
        String value = FSPreference.instance().getString(
                clazz.getSimpleName(), "");
        // Nothing saved means null, and no entry is cached.
        if(TextUtils.isEmpty(value)){
            return null;
        }
        FSUserBaseEntity  entity = gson.fromJson(value, clazz);
        mUserMsg.put(key, entity);
        return (T) entity ;
    }

}
