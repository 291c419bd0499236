/*
 * Binds the fragment_mobile_debug layout to one typed field per required child view, under a
 * FrameLayout root. inflate creates the tree and passes its root to bind. bind looks up every id
 * in a fixed order, then hands the views to a private positional constructor. If any lookup
 * returns null, bind throws a NullPointerException naming the first missing id. No field aliases
 * the root, so the container is reached only through getRoot().
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;
import com.dravoria.ui.widget.FloatingActionButtonWithBadge;

public final class FragmentMobileDebugBinding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the given view to it when building the instance; any
   * other root class fails that cast with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView accessToMicrophone;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView autoRotate;

  @NonNull
  public final TextView bandwidthTest;

  /**
   * One of the three fields typed EditText, with emailContact and phoneContact; only these return
   * an Editable from getText(), while the TextView fields return a CharSequence.
   */
  @NonNull
  public final EditText comment;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView dealerId;

  @NonNull
  public final TextView dealerName;

  @NonNull
  public final EditText emailContact;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView locationServices;

  @NonNull
  public final TextView memoryFree;

  @NonNull
  public final TextView memoryTotal;

  @NonNull
  public final TextView networkTest;

  @NonNull
  public final TextView networkType;

  @NonNull
  public final TextView notifications;

  @NonNull
  public final EditText phoneContact;

  @NonNull
  public final TextView phoneId;

  @NonNull
  public final TextView phoneOsVersion;

  @NonNull
  public final TextView phoneType;

  /**
   * Stored as found; bind changes neither this bar's progress nor its visibility, so both start as
   * the layout declares them.
   */
  @NonNull
  public final ProgressBar progressBarBandwidthTest;

  @NonNull
  public final ProgressBar progressBarNetworkTest;

  @NonNull
  public final Button sendToSupport;

  @NonNull
  public final TextView storageCleanupSchedule;

  @NonNull
  public final TextView storageFree;

  /**
   * The app's own FloatingActionButtonWithBadge type, so the view with id support_chat must be
   * that class or a subclass, or bind's assignment throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButtonWithBadge supportChat;

  @NonNull
  public final Button testBandwidthButton;

  @NonNull
  public final Button testNetworkButton;

  /**
   * Breaks the alphabetical run of the fields, and the constructor parameters and bind's lookups
   * follow this same placement, so adding a field means inserting it at matching positions in all
   * three places.
   */
  @NonNull
  public final TextView dravoRiaServer;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvOldVideosCount;

  @NonNull
  public final TextView tvOldVideosTitle;

  @NonNull
  public final TextView userId;

  @NonNull
  public final TextView videoFormat;

  @NonNull
  public final TextView videoSettings;

  @NonNull
  public final TextView videoStored;

  @NonNull
  public final TextView wifiInternetSettings;

  /**
   * Arguments are matched by position only, and most share the type TextView. Swapping two of
   * them, such as dealerId and dealerName, still compiles but binds each field to the other's
   * view, so the argument list in bind must keep this order.
   */
  private FragmentMobileDebugBinding(@NonNull FrameLayout rootView,
      @NonNull TextView accessToMicrophone, @NonNull TextView appVersion,
      @NonNull TextView autoRotate, @NonNull TextView bandwidthTest, @NonNull EditText comment,
      @NonNull TextView dateTime, @NonNull TextView dealerId, @NonNull TextView dealerName,
      @NonNull EditText emailContact, @NonNull TextView location,
      @NonNull TextView locationServices, @NonNull TextView memoryFree,
      @NonNull TextView memoryTotal, @NonNull TextView networkTest, @NonNull TextView networkType,
      @NonNull TextView notifications, @NonNull EditText phoneContact, @NonNull TextView phoneId,
      @NonNull TextView phoneOsVersion, @NonNull TextView phoneType,
      @NonNull ProgressBar progressBarBandwidthTest, @NonNull ProgressBar progressBarNetworkTest,
      @NonNull Button sendToSupport, @NonNull TextView storageCleanupSchedule,
      @NonNull TextView storageFree, @NonNull FloatingActionButtonWithBadge supportChat,
      @NonNull Button testBandwidthButton, @NonNull Button testNetworkButton,
      @NonNull TextView dravoRiaServer, @NonNull TextView tvBattery,
      @NonNull TextView tvOldVideosCount, @NonNull TextView tvOldVideosTitle,
      @NonNull TextView userId, @NonNull TextView videoFormat, @NonNull TextView videoSettings,
      @NonNull TextView videoStored, @NonNull TextView wifiInternetSettings) {
    this.rootView = rootView;
    this.accessToMicrophone = accessToMicrophone;
    this.appVersion = appVersion;
    this.autoRotate = autoRotate;
    this.bandwidthTest = bandwidthTest;
    this.comment = comment;
    this.dateTime = dateTime;
    this.dealerId = dealerId;
    this.dealerName = dealerName;
    this.emailContact = emailContact;
    this.location = location;
    this.locationServices = locationServices;
    this.memoryFree = memoryFree;
    this.memoryTotal = memoryTotal;
    this.networkTest = networkTest;
    this.networkType = networkType;
    this.notifications = notifications;
    this.phoneContact = phoneContact;
    this.phoneId = phoneId;
    this.phoneOsVersion = phoneOsVersion;
    this.phoneType = phoneType;
    this.progressBarBandwidthTest = progressBarBandwidthTest;
    this.progressBarNetworkTest = progressBarNetworkTest;
    this.sendToSupport = sendToSupport;
    this.storageCleanupSchedule = storageCleanupSchedule;
    this.storageFree = storageFree;
    this.supportChat = supportChat;
    this.testBandwidthButton = testBandwidthButton;
    this.testNetworkButton = testNetworkButton;
    this.dravoRiaServer = dravoRiaServer;
    this.tvBattery = tvBattery;
    this.tvOldVideosCount = tvOldVideosCount;
    this.tvOldVideosTitle = tvOldVideosTitle;
    this.userId = userId;
    this.videoFormat = videoFormat;
    this.videoSettings = videoSettings;
    this.videoStored = videoStored;
    this.wifiInternetSettings = wifiInternetSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentMobileDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMobileDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root and not parent, letting
    // bind cast it to FrameLayout; the optional attach happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_mobile_debug, parent, false);
    // This branch calls addView on parent directly, so passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the given view and all its descendants. If the tree reuses an id, only
   * the view that findViewById returns for that id is bound.
   */
  @NonNull
  public static FragmentMobileDebugBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id, looks it up and leaves the block on null, so the throw after the block
    // reports that id. Lookups run in the listed order: with both comment and userId missing, only
    // comment is reported.
    missingId: {
      id = R.id.accessToMicrophone;
      // findViewById is generic, so the local's declared type acts as an unchecked cast. A view
      // with this id but an unrelated class throws ClassCastException on this assignment rather
      // than yielding null.
      TextView accessToMicrophone = rootView.findViewById(id);
      if (accessToMicrophone == null) {
        break missingId;
      }

      id = R.id.appVersion;
      TextView appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.autoRotate;
      TextView autoRotate = rootView.findViewById(id);
      if (autoRotate == null) {
        break missingId;
      }

      id = R.id.bandwidthTest;
      TextView bandwidthTest = rootView.findViewById(id);
      if (bandwidthTest == null) {
        break missingId;
      }

      id = R.id.comment;
      EditText comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.dateTime;
      TextView dateTime = rootView.findViewById(id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.dealerId;
      TextView dealerId = rootView.findViewById(id);
      if (dealerId == null) {
        break missingId;
      }

      id = R.id.dealerName;
      TextView dealerName = rootView.findViewById(id);
      if (dealerName == null) {
        break missingId;
      }

      // Snake-case ids map to camelCase fields, as email_contact becomes emailContact; renaming
      // the id in the layout requires changing this constant, while the field name stays tied to
      // the constant only by convention.
      id = R.id.email_contact;
      EditText emailContact = rootView.findViewById(id);
      if (emailContact == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = R.id.locationServices;
      TextView locationServices = rootView.findViewById(id);
      if (locationServices == null) {
        break missingId;
      }

      id = R.id.memoryFree;
      TextView memoryFree = rootView.findViewById(id);
      if (memoryFree == null) {
        break missingId;
      }

      id = R.id.memoryTotal;
      TextView memoryTotal = rootView.findViewById(id);
      if (memoryTotal == null) {
        break missingId;
      }

      id = R.id.networkTest;
      TextView networkTest = rootView.findViewById(id);
      if (networkTest == null) {
        break missingId;
      }

      id = R.id.networkType;
      TextView networkType = rootView.findViewById(id);
      if (networkType == null) {
        break missingId;
      }

      id = R.id.notifications;
      TextView notifications = rootView.findViewById(id);
      if (notifications == null) {
        break missingId;
      }

      // Also snake case in the layout, so the constant is phone_contact while the field is
      // phoneContact.
      id = R.id.phone_contact;
      EditText phoneContact = rootView.findViewById(id);
      if (phoneContact == null) {
        break missingId;
      }

      id = R.id.phoneId;
      TextView phoneId = rootView.findViewById(id);
      if (phoneId == null) {
        break missingId;
      }

      id = R.id.phoneOsVersion;
      TextView phoneOsVersion = rootView.findViewById(id);
      if (phoneOsVersion == null) {
        break missingId;
      }

      id = R.id.phoneType;
      TextView phoneType = rootView.findViewById(id);
      if (phoneType == null) {
        break missingId;
      }

      id = R.id.progressBarBandwidthTest;
      ProgressBar progressBarBandwidthTest = rootView.findViewById(id);
      if (progressBarBandwidthTest == null) {
        break missingId;
      }

      id = R.id.progressBarNetworkTest;
      ProgressBar progressBarNetworkTest = rootView.findViewById(id);
      if (progressBarNetworkTest == null) {
        break missingId;
      }

      id = R.id.sendToSupport;
      Button sendToSupport = rootView.findViewById(id);
      if (sendToSupport == null) {
        break missingId;
      }

      id = R.id.storageCleanupSchedule;
      TextView storageCleanupSchedule = rootView.findViewById(id);
      if (storageCleanupSchedule == null) {
        break missingId;
      }

      id = R.id.storageFree;
      TextView storageFree = rootView.findViewById(id);
      if (storageFree == null) {
        break missingId;
      }

      id = R.id.support_chat;
      // The declared type FloatingActionButtonWithBadge is checked here, at assignment, so a plain
      // view under support_chat fails at this line and not later.
      FloatingActionButtonWithBadge supportChat = rootView.findViewById(id);
      if (supportChat == null) {
        break missingId;
      }

      id = R.id.testBandwidthButton;
      Button testBandwidthButton = rootView.findViewById(id);
      if (testBandwidthButton == null) {
        break missingId;
      }

      id = R.id.testNetworkButton;
      Button testNetworkButton = rootView.findViewById(id);
      if (testNetworkButton == null) {
        break missingId;
      }

      id = R.id.dravoRiaServer;
      TextView dravoRiaServer = rootView.findViewById(id);
      if (dravoRiaServer == null) {
        break missingId;
      }

      // The tv_ prefix of the ids tv_battery, tv_old_videos_count and tv_old_videos_title becomes
      // a tv prefix in the field names.
      id = R.id.tv_battery;
      TextView tvBattery = rootView.findViewById(id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tv_old_videos_count;
      TextView tvOldVideosCount = rootView.findViewById(id);
      if (tvOldVideosCount == null) {
        break missingId;
      }

      id = R.id.tv_old_videos_title;
      TextView tvOldVideosTitle = rootView.findViewById(id);
      if (tvOldVideosTitle == null) {
        break missingId;
      }

      id = R.id.userId;
      TextView userId = rootView.findViewById(id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.videoFormat;
      TextView videoFormat = rootView.findViewById(id);
      if (videoFormat == null) {
        break missingId;
      }

      id = R.id.videoSettings;
      TextView videoSettings = rootView.findViewById(id);
      if (videoSettings == null) {
        break missingId;
      }

      id = R.id.videoStored;
      TextView videoStored = rootView.findViewById(id);
      if (videoStored == null) {
        break missingId;
      }

      id = R.id.wifiInternetSettings;
      TextView wifiInternetSettings = rootView.findViewById(id);
      if (wifiInternetSettings == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so no argument is null. The FrameLayout
      // cast happens here, after all children were found, so a root of another class holding every
      // child fails at this line.
      return new FragmentMobileDebugBinding((FrameLayout) rootView, accessToMicrophone, appVersion,
          autoRotate, bandwidthTest, comment, dateTime, dealerId, dealerName, emailContact,
          location, locationServices, memoryFree, memoryTotal, networkTest, networkType,
          notifications, phoneContact, phoneId, phoneOsVersion, phoneType, progressBarBandwidthTest,
          progressBarNetworkTest, sendToSupport, storageCleanupSchedule, storageFree, supportChat,
          testBandwidthButton, testNetworkButton, dravoRiaServer, tvBattery, tvOldVideosCount,
          tvOldVideosTitle, userId, videoFormat, videoSettings, videoStored, wifiInternetSettings);
    }
    // getResourceName returns package:type/entry, for example com.dravoria:id/comment when
    // R.id.comment is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a plain NullPointerException carrying the resource name, so callers that want to
    // handle a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
