/*
 * Lists saved devices from DeviceRegistry and colours each row's name and address to show which
 * device is being chosen or connected. Row clicks and the public methods set the connecting,
 * selecting, selectedPosition and highlightFirst flags. getView reads those flags on every bind
 * and picks a pulsing, steady blue or white colour for the row. A click starts a selection and
 * reports the device to the listener, and finishSelection, cancelSelection or resetSelection clear
 * it again.
 */
package app.ble.device.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.ble.scan.BleDevice
import app.device.pairing.DeviceRegistry
import pro.nap.R
import pro.nap.ui.ble_device.DeviceScreenActivity

class ChoseDeviceAdapter(
    private val context: Context
) : BaseAdapter() {

    private val devices: MutableList<BleDevice> = mutableListOf()

    private var primaryAnimator: ValueAnimator? = null
    private var secondaryAnimator: ValueAnimator? = null
    /**
     * True once a row in the current bind pass has started pulsing. While it is set, resetNormal
     * and resetHighlight leave the shared animators running, so rows bound later in the pass do
     * not stop the pulse.
     */
    private var animating = false
    private var connecting = false


    /**
     * Set by a row click and cleared by finishSelection, cancelSelection or resetSelection. While
     * it is true, further clicks are ignored and markConnecting does nothing.
     */
    private var selecting = false
    private var selectedPosition = 0
    private var selectedDevice: BleDevice? = null

    /**
     * Asks for row 0 to pulse while connecting. It stays set through connecting binds and is
     * cleared by the first bind made while not connecting.
     */
    private var highlightFirst = false
    private var listener: DeviceSelectionListener? = null

    private val blueColor: Int
    private val whiteColor: Int

    init {
        val lightMode = if (DeviceScreenActivity.isLightMode()) LightMode.Blue else LightMode.White

        devices.addAll(DeviceRegistry.buildDeviceList())

        blueColor = context.getColor(R.color.BLUE_AVERAGE)
        whiteColor = context.getColor(R.color.WHITE)
        context.getColor(R.color.RED)

    }

    fun setListener(listener: DeviceSelectionListener?) {
        this.listener = listener
    }

    fun isSelecting(): Boolean = selecting

    fun setSelecting(selecting: Boolean) {
        this.selecting = selecting
    }

    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }

    override fun getCount(): Int = devices.size

    override fun getItem(position: Int): BleDevice? =
        if (devices.isEmpty()) null else devices[position]

    override fun getItemId(position: Int): Long = 0L


    @SuppressLint("WrongViewCast")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View

        if (convertView != null) {
            view = convertView
            holder = convertView.tag as ViewHolder
        } else {
            view = View.inflate(context, R.layout.device_adapter_chose, null)
            holder = ViewHolder()
            view.tag = holder
            holder.nameView = view.findViewById(R.id.txt_name)
            holder.macView = view.findViewById(R.id.txt_mac)
            holder.layoutRoot = view.findViewById(R.id.layout_root)
        }

        val device = getItem(position)

        holder.macView?.text = device?.address
        holder.nameView?.text = device?.name

        // Binding row 0 starts a new pass, so the pulse flag from the earlier pass is dropped.
        if (position == 0) {
            animating = false
        }

        // While connecting, only row 0 can pulse, and only after takeFirstDevice has run. Every
        // other row is plain white.
        if (connecting) {
            if (highlightFirst && position == 0) {
                startColorAnimation(holder.macView, holder.nameView)
                animating = true
            } else {
                resetNormal(holder.macView, holder.nameView)
            }
        } else {
            // Outside connecting, the clicked row pulses during a selection. With no selection,
            // row 0 is shown in steady blue and the rest in white.
            if (selecting && position == selectedPosition) {
                startColorAnimation(holder.macView, holder.nameView)
                animating = true
            } else if (!selecting && position == 0) {
                resetHighlight(holder.macView, holder.nameView)
            } else {
                resetNormal(holder.macView, holder.nameView)
            }

            highlightFirst = false
        }

        holder.layoutRoot?.setOnClickListener {
            val callback = listener ?: return@setOnClickListener
            // Clicks are ignored without a listener or while a selection is running, so only one
            // device can be picked until the selection is cleared.
            if (isSelecting()) return@setOnClickListener

            selecting = true
            selectedDevice = device
            selectedPosition = position

            callback.onDeviceSelected(device!!)

            notifyDataSetInvalidated()
        }

        return view
    }

    fun startColorAnimation(primary: TextView?, secondary: TextView?) {
        // Only the latest pair of animators is kept. Animators started earlier are cancelled
        // before these fields are replaced.
        primaryAnimator?.cancel()
        secondaryAnimator?.cancel()
        // Each animator moves textColor from blue to white over 500 ms and back again without end,
        // so one full blue-white-blue cycle lasts one second.
        primaryAnimator = ObjectAnimator.ofArgb(primary, "textColor", blueColor, whiteColor)
        secondaryAnimator = ObjectAnimator.ofArgb(secondary, "textColor", blueColor, whiteColor)

        primaryAnimator?.apply {
            duration = 500
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }

        secondaryAnimator?.apply {
            duration = 500
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }

        secondaryAnimator?.start()
        primaryAnimator?.start()
    }


    fun resetNormal(primary: TextView?, secondary: TextView?) {
        // The animators are shared by all rows, so they are stopped here only when no row in the
        // current pass is pulsing.
        if (!animating) secondaryAnimator?.cancel()
        if (!animating) primaryAnimator?.cancel()

        primary?.setTextColor(whiteColor)
        secondary?.setTextColor(whiteColor)
    }

    fun resetHighlight(primary: TextView?, secondary: TextView?) {
        if (!animating) secondaryAnimator?.cancel()
        if (!animating) primaryAnimator?.cancel()

        primary?.setTextColor(blueColor)
        secondary?.setTextColor(blueColor)
    }

    /**
     * Inserts at the top and trims to three entries. For example, [A, B, C] plus D gives [D, A, B,
     * C] and then [D, A, B]. An address already in the list is not removed first, so it can appear
     * twice.
     */
    fun addRecentDevice(device: BleDevice) {
        devices.add(0, device)
        while (devices.size > 3) {
            devices.removeLast()
        }
        notifyDataSetChanged()
    }

    /**
     * Keyed by address in list order. If two entries share an address, the later device is stored
     * at the earlier entry's position.
     */
    fun getDeviceMap(): LinkedHashMap<String, BleDevice> {
        val map = LinkedHashMap<String, BleDevice>()
        devices.forEach { map[it.address] = it }
        return map
    }

    fun reloadDevices(): MutableList<BleDevice> {
        val list: MutableList<BleDevice> = DeviceRegistry.buildDeviceList()
        devices.clear()
        devices.addAll(list)
        notifyDataSetChanged()
        return list
    }

    /**
     * Reports the device now at row 0, not the clicked one, before clearing the selection.
     */
    fun finishSelection() {

        if (selecting) {
            getItem(0)?.let { listener?.onDeviceSelected(it) }
            selecting = false
            selectedPosition = 0
        }

        notifyDataSetInvalidated()
        notifyDataSetChanged()
    }

    fun cancelSelection() {
        connecting = false

        // Move the selected device back to the top of the list
        if (selecting) {
            // remove drops only the first matching entry, so after the re-insert at index 0 the
            // list keeps its size.
            devices.remove(selectedDevice)
            devices.add(0, selectedDevice!!)
            selecting = false
        }

        notifyDataSetChanged()
        notifyDataSetInvalidated()

    }

    fun markConnecting(address: String) {
        if (!selecting) {
            connecting = true
            notifyDataSetChanged()
            notifyDataSetInvalidated()
        }
    }

    fun resetSelection(position: Int) {
        if (selecting) {
            getItem(0)?.let { listener?.onDeviceSelected(it) }
            selecting = false
            selectedPosition = 0
        }
        notifyDataSetChanged()
        notifyDataSetInvalidated()
    }

    fun removeDevicesFrom(position: Int) {
        // Removes from the end down to position so the remaining indices stay valid. With five
        // devices and position 2, the entries at 4, 3 and 2 go, leaving two. A position at or past
        // the size removes nothing.
        for (i in devices.size - 1 downTo position) {
            devices.removeAt(i)
        }
        notifyDataSetChanged()
    }

    fun saveDevices() {
        DeviceRegistry.saveDeviceList(devices)
    }

    /**
     * Returns row 0, or null for an empty list, and marks row 0 for pulsing while connecting. Rows
     * rebind in either case.
     */
    fun takeFirstDevice(): BleDevice? {
        val device = getItem(0)
        if (device != null) {
            highlightFirst = true
        }
        notifyDataSetInvalidated()
        return device
    }

    /**
     * Stored in each row view's tag, so a recycled view skips the findViewById calls.
     */
    inner class ViewHolder {
        var nameView: TextView? = null
        var macView: TextView? = null
        var layoutRoot: LinearLayout? = null
    }
}
