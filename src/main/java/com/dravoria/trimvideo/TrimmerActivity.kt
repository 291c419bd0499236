/*
 * Lets the user pick a range of a video, cuts that range into a new file with FFmpeg, and records
 * the result in the local database. onCreate reads the repair order and media options from the
 * launching intent. It then loads the video into the VideoTrimmer only once storage permission is
 * available. The trimmer reports back through the listener callbacks, and onTrimVideo runs the
 * FFmpeg query. Its success path goes through getResult, which saves a new MediaInfo, stores the
 * video quality, optionally updates an existing MediaInfo, and closes the activity with RESULT_OK.
 */
package com.dravoria.trimvideo

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.simform.videooperations.CallBackOfQuery
import com.simform.videooperations.FFmpegCallBack
import com.simform.videooperations.LogMessage
import com.simform.videooperations.Statistics
import com.dravoria.R
import com.dravoria.dao.RepairOrderDbAdapter
import com.dravoria.entity.MediaInfo
import com.dravoria.trimvideo.interfaces.OnTrimVideoListener
import com.dravoria.trimvideo.interfaces.OnVideoListener
import com.dravoria.trimvideo.view.VideoTrimmer
import com.dravoria.ui.presenter.VideoActivityPresenter

import java.io.File
import java.util.Calendar

import org.apache.http.util.TextUtils

class TrimmerActivity : AppCompatActivity(), OnTrimVideoListener, OnVideoListener {
    private lateinit var videoTrimmer: VideoTrimmer
    /**
     * Holds the deferred setup block so that onRequestPermissionsResult can run it after the user
     * answers the permission prompt. setupPermissions assigns it before any request is made.
     */
    lateinit var doThis: () -> Unit
    private lateinit var back: FrameLayout
    /**
     * Built on first use, so the dialog is only created when a trim actually starts.
     * onTrimStarted, getResult and the FFmpeg failure callback all share this one instance.
     */
    private val progressDialog: VideoProgressIndeterminateDialog by lazy {
        VideoProgressIndeterminateDialog(this, getString(R.string.trimming_video))
    }
    private lateinit var save: TextView
    private var repairOrderId: Long = 0
    private var sendToFB: Boolean = false
    private var sendToYT: Boolean = false
    /**
     * -1 means there is no existing record to update. getResult only calls updateMediaInfo when
     * this is zero or more.
     */
    private var mediaInfoId = -1L
    private var videoType: String? = null
    private var videoQuality: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trimmer)

        videoTrimmer = findViewById(R.id.videoTrimmer)
        back = findViewById(R.id.back)
        save = findViewById(R.id.save)
        val extraIntent = intent

        repairOrderId = intent.getLongExtra("repairOrderId", 0)
        sendToFB = intent.getBooleanExtra("sendToFB", false)
        sendToYT = intent.getBooleanExtra("sendToYT", false)
        mediaInfoId = intent.getLongExtra("mediaInfoId", -1)
        videoType = intent.getStringExtra("videoType")
        videoQuality = intent.getStringExtra("videoQuality")

        // The video is only handed to the trimmer inside this block, so if permission is refused
        // the trimmer stays empty.
        setupPermissions {
            val extra: String =
                if (extraIntent != null) extraIntent.getStringExtra("trimVideoExtra")!! else ""
            videoTrimmer.setTextTimeSelectionTypeface(FontsHelper.get(this, "Inter-UI-Medium.otf")).setOnTrimVideoListener(this).setOnVideoListener(this).setVideoURI(
                Uri.parse(extra)
            ).setVideoInformationVisibility(true)
        }

        back.setOnClickListener {
            videoTrimmer.onCancelClicked()
            finish()
        }
        save.setOnClickListener {
            videoTrimmer.onSaveClicked()
        }
    }

    override fun onTrimStarted() {
        RunOnUiThread(this).safely {
            progressDialog.show()
        }
    }

    override fun getResult(path: String) {
        RunOnUiThread(this).safely {
            progressDialog.dismiss()
            // The trimmed file is saved as its own MediaInfo row before the repair order's quality
            // is updated. A null or empty requested quality falls back to 480p.
            saveMediaInfo(path, videoType, sendToFB, sendToYT)

            if (TextUtils.isEmpty(videoQuality)) {
                updateVideoQuality("480p")
            } else {
                updateVideoQuality(videoQuality!!)
            }
            // Only an activity launched with a mediaInfoId extra updates that row, and the update
            // passes repair order 0 rather than this activity's repairOrderId.
            if (mediaInfoId >= 0) {
                updateMediaInfo(videoType, sendToFB, sendToYT)
            }
            setResult(Activity.RESULT_OK, Intent())
            videoTrimmer.onCancelClicked()
            finish()
        }
    }

    private fun saveMediaInfo(
        mediaPath: String,
        videoType: String?,
        sendToFB: Boolean,
        sendToYT: Boolean
    ) {
        val sourceFile = File(mediaPath)
        val locMediaInfo = MediaInfo()
        locMediaInfo.setFullPath(sourceFile.absolutePath)
        locMediaInfo.setFilename(sourceFile.name)
        // The size is read from disk when this runs, so it reflects the FFmpeg output file as it
        // exists at that moment.
        locMediaInfo.setFileSize(sourceFile.length())
        // The file type, video type and both bypass flags are stored as given. The row is linked
        // to the repair order read from the intent.
        locMediaInfo.setFileType(0)
        locMediaInfo.setVideoType(videoType)
        locMediaInfo.setBypassFb(sendToFB)
        locMediaInfo.setBypassYt(sendToYT)
        locMediaInfo.setRepairOrderId(repairOrderId)
        VideoActivityPresenter.SaveMediaInfoAsyncTask().execute(locMediaInfo)
    }

    private fun updateMediaInfo(videoType: String?, sendToFB: Boolean, sendToYT: Boolean) {
        val locMediaInfo = MediaInfo()
        locMediaInfo.setId(mediaInfoId)
        locMediaInfo.setVideoType(videoType)
        locMediaInfo.setBypassFb(sendToFB)
        locMediaInfo.setBypassYt(sendToYT)
        locMediaInfo.setRepairOrderId(0L)
        VideoActivityPresenter.UpdateMediaInfoAsyncTask().execute(locMediaInfo)
    }

    private fun updateVideoQuality(selectedQuality: String) {
        try {
            // use closes the adapter even if the update throws. Any exception is only printed, so
            // getResult still reports RESULT_OK.
            RepairOrderDbAdapter().use { repairOrderDbAdapter ->
                repairOrderDbAdapter.updateVideoQuality(
                    repairOrderId,
                    selectedQuality
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancelAction() {
        RunOnUiThread(this).safely {
            videoTrimmer.destroy()
            finish()
        }
    }

    override fun onTrimVideo(
        startPosition: String,
        endPosition: String,
        inputPath: String,
        outputPath: String,
        outputFileUri: Uri
    ) {

        // For example, /a/clip.mp4 becomes /a/clip-copy_<millis>.mp4 in the same folder, leaving
        // the source file untouched.
        val outputFile = addCopyInPath(inputPath, ".mp4")
        // Cut the input between the two positions into a timestamped copy, keeping the audio stream as is
        var query = arrayOf(
            "-i",
            inputPath,
            "-ss",
            startPosition,
            "-to",
            endPosition,
            "-c:a",
            "copy",
            outputFile
        )


        CallBackOfQuery().callQuery(this, query,  object : FFmpegCallBack {
            override fun process(logMessage: LogMessage) {
                Log.e("PROCESS NUEVO", logMessage.text)
            }

            // The result is delivered through getResult with the generated outputFile path, not
            // the outputPath the trimmer passed in.
            override fun success() {
                getResult(outputFile)
                Log.e("succes NUEVO","success")

            }

            // On failure the progress dialog is closed and the error is only logged through
            // onError. The activity stays open.
            override fun failed() {
                RunOnUiThread(this@TrimmerActivity).safely {
                    progressDialog.dismiss()
                }
                onError("An error occurred when trim a video")
            }

            override fun statisticsProcess(statistics: Statistics) {
                super.statisticsProcess(statistics)


            }

            override fun cancel() {
            }
        }
        )
        // Shows the progress dialog after the query has been handed to CallBackOfQuery.
        onTrimStarted()
    }

    /**
     * Drops the last name.length characters of path, whatever they are, and appends -copy_, the
     * current time in milliseconds and name. A path shorter than name makes subSequence throw.
     */
    private fun addCopyInPath(path: String, name: String): String {
        val newName = path.subSequence(0, path.length - name.length).toString()
        val newDate = Calendar.getInstance()
        return "$newName-copy_${newDate.timeInMillis}$name"

    }

    override fun onError(message: String) {
        Log.e("ERROR", message)
    }

    override fun onVideoPrepared() {
        RunOnUiThread(this).safely {
        }
    }

    private val requestCode = 101

    private fun setupPermissions(doSomething: () -> Unit) {
        val write =
            ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
        val read = ContextCompat.checkSelfPermission(
            this,
            READ_EXTERNAL_STORAGE
        )

        doThis = doSomething

        // The request is made only when neither permission is granted. If either one already is,
        // the block runs at once.
        if (write != PackageManager.PERMISSION_GRANTED && read != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE),
                requestCode
            )
        } else {
            doThis()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            requestCode -> {
                // Only the first result, which belongs to WRITE_EXTERNAL_STORAGE as listed in the
                // request, decides whether the deferred setup runs.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doThis()
                } else {
                    // On denial the setup block is never run, and a dialog explains that photo
                    // access is needed.
                    PermissionsDialog(
                        this,
                        "To continue, give Zoho Social access to your Photos."
                    )
                        .show()
                }
                return
            }
        }
    }
}
