/*
 * The fragment keeps no file list of its own: viewModel.files is the list. It changes only in the
 * observers, when the view model reports an upload, a delete or a clear. After each change,
 * updateFiles pushes a copy to the adapter and sets the send button. Picking, deleting, sending
 * and clearing are all requested from the view model.
 */
package app.contracts.dordatix.detail

import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.core.live.file.AttachedFile
import app.dordatix.adapters.AddedFileAdapter
import app.dordatix.application.FileUploadViewModel
import app.ui.base.BaseMvpFragment
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Adds documents to an application: each picked file is uploaded at once and listed; a delete removes
 * it on the server. Send hands the uploaded files over and closes the screen. Files left over from an
 * unfinished earlier visit are cleared on the server when the screen opens.
 */
class DordaTixAddDocumentFragment : BaseMvpFragment() {

    companion object {
        private const val ARG_ID_SERVICE = "arg_id_service"

        fun create(idService: Long) = DordaTixAddDocumentFragment().apply {
            arguments = Bundle().apply { putLong(ARG_ID_SERVICE, idService) }
        }
    }

    override val layoutResource = R.layout.dordatix_add_document
    private val viewModel: FileUploadViewModel by viewModel()
    private val adapter = AddedFileAdapter { viewModel.deleteFile(it) }
    /**
     * Registered as a field, before the fragment starts, as the result API requires; a cancelled
     * pick gives null and adds nothing.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.addFile(copyToCache(it)) }
    }
    private lateinit var sendButton: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.fileId = requireArguments().getLong(ARG_ID_SERVICE)
        sendButton = view.findViewById(R.id.send_button)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { viewModel.goBack() }
        view.findViewById<TextView>(R.id.max_size_text).text = getString(R.string.dordatix_max_file_size, viewModel.maxFileSizeMb)
        view.findViewById<View>(R.id.add_file_button).setOnClickListener { pickFile.launch("*/*") }
        sendButton.setOnClickListener { viewModel.sendFile() }
        view.findViewById<RecyclerView>(R.id.files_list).apply {
            adapter = this@DordaTixAddDocumentFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }
        // sendButton must be set before this first call. It shows whatever files the view model
        // still holds, as after recreation, and disables send when there are none.
        updateFiles()

        observeState(viewModel.addFileData, {
            viewModel.files.add(it)
            updateFiles()
        })
        observeState(viewModel.deleteFileData, {
            // The entry removed is selectedFile, not the event's value; when selectedFile is null
            // the list is only redrawn.
            viewModel.selectedFile?.let { viewModel.files.remove(it) }
            updateFiles()
        })
        observeState(viewModel.clearFileData, {
            viewModel.files.clear()
            updateFiles()
        })
        observeState(viewModel.sendFileData, {
            // Text from the server shows as a toast when present; the screen closes either way.
            it.nmResult?.let { text -> showToast(text) }
            viewModel.goBack()
        })
        viewModel.getMessageEvents().observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { message -> showMessageDialog(message) }
        }
        // Runs only on a fresh start, after the observers are set, so the clear result empties the
        // list; a recreated screen keeps its files.
        if (savedInstanceState == null) viewModel.clearFiles()
    }

    private fun updateFiles() {
        // toTypedArray copies the list, so the adapter sees later changes only on the next call.
        adapter.setFiles(viewModel.files.toTypedArray())
        sendButton.isEnabled = viewModel.files.isNotEmpty()
    }

    /** Copies the picked file into the cache, under the name the picker gives it. */
    private fun copyToCache(uri: Uri): AttachedFile {
        val resolver = requireContext().contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"
        // File(name).name drops any directory part, which keeps the copy directly in cacheDir:
        // "../docs/a.pdf" gives a.pdf, and an empty name, "." or ".." falls back to file.
        val file = File(requireContext().cacheDir, File(name).name.takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "file")
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        // The label keeps the picker's name as given; the size is read after copying.
        return AttachedFile(file, name, file.length())
    }
}
