/*
 * Shows each language as a radio button whose checked state and highlight come from the model's
 * status, and reports the tapped row's language code to the listener. Tapping changes no status
 * here. The caller has to call updateLanguages with new models for the highlight to move.
 */
package com.sylalia.musicbooster.volumebooster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.model.LanguageModel;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private ArrayList<LanguageModel> languages;
    private Context context;
    private OnLanguageSelectedListener listener;

    public LanguageAdapter(Context context, ArrayList<LanguageModel> languages) {
        this.context = context;
        this.languages = languages;
    }

    /**
     * Replaces contents in place and rebinds every row. The new contents are copied first, so the
     * held list itself may be passed.
     */
    public void updateLanguages(ArrayList<LanguageModel> languages) {
        ArrayList<LanguageModel> newLanguages = new ArrayList<>(languages);
        this.languages.clear();
        this.languages.addAll(newLanguages);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        LanguageModel languageModel = languages.get(position);
        holder.radioButton.setText(languageModel.getLanguageName());
        // The checked state and both colours are set on every bind because holders are recycled
        // and would otherwise keep another row's look.
        holder.radioButton.setChecked(languageModel.getStatus());

        if (languageModel.getStatus()) {
            holder.itemView.setBackgroundColor(Color.parseColor("#383A41"));
            holder.radioButton.setTextColor(context.getResources().getColor(R.color.mColor99CC33_AEFF00));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
            holder.radioButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching, leaving that to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_language_setting, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String languageCode);
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        LanguageViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);

            // Set once per holder; the position is read at click time, so a recycled holder
            // reports the language now bound to it. Clicking a RadioButton checks it at once, so
            // the tapped row looks checked until a rebind resets it from status. The listener must
            // be set before any tap, as it is called without a null check.
            radioButton.setOnClickListener(view -> {
                listener.onLanguageSelected(languages.get(getLayoutPosition()).getLanguageCode());
            });
        }
    }
}
