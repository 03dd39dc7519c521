/*
 * Inflates a navigation bar layout into this frame and wires its built-in SOS button to send an
 * SOS through the user controller, with the outcome shown in a short toast. Callers can then
 * append more image buttons to the row. Every constructor calls init, so the button row and the
 * SOS button are looked up once and kept for addButton and the click handler.
 */
package com.calrabex.hiv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrabex.hiv.controllers.NoSosContactsException;
import com.calrabex.hiv.controllers.UserController;
import com.calrabex.hiv.utils.AppUtils;
import com.lorrator.hbookmark.R;

public class NavbarView extends FrameLayout {
    private LinearLayout mButtonsLayout;
    private StateButton mSosButton;

    public NavbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NavbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavbarView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout to the frame, which lets the
        // findViewById calls below find its views.
        inflater.inflate(R.layout.navbar, this);

        mButtonsLayout = (LinearLayout)findViewById(R.id.navbarButtons);
        mSosButton = (StateButton)findViewById(R.id.sosButton);
        mSosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSos();
            }
        });
    }

    /**
     * Shows one of three toasts: sent on success, no contacts when the controller throws
     * NoSosContactsException, or a generic error for any other exception.
     */
    private void sendSos() {
        try {
            UserController.instance().sendSos();
            AppUtils.displayShortToast(getContext(), R.string.sos_sent, false);
        }
        catch (NoSosContactsException e) {
            // This handler has to stay ahead of the general Exception one, because Java rejects a
            // subtype catch placed after its supertype.
            e.printStackTrace();
            AppUtils.displayShortToast(getContext(), R.string.no_soscontacts, false);
        }
        catch (Exception e) {
            e.printStackTrace();
            AppUtils.displayShortToast(getContext(), R.string.error_sending_sos, false);
        }
    }

    /**
     * Each call appends a 2-pixel separator and then the button to the end of the row, so buttons
     * appear in call order with a separator before each one. The button's width is the
     * navbarHeight dimension.
     */
    public void addButton(int resId, View.OnClickListener click) {
        //Add new separator
        ImageView separatorView = new ImageView(getContext());
        separatorView.setImageResource(R.drawable.separator);
        separatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        separatorView.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));

        //Add new Button
        ImageButton buttonView = new ImageButton(getContext());
        buttonView.setLayoutParams(new LinearLayout.LayoutParams((int)getContext().getResources().getDimension(R.dimen.navbarHeight), LinearLayout.LayoutParams.MATCH_PARENT));
        buttonView.setBackgroundResource(R.drawable.navbar_btn);
        buttonView.setImageResource(resId);
        buttonView.setScaleType(ImageView.ScaleType.CENTER);
        buttonView.setOnClickListener(click);

        mButtonsLayout.addView(separatorView);
        mButtonsLayout.addView(buttonView);
    }
}
