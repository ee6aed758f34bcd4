/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragmentX (YouTube Android
 * Player API for androidx fragments). There is no YouTube service here: the fragment shows a plain
 * panel with the id of the video cued and whether it is playing, and its player records those
 * states. initialize() reports success once the fragment's view exists (or at once when called
 * after that), as the real fragment does when the service is present.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {
    private TextView panel;
    private YouTubePlayer.OnInitializedListener pendingListener;
    private final Player player = new Player();

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (panel != null) {
            listener.onInitializationSuccess(this, player, false);
        } else {
            pendingListener = listener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new TextView(inflater.getContext());
        panel.setGravity(Gravity.CENTER);
        player.show();
        return panel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingListener != null) {
            YouTubePlayer.OnInitializedListener listener = pendingListener;
            pendingListener = null;
            listener.onInitializationSuccess(this, player, savedInstanceState != null);
        }
    }

    @Override
    public void onDestroyView() {
        panel = null;
        super.onDestroyView();
    }

    /** The player of this fragment: keeps the video cued and whether it plays. */
    private final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private boolean released;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            this.playing = false;
            show();
        }

        @Override
        public void play() {
            if (!released && videoId != null) {
                playing = true;
                show();
            }
        }

        @Override
        public void pause() {
            playing = false;
            show();
        }

        @Override
        public void release() {
            released = true;
            playing = false;
            show();
        }

        void show() {
            if (panel == null) {
                return;
            }
            if (videoId == null) {
                panel.setText("");
            } else {
                panel.setText("YouTube " + videoId + (playing ? " (playing)" : " (paused)"));
            }
        }
    }
}
