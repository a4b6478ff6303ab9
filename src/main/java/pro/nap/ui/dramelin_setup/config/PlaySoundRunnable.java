/*
 * Plays the view's click sound when run and prints any exception; the slider posts it with a delay
 * after a double tap.
 */
package pro.nap.ui.dramelin_setup.config;

import android.view.View;

public final class PlaySoundRunnable implements Runnable {
    private final View view;

    public PlaySoundRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
