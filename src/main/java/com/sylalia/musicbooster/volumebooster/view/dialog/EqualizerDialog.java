/*
 * Presents the eleven equalizer presets in a RecyclerView at two thirds of the screen height, with
 * the caller's current preset passed to the adapter. The constructor sets up the window and runs
 * initViews, which attaches the adapter to an empty list. It then starts a background task that
 * builds the preset list and hands it, with the selected preset, to the adapter. A click on a
 * preset forwards the entity to the listener and dismisses the dialog.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.adapter.EqualizerAdapter;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.model.EqualizerEntity;

import java.util.ArrayList;

public class EqualizerDialog extends Dialog {
    public interface EqualizerSelectListener {
        void onEqualizerSelected(EqualizerEntity equalizer);
    }

    private EqualizerSelectListener listener;

    private Context context;

    private RecyclerView recyclerView;

    private EqualizerAdapter adapter;
    private ArrayList<EqualizerEntity> equalizers;

    /**
     * This is the preset number shown as current. It is given to the adapter at construction and
     * again with the loaded list.
     */
    private short selectedPreset;

    public EqualizerDialog(Context context, short selectedPreset){
        super(context);

        this.context = context;

        this.selectedPreset = selectedPreset;

        // Content and window are set up in the constructor, so the views exist before show.
        this.setCanceledOnTouchOutside(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ads_dialog_equalizer);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        // The height uses integer math with multiplication first. For example, a 2400 px screen
        // gives 2400 * 2 / 3 = 1600 px.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) * 2/3);

        initViews();

        // The task starts after initViews because onPostExecute uses the adapter.
        new EqualizerLoadTask().execute();
    }

    private class EqualizerLoadTask extends AsyncTask<Void, Void, Void> {
        public EqualizerLoadTask(){

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The list is built on a background thread and stored in the field. The adapter is
            // only updated in onPostExecute, on the main thread.
            equalizers = buildEqualizers();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            adapter.updateEqualizers(equalizers, selectedPreset);
        }
    }

    /**
     * Presets are numbered 0 to 10 in list order, so each entry's index equals its preset number;
     * "custom" is 10. Each entry carries an icon name string, a label from string resources and
     * that number.
     */
    private ArrayList<EqualizerEntity> buildEqualizers(){
        ArrayList<EqualizerEntity> equalizerEntities = new ArrayList<>();

        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_normal", context.getResources().getString(R.string.equalizer_normal), (short) 0));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_classic", context.getResources().getString(R.string.equalizer_classic), (short) 1));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_dance", context.getResources().getString(R.string.equalizer_dance), (short) 2));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_flat", context.getResources().getString(R.string.equalizer_flat), (short) 3));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_folk", context.getResources().getString(R.string.equalizer_folk), (short) 4));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_heavy_metal", context.getResources().getString(R.string.equalizer_heavy_metal), (short) 5));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_hip_hop", context.getResources().getString(R.string.equalizer_hip_hop), (short) 6));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_jazz", context.getResources().getString(R.string.equalizer_jazz), (short) 7));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_pop", context.getResources().getString(R.string.equalizer_pop), (short) 8));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_rock", context.getResources().getString(R.string.equalizer_rock), (short) 9));
        equalizerEntities.add(new EqualizerEntity("ic_menu_equalizer_custom", context.getResources().getString(R.string.equalizer_custom), (short) 10));

        return equalizerEntities;
    }

    private void initViews(){
        recyclerView = findViewById(R.id.dialog_equalizer_recycler);

        equalizers = new ArrayList<>();

        adapter = new EqualizerAdapter(getContext(), equalizers, selectedPreset);

        recyclerView.setHasFixedSize(true);

        adapter.setOnEqualizerClickListener(new EqualizerAdapter.OnEqualizerClickListener() {
            @Override
            public void onEqualizerClick(EqualizerEntity equalizerEntity) {
                // The listener is called without a null check, so setListener must run before the
                // user can tap a preset.
                listener.onEqualizerSelected(equalizerEntity);

                EqualizerDialog.this.dismiss();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);
    }

    public void setListener(EqualizerSelectListener listener){
        this.listener = listener;
    }
}
