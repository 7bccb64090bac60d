package apptest

import account.info.AccountInfoRepo
import account.info.MesAccountInfo
import android.view.View
import app.R
import app.account.balance.AccountRepository
import app.auth.AuthService
import app.counter.CounterMesTransmissionParams
import app.counter.CounterMesTransmissionUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

/** The account page's readings and information jobs, each from the launcher activity, signed in as the demo user. */
class MetersTest : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    /** The meter of the account `id_service` as the backend stores it. */
    private fun meter(idService: Int) =
        backend.store.root.getAsJsonObject("meters").getAsJsonObject("$idService").getAsJsonArray("counters")[0].asJsonObject

    /** Opens the readings screen of the account page [page] and waits for its meter. */
    private fun openReadings(page: Int = 0, ready: () -> Boolean = { app.visibleEdits().isNotEmpty() }) {
        steps.signIn()
        if (page > 0) steps.showPage(page)
        steps.tapPage(R.id.item_account_page_indications)
        steps.waitFor { app.screenName().endsWith("CounterTransmissionFragment") && ready() }
    }

    /** Waits for [text], then lets the screen settle. */
    private fun await(text: String) {
        steps.waitFor { steps.hasText(text) }
        steps.idle()
    }

    /** Types the readings into the meter's fields and sends them. */
    private fun send(vararg readings: String) {
        readings.forEachIndexed { index, value -> app.visibleEdits()[index].setText(value) }
        steps.tap("Передать")
    }

    /** A usual reading is sent at once and taken for the current period. */
    @Test
    fun transmitReadings() {
        openReadings()
        assertTrue(steps.hasText("Счётчик № 12345678") && steps.hasText("4521 кВт·ч"))

        send("4600")
        await("Показания счётчика №12345678 приняты")
        assertEquals(4600.0, meter(5001).get("vl_t1_last_in_period").asDouble, 0.0)
        assertTrue(meter(5001).get("pr_ind_in_period").asBoolean)
        steps.tap("ОК")
        steps.waitFor { steps.accounts != null }
    }

    /**
     * A reading far above the usual use asks to agree to its charge first: confirming without the switch is
     * refused; with it, the readings are sent.
     */
    @Test
    fun confirmReadings() {
        openReadings()
        send("5000")
        await("Расход 479 кВт·ч больше обычного. Начисление составит 2 988,96 ₽.")
        assertFalse("saveMesIndication" in backend.received)

        steps.tap("Подтвердить")
        await("Подтвердите согласие с начислением или подайте заявку на корректировку")
        steps.tap("ОК")
        steps.tap("Согласен с начислением по переданным показаниям")
        steps.tap("Подтвердить")
        steps.waitFor { steps.hasText("Показания счётчика №12345678 приняты") }
        assertEquals(5000.0, meter(5001).get("vl_t1_last_in_period").asDouble, 0.0)
    }

    /** A reading below the last one: the server's reason with a retry that returns to the readings; nothing is taken. */
    @Test
    fun readingBelowLastOne() {
        openReadings()
        send("4000")
        await("Показания тарифа «Круглосуточно» меньше предыдущих (4 521)")
        steps.tap("Повторить")
        steps.waitFor { app.screenName().endsWith("CounterTransmissionFragment") }
        assertFalse(meter(5001).has("vl_t1_last_in_period"))
    }

    /** A two-tariff meter is sent once both tariffs are typed. */
    @Test
    fun twoTariffMeter() {
        openReadings(page = 1)
        val button = app.view<View>(R.id.counter_send_button)
        app.visibleEdits()[0].setText("1900")
        steps.idle()
        assertFalse(button.isEnabled)

        send("1900", "990")
        steps.waitFor { steps.hasText("Показания счётчика №87654321 приняты") }
        assertEquals(990.0, meter(5002).get("vl_t2_last_in_period").asDouble, 0.0)
    }

    /** Closed reading period: the server's message shows and no reading can be typed; no meters: the page says so. */
    @Test
    fun readingsUnavailable() {
        backend.store.root.getAsJsonObject("meters").getAsJsonObject("5001").addProperty("pr_available", false)
        backend.store.root.getAsJsonObject("meters").getAsJsonObject("5002").add("counters", com.google.gson.JsonArray())
        openReadings { steps.hasText("Показания принимаются с 15 по 25 число месяца") }
        assertFalse(app.isShown(R.id.counter_indication_view))

        app.activity.onBackPressed()
        steps.waitFor { steps.accounts != null }
        steps.showPage(1)
        steps.tapPage(R.id.item_account_page_indications)
        steps.waitFor { steps.hasText("Нет данных о приборах учёта") }
    }

    /** The account's details, meter, tariff, privileges and tariff history; then removing it from the profile. */
    @Test
    fun accountInformation() {
        steps.signIn()
        steps.tapPage(R.id.item_account_info)
        await("Иванов Иван Иванович")
        assertTrue(listOf("12345678", "14.05.2019", "6,24 ₽/кВт·ч", "Ветеран труда, скидка 50%", "01.07.2023/31.12.2023").all(steps::hasText))
        assertFalse(steps.hasText("Общедомовой прибор учёта"))

        steps.tap("Удалить")
        await("Удалить лицевой счёт из профиля?")
        steps.tap("Удалить")
        await("Лицевой счёт удалён из профиля")
        assertEquals(null, steps.account("6801234567"))
        steps.tap("ОК")
        steps.waitFor { steps.accounts != null && steps.pageCount() == 3 }
    }

    private fun signedIn() = GlobalContext.get().also {
        it.get<AuthService>().token = backend.store.openSession(backend.store.userByLogin("demo")!!)
    }

    /** A reading that is no number is refused before anything is sent. */
    @Test
    fun readingMustBeNumber() {
        val useCase = signedIn().get<CounterMesTransmissionUseCase>()
        val params = CounterMesTransmissionParams(MesCounter().apply { vlT1 = "," }, isAgreed = true)
        val error = runCatching { useCase.convert(params).blockingGet() }.exceptionOrNull()
        assertEquals("Введите показания хотя бы одного счётчика", (error as DataValidationException).message)
        assertFalse("getMesNewCharge" in backend.received)
    }

    /** Account information blocks by the data: the house meter only where the account has one, privileges only where granted. */
    @Test
    fun accountInformationBlocks() {
        val koin = signedIn()
        val accounts = koin.get<AccountRepository>()
        accounts.loadAccounts().blockingGet()
        fun info(number: String): MesAccountInfo {
            accounts.setAccount(number).blockingAwait()
            val repo = koin.get<AccountInfoRepo>()
            repo.refreshAccountInfo().blockingAwait()
            return repo.observeMesAccountInfo().blockingFirst()
        }

        val house = info("6805550001")
        assertTrue(house.counterComInfo.needToShow)
        assertEquals(listOf("ОДПУ-0457"), house.counterComInfo.uiNodes.map { it.value })
        assertEquals(emptyList<Any>(), house.mesPrivilegesInfo!!.uiNodes)

        val flat = info("6801234567")
        assertFalse(flat.counterComInfo.needToShow)
        assertEquals(listOf(listOf("Ветеран труда, скидка 50%", "31.12.2025")), flat.mesPrivilegesInfo!!.uiNodes.map { row -> row.map { it.value } })
    }
}
