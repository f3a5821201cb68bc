/*
 * Wraps Glide behind static helpers that load a remote image into an ImageView with a preset look
 * (placeholder, error image, cache and priority settings) and, for sized presets, rewrite the
 * URL's w/h query so the server returns a fitting size. Each public helper picks a preset and
 * funnels into display or displayCirclesPhoto, which build one Glide request and start it with
 * into(). init must run first, because it fills the shared preset-to-size table that both those
 * methods and the prefetch task read. downloadOnly prefetches an image into Glide's cache on a
 * single background thread without showing it.
 */
package com.milavia.tv.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milavia.tv.fscommon.log.FSLogcat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FSImageLoader{

	
	private static final String TAG = "FSImageLoader";
	
	/**
	 * Preset-to-query-size table, filled only by init; a preset not found here keeps its URI
	 * unchanged, and before init every preset does.
	 */
	private static Map<ImageLoaderConfig, String> mIconSize = new HashMap<ImageLoaderConfig, String>();
	
	
	
	/**
	 * Matches an existing "w=<digits>&h=<digits>" pair in any letter case, so a size already in
	 * the URL is replaced rather than duplicated.
	 */
	private static final Pattern SIZE_PATTERN = Pattern.compile("w=\\d+&h=\\d+", Pattern.CASE_INSENSITIVE);
			
	/**
	 * A single worker thread, so prefetch tasks run one at a time in the order they were queued.
	 */
	private static Executor mDownloadExecutor = Executors.newSingleThreadExecutor();
	
	
	/**
	 * Fallback preset whenever a caller passes no config; its size string is also what the
	 * prefetch task asks for.
	 */
	private static ImageLoaderConfig defaultConfig = new ImageLoaderConfig.Builder()
			.setPlaceHolderResId(R.drawable.image_default_layout)
			.setErrorResId(R.drawable.image_default_layout)
			.setSkipMemoryCache(false)
			.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
			.setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
			.build();
	
	private static ImageLoaderConfig gifConfig = new ImageLoaderConfig.Builder()
			.setPlaceHolderResId(R.drawable.image_default_layout)
			.setErrorResId(R.drawable.image_default_layout)
			.setSkipMemoryCache(false)
			.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
			.setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
			.setGif(true)
			.build();
	
	private static ImageLoaderConfig topicMidConfig = new ImageLoaderConfig.Builder()
			.setPlaceHolderResId(R.drawable.image_default_layout)
			.setErrorResId(R.drawable.image_default_layout)
			.setSkipMemoryCache(false)
			.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
			.setLoadPriority(ImageLoaderConfig.LoadPriority.IMMEDIATE)
			.build();
	
	private static ImageLoaderConfig topicConfig = new ImageLoaderConfig.Builder()
			.setPlaceHolderResId(R.drawable.topic_default_backg)
			.setErrorResId(R.drawable.topic_default_backg)
			.setSkipMemoryCache(false)
			.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
			.setLoadPriority(ImageLoaderConfig.LoadPriority.IMMEDIATE)
			.build();
	
	private static ImageLoaderConfig vmisSConfig = new ImageLoaderConfig.Builder()
		.setPlaceHolderResId(R.drawable.image_default_layout)
		.setErrorResId(R.drawable.image_default_layout)
		.setSkipMemoryCache(false)
		.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
		.setLoadPriority(ImageLoaderConfig.LoadPriority.IMMEDIATE)
		.build();
	private static ImageLoaderConfig topicPhotoConfig = new ImageLoaderConfig.Builder()
			.setPlaceHolderResId(R.drawable.topic_img_default_photo)
			.setErrorResId(R.drawable.topic_img_default_photo)
			.setSkipMemoryCache(false)
			.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
			.setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
			.build();
	private static ImageLoaderConfig searchColumnConfig = new ImageLoaderConfig.Builder()
	.setPlaceHolderResId(R.drawable.search_column_default_photo)
	.setErrorResId(R.drawable.search_column_default_photo)
	.setSkipMemoryCache(false)
	.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
	.setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
	.build();
	private static ImageLoaderConfig concernConfig = new ImageLoaderConfig.Builder()
			.setPlaceHolderResId(R.drawable.concern_item)
			.setErrorResId(R.drawable.concern_item)
			.setSkipMemoryCache(false)
			.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
			.setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
			.build();
			
	private static ImageLoaderConfig searchNoResouceColumnConfig = new ImageLoaderConfig.Builder()
	.setPlaceHolderResId(R.drawable.search_no_photo)
	.setErrorResId(R.drawable.search_no_photo)
	.setSkipMemoryCache(false)
	.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
	.setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
	.build();
	
	private static ImageLoaderConfig hotPlayConfig = new ImageLoaderConfig.Builder()
			.setPlaceHolderResId(R.drawable.hot_play_still_load)
			.setErrorResId(R.drawable.hot_play_still_load)
			.setSkipMemoryCache(false)
			.setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
			.setLoadPriority(ImageLoaderConfig.LoadPriority.IMMEDIATE)
			.build();

	/**
	 * Must be called before any display or prefetch so the size rewriting has entries; the context
	 * argument is not used.
	 */
	public static void init(Context context) {
		
		mIconSize.put(defaultConfig, "w=640&h=360");
		mIconSize.put(topicConfig, "w=222&h=164");
		mIconSize.put(topicPhotoConfig, "w=150&h=150");
		mIconSize.put(searchColumnConfig, "w=250&h=250");
		mIconSize.put(searchNoResouceColumnConfig, "w=250&h=250");
		mIconSize.put(topicMidConfig, "w=222&h=164");
		
	}

	/**
	 * Loads the image cropped to a circle using the photo preset, which init maps to 150x150.
	 */
	public static void displayPhoto(Object scope, String uri, ImageView imageView) {

		displayCirclesPhoto(scope, uri, imageView, topicPhotoConfig, null);
	}
	
	public static void displaySearchPhoto(Object scope, String uri, ImageView imageView) {

		display(scope, uri, imageView, searchColumnConfig, null);
	}
	
	public static void displayConcernConfigPhoto(Object scope, String uri, ImageView imageView) {

		display(scope, uri, imageView, concernConfig, null);
	}



	public static void displayNoResourceSearchPhoto(Object scope, String uri,
			ImageView imageView) {
		display(scope, uri, imageView, searchNoResouceColumnConfig, null);
	}
	
	/**
	 * Queues a background prefetch; the context is kept by the task and passed to Glide.with
	 * there.
	 */
	public static void downloadOnly(Context context, String url) {
		
		DownloadImageOnlyTask task = new DownloadImageOnlyTask(context);
		
		task.executeOnExecutor(mDownloadExecutor, url);
	}

	public static void display(Object scope, String uri, ImageView imageView) {
		display(scope, uri, imageView, null, null);
	}
	
	/**
	 * @param scope 调用端提供上下文
	 * @param uri 地址
	 * @param imageView View
	 */
	public static void displayTopic(Object scope, String uri, ImageView imageView, ImageLoaderListener listener) {		
		display(scope, uri, imageView, topicConfig, listener);
		
	}
	
	public static void displayTopic(Object scope, String uri, ImageView imageView) {		
		display(scope, uri, imageView, topicConfig, null);
		
	}
	public static void displayMidTopic(Object scope, String uri, ImageView imageView) {
		display(scope, uri, imageView, topicMidConfig, null);
	}
	public static void displayVMISSPic(Object scope, String uri,ImageView imageView){
		display(scope,uri,imageView, vmisSConfig, null);
	}
	public static void displayHotPlayLoadPic(Object scope, String uri,ImageView imageView){
		display(scope,uri,imageView, hotPlayConfig, null);
	}
	
	
	
	/**
	 * @param scope 调用端提供上下文
	 * @param uri Resources URI
	 * @param imageView View
	 * @param config ImageLoader配置文件
	 */
	public static void display(Object scope, String uri, ImageView imageView, ImageLoaderConfig config) {
		
		display(scope, uri, imageView, config, null);
	}
	
	public static void display(Object scope, String uri, ImageView imageView, ImageLoaderListener listener) {
		
		display(scope, uri, imageView, null, listener);
	}
	
	public static void displayGif(Object scope, String uri, ImageView imageView) {
		display(scope, uri, imageView, gifConfig, null);
	}
	
	/**
	 * 
	 * @param scope  调用端，请求使用imageView的context
	 * @param uri	资源地址
	 * @param imageView
	 * @param config
	 * @param listener
	 */
	  public static void display(Object scope, String uri, ImageView imageView, ImageLoaderConfig config, ImageLoaderListener listener){
		   try {
			   // A null config falls back to the default preset, so the code below never sees a
			   // null config.
			   if(config == null) {
				   config = defaultConfig;
			   }
			   String loadUrl = uri;
				   
			 //根据config选择大小图	    
				if (scope == null) {
					imageView.getContext();
				}
				
				// For example, with topicConfig the URI "a.jpg?w=100&h=80" becomes
				// "a.jpg?w=222&h=164", "a.jpg?id=3" becomes "a.jpg?id=3&w=222&h=164", and "a.jpg"
				// becomes "a.jpg?w=222&h=164".
				if(mIconSize.containsKey(config)) {
					
					//最终根据X,Y决定
					Matcher matcher = SIZE_PATTERN.matcher(loadUrl);
					if(matcher.find()) {
						loadUrl = matcher.replaceAll(mIconSize.get(config));
					}
					else {
						// The joining character depends on whether the URL already has a query
						// string, so the result stays a valid query.
						if(loadUrl.contains("?"))
							loadUrl = loadUrl + "&" + mIconSize.get(config);
						else
							loadUrl = loadUrl + "?" + mIconSize.get(config);
					}	
				}
		       
				
				//TODO 要检测scope的销毁？
				
				Glide.get(imageView.getContext().getApplicationContext());
				// The Glide.get call just above makes sure Glide's instance, and so the app's
				// GlideModule settings, exist before the request is built on the view's own
				// context.
				DrawableTypeRequest typeRequest =  Glide.with(imageView.getContext()).load(loadUrl);
				
				// The last call below sets bitmap decoding regardless of which branch ran here.
				if(config.isGif()) {
					typeRequest.asGif();
				}
				else {
					typeRequest.asBitmap();
				}
				typeRequest.asBitmap();
				// Cache strategy, memory-cache skipping and priority come from the preset's own
				// enums, each mapped to Glide's values.
				typeRequest.diskCacheStrategy(config.getDiskCacheStrategy().getStrategy())
					.skipMemoryCache(config.isSkipMemoryCache())
					.priority(config.getPriority().getPriority());
						
				typeRequest.dontAnimate();
				typeRequest.centerCrop();
				// Error and placeholder drawables are only set when the preset defines them,
				// otherwise Glide's defaults apply.
				if(config.getErrorResId() != null) {
					typeRequest.error(config.getErrorResId());
				}
				if(config.getPlaceHolderResId() != null) {
					typeRequest.placeholder(config.getPlaceHolderResId());
				}
				// A fixed size in the preset forces Glide to decode to exactly that width and
				// height instead of the view's measured size.
				if(config.getSize() != null) {
					typeRequest.override(config.getSize().getWidth(), config.getSize().getHeight());
				}
				
				if(listener != null) {
					setListener(typeRequest, listener);
				}
				
				// Starts the request; Glide shows the placeholder now and replaces it when the
				// load finishes or fails.
				typeRequest.into(imageView);

			} catch (Exception e) {
				// Any exception while building the request falls back to showing the preset's
				// error drawable directly.
				imageView.setImageResource(config.getErrorResId());
			}		  
	  }
	  /**
	   * Same flow as display, but ties the request to the caller's lifecycle and adds a circular
	   * crop after the centre crop.
	   */
	  public static void displayCirclesPhoto(Object scope, String uri, ImageView imageView, ImageLoaderConfig config, ImageLoaderListener listener){
		   try {
			   if(config == null) {
				   config = defaultConfig;
			   }
			   String loadUrl = uri;
				   
			 //根据config选择大小图	    
				if (scope == null) {
					scope = imageView.getContext();
				}
				if(mIconSize.containsKey(config)) {	
					//最终根据X,Y决定
					Matcher matcher = SIZE_PATTERN.matcher(loadUrl);
					if(matcher.find()) {
						loadUrl = matcher.replaceAll(mIconSize.get(config));
					}
					else {
						if(loadUrl.contains("?"))
							loadUrl = loadUrl + "&" + mIconSize.get(config);
						else
							loadUrl = loadUrl + "?" + mIconSize.get(config);
					}	
				}
		       
				DrawableTypeRequest typeRequest;
				
				// A FragmentActivity, Fragment or Activity scope binds the request to that
				// component's lifecycle, so Glide pauses or clears it with that component; any
				// other scope uses the view's context.
				if (scope instanceof FragmentActivity) {
					Glide.get(imageView.getContext().getApplicationContext());
					typeRequest = Glide.with((FragmentActivity) scope).load(loadUrl);
				}
				else if(scope instanceof Fragment) {
					Glide.get(imageView.getContext().getApplicationContext());
					typeRequest = Glide.with((Fragment)scope).load(loadUrl);
				}
				else if(scope instanceof Activity) {
					Glide.get(imageView.getContext().getApplicationContext());
					typeRequest = Glide.with((Activity)scope).load(loadUrl);
				}
				else {
					Glide.get(imageView.getContext().getApplicationContext());
					typeRequest = Glide.with(imageView.getContext()).load(loadUrl);
				}
				
				
				typeRequest.asBitmap();
				typeRequest.diskCacheStrategy(config.getDiskCacheStrategy().getStrategy())
					.skipMemoryCache(config.isSkipMemoryCache())
					.priority(config.getPriority().getPriority());
						
				typeRequest.dontAnimate();
				typeRequest.centerCrop();
				// Applied after centerCrop, so the circle is cut from the already cropped bitmap.
				typeRequest.transform( new CircleTransform(imageView.getContext().getApplicationContext()));
				if(config.getErrorResId() != null) {
					typeRequest.error(config.getErrorResId());
				}
				if(config.getPlaceHolderResId() != null) {
					typeRequest.placeholder(config.getPlaceHolderResId());
				}
				if(config.getSize() != null) {
					typeRequest.override(config.getSize().getWidth(), config.getSize().getHeight());
				}
				
				if(listener != null) {
					setListener(typeRequest, listener);
				}

				typeRequest.into(imageView);

			} catch (Exception e) {
				imageView.setImageResource(config.getErrorResId());
			}		  
	  }
	  
	  
	  /**
	   * Bridges Glide's callback to the app listener, reporting only success or failure with no
	   * image or cause passed on.
	   */
	  private static void setListener(GenericRequestBuilder requestBuilder, final ImageLoaderListener listener) {
		  
		  requestBuilder.listener(new RequestListener() {
			
			@Override
			public boolean onException(Exception e, Object model, Target target,
					boolean isFirstResource) {
				if(e != null) {
					FSLogcat.i(TAG, "request img cause error" + e.getMessage());
				}
				listener.onError();
				
				// Returning false leaves Glide to handle the result itself, so the error drawable
				// or loaded image is still shown.
				return false;
			}
			
			@Override
			public boolean onResourceReady(Object resource, Object model,
					Target target, boolean isFromMemoryCache,
					boolean isFirstResource) {
				listener.onSuccess();
				return false;
			}
		});
	  }
	  
	  
	  /**
	   * Crops a bitmap to the largest centred circle; getId keeps its output under its own cache
	   * key.
	   */
	  public static class CircleTransform extends BitmapTransformation {

		  public CircleTransform(Context context) {
		      super(context);
		  }

		  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		      return circleCrop(pool, toTransform);
		  }

		  /**
		   * For a 200x100 source, size=100, x=50, y=0 and r=50; the circle at (100,50) in source
		   * coordinates lands at (50,50) in the 100x100 result.
		   */
		  private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		      if (source == null) return null;

		      int size = Math.min(source.getWidth(), source.getHeight());
		      int x = (source.getWidth() - size) / 2;
		      int y = (source.getHeight() - size) / 2;

		      // Reuses a pooled bitmap of the same size and config when the pool has one, avoiding
		      // a new allocation.
		      Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		      if (result == null) {
		          result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		      }

		      Canvas canvas = new Canvas(result);
		      Paint paint = new Paint();
		      paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		      paint.setAntiAlias(true);
		      float r = size / 2f;
		      // Shifting the canvas by (-x,-y) lines the source's centre square up with the
		      // result, so the shader paints that square inside the circle.
		      canvas.translate(-x, -y);
		      if(source.getWidth() >= source.getHeight()) {
		    	  canvas.drawCircle(x + r, r, r, paint);
		      }
		      else {
		    	  canvas.drawCircle(r, y + r, r, paint);
		      }
		      return result;
		  }

		  /**
		   * Glide combines this id into the cache key, so circular results never collide with
		   * uncropped ones of the same URL.
		   */
		  @Override public String getId() {
		      return getClass().getName();
		  }
	  }
	  
	  /**
	   * Background task that applies the default size to a URL and asks Glide to download it into
	   * the disk cache only.
	   */
	  static class DownloadImageOnlyTask extends AsyncTask<String, Void, Void> {
			Context mApplicationContext;

			public DownloadImageOnlyTask(Context context) {
				mApplicationContext = context;
			}

			@Override
			protected Void doInBackground(String... params) {
				// No URL given means nothing to prefetch.
				if(params == null || params.length == 0) {
					return null;
				}
				String url = params[0];
				// Same size rewriting as display, but always with the default preset's
				// "w=640&h=360".
				Matcher matcher = SIZE_PATTERN.matcher(url);
				if(matcher.find()) {
					url = matcher.replaceAll(mIconSize.get(defaultConfig));
				}
				else {
					if(url.contains("?"))
						url = url + "&" + mIconSize.get(defaultConfig);
					else
						url = url + "?" + mIconSize.get(defaultConfig);
				}
				// Downloads at 640x360, matching the default size string.
				Glide.with(mApplicationContext)
				.load(url)
				.downloadOnly(640, 360);
				return null;
			}
		}
}
