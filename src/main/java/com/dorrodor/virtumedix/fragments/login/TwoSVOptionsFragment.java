/*
 * Shows four two-step verification option buttons, tints their backgrounds with the app's
 * interactive color and sends each tap to a navigation helper inherited from BaseFragment.
 * onCreateView inflates the view, onViewCreated binds and wires the buttons, and onDestroyView
 * releases the bindings, so the button fields are usable only between those callbacks.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.virtumedix.videodoc.gbr.R;

public class TwoSVOptionsFragment extends BaseFragment implements View.OnClickListener
{
    @Bind(R.id.btn_tsv_off)
    Button btn2SVOff;
    @Bind(R.id.btn_tsv_on)
    Button btn2SVOn;
    @Bind(R.id.btn_tsv_req)
    Button btn2SVReq;
    @Bind(R.id.btn_tsv_opt)
    Button btn2SVOpt;

    /**
     * Registers this fragment as the click listener of all four buttons. It must run after
     * ButterKnife.bind, because before that the fields are still null.
     */
    private void handleNetworkReconnect()
    {
        btn2SVOff.setOnClickListener(this);
        btn2SVOn.setOnClickListener(this);
        btn2SVReq.setOnClickListener(this);
        btn2SVOpt.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_2svoptions, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        ButterKnife.bind(this,view);

        // MULTIPLY scales each color channel of the background by interactiveColor, so white parts
        // take that color exactly and darker shades stay darker.
        btn2SVOff.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        btn2SVOn.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        btn2SVReq.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        btn2SVOpt.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        handleNetworkReconnect();
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding before super nulls the button fields while the view is torn down, so the
        // fragment keeps no old views alive.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The required and optional buttons both lead to openTsvSetup. The off button opens
        // patient picking and the on button opens the options dialog.
        if (v.equals(btn2SVOff)) {
            openPickAPatient();
        } else if (v.equals(btn2SVOn)) {
            showTsvOptionsDialog();
        } else if (v.equals(btn2SVReq)) {
            openTsvSetup();
        } else if (v.equals(btn2SVOpt)) {
            openTsvSetup();
        }
    }
}
