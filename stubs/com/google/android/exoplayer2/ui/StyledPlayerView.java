// Stand-in for ExoPlayer (com.google.android.exoplayer2): the player's view, a plain FrameLayout holding its player; there is no surface and no built-in controller.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class StyledPlayerView extends FrameLayout {
    private Player player;

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        // No built-in controller to show or hide.
    }

    public void onPause() {
        // No video surface to pause.
    }

    public void onResume() {
        // No video surface to resume.
    }
}
