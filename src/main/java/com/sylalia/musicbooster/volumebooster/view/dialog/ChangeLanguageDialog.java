package com.sylalia.musicbooster.volumebooster.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.adapter.LanguageAdapter;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.model.LanguageModel;

import java.util.ArrayList;

/**
 * Shows a list of ten selectable languages in a RecyclerView sized to two thirds of the screen
 * height. The constructor sets up the window, and initViews attaches an adapter over an empty
 * list. A background task then builds the language list and hands it to the adapter when done.
 * Picking a language in the adapter forwards its code to the listener and dismisses the dialog.
 */
public class ChangeLanguageDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public interface LanguageSelectListener {
        void onLanguageSelected(String languageCode);
    }

    private LanguageSelectListener listener;

    private RecyclerView recyclerView;

    private LanguageAdapter adapter;
    /**
     * This starts as an empty list so the adapter has data before the load finishes.
     * LanguageLoadTask then replaces it with the built list.
     */
    private ArrayList<LanguageModel> languages;

    public ChangeLanguageDialog(Context context){
        super(context);

        this.context = context;

        this.setCanceledOnTouchOutside(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ads_dialog_change_language);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(layoutParams);

        // Multiplication happens before integer division. For example, a 1920 px screen height
        // gives 1920 * 2 = 3840, and 3840 / 3 = 1280 px.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) * 2/3);

        initViews();

        // The task starts after initViews because onPostExecute needs the adapter to exist.
        new LanguageLoadTask().execute();
    }

    private class LanguageLoadTask extends AsyncTask<Void, Void, Void>{
        public LanguageLoadTask(){

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This runs off the main thread. It assigns the field here and only touches the
            // adapter in onPostExecute, which runs on the main thread.
            languages = buildLanguages();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            adapter.updateLanguages(languages);
        }
    }

    /**
     * Each entry is marked selected when its code equals the stored language from AppPrefs. If the
     * stored code matches none of the ten, no entry is marked.
     */
    private ArrayList<LanguageModel> buildLanguages(){
        ArrayList<LanguageModel> languageModels = new ArrayList<>();

        languageModels.add(new LanguageModel("English", "en", AppPrefs.getLanguage(context).equals("en")));
        languageModels.add(new LanguageModel("Tiếng Việt", "vi", AppPrefs.getLanguage(context).equals("vi")));
        languageModels.add(new LanguageModel("Francés", "fr", AppPrefs.getLanguage(context).equals("fr")));
        languageModels.add(new LanguageModel("日本語", "ja", AppPrefs.getLanguage(context).equals("ja")));
        languageModels.add(new LanguageModel("Portugues", "pt", AppPrefs.getLanguage(context).equals("pt")));
        languageModels.add(new LanguageModel("Deutsch", "de", AppPrefs.getLanguage(context).equals("de")));
        languageModels.add(new LanguageModel("España", "es", AppPrefs.getLanguage(context).equals("es")));
        languageModels.add(new LanguageModel("中国", "zh", AppPrefs.getLanguage(context).equals("zh")));
        languageModels.add(new LanguageModel("हिन्दी", "hi", AppPrefs.getLanguage(context).equals("hi")));
        languageModels.add(new LanguageModel("한국어", "ko", AppPrefs.getLanguage(context).equals("ko")));

        return languageModels;
    }

    private void initViews(){
        recyclerView = findViewById(R.id.dialog_language_recycler);

        languages = new ArrayList<>();

        adapter = new LanguageAdapter(getContext(), languages);

        adapter.setOnLanguageSelectedListener(new LanguageAdapter.OnLanguageSelectedListener() {
            @Override
            public void onLanguageSelected(String languageCode) {
                // The listener is called without a null check, so setListener must run before the
                // user can pick a language.
                listener.onLanguageSelected(languageCode);

                ChangeLanguageDialog.this.dismiss();
            }
        });

        // The RecyclerView uses a vertical LinearLayoutManager with nested scrolling off.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);
    }

    public void setListener(LanguageSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

    }
}
