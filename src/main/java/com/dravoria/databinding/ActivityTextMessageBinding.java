/*
 * Gives typed access to the text-message screen: the message list and its frame, the chat input
 * and send button, three status radio buttons with their group, the footer and a nested toolbar
 * binding. Both inflate overloads end in bind. bind makes nine child lookups, casts the root,
 * wraps the toolbar view, and builds the object only when nothing is missing. Callers read the
 * final fields; the root returned by getRoot is also exposed as activityRoot.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityTextMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton activeButton;

  /**
   * This is not a separate child: bind fills it with the root view, so activityRoot and getRoot()
   * return the same object.
   */
  @NonNull
  public final RelativeLayout activityRoot;

  @NonNull
  public final EditText chatMessage;

  @NonNull
  public final RadioButton closedButton;

  @NonNull
  public final RadioGroup conversationStatusButtons;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final ListView messages;

  @NonNull
  public final FrameLayout messagesLayout;

  @NonNull
  public final RadioButton respondedButton;

  @NonNull
  public final Button sendMessage;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The twelve arguments follow field order, and the first two RelativeLayout arguments receive
   * the same root object.
   */
  private ActivityTextMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton activeButton, @NonNull RelativeLayout activityRoot,
      @NonNull EditText chatMessage, @NonNull RadioButton closedButton,
      @NonNull RadioGroup conversationStatusButtons, @NonNull LinearLayout footer,
      @NonNull ListView messages, @NonNull FrameLayout messagesLayout,
      @NonNull RadioButton respondedButton, @NonNull Button sendMessage,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.activeButton = activeButton;
    this.activityRoot = activityRoot;
    this.chatMessage = chatMessage;
    this.closedButton = closedButton;
    this.conversationStatusButtons = conversationStatusButtons;
    this.footer = footer;
    this.messages = messages;
    this.messagesLayout = messagesLayout;
    this.respondedButton = respondedButton;
    this.sendMessage = sendMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build the root's layout
    // params from the parent's type without adding the root yet.
    View root = inflater.inflate(R.layout.activity_text_message, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null. The one-argument
      // overload never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Checks run in field order, so a layout lacking both activeButton and footer reports only
      // activeButton.
      id = R.id.activeButton;
      RadioButton activeButton = rootView.findViewById(id);
      if (activeButton == null) {
        break missingId;
      }

      // This cast comes after the activeButton check. A root that is not a RelativeLayout passes
      // that lookup and then fails here with ClassCastException, not with the missing-view
      // message.
      RelativeLayout activityRoot = (RelativeLayout) rootView;

      id = R.id.chatMessage;
      EditText chatMessage = rootView.findViewById(id);
      if (chatMessage == null) {
        break missingId;
      }

      id = R.id.closedButton;
      RadioButton closedButton = rootView.findViewById(id);
      if (closedButton == null) {
        break missingId;
      }

      id = R.id.conversationStatusButtons;
      RadioGroup conversationStatusButtons = rootView.findViewById(id);
      if (conversationStatusButtons == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.messages;
      ListView messages = rootView.findViewById(id);
      if (messages == null) {
        break missingId;
      }

      // Field messagesLayout maps to the snake_case id messages_layout; the other ids in this
      // method match their field names.
      id = R.id.messages_layout;
      FrameLayout messagesLayout = rootView.findViewById(id);
      if (messagesLayout == null) {
        break missingId;
      }

      id = R.id.respondedButton;
      RadioButton respondedButton = rootView.findViewById(id);
      if (respondedButton == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      Button sendMessage = rootView.findViewById(id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only ToolbarBinding.bind uses it; the field stores the
      // nested binding.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityTextMessageBinding((RelativeLayout) rootView, activeButton, activityRoot,
          chatMessage, closedButton, conversationStatusButtons, footer, messages, messagesLayout,
          respondedButton, sendMessage, binding_toolbar);
    }
    // Reached only through a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
