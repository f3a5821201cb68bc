/*
 * Abstract entry point for a per-class store of user entities whose only concrete form is
 * FSUserMsgImpl, created once by getInstance. Callers store an entity with put and read it back by
 * class with get.
 */
package com.milavia.tv.vsmart.login;

import com.milavia.tv.fsnet.entity.FSUserBaseEntity;

public abstract class FSUserMsg {
    
    private static FSUserMsg mInstatnce;
    
    /**
     * The second null check inside the lock stops two racing threads from both creating an
     * instance.
     */
    public static FSUserMsg getInstance(){
        if(null == mInstatnce){
            synchronized (FSUserMsg.class) {
                if(null == mInstatnce){
                    mInstatnce = new FSUserMsgImpl();
                }
            }
        }
        return mInstatnce;
    }
    
    protected FSUserMsg(){
        
    }
    /**
     * 初始化
     */
    public abstract void init();
    
    /**
     * 添加实体
     * @param entity
     */
    public abstract <T extends FSUserBaseEntity> void put(T entity);
    
    /**
     * 获取
     * @param clazz
     * @return
     */
    public abstract <T extends FSUserBaseEntity>  T get(Class<T> clazz);

}
