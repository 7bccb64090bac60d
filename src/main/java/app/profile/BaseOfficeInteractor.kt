package app.profile

import app.account.view.office.OfficeLoader
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import ru.valledex.lkkcomu.domain.entity.office.Location
import ru.valledex.lkkcomu.domain.entity.office.Office

/**
 * Keeps the loaded offices and the user's location. The location starts at 0.0, 0.0 (unknown);
 * a new location sets each cached office's distance and republishes them nearest first.
 */
abstract class BaseOfficeInteractor : OfficeLoader {

    protected val officesCache = mutableListOf<Office>()

    protected val locationStream: BehaviorRelay<Location> = BehaviorRelay.createDefault(Location(0.0, 0.0))

    protected val officesStream: BehaviorRelay<List<Office>> = BehaviorRelay.create()

    override fun observeOffices(): Observable<List<Office>> = officesStream.hide()

    override fun observeLocation(): Observable<Location> = locationStream.hide()

    override fun setLocation(location: Location) {
        locationStream.accept(location)
        if (officesCache.isEmpty()) return
        officesCache.forEach { it.distance = location.calculateDistraction(it.location) }
        officesStream.accept(officesCache.sortedBy { it.distance })
    }
}
