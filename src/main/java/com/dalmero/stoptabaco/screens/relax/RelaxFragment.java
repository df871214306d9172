/*
 * Shows the relaxation section as a titled fragment with two buttons, one opening the relaxation
 * guide activity and one opening the timed relaxation session activity. The title resource is set
 * in onCreate, before any view exists, and the click handlers are attached in onViewCreated, once
 * the inflated layout is available.
 */
package com.dalmero.stoptabaco.screens.relax;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmero.stoptabaco.TitledFragment;
import com.dalmero.stoptabaco_free.R;

public class RelaxFragment extends TitledFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.relaxation_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_relax, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.relaxGuideButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                startActivity(new Intent(getActivity(), RelaxGuideActivity.class));
            }
        });

        view.findViewById(R.id.relaxSessionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                startActivity(new Intent(getActivity(), RelaxSessionActivity.class));
            }
        });
    }
}
