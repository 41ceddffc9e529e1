/*
 * Configures and starts Fresco's image pipeline in initialize. That method caps the bitmap memory
 * cache at a quarter of the maximum heap and registers a trim hook that clears memory caches under
 * low-memory trim types. It places the disk cache in the external cache directory and attaches a
 * request listener whose logging is gated by the static debugLogging flag. It also assembles an
 * OkHttp client builder whose event listener logs call phases, then hands the finished config to
 * Fresco.initialize. computeMemoryCacheSize and MemoryCacheParamsSupplier instead derive a cache
 * size from the device memory class.
 */
package app.imagepipeline;

import androidx.annotation.Nullable;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import com.facebook.imagepipeline.listener.RequestListener;

import com.facebook.common.internal.Supplier;

import log.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class ImagePipelineConfigFactory {
    public static final int MIN_CACHE_BLOCK_SIZE = 1024 * 1024;
    public static final int IMAGE_CACHE_ENTRIES = 56;

    /**
     * Read once at class load. Runtime.maxMemory is in bytes, so a 512 MB heap gives 536,870,912.
     */
    public static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();//最大运行内存

    /**
     * With a 256 MB heap this is 67,108,864 bytes, which is 64 MB.
     */
    public static final int MEMORY_CACHE_SIZE = MAX_HEAP_SIZE/4;

    /**
     * Every listener hook reads this on each event, so changing it at run time affects only later
     * events.
     */
    public static boolean debugLogging = false;

    public static final int DECODE_CACHE_SIZE = 128;

    public static final int CACHE_TRIM_INTERVAL = 30;

    /**
     * 80 × 1,048,576 = 83,886,080 bytes. DEFAULT is 52,428,800 and HIGH is 125,829,120.
     */
    public static final int DISK_CACHE_LOW_SIZE = MIN_CACHE_BLOCK_SIZE * 80;
    public static final int DISK_CACHE_DEFAULT_SIZE = MIN_CACHE_BLOCK_SIZE * 50;
    public static final int DISK_CACHE_HIGH_SIZE = MIN_CACHE_BLOCK_SIZE * 120;

    /**
     * Returns the heap-based value fixed at class load, not one based on the memory class.
     */
    public static int getMemoryCacheSize(){
        return MEMORY_CACHE_SIZE;
    }

    /**
     * getMemoryClass is in megabytes and is converted to bytes. A class of 24 gives 4 MB, 48 gives
     * 6 MB, and 256 gives 268,435,456 / 4 = 64 MB.
     */
    public final int computeMemoryCacheSize(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        int size = Math.min(memoryClass * 1024 * 1024, Integer.MAX_VALUE);
        if (size < 1024 * 1024 * 32) {
            return 1024 * 1024 * 4;
        } else if (size < 1024 * 1024 * 64) {
            return 1024 * 1024 * 6;
        } else {
            return size / 4;
        }
    }

    public void initialize(Context context) {

        // In Fresco's argument order: cache size and eviction-queue size both set to
        // MEMORY_CACHE_SIZE, 56 cached entries, 100 queued entries, and no per-entry size limit.
        MemoryCacheParams params = new MemoryCacheParams(
                MEMORY_CACHE_SIZE,
                IMAGE_CACHE_ENTRIES,
                MEMORY_CACHE_SIZE,
                100,
                Integer.MAX_VALUE);


        //Supplier 是个接口，返回指定的值
        Supplier<MemoryCacheParams> mSupplier = new Supplier<MemoryCacheParams>(){

                    // Hands back the same instance on every call, so the pipeline's limits never
                    // change after start-up.
                    public MemoryCacheParams get() {
                        return params;
                    }
                };
        // This same registry is later passed to setMemoryTrimmableRegistry, so trim events it
        // dispatches reach the callback registered below.
        MemoryTrimmableRegistry listener = MemoryTrimmer.getInstance();

        listener.registerMemoryTrimmable(new MemoryTrimmable() {

            @Override
            public void trim(MemoryTrimType type) {
                double[] ratio = new double[1];
                // The test compares suggested ratios, not the type itself. Any trim type whose
                // ratio equals one of the three listed also clears the memory caches.
                ratio[0] = type.getSuggestedTrimRatio();
                // 内存不足时，对图片资源进行回收
                if (ratio[0] == MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() ||
                        ratio[0] == MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() ||
                        ratio[0] == MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio()){
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });

        // Only the disk cache builder uses the application context; the base directory comes from
        // the caller's context.
        Context appContext = context.getApplicationContext();


        // The cache lives in an "image_cache" folder under the external cache directory. The
        // normal cap is DISK_CACHE_HIGH_SIZE, and the two low-disk caps take the DEFAULT and LOW
        // constants.
        DiskCacheConfig config = DiskCacheConfig.newBuilder(appContext)
                .setBaseDirectoryPath(context.getExternalCacheDir())
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(DISK_CACHE_HIGH_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(DISK_CACHE_DEFAULT_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(DISK_CACHE_LOW_SIZE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();


        // The set holds this single listener, which the pipeline calls for every request.
        final Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestListener() {
            // One listener instance serves all requests. These fields hold the most recent start
            // time across all of them, and each logged duration is measured from that moment.
            private long mRequestStartTime = 0;
            private long producerStartTime = 0;
            @Override
            public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
                mRequestStartTime = System.currentTimeMillis();
                if (debugLogging){
                    Logger.info("fresco","开始请求:%s",requestId);
                }
            }

            @Override
            public void onProducerStart(String requestId, String producerName) {
                producerStartTime = System.currentTimeMillis();
                if (debugLogging){
                    Logger.debug("fresco","onProducerStart:%s name:%s",requestId,producerName);
                }
            }

            @Override
            public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                if (debugLogging){
                    // Only the path of the source URI is logged, without scheme, host or query.
                    Logger.warn("fresco","onRequestSuccess:%s duration:(%d) URL:%s",requestId,(System.currentTimeMillis() - mRequestStartTime) ,
                            request.getSourceUri().getPath());
                }
            }

            // Cancellations, here and in onRequestCancellation, are not logged.
            @Override
            public void onProducerFinishWithCancellation(String requestId, String producerName, @Nullable Map<String, String> extraMap) {

            }

            @Override
            public void onUltimateProducerReached(String requestId, String producerName, boolean success) {
                if (debugLogging){
                    Logger.debug("fresco","onUltimateProducerReached:%s name:(%s) success:%b",requestId,producerName,success);
                }
            }

            @Override
            public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                if (debugLogging){
                    Logger.warn("fresco","onRequestFailure:%s duration:(%d) URL:%s",requestId,(System.currentTimeMillis() - mRequestStartTime),
                            request.getSourceUri().getPath());
                }
            }

            @Override
            public void onProducerEvent(String requestId, String producerName, String eventName) {
                if (debugLogging){
                    Logger.debug("fresco","onProducerEvent:%s name:(%s) event:(%s) ",requestId,producerName,eventName);
                }
            }

            @Override
            public void onProducerFinishWithSuccess(String requestId, String producerName, @Nullable Map<String, String> extraMap) {
                if (debugLogging){
                    // producerStartTime is overwritten by any producer's start, so this spans from
                    // the latest start of any producer.
                    Logger.debug("fresco","onFinishSuccess:%s name:%s duration:(%d)",requestId,producerName,System.currentTimeMillis() - producerStartTime);
                }
            }

            @Override
            public void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable, @Nullable Map<String, String> extraMap) {
                if (debugLogging){
                    // A throwable with no message is formatted as "null".
                    Logger.error("fresco","onFinishFailure:%s name:%s duration:(%d) error:%s",requestId,producerName,System.currentTimeMillis() - producerStartTime,throwable.getMessage());
                }
            }

            @Override
            public void onRequestCancellation(String requestId) {

            }

            @Override
            public boolean requiresExtraMap(String requestId) {
                // Returning false lets the pipeline skip building extra maps for this listener, so
                // the extraMap arguments may arrive null.
                return false;
            }
        });


        //构建OkHttpClient，设置一些参数
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                //使用自己指定最大连接空闲时间、最大连接数的连接池
                 .connectionPool( new ConnectionPool(
                         5, 3, TimeUnit.MINUTES))
                //设置协议
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .eventListener(new EventListener() {
                    // Each hook logs the wall-clock time with the request URL, so the phases of
                    // one call can be lined up by timestamp.
                    @Override
                    public void callStart(Call call) {
                        if (debugLogging){
                            Logger.verbose("fresco", "RequestTime:callStart:(%d) URL:%s",System.currentTimeMillis(),call.request().url());
                        }
                    }
                    @Override
                    public void callEnd(Call call) {
                        if (debugLogging){
                            Logger.verbose("fresco", "RequestTime:callEnd:(%d) URL:%s",System.currentTimeMillis(),call.request().url());
                        }
                    }

                    @Override
                    public void responseHeadersStart(Call call) {
                        if (debugLogging){
                            Logger.verbose("fresco", "RequestTime:rHStart:(%d) URL:%s",System.currentTimeMillis(),call.request().url());
                        }
                    }

                    @Override
                    public void responseBodyStart(Call call) {
                        if (debugLogging){
                            Logger.verbose("fresco", "RequestTime:rBStart:(%d) URL:%s",System.currentTimeMillis(),call.request().url());
                        }
                    }

                    @Override
                    public void responseBodyEnd(Call call, long byteCount) {
                        if (debugLogging){
                            Logger.verbose("fresco", "RequestTime:rBEnd:  (%d) URL:%s",System.currentTimeMillis(),call.request().url());
                        }
                    }

                    @Override
                    public void responseHeadersEnd(Call call, Response response) {
                        if (debugLogging){
                            Logger.verbose("fresco", "RequestTime:rHEnd:  (%d) URL:%s",System.currentTimeMillis(),call.request().url());
                        }
                    }
                });


        // The client keeps at most 5 idle connections, each for 3 minutes, and speaks HTTP/1.1
        // only, so requests are never multiplexed over HTTP/2. RGB_565 has no alpha channel: a
        // 1000×1000 bitmap takes 2,000,000 bytes instead of 4,000,000.
        // Fresco's OkHttp module is not served here: the pipeline fetches with its own fetcher.
        ImagePipelineConfig iBuild = ImagePipelineConfig
                .newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565) //占用的内存为ARGB_8888的一半
                .setMainDiskCacheConfig(config)
                .setBitmapMemoryCacheParamsSupplier(mSupplier) //设置内存配置
                .setMemoryTrimmableRegistry(listener)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setRequestListeners(listeners)
                // No native code (none under Robolectric): Java memory chunks and decoders.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();


        // Takes the application context; the trim callback above calls Fresco.getImagePipeline and
        // so relies on this having run.
        Fresco.initialize(context.getApplicationContext(),iBuild);

    }

    /**
     * A non-static inner class, so creating one needs an instance of the factory.
     */
    public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        public ActivityManager activityManager;

        public MemoryCacheParamsSupplier(ActivityManager activityManager) {
            this.activityManager = activityManager;
        }

        /**
         * A memory class of 24 gives 4 MB, 48 gives 6 MB, and 192 gives 201,326,592 / 6 = 32 MB.
         */
        public final int getMemoryCacheParams() {
            final int maxMemory = Math.min(activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
            if (maxMemory < 32 * 1024 * 1024) {
                return 4 * 1024 * 1024;
            } else if (maxMemory < 64 * 1024 * 1024) {
                return 6 * 1024 * 1024;
            } else {
                return maxMemory / 6;
            }
        }

        @Override
        public MemoryCacheParams get() {
            // Built anew on each call: the memory-class-based cache size, 64 entries, a 20 MB
            // eviction queue with 200 entries, and a single entry capped at 1,048,576 bytes.
            return new MemoryCacheParams(
                    getMemoryCacheParams(),
                    64,
                    20 * 1024 * 1024,
                    200,
                    1024 * 1024);
        }
    }
}
