/*
 * Plays the standard key-click sound on a held view when run, printing any exception instead of
 * throwing, so it can be posted with a delay.
 */
package pro.nap.ui.dramelin_setup.busytime.clock;

import android.view.View;

public final class PlaySoundRunnable implements Runnable {

    public final View view;

    public PlaySoundRunnable(final View view) {

        this.view = view;

    }

    @Override
    public final void run() {

        try {

            this.view.playSoundEffect(android.media.AudioManager.FX_KEY_CLICK);

        } catch (final Exception exception) {

            exception.printStackTrace();

        }

    }

}
