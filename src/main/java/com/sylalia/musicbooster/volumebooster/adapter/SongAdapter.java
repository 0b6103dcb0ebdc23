/*
 * Lists songs with title, artist, duration and album art, highlights the one the playback service
 * is playing, and starts or switches playback when a row is tapped. Two lists are kept: songs is
 * what is shown and can be replaced by updateSongs, while librarySongs stays the list given to the
 * constructor. Row positions are turned into indexes of librarySongs before being sent to the
 * service. currentPosition tracks the playing song as a library index, taken from the service at
 * construction and updated on taps.
 */
package com.sylalia.musicbooster.volumebooster.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.visualizer.Flags;
import com.sylalia.musicbooster.volumebooster.model.SongEntity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public ImageView albumArt;
        public TextView title, artist, duration;
        public View background;

        public SongViewHolder(View itemView) {
            super(itemView);
            albumArt = itemView.findViewById(R.id.albumArt);
            albumArt.setClipToOutline(true);
            title = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);
            duration = itemView.findViewById(R.id.duration);
            background = itemView.findViewById(R.id.view_background);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A search shows a part of the library; the service plays by library index.
                    final int position = librarySongs.indexOf(songs.get(getAdapterPosition()));
                    // The tapped row is highlighted at once, before the service reacts; a later
                    // rebind keeps the highlight only if the service is playing that index.
                    title.setTextColor(selectedColor);
                    artist.setTextColor(selectedColor);
                    duration.setTextColor(selectedColor);
                    itemView.setBackgroundColor(selectedBackgroundColor);

                    title.setSelected(true);
                    artist.setSelected(true);

                    // With no service instance the start action is sent even when the index equals
                    // currentPosition; with a running service, tapping the current song sends
                    // nothing.
                    if (PlayMusicLocalService.getInstance() == null) {
                        Intent intent = new Intent(context, PlayMusicLocalService.class);
                        intent.setAction("action_start_music_service");
                        intent.putExtra("start_music_position", position);
                        context.startService(intent);

                        Flags.musicStartedFromList = true;
                        currentPosition = position;
                    } else {
                        // Example: with currentPosition 4, a tap on library index 7 sends the
                        // change action for 7, refreshes the row of song 4 so its highlight is
                        // removed, then stores 7.
                        if (position != currentPosition) {
                            Intent intent = new Intent(context, PlayMusicLocalService.class);
                            intent.setAction("action_change_music");
                            intent.putExtra("start_music_position", position);
                            context.startService(intent);

                            Flags.musicStartedFromList = true;

                            // currentPosition may come from the service or from an older list, so
                            // the old song's row is refreshed only while it is a valid library index.
                            if (currentPosition >= 0 && currentPosition < librarySongs.size()) {
                                notifyItemChanged(songs.indexOf(librarySongs.get(currentPosition)));
                            }
                            currentPosition = position;
                        }
                    }
                }
            });
        }
    }

    /**
     * The rows shown; updateSongs replaces this reference without copying it.
     */
    private ArrayList<SongEntity> songs;
    /** The whole list the adapter was made with, in the order the service indexes it. */
    private final ArrayList<SongEntity> librarySongs;
    private Context context;
    /**
     * Library index of the song treated as playing; stays 0 when there is no service or the
     * service reports -1.
     */
    private int currentPosition = 0;
    /**
     * All three start at 0, so the constructor's checks always fill in its defaults; updateTheme
     * replaces them.
     */
    private int normalColor = 0, selectedColor = 0, selectedBackgroundColor = 0;
    private Bitmap defaultBitmap;
    private Drawable defaultDrawable;

    /**
     * Pads minutes and seconds to at least two digits.
     */
    DecimalFormat timeFormat = new DecimalFormat("00");

    public SongAdapter(Context context, ArrayList<SongEntity> songs) {
        this.context = context;
        this.songs = songs;
        this.librarySongs = songs;

        // The service's index is read only here; after construction currentPosition changes only
        // on taps.
        if (PlayMusicLocalService.getInstance() != null) {
            int index = PlayMusicLocalService.getInstance().getSongIndex();
            if (index != -1)
                currentPosition = index;
        }

        if (normalColor == 0)
            normalColor = Color.parseColor("#FFFFFF");

        if (selectedColor == 0)
            selectedColor = Color.parseColor("#89FF00");

        if (selectedBackgroundColor == 0)
            selectedBackgroundColor = Color.parseColor("#000000");

        // The decoded resource image is kept both as a Bitmap, loaded for songs without art, and
        // as a Drawable, used as Glide's placeholder and error image.
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_default);

            defaultDrawable = BitmapUtils.toDrawable(context, defaultBitmap);
        }

    }

    /**
     * Takes milliseconds and truncates to whole seconds. Example: 185900 gives 185 s, so 3 minutes
     * and 5 seconds, shown as 03:05. Values of 100 minutes or more show three digits; for example,
     * 6000000 gives 100:00.
     */
    private String formatDuration(long duration) {
        duration = duration / 1000;
        int minutes = (int) (duration / 60);
        int seconds = (int) (duration % 60);

        return timeFormat.format(minutes) + ":" + timeFormat.format(seconds);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {

        SongEntity songEntity = songs.get(position);

        holder.title.setText(songEntity.getNameSong());

        holder.artist.setText(songEntity.getNameArtist());

        holder.duration.setText(formatDuration(songEntity.getDurationSong()));

        // Both branches resize to 100 by 100 pixels and show the default drawable while loading or
        // on error.
        if (songEntity.getAlbumArt() != null) {
            Glide.with(context).load(songEntity.getAlbumArt())
                    .error(defaultDrawable)
                    .placeholder(defaultDrawable)
                    .override(100)
                    .into(holder.albumArt);
        } else {
            Glide.with(context).load(defaultBitmap)
                    .error(defaultDrawable)
                    .placeholder(defaultDrawable)
                    .override(100)
                    .into(holder.albumArt);
        }

        // The highlight needs a running service that is playing and a library index equal to
        // currentPosition, so a paused song's row is drawn plain. Every branch sets all colours
        // and selection states because rows are recycled.
        if (PlayMusicLocalService.getInstance() != null
                && PlayMusicLocalService.getInstance().isPlaying()) {
            if (librarySongs.indexOf(songEntity) == currentPosition) {
                holder.title.setTextColor(selectedColor);
                holder.artist.setTextColor(selectedColor);
                holder.duration.setTextColor(selectedColor);

                holder.itemView.setBackgroundColor(selectedBackgroundColor);

                holder.title.setSelected(true);
                holder.artist.setSelected(true);
            } else {
                holder.title.setTextColor(normalColor);
                holder.artist.setTextColor(normalColor);
                holder.duration.setTextColor(normalColor);

                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));

                holder.title.setSelected(false);
                holder.artist.setSelected(false);
            }
        } else {
            holder.title.setTextColor(normalColor);
            holder.artist.setTextColor(normalColor);
            holder.duration.setTextColor(normalColor);

            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));

            holder.title.setSelected(false);
            holder.artist.setSelected(false);
        }

        // The inner background view gets the normal colour at alpha 40 out of 255, applied to the
        // drawable the colour was just set on.
        holder.background.setBackgroundColor(normalColor);
        holder.background.getBackground().setAlpha(40);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song, parent, false);
        return new SongViewHolder(view);
    }

    public void updateSongs(ArrayList<SongEntity> songs) {
        // Only the shown list changes; taps still map rows into the constructor's list, and
        // currentPosition is kept.
        this.songs = songs;
        notifyDataSetChanged();
    }

    /**
     * The bitmap becomes both the art for songs without their own and, once converted, the
     * placeholder and error drawable; every row is then rebound.
     */
    public void updateTheme(@ColorInt int normalColor,
                            @ColorInt int selectedColor,
                            @ColorInt int selectedBackgroundColor,
                            Bitmap bitmap) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.defaultBitmap = bitmap;
        this.selectedBackgroundColor = selectedBackgroundColor;

        this.defaultDrawable = BitmapUtils.toDrawable(context, bitmap);

        notifyDataSetChanged();
    }

}
