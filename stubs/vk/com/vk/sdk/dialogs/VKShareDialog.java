/*
 * Stand-in for the VK SDK's share dialog (com.vk.sdk.dialogs.VKShareDialog, a support DialogFragment):
 * not the real library. It shows the text and link to be posted; nothing is posted to VK.
 */
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.vk.sdk.api.VKError;

public class VKShareDialog extends DialogFragment {

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }

    private CharSequence text;
    private String linkTitle;
    private String linkUrl;

    public VKShareDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialog setAttachmentLink(String title, String url) {
        this.linkTitle = title;
        this.linkUrl = url;
        return this;
    }

    /** Nothing is posted, so the listener is never told. */
    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("VK")
                .setMessage(text + "\n" + linkTitle + " " + linkUrl)
                .create();
    }
}
