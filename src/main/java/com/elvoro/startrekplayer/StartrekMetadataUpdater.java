/*
 * Declares a metadata updater API: URL setters and getters, read-only metadata properties, JSON
 * input and update triggers. The nested CppProxy implements each method by forwarding to a private
 * native method, always passing its stored native handle as the first argument. A
 * StartrekMetadataUpdaterDelegate is handed to native code through setDelegate and dropped through
 * deleteDelegate. The handle is released at most once, either through an explicit destroy call or
 * when the garbage collector finalizes the proxy.
 */
package com.elvoro.startrekplayer;

public abstract class StartrekMetadataUpdater {
    public abstract void deleteDelegate();

    public abstract void setDelegate(StartrekMetadataUpdaterDelegate delegate);

    public abstract String metaUrl();

    public abstract String metaIdUrl();

    public abstract void setMetaUrl(String meta_url);

    public abstract void setMetaIdUrl(String meta_id_url);

    public abstract String title();

    public abstract String subtitle();

    public abstract String coverUrl();

    public abstract int ddbId();

    public abstract int type();

    public abstract String metaJson();

    public abstract void resetMeta();

    /**
     * The Java side passes the JSON text and the subscribe flag through without checking them, so
     * null or empty JSON reaches native code unchanged.
     */
    public abstract void updateMetaJson(String meta_json, boolean subscribe);

    public abstract void update();

    public abstract void updateMeta();

    public abstract void updateMetaId();

    /**
     * No instance is built in Java here; the result of the native factory is returned as it is.
     */
    public static StartrekMetadataUpdater create()
    {
        return CppProxy.create();
    }

    /**
     * Binds one Java object to one native handle; it keeps no Java-side state beyond the handle
     * and the destroyed flag.
     */
    private static final class CppProxy extends StartrekMetadataUpdater
    {
        /**
         * Opaque handle given to every native call; it is final and never zero once construction
         * succeeds.
         */
        private final long nativeRef;
        /**
         * Starts false and only ever flips to true, so it records whether the handle has already
         * been released.
         */
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle fails here, so no proxy can exist that would forward calls with a zero
            // handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet reads and sets the flag in one atomic step. If two threads race, or an
            // explicit call is followed by finalize, only the first one sees false and frees the
            // handle.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // This goes through the same flag as an explicit release, so an object already
            // destroyed by hand is not freed a second time; super.finalize still runs afterwards.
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
        public void setDelegate(StartrekMetadataUpdaterDelegate delegate)
        {
            native_setDelegate(this.nativeRef, delegate);
        }
        private native void native_setDelegate(long _nativeRef, StartrekMetadataUpdaterDelegate delegate);

        @Override
        public String metaUrl()
        {
            return native_metaUrl(this.nativeRef);
        }
        private native String native_metaUrl(long _nativeRef);

        @Override
        public String metaIdUrl()
        {
            return native_metaIdUrl(this.nativeRef);
        }
        private native String native_metaIdUrl(long _nativeRef);

        @Override
        public void setMetaUrl(String meta_url)
        {
            native_setMetaUrl(this.nativeRef, meta_url);
        }
        private native void native_setMetaUrl(long _nativeRef, String meta_url);

        @Override
        public void setMetaIdUrl(String meta_id_url)
        {
            native_setMetaIdUrl(this.nativeRef, meta_id_url);
        }
        private native void native_setMetaIdUrl(long _nativeRef, String meta_id_url);

        @Override
        public String title()
        {
            return native_title(this.nativeRef);
        }
        private native String native_title(long _nativeRef);

        @Override
        public String subtitle()
        {
            return native_subtitle(this.nativeRef);
        }
        private native String native_subtitle(long _nativeRef);

        @Override
        public String coverUrl()
        {
            return native_coverUrl(this.nativeRef);
        }
        private native String native_coverUrl(long _nativeRef);

        @Override
        public int ddbId()
        {
            return native_ddbId(this.nativeRef);
        }
        private native int native_ddbId(long _nativeRef);

        @Override
        public int type()
        {
            return native_type(this.nativeRef);
        }
        private native int native_type(long _nativeRef);

        @Override
        public String metaJson()
        {
            return native_metaJson(this.nativeRef);
        }
        private native String native_metaJson(long _nativeRef);

        @Override
        public void resetMeta()
        {
            native_resetMeta(this.nativeRef);
        }
        private native void native_resetMeta(long _nativeRef);

        @Override
        public void updateMetaJson(String meta_json, boolean subscribe)
        {
            native_updateMetaJson(this.nativeRef, meta_json, subscribe);
        }
        private native void native_updateMetaJson(long _nativeRef, String meta_json, boolean subscribe);

        @Override
        public void update()
        {
            native_update(this.nativeRef);
        }
        private native void native_update(long _nativeRef);

        @Override
        public void updateMeta()
        {
            native_updateMeta(this.nativeRef);
        }
        private native void native_updateMeta(long _nativeRef);

        @Override
        public void updateMetaId()
        {
            native_updateMetaId(this.nativeRef);
        }
        private native void native_updateMetaId(long _nativeRef);

        /**
         * Static native factory behind the outer create().
         */
        public static native StartrekMetadataUpdater create();
    }
}
