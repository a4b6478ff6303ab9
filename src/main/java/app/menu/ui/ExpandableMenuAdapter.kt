/*
 * Turns a list of FeetInches headers, and a map from each header to its child FeetInches, into
 * rows of an ExpandableListView. A group position indexes listDataHeader, and the header found
 * there is the key into listChildData, so every method reads the same two collections the
 * constructor receives. Each row shows the item's getInches value as text and its getFeet value as
 * an image resource. It also shows or hides two divider views according to the row's position.
 */
package app.menu.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import pro.nap.R

class ExpandableMenuAdapter(
    private val context: Context,
    private val listDataHeader: List<FeetInches>,
    private val listChildData: Map<FeetInches, List<FeetInches>>,
    expandList: ExpandableListView
) : BaseExpandableListAdapter() {

    /**
     * Throws if the header has no entry in listChildData. The list only asks for positions below
     * getChildrenCount, which returns 0 in that case.
     */
    override fun getChild(stor: Int, chld: Int): Any {
        return listChildData[listDataHeader[stor]]!![chld]
    }

    override fun getChildId(stor: Int, chld: Int): Long {
        return chld.toLong()
    }

    override fun getChildView(
        stor: Int, chld: Int, lastchildss: Boolean,
        convertView: View?, parent: ViewGroup?
    ): View? {
        val childTxt = getChild(stor, chld) as FeetInches
        var vasls = convertView
        if (vasls == null) {
            val infals =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            vasls = infals.inflate(R.layout.list_submenu, null)
        }
        // A recycled convertView keeps the visibility of its previous row, so every branch sets
        // both lines. The first child shows neither line, later children show the top line, and
        // only the last also shows the bottom line. For example, with three children, child 2
        // shows both lines.
        val LineTop = vasls!!.findViewById<View>(R.id.line_top)
        val LineBottom = vasls.findViewById<View>(R.id.line_bottom)
        if (chld == 0) {
            LineTop.visibility = View.GONE
            LineBottom.visibility = View.GONE
        } else {
            LineTop.visibility = View.VISIBLE
            if (lastchildss) {
                LineBottom.visibility = View.VISIBLE
            } else {
                LineBottom.visibility = View.GONE
            }
        }
        val txtListChild = vasls.findViewById<View>(R.id.submenu) as TextView
        val iconimage = vasls.findViewById<View>(R.id.iconimage) as AppCompatImageView
        txtListChild.setText(childTxt.getInches())
        iconimage.setImageResource(childTxt.getFeet())
        vasls.isClickable = false

        return vasls
    }

    override fun getChildrenCount(stor: Int): Int {
        return listChildData[listDataHeader[stor]]?.size ?: 0
    }

    override fun getGroup(stor: Int): Any {
        return listDataHeader[stor]
    }

    override fun getGroupCount(): Int {
        return listDataHeader.size
    }

    override fun getGroupId(stor: Int): Long {
        return stor.toLong()
    }

    override fun getGroupView(stor: Int, isExpndd: Boolean, convertView: View?, parent: ViewGroup?): View? {
        val headerTitle = getGroup(stor) as FeetInches
        var vasl = convertView
        if (vasl == null) {
            val infalInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            vasl = infalInflater.inflate(R.layout.listheader, null)
        }
        val LineTop = vasl!!.findViewById<View>(R.id.line_top)
        val LineBottom = vasl.findViewById<View>(R.id.line_bottom)
        // Only the first group draws the top line, and every group draws its bottom line, so
        // stacked headers share one divider.
        if (stor == 0) {
            LineTop.visibility = View.VISIBLE
        } else {
            LineTop.visibility = View.GONE
        }
        LineBottom.visibility = View.VISIBLE
        val lblLstHead = vasl.findViewById<View>(R.id.submenu) as TextView
        val iconimage = vasl.findViewById<View>(R.id.iconimage) as AppCompatImageView
        lblLstHead.setText(headerTitle.getInches())
        iconimage.setImageResource(headerTitle.getFeet())
        vasl.isClickable = false
        return vasl
    }

    /**
     * Ids are plain positions (see getGroupId and getChildId), so they do not follow items when
     * the data changes.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(stor: Int, chld: Int): Boolean {
        return true
    }
}
