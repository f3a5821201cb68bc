/*
 * Configures Glide's caches when Glide builds its instance: a memory cache of one eighth of the
 * max heap, a bitmap pool 1.2 times Glide's computed default, and a 250 MiB disk cache in the
 * app's image cache folder. No extra components are registered.
 */
package com.milavia.tv.image;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.milavia.tv.fscommon.config.FSDirManager;

import java.io.File;

public class SimpleGlideModule implements GlideModule{
	
	private static final String TAG = "SimpleGlideModule";  

    @Override  
    public void applyOptions(Context context, GlideBuilder builder) {   
        Log.i(TAG, "applyOptions");  

        // 定义缓存大小和位置   
        int memCacheSize = (int) Runtime.getRuntime().maxMemory()/8;
        // Floor of 5120 bytes; on a 256 MB heap the eighth is 32 MB, so the floor is not reached.
        if(memCacheSize < 1024 * 5) {
        	memCacheSize = 1024 * 5;
        }
        
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        double hc = defaultBitmapPoolSize;
        // Pool is 20% above Glide's default, e.g. a default of 10,000,000 bytes gives 12,000,000.
        int customBitmapPoolSize = (int) (hc * 1.2D);
        
         
        Log.i(TAG, "defaultMemoryCacheSize:" + defaultMemoryCacheSize + "defaultBitmapPoolSize" + defaultBitmapPoolSize
        		);
        Log.i(TAG, "customMemoryCacheSize:" + (int) (defaultMemoryCacheSize * 1.2D) + "customBitmapPoolSize" + customBitmapPoolSize
        		);

        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
       
        builder.setDiskCache(new DiskCache.Factory() {  //设置硬盘缓存的大小
            @Override  
            public DiskCache build() {  
                // The cache folder comes from the app's directory manager, with a limit of
                // 1024*1024*250 = 262,144,000 bytes.
                return DiskLruCacheWrapper.get(new File(FSDirManager.instance().getPath(FSDirManager.WorkDir.CACHE_IMG)), 1024*1024*250);  
            }   
        });  
        
        // Memory cache uses the heap-based size computed above, not the calculator's default.
        builder.setMemoryCache(new LruResourceCache(memCacheSize));  
    }  
  
    @Override  
    public void registerComponents(Context context, Glide glide) {   
        Log.i(TAG, "registerComponents");  
    }  
    
}
