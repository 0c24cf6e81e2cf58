/*
 * Media control receiver whose onSetServiceClass names ServicePlayer as its service.
 */
package com.teldenor.service;

import com.welrelio.player.receiver.RcvMediaControl;

public class RemoveMediaControl extends RcvMediaControl {

    @Override
    protected Class onSetServiceClass() {
        return ServicePlayer.class;
    }

}
