package app.counter.correction3

import app.core.live.ConsumableValue
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

/** The correction form: the meter, the photos uploaded so far, and the photos still asked for. */
data class CounterCorrectionState(
    val counter: MesCounter,
    val counterPhoto: FileUploaded? = null,
    val sealPhoto: FileUploaded? = null,
    val t1Photo: FileUploaded? = null,
    val t2Photo: FileUploaded? = null,
    val t3Photo: FileUploaded? = null,
    val counterPhotoRequired: ConsumableValue<Unit>? = null,
    val t1PhotoRequired: ConsumableValue<Unit>? = null,
    val t2PhotoRequired: ConsumableValue<Unit>? = null,
    val t3PhotoRequired: ConsumableValue<Unit>? = null
)
