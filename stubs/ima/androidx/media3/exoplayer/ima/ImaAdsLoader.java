/*
 * Stand-in for media3's IMA ads loader (androidx.media3:media3-exoplayer-ima, an ad service; not served
 * here): not the real SDK. It asks no ad server: an ad tag gets one pre-roll whose media is the tag's
 * own address, which the player loads like any stream (the radio stand-in server answers it with its
 * tone). The ad counts as played once the player has moved on from it; an ad that fails to load is
 * skipped.
 */
package androidx.media3.exoplayer.ima;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {

    public static final class Builder {
        public Builder(Context context) {
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader();
        }
    }

    @Nullable private Player player;
    @Nullable private EventListener eventListener;
    @Nullable private AdPlaybackState adPlaybackState;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            boolean leftAd = oldPosition.adGroupIndex != C.INDEX_UNSET
                    && (oldPosition.adGroupIndex != newPosition.adGroupIndex
                    || oldPosition.adIndexInAdGroup != newPosition.adIndexInAdGroup);
            if (leftAd && adPlaybackState != null) {
                update(adPlaybackState.withPlayedAd(oldPosition.adGroupIndex, oldPosition.adIndexInAdGroup));
            }
        }
    };

    private ImaAdsLoader() {
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        if (this.player != null) this.player.removeListener(playerListener);
        this.player = player;
        if (player != null) player.addListener(playerListener);
    }

    @Override
    public void release() {
        setPlayer(null);
        eventListener = null;
        adPlaybackState = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
            AdViewProvider adViewProvider, EventListener eventListener) {
        this.eventListener = eventListener;
        update(new AdPlaybackState(adsId, 0)
                .withAdCount(0, 1)
                .withAvailableAdMediaItem(0, 0, MediaItem.fromUri(adTagDataSpec.uri)));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        if (this.eventListener == eventListener) {
            this.eventListener = null;
            adPlaybackState = null;
        }
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
            IOException exception) {
        if (adPlaybackState != null) update(adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup));
    }

    private void update(AdPlaybackState state) {
        adPlaybackState = state;
        if (eventListener != null) eventListener.onAdPlaybackState(state);
    }
}
