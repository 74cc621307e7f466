/*
 * Dialog that allows several show and dismiss listeners. The constructor installs two dispatchers
 * as the real platform listeners. The overridden setters append to lists, and the dispatchers walk
 * those lists in registration order.
 */
package com.alsania.utils.lifecycle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedList;

public class ObservableDialog extends Dialog {

    private LinkedList<DialogInterface.OnShowListener> showListeners=new LinkedList<>();
    private LinkedList<DialogInterface.OnDismissListener> dismissListeners=new LinkedList<>();

    public ObservableDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupListeners();
    }
    
    private DialogInterface.OnShowListener showDispatcher = (dialog) -> {
        for(DialogInterface.OnShowListener listener : showListeners){
            listener.onShow(dialog);
        }
    };
    private DialogInterface.OnDismissListener dismissDispatcher = (dialog) -> {
        for(DialogInterface.OnDismissListener listener : dismissListeners){
            listener.onDismiss(dialog);
        }
    };

    private void setupListeners() {
        //会覆盖
        super.setOnShowListener(showDispatcher);
        super.setOnDismissListener(dismissDispatcher);
        // Registers a DialogLifecycleProvider's listeners first, so they run before any listener
        // added later.
        new DialogLifecycleProvider(this);
    }

    public void removeOnDismissListener(DialogInterface.OnDismissListener listener){
        if(listener != null){
            dismissListeners.remove(listener);
        }
    }
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        if(listener != null){
            dismissListeners.add(listener);
        }
    }
    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener){
        if(listener != null){
            showListeners.add(listener);
        }
    }
}
