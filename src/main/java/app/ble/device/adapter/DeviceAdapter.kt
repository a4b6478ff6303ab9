/*
 * Shows devices found by scanning, keyed by address, and hides any address already present in the
 * chosen-device map passed to addDevice. Every notifyDataSetChanged rebuilds the filteredEntries
 * snapshot that getCount, getItem and getView read. When filtering is on, the snapshot keeps only
 * devices whose name equals a supported id, ignoring case. Row clicks go to the listener unless
 * choseAdapter reports a selection in progress.
 */
package app.ble.device.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.ble.scan.BleDevice
import app.device.pairing.DeviceRegistry
import app.ble.settings.AppSettings
import pro.nap.R
import pro.nap.ble.core.TypProtocol
import pro.nap.ui.ble_device.DeviceScreenActivity

class DeviceAdapter(
    private val context: Context,
) : BaseAdapter() {

    var choseAdapter: ChoseDeviceAdapter? = null
    private var listener: DeviceSelectionListener? = null
    /**
     * Keyed by address, and insertion order gives the row order.
     */
    private val devicesByName = LinkedHashMap<String, BleDevice>()

    /**
     * Read by getCount and getItem. Changes to the map show up only after notifyDataSetChanged
     * rebuilds this list.
     */
    private var filteredEntries: List<Pair<String, BleDevice>> = emptyList()

    private var filterEnabled = true

    fun addDevice(device: BleDevice?, choseDeviceList: LinkedHashMap<String, BleDevice>) {
        // Removing first moves a re-seen device to the end of the order. With [A, B], adding A
        // again gives [B, A].
        removeDevice(device)

        device?.let {
            // Only names equal to these strings, ignoring case, get a protocol assigned here.
            // Other names keep whatever protocol they already had.
            when {
                it.name?.equals("Huawei", ignoreCase = true) == true -> {
                    it.protocol = TypProtocol.Huawei
                }

                it.name?.equals("ID", ignoreCase = true) == true -> {
                    it.protocol = TypProtocol.ID115
                }
            }

            // An address already in the chosen list is left out. Since it was just removed above,
            // it no longer shows in this adapter.
            if (!choseDeviceList.containsKey(it.address)) {
                devicesByName[it.address] = it
            }
        }

        notifyDataSetChanged()
    }

    fun clearDevices() {
        devicesByName.clear()
        notifyDataSetChanged()
    }

    fun setEmptyState(empty: Boolean) {
    }

    fun setListener(listener: DeviceSelectionListener?) {
        this.listener = listener
    }

    fun setFilterEnabled(filterEnabled: Boolean) {
        // Takes effect at the next notifyDataSetChanged.
        this.filterEnabled = filterEnabled
    }

    override fun getCount(): Int = filteredEntries.size

    override fun getItem(position: Int): BleDevice? {
        // Positions past the end give null rather than an index error.
        return if (filteredEntries.isEmpty()) null else
            if (position < filteredEntries.size) filteredEntries[position]
                .second else null
    }

    override fun getItemId(position: Int): Long = 0L

    fun isFilterEnabled(): Boolean {
        return filterEnabled
    }

    override fun notifyDataSetChanged() {
        // When filtering, keep only devices whose name matches a supported id
        val entriesToShow: Map<String, BleDevice> = if (filterEnabled) {
            val filtered = LinkedHashMap<String, BleDevice>()

            devicesByName.forEach {
                // An entry passes only if its address key is non-empty and its name is non-empty
                // and equals some supported id. The loop stops at the first match. With filtering
                // off, every entry is shown, including those with empty keys.
                if (it.key.isNotEmpty()) for (id in DeviceRegistry.supportedIds) {
                    if (!it.value
                            .name.isNullOrEmpty()
                        &&
                        it.value
                            .name
                            ?.equals(id, true) == true
                    ) {
                        filtered[it.key] = it.value
                        break
                    }
                }
            }

            filtered
        } else {
            devicesByName
        }

        filteredEntries = entriesToShow.toList()

        super.notifyDataSetChanged()
    }

    fun removeDevice(device: BleDevice?) {
        // Notifies only when the address was present.
        if (device != null && devicesByName.containsKey(device.address)) {
            devicesByName.remove(device.address)
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View

        if (convertView != null) {
            view = convertView
            holder = convertView.tag as ViewHolder
        } else {
            view = View.inflate(context, R.layout.device_adapter, null)
            holder = ViewHolder()
            view.tag = holder
            holder.blueIcon = view.findViewById(R.id.img_blue)
            holder.nameView = view.findViewById(R.id.txt_name)
            holder.macView = view.findViewById(R.id.txt_mac)
            holder.rssiView = view.findViewById(R.id.txt_rssi)
            holder.layoutRoot = view.findViewById(R.id.layout_root)
        }

        val device = getItem(position)
        if (device != null) {
            // The icon is tinted blue only for the address stored in BlePreferences, and only in
            // light mode. All other rows get white.
            val isRecentConnection =
                AppSettings.BlePreferences
                    .getInstance().address == device.address &&
                        DeviceScreenActivity
                            .isLightMode()
            holder.nameView?.text = device.name
            holder.macView?.text = device.address
            holder.rssiView?.text = device.rssi.toString()

            if (isRecentConnection) {
                holder.blueIcon?.setImageTintMode(PorterDuff.Mode.SRC_ATOP)
                val color = AppCompatResources.getColorStateList(context, R.color.BLUE)
                holder.blueIcon?.setImageTintList(color)
            } else {
                holder.blueIcon?.setImageTintMode(PorterDuff.Mode.SRC_ATOP)
                val color = AppCompatResources.getColorStateList(context, R.color.WHITE)
                holder.blueIcon?.setImageTintList(color)
            }

            // The listener receives the device that was bound to this row when the click handler
            // was set.
            holder.layoutRoot?.setOnClickListener {
                if (listener == null) {
                    // No listener set; ignore clicks
                } else {
                    // If selection is active, ignore until it completes
                    if (choseAdapter?.isSelecting() == true) {
                        // Selection in progress; ignore
                    } else {
                        listener?.onDeviceSelected(device)
                    }
                }
            }
        }

        return view
    }

    inner class ViewHolder {
        var blueIcon: ImageView? = null
        var nameView: TextView? = null
        var macView: TextView? = null
        var rssiView: TextView? = null
        var layoutRoot: LinearLayout? = null
    }
}
