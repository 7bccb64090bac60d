package app.offices.map

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * The window over a tapped office marker: the organizations at that point, one a line.
 */
class ClusterViewRenderer(private val layoutInflater: LayoutInflater) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View {
        val view = layoutInflater.inflate(R.layout.office_info_window, null)
        view.findViewById<TextView>(R.id.office_info_title).text = marker.title
        return view
    }
}
