// Stand-in for the bundled game SDK's remove-account prompt callback (not in the tree): the two
// buttons of AlertDialogManager.showUpdateInfoBeforeRemove.
package com.ralbetec.gamesdk.v4.callback;

import android.app.Dialog;

public interface RemoveAccountListener {

    void onRemoveClick(Dialog dialog);

    void onUpdateAndRemoveClick(String updateContent, Dialog dialog);
}
