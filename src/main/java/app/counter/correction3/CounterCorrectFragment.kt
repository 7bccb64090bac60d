/*
 * Runs the meter correction form. It wires buttons and fields to CounterCorrectionEditViewModel
 * and redraws the meter line, tariff inputs and photo rows each time counterState emits. A photo
 * pick goes from the attach button to selectedPhotoType, then storage permissions, the system
 * image picker and onActivityResult. onActivityResult copies the picked content into the cache and
 * hands it to the view model. Send reads the seal number and the note straight from the views.
 * One-shot events from the view model show the seal number error, the dialog with the registered
 * number and error dialogs, and close the screen.
 */
package app.counter.correction3

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import app.core.live.SimpleTextWatcher
import app.core.live.file.AttachedFile
import app.ext.setVisible
import app.ui.base.BaseMvpFragment
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.counter.CounterCorrectionPhotoType
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded

/**
 * The meter correction request: the photos of the meter, its seal and each tariff's reading, the seal
 * number, the corrected readings and a note; sent as one request to the CRM.
 */
class CounterCorrectFragment : BaseMvpFragment() {

    override val layoutResource = R.layout.fragment_counter_correct

    private val viewModel: CounterCorrectionEditViewModel by viewModel()

    /**
     * Photo rows keyed by photo type, filled in onViewCreated before any state is drawn. showPhoto
     * and the tariff loop look rows up here, and a type without a row is skipped.
     */
    private val photoRows = mutableMapOf<CounterCorrectionPhotoType, View>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { viewModel.onCancelClick() }
        view.findViewById<Button>(R.id.counter_correct_cancel).setOnClickListener { viewModel.onCancelClick() }
        photoRows[CounterCorrectionPhotoType.COUNTER] = photoRow(view, R.id.counter_correct_photo_counter, getString(R.string.counter_correct_photo_counter))
        photoRows[CounterCorrectionPhotoType.COUNTER_SEAL] = photoRow(view, R.id.counter_correct_photo_seal, getString(R.string.counter_correct_photo_seal))
        photoRows[CounterCorrectionPhotoType.COUNTER_T1] = photoRow(view, R.id.counter_correct_photo_t1, getString(R.string.counter_correct_photo_tariff, 1))
        photoRows[CounterCorrectionPhotoType.COUNTER_T2] = photoRow(view, R.id.counter_correct_photo_t2, getString(R.string.counter_correct_photo_tariff, 2))
        photoRows[CounterCorrectionPhotoType.COUNTER_T3] = photoRow(view, R.id.counter_correct_photo_t3, getString(R.string.counter_correct_photo_tariff, 3))
        // The type is stored on the view model before permissions are asked. onActivityResult
        // passes only the file, so the type must already be set when the picker returns.
        photoRows.forEach { (type, row) ->
            row.findViewById<Button>(R.id.photo_attach).setOnClickListener {
                viewModel.selectedPhotoType = type
                requestStoragePermissions()
            }
            row.findViewById<Button>(R.id.photo_delete).setOnClickListener { viewModel.deletePhoto(type) }
        }
        val sealNumber = view.findViewById<EditText>(R.id.counter_correct_seal_number)
        val explanation = view.findViewById<EditText>(R.id.counter_correct_explanation)
        view.findViewById<Button>(R.id.counter_correct_send).setOnClickListener {
            // Valid means not blank and at most maxNumberLength characters. With a limit of 10,
            // "12345678901" (11 characters) gives false. The view model gets the flag, the note
            // and the raw number.
            val number = sealNumber.text.toString()
            viewModel.onSendClick(number.isNotBlank() && number.length <= viewModel.maxNumberLength, explanation.text.toString(), number)
        }

        // Each emission redraws the whole form, and a null state is ignored.
        viewModel.counterState.observe(viewLifecycleOwner) { state -> state?.let { showState(view, it) } }
        viewModel.validationEvent.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let {
                // The event carries only the fact that the number failed, so the error text is
                // always the same string.
                view.findViewById<TextInputLayout>(R.id.counter_correct_seal_number_layout).error =
                    getString(R.string.counter_correct_seal_number_error)
            }
        }
        // The event's content is the number put into the registered message. The dialog can't be
        // cancelled, so OK, which posts finish, is the only way out.
        viewModel.errorMessage.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { number ->
                showMessage(
                    message = getString(R.string.counter_correct_registered, number),
                    positive = getString(R.string.ok) to { viewModel.postFinish() },
                    cancelable = false
                )
            }
        }
        // Finishing goes the same way as the cancel buttons.
        viewModel.finishEvent.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { viewModel.onCancelClick() }
        }
        viewModel.getMessageEvents().observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { showErrorDialog(it) }
        }
        observeState(viewModel.fileUploadState)
        observeState(viewModel.photoDeleteState)
        observeState(viewModel.crmRequests)
    }

    private fun photoRow(view: View, id: Int, title: String): View =
        view.findViewById<View>(id).also { it.findViewById<TextView>(R.id.photo_title).text = title }

    private fun showState(view: View, state: CounterCorrectionState) {
        val counter = state.counter
        view.findViewById<TextView>(R.id.counter_correct_meter).text =
            getString(app.resources.StringIds.counterCorrectMeterInfo, counter.nmMeterNum.orEmpty(), counter.nmMeter.orEmpty())
        listOf(
            Triple(R.id.counter_correct_t1_layout, R.id.counter_correct_t1, 1),
            Triple(R.id.counter_correct_t2_layout, R.id.counter_correct_t2, 2),
            Triple(R.id.counter_correct_t3_layout, R.id.counter_correct_t3, 3)
        ).forEach { (layoutId, inputId, tariff) ->
            val visible = tariff <= counter.inputCount
            // A tariff input and its photo row show only up to the meter's inputCount. With 2
            // inputs, T1 and T2 show, and T3 hides together with its photo row.
            view.findViewById<TextInputLayout>(layoutId).setVisible(visible)
            photoRows[tariffPhoto(tariff)]?.setVisible(visible)
            val input = view.findViewById<EditText>(inputId)
            // The tag marks an input as already filled and watched. Later emissions skip it, so
            // they neither overwrite what the user typed nor add a second watcher.
            if (input.tag == null) {
                input.tag = tariff
                input.setText(when (tariff) { 1 -> counter.vlT1; 2 -> counter.vlT2; else -> counter.vlT3 })
                // Typing writes straight into the state's counter object. onSendClick is not given
                // the readings, so they travel in that object.
                input.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: android.text.Editable?) {
                        val value = editable?.toString()
                        when (tariff) {
                            1 -> counter.vlT1 = value
                            2 -> counter.vlT2 = value
                            else -> counter.vlT3 = value
                        }
                    }
                })
            }
        }
        // A required note shows only when getContentIfNotHandled yields a value on this render.
        // The seal photo is never marked required here.
        showPhoto(CounterCorrectionPhotoType.COUNTER, state.counterPhoto, state.counterPhotoRequired?.getContentIfNotHandled() != null)
        showPhoto(CounterCorrectionPhotoType.COUNTER_SEAL, state.sealPhoto, false)
        showPhoto(CounterCorrectionPhotoType.COUNTER_T1, state.t1Photo, state.t1PhotoRequired?.getContentIfNotHandled() != null)
        showPhoto(CounterCorrectionPhotoType.COUNTER_T2, state.t2Photo, state.t2PhotoRequired?.getContentIfNotHandled() != null)
        showPhoto(CounterCorrectionPhotoType.COUNTER_T3, state.t3Photo, state.t3PhotoRequired?.getContentIfNotHandled() != null)
    }

    private fun tariffPhoto(tariff: Int) = when (tariff) {
        1 -> CounterCorrectionPhotoType.COUNTER_T1
        2 -> CounterCorrectionPhotoType.COUNTER_T2
        else -> CounterCorrectionPhotoType.COUNTER_T3
    }

    /**
     * The status line shows the attached file's name, else the required note, else nothing. The
     * delete button shows only while a photo is attached.
     */
    private fun showPhoto(type: CounterCorrectionPhotoType, photo: FileUploaded?, required: Boolean) {
        val row = photoRows[type] ?: return
        val status = row.findViewById<TextView>(R.id.photo_status)
        status.text = when {
            photo != null -> getString(R.string.counter_correct_photo_attached, photo.fileName)
            required -> getString(R.string.counter_correct_photo_required)
            else -> ""
        }
        row.findViewById<View>(R.id.photo_delete).setVisible(photo != null)
    }

    /** Opens the system picker for the photo of the selected type. */
    fun onStoragePermissionsGranted() {
        // Any image type is accepted, and the result comes back to onActivityResult under
        // REQUEST_PHOTO.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    fun onStorageAndCameraPermissionsGranted() = onStoragePermissionsGranted()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker opens only when at least one result came back and every one was granted. An
        // empty array does nothing.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onStoragePermissionsGranted()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code or a result without a uri is dropped.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && uri != null) {
            viewModel.onFileChosen(copyToCache(uri))
        }
    }

    /** Copies the picked content to the app's cache so it can be uploaded as a file. */
    private fun copyToCache(uri: Uri): AttachedFile {
        val resolver = requireContext().contentResolver
        // The name is the provider's display name, else the uri's last path segment, else "photo".
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: uri.lastPathSegment ?: "photo"
        // Only the last path part of the name is kept, and an empty name, "." or ".." becomes
        // "photo". "a/b.jpg" is stored as b.jpg in the cache dir, replacing any earlier file of
        // that name.
        val file = File(requireContext().cacheDir, File(name).name.takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "photo")
        // If the stream can't be opened, nothing is copied, and the size below is that of any file
        // already there, or 0.
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return AttachedFile(file, name, file.length())
    }

    companion object {
        /**
         * Request code that lets onActivityResult pick out the photo picker's result.
         */
        private const val REQUEST_PHOTO = 7

        fun create() = CounterCorrectFragment()
    }
}
