/*
 * Drives the dialog shown while the app checks a BLE device connection. The constructor fills the
 * dialog's title, device name and spinning image, enables Cancel and disables Add, starts the name
 * colour cycling between blue and white, and shows the dialog. A call to showSuccess or
 * showFailure is then expected to end the check. Each one clears the image animation, swaps the
 * title and button states and stops the name cycling, leaving the name blue on success or red on
 * failure.
 */
package app.device.pairing;

import static pro.nap.R.id.but_add;
import static pro.nap.R.id.but_cancel;
import static pro.nap.R.id.img_biding;
import static pro.nap.R.id.name_device;
import static pro.nap.R.id.txt_title;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.ble.scan.BleDevice;

import pro.nap.R;

/**
 * Обёртка над диалогом подключения устройства.
 * Инкапсулирует все обращения к Button / TextView / ImageView.
 */
public final class PairingProgress {

    /**
     * The dialog must already contain views with the ids txt_title, img_biding, name_device,
     * but_cancel and but_add. Most lookup results are used without a null check, so a missing view
     * ends in a NullPointerException.
     */
    public final Dialog progressDialog;
    public final BleDevice bleDevice;
    public ValueAnimator blinkAnimator;               // цикл «мигания» названия

    /**
     * These name text colours are resolved once in the constructor. Blue and white are the two
     * ends of the blink cycle, and red marks a failed connection.
     */
    public final int blueColor;
    public final int whiteColor;
    public final int redColor;
    public final Context context;
    /** Настраивает диалог под проверяемое устройство и показывает его. */
    public PairingProgress(@NonNull final BleDevice bleDevice,
                           @NonNull final Dialog progressDialog,
                           @NonNull final Context context,
                          @NonNull final Animation operatingAnim) {

        this.bleDevice = bleDevice;
        this.progressDialog = progressDialog;
        this.context = context;
        // --- цвета
        blueColor  = context.getColor(R.color.BLUE_AVERAGE);
        whiteColor = context.getColor(R.color.WHITE);
        redColor   = context.getColor(R.color.RED);

        // --- стартовая настройка окна
        ((TextView) progressDialog.findViewById(txt_title))
                .setText(context.getString(R.string.check_device));
        ((AppCompatImageView) progressDialog.findViewById(img_biding))
                .startAnimation(operatingAnim);
        ((TextView) progressDialog.findViewById(name_device))
                .setText(bleDevice.getName());

        // кнопки: Cancel enabled, Add disabled
        final Button cancel = progressDialog.findViewById(but_cancel);
        // Button text colour mirrors the enabled state: the enabled button gets BLUE and the
        // disabled one WHITE. showSuccess and showFailure keep the same convention.
        cancel.setEnabled(true);
        cancel.setTextColor(context.getResources().getColor(R.color.BLUE, null));
        final Button add = progressDialog.findViewById(but_add);
        add.setEnabled(false);
        add.setTextColor(context.getResources().getColor(R.color.WHITE, null));

        // начинаем «мигание»
        startBlinking((TextView) progressDialog.findViewById(name_device));
        // The dialog is shown only after every view is set and blinking has started, so it never
        // appears in its default state.
        progressDialog.show();
    }

    /* ──────────────────────────────────────────────────────────────────────
     * Публичные методы-«события»
     * ──────────────────────────────────────────────────────────────────── */

    /** Успешное подключение */


    public void showSuccess() {
        ((AppCompatImageView) progressDialog.findViewById(img_biding)).clearAnimation();
        ((TextView) progressDialog.findViewById(txt_title)).setText(context.getString(R.string.device_ok));

        // кнопки: Cancel disabled (белый), Add enabled (синий)
        final Button cancel = progressDialog.findViewById(but_cancel);
        // Success reverses the initial state, so only Add can be pressed now.
        cancel.setEnabled(false);
        cancel.setTextColor(context.getResources().getColor(R.color.WHITE, null));
        final Button add = progressDialog.findViewById(but_add);
        add.setEnabled(true);
        add.setTextColor(context.getResources().getColor(R.color.BLUE, null));
        resetTextColorBlue((TextView) progressDialog.findViewById(name_device));
    }

    /** Подключиться не удалось */
    public void showFailure() {
        ((AppCompatImageView) progressDialog.findViewById(img_biding)).clearAnimation();
        ((TextView) progressDialog.findViewById(txt_title)).setText(context.getString(R.string.connect_fail));

        // кнопки: Cancel enabled (синий), Add disabled (белый)
        final Button cancel = progressDialog.findViewById(but_cancel);
        cancel.setEnabled(true);
        cancel.setTextColor(context.getResources().getColor(R.color.BLUE, null));
        final Button add = progressDialog.findViewById(but_add);
        add.setEnabled(false);
        add.setTextColor(context.getResources().getColor(R.color.WHITE, null));
        // Red name text marks the failure, and Cancel stays the only active button.
        showRedText((TextView) progressDialog.findViewById(name_device));

    }

    /** Устройство, к которому идёт подключение */
    public BleDevice     getBleDevice()     { return bleDevice; }


    /* ──────────────────────────────────────────────────────────────────────
     * Хелперы анимации названия
     * ──────────────────────────────────────────────────────────────────── */

    /** Анимация «перетекания» цвета текста */
    public void startBlinking(TextView view) {
        // ofArgb animates the TextView's textColor property through setTextColor(int),
        // interpolating in ARGB space from blue to white.
        blinkAnimator = ObjectAnimator.ofArgb(view,
                "textColor", blueColor, whiteColor);
        if (blinkAnimator != null) {
            blinkAnimator.setDuration(500);
        }
        if (blinkAnimator != null) {
            // Infinite repeat with REVERSE mode runs blue to white and then white to blue, so one
            // full cycle takes 1000 ms until cancel is called.
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (blinkAnimator != null) {
            blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (blinkAnimator != null) {
            blinkAnimator.start();
        }
    }

    public void resetTextColorBlue(TextView nameTextView) {
        // Cancel must come first because it only halts the animator at its current colour. The
        // setTextColor call that follows then sets the final colour, and that colour stays.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        // Null views are tolerated: the animator is still cancelled and only the colour step is
        // skipped.
        if (nameTextView != null) {
            nameTextView.setTextColor(blueColor);
        }
    }

    public void showRedText(final TextView nameTextView) {
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        if (nameTextView != null) {
            nameTextView.setTextColor(redColor);
        }
    }
}
