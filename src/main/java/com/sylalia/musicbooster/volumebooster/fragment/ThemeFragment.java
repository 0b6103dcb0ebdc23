/*
 * Shows themes in a two-column grid, fetched asynchronously through a Retrofit call from ThemeApi.
 * initView builds the adapter over the themes field and registers the fragment with ThemeManager.
 * initData then enqueues the fetch. On success, the callback refills themes in place: it keeps
 * only entries whose required versionCode the installed app meets, reverses their order and
 * notifies the adapter. On an error response or a failure it shows errorText instead. The grid
 * also redraws on theme changes and on resume, and the ThemeManager listener is removed in
 * onDestroyView.
 */
package com.sylalia.musicbooster.volumebooster.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.adapter.ThemeAdapter;
import com.sylalia.musicbooster.volumebooster.controller.ThemeApi;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.model.Theme;
import com.sylalia.musicbooster.volumebooster.model.Themes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeFragment extends BaseFragment implements ThemeManager.ThemeListener {

    private String TAG = ThemeFragment.class.getName();
    private RecyclerView recyclerView;
    private TextView errorText;
    private ThemeAdapter adapter;
    /**
     * Refilled in place by the fetch callback and never reassigned; initView passes this same
     * instance to ThemeAdapter.
     */
    private ArrayList<Theme> themes = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initData runs after initView, so adapter and errorText exist before the call is
        // enqueued. Retrofit on Android runs enqueue callbacks on the main thread, so they touch
        // views directly.
        Call<Themes> call = ThemeApi.ThemeApiProvider.getThemeApi(context).fetchThemes();
        call.enqueue(new Callback<Themes>() {
            @Override
            public void onResponse(Call<Themes> call, Response<Themes> response) {
                if (response.isSuccessful()){

                    ArrayList<Theme> list = response.body().getListTheme();
                    // A recreated view fetches again; its list replaces the earlier one.
                    themes.clear();
                    try {
                        PackageManager manager = context.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(
                                context.getPackageName(), 0);
                        // If the package lookup fails, the catch leaves themes empty after
                        // clear(), and the code below still refreshes an empty grid.
                        int version = info.versionCode;
                        // keep only themes supported by this app version
                        for (Theme theme : list){
                            // Example: with app version 12, a theme needing 10 is kept and one
                            // needing 15 is skipped.
                            if (version >= theme.getVersionCode()){
                                themes.add(theme);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Reverses the filtered server order; for example, [A, B, C] is shown as [C,
                    // B, A].
                    Collections.reverse(themes);

                    adapter.notifyDataSetChanged();
                    errorText.setVisibility(View.GONE);
                } else {
                    try {
                        errorText.setVisibility(View.VISIBLE);
                        response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Themes> call, Throwable t) {
                // Runs for network or conversion errors; the list and grid keep whatever they
                // showed before.
                errorText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        errorText = view.findViewById(R.id.errorText);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns that scroll vertically, with item heights allowed to differ.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        adapter = new ThemeAdapter(context, themes);
        recyclerView.setAdapter(adapter);

        // Paired with removeListener in onDestroyView, so each view has exactly one registration.
        ThemeManager.getInstance(context).addListener(this);
    }

    @Override
    public void onDestroyView() {
        // initView adds it again for the next view.
        ThemeManager.getInstance(context).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    public void onThemeChanged() {
        // Redraws every item, because ThemeManager's notice carries no details about which items
        // changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid each time the fragment returns to the foreground.
        adapter.notifyDataSetChanged();
    }
}
