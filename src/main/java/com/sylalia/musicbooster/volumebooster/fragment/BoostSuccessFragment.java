package com.sylalia.musicbooster.volumebooster.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylalia.musicbooster.volumebooster.R;

/**
 * The boost-success screen BoostView opens over the main screen (through replaceFragment, which
 * puts it on the back stack); its button closes it again.
 */
public class BoostSuccessFragment extends Fragment {

    public BoostSuccessFragment() {
        super(R.layout.fragment_boost_success);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.boost_success_close).setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }
}
