/*
 * Gives subclasses a fixed setup order. onAttach stores the Context, onCreateView inflates the
 * layout named by getLayoutId, and onViewCreated runs initView and then initData. Subclasses
 * supply those three methods and a click handler, because the base class implements
 * View.OnClickListener.
 */
package com.sylalia.musicbooster.volumebooster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before onCreateView, so initView and initData can use it.
     */
    protected Context context;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState, View view);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // views are bound before data is loaded into them
        initView(savedInstanceState, view);
        initData(savedInstanceState);

    }

}
