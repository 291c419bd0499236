package com.dravoria.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.dravoria.R;
import com.dravoria.broadcasting.impl.ConversationActionReceiver;
import com.dravoria.broadcasting.impl.UploadCompleteReceiver;
import com.dravoria.broadcasting.impl.UploadStateChangedReceiver;
import com.dravoria.connect.SessionController;
import com.dravoria.databinding.ActivityRepairOrderDetailsBinding;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SalesProspect;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.trimvideo.TrimmerActivity;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.adapter.RepairVideosAdapter;
import com.dravoria.ui.fragment.ChecklistStatusFragment;
import com.dravoria.ui.presenter.RepairOrderDetailsActivityPresenter;
import com.dravoria.ui.view.RepairOrderDetailsActivityView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Details of one repair order or sales prospect ("orderType" SALES): its media list (select,
 * delete, reorder, comment on photos), recording, sending, the customer conversation and, for
 * repair orders with checklists enabled, the checklist status.
 */
public class RepairOrderDetailsActivity extends BaseActivity implements RepairOrderDetailsActivityView,
		RepairVideosAdapter.RepairVideosAdapterActionsListener, RepairVideosAdapter.RepairVideoAddCommentListener {

	private static final String TAG = RepairOrderDetailsActivity.class.getSimpleName();

	public static final String ARG_REPAIR_ORDER_ID = "repairOrderId";
	public static final String ARG_REPAIR_ORDER_STATUS = "repairOrderStatus";
	public static final String ARG_JOB_SERVICE_NUMBER = "jobServiceNumber";
	public static final String ARG_ORDER_TYPE = "orderType";
	public static final String ARG_OWNER_ID = "ownerId";
	public static final String ARG_CONVERSATION = "conversation";
	public static final String ARG_GO_TO_INSPECTION = "goToInspection";

	private static final String ORDER_TYPE_SALES = "SALES";
	private static final int REQUEST_SEND_SALES_VIDEO = 10;
	private static final int MENU_EDIT = 1;

	private ActivityRepairOrderDetailsBinding binding;
	private RepairOrderDetailsActivityPresenter presenter;
	private RepairVideosAdapter mAdapter;

	private long mRepairOrderId;
	private String mRepairOrderStatus;
	private String mJobServiceNumber;
	private String mOrderType;
	private long mOwnerId;
	private String mFirstName;
	private String mLastName;
	private String mMobile;
	private Conversation mConversation;
	private boolean mGoToInspection;

	private RepairOrder mRepairOrder;
	private List<MediaInfo> mMedias = new ArrayList<>();
	/**
	 * Ids (as Strings) of the media checked in the list; these are the ones validated and sent.
	 */
	private final Set<String> mSelectedMedia = new LinkedHashSet<>();
	private boolean mForReview;
	private boolean mIsUploading;
	private boolean mBuildingList;

	private final UploadStateChangedReceiver uploadStateReceiver = new UploadStateChangedReceiver(this::onUploadStateReceived);
	private final UploadCompleteReceiver uploadCompleteReceiver = new UploadCompleteReceiver(intent -> {
		if (intent.getLongExtra(ARG_REPAIR_ORDER_ID, -1) == mRepairOrderId) {
			mIsUploading = false;
			binding.videoStatusPercentage.setVisibility(View.GONE);
			reload();
		}
	});
	/**
	 * The message screen reports the conversation back on close, so a conversation created from
	 * here is opened directly next time.
	 */
	private final ConversationActionReceiver conversationReceiver = new ConversationActionReceiver(intent -> {
		Conversation conversation = intent.getParcelableExtra(ARG_CONVERSATION);
		if (conversation != null && intent.getLongExtra(ARG_REPAIR_ORDER_ID, -1) == mRepairOrderId) {
			mConversation = conversation;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityRepairOrderDetailsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		Intent intent = getIntent();
		mRepairOrderId = intent.getLongExtra(ARG_REPAIR_ORDER_ID, -1);
		mRepairOrderStatus = intent.getStringExtra(ARG_REPAIR_ORDER_STATUS);
		mJobServiceNumber = intent.getStringExtra(ARG_JOB_SERVICE_NUMBER);
		mOrderType = intent.getStringExtra(ARG_ORDER_TYPE);
		mOwnerId = intent.getLongExtra(ARG_OWNER_ID, -1);
		mFirstName = intent.getStringExtra("firstName");
		mLastName = intent.getStringExtra("lastName");
		mMobile = intent.getStringExtra("mobile");
		mConversation = intent.getParcelableExtra(ARG_CONVERSATION);
		mGoToInspection = intent.getBooleanExtra(ARG_GO_TO_INSPECTION, false);

		setupToolbar();
		setupUi();
		setupChecklist(savedInstanceState);

		presenter = new RepairOrderDetailsActivityPresenter(this);

		uploadStateReceiver.register(this);
		uploadCompleteReceiver.register(this);
		conversationReceiver.register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return: recording, trimming, editing and sending all change the order
		// or its media.
		reload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uploadStateReceiver.unRegister(this);
		uploadCompleteReceiver.unRegister(this);
		conversationReceiver.unRegister(this);
		if (mAdapter != null) {
			mAdapter.release();
		}
		if (presenter != null) {
			presenter.release();
			presenter = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SEND_SALES_VIDEO && resultCode == RESULT_OK && mAdapter != null) {
			mIsUploading = true;
			mAdapter.updateMediaInfoStatus(mSelectedMedia);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		getMenuInflater().inflate(R.menu.menu_logout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == MENU_EDIT) {
			editOrder();
		} else if (itemId == R.id.action_logout) {
			AnalyticsUtils.pushEvent(this, "event_logout", TAG + " - onOptionsItemSelected");
			SessionController.clearBeforeLogout(this);
		} else if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	private boolean isSales() {
		return ORDER_TYPE_SALES.equals(mOrderType);
	}

	private void reload() {
		if (presenter != null) {
			presenter.init(mRepairOrderId, mOrderType);
			presenter.initVideoList(mRepairOrderId, false);
		}
	}

	private void setupToolbar() {
		setSupportActionBar(binding.toolbar.getRoot());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(mJobServiceNumber);
			actionBar.setSubtitle(SharedPreferencesUtils.getInstance()
					.getValueStringWithDefault("com.dravoria.sharedprefs.technicianName", ""));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.icon_go_back);
		}
	}

	private void setupUi() {
		binding.recordVideo.setOnClickListener(v -> recordVideo());
		binding.recordVideoEmpty.setOnClickListener(v -> recordVideo());
		binding.sendVideo.setOnClickListener(v -> sendMedia());
		binding.bGoToChat.setOnClickListener(v -> openConversation());
		binding.bGoToChatEmpty.setOnClickListener(v -> openConversation());
		binding.sendMessage.setOnClickListener(v -> openConversation());
		binding.sendVideo.setEnabled(false);
		binding.videoListView.enableDragAndDrop();
		binding.videoStatusPercentage.setVisibility(View.GONE);
		binding.rlMessage.setVisibility(View.GONE);
		showEmptyState(true);
	}

	/**
	 * Checklists belong to repair orders only, and only when the dealer has them enabled.
	 */
	private void setupChecklist(Bundle savedInstanceState) {
		boolean enabled = !isSales() && SharedPreferencesUtils.getInstance().getValueBoolean("com.dravoria.sharedprefs.isChecklistEnabled");
		binding.vChecklist.setVisibility(enabled ? View.VISIBLE : View.GONE);
		if (enabled && savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString(ARG_JOB_SERVICE_NUMBER, mJobServiceNumber);
			args.putBoolean(ARG_GO_TO_INSPECTION, mGoToInspection);
			ChecklistStatusFragment fragment = new ChecklistStatusFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.v_checklist, fragment).commit();
		}
	}

	private void showEmptyState(boolean empty) {
		binding.clButtonsEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
		binding.clVideos.setVisibility(empty ? View.GONE : View.VISIBLE);
		binding.clButtonsWithVideos.setVisibility(empty ? View.GONE : View.VISIBLE);
		binding.tvTitleVideos.setText(empty ? "No media recorded" : "Media (" + mMedias.size() + ")");
	}

	private void recordVideo() {
		long latestMediaId = -1;
		for (MediaInfo media : mMedias) {
			latestMediaId = Math.max(latestMediaId, media.getId());
		}
		startActivity(new Intent(this, VideoActivity.class)
				.putExtra(VideoActivity.ARG_REPAIR_ORDER_ID, mRepairOrderId)
				.putExtra(VideoActivity.ARG_JOB_SERVICE_NUMBER, mJobServiceNumber)
				.putExtra(VideoActivity.ARG_ORDER_TYPE, mOrderType)
				.putExtra(VideoActivity.ARG_MEDIA_ID, latestMediaId)
				.putExtra(VideoActivity.ARG_VIDEO_QUALITY, mRepairOrder != null ? mRepairOrder.getVideoQuality() : null));
	}

	private void sendMedia() {
		if (presenter == null || !checkNetwork()) {
			return;
		}
		presenter.dispatchCompleteRepairOrder(mRepairOrderId, mIsUploading, new LinkedHashSet<>(mSelectedMedia));
	}

	private void editOrder() {
		if (isSales()) {
			startActivity(new Intent(this, ManageSalesProspectActivity.class)
					.putExtra(ManageSalesProspectActivity.ARG_SALES_PROSPECT_ID, mRepairOrderId));
		} else {
			startActivity(new Intent(this, ManageRepairOrderActivity.class)
					.putExtra(ManageRepairOrderActivity.ARG_REPAIR_ORDER_ID, mRepairOrderId)
					.putExtra(ManageRepairOrderActivity.ARG_OWNER_ID, mOwnerId));
		}
	}

	/**
	 * An existing conversation is fetched with this order's messages and opened; otherwise a new
	 * one is started for the order's customer.
	 */
	private void openConversation() {
		if (mConversation != null && mConversation.getId() != null) {
			if (presenter != null && checkNetwork()) {
				long roServerId = !isSales() && mRepairOrder != null && mRepairOrder.getServerId() > 0 ? mRepairOrder.getServerId() : -1;
				showProgress("Loading...");
				presenter.getConversation(mConversation, roServerId);
			}
		} else {
			startActivity(new Intent(this, ManageConversationActivity.class)
					.putExtra("firstName", mFirstName)
					.putExtra("lastName", mLastName)
					.putExtra("mobile", mMobile)
					.putExtra(ARG_ORDER_TYPE, mOrderType)
					.putExtra(ARG_REPAIR_ORDER_ID, mRepairOrderId));
		}
	}

	private void onUploadStateReceived(Intent intent) {
		if (intent.getLongExtra(ARG_REPAIR_ORDER_ID, -1) != mRepairOrderId) {
			return;
		}
		CompleteRepairOrderService.UploadingStatus status = (CompleteRepairOrderService.UploadingStatus) intent.getSerializableExtra(CompleteRepairOrderService.PERCENT_EXTRA);
		if (status == null) {
			return;
		}
		mIsUploading = status == CompleteRepairOrderService.UploadingStatus.UPLOADING_STATUS_IN_PROGRESS;
		binding.videoStatusPercentage.setVisibility(View.VISIBLE);
		if (mIsUploading) {
			binding.videoStatusPercentage.setText(status.getMessage() + " " + status.getPercent() + "%");
		} else {
			binding.videoStatusPercentage.setText(status.getMessage());
		}
	}

	private void startUpload(String conditionKey) {
		CompleteRepairOrderService.start(this, mRepairOrderId, -1L, new ArrayList<>(mSelectedMedia), conditionKey, "REPAIR", false, false);
		mIsUploading = true;
		if (mAdapter != null) {
			mAdapter.updateMediaInfoStatus(mSelectedMedia);
		}
	}

	private void openMedia(MediaInfo mediaInfo) {
		File file = new File(mediaInfo.getFullPath());
		startActivity(new Intent(this, MediaViewActivity.class)
				.putExtra("requestCode", mediaInfo.getFileType() == 1 ? 2 : 1)
				.putExtra("mediaPath", mediaInfo.getFullPath())
				.putExtra("videoData", Uri.fromFile(file))
				.putExtra("mediaId", mediaInfo.getId())
				.putExtra(ARG_REPAIR_ORDER_ID, mRepairOrderId)
				.putExtra("isView", true)
				.putExtra("shouldStart", true));
	}

	private void trimVideo(MediaInfo mediaInfo) {
		startActivity(new Intent(this, TrimmerActivity.class)
				.putExtra("trimVideoExtra", Uri.fromFile(new File(mediaInfo.getFullPath())).toString())
				.putExtra(ARG_REPAIR_ORDER_ID, mRepairOrderId)
				.putExtra("mediaInfoId", mediaInfo.getId())
				.putExtra("videoType", mediaInfo.getVideoType())
				.putExtra("videoQuality", mRepairOrder != null ? mRepairOrder.getVideoQuality() : null)
				.putExtra("sendToFB", Boolean.TRUE.equals(mediaInfo.getBypassFb()))
				.putExtra("sendToYT", Boolean.TRUE.equals(mediaInfo.getBypassYt())));
	}

	private void showCommentDialog(MediaInfo mediaInfo) {
		EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setText(mediaInfo.getComment());
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("Photo comment")
				.setView(input)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String comment = input.getText().toString().trim();
					if (!TextUtils.isEmpty(comment) && presenter != null) {
						presenter.postComment(mRepairOrderId, comment, mediaInfo);
					}
				})
				.setNegativeButton(android.R.string.cancel, null);
		if (!isFinishing()) {
			builder.show();
		}
	}

	// ---- RepairVideosAdapter listeners

	@Override
	public void onVideoClicked(MediaInfo mediaInfo) {
		// Recorded videos not yet uploaded can also be trimmed.
		if (mediaInfo.getFileType() == 0 && mediaInfo.getDateUploaded() == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setItems(new CharSequence[]{"Play video", "Trim video"}, (dialog, which) -> {
						if (which == 0) {
							openMedia(mediaInfo);
						} else {
							trimVideo(mediaInfo);
						}
					});
			if (!isFinishing()) {
				builder.show();
			}
		} else {
			openMedia(mediaInfo);
		}
	}

	@Override
	public void onVideoSelected(MediaInfo mediaInfo, boolean isChecked) {
		String id = String.valueOf(mediaInfo.getId());
		if (isChecked) {
			mSelectedMedia.add(id);
		} else {
			mSelectedMedia.remove(id);
		}
		binding.sendVideo.setEnabled(!mSelectedMedia.isEmpty());
		if (presenter != null && isSales() && !mBuildingList) {
			presenter.initSendRoButtonText(mRepairOrderId, new LinkedHashSet<>(mSelectedMedia));
		}
	}

	@Override
	public void onVideoDeleted(MediaInfo mediaInfo, Context context) {
		if (presenter != null) {
			presenter.deleteSelectedMedia(String.valueOf(mediaInfo.getId()), context);
			AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_DELETED, "mediaId=" + mediaInfo.getId());
		}
	}

	@Override
	public void onButtonAddCommentClicked(MediaInfo mediaInfo) {
		showCommentDialog(mediaInfo);
	}

	@Override
	public void onButtonEditCommentClicked(MediaInfo mediaInfo) {
		showCommentDialog(mediaInfo);
	}

	// ---- RepairOrderDetailsActivityView

	@Override
	public void showRepairCondition(Boolean recurringRepairOrder) {
		hideProgress();
		if (Boolean.TRUE.equals(recurringRepairOrder)) {
			startActivity(new Intent(this, RepairOrderConditionActivity.class)
					.putExtra(RepairOrderConditionActivity.ARG_REPAIR_ORDER_ID, mRepairOrderId)
					.putExtra(RepairOrderConditionActivity.ARG_JOB_SERVICE_NUMBER, mJobServiceNumber)
					.putStringArrayListExtra(RepairOrderConditionActivity.ARG_SELECTED_MEDIA, new ArrayList<>(mSelectedMedia)));
		} else {
			startUpload("CONDITION_HIDE");
		}
	}

	@Override
	public void onRepairOrderValidated(String message) {
		if (!TextUtils.isEmpty(message)) {
			showErrorMessage(getString(R.string.title_error), message);
			return;
		}
		if (isSales()) {
			startActivityForResult(new Intent(this, SalesProspectVideoTypeActivity.class)
					.putExtra(SalesProspectVideoTypeActivity.ARG_REPAIR_ORDER_ID, mRepairOrderId)
					.putStringArrayListExtra(SalesProspectVideoTypeActivity.ARG_SELECTED_MEDIA, new ArrayList<>(mSelectedMedia))
					.putExtra(SalesProspectVideoTypeActivity.ARG_ORDER_TYPE, mOrderType)
					.putExtra(SalesProspectVideoTypeActivity.ARG_FOR_REVIEW, mForReview), REQUEST_SEND_SALES_VIDEO);
		} else if (presenter != null) {
			showProgress("Loading...");
			presenter.checkIfShowRepairConditionEnabled(SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId"));
		}
	}

	@Override
	public void updateAndOpenConversation(Conversation conversation) {
		hideProgress();
		mConversation = conversation;
		startActivity(new Intent(this, TextMessageActivity.class)
				.putExtra(TextMessageActivity.ARG_CONVERSATION, conversation)
				.putExtra(ARG_REPAIR_ORDER_ID, mRepairOrderId));
	}

	@Override
	public void setRepairOrder(RepairOrder repairOrder) {
		mRepairOrder = repairOrder;
		if (repairOrder == null) {
			return;
		}
		if (repairOrder.getOrderStatusKey() != null) {
			mRepairOrderStatus = repairOrder.getOrderStatusKey();
		}
		String title;
		String text;
		String status;
		if (repairOrder instanceof SalesProspect) {
			SalesProspect salesProspect = (SalesProspect) repairOrder;
			title = salesProspect.getCustomerName();
			text = salesProspect.getCustomerMessage();
			status = salesProspect.getFormattedStatus();
		} else {
			title = repairOrder.getJobServiceNumber();
			text = repairOrder.getNotes();
			status = RepairOrder.orderStatusMap.get(mRepairOrderStatus);
		}
		if (!TextUtils.isEmpty(title)) {
			mJobServiceNumber = title;
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(title);
			}
		}
		binding.status.setText(status);
		binding.message.setText(text);
		binding.rlMessage.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

		// The customer details come with the intent from the list; a new order has them only here.
		if (!repairOrder.isSkipUpdate()) {
			if (repairOrder.getCustomer() != null) {
				if (mFirstName == null) mFirstName = repairOrder.getCustomer().getFirstName();
				if (mLastName == null) mLastName = repairOrder.getCustomer().getLastName();
			}
			if (mMobile == null && repairOrder.getMobile() != null) {
				mMobile = repairOrder.getMobile().toString();
			}
		}
		if (mConversation == null) {
			mConversation = repairOrder.getConversation();
		}
		mIsUploading = mIsUploading || repairOrder.getIsUploading() == 1;
	}

	@Override
	public void initVideoList(List<MediaInfo> medias) {
		if (mAdapter != null) {
			mAdapter.release();
		}
		mMedias = medias != null ? medias : new ArrayList<>();
		mSelectedMedia.clear();
		// The adapter reports every media not yet uploaded as selected while it is built.
		mBuildingList = true;
		mAdapter = new RepairVideosAdapter(this, mMedias, this, this, mRepairOrderId, mRepairOrderStatus);
		mBuildingList = false;
		binding.videoListView.setAdapter(mAdapter);
		binding.videoListView.setDraggableManager(new TouchViewDraggableManager(mAdapter.getDragHandler()));
		binding.sendVideo.setEnabled(!mSelectedMedia.isEmpty());
		showEmptyState(mMedias.isEmpty());
		if (presenter != null && isSales()) {
			presenter.initSendRoButtonText(mRepairOrderId, new LinkedHashSet<>(mSelectedMedia));
		}
	}

	@Override
	public void onMediaRemoved(String mediaId) {
		if (mAdapter != null) {
			mAdapter.removeMediaInfo(mediaId);
		}
		mSelectedMedia.remove(mediaId);
		binding.sendVideo.setEnabled(!mSelectedMedia.isEmpty());
		showEmptyState(mMedias.isEmpty());
	}

	@Override
	public void setForReview(boolean b) {
		mForReview = b;
		if (isSales()) {
			binding.sendVideo.setText(b ? R.string.label_send_for_review : R.string.label_send_to_prospect);
		}
	}

	@Override
	public void commentIsPosted(int position, MediaInfo currentMedia) {
		if (presenter != null) {
			presenter.setCommentIsPosted();
		}
		// The presenter reports one of its STATUS_* codes here.
		if (position == RepairOrderDetailsActivityPresenter.STATUS_FAILED) {
			showErrorMessage(getString(R.string.title_error), "The comment could not be posted. Please try again.");
		} else {
			if (mAdapter != null) {
				mAdapter.updateMediaInfoComment(currentMedia);
			}
			if (!isFinishing()) {
				Toast.makeText(this, position == RepairOrderDetailsActivityPresenter.STATUS_UPLOADED ? "Comment posted" : "Comment saved", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void showProgress(String message) {
		showProgressDialog(message);
	}

	@Override
	public void hideProgress() {
		dismissProgressDialog();
	}
}
