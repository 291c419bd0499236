/*
 * Hosts a single chat channel's message list, composer and attachment handling, and listens to the
 * current Member for incoming messages. Outgoing text goes to ApiFacade.createMessage. A picked
 * file is first checked in isCorrectFile, then staged in the attachment bar, then uploaded through
 * AttachmentsUtils with the typed text when Send is pressed. Tapping a message with attachments
 * either opens its already-downloaded first file or fetches a signed URL and enqueues a
 * DownloadManager job. Permission prompts interrupt both flows, so fields such as mPickImage,
 * mUrlToDownload and mAttachmentsToDownload carry the pending action until
 * onRequestPermissionsResult resumes it.
 */
package com.dravoria.messaging.chat;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.R;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.chat.attachments.AttachmentsUtils;
import com.dravoria.messaging.chat.attachments.ChatAttachment;
import com.dravoria.messaging.chat.channels.DraftsUtils;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;
import com.dravoria.messaging.chat.messages.MessageAdapter;
import com.dravoria.messaging.models.Member;
import com.dravoria.messaging.models.Message;
import com.dravoria.utils.DialogUtils;
import com.dravoria.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MainChatFragment extends Fragment implements Member.ChannelListener {

    static final String TAG = MainChatFragment.class.getSimpleName();

    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult branches on them to
     * resume either the picker or the download.
     */
    private final static int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    private final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;

    private MessageAdapter mMessageAdapter;
    private Activity mActivity;
    private Member mCurrentMember;
    private RecyclerView mRvMessages;
    private EditText mEtMessage;
    private View mRlScrollToBot;
    /**
     * Stays true until the first page load that is not the last one, which is when the scroll
     * listener gets installed.
     */
    private boolean mIsFirstTime = true;
    /**
     * Attachments of the most recently tapped message; only index 0 is ever opened or downloaded,
     * and the list must survive a permission prompt.
     */
    private ArrayList<ChatAttachment> mAttachmentsToDownload;
    /**
     * Signed download URL kept so downloadFile can run later from onRequestPermissionsResult
     * without fetching the URL again.
     */
    String mUrlToDownload;
    private static final int CHOOSE_FILE_REQUEST_CODE = 2;
    private ImageButton mBSend;
    private View mBAttach;
    private View mBAttachImage;
    private View mClSendMessage;
    /**
     * Non-null while a picked file is staged; sendMessage uses it to choose between a plain text
     * message and an upload.
     */
    private Uri mAttachmentUri;
    /**
     * Records which attach button was pressed, so the matching picker starts once read permission
     * is granted.
     */
    private boolean mPickImage;
    private View mClAttachments;
    private ProgressBar mPbAttachments;
    private TextView mTvNameAttachments;
    private ImageView mIvIconAttachments;

    /**
     * Single callback object shared by new uploads in sendMessage and by re-attached uploads in
     * setCurrentChannel; each outcome clears the staged attachment and re-enables the composer.
     */
    private final AttachmentsUtils.OnFileUploadingStatusChange mOnFileUploadingStatusChange = new AttachmentsUtils.OnFileUploadingStatusChange() {
        // When set, a finished upload only resets the UI and skips the ApiFacade.uploadAttachment
        // call.
        private boolean mIsObserver;

        @Override
        public void onFileUploaded(String binaryUid, File file, String fileExtension) {
            clearAttachment(mCurrentMember.getChannelUID());
            if (!mIsObserver) {
                ApiFacade.uploadAttachment(mCurrentMember.getChannelUID(), binaryUid, file, fileExtension);
            }
            setSendMessageBoxEnabled(true);
        }

        @Override
        public void onFileProgressChanged(long uploaded, long total) {
            // Scales bytes to a 0–100 percentage with long arithmetic before narrowing, e.g. 512
            // of 2048 bytes gives 51200 / 2048 = 25.
            mPbAttachments.setProgress((int) ((uploaded * 100L / total)));
        }

        @Override
        public void onFileError(Exception e) {
            clearAttachment(mCurrentMember.getChannelUID());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Failed to upload attachment", Toast.LENGTH_SHORT).show();
            }
            setSendMessageBoxEnabled(true);
        }

        @Override
        public void setIsObserver(boolean isObserver) {
            mIsObserver = isObserver;
        }
    };
    /**
     * Refreshes the list whenever any DownloadManager job completes, so download state shown by
     * the adapter is updated.
     */
    private final BroadcastReceiver mOnDownloadCompleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMessageAdapter != null) {
                mMessageAdapter.refresh(mRvMessages);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because setMessageInputEnabled posts to this Activity's UI thread from
        // onCreateView onward.
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            // Registered in onResume and unregistered in onPause, so the receiver is only active
            // while the fragment is resumed.
            getContext().registerReceiver(mOnDownloadCompleted, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            getContext().unregisterReceiver(mOnDownloadCompleted);
        }
        // The draft step needs both a channel and an inflated text field; without them only the
        // receiver unregistration runs.
        if (mCurrentMember == null || mEtMessage == null) {
            return;
        }
        // Empty input removes any stored draft instead of saving an empty string for the channel.
        if (TextUtils.isEmpty(mEtMessage.getText().toString())) {
            DraftsUtils.clearDraft(mCurrentMember.getChannelUID());
        } else {
            DraftsUtils.saveDraft(mCurrentMember.getChannelUID(), mEtMessage.getText().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_chat, container, false);

        ImageView ivClear = view.findViewById(R.id.iv_remove_attachment);
        // Discards the staged file and cancels any upload for the current channel.
        ivClear.setOnClickListener(v -> clearAttachment(mCurrentMember.getChannelUID()));
        mPbAttachments = view.findViewById(R.id.pb_attachment);
        mClAttachments = view.findViewById(R.id.cl_attachments);
        mClSendMessage = view.findViewById(R.id.cl_send_message);
        mTvNameAttachments = view.findViewById(R.id.tv_name_attachment);
        mIvIconAttachments = view.findViewById(R.id.iv_icon_attachment);
        mBSend = view.findViewById(R.id.buttonSend);
        mBAttach = view.findViewById(R.id.buttonAttach);
        mBAttach.setOnClickListener(v -> {
            // Set before the permission check so that a later grant in onRequestPermissionsResult
            // starts the same picker.
            mPickImage = false;
            if (askForReadPermission()) {
                startFilePicker();
            }
        });
        mBAttachImage = view.findViewById(R.id.buttonAttachImage);
        mBAttachImage.setOnClickListener(v -> {
            mPickImage = true;
            if (askForReadPermission()) {
                startImagePicker();
            }
        });
        mRvMessages = view.findViewById(R.id.rv_messages);
        ImageButton bToBot = view.findViewById(R.id.b_scroll_to_bot);
        mRlScrollToBot = view.findViewById(R.id.rl_scroll_to_bot);
        bToBot.setOnClickListener(view16 -> {
            if (mRvMessages.getAdapter() != null) {
                // Scrolls to the last adapter position, which is the newest message.
                mRvMessages.smoothScrollToPosition(mRvMessages.getAdapter().getItemCount() - 1);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvMessages.setLayoutManager(layoutManager);

        // Only messages with attachments react to a click, and only the first attachment is
        // handled.
        mMessageAdapter = new MessageAdapter(message -> {
            if (message.hasAttachments()) {
                mAttachmentsToDownload = message.getAttachments();
                // The same stored file name is used by downloadFile as the destination in public
                // Downloads, so an existing file here means an earlier download finished.
                String targetFileName = AttachmentsUtils.getStoredFileName(mAttachmentsToDownload.get(0));
                File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), targetFileName);
                if (targetFile.exists()) {
                    // Shares the local file through the app's FileProvider authority with a read
                    // grant instead of exposing a raw file path.
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.dravoria.provider", targetFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity handles the bare URI, retries with an explicit MIME type
                        // from the file path, through a chooser.
                        intent.setDataAndType(uri, FileUtils.getMimeType(targetFile.getAbsolutePath()));
                        startActivity(Intent.createChooser(intent, "Select application to open the file"));
                    }
                } else {
                    // Asks the backend for a signed URL for the first attachment's binary; the
                    // download starts only after the URL arrives and write permission is
                    // confirmed.
                    ApiFacade.getS3SignedUrlDownload(mAttachmentsToDownload.get(0).getBinaryUID(), new TaskCompletionListener<String, String>() {
                        @Override
                        public void onSuccess(String url) {
                            if (url != null) {
                                mUrlToDownload = url;
                                // If the permission is missing, the request is raised here and
                                // downloadFile runs from onRequestPermissionsResult with the
                                // stored URL.
                                if (askForWritePermission()) {
                                    downloadFile();
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            Log.w(TAG, "onError: " + errorMessage);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Unable to download the attachment", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        mRvMessages.setAdapter(mMessageAdapter);

        mEtMessage = view.findViewById(R.id.editTextMessage);

        setUpListeners();
        setMessageInputEnabled(true);
        return view;
    }

    /**
     * Enqueues a system download of the first pending attachment into public Downloads under its
     * stored name; it does nothing without attachments or a URL.
     */
    final void downloadFile() {
        if (mAttachmentsToDownload != null
                && !mAttachmentsToDownload.isEmpty()
                && !TextUtils.isEmpty(mUrlToDownload)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrlToDownload));
            String targetFileName = AttachmentsUtils.getStoredFileName(mAttachmentsToDownload.get(0));
            request.setTitle(targetFileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, targetFileName);
            if (getActivity() != null) {
                DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                long downloadId = manager.enqueue(request);
                Toast.makeText(getActivity(), "Downloading...", Toast.LENGTH_SHORT).show();
                // Stores the DownloadManager id on the attachment, then refreshes the list so the
                // adapter can show the download in progress.
                mAttachmentsToDownload.get(0).setDownloadingIndex(downloadId);
                if (mMessageAdapter != null) {
                    mMessageAdapter.refresh(mRvMessages);
                }
            }
        }
    }

    /**
     * Returns true only if the permission is already held; otherwise it starts the system prompt
     * and the caller waits for onRequestPermissionsResult.
     */
    private boolean askForReadPermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(getActivity(), permissions)) {
            requestPermissions(permissions, READ_EXTERNAL_STORAGE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    final boolean askForWritePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(getActivity(), permissions)) {
            requestPermissions(permissions, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Returns true when every listed permission is granted; a null context, a null array or an
     * empty array also give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the requested permissions again instead of reading grantResults, so a denial
        // leaves the pending action unstarted.
        if (hasPermissions(getActivity(), permissions)) {
            if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
                if (mPickImage) {
                    startImagePicker();
                } else {
                    startFilePicker();
                }
            } else if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
                downloadFile();
            }
        }
    }

    private void startFilePicker() {
        Intent intent = new Intent();
        // On KitKat and later uses the document picker limited to local, openable content of any
        // type; older releases fall back to GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("*/*");//can be any
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("file/*");
        }
        startActivityForResult(intent, CHOOSE_FILE_REQUEST_CODE);
    }

    private void startImagePicker() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        // Space-separated pair of MIME types, applied on both the document picker and GET_CONTENT
        // paths.
        intent.setType("image/* video/*");
        startActivityForResult(intent, CHOOSE_FILE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or missing data is ignored, so nothing is
        // staged.
        if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_FILE_REQUEST_CODE && data != null) {
            Uri uri = data.getData();
            if (isCorrectFile(uri)) {
                configureAttachment(uri);
            }
        }
    }

    /**
     * Accepts a picked file only if it resolves to a real path, is under 100 MB and has an
     * extension outside the blocked list, and shows an alert for each rejection.
     */
    private boolean isCorrectFile(Uri uri) {
        if (getActivity() != null) {
            String filePath = com.dravoria.messaging.chat.attachments.FileUtils.getRealPath(getActivity(), uri);
            if (TextUtils.isEmpty(filePath)) {
                DialogUtils.showAlertWithMessage(getActivity(), getActivity().getResources().getString(R.string.invalid_attachment));
                return false;
            }
            File file = new File(filePath);
            // Integer division truncates, e.g. 104,857,599 bytes gives 99 and passes, while
            // exactly 104,857,600 bytes gives 100 and fails.
            int fileSizeInMB = Integer.parseInt(String.valueOf(file.length() / 1024 / 1024));
            if (fileSizeInMB < 100) {
                // The search runs over the whole path, so a dot in a directory name with no dot in
                // the file name still yields a "suffix".
                int extensionLastIndexOf = file.getAbsolutePath().lastIndexOf(".");
                if (extensionLastIndexOf != -1) {
                    // Wrapping in curly quotes makes the contains check match whole entries only,
                    // e.g. ".j" becomes "‘.j’", which is not in the list even though ".js" and
                    // ".jar" are.
                    String extension = "\u2018" + file.getAbsolutePath().substring(extensionLastIndexOf).toLowerCase(Locale.ROOT) + "\u2019";
                    // Listed extensions are refused; e.g. "setup.EXE" is lowered to "‘.exe’",
                    // found in the list, and rejected.
                    if (!"[\u2018.ade\u2019, \u2018.adp\u2019, \u2018.apk\u2019, \u2018.appx\u2019, \u2018.appxbundle\u2019, \u2018.bat\u2019, \u2018.cab\u2019, \u2018.chm\u2019, \u2018.cmd\u2019, \u2018.cpl\u2019, \u2018.dll\u2019, \u2018.dmg\u2019, \u2018.exe\u2019, \u2018.hta\u2019, \u2018.ins\u2019, \u2018.isp\u2019, \u2018.iso\u2019, \u2018.jar\u2019, \u2018.js\u2019, \u2018.jse\u2019, \u2018.lib\u2019, \u2018.lnk\u2019, \u2018.mde\u2019, \u2018.msc\u2019, \u2018.msi\u2019, \u2018.msix\u2019, \u2018.msixbundle\u2019, \u2018.msp\u2019, \u2018.mst\u2019, \u2018.nsh\u2019, \u2018.pif\u2019, \u2018.ps1\u2019, \u2018.scr\u2019, \u2018.sct\u2019, \u2018.shb\u2019, \u2018.sys\u2019, \u2018.vb\u2019, \u2018.vbe\u2019, \u2018.vbs\u2019, \u2018.vxd\u2019, \u2018.wsc\u2019, \u2018.wsf\u2019, \u2018.wsh\u2019, \u2018.com\u2019]".contains(extension)) {
                        return true;
                    } else {
                        DialogUtils.showAlertWithMessage(getActivity(), getActivity().getResources().getString(R.string.invalid_attachment_format));
                        return false;
                    }
                } else {
                    DialogUtils.showAlertWithMessage(getActivity(), getActivity().getResources().getString(R.string.invalid_attachment_format));
                    return false;
                }
            }
            // Reached for files of 100 MB or more; the method then falls through to return false.
            DialogUtils.showAlertWithMessage(getActivity(), getActivity().getResources().getString(R.string.invalid_attachment_size));
        }
        return false;
    }

    /**
     * Shows the attachment bar with name and icon and remembers the URI; the progress bar stays
     * hidden until an upload starts.
     */
    private void configureAttachment(Uri uri) {
        mClAttachments.setVisibility(View.VISIBLE);
        mPbAttachments.setProgress(0);
        // Starts hidden; sendMessage or setCurrentChannel shows it once an upload is active.
        mPbAttachments.setVisibility(View.GONE);
        String displayName = AttachmentsUtils.getNameFromUri(getActivity(), uri);
        mTvNameAttachments.setText(displayName);
        int iconFile = AttachmentsUtils.getFileImage(displayName);
        mIvIconAttachments.setImageResource(iconFile);
        mAttachmentUri = uri;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mCurrentMember != null) {
            // Detaches from the channel so the Member no longer calls back into this fragment.
            mCurrentMember.removeListener(this);
        }
    }

    Member getCurrentChannel() {
        return mCurrentMember;
    }

    /**
     * Moves the listener from the old channel to the new one, resets the message list, then
     * restores either a running upload or a saved draft for that channel.
     */
    void setCurrentChannel(Member currentMember) {
        if (mCurrentMember != null) {
            mCurrentMember.removeListener(this);
        }
        if (currentMember == null) {
            mCurrentMember = null;
            Log.w(TAG, "setCurrentChannel: currentChannel is null!");
            return;
        }

        mCurrentMember = currentMember;
        mCurrentMember.addListener(this);
        mMessageAdapter.setChannel(mCurrentMember);
        // Starts with an empty list; messages arrive afterwards through onMessageAdded and
        // onLoadMessagesEnd.
        mMessageAdapter.setList(new ArrayList<>());
        setMessageInputEnabled(true);
        mEtMessage.requestFocus();

        // An upload still running for this channel is re-attached as observer of the shared
        // callback, with the composer locked until it ends.
        AttachmentsUtils.UploadFileData fileData = AttachmentsUtils.getUploadIfExist(mCurrentMember.getChannelUID());
        if (fileData != null && getActivity() != null) {
            configureAttachment(fileData.getUri());
            mPbAttachments.setProgress(0);
            mPbAttachments.setVisibility(View.VISIBLE);
            AttachmentsUtils.newInstance().observeUpload(mOnFileUploadingStatusChange, getActivity(), fileData);
            setSendMessageBoxEnabled(false);
            // Clears the text field and the channel's stored draft while the upload is shown.
            clearTextInput();
        } else if (mCurrentMember != null && mEtMessage != null && TextUtils.isEmpty(mEtMessage.getText().toString())) {
            String draft = DraftsUtils.getDraftIfExist(mCurrentMember.getChannelUID());
            if (draft != null) {
                mEtMessage.setText(draft);
                mEtMessage.setSelection(mEtMessage.getText().length());
            }
        }
    }

    private void setUpListeners() {
        mBSend.setOnClickListener((view) -> sendMessage());
        mEtMessage.setOnEditorActionListener((v, actionId, event) -> {
            return false;
        });
    }

    /**
     * Sends text alone when no file is staged, or starts an upload carrying the text; with no file
     * and empty text it returns early and keeps the field untouched.
     */
    private void sendMessage() {
        String textInput = getTextInput();
        if (mAttachmentUri == null) {
            if (!TextUtils.isEmpty(textInput)) {
                if (mCurrentMember != null) {
                    // Text messages are addressed by the member UID, while drafts and uploads use
                    // the channel UID.
                    ApiFacade.createMessage(mCurrentMember.getMemberUID(), textInput);
                } else {
                    FirebaseCrashlytics.getInstance().log(String.format("W/%smCurrentMember is null!", TAG));
                }
            } else {
                return;
            }
        } else {
            mPbAttachments.setProgress(0);
            mPbAttachments.setVisibility(View.VISIBLE);
            // The composer stays locked only if beginUpload reports an upload in progress; the
            // callback unlocks it on success or error.
            boolean isUploading = AttachmentsUtils.newInstance().beginUpload(mOnFileUploadingStatusChange, getActivity(), mAttachmentUri, mCurrentMember.getChannelUID(), textInput);
            setSendMessageBoxEnabled(!isUploading);
        }
        clearTextInput();
    }

    /**
     * Toggles only the send button and text field, posted to the UI thread through the cached
     * Activity.
     */
    private void setMessageInputEnabled(boolean isEnabled) {
        mActivity.runOnUiThread(() -> {
            mBSend.setEnabled(isEnabled);
            mEtMessage.setEnabled(isEnabled);
        });
    }

    private String getTextInput() {
        // Trimmed, so input made only of whitespace counts as empty in sendMessage.
        return mEtMessage.getText().toString().trim();
    }

    private void clearTextInput() {
        mEtMessage.setText("");
        if (mCurrentMember != null) {
            DraftsUtils.clearDraft(mCurrentMember.getChannelUID());
        }
    }

    /**
     * Resets the attachment bar, cancels the channel's upload through AttachmentsUtils, and
     * unlocks the composer.
     */
    private void clearAttachment(String channelUid) {
        mAttachmentUri = null;
        mPbAttachments.setVisibility(View.GONE);
        mPbAttachments.setProgress(0);
        mClAttachments.setVisibility(View.GONE);
        if (getActivity() != null) {
            AttachmentsUtils.cancel(channelUid, getActivity());
        }
        setSendMessageBoxEnabled(true);
    }

    /**
     * Locks or unlocks the whole composer, including both attach buttons, so another file cannot
     * be picked during an upload.
     */
    private void setSendMessageBoxEnabled(boolean isEnabled) {
        mClSendMessage.setEnabled(isEnabled);
        mBSend.setEnabled(isEnabled);
        mEtMessage.setEnabled(isEnabled);
        mBAttachImage.setEnabled(isEnabled);
        mBAttach.setEnabled(isEnabled);
    }

    @Override
    public void onMessageAdded(final Message message) {
        // Inserts the unread marker before a message whose UID sorts after the last-read message's
        // UID, by String.compareTo, while the channel reports unread messages.
        if (mCurrentMember != null
                && mCurrentMember.getUnreadMessages() > 0
                && mCurrentMember.getLastMessageRead() != null
                && mCurrentMember.getLastMessageRead().getUID().compareTo(message.getUID()) < 0) {
            mMessageAdapter.addRedLine();
        }
        mMessageAdapter.addMessage(message);
    }

    @Override
    public void onLoadMessagesEnd(boolean isLast) {
        Log.d(TAG, "onLoadMessagesEnd()");
        // Passes the first-load flag so the adapter can treat the initial page differently from
        // later ones.
        mMessageAdapter.refresh(mRvMessages, mRlScrollToBot, mIsFirstTime);

        // Runs once: clearing the flag keeps later pages from adding more scroll listeners; if the
        // first load was already the last page, no listener is added.
        if (mIsFirstTime && !isLast) {
            mIsFirstTime = false;
            mRvMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (isLastMessageVisible()) {
                        mRlScrollToBot.setVisibility(View.GONE);
                        mRlScrollToBot.findViewById(R.id.v_scroll_to_bot_count).setVisibility(View.GONE);
                    } else {
                        mRlScrollToBot.setVisibility(View.VISIBLE);
                    }
                }

                private boolean isLastMessageVisible() {
                    LinearLayoutManager manager = (LinearLayoutManager) mRvMessages.getLayoutManager();
                    // Counts as visible when the last completely shown position reaches the final
                    // index; with an empty list both sides are -1, so the button is hidden.
                    return manager == null || mRvMessages.getAdapter() == null || manager.findLastCompletelyVisibleItemPosition() >= mRvMessages.getAdapter().getItemCount() - 1;
                }
            });
        }
    }
}
