/*
 * Callbacks that an updater client implements, one for each updater getter except metaJson, each
 * receiving only the new value.
 */
package com.elvoro.startrekplayer;

public abstract class StartrekMetadataUpdaterDelegate {
    public abstract void metaUrlChanged(String url);

    public abstract void metaIdUrlChanged(String url);

    public abstract void titleChanged(String title);

    public abstract void subtitleChanged(String subtitle);

    public abstract void coverUrlChanged(String url);

    public abstract void ddbIdChanged(int id);

    public abstract void typeChanged(int type);
}
