/*
 * Full-screen dialog for a failed security check, with its own layout on a white window. The back
 * key asks the host activity to finish. The back button runs the listener passed to setListener.
 */
package com.belvafen.libybpay.yibaopay;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.belvafen.libybpay.R;

/**
 * 安全检测失败
 */
public class Fail6DialogFragment extends DialogFragment {

    private Button button_back;

    View.OnClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title theme that is not a dialog theme makes the window cover the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        View view = inflater.inflate(R.layout.yibao_fail6, container);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode==KeyEvent.KEYCODE_BACK){
                    Activity activity = getActivity();
                    activity.finish();
                }
                // Returning false leaves the key unconsumed, so the dialog still handles back
                // itself after finish is requested.
                return false;
            }
        });

        button_back = (Button) view.findViewById(R.id.button_back);
        // listener is read only here, so setListener must be called before the view is created.
        button_back.setOnClickListener(listener);
        return view;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
