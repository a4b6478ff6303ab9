/*
 * Names three light modes, each declared with an integer code from 0 to 2.
 */
package app.ble.device.adapter;

public enum LightMode {
    White(0),
    Blue(1),
    Blinking(2);

    LightMode(int value) {}
}
