/*
 * Declares a metadata watcher API with a URL, a connection query, and per-metadata-URL subscribe,
 * unsubscribe and fetch requests. Each request comes as a single call or as a batch, and watch
 * sends all three batches at once. Results and connection events are meant for a
 * StartrekMetadataWatcherDelegate that is passed in through setDelegate. The nested CppProxy
 * forwards each method to a native method together with its stored handle, and it releases that
 * handle at most once, either on an explicit destroy call or on finalization.
 */
package com.elvoro.startrekplayer;

public abstract class StartrekMetadataWatcher {
    public abstract void deleteDelegate();

    public abstract void setDelegate(StartrekMetadataWatcherDelegate delegate);

    public abstract String url();

    public abstract void setUrl(String url);

    public abstract boolean isConnected();

    public abstract void subscribeOne(String meta_url, StartrekMetadataSubscriptionType type);

    public abstract void unsubscribeOne(String meta_url);

    public abstract void fetchOne(String meta_url, StartrekMetadataFetchType type);

    /**
     * Batch form of subscribeOne: each key is a metadata URL and its value the subscription mode.
     * A HashMap allows one mode per URL, so a second mode for the same URL replaces the first
     * before the call.
     */
    public abstract void subscribe(java.util.HashMap<String, StartrekMetadataSubscriptionType> map);

    /**
     * Unlike the maps, this list can hold the same URL more than once, and duplicates are passed
     * through as they are.
     */
    public abstract void unsubscribe(java.util.ArrayList<String> urls);

    /**
     * Batch form of fetchOne, keyed by metadata URL with one fetch mode per URL.
     */
    public abstract void fetch(java.util.HashMap<String, StartrekMetadataFetchType> map);

    /**
     * Sends the subscribe map, the unsubscribe list and the fetch map across in a single native
     * call rather than three separate ones.
     */
    public abstract void watch(java.util.HashMap<String, StartrekMetadataSubscriptionType> map, java.util.ArrayList<String> urls, java.util.HashMap<String, StartrekMetadataFetchType> fetch_map);

    public static StartrekMetadataWatcher create()
    {
        return CppProxy.create();
    }

    private static final class CppProxy extends StartrekMetadataWatcher
    {
        /**
         * Opaque native handle, fixed at construction and passed first to every native call.
         */
        private final long nativeRef;
        /**
         * Becomes true once the handle has been released and never resets.
         */
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected so that no proxy ever forwards calls with it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic getAndSet makes sure only the first caller, whether an explicit call or
            // finalize, frees the handle.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Finalization releases the handle only if no explicit destroy has already done so.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void deleteDelegate()
        {
            native_deleteDelegate(this.nativeRef);
        }
        private native void native_deleteDelegate(long _nativeRef);

        @Override
        public void setDelegate(StartrekMetadataWatcherDelegate delegate)
        {
            native_setDelegate(this.nativeRef, delegate);
        }
        private native void native_setDelegate(long _nativeRef, StartrekMetadataWatcherDelegate delegate);

        @Override
        public String url()
        {
            return native_url(this.nativeRef);
        }
        private native String native_url(long _nativeRef);

        @Override
        public void setUrl(String url)
        {
            native_setUrl(this.nativeRef, url);
        }
        private native void native_setUrl(long _nativeRef, String url);

        @Override
        public boolean isConnected()
        {
            return native_isConnected(this.nativeRef);
        }
        private native boolean native_isConnected(long _nativeRef);

        @Override
        public void subscribeOne(String meta_url, StartrekMetadataSubscriptionType type)
        {
            native_subscribeOne(this.nativeRef, meta_url, type);
        }
        private native void native_subscribeOne(long _nativeRef, String meta_url, StartrekMetadataSubscriptionType type);

        @Override
        public void unsubscribeOne(String meta_url)
        {
            native_unsubscribeOne(this.nativeRef, meta_url);
        }
        private native void native_unsubscribeOne(long _nativeRef, String meta_url);

        @Override
        public void fetchOne(String meta_url, StartrekMetadataFetchType type)
        {
            native_fetchOne(this.nativeRef, meta_url, type);
        }
        private native void native_fetchOne(long _nativeRef, String meta_url, StartrekMetadataFetchType type);

        @Override
        public void subscribe(java.util.HashMap<String, StartrekMetadataSubscriptionType> map)
        {
            native_subscribe(this.nativeRef, map);
        }
        private native void native_subscribe(long _nativeRef, java.util.HashMap<String, StartrekMetadataSubscriptionType> map);

        @Override
        public void unsubscribe(java.util.ArrayList<String> urls)
        {
            native_unsubscribe(this.nativeRef, urls);
        }
        private native void native_unsubscribe(long _nativeRef, java.util.ArrayList<String> urls);

        @Override
        public void fetch(java.util.HashMap<String, StartrekMetadataFetchType> map)
        {
            native_fetch(this.nativeRef, map);
        }
        private native void native_fetch(long _nativeRef, java.util.HashMap<String, StartrekMetadataFetchType> map);

        @Override
        public void watch(java.util.HashMap<String, StartrekMetadataSubscriptionType> map, java.util.ArrayList<String> urls, java.util.HashMap<String, StartrekMetadataFetchType> fetch_map)
        {
            // All three collections are passed by reference to native code.
            native_watch(this.nativeRef, map, urls, fetch_map);
        }
        private native void native_watch(long _nativeRef, java.util.HashMap<String, StartrekMetadataSubscriptionType> map, java.util.ArrayList<String> urls, java.util.HashMap<String, StartrekMetadataFetchType> fetch_map);

        /**
         * Native factory whose result the outer create() returns unchanged.
         */
        public static native StartrekMetadataWatcher create();
    }
}
